/*
 * Triggers paging in a RecyclerView: on each scroll it checks whether the last item is on screen
 * and, unless a load is running or the last page was reached, shows progress and asks the subclass
 * for more.
 */
package org.brirelia.presentation.ui.activities.event.fragment.interfaces

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessRecyclerOnScrollListener : RecyclerView.OnScrollListener() {

    // True if we are still waiting for the last set of data to load.
    var isLoading = true
    // True if we reach last page.
    var isLastPage = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val visibleItemCount = recyclerView.childCount
        val totalItemCount = recyclerView.layoutManager!!.itemCount
        val firstVisibleItem = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

        // Nothing here changes either flag; isLoading starts true, so no load fires until the
        // subclass clears it, and it must set it again in onLoadMore or every later scroll event
        // asks once more.
        if (!isLoading && !isLastPage) {
            if (isNeedLoad(visibleItemCount, firstVisibleItem, totalItemCount)) {
                showUpdateProgress(true)
                onLoadMore()
            }
        }
    }

    private fun isNeedLoad(visibleItemCount: Int, firstVisibleItem: Int, totalItemCount: Int): Boolean {
        // Example: 8 children, the first at position 92 and 100 items gives 100 >= 100, so a load
        // starts; a list of fewer than 20 items never triggers one.
        return visibleItemCount + firstVisibleItem >= totalItemCount && firstVisibleItem >= 0 && totalItemCount >= 20
    }

    abstract fun showUpdateProgress(isVisible: Boolean)

    abstract fun onLoadMore()

}
