package ua.lorroto.network.rest.core;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;

import java.util.HashMap;
import java.util.Map;

import ua.lorroto.utils.SharedPrefFacade;
import ua.lorroto.utils.dev.Logger;

/**
 * Base request that adds the bearer authorization header when needed.
 */

public class WogBaseRequest<T> extends BaseRequest<T> {

    public static final String DATA_PARAM = "data";
    public static final String VERSION_PARAM = "version";

    private boolean mIsNeedAuthorization;

    public WogBaseRequest(int method, String request, boolean needAuthorization,
                          Class<T> responseClass, Response.Listener<T> listener,
                          Response.ErrorListener errorListener) {
        // The path is lowercased before the server URL is prepended, e.g. "Stations/List" becomes
        // "stations/list". A query after "?" keeps its case, so a date in it is sent as given.
        super(method, lowerCasePath(request), responseClass, listener, errorListener);
        mIsNeedAuthorization = needAuthorization;
        Log.v("WogBaseRequest", "WogBaseRequest: " + request);
    }

    private static String lowerCasePath(String request) {
        int query = request.indexOf('?');
        return query < 0 ? request.toLowerCase() : request.substring(0, query).toLowerCase() + request.substring(query);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Copied because the parent map may be immutable.
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        // Read on every call, so the current stored token is always used.
        String accessToken = SharedPrefFacade.getAccessToken();
        // Sent only when the request needs it and a non-empty token exists.
        if (mIsNeedAuthorization && !TextUtils.isEmpty(accessToken)) {
            headers.put("Authorization", "Bearer " + accessToken);
            Logger.d("Authorization: Bearer header added");
        }
        return headers;
    }


    /**
     * One attempt of up to 45000 ms; with zero retries the backoff multiplier has no effect.
     */
    protected void increaseSocketTimeout(){
        int timeOut = 45000;
        int retryNum = 0;
        float backoff = 1f;

        RetryPolicy retryPolicy = new DefaultRetryPolicy(timeOut, retryNum, backoff); //increase timeout for this request only
        this.setRetryPolicy(retryPolicy);
    }




    @Override
    protected void buildResult(T result) {
        //this is template method, feel free to implement it in children
    }

    /**
     * Volley's default policy retries once after a timeout, which could send a request twice; this
     * allows one attempt of up to 30000 ms.
     */
    protected void stopSendingTwoRequest(){
        int TIMEOUT = 30000;
        int NUM_RETRIES = 0;
        final float BACKOFF = 1f;

        RetryPolicy retryPolicy = new DefaultRetryPolicy(TIMEOUT, NUM_RETRIES, BACKOFF);

        // no retries, so the request is sent only once
        this.setRetryPolicy(retryPolicy);
    }
}
