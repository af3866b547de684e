/*
 * Fetches the user's check-ins as a JSON array with a Volley GET. It adds the token and app-id
 * headers and allows one attempt of up to 60 seconds.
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

public class GetCheckinsJSONRequest extends JsonArrayRequest {

    private final static int MY_SOCKET_TIMEOUT_MS = 60000;


    public GetCheckinsJSONRequest(Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(Method.GET, "https://api.example/api/v3/train/checkin/", "", listener, errorListener);
        this.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    /**
     * Agrees with the GET passed to the constructor; Volley reads this override when it performs
     * the request, so both must stay in step.
     */
    @Override
    public int getMethod() {
        return Method.GET;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        headers.put("APP-ID", String.valueOf(77));
        return headers;
    }
}
