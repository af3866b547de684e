/*
 * Static helpers callable from Java: a connectivity check, starting and stopping LocationService,
 * a fire-and-forget Volley POST of the push token, and a three-way visibility setter. They take
 * the application context from App.instance, so App.onCreate must have run first.
 */
package org.brirelia.presentation.ui

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

import org.brirelia.App
import org.brirelia.presentation.ui.model.LocationService
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.brirelia.presentation.ui.utils.L

object Utils {

    private const val FCM_TOKEN_URL = "https://api.example/api/v3/profile/fcm-token"

    @JvmStatic
    fun isOnline(): Boolean {
        val manager = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A missing active network and a present but unconnected one both give false.
        return manager.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun startLocationService(context: Context) {
        context.startService(Intent(context, LocationService::class.java))
    }

    @JvmStatic
    fun stopLocationService() {
        App.instance.stopService(Intent(App.instance, LocationService::class.java))
    }

    /**
     * Registers the device's push token with the backend, as {"token": token} with the auth headers.
     */
    @JvmStatic
    fun sendRegTokenFCM(token: String) {
        val request = object : JsonObjectRequest(Request.Method.POST, FCM_TOKEN_URL, JSONObject().put("token", token),
                Response.Listener<JSONObject> { L.d("FCM token sent") },
                Response.ErrorListener { L.e("FCM token not sent: ${it.message}") }) {
            // Replaces Volley's default headers; the token is read when the request is sent.
            override fun getHeaders(): MutableMap<String, String> =
                    hashMapOf("USER-AUTH" to AppPreferences.token, "APP-ID" to "77")
        }
        // The outcome reaches only the logging listeners above; the caller gets no success or
        // failure signal.
        RequestQueueUtil.addRequest(App.instance, request)
    }

    /**
     * Shows [view] when [visible]; otherwise hides it as INVISIBLE (keeps its space) when
     * [invisible], else as GONE.
     */
    @JvmStatic
    fun setVisibility(view: View?, visible: Boolean, invisible: Boolean) {
        // visible wins over invisible, so (true, true) shows the view; a null view is skipped.
        view?.visibility = when {
            visible -> View.VISIBLE
            invisible -> View.INVISIBLE
            else -> View.GONE
        }
    }
}
