/*
 * Volley request that POSTs a JSON body for one schedule item. The constructor puts the schedule
 * id at the end of the URL, takes the body from the IRequest, and sets a 60-second timeout with no
 * retries. Each send then adds the user's auth token and a fixed app id as headers.
 */
package org.brirelia.presentation.ui.schedule.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.hotels.IRequest;

public class PostQuestionJSONRequest extends JsonObjectRequest {
    private static final int MY_SOCKET_TIMEOUT_MS = 60000;

    @Override
    public Object getTag() {
        // Every instance shares this class-name tag, so a Volley queue can cancel all pending
        // question posts at once with cancelAll on that name.
        return PostQuestionJSONRequest.class.getName();
    }

    public PostQuestionJSONRequest(long scheduleId,
                                   IRequest requestParams,
                                   Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        super("https://api2.events-platform.example/api/v3/events/schedule/questions/" + scheduleId, requestParams.build(), listener, errorListener);
        // A retry count of 0 means Volley does not resend the question after a timeout; it reports
        // the failure to the error listener instead.
        RetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        this.setRetryPolicy(policy);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        // The token is read when Volley asks for headers at send time, not when the request is
        // built.
        params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        params.put("APP-ID", String.valueOf(77));
        return params;
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

}
