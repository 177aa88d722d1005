// Stand-in for Volley's com.android.volley.Volley (the library is not served here): makes the
// request queue.
package com.android.volley;

import android.content.Context;

public class Volley {

    /** The code passes a null stack: requests always go through HttpURLConnection. */
    public static RequestQueue newRequestQueue(Context context, Object stack) {
        return new RequestQueue();
    }
}
