/*
 * Routes the app's backend calls through one shared object that uses two transports.
 * Callback-style methods wrap the caller's CallBack with getVolleyCallback, build a Volley request
 * object and add it to the shared VolleyApi queue; both success and failure come back through
 * CallBack.onResponse. Observable-style methods get an ApiService from RestClient, or from
 * GoogleRestClient for place and route lookups, and return RxJava Observables. Some of these pass
 * results through checkResponseStatus, which turns a non-OK status into an error, and a few are
 * moved onto a REST scheduler with results delivered on the Android main thread by onNewThread.
 */
package ua.lorroto.network.rest;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import ua.lorroto.R;
import ua.lorroto.database.entity.UserAction;
import ua.lorroto.models.UserProfile;
import ua.lorroto.models.enums.Sex;
import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.network.rest.core.CallBack;
import ua.lorroto.network.rest.core.VolleyApi;
import ua.lorroto.network.rest.core.VolleyCallback;
import ua.lorroto.network.rest.entity.Error;
import ua.lorroto.network.rest.exception.NetworkConnectionException;
import ua.lorroto.network.rest.exception.ResponseException;
import ua.lorroto.network.rest.request.CallbackRequest;
import ua.lorroto.network.rest.request.GetSettingsRequest;
import ua.lorroto.network.rest.request.NewsRequest;
import ua.lorroto.network.rest.request.OrderRequest;
import ua.lorroto.network.rest.request.SendUserActivityRequest;
import ua.lorroto.network.rest.request.UpdatePushTokenRequest;
import ua.lorroto.network.rest.request.auth.CheckCardMainNumberRequest;
import ua.lorroto.network.rest.request.auth.CheckCardNumberRequest;
import ua.lorroto.network.rest.request.auth.PasswordRepairRequest;
import ua.lorroto.network.rest.request.auth.RegisterRequest;
import ua.lorroto.network.rest.request.auth.SignInRequest;
import ua.lorroto.network.rest.request.gasstation.GetGasStationsRequest;
import ua.lorroto.network.rest.request.loyalty.BalanceRequest;
import ua.lorroto.network.rest.request.loyalty.GetOffersRequest;
import ua.lorroto.network.rest.request.loyalty.TransactionsRequest;
import ua.lorroto.network.rest.request.loyalty.UseOfferRequest;
import ua.lorroto.network.rest.request.phone.ValidateRequest;
import ua.lorroto.network.rest.request.profile.GetProfileRequest;
import ua.lorroto.network.rest.request.profile.UpdateProfileRequest;
import ua.lorroto.network.rest.request.questionnaire.QuestionnaireResult;
import ua.lorroto.network.rest.request.registration.GetRegistrationCardRequest;
import ua.lorroto.network.rest.request.share.ShareNewsRequest;
import ua.lorroto.network.rest.request.share.ShareOfferRequest;
import ua.lorroto.network.rest.response.AppPaymentResponse;
import ua.lorroto.network.rest.response.CheckPinResponse;
import ua.lorroto.network.rest.response.GasStationFuelPriceResponse;
import ua.lorroto.network.rest.response.GetAvailablePaymentsMethodsResponse;
import ua.lorroto.network.rest.response.GetCardResponse;
import ua.lorroto.network.rest.response.GetDirectionsResponse;
import ua.lorroto.network.rest.response.GetFuelPriceResponse;
import ua.lorroto.network.rest.response.GetGasStationsResponse;
import ua.lorroto.network.rest.response.GetNameResponse;
import ua.lorroto.network.rest.response.GetPlaceResponse;
import ua.lorroto.network.rest.response.OrderResponse;
import ua.lorroto.network.rest.response.QuestionnaireResponse;
import ua.lorroto.network.rest.response.RemovePaymentMethodResponse;
import ua.lorroto.network.rest.response.ShareResponse;
import ua.lorroto.network.rest.response.UseOfferResponse;
import ua.lorroto.network.rest.retrofit.ApiService;
import ua.lorroto.network.rest.retrofit.GoogleRestClient;
import ua.lorroto.network.rest.retrofit.RestClient;
import ua.lorroto.network.rest.utils.ServerCodes;
import ua.lorroto.ui.WogApp;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.utils.CryptHelper;
import ua.lorroto.utils.rx.RxUtils;
import ua.lorroto.utils.rx.ThreadPoolHolder;

