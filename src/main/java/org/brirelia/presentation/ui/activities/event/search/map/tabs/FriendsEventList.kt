/*
 * Shows, as a tab, only the events that at least one friend has: showEvents(List) filters the
 * incoming list and hands the rest to the adapter and the empty-state logic. Its own loading,
 * search, refresh, error and buffer callbacks are empty, so the list fills only through
 * showEvents(List). initView switches between the list and a login panel by login state, and a tap
 * stores the event in the model's event proxy before opening the details screen.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import java.util.Collections

import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.event.async.query.EventBuffer
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.event.EventProxy
import org.brirelia.presentation.ui.features.events.entity.TypeOfEventList
import org.brirelia.presentation.ui.features.search.entity.SearchParameters
import org.brirelia.presentation.ui.model.Model

class FriendsEventList : HomeEventListFragment() {

    override var typeOfList = TypeOfEventList.FRIENDS

    override fun onCreate(savedInstanceState: Bundle?) {
        initScope()
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // downloadEvents is empty here, so this call starts no load.
        downloadEvents()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Logged-in users see the list, empty view and progress bar; others see only the login
        // panel.
        if (AppPreferences.isUserLoggedIn) {
            showList(true)
            loginTextDesc!!.text = getString(R.string.need_login_text2_facebook)
        } else {
            showList(false)
        }
    }

    override fun transferDataForSearch(data: SearchParameters) {}

    override fun cancelSearch() {}

    override fun showEvents(eventBuffer: EventBuffer) {}

    override fun showEvents(events: List<Event>) {
        if (!isAdded) {
            return
        }

        val eventsFilter = ArrayList<Event>()
        // Keeps events with a positive friendsCount: counts 0, 2 and 5 leave two events, and an
        // empty or all-zero input passes an empty list on.
        for (event in events) {
            if (event.friendsCount > 0) {
                eventsFilter.add(event)
            }
        }

        updateEmptyViewOnMain(eventsFilter, showAll = false, isMap = false)
        eventsAdapter!!.setEvents(
                Collections.synchronizedList(eventsFilter)
        )
    }

    override fun showCashedEvents() = getEventList()

    protected override fun downloadEvents() {}

    override fun searchEvents(eventBuffer: EventBuffer) {}

    override fun onRefresh() {}

    override fun errorLoading() {}

    override fun updateEvents() {}

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        (Model.instance().getProxy("event.proxy") as EventProxy).openEvent = eventsAdapter!!.getItem(position)
        // The event travels only through openEvent set above; the result comes back under request
        // code 101.
        val intent = Intent(context, EventDetailsActivity::class.java)
        startActivityForResult(intent, 101)
    }

    override fun isMyEvent() = false

    private fun showList(isShowList: Boolean) {
        // The list view is looked up with a null check, so a layout without it still works;
        // emptyView, progressBar and needLoginLnr must exist or this throws.
        if (!isShowList) {
            if (view.findViewById<View>(R.id.listViewEvent) != null) {
                view.findViewById<View>(R.id.listViewEvent).visibility = View.GONE
            }
            emptyView!!.visibility = View.GONE
            view.findViewById<View>(R.id.progressBar).visibility = View.GONE

            needLoginLnr!!.visibility = View.VISIBLE
        } else {
            if (view.findViewById<View>(R.id.listViewEvent) != null)
                view.findViewById<View>(R.id.listViewEvent).visibility = View.VISIBLE
            emptyView!!.visibility = View.VISIBLE
            view.findViewById<View>(R.id.progressBar).visibility = View.VISIBLE

            needLoginLnr!!.visibility = View.GONE
        }
    }

    companion object {

        fun newInstance() = FriendsEventList()

        /**
         * Sets the arguments on the new instance before it is added anywhere.
         */
        fun newInstance(bundle: Bundle): FriendsEventList {
            val list = FriendsEventList()
            list.arguments = bundle
            return list
        }

    }
}
