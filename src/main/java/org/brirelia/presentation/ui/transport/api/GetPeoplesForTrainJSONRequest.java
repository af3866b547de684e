/*
 * Asks which users are checked in on a train between two times. The constructor builds a query
 * string from the train number and the two millisecond times, appends it to the users URL and
 * sends a Volley GET with one 60-second attempt. getRequestUrl is static because it is evaluated
 * inside super(...).
 */
package org.brirelia.presentation.ui.transport.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.brirelia.presentation.ui.AppPreferences;

public class GetPeoplesForTrainJSONRequest extends JsonArrayRequest {

    private final static int MY_SOCKET_TIMEOUT_MS = 60000;


    public GetPeoplesForTrainJSONRequest(String fullNumber, long departTimeInMilis, long arriveTimeInMilis, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(Method.GET, "https://api.example/api/v3/train/checkin/users" + getRequestUrl(fullNumber, departTimeInMilis, arriveTimeInMilis), "", listener, errorListener);
        this.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Logs the final URL with its query string, as stored by the superclass.
        Log.e(getClass().getName(), "url : " + this.getUrl());
    }

    private static String getRequestUrl(String fullNumber, long departTimeInMilis, long arriveTimeInMilis) {
        StringBuilder sb = new StringBuilder();

        sb.append("?");
        try {
            // The train number is URL-encoded as UTF-8 while the times go in as raw millisecond
            // numbers; for "12 A", 1000 and 2000 the result is
            // ?train_number=12+A&depart_time=1000&arrive_time=2000.
            sb.append("train_number=").append(URLEncoder.encode(fullNumber, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run; if it
            // did, train_number= would be left with an empty value.
            e.printStackTrace();
        }
        sb
                .append("&depart_time=").append(departTimeInMilis)
                .append("&arrive_time=").append(arriveTimeInMilis);

        return sb.toString();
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
        return Method.GET;
    }
}
