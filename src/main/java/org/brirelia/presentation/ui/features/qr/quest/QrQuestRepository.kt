/*
 * Data source for the QR quest screens. Most methods return a Deferred Retrofit Response: for a
 * quest, its leaders, a QR scan, an event's quests, admin quest data and choosing a winner. Two
 * plain methods set and read whether the info dialog should be shown.
 */
package org.brirelia.presentation.ui.features.qr.quest

import kotlinx.coroutines.Deferred

import org.brirelia.data.dto.DataListResponse
import org.brirelia.data.dto.DataResponse
import org.brirelia.data.entity.quest.LeaderboardItem
import org.brirelia.data.entity.quest.QuestInfo
import org.brirelia.data.entity.quest.QuestResponse
import org.brirelia.data.entity.quest.ScanQrData
import org.brirelia.data.entity.quest.Winner

import retrofit2.Response

interface QrQuestRepository {
    fun getQuestById(questId: Int): Deferred<Response<QuestResponse>>
    fun getLeadersById(questId: Int): Deferred<Response<DataListResponse<LeaderboardItem>>>
    fun changeVisibilityInfoDialog(visibility: Boolean)
    fun isNeedToShowInfoDialog(): Boolean
    fun questQrScan(qr: String): Deferred<Response<DataResponse<ScanQrData>>>
    fun getQuests(eventId: Int): Deferred<Response<DataListResponse<QuestInfo>>>
    fun getQuestByIdForAdmin(questId: Int): Deferred<Response<QuestResponse>>
    fun chooseWinner(questId: Int): Deferred<Response<DataResponse<Winner>>>
}
