// Stand-in for okhttputils (com.zhy.http.okhttp), written from the app's callers.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives the outcome of a request on the main thread. T is what the response body is
 * parsed into.
 */
public abstract class Callback<T> {

    /** Reads a successful response; runs on the network thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** The request failed, got an unsuccessful status, or its body could not be read. */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
