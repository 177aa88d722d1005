// Stand-in for Volley's com.android.volley.Request (the library is not served here): one HTTP
// request with its method, URL and listener; subclasses turn the body into the response type.
package com.android.volley;

public abstract class Request<T> {

    public interface Method {
        int GET = 0;
    }

    final int mMethod;
    final String mUrl;
    final Listener<T> mListener;

    protected Request(int method, String url, Listener<T> listener) {
        mMethod = method;
        mUrl = url;
        mListener = listener;
    }

    /** Turns the response body (decoded with the server's charset) into the response. */
    protected abstract T parseResponse(String body);
}
