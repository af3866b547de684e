package org.brirelia.presentation.ui.activities.event.search.map.tabs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.Response
import com.j256.ormlite.android.apptools.OpenHelperManager

import org.koin.android.ext.android.inject

import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.EndlessRecyclerOnScrollListener
import org.brirelia.presentation.ui.activities.event.search.map.adapter.EventsAdapter
import org.brirelia.presentation.ui.common.ActionBarMode
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.features.events.EventsPresenter
import org.brirelia.presentation.ui.features.events.EventsView
import org.brirelia.presentation.ui.features.events.entity.TypeOfEventList

/**
 * Base of the home event lists: a RecyclerView of events with pull-to-refresh, a progress bar, an
 * empty view and a "need login" panel. Lists of the presenter kind page through EventsPresenter;
 * MyEventList pages itself by offset. Scrolling near the end of 20+ rows loads the next page.
 */
abstract class HomeEventListFragment : Fragment(), IEventViewer, EventsView,
    SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    abstract var typeOfList: TypeOfEventList

    protected val presenter: EventsPresenter by inject()

    // Each view member is both a field (property form) and a getX() function (getter form).
    @JvmField
    protected var eventsAdapter: EventsAdapter? = null
    @JvmField
    protected var swipeContainer: SwipeRefreshLayout? = null
    @JvmField
    protected var loginTextDesc: TextView? = null
    @JvmField
    protected var emptyView: View? = null
    @JvmField
    protected var needLoginLnr: View? = null

    fun getEventsAdapter(): EventsAdapter? = eventsAdapter

    fun getSwipeContainer(): SwipeRefreshLayout? = swipeContainer

    fun getLoginTextDesc(): TextView? = loginTextDesc

    fun getEmptyView(): View? = emptyView

    fun getNeedLoginLnr(): View? = needLoginLnr

    /** Offset of the next page for lists that page themselves (MyEventList). */
    protected var offset = 0

    protected var mScrollListener: EndlessRecyclerOnScrollListener? = null

    private var progressBar: ProgressBar? = null
    private var loadMoreProgress: View? = null
    private var helper: DatabaseHelper? = null

    abstract fun showCashedEvents(): List<Event>?

    protected abstract fun downloadEvents()

    abstract fun isMyEvent(): Boolean

    /** The presenter comes from Koin's root scope, so there is no scope to open. */
    protected fun initScope() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_home_event_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The rows live in a RecyclerView; onItemClick still gets an AdapterView as its parent.
        val clickParent = ListView(view.context)
        eventsAdapter = EventsAdapter { row, position -> onItemClick(clickParent, row, position, position.toLong()) }
        swipeContainer = view.findViewById(R.id.swipeContainer)
        swipeContainer?.setOnRefreshListener(this)
        emptyView = view.findViewById(R.id.eventsEmptyView)
        needLoginLnr = view.findViewById(R.id.needLoginLayout)
        loginTextDesc = view.findViewById(R.id.needLoginText)
        progressBar = view.findViewById(R.id.progressBar)
        loadMoreProgress = view.findViewById(R.id.loadMoreProgress)
        mScrollListener = object : EndlessRecyclerOnScrollListener() {
            override fun showUpdateProgress(isVisible: Boolean) {
                loadMoreProgress?.visibility = if (isVisible) View.VISIBLE else View.GONE
            }

            override fun onLoadMore() {
                if (isMyEvent()) downloadEvents() else presenter.nextPagination()
            }
        }
        val list = view.findViewById<RecyclerView>(R.id.listViewEvent)!!
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = eventsAdapter
        list.addOnScrollListener(mScrollListener!!)

        presenter.view = this
        presenter.initTypeOfList(typeOfList)
        presenter.onStart()
        initView(savedInstanceState)
    }

    /** Runs once the views are bound, before the subclass's own onViewCreated work. */
    protected open fun initView(savedInstanceState: Bundle?) {
    }

    override fun onDestroy() {
        presenter.onStop()
        if (helper != null) {
            OpenHelperManager.releaseHelper()
            helper = null
        }
        super.onDestroy()
    }

    fun getEventList(): List<Event> = eventsAdapter?.getEvents() ?: emptyList()

    fun getHelper(): DatabaseHelper? {
        if (helper == null) {
            helper = context?.let { OpenHelperManager.getHelper(it, DatabaseHelper::class.java) }
        }
        return helper
    }

    /**
     * Shows a page: the cache and the first server page (offset 0) replace the list, later pages
     * are appended. The empty text names what is missing: tickets, the user's events or events.
     */
    fun setEventsInList(events: List<Event>?, isFromCache: Boolean, isMyEvents: Boolean, isMyTickets: Boolean) {
        val list = ArrayList<Event>()
        if (!isFromCache && offset > 0) {
            list.addAll(getEventList())
        }
        events?.let { list.addAll(it) }
        eventsAdapter?.setEvents(list)
        (emptyView as? TextView)?.setText(
            when {
                isMyTickets -> R.string.events_no_tickets
                isMyEvents -> R.string.events_no_my_events
                else -> R.string.events_empty
            }
        )
        updateEmptyView(list, false)
        setVisibilityProgressBar(false)
        removeRefresh()
    }

    /** The empty view shows for an empty list, unless the list stays on screen anyway (isListKept). */
    fun updateEmptyView(events: List<Event>?, isListKept: Boolean) {
        emptyView?.visibility = if (events.isNullOrEmpty() && !isListKept) View.VISIBLE else View.GONE
    }

    /** updateEmptyView on the main thread; showAll or isMap keep the list on screen without an empty view. */
    fun updateEmptyViewOnMain(events: List<Event>?, showAll: Boolean, isMap: Boolean) {
        activity?.runOnUiThread { updateEmptyView(events, showAll || isMap) }
    }

    fun removeRefresh() {
        swipeContainer?.isRefreshing = false
        loadMoreProgress?.visibility = View.GONE
    }

    fun isVisibleProgressBar(): Boolean = progressBar?.visibility == View.VISIBLE

    fun setVisibilityProgressBar(isVisible: Boolean) {
        progressBar?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /** Empties the list and starts paging again from offset 0. */
    fun initList() {
        eventsAdapter?.clear(true)
        offset = 0
        mScrollListener?.isLastPage = false
    }

    open fun getErrorListener(): Response.ErrorListener? = Response.ErrorListener { error ->
        mScrollListener?.isLoading = false
        setVisibilityProgressBar(false)
        removeRefresh()
        showToast(error.message)
    }

    // EventsView

    override fun scrollListener(isEnabled: Boolean) {
        mScrollListener?.isLoading = !isEnabled
    }

    override fun showProgress() {
        setVisibilityProgressBar(true)
    }

    override fun hideProgress() {
        setVisibilityProgressBar(false)
        removeRefresh()
        updateEmptyView(getEventList(), false)
    }

    override fun endOfList() {
        mScrollListener?.isLastPage = true
    }

    override fun clearOffset() {
        initList()
    }

    // BaseView

    override fun getViewContext(): Context? = context

    override fun changeToolbarMode(mode: ActionBarMode) {
    }

    override fun changeTitleToolbar(title: String) {
        activity?.title = title
    }

    override fun showError(errorMessage: String?) {
        toast(errorMessage, Toast.LENGTH_LONG)
    }

    override fun showToast(message: String?) {
        toast(message, Toast.LENGTH_SHORT)
    }

    override fun showToast(resID: Int) {
        toast(context?.getString(resID), Toast.LENGTH_SHORT)
    }

    override fun showLongToast(message: String?) {
        toast(message, Toast.LENGTH_LONG)
    }

    override fun showLongToast(resID: Int) {
        toast(context?.getString(resID), Toast.LENGTH_LONG)
    }

    override fun showLoading() {
        setVisibilityProgressBar(true)
    }

    override fun hideLoading() {
        setVisibilityProgressBar(false)
    }

    override fun showKeyboard(v: View) {
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(v, 0)
    }

    override fun hideKeyboard() {
        val token = view?.windowToken ?: return
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(token, 0)
    }

    private fun toast(message: String?, duration: Int) {
        val context = context ?: return
        if (!message.isNullOrBlank()) {
            Toast.makeText(context, message, duration).show()
        }
    }
}
