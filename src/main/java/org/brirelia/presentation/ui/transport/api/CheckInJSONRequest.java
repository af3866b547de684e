/*
 * Sends a check-in as a Volley POST. The constructor turns a CheckinRequest into a JSON body
 * through Gson and org.json and allows a single attempt of up to 60 seconds. The overrides supply
 * the method, the token and app-id headers, and a queue tag. buildRequestObj is static because it
 * runs inside the super(...) call, before the instance exists.
 */
package org.brirelia.presentation.ui.transport.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.transport.api.entities.CheckinRequest;

public class CheckInJSONRequest extends JsonObjectRequest {

    /**
     * Max retries is 0 in the policy below, so this 60000 ms (60 seconds) is the whole wait before
     * the error listener fires.
     */
    private final static int MY_SOCKET_TIMEOUT_MS = 60000;


    /**
     * Every instance returns the same class-name tag, so RequestQueue.cancelAll with that tag
     * cancels all pending check-ins at once.
     */
    @Override
    public Object getTag() {
        return CheckInJSONRequest.class.getName();
    }

    public CheckInJSONRequest(CheckinRequest request, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super("https://api.example/api/v3/train/checkin/", buildRequestObj(request), listener, errorListener);
        this.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private static JSONObject buildRequestObj(CheckinRequest request) {
        JSONObject jsonRequest = null;

        Gson gson = new Gson();
        String requestJson = gson.toJson(request);
        Log.e("CheckInJSONRequest", "request : " + requestJson);
        try {
            // JsonObjectRequest needs a JSONObject, so the Gson string is parsed here; on
            // JSONException the trace is printed and null goes out as the body.
            jsonRequest = new JSONObject(requestJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        // Volley asks for the headers when it performs the request, so a token changed in
        // AppPreferences before then is the one sent.
        headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        headers.put("APP-ID", String.valueOf(77));
        return headers;
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }
}
