/*
 * Fetches news with a GET to the News endpoint: the first constructor asks for everything, and the
 * second adds an afterDate query string. The JSON Data array is read as News.BuilderFromJson
 * objects. The buildResult override turns them into News entities through News.getNewses, and
 * getNewses returns those.
 */
package ua.lorroto.network.rest.request;

import android.net.Uri;

import com.android.volley.Request;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ua.lorroto.database.entity.News;
import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.network.rest.core.VolleyCallback;
import ua.lorroto.network.rest.core.WogBaseRequest;

public class NewsRequest extends WogBaseRequest<NewsRequest.NewsResponse> {

    private static final String REQUEST = "News";
    private static final String AFTER_DATE_PARAM = "afterDate";
    WogBaseRequest<NewsResponse> mRequest;

    public NewsRequest(VolleyCallback<NewsResponse> callback) {
        super(Request.Method.GET,
                REQUEST,
                true,
                NewsResponse.class,
                callback,
                callback
        );
    }

    public NewsRequest(String afterDate, VolleyCallback<NewsResponse> callback) {
        super(Request.Method.GET,
                REQUEST + buildParamsUrl(afterDate),
                true,
                NewsResponse.class,
                callback,
                callback
        );
    }

    /**
     * Produces only the query part. With no scheme or path set, the built Uri prints as
     * ?afterDate= followed by the encoded value, so "a b" ends up as News?afterDate=a%20b after
     * concatenation.
     */
    private static String buildParamsUrl(String afterDate) {
        Uri.Builder uri = new Uri.Builder();
        uri.appendQueryParameter(AFTER_DATE_PARAM, afterDate);
        return uri.build().toString();
    }

    @Override
    protected void buildResult(NewsResponse response) {
        // A NullPointerException during conversion is printed and swallowed. This leaves newses
        // null, so getNewses returns null instead of the call failing.
        try {
            response.newses = News.getNewses(response.builderNews);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static class NewsResponse extends BaseResponse {
        @SerializedName("Data")
        private ArrayList<News.BuilderFromJson> builderNews;

        private ArrayList<News> newses;

        public ArrayList<News> getNewses() {
            return newses;
        }
    }

}