public class RestApi {
    /**
     * Lazily created shared instance handed out by init(); guarded by init() being synchronized.
     */
    private static RestApi restApi;

    /**
     * Read once when the class loads, so the pool size is fixed for the life of the process even
     * if the reported processor count changes later.
     */
    private static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    /**
     * In seconds; ThreadPoolExecutor applies it only to threads above the core size, and core and
     * max are equal here.
     */
    private static final int KEEP_ALIVE_TIME = 300;

    /**
     * Fixed-size executor built in the constructor; its queue is unbounded, so extra tasks wait
     * instead of adding threads.
     */
    private final ThreadPoolExecutor mResponseThreadPool;
    private RestClient restClient;
    private GoogleRestClient googleRestClient;

    public RestApi() {
        BlockingQueue<Runnable> decodeWorkQueue = new LinkedBlockingQueue<Runnable>();
        // Core and max are both NUMBER_OF_CORES, so on a 4-core device exactly 4 threads serve the
        // queue and any fifth task waits in decodeWorkQueue.
        mResponseThreadPool = new ThreadPoolExecutor(NUMBER_OF_CORES, // Initial pool size
                NUMBER_OF_CORES, // Max pool size
                KEEP_ALIVE_TIME, TimeUnit.SECONDS, decodeWorkQueue);

        // restClient serves the app's own backend; googleRestClient is used only by getPlace and
        // getRoutes below.
        restClient = new RestClient();
        googleRestClient = new GoogleRestClient();
    }

    /**
     * Synchronized so two threads making the first call at once still create one instance; later
     * calls return the same object.
     */
    public synchronized static RestApi init() {
        if (restApi == null) {
            restApi = new RestApi();
        }
        return restApi;
    }

    /**
     * Returns the executor created in the constructor; the same object for the whole life of this
     * instance.
     */
    public ThreadPoolExecutor getResponseThreadPool() {
        return mResponseThreadPool;
    }



    /**
     * Returns at once; the outcome arrives later through callBack, either the parsed
     * RegisterResponse or a RegisterResponse carrying an Error built by processErrorResponse.
     */
    public void register(
            String cardNumber,
            String password,
            String phone,
            String email,
            String name,
            String surname,
            Sex sex,
            Date birthday,
            boolean isEnableSmsNotification,
            String mainCardNumber,
            CallBack<RegisterRequest.RegisterResponse> callBack) {
        // The wrapper must be built before the request because the request object takes it as its
        // listener.
        final VolleyCallback<RegisterRequest.RegisterResponse> volleyCallback = getVolleyCallback(RegisterRequest.RegisterResponse.class, callBack);
        VolleyApi.getRequestQueue().add(new RegisterRequest(
                cardNumber,
                password,
                phone,
                email,
                name,
                surname,
                sex,
                birthday,
                isEnableSmsNotification,
                mainCardNumber,
                volleyCallback));
    }

    public void getRegistrationCard(CallBack<GetRegistrationCardRequest.GetRegistrationNumberResponse> callBack) {
        final VolleyCallback<GetRegistrationCardRequest.GetRegistrationNumberResponse> volleyCallback = getVolleyCallback(GetRegistrationCardRequest.GetRegistrationNumberResponse.class, callBack);
        VolleyApi.getRequestQueue().add(new GetRegistrationCardRequest(volleyCallback));
    }

    public void passwordRepair(String cardNumber, CallBack<PasswordRepairRequest.PasswordRepairResponse> callBack) {
        final VolleyCallback<PasswordRepairRequest.PasswordRepairResponse> volleyCallback = getVolleyCallback(PasswordRepairRequest.PasswordRepairResponse.class, callBack);
        VolleyApi.getRequestQueue().add(new PasswordRepairRequest(cardNumber, volleyCallback));
    }

