package ua.lorroto.network.rest.retrofit;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ua.lorroto.models.enums.FuelType;
import ua.lorroto.models.noncontact.NCPayment;
import ua.lorroto.network.rest.deserializer.DateDeserializer;
import ua.lorroto.network.rest.deserializer.FuelTypeDeserializer;
import ua.lorroto.network.rest.deserializer.NCPaymentTypeDeserializer;
import ua.lorroto.utils.Config;
import ua.lorroto.utils.SharedPrefFacade;

/**
 * Retrofit access to the app's server. JSON is read with the same naming policy and adapters as
 * the Volley requests, plus the payment type adapter. The calls are synchronous until a scheduler
 * is applied.
 */
public class RestClient {

    private final ApiService mApiService;

    public RestClient() {
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .registerTypeAdapter(FuelType.class, new FuelTypeDeserializer())
                .registerTypeAdapter(NCPayment.Type.class, new NCPaymentTypeDeserializer())
                .create();

        // Like WogBaseRequest, the stored token is read on every request and sent only when set.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String accessToken = SharedPrefFacade.getAccessToken();
                    if (!TextUtils.isEmpty(accessToken)) {
                        request = request.newBuilder().header("Authorization", "Bearer " + accessToken).build();
                    }
                    return chain.proceed(request);
                })
                .build();

        mApiService = new Retrofit.Builder()
                .baseUrl(Config.getServerUrl() + "/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build()
                .create(ApiService.class);
    }

    public ApiService getApiService() {
        return mApiService;
    }
}
