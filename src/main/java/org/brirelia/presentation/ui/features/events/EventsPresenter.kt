package org.brirelia.presentation.ui.features.events

import org.brirelia.presentation.ui.base.BasePresenter
import org.brirelia.presentation.ui.features.events.entity.TypeOfEventList
import org.brirelia.presentation.ui.features.search.entity.SearchParameters

/** Pages of events (20 at a time) for one list type, sent to an EventsView. */
interface EventsPresenter : BasePresenter<EventsView> {

    fun initTypeOfList(typeOfList: TypeOfEventList)

    fun loadEvents(isNeedShowProgress: Boolean = true)

    fun searchEvents(data: SearchParameters)

    fun cancelSearch()

    fun nextPagination()

    fun onRefreshEvents()

    fun onStart(content: String)
}
