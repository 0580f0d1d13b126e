/*
 * Abstract callback with a single method that receives a typed response.
 */
package ua.lorroto.network.rest.core;

public abstract class CallBack<T> {
    public abstract void onResponse(T response);
}
