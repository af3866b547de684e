/*
 * Searches flights with a GET to avia/search. The query string carries the origin and destination
 * codes, the outbound and return dates, and the adult, child and infant counts. getDate turns each
 * epoch-millisecond date into a dd-MM-yyyy string, or into "0" when the value is 0. The request
 * gets one attempt with a 20-minute timeout, and getHeaders supplies the user token and app id at
 * send time.
 */
package org.brirelia.presentation.ui.transport.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.utils.L;

public class AirPlaneJSONRequest extends JsonObjectRequest {

	/**
	 * 1200000 ms is 20 minutes, twenty times the 60000 ms used by the other timed requests here.
	 */
	private static final int MY_SOCKET_TIMEOUT_MS = 1200000;
    /**
     * Shared static formatter with no time zone set, so it uses the device default, and the same
     * millisecond value can fall on different days in different zones.
     */
    private static SimpleDateFormat formatDate = new SimpleDateFormat("dd-MM-yyyy");

	public AirPlaneJSONRequest(long cityFromId, long cityToId, long date, long backDate, int adults, int childrens, int infants,
							   Response.Listener<JSONObject> listener,
							   Response.ErrorListener errorListener) {
		super(Method.GET, "https://api2.travel-backend.example/api/v3/" + "avia/search?"
                + "city_from_code=" + cityFromId
                        + "&city_to_code=" + cityToId
                        + "&date=" + getDate(date)
                        + "&date_back=" + getDate(backDate)
						+ "&adults=" + adults
						+ "&children=" + childrens
						+ "&infants=" + infants,
				"", listener, errorListener);
		setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        L.INSTANCE.e("date: " + date);
        L.INSTANCE.e(getDate(date));
        L.INSTANCE.e(getUrl());
        Log.e("AirPlaneJSONRequest", "https://api2.travel-backend.example/api/v3/" + "avia/search?"
                + "city_from_code=" + cityFromId
                + "&city_to_code=" + cityToId
                + "&date=" + getDate(date)
                + "&date_back=" + getDate(backDate)
                + "&adults=" + adults
                + "&children=" + childrens
                + "&infants=" + infants);
	}

    private static String getDate(long date) {
		// A zero date is sent as the literal "0" instead of being formatted; for example, backDate
		// 0 yields "&date_back=0" in the URL.
		if(date == 0){
			return "0";
		}
        return formatDate.format(new Date(date));
    }

    @Override
	public int getMethod() {
		return Method.GET;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<>();
		headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
		headers.put("APP-ID", String.valueOf(77));
		return headers;
	}
}
