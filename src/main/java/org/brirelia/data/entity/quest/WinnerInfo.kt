/*
 * Name, avatar and point total of the player that choose-winner returns.
 */
package org.brirelia.data.entity.quest

data class WinnerInfo(
    var firstName: String? = null,
    var lastName: String? = null,
    var avatar: String? = null,
    var points: Int? = null,
)
