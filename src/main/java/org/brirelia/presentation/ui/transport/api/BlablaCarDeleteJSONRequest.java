/*
 * Cancels a check-in by sending an authenticated DELETE to blablacar/checkin/{idOrder}, with one
 * 60-second attempt.
 */
package org.brirelia.presentation.ui.transport.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;

public class BlablaCarDeleteJSONRequest extends JsonObjectRequest {
    private static final int MY_SOCKET_TIMEOUT_MS = 60000;

    /**
     * Every instance reports the class name as its tag, so pending deletes can be grouped by it,
     * and setTag has no effect.
     */
    @Override
    public Object getTag() {
        return BlablaCarDeleteJSONRequest.class.getName();
    }

    public BlablaCarDeleteJSONRequest(long idOrder, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // This constructor takes no method or body; the getMethod override below is what makes
        // Volley send DELETE.
        super("https://api2.travel-backend.example/api/v3/" + "blablacar/checkin/" + idOrder, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        headers.put("APP-ID", String.valueOf(77));
        return headers;
    }

    @Override
    public int getMethod() {
        return Method.DELETE;
    }
}
