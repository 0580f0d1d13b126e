/*
 * Abstract Volley request that sends its collected parameters as a JSON body and turns the JSON
 * reply into a BaseResponse subclass, using a Gson built once per request. A caller builds it with
 * a path relative to Config's server URL and adds body fields through the addParam methods before
 * queueing it. Volley then calls getBody, then parseNetworkResponse on a reply or
 * parseNetworkError on a failure. A parsed reply that carries a server Error still goes to the
 * success listener, while a VolleyError from parsing and network errors go to the error listener.
 * Network errors are rewritten into messages that tell an unreachable host apart from a failing
 * service.
 */
package ua.lorroto.network.rest.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.lorroto.R;
import ua.lorroto.models.enums.FuelType;
import ua.lorroto.network.rest.deserializer.DateDeserializer;
import ua.lorroto.network.rest.deserializer.FuelTypeDeserializer;
import ua.lorroto.network.rest.exception.NetworkConnectionException;
import ua.lorroto.network.rest.utils.NetworkConnectionChecker;
import ua.lorroto.network.rest.utils.ServerCodes;
import ua.lorroto.ui.WogApp;
import ua.lorroto.utils.Config;
import ua.lorroto.utils.dev.Logger;

/**
 * Base request to the server with a JSON body.
 * It adds no authorization headers; extend it directly only when none are needed.
 */
public abstract class BaseRequest<T> extends Request<T> {

    private static final String PROTOCOL_CHARSET = "utf-8";
    /**
     * Sent as the Content-Type header, giving "application/json; charset=utf-8"; the same charset
     * encodes the body in getBody.
     */
    private static final String PROTOCOL_CONTENT_TYPE =
        String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    /**
     * May be null or replaced through setListener; deliverResponse uses whichever listener is set
     * when the response arrives.
     */
    private Response.Listener<T> mListener;
    /**
     * Target type for Gson; parseNetworkResponse casts the parsed object to BaseResponse, so this
     * must be a BaseResponse subclass.
     */
    private Class<T> mResponseClass;
    /**
     * Created once per request from gsonBuilder(), so a subclass changes parsing by overriding
     * that method.
     */
    private final Gson mGson = gsonBuilder().create();
    private static final String TAG = BaseRequest.class.getName();
    /**
     * Body parameters; starts empty, so a request with no added params sends "{}".
     */
    private final JSONObject mPar;

    public BaseRequest(int method, String request,
                       Class<T> responseClass,
                       Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        // Example: request "stations/list" gives "<server url>/stations/list"; a leading "/" in
        // request would produce two slashes.
        super(method, Config.getServerUrl() + "/" + request, errorListener);
        mListener = listener;
        mResponseClass = responseClass;
        mPar = new JSONObject();
        Logger.d("@@@ BaseRequest url: " + getUrl());
    }

    public GsonBuilder gsonBuilder() {
        GsonBuilder builder = new GsonBuilder();
        // UPPER_CAMEL_CASE maps a Java field such as errorCode to the JSON key "ErrorCode",
        // matching capitalized keys like those in BaseResponse.
        builder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
        builder.registerTypeAdapter(Date.class, new DateDeserializer());
        builder.registerTypeAdapter(FuelType.class, new FuelTypeDeserializer());
        return builder;
    }

    public void setListener(Response.Listener<T> listener){
        mListener = listener;
    }

    /**
     * Returns the live body object, so anything changed through it is sent in the body.
     */
    public JSONObject getKeyObject(){
        return mPar;
    }

    /**
     * Each addParam puts one key into the body and returns false instead of throwing when org.json
     * rejects the entry; a repeated name replaces the earlier value.
     */
    public boolean addParam(String name, String param) {
        boolean res = true;
        try{
            mPar.put(name, param);
        }catch(JSONException ex){
            res = false;
        }
        return res;
    }

    public boolean addParam(String name, boolean param) {
        boolean res = true;
        try{
            mPar.put(name, param);
        }catch(JSONException ex){
            res = false;
        }
        return res;
    }

    public boolean addParam(String name, JSONObject param) {
        boolean res = true;
        try{
            mPar.put(name, param);
        }catch(JSONException ex){
            res = false;
        }
        return res;
    }

    public boolean addParam(String name, JSONArray param) {
        boolean res = true;
        try{
            mPar.put(name, param);
        }catch(JSONException ex){
            res = false;
        }
        return res;
    }

    public boolean addParam(String name, int param) {
        boolean res = true;
        try{
            mPar.put(name, param);
        }catch(JSONException ex){
            res = false;
        }
        return res;
    }

    /**
     * The strings become a JSON array, e.g. a list of a and b gives ["a","b"].
     */
    public boolean addParam(String name, List<String> param) {
        boolean res = true;
        try{
            mPar.put(name, new JSONArray(param));
        }catch(JSONException ex){
            res = false;
        }
        return res;
    }

    /**
     * Wraps each integer in its own object: name "Ids", inner name "Id" and list [3, 5] give
     * "Ids": [{"Id":3},{"Id":5}]. The list must be non-null; only JSONException is turned into
     * false.
     */
    public boolean addIntListParam(String name, String innerParamName, List<Integer> list) {
        boolean res = true;
        try{
            JSONArray jArray = new JSONArray();
            for(Integer s : list){
                JSONObject jObj = new JSONObject();
                jObj.put(innerParamName, s);
                jArray.put(jObj);
            }
            mPar.put(name, jArray);
        }catch(JSONException ex){
            res = false;
        }
        return res;
    }

