/*
 * Creates the queue on the first call; every later call returns that same queue, whatever Context
 * is passed.
 */
package com.lorbenia.Class;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one request queue, so that its worker threads are started once and not again for
 * every request or screen.
 */
public class VolleySingleton {

    private static RequestQueue requestQueue;

    public static synchronized RequestQueue getRequestQueue(Context context) {
        // synchronized keeps two first calls on different threads from making two queues. The
        // application Context keeps no screen alive.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
