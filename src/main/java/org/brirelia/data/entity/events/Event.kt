package org.brirelia.data.entity.events

/**
 * One event as the events API sends it (Gson, JSON keys = property names). Dates are unix seconds;
 * isMy, isFriend, isOwner, isTicket and friendsCount are relative to the signed-in user.
 */
class Event {
    var eventId: Long = 0
    var companyId: Int? = null
    var name: String? = null
    var city: String? = null
    var cityId: Int = 0
    var startDate: Long = 0
    var endDate: Long = 0
    var timeZone: String? = null
    var description: String? = null
    var shortDescription: String? = null
    var address: String? = null
    var where: String? = null
    var logoSmallUrl: String? = null
    var posterMiddle: String? = null
    var logoBigUrl: String? = null
    var pageUrl: String? = null
    var friendsCount: Int = 0
    var ownerId: Int = 0
    var totalPeople: Int = 0
    var hashTag: String? = null
    var currency: String? = null
    var isRecommended: Boolean = false
    var isMy: Boolean = false
    var isFriend: Boolean = false
    var schedule: Boolean = false
    var checkin_date: Long = 0
    var fromCityCount: Int = 0
    var category: Int = 0
    /** Participants' user ids, comma-separated. */
    var userIds: String? = null
    var isTicket: Boolean = false
    var isOwner: Boolean = false
    var hallId: Int = 0
    var isShowVisitors: Boolean = false
    var isEnablePassword: Boolean = false
    var password: String? = null
    var checkinStatus: Int = 0
    var count_speakers: Int = 0
    var options: String? = null
}
