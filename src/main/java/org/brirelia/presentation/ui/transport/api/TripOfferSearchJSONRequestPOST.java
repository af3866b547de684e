package org.brirelia.presentation.ui.transport.api;

import android.net.Uri;
import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.transport.activities.TransportSearchResultsActivity;

/**
 * One page of the ride-share offers between two places, POSTed without a body. The answer is
 * {"trips": [BlaBlaCarOfferTrip...], "next_page": n}, next_page 0 on the last page.
 */
public class TripOfferSearchJSONRequestPOST extends JsonObjectRequest {

    private static final int MY_SOCKET_TIMEOUT_MS = 60000;
    private static final int PAGE_LIMIT = 40;

    public TripOfferSearchJSONRequestPOST(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * The search URL for page (from 1) of the places and dates in the search screen's extras. Dates
     * are sent as yyyy-MM-dd; a date of 0 (not set) is left out.
     */
    public static String buildURL(Bundle extras, int page) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Uri.Builder builder = Uri.parse("https://api2.travel-backend.example/api/v3/blablacar/trips/").buildUpon()
                .appendQueryParameter("from", extras.getString(TransportSearchResultsActivity.FROM_EXTRA))
                .appendQueryParameter("to", extras.getString(TransportSearchResultsActivity.TO_EXTRA));
        long startDate = extras.getLong(TransportSearchResultsActivity.START_DATE_EXTRA);
        if (startDate > 0) {
            builder.appendQueryParameter("start_date", format.format(new Date(startDate)));
        }
        long endDate = extras.getLong(TransportSearchResultsActivity.END_DATE_EXTRA);
        if (endDate > 0) {
            builder.appendQueryParameter("end_date", format.format(new Date(endDate)));
        }
        return builder.appendQueryParameter("page", String.valueOf(page))
                .appendQueryParameter("limit", String.valueOf(PAGE_LIMIT))
                .build().toString();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        headers.put("APP-ID", String.valueOf(77));
        return headers;
    }
}
