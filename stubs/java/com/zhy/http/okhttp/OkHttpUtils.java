// Stand-in for okhttputils (com.zhy.http.okhttp), written from the app's callers.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry point of the request builders. The requests run on the okhttp3 client given to
 * {@link #initClient}; their answers come back on the main thread.
 */
public class OkHttpUtils {

    private static OkHttpClient sClient;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void initClient(OkHttpClient client) {
        sClient = client;
    }

    public static OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    /** Runs a callback step on the main thread. */
    public static void runOnMainThread(Runnable runnable) {
        sMainHandler.post(runnable);
    }

    /** A GET request; its params go in the query string. */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    /** A POST request; its params are sent form-encoded. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** A POST request whose body is a string of the given media type. */
    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