    public void validate(String phone, String cardNumber, CallBack<ValidateRequest.ValidateResponse> callBack) {
        final VolleyCallback<ValidateRequest.ValidateResponse> volleyCallback = getVolleyCallback(ValidateRequest.ValidateResponse.class, callBack);
        VolleyApi.getRequestQueue().add(new ValidateRequest(phone, cardNumber, volleyCallback));
    }

    public void getNews(String afterUtcDate, CallBack<NewsRequest.NewsResponse> callBack) {
        final VolleyCallback<NewsRequest.NewsResponse> volleyCallback = getVolleyCallback(NewsRequest.NewsResponse.class, callBack);
        // A null date selects the request constructor that takes no date; any non-null string,
        // even empty, is passed to the dated constructor. getOffers, getTransactions and
        // getGasStations choose their request the same way.
        if (afterUtcDate != null) {
            VolleyApi.getRequestQueue().add(new NewsRequest(afterUtcDate, volleyCallback));
        } else {
            VolleyApi.getRequestQueue().add(new NewsRequest(volleyCallback));
        }
    }

    public void getBalance(CallBack<BalanceRequest.BalanceResponse> callBack) {
        final VolleyCallback<BalanceRequest.BalanceResponse> volleyCallback = getVolleyCallback(BalanceRequest.BalanceResponse.class, callBack);
        VolleyApi.getRequestQueue().add(new BalanceRequest(volleyCallback));
    }

    public void checkCardNumber(String cardNumber, CallBack<CheckCardNumberRequest.CheckCardNumberResponse> callBack) {
        final VolleyCallback<CheckCardNumberRequest.CheckCardNumberResponse> volleyCallback = getVolleyCallback(CheckCardNumberRequest.CheckCardNumberResponse.class, callBack);
        VolleyApi.getRequestQueue().add(new CheckCardNumberRequest(cardNumber, volleyCallback));
    }

    public void checkCardMainNumber(String cardNumber, CallBack<CheckCardMainNumberRequest.CheckCardMainNumberResponse> callBack) {
        final VolleyCallback<CheckCardMainNumberRequest.CheckCardMainNumberResponse> volleyCallback = getVolleyCallback(CheckCardMainNumberRequest.CheckCardMainNumberResponse.class, callBack);
        VolleyApi.getRequestQueue().add(new CheckCardMainNumberRequest(cardNumber, volleyCallback));
    }

    public void signin(String cardNumber, String password, CallBack<SignInRequest.SignInResponse> callBack) {
        final VolleyCallback<SignInRequest.SignInResponse> volleyCallback = getVolleyCallback(SignInRequest.SignInResponse.class, callBack);
        VolleyApi.getRequestQueue().add(new SignInRequest(cardNumber, password, volleyCallback));
    }

    public void getOffers(String afterUtcDate, CallBack<GetOffersRequest.GetOffersResponse> callBack) {
        final VolleyCallback<GetOffersRequest.GetOffersResponse> volleyCallback = getVolleyCallback(GetOffersRequest.GetOffersResponse.class, callBack);
        if (afterUtcDate != null) {
            VolleyApi.getRequestQueue().add(new GetOffersRequest(afterUtcDate, volleyCallback));
        } else {
            VolleyApi.getRequestQueue().add(new GetOffersRequest(volleyCallback));
        }
    }

    /**
     * One of the few Observable methods wrapped by onNewThread, so the call runs on the REST
     * scheduler and subscribers get the result on the main thread without adding their own
     * schedulers.
     */
    public Observable<UseOfferResponse> useOfferAsync(long offerServerId) {
        ApiService apiService = restClient.getApiService();
        Observable<UseOfferResponse> observable = apiService.useOffer(new UseOfferRequest(offerServerId));
        return onNewThread(observable);
    }

