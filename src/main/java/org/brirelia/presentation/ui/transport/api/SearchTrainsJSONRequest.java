/*
 * Searches trains between two cities or stations with a Volley POST that returns a JSON array.
 * buildRequestObj takes the cities, station ids and dates from
 * RequestFactory.getTrainsSearchRequest and adds the language from getLocale. It then converts the
 * object through Gson into a JSONObject body. The headers and the method come from the overrides.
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

public class SearchTrainsJSONRequest extends JsonArrayRequest {

    /**
     * 1200000 ms is 20 minutes, twenty times the 60 seconds used by the other requests here; with
     * zero retries it bounds the single attempt.
     */
    private final static int MY_SOCKET_TIMEOUT_MS = 1200000;


    public SearchTrainsJSONRequest(String from, String to, long fromStationId, long toStationId, long dateInMill, long endDateInMill, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(Method.POST, "https://api.example/api/v3/train/search/", buildRequestObj(from, to, fromStationId, toStationId, dateInMill, endDateInMill), listener, errorListener);
        this.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private static JSONObject buildRequestObj(String from, String to, long fromStationId, long toStationId, long dateInMill, long endDateInMill) {
        JSONObject jsonRequest = null;
        TrainsSearchRequest request = RequestFactory.getTrainsSearchRequest(from, to, fromStationId, toStationId, dateInMill, endDateInMill);
        // The factory does not set a language, so it is added here before serializing.
        request.setLang(getLocale());

        Gson gson = new Gson();
        String requestJson = gson.toJson(request);
        Log.e("SearchTrainsJSONRequest", "json : " + requestJson);
        try {
            jsonRequest = new JSONObject(requestJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonRequest;
    }

    /**
     * Maps the stored preference "ua" to "uk" and passes every other value through unchanged, so
     * "en" stays "en"; the preference is read once for the test and again for the return.
     */
    private static String getLocale() {
        if (AppPreferences.INSTANCE.getUserPrefLanguage().equals("ua")) {
            return "uk";
        }

        return AppPreferences.INSTANCE.getUserPrefLanguage();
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
