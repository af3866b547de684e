/*
 * Searches for users by date range with a Volley POST that expects a JSON array back. The body
 * comes from RequestFactory.getPeoplesTrainsSearchRequest, goes through Gson to a string and is
 * parsed into a JSONObject. One attempt of up to 60 seconds is allowed, and the token and app-id
 * headers are rebuilt on each send.
 */
package org.brirelia.presentation.ui.transport.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;

public class SearchPeoplesJSONRequest extends JsonArrayRequest {

    private final static int MY_SOCKET_TIMEOUT_MS = 60000;


    public SearchPeoplesJSONRequest(String from, String to, long dateInMill, long endDateInMill, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // This JsonArrayRequest constructor sends a JSONObject body but parses the response as an
        // array.
        super(Method.POST, "https://api.example/api/v3/transport/search/users", buildRequestObj(from, to, dateInMill, endDateInMill), listener, errorListener);
        this.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Static because super(...) calls it; the factory leaves dates at or below 10000 ms unset, so
     * passing 0 for both leaves both dates unset in the request.
     */
    private static JSONObject buildRequestObj(String from, String to, long dateInMill, long endDateInMill) {
        JSONObject jsonRequest = null;
        PeoplesTrainsSearchRequest request = RequestFactory.getPeoplesTrainsSearchRequest(from, to, dateInMill, endDateInMill);

        Gson gson = new Gson();
        String requestJson = gson.toJson(request);
        Log.e("SearchPeoplesRequest", "peoples request : " + requestJson);
        try {
            jsonRequest = new JSONObject(requestJson);
        } catch (JSONException e) {
            // On JSONException the trace is printed and null becomes the body.
            e.printStackTrace();
        }
        return jsonRequest;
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
        return Method.POST;
    }
}
