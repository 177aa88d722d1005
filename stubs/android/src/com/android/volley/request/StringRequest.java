// Stand-in for Volley's com.android.volley.request.StringRequest (the library is not served
// here): a request whose response is the body as text.
package com.android.volley.request;

import com.android.volley.Listener;
import com.android.volley.Request;

public class StringRequest extends Request<String> {

    public StringRequest(int method, String url, Listener<String> listener) {
        super(method, url, listener);
    }

    @Override
    protected String parseResponse(String body) {
        return body;
    }
}
