/*
 * Adapts Volley's JsonArrayRequest so array fetches carry session headers and a fixed timeout; the
 * body and listeners pass to the superclass unchanged.
 */
package org.brirelia.presentation.ui.core.api

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import org.json.JSONArray
import org.brirelia.presentation.ui.AppPreferences

/**
 * GET for a JSON array with the auth token and app id headers; one 20-second attempt.
 */
class JSONArrayRequest(url: String, body: JSONArray?, listener: Response.Listener<JSONArray>, errorListener: Response.ErrorListener?) :
    JsonArrayRequest(Request.Method.GET, url, body, listener, errorListener) {

    /**
     * The map is built anew on each call, so the token is whatever AppPreferences holds when
     * Volley sends the request.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> =
        hashMapOf("USER-AUTH" to AppPreferences.token, "APP-ID" to 77.toString())

    init {
        // With zero retries a timeout goes straight to the error listener, and the backoff
        // multiplier has no effect.
        retryPolicy = DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }
}
