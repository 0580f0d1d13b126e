package ua.lorroto.network.rest.retrofit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ua.lorroto.utils.Config;

/**
 * Retrofit access to the Google Maps web API (directions, place autocomplete). Its replies name
 * their fields themselves, so a plain Gson is used and no token is sent.
 */
public class GoogleRestClient {

    private final ApiService mApiService;

    public GoogleRestClient() {
        mApiService = new Retrofit.Builder()
                .baseUrl(Config.getGoogleUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public ApiService getApiService() {
        return mApiService;
    }
}
