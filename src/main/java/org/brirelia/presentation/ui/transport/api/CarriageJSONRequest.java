/*
 * Loads one train carriage by POSTing to train/order/car/{carId} a small JSON body that holds only
 * the session id. buildRequestObj sets the session id on a CarriageRequest, serializes it with
 * plain Gson and re-parses the string into a JSONObject, returning null if parsing fails.
 * getHeaders adds the user token and app id, and the request is tried once with a 60-second
 * timeout.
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

public class CarriageJSONRequest extends JsonObjectRequest {
    private static final int MY_SOCKET_TIMEOUT_MS = 60000;

    public CarriageJSONRequest(String sessionId, long carId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super("https://api2.travel-backend.example/api/v3/" + "train/order/car/" + carId, buildRequestObj(sessionId), listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Static because it runs inside the super(...) call, before the object exists.
     */
    private static JSONObject buildRequestObj(String sessionId) {
        CarriageRequest carriageRequest = new CarriageRequest();
        carriageRequest.setSessionId(sessionId);

        Gson gson = new Gson();
        String carriageRequestJson = gson.toJson(carriageRequest);
        Log.e("TrainJSONRequest", "request json : " + carriageRequestJson);
        try {
            JSONObject jsonObject = new JSONObject(carriageRequestJson);
            Log.e("TrainJSONRequest", "request : " + jsonObject.toString());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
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
