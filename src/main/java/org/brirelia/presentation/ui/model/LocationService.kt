/*
 * A bound Android service that starts tracking location when it is created and turns each fix into
 * stored coordinates, a geocoded city name and a default city fetched over the network. Control
 * flows from onCreate to requestLocation, which registers every enabled provider and replays each
 * provider's last known fix. Both cached and live fixes go through onLocationReceived, then
 * loadCities, then a RetrieveCityTask whose onResult geocodes the city and triggers the
 * autocomplete request. Results are saved to AppPreferences and posted on the EventBus. Cached
 * fixes never end tracking, but the first live fix that yields a city name removes the updates and
 * stops the service.
 */
package org.brirelia.presentation.ui.model

import android.Manifest
import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import androidx.core.content.ContextCompat
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.google.gson.reflect.TypeToken
import de.greenrobot.event.EventBus
import java.io.IOException
import java.util.Locale
import org.json.JSONArray
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.event.api.AutocompleteJSONRequest
import org.brirelia.presentation.ui.activities.event.fragment.entity.City
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.CityNameEvent
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.ErrorEnableLocationEvent
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.LocationEvent
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.PermissionRequestEvent
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.brirelia.presentation.ui.utils.GsonUtils

class LocationService : Service(), LocationListener {

    /**
     * Returned from onBind, so bound clients can call getService and reach this instance directly.
     */
    private val mBinder = LocationBinder()
    private var locationManager: LocationManager? = null
    private var mContext: Context? = null

    /**
     * Holds only the newest city lookup, because loadCities cancels the previous task before
     * replacing it.
     */
    private var retrieveCityTask: RetrieveCityTask? = null

