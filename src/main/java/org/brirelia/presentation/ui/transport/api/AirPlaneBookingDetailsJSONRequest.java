/*
 * Fetches one flight booking by sending an authenticated GET to avia/booking/{bookingId}, handing
 * the parsed JSON object to the listener or the failure to the error listener.
 */
package org.brirelia.presentation.ui.transport.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.utils.L;

public class AirPlaneBookingDetailsJSONRequest extends JsonObjectRequest {

	private static final int MY_SOCKET_TIMEOUT_MS = 60000;

	public AirPlaneBookingDetailsJSONRequest(String bookingId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(Method.GET,	"https://api2.travel-backend.example/api/v3/" + "avia/booking/" + bookingId,
				"", listener, errorListener);
		// Allows a single attempt: a 60000 ms (60 s) timeout with a retry count of 0, so a slow
		// reply goes straight to the error listener.
		setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        L.INSTANCE.e(getUrl());
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Volley calls this when the request is sent, so the token is read from AppPreferences at
		// send time rather than when the request was built.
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
