/*
 * Player profile fields of a leaderboard row: avatar, names, position.
 */
package org.brirelia.data.entity.quest

data class LeaderboardUserInfo(
    var avatar: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var position: String? = null,
)
