/*
 * Shows the event that EventProxy holds as openEvent, fetched from Model under the key
 * "event.proxy"; when there is none the activity finishes at once. The date line turns unix
 * seconds into milliseconds. Place, address and description go through showText, which hides any
 * view whose text is blank.
 */
package org.brirelia.presentation.ui.activities.event.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import java.text.DateFormat
import java.util.Date

import org.brirelia.R
import org.brirelia.presentation.ui.event.EventProxy
import org.brirelia.presentation.ui.model.Model

/**
 * The event opened from a list (EventProxy.openEvent): name, dates, place, address and description;
 * the Up arrow closes it.
 */
class EventDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_details)

        val toolbar = findViewById<Toolbar>(R.id.eventDetailsToolbar)!!
        toolbar.setNavigationIcon(R.drawable.ic_arrow_white)
        toolbar.setNavigationOnClickListener { finish() }

        val event = (Model.instance().getProxy("event.proxy") as EventProxy).openEvent
        // Without an event, return keeps the lookups below from dereferencing null.
        if (event == null) {
            finish()
            return
        }
        toolbar.title = event.name
        val format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
        findViewById<TextView>(R.id.eventDetailsName)!!.text = event.name
        // Long seconds times 1000: 1700000000 becomes Date(1700000000000).
        findViewById<TextView>(R.id.eventDetailsDates)!!.text =
            format.format(Date(event.startDate * 1000)) + " - " + format.format(Date(event.endDate * 1000))
        // Null or blank parts are dropped. With where "Hall 2" and city null the row reads "Hall
        // 2"; with both missing the text is "" and showText hides the row.
        showText(R.id.eventDetailsWhere, listOf(event.where, event.city).filter { !it.isNullOrBlank() }.joinToString(", "))
        showText(R.id.eventDetailsAddress, event.address)
        showText(R.id.eventDetailsDescription, event.description)
    }

    /** Blank texts hide their view. */
    private fun showText(id: Int, text: String?) {
        val view = findViewById<TextView>(id)!!
        view.text = text
        view.visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
    }
}
