// Stand-in for okhttputils (com.zhy.http.okhttp), written from the app's callers.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Headers;
import okhttp3.Request;

/** What every request has: a URL and headers. B is the concrete builder, returned for chaining. */
public abstract class OkHttpRequestBuilder<B extends OkHttpRequestBuilder<B>> {

    protected String url;
    private final Headers.Builder headers = new Headers.Builder();

    @SuppressWarnings("unchecked")
    public B url(String url) {
        this.url = url;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B addHeader(String name, String value) {
        headers.add(name, value);
        return (B) this;
    }

    /** A request builder with the headers set, for the subclass to add its URL and body. */
    protected Request.Builder newRequest() {
        return new Request.Builder().headers(headers.build());
    }

    public abstract RequestCall build();
}
