/*
 * One leaderboard row: a player's profile details and point total.
 */
package org.brirelia.data.entity.quest

data class LeaderboardItem(
    var userInfo: LeaderboardUserInfo? = null,
    var points: Int? = null,
)
