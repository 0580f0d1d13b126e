/*
 * Joins Volley's success and error listeners so one object handles both.
 */
package ua.lorroto.network.rest.core;

import com.android.volley.Response;

public abstract class VolleyCallback<T> implements Response.Listener<T>, Response.ErrorListener {
}
