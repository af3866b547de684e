/*
 * Shows the full event list as a tab: loading, searching, cancelling and refreshing go to the
 * presenter, and results come back through showEvents(List), which updates the empty state and the
 * adapter. The EventBuffer callbacks and errorLoading do nothing here. A tapped event is put into
 * the model's event proxy before the details screen opens.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ProgressBar

import java.util.Collections

import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.async.query.EventBuffer
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.event.EventProxy
import org.brirelia.presentation.ui.features.events.entity.TypeOfEventList
import org.brirelia.presentation.ui.features.search.entity.SearchParameters
import org.brirelia.presentation.ui.model.Model

class AllEventList : HomeEventListFragment() {

    override var typeOfList = TypeOfEventList.ALL

    override fun onCreate(savedInstanceState: Bundle?) {
        initScope()
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loading starts only after super.onViewCreated has run.
        downloadEvents()
    }

    override fun downloadEvents() {
        presenter.loadEvents()
    }

    override fun transferDataForSearch(data: SearchParameters) {
        presenter.searchEvents(data)
    }

    override fun cancelSearch() {
        presenter.cancelSearch()
    }

    override fun showEvents(events: List<Event>) {
        // Results that arrive after the fragment is detached are dropped here.
        if (!isAdded) {
            return
        }

        updateEmptyViewOnMain(events, showAll = false, isMap = false)
        eventsAdapter!!.setEvents(
                Collections.synchronizedList(events)
        )
    }

    override fun showEvents(eventBuffer: EventBuffer) {}

    override fun searchEvents(eventBuffer: EventBuffer) {}

    override fun onRefresh() {
        presenter.onRefreshEvents()
    }

    override fun showCashedEvents() = getEventList()

    override fun updateEvents() {
        // The swipe spinner is switched on only while attached, not already spinning and with the
        // full progress bar gone, so this method never shows it beside that progress bar.
        if (isAdded && !swipeContainer!!.isRefreshing && view.findViewById<ProgressBar>(R.id.progressBar)!!.visibility == View.GONE) {
            swipeContainer!!.isRefreshing = true
        }
    }

    override fun errorLoading() {}

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        (Model.instance().getProxy("event.proxy") as EventProxy).openEvent = eventsAdapter!!.getItem(position)
        // The intent carries no extras; the chosen event is passed only through openEvent set
        // above, and the result comes back under request code 101.
        val intent = Intent(activity!!, EventDetailsActivity::class.java)
        startActivityForResult(intent, 101)
    }

    override fun isMyEvent() = false

    companion object {

        fun newInstance() = AllEventList()
    }
}
