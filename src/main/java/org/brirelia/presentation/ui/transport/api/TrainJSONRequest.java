/*
 * Requests one train's order data with a Volley POST whose JSON body carries the full train
 * number, the travel date, the two city codes and a language. RequestFactory.getTrainRequest
 * builds the object, getLocale adds the language, and Gson plus org.json turn it into the
 * JSONObject body. One attempt of up to 60 seconds is allowed.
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

public class TrainJSONRequest extends JsonObjectRequest {

    private final static int MY_SOCKET_TIMEOUT_MS = 60000;


    public TrainJSONRequest(String fullTrainCode, long dateInMill, long cityFromCode, long cityToCode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super("https://api.example/api/v3/train/order/", buildRequestObj(fullTrainCode,dateInMill, cityFromCode, cityToCode), listener, errorListener );
        this.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Static because it runs inside super(...); the factory always formats dateInMill as
     * yyyy-MM-dd, even when it is 0.
     */
    private static JSONObject buildRequestObj(String fullTrainCode, long dateInMill, long cityFromCode, long cityToCode) {
        JSONObject jsonRequest = null;
        TrainRequest request = RequestFactory.getTrainRequest(fullTrainCode,dateInMill,cityFromCode,cityToCode);
        request.setLang(getLocale());

        Gson gson = new Gson();
        String requestJson = gson.toJson(request);
        Log.e("TrainJSONRequest", "request : " + requestJson);
        try {
            jsonRequest = new JSONObject(requestJson);
        } catch (JSONException e) {
            // On JSONException the stack trace is printed and null is returned, so the superclass
            // receives no body.
            e.printStackTrace();
        }
        return jsonRequest;
    }

    /**
     * Same mapping as in the train search: "ua" becomes "uk", and anything else, such as "ru", is
     * sent as stored.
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
