/*
 * Requests payment details for a flight order with a GET to avia/payment/{paymentId}, adding a
 * lang query parameter taken from the user's language preference. The request gets one 60-second
 * attempt and the user token and app id headers. The nested PaymentLink type maps a JSON "url"
 * field onto a Java property.
 */
package org.brirelia.presentation.ui.transport.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;

public class AirPlanePaymentJSONReqest extends JsonObjectRequest {

    private static final int MY_SOCKET_TIMEOUT_MS = 60000;

	public AirPlanePaymentJSONReqest(String paymentId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(	Method.GET,
				"https://api2.travel-backend.example/api/v3/" + "avia/payment/" + paymentId + "?lang=" + getLocale(),
				"", listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    @Override
	public int getMethod() {
		return Method.GET;
	}

	/**
	 * Maps the stored preference "ua" to "uk", the language code for Ukrainian; any other value
	 * passes through unchanged, so "en" stays "en".
	 */
	private static String getLocale() {
        if (AppPreferences.INSTANCE.getUserPrefLanguage().equals("ua")) {
            return "uk";
        }
        return AppPreferences.INSTANCE.getUserPrefLanguage();
    }

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<>();
		headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
		headers.put("APP-ID", String.valueOf(77));
		return headers;
	}

	public class PaymentLink {
		@Expose(serialize = false)
		@SerializedName("url")
		private String paymentLink;

		public String getPaymentLink() {
			return paymentLink;
		}

		public void setPaymentLink(String paymentLink) {
			this.paymentLink = paymentLink;
		}
	}
}
