/*
 * View contract for the leaderboard screen: it shows leaders along with a top value and opens the
 * treasure map with a map entity.
 */
package org.brirelia.presentation.ui.features.qr.quest

import org.brirelia.data.entity.quest.LeaderboardItem
import org.brirelia.presentation.ui.base.BaseView
import org.brirelia.presentation.ui.features.qr.quest.entity.QrQuestMapEntity

interface QrQuestLeaderboardView : BaseView {
    fun showLeaders(topValue: Int, list: List<LeaderboardItem>)
    fun openTreasureMapScreen(qrQuestMapEntity: QrQuestMapEntity)
}
