package org.brirelia.presentation.ui.model

import android.content.Context
import android.location.Geocoder
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.IOException

/**
 * Looks up the locality at the given coordinates on a background thread and hands it to onResult
 * on the main thread ("" when none is found). A cancelled task never calls onResult.
 */
abstract class RetrieveCityTask(
    private val context: Context,
    private val latitude: Double,
    private val longitude: Double,
) {
    @Volatile
    private var cancelled = false

    abstract fun onResult(result: String)

    fun execute() {
        Thread {
            var city: String? = null
            try {
                city = Geocoder(context).getFromLocation(latitude, longitude, 1)?.firstOrNull()?.locality
            } catch (e: IOException) {
                Log.e("RetrieveCityTask", "execute()", e)
            }
            Handler(Looper.getMainLooper()).post {
                if (!cancelled) onResult(city ?: "")
            }
        }.start()
    }

    fun cancel() {
        cancelled = true
    }
}
