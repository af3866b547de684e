/*
 * Collects the server paths the network layer uses: short names are relative to the base domain,
 * while full URLs are used as they stand.
 */
package org.brirelia.data.net.common

object RestUrls {
    /**
     * Base URL for Retrofit; the relative paths below are appended after its trailing api/
     * segment.
     */
    const val TWO_EVENT_DOMAIN = "https://api.eventhub.example/api/"

    const val APP = "app/"
    const val EVENTS = "events"
    const val STANDS = "get-stands"
    const val SPONSORS = "get-sponsors"
    const val CHOOSE_WINNER = "choose-winner"
    const val SCAN_QR = "scan-qr"
    const val QUEST_LEADER_BOARD = "leaderboard"
    const val GET_ABOUT_US = "get-about-us"

    const val PROFILE = "profile"
    /**
     * A full URL on a different host, so a call using it bypasses the base domain.
     */
    const val PROFILE_INFO = "https://api.socialhub.example/api/v3/profile/data/get"

    const val QUEST = "quest"
    const val QUEST_INFO = "quest-info"
    const val QUEST_ADMIN_INFO = "admin-info"
    const val QR_QUESTS_DATA = "quest-data"

    const val FACE_SCAN_UPLOAD_PHOTOS = "add-photo-for-check"

    /**
     * Joined at compile time into absolute URLs, which Retrofit uses in place of the base URL.
     */
    const val AUTH_BY_SOCIAL_NETWORK = TWO_EVENT_DOMAIN + "user/user-auth"
    const val REG_BY_SOCIAL_NETWORK = TWO_EVENT_DOMAIN + "user/user-reg"
    const val REGISTRATION_BY_EMAIL = TWO_EVENT_DOMAIN + "user/email-reg"
    const val AUTHENTICATE_BY_EMAIL = TWO_EVENT_DOMAIN + "user/auth-email"
    const val RESET_PASSWORD = TWO_EVENT_DOMAIN + "user/reset-password"
    const val LOAD_EVENTS = TWO_EVENT_DOMAIN + "events/scanner-events"
    const val LOAD_NUMBER_OF_TICKETS_FOR_EVENT = TWO_EVENT_DOMAIN + "tickets/get-event-tickets-stats"

    const val CHANGE_TICKET_STATUS_ONLINE = TWO_EVENT_DOMAIN + "tickets/scan-qr"
}
