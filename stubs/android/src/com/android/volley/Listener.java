// Stand-in for Volley's com.android.volley.Listener (the library is not served here): the
// callback a request hands its parsed response to, on the main thread.
package com.android.volley;

public interface Listener<T> {

    void onSuccess(T response);
}
