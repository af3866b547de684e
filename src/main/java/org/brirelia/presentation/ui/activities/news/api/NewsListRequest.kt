/*
 * Fetches the news list as JSON with a Volley GET request. The user token and an app id are sent
 * as headers, and the result or error goes to the supplied listeners.
 */
package org.brirelia.presentation.ui.activities.news.api

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import java.util.HashMap

import org.json.JSONObject
import org.brirelia.presentation.ui.AppPreferences

class NewsListRequest(listener: Response.Listener<JSONObject>,
                      errorListener: Response.ErrorListener) : JsonObjectRequest(Request.Method.GET, "https://backend.example/api/company/get-news?company_id=8669", listener, errorListener) {

    override fun getMethod(): Int = Request.Method.GET

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        // AppPreferences.token must be set before Volley sends this request, because the !! throws
        // when it is null.
        headers["USER-AUTH"] = AppPreferences.token!!
        headers["APP-ID"] = "0"
        return headers
    }
}
