package ua.lorroto.network.rest.core;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the process; init runs from Application.onCreate.
 */
public class VolleyApi {

    private static RequestQueue sRequestQueue;

    public static void init(Context context) {
        // A queue left by an earlier init is stopped, so its dispatcher threads end.
        if (sRequestQueue != null) {
            sRequestQueue.stop();
        }
        sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static RequestQueue getRequestQueue() {
        return sRequestQueue;
    }
}
