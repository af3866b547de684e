/*
 * Volley request that POSTs the user's vote to a poll's answer endpoint. The body is built before
 * the superclass call, and the auth headers come from AppPreferences. It makes one attempt with a
 * 60-second timeout and zero retries, so Volley itself never resends the same vote.
 */
package org.brirelia.presentation.ui.activities.event.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;

/**
 * POSTs a vote of the user for a poll: {"answer": chosen answer id, "answers": [answer ids]}.
 * The answer keeps the poll's new counts.
 */
public class PollAnswerRequest extends JsonObjectRequest {

    private final static int MY_SOCKET_TIMEOUT_MS = 60000;

    public PollAnswerRequest(String eventId, String pollId, int choseAnswer, int[] answers,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, "https://api.example/api/v3/events/" + eventId + "/polls/" + pollId + "/answer",
                buildBody(choseAnswer, answers), listener, errorListener);
        this.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Static because it runs as a super argument, before the instance exists; choseAnswer 5 with
     * answers [3, 5] gives {"answer":5,"answers":[3,5]}.
     */
    private static JSONObject buildBody(int choseAnswer, int[] answers) {
        JSONObject body = new JSONObject();
        JSONArray ids = new JSONArray();
        for (int answer : answers) {
            ids.put(answer);
        }
        try {
            body.put("answer", choseAnswer);
            body.put("answers", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Built fresh on each call and replaces Volley's default headers; the token is read when
        // the request is sent.
        Map<String, String> headers = new HashMap<>();
        headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        headers.put("APP-ID", String.valueOf(77));
        return headers;
    }
}
