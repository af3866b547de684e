package org.brirelia.presentation.ui.activities.event.api

import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import java.net.URLEncoder
import org.json.JSONArray
import org.brirelia.presentation.ui.AppPreferences

/**
 * GET of the cities whose name starts with city; the answer is a JSON array of {"id", "city"}.
 */
class AutocompleteJSONRequest(city: String, listener: Response.Listener<JSONArray>, errorListener: Response.ErrorListener) : JsonArrayRequest(makeUrl(city), listener, errorListener) {

    override fun getHeaders(): HashMap<String, String> {
        val headers = HashMap<String, String>().apply {
            put("USER-AUTH", AppPreferences.token)
            put("APP-ID", 77.toString())
        }
        return headers
    }

    companion object {
        private fun makeUrl(city: String): String {
            return "https://api.example/api/v3/city/autocomplete?name=" + URLEncoder.encode(city, "UTF-8")
        }
    }
}
