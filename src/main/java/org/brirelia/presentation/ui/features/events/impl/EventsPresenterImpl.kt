/*
 * Loads paged lists of events of one chosen kind from EventsRepository and sends them to
 * EventsView. The kind picks which repository call runs at currentOffset. It is set by
 * initTypeOfList, or switched by searchEvents and cancelSearch. handleRequest turns off the view's
 * scroll listener, can show progress, and hands the deferred call to the inherited handleRequest
 * overload with a listener from handleResponse. On success, each page is added to eventList, the
 * offset grows by EVENTS_LIMIT, and the whole list is mapped to UI Event objects and shown.
 * clearOffset resets the paging state before a search, a cancel or a refresh.
 */
package org.brirelia.presentation.ui.features.events.impl

import kotlinx.coroutines.Deferred

import org.brirelia.data.entity.events.Event
import org.brirelia.data.entity.events.EventsResponse
import org.brirelia.data.net.ResponseListener
import org.brirelia.presentation.ui.base.BasePresenterImpl
import org.brirelia.presentation.ui.features.events.EventsPresenter
import org.brirelia.presentation.ui.features.events.EventsRepository
import org.brirelia.presentation.ui.features.events.EventsView
import org.brirelia.presentation.ui.features.events.entity.TypeOfEventList
import org.brirelia.presentation.ui.features.search.entity.SearchParameters

import retrofit2.Response

import ru.terrakok.cicerone.Router

class EventsPresenterImpl(
    router: Router,
    private val repository: EventsRepository
) : BasePresenterImpl<EventsView>(router), EventsPresenter {

    companion object {
        /**
         * Page size used to advance the offset; a page with fewer events than this marks the end
         * of the list.
         */
        const val EVENTS_LIMIT = 20
    }

    /**
     * Offset for the next request: 0 at start and after clearOffset, then 20, 40 and so on after
     * each page that is not empty.
     */
    private var currentOffset = 0
    /**
     * Must be set by initTypeOfList, searchEvents or cancelSearch before loadEvents, or reading it
     * throws.
     */
    private lateinit var typeOfList: TypeOfEventList
    override lateinit var view: EventsView
    /**
     * Holds every event loaded since the last clearOffset; the view always gets this whole list,
     * not only the latest page.
     */
    private var eventList = ArrayList<Event>()
    private lateinit var searchParameters: SearchParameters

    override fun initTypeOfList(typeOfList: TypeOfEventList) {
        this.typeOfList = typeOfList
    }

    override fun loadEvents(isNeedShowProgress: Boolean) {
        handleRequest(getTypeOfRequest(), isNeedShowProgress)
    }

    override fun searchEvents(data: SearchParameters) {
        // Paging is reset first, so search results start at offset 0 and replace the previous list
        // instead of adding to it.
        typeOfList = TypeOfEventList.SEARCH
        clearOffset()
        searchParameters = data
        loadEvents()
    }

    override fun cancelSearch() {
        typeOfList = TypeOfEventList.ALL
        clearOffset()
        loadEvents()
    }

    override fun nextPagination() {
        loadEvents(false)
    }

    override fun onRefreshEvents() {
        clearOffset()
        loadEvents(false)
    }

    private fun getTypeOfRequest() =
        when (typeOfList) {
            TypeOfEventList.MY -> repository.getMyEvents(currentOffset)
            TypeOfEventList.ALL -> repository.getAllEvents(currentOffset)
            TypeOfEventList.FRIENDS -> repository.getFriendEvents(currentOffset)
            TypeOfEventList.SEARCH -> getSearchRequest()
            TypeOfEventList.COMPANY_MY -> repository.getCompanyMyEvents(currentOffset)
            TypeOfEventList.COMPANY_ALL -> repository.getCompanyAllEvents(currentOffset)
        }

    private fun getSearchRequest() =
        repository.getSearchEvents(
            offset = currentOffset,
            title = searchParameters.title,
            startDate = searchParameters.dateFrom,
            endDate = searchParameters.dateTo,
            cityId = searchParameters.cityId,
            category = searchParameters.categoryList
        )

    private fun handleRequest(request: Deferred<Response<EventsResponse>>, isNeedShowProgress: Boolean) {
        // The listener stays off until onSuccess or onError turns it back on, so scrolling cannot
        // ask for another page while this one is pending.
        view.scrollListener(false)
        if (isNeedShowProgress) {
            view.showProgress()
        }
        handleRequest(request, handleResponse())
    }

    private fun handleResponse() =
        object : ResponseListener<EventsResponse> {
            override fun onSuccess(body: EventsResponse) {
                view.scrollListener(true)
                view.hideProgress()
                // A null or empty page shows a toast and leaves the offset and list as they are,
                // so the next pagination asks for the same offset again.
                if (body.events.isNullOrEmpty()) {
                    view.showToast("Event list are empty")
                } else {
                    // The offset grows by the full page size even for a short page: 20 events move
                    // it from 0 to 20, and a next page of 7 moves it to 40 and calls endOfList
                    // because 7 < 20.
                    currentOffset += EVENTS_LIMIT
                    eventList.addAll(body.events!!)
                    if (body.events!!.size < EVENTS_LIMIT) {
                        view.endOfList()
                    }
                    view.showEvents(eventsMapper(eventList))
                }
            }

            override fun onError(error: String) {
                view.scrollListener(true)
                view.hideProgress()
                view.showToast(error)
            }
        }

    private fun eventsMapper(eventList: ArrayList<Event>): List<org.brirelia.presentation.ui.activities.event.fragment.entity.Event> =
        eventList.map { eventMapper(it) }

    private fun eventMapper(event: Event) =
        org.brirelia.presentation.ui.activities.event.fragment.entity.Event().also {
            it.eventId = event.eventId
            // companyId is copied only when it is present, so a null leaves the target's own
            // value.
            event.companyId?.let { companyId -> it.companyId = companyId }
            it.name = event.name
            it.city = event.city
            it.cityId = event.cityId
            it.startDate = event.startDate
            it.endDate = event.endDate
            it.timeZone = event.timeZone
            it.description = event.description
            it.shortDescription = event.shortDescription
            it.address = event.address
            it.where = event.where
            it.logoSmallUrl = event.logoSmallUrl
            it.posterMiddle = event.posterMiddle
            it.logoBigUrl = event.logoBigUrl
            it.pageUrl = event.pageUrl
            it.friendsCount = event.friendsCount
            it.ownerId = event.ownerId
            it.totalPeople = event.totalPeople
            it.hashTag = event.hashTag
            it.currency = event.currency
            it.recommended = event.isRecommended
            it.my = event.isMy
            it.friend = event.isFriend
            it.schedule = event.schedule
            it.checkin_date = event.checkin_date
            it.fromCityCount = event.fromCityCount
            it.category = event.category
            it.userIds = event.userIds
            it.ticket = event.isTicket
            it.setIsOwner(event.isOwner)
            it.hallId = event.hallId
            it.showVisitors = event.isShowVisitors
            it.enablePassword = event.isEnablePassword
            it.password = event.password
            it.checkinStatus = event.checkinStatus
            it.count_speakers = event.count_speakers
            it.options = event.options
        }

    /**
     * Resets the view's offset together with the presenter's counter and list, so the next
     * loadEvents fetches from offset 0 into an empty list.
     */
    private fun clearOffset() {
        view.clearOffset()
        currentOffset = 0
        eventList.clear()
    }

    override fun onStart(content: String) {
    }
}
