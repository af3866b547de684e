package org.brirelia.presentation.ui.features.events

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.base.BaseView

interface EventsView : BaseView {

    /** false while a page is loading (no load-more then), true once it answered. */
    fun scrollListener(isEnabled: Boolean)

    fun showProgress()

    fun hideProgress()

    /** The last page was shorter than the limit: no more pages. */
    fun endOfList()

    /** Every event loaded so far. */
    fun showEvents(events: List<Event>)

    /** Forget the shown list and the paging; the next page starts a new list. */
    fun clearOffset()
}
