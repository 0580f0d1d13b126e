/*
 * Declares the REST calls as a Retrofit interface. Each method maps to a relative path under the
 * base URL of the Retrofit instance that creates the service, and sends its parameters as query
 * strings, converted bodies or multipart parts. Every method returns an RxJava Observable, so no
 * request is made until something subscribes, and the response is parsed into the declared type.
 * Questionnaire, fuel-price, feedback, payment, loyalty and profile calls sit beside two calls
 * that pass an API key as a query parameter, and all of them go to that one base URL.
 */
package ua.lorroto.network.rest.retrofit;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.network.rest.request.loyalty.UseOfferRequest;
import ua.lorroto.network.rest.request.questionnaire.QuestionnaireResult;
import ua.lorroto.network.rest.response.AppPaymentResponse;
import ua.lorroto.network.rest.response.CheckPinResponse;
import ua.lorroto.network.rest.response.GasStationFuelPriceResponse;
import ua.lorroto.network.rest.response.GetAvailablePaymentsMethodsResponse;
import ua.lorroto.network.rest.response.GetCardResponse;
import ua.lorroto.network.rest.response.GetDirectionsResponse;
import ua.lorroto.network.rest.response.GetFuelPriceResponse;
import ua.lorroto.network.rest.response.GetNameResponse;
import ua.lorroto.network.rest.response.GetPlaceResponse;
import ua.lorroto.network.rest.response.OrderResponse;
import ua.lorroto.network.rest.response.QuestionnaireResponse;
import ua.lorroto.network.rest.response.RemovePaymentMethodResponse;
import ua.lorroto.network.rest.response.UseOfferResponse;

public interface ApiService {

    @GET("getpoll")
    Observable<QuestionnaireResponse> getQuestionnaire(@Query("pollQueueId") String pollQueueId);

    @POST("savepollresults")
    Observable<BaseResponse> sendQuestionnaire(@Body QuestionnaireResult questionnaireResult);

    /**
     * Both values are sent as query parameters, and the int is written in decimal, so getName(2,
     * "x") produces type=2&val=x.
     */
    @GET("catalog/all")
    Observable<GetNameResponse> getName(@Query("type") int num, @Query("val") String name);

    @GET("GetFuelPrice")
    Observable<GetFuelPriceResponse> getFuelPrice(@Query("version") String version);

    @GET("GetGasStationFuelPrice")
    Observable<GasStationFuelPriceResponse> getGasStationFuelPrice(@Query("gasStationId") long id,
                                                                   @Query("version") String version);

    /**
     * With encoded = false Retrofit percent-encodes origin and destination itself, so callers pass
     * raw text; escaping it beforehand would encode it twice.
     */
    @GET("directions/json")
    Observable<GetDirectionsResponse> getRoutes(@Query(value = "origin", encoded = false) String origin,
                                                @Query(value = "destination", encoded = false) String destination,
                                                @Query("mode") String mode,
                                                @Query("alternatives") String alternatives,
                                                @Query("key") String key);

    @GET("place/autocomplete/json")
    Observable<GetPlaceResponse> getPlace(@Query("key") String key,
                                          @Query(value = "types", encoded = false) String types,
                                          @Query(value = "input", encoded = false) String input);

    @Multipart
    @POST("SendGasStationFeedback")
    Observable<BaseResponse> sendGasStationFeedback(@Part("gasStationId") RequestBody gasStationId,
                                                    @Part("rating") RequestBody rating,
                                                    @Part("reason") RequestBody reason,
                                                    @Part("message") RequestBody message,
                                                    @Part MultipartBody.Part file);

    @GET("payment/getAvailablePaymentsMethods")
    Observable<GetAvailablePaymentsMethodsResponse> getAvailablePaymentsMethods();

    /**
     * Although this call places an order, it is a GET, so all seven values travel in the URL;
     * isFullFuelTank is written as its decimal int value.
     */
    @GET("payment/order")
    Observable<OrderResponse> doFuelOrder(@Query("azsId") String azsId,
                                          @Query("dispenser") String dispenser,
                                          @Query("goodCode") String goodCode,
                                          @Query("goodCount") String goodCount,
                                          @Query("summ") String summ,
                                          @Query("paymentType") String paymentType,
                                          @Query("isFullFuelTank") int isFullFuelTank);

    @GET("payment/removePaymentMethod")
    Observable<RemovePaymentMethodResponse> removePaymentMethod(@Query("id") String id);

    @GET("payment/addPaymentMethod")
    Observable<AppPaymentResponse> addPaymentMethod();

    @GET("payment/getCardInfo")
    Observable<GetCardResponse> getCardInfo(@Query("azsId") String azsId);

    @GET("payment/checkPin")
    Observable<CheckPinResponse> checkPin(@Query("pin") String pin);

    @POST("loyalty/use")
    Observable<UseOfferResponse> useOffer(@Body UseOfferRequest request);

    /**
     * The plain String goes through whichever body converter the Retrofit instance registers, so
     * its wire format depends on that converter rather than on this declaration.
     */
    @POST("profile/updateappversion")
    Observable<BaseResponse> updateAppVersion(@Body String appVersion);

}