    companion object {
        internal val TAG = LocationService::class.java.name
        /**
         * Converted to Float when it is passed to requestLocationUpdates.
         */
        private val MIN_DISTANCE_CHANGE_FOR_UPDATES: Long = 10 // Meters

        /**
         * 1000 * 60 = 60000 ms between updates.
         */
        private val MIN_TIME_BW_UPDATES = (1000 * 60).toLong() // 1 minute
        /**
         * Volley retry policy: a 30000 ms initial timeout and 3 retries, using the default backoff
         * multiplier.
         */
        private const val CUSTOM_TIMEOUT_MS = 30000
        private const val RETRIES = 3
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "[onCreate] service started")
        mContext = applicationContext
        // mContext must be set first, because requestLocation dereferences it with !!.
        requestLocation()
    }

    override fun onDestroy() {
        // Unregisters this listener from every provider it was registered with, so no callbacks
        // arrive after the service is destroyed.
        locationManager?.removeUpdates(this)
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        return mBinder
    }

    override fun onLocationChanged(location: Location) {
        Log.e(TAG, "[onLocationChanged] location - " + location.latitude + " : " + location.longitude)
        // Live updates pass true, so a fix that produces a city name also stops tracking.
        onLocationReceived(location, true)
    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
    }

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}

    inner class LocationBinder : Binder() {
        fun getService(): LocationService {
            return this@LocationService
        }
    }

    /**
     * The fine-location permission is checked at runtime inside the method before any updates are
     * requested.
     */
    @SuppressLint("MissingPermission")
    private fun requestLocation() {
        locationManager = mContext!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Get GPS flag
        val isGPSEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
        // Get Network flag
        val isNetworkEnabled = locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // Get Passive flag
        val isPassiveEnabled = locationManager!!.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)
        // With no provider enabled, only the error event is posted and no listener is registered.
        if (!isGPSEnabled && !isNetworkEnabled && !isPassiveEnabled) {
            EventBus.getDefault().post(ErrorEnableLocationEvent())
        } else {
            val checkResult = ContextCompat.checkSelfPermission(this@LocationService,
                    Manifest.permission.ACCESS_FINE_LOCATION)
            // Without the permission, a request event is posted and the method returns before
            // registering anything, and nothing in this class calls it again.
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                EventBus.getDefault().post(PermissionRequestEvent(Manifest.permission.ACCESS_FINE_LOCATION))
                return
            }
            // Each enabled provider is registered on its own, so up to three providers can feed
            // onLocationChanged. The cached fix is posted as a LocationEvent even when it is null,
            // while onLocationReceived ignores null, and false keeps cached fixes from ending
            // tracking.
            if (isNetworkEnabled) {
                locationManager!!.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(), this)
                Log.d("Network", "Network")
                if (locationManager != null) {
                    val location = locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                    EventBus.getDefault().post(LocationEvent(location))
                    onLocationReceived(location, false)
                }
            }
            // If GPS enabled, get latitude/longitude using GPS Services
            if (isGPSEnabled) {
                locationManager!!.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(), this)
                Log.d("GPS Enabled", "GPS Enabled")
                if (locationManager != null) {
                    val location = locationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    EventBus.getDefault().post(LocationEvent(location))
                    onLocationReceived(location, false)
                }
            }
            if (isPassiveEnabled) {
                locationManager!!.requestLocationUpdates(
                        LocationManager.PASSIVE_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(), this)
                Log.d("Network", "Network")
                if (locationManager != null) {
                    val location = locationManager!!.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
                    EventBus.getDefault().post(LocationEvent(location))
                    onLocationReceived(location, false)
                }
            }
        }
    }

    private fun onLocationReceived(location: Location?, stopTracking: Boolean) {
        // A null fix is dropped here, which happens when a provider has no last known location.
        if (location == null) {
            return
        }
        Log.e(TAG, "[onLocationReceived] location - $location")
        val latitude = location.latitude
        val longitude = location.longitude
        // A coordinate of exactly 0.0 counts as invalid, so a fix at (0.0, 30.5) is neither stored
        // nor geocoded.
        if (latitude != 0.0 && longitude != 0.0) {
            AppPreferences.setCurrentLatitude(latitude)
            AppPreferences.setCurrentLongitude(longitude)
            loadCities(latitude, longitude, stopTracking)
        }
    }

    private fun loadCities(latitude: Double, longitude: Double, stopTracking: Boolean) {
        // Cancelling first means only the lookup for the most recent coordinates can deliver a
        // result.
        if (retrieveCityTask != null) {
            retrieveCityTask!!.cancel()
        }
        retrieveCityTask = initRetrieveCityTask(latitude, longitude, stopTracking)
        retrieveCityTask?.execute()
    }

    private fun initRetrieveCityTask(latitude: Double, longitude: Double, stopTracking: Boolean): RetrieveCityTask? {
        // Returning null leaves retrieveCityTask null, and loadCities then skips execute through
        // ?.
        if (applicationContext == null) {
            return null
        }
        return object : RetrieveCityTask(applicationContext, latitude, longitude) {
            /**
             * The result string is not used; the city is geocoded again from the captured
             * coordinates. Only a non-null name is stored and posted, and tracking stops only in
             * that case.
             */
            override fun onResult(result: String) {
                val cityName = getCurrentCity(latitude, longitude)
                if (cityName != null) {
                    AppPreferences.setCurrentCity(cityName)
                    EventBus.getDefault().post(CityNameEvent(cityName))
                    if (stopTracking) {
                        this@LocationService.stopTracking()
                    }
                }
            }
        }
    }

    private fun stopTracking() {
        Log.e(TAG, "[onLocationReceived] stopping service...")
        // The permission is checked again; if it has been revoked, a request event is posted and
        // the service keeps running with its updates still registered.
        val checkResult = ContextCompat.checkSelfPermission(this@LocationService,
                Manifest.permission.ACCESS_FINE_LOCATION)
        if (checkResult != PackageManager.PERMISSION_GRANTED) {
            EventBus.getDefault().post(PermissionRequestEvent(Manifest.permission.ACCESS_FINE_LOCATION))
            return
        }
        if (locationManager != null) {
            locationManager!!.removeUpdates(this@LocationService)
        }
        stopSelf()
    }

    private fun getCurrentCity(latitude: Double, longitude: Double): String? {
        var cityName: String? = null
        // The geocoder's language follows the user's preferred language, mapped by getLocale.
        val geocoder = Geocoder(baseContext, getLocale(AppPreferences.getUserPrefLanguage()))
        try {
            // An IOException or a null answer (no match, no backend) from the geocoder leaves
            // cityName null. A non-null but empty locality is still returned, but the default-city
            // request is sent only for a non-empty one.
            val addresses = geocoder.getFromLocation(latitude, longitude, 1)
            if (!addresses.isNullOrEmpty()) {
                // Only the first address is read, since the lookup asks for at most one result.
                cityName = addresses[0].locality
                if (cityName != null && !cityName.isEmpty()) {
                    requestDefaultCity(cityName)
                    Log.d(TAG, "getCurrentCity: cityName: $cityName")
                }
            }
        } catch (e: IOException) {
            Log.e(TAG, "getCurrentCity()", e)

        }

        return cityName
    }

    /**
     * Runs asynchronously, and its answer reaches onSuccessResponse separately from the city name
     * that getCurrentCity returns.
     */
    private fun requestDefaultCity(cityName: String) {
        val city = getCleanCityName(cityName)
        // Sent on the app-wide request queue.
        val requestQueue = RequestQueueUtil.getQueue(this)
        val request = AutocompleteJSONRequest(city, Response.Listener { response -> onSuccessResponse(response) }, errorListener)
        setRequestPolicy(request)
        requestQueue.add(request)
    }

    private fun onSuccessResponse(response: JSONArray) {
        // The JSON array is parsed into City objects. Only the first entry's id and name are
        // saved, and an empty array leaves the preferences unchanged.
        val result: MutableList<City> = GsonUtils.getGson().fromJson(response.toString(),
                object : TypeToken<MutableList<City>>() {}.type)
        if (result.isEmpty()) return
        val city: City = result[0]
        AppPreferences.setDefaultCityId(city.id)
        AppPreferences.setDefaultCityName(city.city)
    }

    /**
     * A new listener is built on each access. Failures are only logged, so the default-city
     * preferences keep their earlier values.
     */
    private val errorListener: Response.ErrorListener
        get() = Response.ErrorListener { error -> Log.e(TAG, "requestDefaultCity()", error) }

    private fun setRequestPolicy(request: AutocompleteJSONRequest) {
        request.retryPolicy = DefaultRetryPolicy(CUSTOM_TIMEOUT_MS, RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }

    /**
     * Apostrophes are removed first and hyphens then become spaces, so "Val-d'Or" becomes
     * "Val-dOr" and then "Val dOr".
     */
    private fun getCleanCityName(cityName: String): String {
        var cleanName = cityName
        if (cleanName.contains("'")) {
            cleanName = cleanName.replace("'", "")
        }
        if (cleanName.contains("-")) {
            cleanName = cleanName.replace("-", " ")
        }
        return cleanName
    }

    private fun getLocale(localeName: String?): Locale {
        // "en" maps to en_US, "ua" to uk_UA, any other code such as "de" to de_DE, and null to the
        // device default. The country part is upper-cased using the default locale's rules.
        return if (localeName != null) when (localeName) {
            "en" -> {
                Locale(localeName, "US")
            }
            "ua" -> {
                Locale("uk", localeName.toUpperCase(Locale.getDefault()))
            }
            else -> {
                Locale(localeName, localeName.toUpperCase(Locale.getDefault()))
            }
        } else {
            Locale.getDefault()
        }
    }
}
