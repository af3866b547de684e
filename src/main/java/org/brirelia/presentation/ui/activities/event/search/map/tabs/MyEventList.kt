/*
 * Shows the signed-in user's own events, or only the ticketed ones when the fragment's arguments
 * ask for that. On start it has a background task load stored events from the local database and,
 * when online, requests pages of 20 from the server. Database results come back through
 * showResultLocal and parsed server pages through showResult. After the first server page arrives,
 * later database results are ignored, so cached rows never replace fresh data. The offset grows by
 * 20 per page, and the scroll listener's loading and last-page flags control paging. Signed-out
 * users see a login prompt instead of the list.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError

import java.sql.SQLException

import org.json.JSONObject
import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.Utils
import org.brirelia.presentation.ui.activities.event.async.query.EventBuffer
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ExecutorServiceUtil
import org.brirelia.presentation.ui.event.EventProxy
import org.brirelia.presentation.ui.event.api.MyEventRequest
import org.brirelia.presentation.ui.event.utils.GetMyEventsFromDbRunnable
import org.brirelia.presentation.ui.event.utils.ParseEventResultRunnable
import org.brirelia.presentation.ui.features.events.entity.TypeOfEventList
import org.brirelia.presentation.ui.features.search.entity.SearchParameters
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.taxi.utility.util.OnlineUtil
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil

class MyEventList : HomeEventListFragment(), ParseEventResultRunnable.ShowResultListener, GetMyEventsFromDbRunnable.OnMainThreadShowMyEventResultListener, View.OnClickListener {

    /**
     * Set by showResult; once true, showResultLocal drops every database result.
     */
    private var alreadyReceiveDataFromServer = false
    /**
     * Read from the arguments; when true, both result paths keep only events whose isTicket is
     * set.
     */
    private var isMyTickets = false

    override var typeOfList: TypeOfEventList = TypeOfEventList.MY

    /**
     * When signed in, the list and progress bar are shown, the cache is loaded, and a download
     * follows if online. Otherwise the need-login text and panel replace the list.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        initDataFromArguments()
        if (AppPreferences.isUserLoggedIn()) {
            isShowingList(true)
            showCashedEvents()
            if (OnlineUtil.isOnline()) {
                downloadEvents()
            }
        } else {
            getLoginTextDesc()?.text = getString(R.string.need_login_text)
            isShowingList(false)
        }
    }

    private fun initDataFromArguments() {
        // The containsKey check leaves the default false when the key is absent.
        if (arguments?.containsKey(KEY_IS_MY_TICKETS) == true) {
            isMyTickets = arguments?.getBoolean(KEY_IS_MY_TICKETS, false) ?: false
        }
    }

    override fun showCashedEvents(): List<Event>? {
        // This fragment is passed as the listener, so the rows loaded on a pool thread reach
        // showResultLocal. The method returns null because the results arrive asynchronously.
        // getHelper()!! throws if no helper is available.
        ExecutorServiceUtil.getCachedThreadPoolService().submit(GetMyEventsFromDbRunnable(this, getHelper()!!))
        return null
    }

    override fun onRefresh() {
        if (!AppPreferences.isUserLoggedIn()) {
            removeRefresh()
            return
        }

        // A pull-to-refresh on a non-empty list only stops the spinner; data is fetched, from the
        // first page, only when the list is empty.
        if (getEventList().isNotEmpty()) {
            getSwipeContainer()!!.setRefreshing(false)
        } else {
            if (OnlineUtil.isOnline()) {
                initList()
                downloadEvents()
            } else {
                showCashedEvents()
            }
        }
    }

    /**
     * Clears the list before fetching. If the event filter is enabled, it returns after that reset
     * and downloads nothing.
     */
    override fun updateEvents() {
        if (!AppPreferences.isUserLoggedIn()) {
            removeRefresh()
            return
        }
        initList()

        if (isVisibleProgressBar()) {
            getSwipeContainer()?.setRefreshing(true)
        }
        if (AppPreferences.isEventFilterEnabled()) {
            return
        }
        downloadEvents()
        Log.v("HomeEventListFragment", "MyEventList send REQUEST ")
    }

    override fun onClick(v: View) {

    }

    override fun transferDataForSearch(data: SearchParameters) {

    }

    override fun cancelSearch() {

    }

    override fun isMyEvent(): Boolean {
        return true
    }

    /**
     * Puts the tapped adapter item on the proxy registered as "event.proxy", then opens the
     * details screen with request code 101.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        (Model.instance().getProxy("event.proxy") as EventProxy).openEvent = getEventsAdapter()?.getItem(position)
        startActivityForResult(Intent(activity, EventDetailsActivity::class.java), 101)
    }

    override fun downloadEvents() {
        if (OnlineUtil.isOnline()) {
            handleRequest()
        } else {
            showCashedEvents()
        }
    }

    private fun handleRequest() {
        // Fetches 20 events starting at the current offset; showResult advances the offset by the
        // same 20.
        val request = MyEventRequest(
            offset,
            20,
            getResponseListener(),
            getErrorListener()
        )

        RequestQueueUtil.addRequest(context, request)
        // Marks a page as in flight so scrolling does not start another request; both the response
        // and error listeners clear it.
        mScrollListener?.isLoading = true
    }

    private fun getResponseListener(): Response.Listener<JSONObject>? {
        return Response.Listener { response ->

            mScrollListener?.isLoading = false

            // Parsing runs on a pool thread. removeRefresh runs right after submitting, before
            // parsing finishes.
            ExecutorServiceUtil.getCachedThreadPoolService().submit(
                ParseEventResultRunnable(
                    this,
                    activity,
                    response,
                    true,
                    false
                )
            )
            removeRefresh()
        }
    }

    override fun errorLoading() {

    }

    override fun getErrorListener(): Response.ErrorListener? {
        // Every error stops loading and the refresh spinner. NoConnectionError is a subclass of
        // Volley's NetworkError, so its branch must come first or its toast would never show. Auth
        // and parse errors wipe the user's events from the adapter and database and show the empty
        // view with null. The other handled errors keep the current list. Error types not named
        // here only get the shared reset.
        return Response.ErrorListener { error: VolleyError? ->
            mScrollListener?.isLoading = false
            setVisibilityProgressBar(false)
            removeRefresh()
            when (error) {
                is NoConnectionError -> {
                    updateEmptyView(getEventList(), false)
                    showLongToast(R.string.err_oops_looks_like_we_are_offline)
                }
                is NetworkError -> {
                    updateEmptyView(getEventList(), false)
                }
                is ServerError -> {
                    updateEmptyView(getEventList(), false)
                }
                is AuthFailureError -> {
                    clearMyEvents()
                    updateEmptyView(null, false)
                }
                is ParseError -> {
                    clearMyEvents()
                    updateEmptyView(null, false)
                }
                is TimeoutError -> {
                    updateEmptyView(getEventList(), false)
                    showLongToast("Oops. Timeout error!")
                }
            }
        }
    }

    private fun clearMyEvents() {
        // Dropping pooled view holders keeps stale item views from being reused after the adapter
        // is cleared.
        requireView().findViewById<RecyclerView>(R.id.listViewEvent).recycledViewPool.clear()
        getEventsAdapter()?.clear(true)
        try {
            // Deletes every stored Event row with is_my true. A SQLException is only printed, and
            // the adapter has already been cleared by then.
            val builder = getHelper()?.getDao(Event::class.java)?.deleteBuilder()
            builder?.where()?.eq("is_my", true)
            builder?.delete()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * true shows the progress bar, list and empty view and hides the need-login panel; false does
     * the reverse.
     */
    private fun isShowingList(state: Boolean) {
        setVisibilityProgressBar(state)
        Utils.setVisibility(requireView().findViewById(R.id.listViewEvent), state, false)
        Utils.setVisibility(getEmptyView(), state, false)
        Utils.setVisibility(getNeedLoginLnr(), !state, true)
    }

    /**
     * Example: offset 0 and a page of 20 give offset 20 with more to load; a page of 7 gives
     * offset 27 and marks the last page. The size check counts the page before ticket filtering,
     * so a full page that is mostly filtered away still allows more loading.
     */
    override fun showResult(events: List<Event>, isFromCache: Boolean) {
        alreadyReceiveDataFromServer = true
        setEventsInList(getEvents(events), isFromCache, true, isMyTickets)
        offset += 20
        // A short page means there is nothing more to load
        if (events.size < 20) {
            mScrollListener?.isLastPage = true
        }
    }

    private fun getEvents(events: List<Event>) = if (isMyTickets) getMyTicketsEvents(events) else events

    /**
     * Ignored once server data has been shown; otherwise it fills the list with the cached rows,
     * ticket-filtered when needed.
     */
    override fun showResultLocal(eventList: List<Event>?, isCachedEvents: Boolean) {
        if (alreadyReceiveDataFromServer) {
            return
        }
        setEventsInList(if (isMyTickets) getMyTicketsEvents(eventList) else eventList, isCachedEvents, true, isMyTickets)
    }

    /**
     * Builds a new list, so a null input gives an empty list.
     */
    private fun getMyTicketsEvents(eventList: List<Event>?): List<Event> {
        val myTicketsEvent = mutableListOf<Event>()
        eventList?.let {
            it.forEach {
                if (it.isTicket) {
                    myTicketsEvent.add(it)
                }
            }
        }
        return myTicketsEvent
    }

    override fun searchEvents(eventBuffer: EventBuffer) {

    }

    override fun showEvents(eventBuffer: EventBuffer) {

    }

    override fun showEvents(events: List<Event>) {

    }

    companion object {
        const val KEY_IS_MY_TICKETS = "key_is_my_tickets"

        /**
         * With no arguments, isMyTickets stays false and every one of the user's events is shown.
         */
        fun newInstance() = MyEventList()

        fun newInstance(bundle: Bundle): MyEventList {
            val myEventList = MyEventList()
            myEventList.arguments = bundle
            return myEventList
        }
    }
}
