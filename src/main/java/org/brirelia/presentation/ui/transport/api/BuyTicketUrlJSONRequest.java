/*
 * Fetches payment data for a train order with a GET to train/order/payment/{orderId}. It sends no
 * request body, allows one 60-second attempt and carries the user token and app id headers.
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

public class BuyTicketUrlJSONRequest extends JsonObjectRequest {
    private static final int MY_SOCKET_TIMEOUT_MS = 60000;

    public BuyTicketUrlJSONRequest(int orderId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null body is passed; the getMethod override, not the constructor, fixes the verb as
        // GET.
        super("https://api2.travel-backend.example/api/v3/" + "train/order/payment/" + orderId, null, listener, errorListener);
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
        return Method.GET;
    }
}
