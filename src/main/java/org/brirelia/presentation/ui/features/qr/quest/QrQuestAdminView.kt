/*
 * View contract driven by the quest admin presenter: it shows quest info and time left, opens the
 * leaderboard with quest data and shows a winner dialog.
 */
package org.brirelia.presentation.ui.features.qr.quest

import org.brirelia.data.entity.quest.QuestInfo
import org.brirelia.data.entity.quest.QuestResponse
import org.brirelia.data.entity.quest.WinnerInfo
import org.brirelia.presentation.ui.base.BaseView

interface QrQuestAdminView : BaseView {
    fun showAdminInfo(questInfo: QuestInfo)
    fun setTimeLeft(time: String)
    fun openLeaderBoardScreen(questData: QuestResponse)
    fun showDialogWinner(winnerInfo: WinnerInfo)
}
