package org.brirelia.presentation.ui.transport.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;

/**
 * Cancels a flight check-in with DELETE on checkin/avia/{checkinId}. No retry policy is set, so
 * Volley's default timeout and retry count apply here.
 */
public class AirPlaneCheckinCancelRequest extends JsonObjectRequest {
	public AirPlaneCheckinCancelRequest(String checkinId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(Method.DELETE, "https://api2.travel-backend.example/api/v3/" + "checkin/avia/" + checkinId, "", listener, errorListener);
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
		return Method.DELETE;
	}
}
