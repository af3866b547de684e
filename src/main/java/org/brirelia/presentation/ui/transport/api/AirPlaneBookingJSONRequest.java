/*
 * Creates a flight booking by POSTing to avia/booking a JSON body built from the flight id,
 * session id and passenger list. buildRequestObj runs before the request object exists: it fills
 * an AirPlaneBooking, turns it into JSON with Gson and re-parses that string as a JSONObject.
 * getHeaders adds the user token and app id when Volley sends the request, and the retry policy
 * allows one 60-second attempt.
 */
package org.brirelia.presentation.ui.transport.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.transport.api.entities.AirPlaneBooking;
import org.brirelia.presentation.ui.transport.api.entities.AirplanePassenger;
import org.brirelia.presentation.ui.utils.L;

public class AirPlaneBookingJSONRequest extends JsonObjectRequest {

	private static final int MY_SOCKET_TIMEOUT_MS = 60000;

	public AirPlaneBookingJSONRequest( String flightId, String sessionId, List<AirplanePassenger> passengers,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super( Method.POST, "https://api2.travel-backend.example/api/v3/" + "avia/booking",
				buildRequestObj(flightId, sessionId, passengers), listener, errorListener);
		setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	/**
	 * Static because it is evaluated as an argument to super(...), before any instance method may
	 * be called. Returns null if the Gson output cannot be parsed back into a JSONObject, and that
	 * null becomes the request body.
	 */
	private static JSONObject buildRequestObj(String flightId, String sessionId, List<AirplanePassenger> passengers) {
        L.INSTANCE.e(passengers.toString());
		AirPlaneBooking airplaneBooking = new AirPlaneBooking();
		airplaneBooking.setFlightId(flightId);
		airplaneBooking.setSessionId(sessionId);
		airplaneBooking.setPassenger(passengers);

		// Plain Gson, so every non-transient field of AirPlaneBooking is written under its own
		// name or its @SerializedName name, and null fields are left out.
		Gson gson = new Gson();
		String jsonAirplaneBooking = gson.toJson(airplaneBooking);
        L.INSTANCE.e(jsonAirplaneBooking);
		try {
			JSONObject jsonObject = new JSONObject(jsonAirplaneBooking);
			Log.e("TrainJSONRequest", "request : " + jsonObject.toString());
			return jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
            L.INSTANCE.e("return null");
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
