/*
 * Quest repository that hands each call straight to QrQuestService and returns its Deferred
 * Retrofit responses unchanged. The two POST calls wrap their single argument in a one-key map,
 * which the service sends as the JSON body. Apart from that, it holds one in-memory flag saying
 * whether the quest info dialog should still show. AppModule binds it as a single, so every caller
 * in the process shares that flag, and the flag is true again after a process restart.
 */
package org.brirelia.data.repository

import kotlinx.coroutines.Deferred
import org.brirelia.data.dto.DataListResponse
import org.brirelia.data.dto.DataResponse
import org.brirelia.data.entity.quest.LeaderboardItem
import org.brirelia.data.entity.quest.QuestInfo
import org.brirelia.data.entity.quest.QuestResponse
import org.brirelia.data.entity.quest.ScanQrData
import org.brirelia.data.entity.quest.Winner
import org.brirelia.data.services.QrQuestService
import org.brirelia.presentation.ui.features.qr.quest.QrQuestRepository
import retrofit2.Response

class QrQuestRepositoryImpl(private val service: QrQuestService) : QrQuestRepository {

    /**
     * Kept in memory by this instance only; the info dialog shows until it is turned off.
     */
    private var showInfoDialog = true

    override fun getQuestById(questId: Int): Deferred<Response<QuestResponse>> {
        return service.getQuestById(questId)
    }

    override fun getLeadersById(questId: Int): Deferred<Response<DataListResponse<LeaderboardItem>>> {
        return service.getLeadersById(questId)
    }

    override fun changeVisibilityInfoDialog(visibility: Boolean) {
        showInfoDialog = visibility
    }

    override fun isNeedToShowInfoDialog(): Boolean {
        return showInfoDialog
    }

    override fun questQrScan(qr: String): Deferred<Response<DataResponse<ScanQrData>>> {
        return service.questQrScan(mapOf(Pair("qr", qr)))
    }

    override fun getQuests(eventId: Int): Deferred<Response<DataListResponse<QuestInfo>>> {
        return service.getQuests(eventId)
    }

    /**
     * Same quest id as getQuestById, sent to the admin endpoint, and the answer has the same
     * QuestResponse shape.
     */
    override fun getQuestByIdForAdmin(questId: Int): Deferred<Response<QuestResponse>> {
        return service.getQuestByIdForAdmin(questId)
    }

    override fun chooseWinner(questId: Int): Deferred<Response<DataResponse<Winner>>> {
        return service.chooseWinner(mapOf(Pair("quest_id", questId)))
    }
}
