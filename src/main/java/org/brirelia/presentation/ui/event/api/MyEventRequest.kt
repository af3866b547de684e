/*
 * Builds a GET request for the user's own events, with offset and limit for paging and the
 * preferred language from AppPreferences. It sends the same USER-AUTH and APP-ID headers as the
 * shared request class and allows one attempt of up to 60 seconds. It extends Volley's toolbox
 * JsonObjectRequest directly rather than the local base class.
 */
package org.brirelia.presentation.ui.event.api

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject
import org.brirelia.presentation.ui.AppPreferences

/**
 * makeUrl runs inside the superclass constructor call, so the URL is fixed at creation. For
 * example, offset 20 and limit 10 end the URL with &is_my=1&limit=10&offset=20.
 */
class MyEventRequest(offset: Int, limit: Int, listener: Response.Listener<JSONObject>?, errorListener: Response.ErrorListener?) : JsonObjectRequest(makeUrl(offset, limit), listener, errorListener) {

    override fun getHeaders(): HashMap<String, String> {
        return HashMap<String, String>().apply {
            put("USER-AUTH", AppPreferences.token)
            put("APP-ID", "77")
        }
    }

    override fun getMethod(): Int {
        return Request.Method.GET
    }

    override fun getTag(): Any {
        // A fixed tag lets callers cancel every pending request of this kind through the queue's
        // cancelAll(tag).
        return "EventsFragment.MyEventRequest"
    }

    companion object {
        private fun makeUrl(offset: Int, limit: Int): String {
            // lang goes first because it opens the query string with '?'. The other parameters
            // follow it with '&'.
            val lang = "?lang=" + AppPreferences.userPrefLanguage
            return "https://api.example/api/events$lang" +
                    "&is_my=1&limit=$limit&offset=$offset"
        }

        private const val MY_SOCKET_TIMEOUT_MS = 60000
    }

    init {
        // no retries: a single attempt with the long timeout
        retryPolicy = DefaultRetryPolicy(
            MY_SOCKET_TIMEOUT_MS,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }
}
