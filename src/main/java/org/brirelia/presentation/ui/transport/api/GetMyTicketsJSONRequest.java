/*
 * Loads the user's orders as a JSON array with a Volley GET to the my-orders URL. It allows one
 * 60-second attempt and builds the token and app-id headers fresh for each send.
 */
package org.brirelia.presentation.ui.transport.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.brirelia.presentation.ui.AppPreferences;

public class GetMyTicketsJSONRequest extends JsonArrayRequest {

    private final static int MY_SOCKET_TIMEOUT_MS = 60000;


    public GetMyTicketsJSONRequest(Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // The three-argument JsonArrayRequest constructor carries no body, and getMethod below
        // fixes the method at GET.
        super("https://api.example/api/v3/train/order/my/", listener, errorListener);

        this.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0,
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
        return Method.GET;
    }
}
