package org.brirelia.data.entity.quest

/**
 * The answer of choose-winner: the player with the most points.
 */
data class Winner(
    var winnerInfo: WinnerInfo? = null,
)
