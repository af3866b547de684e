/*
 * Retrofit declaration of the one GET that loads a page of events. It merges the filter,
 * pagination and sort maps into query parameters and adds category[] once per id.
 */
package org.brirelia.data.services

import kotlinx.coroutines.Deferred
import org.brirelia.data.entity.events.EventsResponse
import org.brirelia.data.net.common.RestUrls
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface EventsService {

    @GET(RestUrls.EVENTS)
    fun getEvents(
        @QueryMap filter: Map<String, @JvmSuppressWildcards Any> = emptyMap(),
        @QueryMap pagination: Map<String, @JvmSuppressWildcards Int?> = emptyMap(),
        @QueryMap sort: Map<String, @JvmSuppressWildcards String?> = emptyMap(),
        @Query("category[]") eventCategories: List<Int> = emptyList()
    ): Deferred<Response<EventsResponse>>
}
