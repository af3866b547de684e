/*
 * Wraps one private SharedPreferences file in typed properties; each getter reads with a default,
 * and each setter writes asynchronously with apply. Every accessor goes through the lateinit
 * prefs, so any use before init throws UninitializedPropertyAccessException. The @get:JvmName
 * renames of two getters leave the names isUserLoggedIn() and getUserPrefLanguage() free for plain
 * functions that return the same values.
 */
package org.brirelia.presentation.ui

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale

/**
 * The app's stored settings and the signed-in user's credentials. init must run first
 * (App.onCreate does it).
 */
object AppPreferences {

    private const val TOKEN = "token"
    private const val USER_ID = "user_id"
    private const val LANGUAGE = "user_pref_language"
    private const val NOTIFICATION_EVENTS = "notification_events"
    private const val NOTIFICATION_EVENTS_DAYS_BEFORE = "notification_events_days_before"
    private const val NOTIFICATION_EVENTS_HOURS_BEFORE = "notification_events_hours_before"
    private const val NOTIFICATION_MEETINGS = "notification_meetings"
    private const val NOTIFICATION_TRANSPORTS = "notification_transports"
    private const val SHOW_MY_GPS_LOCATION = "show_my_gps_location"
    private const val EVENT_FILTER_ENABLED = "event_filter_enabled"
    private const val CURRENT_LATITUDE = "current_latitude"
    private const val CURRENT_LONGITUDE = "current_longitude"
    private const val CURRENT_CITY = "current_city"
    private const val DEFAULT_CITY_ID = "default_city_id"
    private const val DEFAULT_CITY_NAME = "default_city_name"

    /** Languages the app offers; Ukrainian is stored as "uk". */
    private val LANGUAGES = listOf("en", "ru", "uk", "pl")

    /**
     * Assigned only by init; values live in the file, not in this object.
     */
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
    }

    /** The session token sent as USER-AUTH; empty when nobody is signed in. */
    var token: String
        get() = prefs.getString(TOKEN, "") ?: ""
        set(value) = prefs.edit().putString(TOKEN, value).apply()

    var userId: String
        get() = prefs.getString(USER_ID, "") ?: ""
        set(value) = prefs.edit().putString(USER_ID, value).apply()

    /**
     * Blank rather than empty: a token of only spaces counts as signed out.
     */
    @get:JvmName("isUserLoggedInProperty")
    val isUserLoggedIn: Boolean
        get() = token.isNotBlank()

    fun isUserLoggedIn(): Boolean = isUserLoggedIn

    /** en, ru, uk or pl; by default the device language if offered, else en. */
    @get:JvmName("userPrefLanguageProperty")
    var userPrefLanguage: String
        get() = prefs.getString(LANGUAGE, null)
                ?: Locale.getDefault().language.let { if (it in LANGUAGES) it else "en" }
        set(value) = prefs.edit().putString(LANGUAGE, value).apply()

    /**
     * With nothing stored, each call works the default out again, so a change of device language
     * takes effect; device "de" gives "en", and device "pl" gives "pl".
     */
    fun getUserPrefLanguage(): String = userPrefLanguage

    /**
     * Built from the language code alone; "uk" gives a Locale with no country.
     */
    fun getLocale(): Locale = Locale(userPrefLanguage)

    /**
     * The notification flags default to on; only a stored false turns one off.
     */
    var notificationEventsSwitchState: Boolean
        get() = prefs.getBoolean(NOTIFICATION_EVENTS, true)
        set(value) = prefs.edit().putBoolean(NOTIFICATION_EVENTS, value).apply()

    /**
     * isNotificationEnable ignores this flag and the hours-before flag; only the three switches
     * count.
     */
    var notificationEventsDaysBeforeState: Boolean
        get() = prefs.getBoolean(NOTIFICATION_EVENTS_DAYS_BEFORE, true)
        set(value) = prefs.edit().putBoolean(NOTIFICATION_EVENTS_DAYS_BEFORE, value).apply()

    var notificationEventsHoursBeforeState: Boolean
        get() = prefs.getBoolean(NOTIFICATION_EVENTS_HOURS_BEFORE, true)
        set(value) = prefs.edit().putBoolean(NOTIFICATION_EVENTS_HOURS_BEFORE, value).apply()

    var notificationMeetingsSwitchState: Boolean
        get() = prefs.getBoolean(NOTIFICATION_MEETINGS, true)
        set(value) = prefs.edit().putBoolean(NOTIFICATION_MEETINGS, value).apply()

    var notificationTransportsSwitchState: Boolean
        get() = prefs.getBoolean(NOTIFICATION_TRANSPORTS, true)
        set(value) = prefs.edit().putBoolean(NOTIFICATION_TRANSPORTS, value).apply()

    /**
     * Off by default; MainActivity starts the location service only while this is true.
     */
    var isEnableShowMyGPSLocation: Boolean
        get() = prefs.getBoolean(SHOW_MY_GPS_LOCATION, false)
        set(value) = prefs.edit().putBoolean(SHOW_MY_GPS_LOCATION, value).apply()

    /** Pushes are shown while any notification switch of the settings screen is on. */
    fun isNotificationEnable(): Boolean =
        notificationEventsSwitchState || notificationMeetingsSwitchState || notificationTransportsSwitchState

    /** True while an event filter is applied (no screen of the app sets one yet). */
    fun isEventFilterEnabled(): Boolean = prefs.getBoolean(EVENT_FILTER_ENABLED, false)

    /**
     * Stored as the raw IEEE 754 bits in a Long, because SharedPreferences has no Double type;
     * Double.fromBits on the same key gives back the exact value.
     */
    fun setCurrentLatitude(latitude: Double) =
        prefs.edit().putLong(CURRENT_LATITUDE, latitude.toRawBits()).apply()

    fun setCurrentLongitude(longitude: Double) =
        prefs.edit().putLong(CURRENT_LONGITUDE, longitude.toRawBits()).apply()

    fun setCurrentCity(city: String) = prefs.edit().putString(CURRENT_CITY, city).apply()

    /**
     * Null stores 0, the same as passing 0; toLong truncates a fractional Number, so 3.9 stores 3.
     */
    fun setDefaultCityId(id: Number?) = prefs.edit().putLong(DEFAULT_CITY_ID, id?.toLong() ?: 0L).apply()

    /**
     * For SharedPreferences, putString with null removes the key.
     */
    fun setDefaultCityName(name: String?) = prefs.edit().putString(DEFAULT_CITY_NAME, name).apply()
}
