/*
 * Shows a list of the COMPANY_MY kind in the shared home list layout, loading and refreshing it
 * through the base class's presenter. The first page is requested as soon as the view exists.
 * Pull-to-refresh and updateEvents both go to presenter.onRefreshEvents. A tapped row puts its
 * event on the event proxy and opens the details screen.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import org.brirelia.presentation.ui.activities.event.async.query.EventBuffer
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.event.EventProxy
import org.brirelia.presentation.ui.features.events.entity.TypeOfEventList
import org.brirelia.presentation.ui.features.search.entity.SearchParameters
import org.brirelia.presentation.ui.model.Model

/**
 * The home page: the signed-in user's events of the app's company, paged through the presenter.
 */
class MyEventInCompanyFragment : HomeEventListFragment() {

    /**
     * The base's onViewCreated passes this to presenter.initTypeOfList before it starts the
     * presenter.
     */
    override var typeOfList = TypeOfEventList.COMPANY_MY

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after super has set presenter.view and started the presenter, so loadEvents already
        // has a view to report to.
        downloadEvents()
    }

    override fun downloadEvents() {
        presenter.loadEvents()
    }

    override fun showEvents(events: List<Event>) {
        // Results can arrive after the fragment has left its activity; then they are dropped.
        if (!isAdded) {
            return
        }

        updateEmptyViewOnMain(events, showAll = false, isMap = false)
        eventsAdapter!!.setEvents(events)
    }

    override fun onRefresh() {
        presenter.onRefreshEvents()
    }

    override fun showCashedEvents() = getEventList()

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        (Model.instance().getProxy("event.proxy") as EventProxy).openEvent = eventsAdapter!!.getItem(position)
        startActivityForResult(Intent(activity!!, EventDetailsActivity::class.java), 101)
    }

    /**
     * False makes the base's onLoadMore page with presenter.nextPagination rather than
     * downloadEvents.
     */
    override fun isMyEvent() = false

    override fun updateEvents() {
        presenter.onRefreshEvents()
    }

    override fun errorLoading() {
        removeRefresh()
    }

    // Search and event buffers are meant for AllEventList; this list changes only through the presenter.
    override fun transferDataForSearch(data: SearchParameters) {}

    override fun cancelSearch() {}

    override fun showEvents(eventBuffer: EventBuffer) {}

    override fun searchEvents(eventBuffer: EventBuffer) {}

    companion object {

        fun newInstance() = MyEventInCompanyFragment()
    }
}
