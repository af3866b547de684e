/*
 * Hosts the event list tabs in a ViewPager and acts as one IEventViewer that fans each callback
 * out to the tab fragments. Titles and fragments are built in the first onCreateView, the same
 * fragment instances are registered as viewers, and initViews then attaches the pager adapter and
 * tab strip. Every forwarded call runs on the UI thread; search and cancel reach only viewers that
 * are AllEventList, the other callbacks go to all of them.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.event.async.query.EventBuffer
import org.brirelia.presentation.ui.features.search.entity.SearchParameters

class BaseTabEventsFragment : Fragment(), IEventViewer {

    /**
     * Tab titles, read by position in getPageTitle, so they must stay index-aligned with
     * fragments.
     */
    private val mEventTabList = ArrayList<String>()
    private var fragments = ArrayList<Fragment>()
    /**
     * Null until initViewers runs from the first onCreateView; the forwarding methods dereference
     * it with !!, so a callback arriving earlier throws.
     */
    private var eventViewerList: MutableList<IEventViewer>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Titles and fragments are built once, before inflating, so the adapter has data by the
        // time initViews attaches it; a recreated view keeps them.
        if (fragments.isEmpty()) {
            initTabTitles()
            initFragmentList()
        }
        return inflater.inflate(R.layout.fragment_tab_content_event, null)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    override fun transferDataForSearch(data: SearchParameters) {
        if (!isAdded) {
            return
        }

        // runOnUiThread posts the loop to the UI thread, or runs it at once when already on it.
        activity!!.runOnUiThread {
            for (viewer in eventViewerList!!) {
                if (viewer is AllEventList) {
                    viewer.transferDataForSearch(data)
                }
            }
        }
    }

    override fun cancelSearch() {
        if (!isAdded) {
            return
        }

        activity!!.runOnUiThread {
            for (viewer in eventViewerList!!) {
                if (viewer is AllEventList) {
                    viewer.cancelSearch()
                }
            }
        }
    }

    override fun showEvents(eventBuffer: EventBuffer) {
        if (!isAdded) {
            return
        }

        activity!!.runOnUiThread {
            for (viewer in eventViewerList!!) {
                viewer.showEvents(eventBuffer)
            }
        }
    }

    override fun errorLoading() {
        if (!isAdded) {
            return
        }

        activity!!.runOnUiThread {
            for (viewer in eventViewerList!!) {
                viewer.errorLoading()
            }
        }
    }

    /**
     * Unlike its siblings there is no attached check: it needs an activity, otherwise activity!!
     * throws.
     */
    override fun updateEvents() {
        activity!!.runOnUiThread {
            for (viewer in eventViewerList!!) {
                viewer.updateEvents()
            }
        }
    }

    override fun searchEvents(eventBuffer: EventBuffer) {
        // Guards on a missing activity rather than on isAdded.
        if (activity == null) {
            return
        }

        activity!!.runOnUiThread {
            for (viewer in eventViewerList!!) {
                viewer.searchEvents(eventBuffer)
            }
        }
    }

    private fun initTabTitles() {
        mEventTabList.add(activity!!.getString(R.string.app_name))
    }

    private fun initFragmentList() {
        val fragments = ArrayList<HomeEventListFragment>()
        // After a restore (e.g. rotation) the pager shows its restored page, so that one is used.
        fragments.add(childFragmentManager.fragments.filterIsInstance<MyEventInCompanyFragment>().firstOrNull()
                ?: MyEventInCompanyFragment.newInstance())
        // The same instances serve both as pager pages and as the viewers that receive forwarded
        // callbacks.
        initViewers(fragments)

        this.fragments = ArrayList<Fragment>(fragments)
    }

    private fun initViews() {

        view!!.findViewById<ViewPager>(R.id.viewpager)!!.adapter = EventsTabAdapter(childFragmentManager)
        // Up to three pages on each side of the current one are kept alive.
        view!!.findViewById<ViewPager>(R.id.viewpager)!!.offscreenPageLimit = 3
        // Logged-in users start on page 0, others on page 1; ViewPager clamps the index to count -
        // 1, so with the single page both land on 0.
        if (AppPreferences.isUserLoggedIn) {
            view!!.findViewById<ViewPager>(R.id.viewpager)!!.currentItem = 0
        } else {
            view!!.findViewById<ViewPager>(R.id.viewpager)!!.currentItem = 1
        }

        // The tab strip takes its labels from the adapter's getPageTitle.
        view!!.findViewById<TabLayout>(R.id.slidingTabs).setupWithViewPager(view!!.findViewById<ViewPager>(R.id.viewpager))
    }

    private fun initViewers(fragmentAdded: List<HomeEventListFragment>) {
        if (eventViewerList == null) {
            eventViewerList = ArrayList()
        }

        for (fragment in fragmentAdded) {
            // Appends without checking for duplicates; the fragments.isEmpty guard in onCreateView
            // keeps this to one pass per instance.
            eventViewerList!!.add(fragment)
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when the child manager holds no fragment for that
     * position, which is why initFragmentList reuses a restored one.
     */
    private inner class EventsTabAdapter internal constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mEventTabList[position]
        }
    }

    companion object {

        fun newInstance() = BaseTabEventsFragment()
    }
}
