package org.brirelia.presentation.ui.event.utils

import android.os.Handler
import android.os.Looper

import androidx.fragment.app.FragmentActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.j256.ormlite.android.apptools.OpenHelperManager

import java.sql.SQLException

import org.json.JSONObject

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.db.DatabaseHelper

/**
 * Parses a my-events answer, {"events": [Event...]} with the Event field names as keys, off the
 * main thread. The user's events (isMyEvents) are marked is_my and cached under their event id
 * (needs the activity for the database); the events then reach the listener on the main thread.
 */
class ParseEventResultRunnable(
    private val listener: ShowResultListener,
    private val activity: FragmentActivity?,
    private val response: JSONObject,
    private val isMyEvents: Boolean,
    private val isFromCache: Boolean
) : Runnable {

    interface ShowResultListener {
        fun showResult(events: List<Event>, isFromCache: Boolean)
    }

    override fun run() {
        val array = response.optJSONArray("events")
        val events: List<Event> = if (array == null) emptyList()
            else Gson().fromJson(array.toString(), object : TypeToken<List<Event>>() {}.type)
        events.forEach {
            it.id = it.eventId
            it.my = it.my || isMyEvents
        }
        if (isMyEvents && activity != null) {
            val helper = OpenHelperManager.getHelper(activity, DatabaseHelper::class.java)
            try {
                val dao = helper.getDao(Event::class.java)
                events.forEach { dao.createOrUpdate(it) }
            } catch (e: SQLException) {
                e.printStackTrace()
            } finally {
                OpenHelperManager.releaseHelper()
            }
        }
        Handler(Looper.getMainLooper()).post { listener.showResult(events, isFromCache) }
    }
}