    public void getTransactions(String afterUtcDate, CallBack<TransactionsRequest.TransactionsResponse> callBack) {
        final VolleyCallback<TransactionsRequest.TransactionsResponse> volleyCallback = getVolleyCallback(TransactionsRequest.TransactionsResponse.class, callBack);
        if (afterUtcDate != null) {
            VolleyApi.getRequestQueue().add(new TransactionsRequest(afterUtcDate, volleyCallback));
        } else {
            VolleyApi.getRequestQueue().add(new TransactionsRequest(volleyCallback));
        }
    }

    public void getProfile(CallBack<GetProfileRequest.GetProfileResponse> callBack) {
        final VolleyCallback<GetProfileRequest.GetProfileResponse> volleyCallback = getVolleyCallback(GetProfileRequest.GetProfileResponse.class, callBack);
        VolleyApi.getRequestQueue().add(new GetProfileRequest(volleyCallback));
    }

    public void updateProfile(UserProfile userProfile, CallBack<UpdateProfileRequest.UpdateProfileResponse> callBack) {
        final VolleyCallback<UpdateProfileRequest.UpdateProfileResponse> volleyCallback = getVolleyCallback(UpdateProfileRequest.UpdateProfileResponse.class, callBack);
        VolleyApi.getRequestQueue().add(new UpdateProfileRequest(userProfile, volleyCallback));
    }

    public void getSettings(CallBack<GetSettingsRequest.GetSettingsResponse> callBack) {
        final VolleyCallback<GetSettingsRequest.GetSettingsResponse> volleyCallback = getVolleyCallback(GetSettingsRequest.GetSettingsResponse.class, callBack);
        VolleyApi.getRequestQueue().add(new GetSettingsRequest(volleyCallback));
    }

    /**
     * Uses BaseResponse itself as the response class, so a failure yields a plain BaseResponse
     * with its error set.
     */
    public void callback(String phone, String reason, String message, boolean isMorningCall, CallBack<BaseResponse> callBack) {
        final VolleyCallback<BaseResponse> volleyCallback = getVolleyCallback(BaseResponse.class, callBack);
        VolleyApi.getRequestQueue().add(new CallbackRequest(phone, reason, message, isMorningCall, volleyCallback));
    }

    public void updatePushToken(String pushToken, CallBack<UpdatePushTokenRequest.UpdatePushTokenResponse> callBack) {
        final VolleyCallback<UpdatePushTokenRequest.UpdatePushTokenResponse> volleyCallback = getVolleyCallback(UpdatePushTokenRequest.UpdatePushTokenResponse.class, callBack);
        VolleyApi.getRequestQueue().add(new UpdatePushTokenRequest(pushToken, volleyCallback));
    }

    public void shareOffer(String contact, long offerServerId, CallBack<ShareResponse> callBack) {
        final VolleyCallback<ShareResponse> volleyCallback = getVolleyCallback(ShareResponse.class, callBack);
        VolleyApi.getRequestQueue().add(new ShareOfferRequest(contact, offerServerId, volleyCallback));
    }

    public void shareNews(String contact, long newsServerId, CallBack<ShareResponse> callBack) {
        final VolleyCallback<ShareResponse> volleyCallback = getVolleyCallback(ShareResponse.class, callBack);
        VolleyApi.getRequestQueue().add(new ShareNewsRequest(contact, newsServerId, volleyCallback));
    }

    /**
     * The whole list goes out in one request; the callback fires once for the batch, not once per
     * action.
     */
    public void sendUserAction(List<UserAction> userActions, CallBack<SendUserActivityRequest.SendUserActivityResponse> callBack) {
        final VolleyCallback<SendUserActivityRequest.SendUserActivityResponse> volleyCallback = getVolleyCallback(SendUserActivityRequest.SendUserActivityResponse.class, callBack);
        VolleyApi.getRequestQueue().add(new SendUserActivityRequest(userActions, volleyCallback));
    }

