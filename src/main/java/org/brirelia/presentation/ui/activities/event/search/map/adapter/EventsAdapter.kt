/*
 * Lists events in a RecyclerView and passes row taps to the onItemClick function given at
 * construction, along with the tapped view and its current position; getItem turns that position
 * back into the Event. setEvents and clear replace the whole list, and each is followed by a full
 * redraw except clear(false).
 */
package org.brirelia.presentation.ui.activities.event.search.map.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.DateFormat
import java.util.Date

import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event

/**
 * Rows of events: name, dates, place. A row tap calls onItemClick with the row view and its
 * position.
 */
class EventsAdapter(private val onItemClick: (View, Int) -> Unit) : RecyclerView.Adapter<EventsAdapter.EventHolder>() {

    private var items: List<Event> = ArrayList()
    /**
     * A single medium date formatter, made once in the default locale when the adapter is created
     * and shared by all rows.
     */
    private val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)

    /** Shows the given list itself (not a copy). */
    fun setEvents(events: List<Event>) {
        items = events
        notifyDataSetChanged()
    }

    fun getEvents(): List<Event> = items

    fun getItem(position: Int): Event = items[position]

    /**
     * clear(false) only swaps the list; the RecyclerView learns of it at the next notify, for
     * example from setEvents.
     */
    fun clear(notify: Boolean) {
        items = ArrayList()
        if (notify) {
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        EventHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_event, parent, false))

    override fun onBindViewHolder(holder: EventHolder, position: Int) {
        val event = items[position]
        holder.name.text = event.name
        holder.dates.text = dateFormat.format(Date(event.startDate * 1000)) + " - " + dateFormat.format(Date(event.endDate * 1000))
        holder.place.text = listOf(event.where, event.city).filter { !it.isNullOrBlank() }.joinToString(", ")
        // The position is read at tap time and skipped when it is NO_POSITION, as happens while a
        // row is being removed or the data waits for a layout pass.
        holder.itemView.setOnClickListener { view ->
            if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                onItemClick(view, holder.bindingAdapterPosition)
            }
        }
    }

    class EventHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.eventName)!!
        val dates: TextView = view.findViewById<TextView>(R.id.eventDates)!!
        val place: TextView = view.findViewById<TextView>(R.id.eventPlace)!!
    }
}
