/*
 * Submits a flight check-in by POSTing the Gson form of an AirPlaneCheckin to checkin/avia, with
 * the user token and app id headers. No retry policy is set, so Volley's defaults govern timeout
 * and retries. The nested AirPlaneCheckinId maps a JSON "checkin_id" value onto an int field.
 */
package org.brirelia.presentation.ui.transport.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.transport.api.entities.AirPlaneCheckin;

public class AirPlaneSendJSONRequest extends JsonObjectRequest {

	public AirPlaneSendJSONRequest(AirPlaneCheckin airPlaneCheckin, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(Method.POST, "https://api2.travel-backend.example/api/v3/" + "checkin/avia", buildRequestObj(airPlaneCheckin), listener, errorListener);
	}

	/**
	 * Static so it can run inside the super(...) call. It serializes against the declared
	 * AirPlaneCheckin type, then re-parses the string, and a JSONException leaves null as the
	 * body.
	 */
	private static JSONObject buildRequestObj(AirPlaneCheckin airPlaneCheckin) {

		Gson gson = new Gson();
		String airplaneCheckinJson = gson.toJson(airPlaneCheckin, AirPlaneCheckin.class);
		try {
			JSONObject jsonObject = new JSONObject(airplaneCheckinJson);
			Log.e("RegisterUserRequest", "request : " + jsonObject.toString());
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

	public class AirPlaneCheckinId {
		@Expose(serialize = true)
		@SerializedName("checkin_id")
		private int checkinId;

		public int getCheckinId() {
			return checkinId;
		}

		public void setCheckinId(int checkinId) {
			this.checkinId = checkinId;
		}

		@Override
		public String toString() {
			return "AirPlaneCheckinId [checkinId=" + checkinId + "]";
		}

	}

}