    public void getGasStations(String afterUtcDate, CallBack<GetGasStationsResponse> callBack) {
        final VolleyCallback<GetGasStationsResponse> volleyCallback = getVolleyCallback(GetGasStationsResponse.class, callBack);
        if (afterUtcDate != null) {
            VolleyApi.getRequestQueue().add(new GetGasStationsRequest(afterUtcDate, volleyCallback));
        } else {
            VolleyApi.getRequestQueue().add(new GetGasStationsRequest(volleyCallback));
        }
    }

    /**
     * Builds a multipart upload: each scalar becomes a text/plain part, for example gasStationId
     * 42 is sent as the text "42" and rating 5 as "5". The Observable is returned without
     * scheduling or a status check, so the caller subscribes where it needs to.
     */
    public Observable<BaseResponse> sendGasStationFeedback(long gasStationId,
                                                              int rating,
                                                              String reason,
                                                              String message,
                                                              File file) {
        RequestBody _gasStationId = RequestBody.create(MediaType.parse("text/plain"), Long.toString(gasStationId));
        RequestBody _rating= RequestBody.create(MediaType.parse("text/plain"), Integer.toString(rating));
        // reason and message go straight into RequestBody.create, so they are expected to be
        // non-null.
        RequestBody _reason= RequestBody.create(MediaType.parse("text/plain"), reason);
        RequestBody _message = RequestBody.create(MediaType.parse("text/plain"), message);

        // Stays null when no file is given; only a non-null file becomes a form part named "file"
        // with its own file name and an image media type.
        MultipartBody.Part body = null;
        if(file != null) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        }