    /**
     * Same shape as addIntListParam, with string values.
     */
    public boolean addStringListParam(String name, String innerParamName, List<String> list) {
        boolean res = true;
        try{
            JSONArray jArray = new JSONArray();
            for(String s : list){
                JSONObject jObj = new JSONObject();
                jObj.put(innerParamName, s);
                jArray.put(jObj);
            }
            mPar.put(name, jArray);
        }catch(JSONException ex){
            res = false;
        }
        return res;
    }

    /**
     * org.json rejects NaN and infinite doubles, so those return false and leave the body
     * unchanged.
     */
    public boolean addParam(String name, double param) {
        boolean res = true;
        try{
            mPar.put(name, param);
        }catch(JSONException ex){
            res = false;
        }
        return res;
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        // The body is rebuilt from mPar on every call, so it reflects all params added before
        // Volley asks for it.
        String body = mPar == null ? null : mPar.toString();
        Logger.d("@@@ BaseRequest url: " + getUrl() + " body: " + body);

        byte[] bytes = null;
        try {
            bytes = body == null ? null : body.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", body,
                    PROTOCOL_CHARSET);
            bytes = getBody();
        }
        return bytes;
    }



    /**
     * WogBaseRequest starts from the map returned here when it adds its Authorization header.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return super.getHeaders();
    }

    @Override
    protected void deliverResponse(T response) {
        // With no listener the response is dropped.
        if (mListener != null){
            mListener.onResponse(response);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // The body is decoded with the default charset, and the "UtcDate" header value, null when
        // absent, is copied onto the parsed response.
        String jsonString = new String(response.data);
        Logger.d(TAG + " parseNetworkResponse() Url: " + getUrl() + " jsonString: " + jsonString);
        String responceUtcDate = response.headers.get("UtcDate");
        Logger.d(TAG + " parseNetworkResponse() responceUtcDate: " + responceUtcDate);
        VolleyError err = null;
        T result = null;

        try {
            // A VolleyError from parse leaves result null and is kept for the error branch below.
            result = parse(mGson, jsonString);
            ((BaseResponse) result).setHeaderUtcDate(responceUtcDate);
        }catch(VolleyError ex){
            err = ex;
        }
        // The subclass hook runs before the success check and receives null when parsing failed.
        buildResult(result);
        Response<T> output;
        // A reply without an Error object gets one with SUCCESS_CODE, so every delivered response
        // has a non-null Error to read a code from.
        if (result != null && ((BaseResponse)result).getError() == null){
            // no error in the response means success
            ua.lorroto.network.rest.entity.Error error = new ua.lorroto.network.rest.entity.Error(ServerCodes.SUCCESS_CODE, "Success");
            ((BaseResponse)result).setError(error);
            output = Response.<T>success(result, getCacheEntry());
        }
        else if (result != null && ((BaseResponse)result).getError() != null) {
            output = Response.success(result, getCacheEntry());
        } else {
            // Reached only when parsing produced no result; err carries that failure to the error
            // listener.
            output = Response.error(err);
        }

        return output;
    }

    /**
     * Parses the JSON string into the response class.
     */
    public T parse(Gson gson, String jsonString) throws VolleyError {
        Log.v("json: ", "json: " + jsonString);
        // The text is parsed into a JSON tree and then bound to mResponseClass, so the Date and
        // FuelType adapters registered in gsonBuilder apply.
        JsonParser parser = new JsonParser();
        JsonElement jsonResult = parser.parse(jsonString);
        return gson.fromJson(jsonResult, mResponseClass);
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // jsonMessage stays null when the error has no network response or its data can't be read;
        // that exception is only logged.
        String jsonMessage = null;
        try {
            Logger.d(TAG + " parseNetworkError() Url: " + getUrl());
            jsonMessage = new String(volleyError.networkResponse.data);
        } catch (Exception e) {
            Logger.d(TAG + " parseNetworkError() Url: " + getUrl());
            e.printStackTrace();
        }


        return provideErrorVolley(volleyError, jsonMessage);
    }

    private VolleyError provideErrorVolley(VolleyError volleyError, String jsonMessage) {
        Context applicationContext = WogApp.get();
        NetworkConnectionChecker connectionChecker = WogApp.get().getConnectionChecker();
        VolleyError error;

        // Reachability of the server's host decides the error type. If it is reachable, the fault
        // is taken to be on the service side. If not, a NetworkConnectionException is wrapped so
        // callers can tell a connection problem from a server error through getCause().
        if (connectionChecker.isConnectedNow() && connectionChecker.checkHost(Uri.parse(Config.getServerUrl()).getHost())) {
            // With the host reachable, a non-empty error body is passed on as the message
            // unchanged, e.g. the raw JSON text of a 500 reply.
            if (!TextUtils.isEmpty(jsonMessage)) {
                error = new VolleyError(jsonMessage);
            } else {
                // Without a body, an error lacking a message falls back to its toString(), while
                // one with a message is replaced by the localized service-failure title and text.
                if (volleyError.getMessage() == null)
                {
                    error = new VolleyError(volleyError.toString());
                } else {
                    error = new VolleyError(applicationContext.getString(R.string.err_connect_to_service_title) + "\n" +
                            applicationContext.getString(R.string.err_connect_to_service_message));
                }
            }
        } else {
            // Title and text are joined with a newline, the same shape as the service-failure
            // message.
            final String message = applicationContext.getString(R.string.err_connect_title) + "\n" +
                    applicationContext.getString(R.string.err_connect_message);
            final NetworkConnectionException exception = new NetworkConnectionException(message);
            error = new VolleyError(exception);
        }

        return error;
    }

    /**
     * Called from parseNetworkResponse on the thread that parses the reply, with the parsed result
     * or null; WogBaseRequest implements it as a no-op.
     */
    protected abstract void buildResult(T result);


}
