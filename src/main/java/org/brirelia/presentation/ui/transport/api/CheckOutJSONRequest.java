/*
 * Ends a check-in by sending a Volley DELETE with no body to the check-in URL with the id
 * appended. It uses the same headers, single 60-second attempt and class-name tag as the check-in
 * request.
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

public class CheckOutJSONRequest extends JsonObjectRequest {

    private final static int MY_SOCKET_TIMEOUT_MS = 60000;


    public CheckOutJSONRequest(int checkinId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // For checkinId 15 the URL ends in /checkin/15; getMethod below forces DELETE whatever the
        // superclass picks for a null body.
        super("https://api.example/api/v3/train/checkin/" + checkinId, null, listener, errorListener);
        this.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Object getTag() {
        return CheckOutJSONRequest.class.getName();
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
