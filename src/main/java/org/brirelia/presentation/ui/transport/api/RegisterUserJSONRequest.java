/*
 * Signs a user up with a Volley POST whose JSON body holds the name, email and phone.
 * buildRequestObj fills a RegisterUserRequest, Gson turns it into a string, and org.json parses
 * that string into the JSONObject the superclass needs. The headers, the method and the single
 * 60-second attempt come from the overrides and the constructor.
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

public class RegisterUserJSONRequest extends JsonObjectRequest {

    private final static int MY_SOCKET_TIMEOUT_MS = 60000;


    public RegisterUserJSONRequest(String name, String email, String phone,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super("https://api.example/api/v3/train/order/user/signup/", buildRequestObj(name,email,phone), listener, errorListener  );
        this.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Static because it is called as a super(...) argument, before the instance exists; the three
     * values are copied into the request unchanged.
     */
    private static JSONObject buildRequestObj(String name,String email,String phone) {
        JSONObject jsonRequest = null;

        RegisterUserRequest request = new RegisterUserRequest();
        request.setName(name);
        request.setEmail(email);
        request.setPhone(phone);

        Gson gson = new Gson();
        String requestJson = gson.toJson(request);
        Log.e("RegisterUserRequest", "request json : " + requestJson);
        try {
            // The string is parsed here once for the log line and again below for the body; if the
            // first parse throws, the second never runs and null is returned.
            Log.e("RegisterUserRequest", "request : " + new JSONObject(requestJson).toString());
            jsonRequest = new JSONObject(requestJson);
        } catch (JSONException e) {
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
