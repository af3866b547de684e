/*
 * Saves the user's city code to the profile with a Volley POST whose body is a one-field JSON
 * object. Unlike most requests in this package it sets no retry policy, so Volley's default
 * timeout and retries apply. buildRequestObj is static because it is called inside super(...).
 */
package org.brirelia.presentation.ui.transport.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;

public class SaveCityRequest extends JsonObjectRequest {

    public SaveCityRequest(long citycode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super("https://api.example/api/v3/profile/data/save", SaveCityRequest.buildRequestObj(citycode), listener, errorListener);
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        headers.put("APP-ID", String.valueOf(77));
        return headers;
    }


    /**
     * For citycode 42 Gson writes {"city":42}, which org.json parses into the body; on a parse
     * failure the trace is printed and null is returned.
     */
    private static JSONObject buildRequestObj(long city) {
        JSONObject jsonRequest = null;
        ProfileRequest request = new ProfileRequest();
        request.setCity(city);

        Gson gson = new Gson();
        String requestJson = gson.toJson(request);
        Log.e("SaveCityRequest", "request : " + requestJson);
        try {
            jsonRequest = new JSONObject(requestJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }

    @Override
    public int getMethod() {
        return JsonObjectRequest.Method.POST;
    }

    private static class ProfileRequest {
        @SerializedName("city")
        @Expose(serialize = true)
        private long city;

        public void setCity(long city) {
            this.city = city;
        }
    }
}
