/*
 * Fetches one order's details as a JSON object with a Volley GET, appending the numeric id to the
 * order-info URL. It allows one attempt of up to 60 seconds and sends the token and app-id
 * headers.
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

public class GetTicketJSONRequest extends JsonObjectRequest {

    private final static int MY_SOCKET_TIMEOUT_MS = 60000;



    public GetTicketJSONRequest(int ticketID, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // With ticketID 42 the URL ends in /order/info/42; no body is sent, and getMethod below
        // keeps the method at GET.
        super("https://api.example/api/v3/train/order/info/" + ticketID, null, listener, errorListener );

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
