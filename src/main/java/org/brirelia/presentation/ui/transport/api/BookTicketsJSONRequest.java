/*
 * Reserves train seats by POSTing to train/order/seats/ a body that RequestFactory builds from the
 * session id and the chosen seats. buildRequestObj serializes that body with a Gson configured to
 * drop some fields, re-parses the JSON into a JSONObject, and returns null if that fails. One
 * 60-second attempt is allowed, and getHeaders attaches the user token and app id.
 */
package org.brirelia.presentation.ui.transport.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.transport.api.entities.SeatToTicket;

public class BookTicketsJSONRequest extends JsonObjectRequest {

    private static final int MY_SOCKET_TIMEOUT_MS = 60000;


    public BookTicketsJSONRequest(String sessionId, List<SeatToTicket> listOfTickets, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // This constructor takes no method argument; getMethod returns POST, and that is the verb
        // Volley sends.
        super("https://api2.travel-backend.example/api/v3/" + "train/order/seats/", buildRequestObj(sessionId, listOfTickets), listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private static JSONObject buildRequestObj(String sessionId, List<SeatToTicket> listOfTickets) {
        BookTicketsRequest bookTicketsRequest = RequestFactory.getBookTicketsRequest(sessionId, listOfTickets);
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Skip fields whose name contains "id" and fields not exposed for serialization
        gsonBuilder.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                final String fieldName = fieldAttributes.getName();
                // The match is a case-sensitive substring test, so fields named "id" and "width"
                // are both skipped, while "sessionId" is kept because its "Id" has a capital I.
                if (fieldName.contains("id")) {
                    return true;
                }
                // Together with excludeFieldsWithoutExposeAnnotation below, a field is written
                // only if it carries @Expose with serialize true and its name passes the test
                // above.
                final Expose expose = fieldAttributes.getAnnotation(Expose.class);
                return !expose.serialize();
            }

            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                return false;
            }
        });


        Gson gson = gsonBuilder.excludeFieldsWithoutExposeAnnotation().create();

        String bookTicketsRequestJson = gson.toJson(bookTicketsRequest);
        Log.e("TrainJSONRequest", "request json : " + bookTicketsRequestJson);
        try {
            JSONObject jsonObject = new JSONObject(bookTicketsRequestJson);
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
