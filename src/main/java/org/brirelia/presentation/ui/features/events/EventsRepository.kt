/*
 * Declares the event-list fetches as coroutine Deferreds; awaiting one yields Retrofit's raw
 * Response, so a non-2xx status arrives as a response whose isSuccessful is false.
 */
package org.brirelia.presentation.ui.features.events

import kotlinx.coroutines.Deferred
import org.brirelia.data.entity.events.EventsResponse
import retrofit2.Response

/** One request per list type; each answers a page of 20 events starting at offset. */
interface EventsRepository {

    /**
     * offset counts events, not pages: with 20 per page, the third page starts at offset 40.
     */
    fun getMyEvents(offset: Int): Deferred<Response<EventsResponse>>

    fun getAllEvents(offset: Int): Deferred<Response<EventsResponse>>

    fun getFriendEvents(offset: Int): Deferred<Response<EventsResponse>>

    fun getSearchEvents(
        offset: Int,
        title: String?,
        startDate: String?,
        endDate: String?,
        cityId: Int?,
        category: List<Int>?
    ): Deferred<Response<EventsResponse>>

    fun getCompanyAllEvents(offset: Int): Deferred<Response<EventsResponse>>

    fun getCompanyMyEvents(offset: Int): Deferred<Response<EventsResponse>>
}
