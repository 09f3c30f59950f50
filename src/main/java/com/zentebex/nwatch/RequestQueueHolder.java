package com.zentebex.nwatch;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue. Every request goes through it, so they share its worker threads
 * instead of each starting a queue whose threads are never stopped.
 */
public class RequestQueueHolder {
    private static RequestQueue requestQueue;

    /**
     * Synchronized so two first callers cannot build two queues. The application context keeps the
     * queue from holding an activity alive.
     */
    public static synchronized RequestQueue get(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
