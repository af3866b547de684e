/*
 * Presenter contract for a quest admin screen: initData gives it the quest id and data, and the
 * other methods handle winner and leaderboard clicks.
 */
package org.brirelia.presentation.ui.features.qr.quest

import org.brirelia.data.entity.quest.QuestResponse
import org.brirelia.presentation.ui.base.BasePresenter

interface QrQuestAdminPresenter : BasePresenter<QrQuestAdminView> {
    fun initData(questId: Int, questData: QuestResponse)
    fun clickChooseWinner()
    fun clickLeaderBoard()
}
