package org.brirelia.data.net

/**
 * Header sets that RetrofitFactory puts on every request (they replace the request's own headers).
 */
object RequestUtilsOptions {

    val requestHeaders: List<Pair<String, String>> = commonHeaders("77")

    /**
     * The common set with [appId] as the app id, plus the user's token as USER-AUTH.
     */
    fun getRequestHeadersWithToken(token: String, appId: String): List<Pair<String, String>> =
        commonHeaders(appId) + ("USER-AUTH" to token)

    private fun commonHeaders(appId: String) = listOf(
        "Accept" to "application/json",
        "Content-Type" to "application/json",
        "APP-ID" to appId
    )
}
