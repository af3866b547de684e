package org.brirelia.presentation.ui.taxi.utility.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.brirelia.App;

/**
 * The app-wide Volley queue, built on the application context; responses arrive on the main
 * thread.
 */
public class RequestQueueUtil {

    private static RequestQueue queue;
    private static Context queueContext;

    public static synchronized RequestQueue getQueue(Context context) {
        Context appContext = (context != null ? context : App.instance).getApplicationContext();
        // One queue per application object (tests create a new one each time).
        if (queue == null || queueContext != appContext) {
            if (queue != null) {
                queue.stop();
            }
            queue = Volley.newRequestQueue(appContext);
            queueContext = appContext;
        }
        return queue;
    }

    /**
     * May be called from any thread; a null context falls back to the application.
     */
    public static void addRequest(Context context, Request<?> request) {
        getQueue(context).add(request);
    }
}
