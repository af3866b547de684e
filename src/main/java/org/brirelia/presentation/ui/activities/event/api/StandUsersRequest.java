/*
 * Volley GET for one stand's user list, sent with the user's token and app id headers. It makes a
 * single 60-second attempt with zero retries.
 */
package org.brirelia.presentation.ui.activities.event.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;

/**
 * GET of the users attached to one stand; the answer is {"data": [StandUser...]}.
 */
public class StandUsersRequest extends JsonObjectRequest {

    private final static int MY_SOCKET_TIMEOUT_MS = 60000;

    public StandUsersRequest(int standId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The stand id goes into the path as a decimal number, so 42 gives …/stands/42/users; the
        // request carries no JSON body.
        super(Method.GET, "https://api.example/api/v3/stands/" + standId + "/users", listener, errorListener);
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
}
