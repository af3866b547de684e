package org.brirelia.presentation.ui.activities.event.search.map.tabs

import org.brirelia.presentation.ui.activities.event.async.query.EventBuffer
import org.brirelia.presentation.ui.features.search.entity.SearchParameters

/** What the home pager passes on to each of its event lists. */
interface IEventViewer {

    fun transferDataForSearch(data: SearchParameters)

    fun cancelSearch()

    fun showEvents(eventBuffer: EventBuffer)

    fun errorLoading()

    fun updateEvents()

    fun searchEvents(eventBuffer: EventBuffer)
}
