/*
 * Base Volley GET request for JSON objects that sends the stored user token and a fixed APP-ID
 * header on every call, and makes a single attempt with a 20-second socket timeout.
 */
package org.brirelia.presentation.ui.core.api

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import org.json.JSONObject
import org.brirelia.presentation.ui.AppPreferences

open class JsonObjectRequest(url: String, listener: Response.Listener<JSONObject?>, errorListener: Response.ErrorListener) : com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET, url, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getHeaders(): HashMap<String, String> {
        // A new map is built on each call, so the token is read from AppPreferences whenever
        // headers are requested, not when the request is created.
        return HashMap<String, String>().apply {
            put("USER-AUTH", AppPreferences.token)
            put("APP-ID", "77")
        }
    }

    companion object {
        /**
         * 20000 ms, or 20 s, which is handed to the retry policy in init.
         */
        private const val MY_SOCKET_TIMEOUT_MS = 20000
    }

    init {
        // no retries: a single attempt with the long timeout
        retryPolicy = DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }
}