        ApiService apiService = restClient.getApiService();
        return apiService.sendGasStationFeedback(_gasStationId, _rating, _reason, _message, body);
    }

    /**
     * Like sendQuestionnaire and updateAppVersion below, this returns the raw service Observable
     * with no scheduler and no status check.
     */
    public Observable<QuestionnaireResponse> getQuestionnaire(String id) {
        ApiService apiService = restClient.getApiService();
        return apiService.getQuestionnaire(id);
    }

    public Observable<BaseResponse> sendQuestionnaire(QuestionnaireResult result) {
        ApiService apiService = restClient.getApiService();
        return apiService.sendQuestionnaire(result);
    }

    public Observable<BaseResponse> updateAppVersion(String version) {
        ApiService apiService = restClient.getApiService();
        return apiService.updateAppVersion(version);
    }

    /**
     * The id is sent as its decimal text; a response whose status is not OK makes map throw
     * ResponseException, which reaches the subscriber's onError instead of onNext.
     */
    public Observable<GetCardResponse> getCardInfo(long gasStationServerId) {
        return getApiService()
                .getCardInfo(Long.toString(gasStationServerId))
                .map(response -> (GetCardResponse)checkResponseStatus(response));
    }

    public Observable<GetAvailablePaymentsMethodsResponse> getAvailablePaymentsMethods() {
        return getApiService()
                .getAvailablePaymentsMethods()
                .map(response -> (GetAvailablePaymentsMethodsResponse)checkResponseStatus(response));
    }

    public Observable<RemovePaymentMethodResponse> removePaymentMethod(String paymentId) {
        return getApiService()
                .removePaymentMethod(paymentId)
                .map(response -> (RemovePaymentMethodResponse)checkResponseStatus(response));
    }

    /**
     * Unlike its neighbours, this returns the service Observable without checkResponseStatus, so a
     * non-OK status arrives as a normal item.
     */
    public Observable<AppPaymentResponse> addPaymentMethod() {
        ApiService apiService = restClient.getApiService();
        return apiService.addPaymentMethod();
    }



    /**
     * Unpacks the order into separate service arguments; the full-tank flag is sent as an integer,
     * true as 1 and false as 0.
     */
    public Observable<OrderResponse> doFuelOrder(OrderRequest request) {
        return getApiService()
                .doFuelOrder(request.getAzsId(), request.getDispenser(), request.getGoodCode(),
                                request.getGoodCount(), request.getSumm(), request.getPaymentType(), request.isFullFuelTank() ? 1:0)
                .map(response -> (OrderResponse)checkResponseStatus(response));
    }

    /**
     * The PIN is hashed with CryptHelper.getMD5Hash before sending, so only the hash is passed to
     * the service.
     */
    public Observable<CheckPinResponse> checkPin(String pin) {
        ApiService apiService = restClient.getApiService();
        return apiService.checkPin(CryptHelper.getMD5Hash(pin));
    }

    /**
     * Passes the same fixed "3" argument that getGasStationFuelPrice uses; both return unscheduled
     * Observables.
     */
    public Observable<GetFuelPriceResponse> getFuelPrice() {
    return restClient.getApiService().getFuelPrice("3");
}

    public Observable<GasStationFuelPriceResponse> getGasStationFuelPrice(long gasStationId) {
        return restClient.getApiService().getGasStationFuelPrice(gasStationId,"3");
    }

    /**
     * Passes a fixed first argument with the caller's value and, through onNewThread, delivers the
     * result on the main thread.
     */
    public Observable<GetNameResponse> getNameAsync(String val) {
        Observable<GetNameResponse> observable = restClient.getApiService().getName(6, val);
        return onNewThread(observable);
    }

    /**
     * Goes to GoogleRestClient's service rather than the app backend; the key is supplied by the
     * caller on each call.
     */
    public Observable<GetPlaceResponse> getPlace(String key, String types, String input) {
        ApiService apiService = googleRestClient.getApiService();
        return apiService.getPlace(key, types, input);
    }

    public Observable<GetDirectionsResponse> getRoutes(String origin, String destination,
                                                        String mode, String alternatives, String key) {
        ApiService apiService = googleRestClient.getApiService();
        return apiService.getRoutes(origin, destination, mode, alternatives, key);
    }

    /**
     * tClass is used only on failure, to build an error instance of the expected response type.
     */
    public <T> Callback<T> getRetrofitCallback(Class<T> tClass, CallBack<T> callBack) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Retrofit calls onResponse for any HTTP reply; for an unsuccessful status body()
                // is null, so callBack then receives null rather than an error object.
                callBack.onResponse(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable throwable) {
                // The failure is turned into a T carrying an undefined-error code, so callBack
                // sees one onResponse either way and must check the error.
                callBack.onResponse(processErrorResponse(tClass, call, throwable));
            }
        };
    }

    /**
     * Same behaviour as getRetrofitCallback; it gives the Google calls their own factory.
     */
    public <T> Callback<T> getGoogleCallback(Class<T> tClass, CallBack<T> callBack) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                callBack.onResponse(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable throwable) {
                callBack.onResponse(processErrorResponse(tClass, call, throwable));
            }
        };
    }

    /**
     * Adapts Volley's two-method listener to the single-method CallBack: success passes the parsed
     * response through, failure passes an error-carrying instance of tClass.
     */
    public <T> VolleyCallback<T> getVolleyCallback(Class<T> tClass, CallBack<T> callBack) {
        return new VolleyCallback<T>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // May pass null if tClass cannot be instantiated, so callers should handle a null
                // response.
                callBack.onResponse(processErrorResponse(tClass, volleyError));
            }

            @Override
            public void onResponse(T response) {
                callBack.onResponse(response);
            }
        };
    }

    /**
     * Maps a Volley failure to an error code and message, checked in order: timeout, no network,
     * server error, then anything else. tClass must extend BaseResponse and have an accessible
     * no-argument constructor; a ClassCastException from the cast is not caught in this overload.
     */
    private <T> T processErrorResponse(Class<T> tClass, VolleyError volleyError) {
        T result = null;
        Error error;
        // Matching is by exact class of the error or its direct cause, so a subclass of
        // TimeoutError or ServerError falls through to the undefined case.
        if (isThrowable(volleyError, TimeoutError.class)) {
            error = new Error(ServerCodes.ERROR_TIMEOUT_CODE, WogApp.get().getString(R.string.timeout_error));
        } else if (isThrowable(volleyError, NetworkConnectionException.class)) {
            // Only this branch keeps text from the failure itself; the others use fixed app
            // strings.
            error = new Error(ServerCodes.ERROR_NO_NETWORK_CONNETCION, getErrorMessage(volleyError));
        } else if (isThrowable(volleyError, ServerError.class)) {
            error = new Error(ServerCodes.ERROR_SERVER_CODE, WogApp.get().getString(R.string.server_error));
        } else {
            error = new Error(ServerCodes.ERROR_UNDEFINED_CODE, WogApp.get().getString(R.string.server_error_try_again));
        }


        // If reflection fails the stack trace is printed and null is returned in place of a
        // response.
        try {
            BaseResponse baseResponse = (BaseResponse) tClass.newInstance();
            baseResponse.setError(error);
            result = tClass.cast(baseResponse);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Every Retrofit failure gets the same undefined-error code and generic message; call and
     * throwable do not affect the result. Unlike the Volley overload, a ClassCastException is
     * caught here, so a tClass that is not a BaseResponse yields null.
     */
    public <T> T processErrorResponse(Class<T> tClass, Call<T> call, Throwable throwable) {

        T result = null;
        BaseResponse baseResponse;

        Error error = new Error(ServerCodes.ERROR_UNDEFINED_CODE, WogApp.get().getString(R.string.server_error_try_again));

        try {
            baseResponse = (BaseResponse) tClass.newInstance();
            baseResponse.setError(error);
            result = tClass.cast(baseResponse);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Null-safe; looks only one level deep, so an error wrapped inside a cause of the cause is not
     * matched.
     */
    private <T> boolean isThrowable(VolleyError volleyError, Class<T> throwable) {
        return volleyError != null && (volleyError.getClass().equals(throwable)
                || (volleyError.getCause() != null && volleyError.getCause().getClass().equals(throwable)));
    }

    /**
     * Keeps the text after the last colon, trimmed: "Failed to connect: no route" becomes "no
     * route", and a message without a colon is only trimmed.
     */
    private String getErrorMessage(VolleyError volleyError) {
        String ret = "";
        try {
            String err = volleyError.getMessage();
            // A null message throws here; the catch below turns that into the empty string.
            if (err.contains(":")) {
                err = err.substring(err.lastIndexOf(":") + 1, err.length());
            }
            ret = err.trim();
        } catch (Exception ignore) {
        }
        return ret;
    }

    /**
     * Encodes the text as UTF-8 bytes and reads those bytes back as ISO-8859-1, one char per byte,
     * so "é" (two UTF-8 bytes) becomes two chars. Both charsets are required on every Java
     * platform, so the catch does not fire for them; a null caption throws, since only
     * UnsupportedEncodingException is caught.
     */
    private static String convertToUTF8(String caption) {
        String res = null;
        try {
            res = new String(caption.getBytes("UTF-8"), "ISO-8859-1");
        } catch (UnsupportedEncodingException ignore) {
        }
        return res;
    }


    /**
     * subscribeOn moves the network work onto the scheduler from ThreadPoolHolder and observeOn
     * sends each result to the Android main thread; order between the two does not change which
     * thread does which part.
     */
    public <E> Observable<E> onNewThread(Observable<E> observable) {

        return observable
                .subscribeOn(ThreadPoolHolder.get().getRestScheduler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the same object it was given, so callers' casts back to the concrete type succeed.
     * Thrown inside an Rx map, the ResponseException ends the stream through onError carrying the
     * server's error message.
     */
    public BaseResponse checkResponseStatus(BaseResponse response) {
        if (!response.isStatusOk()) {
            String errorMessage = response.getErrorMessage();
            throw new ResponseException(errorMessage);
        }
        return response;
    }

    /**
     * Delegates to RxUtils.addProgressDialog; the dialog's behaviour is defined there.
     */
    public <E> Observable<E> addProgressDialog(Observable<E> observable, BaseFragment fragment) {
        return RxUtils.addProgressDialog(observable, fragment);
    }

    /**
     * Same service as restClient.getApiService(); used by the methods that chain
     * checkResponseStatus.
     */
    private ApiService getApiService() {
        return restClient.getApiService();
    }
}
