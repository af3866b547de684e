/*
 * Presenter contract for the quest leaderboard screen: initData takes quest data, loadData fetches
 * leaders, and the other methods handle button clicks.
 */
package org.brirelia.presentation.ui.features.qr.quest

import org.brirelia.data.entity.quest.QuestResponse
import org.brirelia.presentation.ui.base.BasePresenter

interface QrQuestLeaderboardPresenter : BasePresenter<QrQuestLeaderboardView> {
    fun loadData()
    fun clickTreasureMap()
    fun clickQrScan()
    fun clickHelp()
    fun initData(data: QuestResponse)
}
