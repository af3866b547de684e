package org.brirelia.presentation.ui.event.utils

import android.os.Handler
import android.os.Looper

import java.sql.SQLException

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.db.DatabaseHelper

/**
 * Reads the cached events of the user (is_my = true) off the main thread and hands them to the
 * listener on the main thread; null when the read fails.
 */
class GetMyEventsFromDbRunnable(
    private val listener: OnMainThreadShowMyEventResultListener,
    private val helper: DatabaseHelper
) : Runnable {

    interface OnMainThreadShowMyEventResultListener {
        fun showResultLocal(eventList: List<Event>?, isCachedEvents: Boolean)
    }

    override fun run() {
        val events: List<Event>? = try {
            helper.getDao(Event::class.java).queryBuilder().orderBy("startDate", true).where().eq("is_my", true).query()
        } catch (e: SQLException) {
            e.printStackTrace()
            null
        }
        Handler(Looper.getMainLooper()).post { listener.showResultLocal(events, true) }
    }
}
