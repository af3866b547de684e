/*
 * Retrofit interface for the QR quest API: four GETs read a quest, its admin view, its leaderboard
 * and an event's quests, and two POSTs record a scan and pick a winner. Each call returns a
 * Deferred Response, so callers await it and can read the status code and the error envelope
 * themselves.
 */
package org.brirelia.data.services

import kotlinx.coroutines.Deferred
import org.brirelia.data.dto.DataListResponse
import org.brirelia.data.dto.DataResponse
import org.brirelia.data.entity.quest.LeaderboardItem
import org.brirelia.data.entity.quest.QuestInfo
import org.brirelia.data.entity.quest.QuestResponse
import org.brirelia.data.entity.quest.ScanQrData
import org.brirelia.data.entity.quest.Winner
import org.brirelia.data.net.common.RestUrls
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Quest calls relative to RestUrls.TWO_EVENT_DOMAIN. The two POST bodies are JSON objects:
 * {"qr": code} and {"quest_id": id}.
 */
interface QrQuestService {
    /**
     * Here quest_id travels as a query parameter; in chooseWinner it is a JSON body field.
     */
    @GET(RestUrls.QUEST_INFO)
    fun getQuestById(@Query("quest_id") questId: Int): Deferred<Response<QuestResponse>>

    @GET(RestUrls.QUEST_LEADER_BOARD)
    fun getLeadersById(@Query("quest_id") questId: Int): Deferred<Response<DataListResponse<LeaderboardItem>>>

    @POST(RestUrls.SCAN_QR)
    fun questQrScan(@Body body: Map<String, String>): Deferred<Response<DataResponse<ScanQrData>>>

    @GET(RestUrls.QR_QUESTS_DATA)
    fun getQuests(@Query("event_id") eventId: Int): Deferred<Response<DataListResponse<QuestInfo>>>

    @GET(RestUrls.QUEST_ADMIN_INFO)
    fun getQuestByIdForAdmin(@Query("quest_id") questId: Int): Deferred<Response<QuestResponse>>

    @POST(RestUrls.CHOOSE_WINNER)
    fun chooseWinner(@Body body: Map<String, Int>): Deferred<Response<DataResponse<Winner>>>
}
