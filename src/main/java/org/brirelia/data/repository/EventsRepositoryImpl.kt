/*
 * Builds the query maps for the paged event lists and hands them to EventsService.getEvents, which
 * returns a Deferred response. Each list asks for pages of 20 from the caller's offset and sends
 * the stored language in the sort map. The variants differ only in their filter map: own,
 * friends', all, search or company events. Search puts its city in the pagination map and its text
 * and date filters in the sort map.
 */
package org.brirelia.data.repository

import kotlinx.coroutines.Deferred
import org.brirelia.data.entity.events.EventsResponse
import org.brirelia.data.services.EventsService
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.features.events.EventsRepository
import retrofit2.Response

class EventsRepositoryImpl(
    private val service: EventsService,
) : EventsRepository {

    /**
     * Read once, when the repository is built, so a language changed later is only sent by a new
     * instance.
     */
    private val lang = AppPreferences.userPrefLanguage

    override fun getMyEvents(offset: Int): Deferred<Response<EventsResponse>> {
        val filter = mapOf<String, Any>(
            Pair("is_my", true),
            Pair("is_friend", false)
        )
        // An offset of 40 with the limit of 20 asks for the third page, items 41 to 60.
        val pagination = mapOf<String, Int>(
            Pair("limit", 20),
            Pair("offset", offset)
        )
        val sort = mapOf<String, String?>(
            Pair("lang", lang)
        )
        return service.getEvents(filter, pagination, sort)
    }

    override fun getAllEvents(offset: Int): Deferred<Response<EventsResponse>> {
        val pagination = mapOf<String, Int?>(
            Pair("limit", 20),
            Pair("offset", offset)
        )
        val sort = mapOf<String, String?>(
            Pair("lang", lang)
        )
        // No filter is passed, so the service's default for that parameter applies.
        return service.getEvents(pagination = pagination, sort = sort)
    }

    override fun getFriendEvents(offset: Int): Deferred<Response<EventsResponse>> {
        val filter = mapOf<String, Any>(
            Pair("is_friend", true)
        )
        val pagination = mapOf<String, Int?>(
            Pair("limit", 20),
            Pair("offset", offset)
        )
        val sort = mapOf<String, String?>(
            Pair("lang", lang)
        )
        return service.getEvents(filter, pagination, sort)
    }

    override fun getSearchEvents(
        offset: Int,
        title: String?,
        dateFrom: String?,
        dateTo: String?,
        cityId: Int?,
        category: List<Int>?,
    ): Deferred<Response<EventsResponse>> {
        val pagination = mapOf<String, Int?>(
            Pair("limit", 20),
            Pair("offset", offset)
        ).toMutableMap()
        // A city id of 0 is treated like null and sends no city entry.
        if (cityId != null && cityId != 0) {
            pagination["city"] = cityId
        }
        val filter = mapOf<String, String?>(
            Pair("lang", lang)
        ).toMutableMap()
        if (!title.isNullOrBlank()) {
            filter["title"] = title
        }
        if (!dateFrom.isNullOrBlank()) {
            filter["date_from"] = dateFrom
        }
        if (!dateTo.isNullOrBlank()) {
            filter["date_to"] = dateTo
        }
        // Passed as an empty list, not null, when no categories are given.
        val categories: MutableList<Int> = mutableListOf()
        if (!category.isNullOrEmpty()) {
            categories.addAll(category)
        }
        return service.getEvents(pagination = pagination, sort = filter, eventCategories = categories)
    }

    override fun getCompanyAllEvents(offset: Int): Deferred<Response<EventsResponse>> {
        return getCompanyEvents(offset, false)
    }

    override fun getCompanyMyEvents(offset: Int): Deferred<Response<EventsResponse>> {
        return getCompanyEvents(offset, true)
    }

    private fun getCompanyEvents(offset: Int, isMy: Boolean): Deferred<Response<EventsResponse>> {
        // isMy chooses between the user's own company events and all of them; the sort map adds a
        // fixed company entry.
        val filter = mapOf<String, Boolean>(
            Pair("is_my", isMy)
        )
        val pagination = mapOf<String, Int>(
            Pair("limit", 20),
            Pair("offset", offset)
        )
        val sort = mapOf<String, String?>(
            Pair("lang", lang),
            Pair("company", "8669")
        )
        return service.getEvents(filter, pagination, sort)
    }
}
