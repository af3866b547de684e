/*
 * Drives the quest leaderboard screen. The view first hands over the quest through initData. Then
 * loadData fetches leaders for that quest's id through the repository and passes them, with the
 * quest's topValue, to the view. The stored quest is the only state these calls share, so initData
 * must come before loadData and clickTreasureMap, or both end in a toast. Failures of every kind
 * are shown only as toasts on the view: missing quest fields, a non-200 status, empty data or a
 * request error.
 */
package org.brirelia.presentation.ui.features.qr.quest.impl

import org.brirelia.data.dto.DataListResponse
import org.brirelia.data.entity.quest.LeaderboardItem
import org.brirelia.data.entity.quest.QuestResponse
import org.brirelia.data.net.ResponseListener
import org.brirelia.presentation.ui.base.BasePresenterImpl
import org.brirelia.presentation.ui.features.qr.quest.QrQuestLeaderboardPresenter
import org.brirelia.presentation.ui.features.qr.quest.QrQuestLeaderboardView
import org.brirelia.presentation.ui.features.qr.quest.QrQuestRepository
import org.brirelia.presentation.ui.features.qr.quest.entity.QrQuestMapEntity

import ru.terrakok.cicerone.Router

class QrQuestLeaderBoardPresenterImpl(router: Router, private val repository: QrQuestRepository) : BasePresenterImpl<QrQuestLeaderboardView>(router), QrQuestLeaderboardPresenter {
    companion object {
        /**
         * Only a response whose statusCode equals exactly this value counts as a success; a null
         * code counts as a failure.
         */
        private const val SUCCESSFULY_STATUS_CODE = 200
    }

    /**
     * Null until initData runs; loadData, clickTreasureMap and the success callback all read it.
     */
    private var questData: QuestResponse? = null
    override lateinit var view: QrQuestLeaderboardView

    override fun initData(data: QuestResponse) {
        questData = data
    }

    override fun loadData() {
        questData?.questInfo?.id?.let {
            handleQuestsRequest(it)
        } ?: run {
            view.showToast("Quest id is empty")
        }
    }

    override fun clickHelp() {
    }

    override fun clickTreasureMap() {
        questData?.let {
            // Because let is inline, the return inside run leaves clickTreasureMap itself, so a
            // missing or blank image stops before the task list is checked.
            it.questInfo?.img?.takeIf { img -> img.isNotBlank() } ?: run {
                view.showToast("Quest image is empty")
                return
            }

            val questList = it.list

            if (questList.isNullOrEmpty()) {
                view.showToast("Quest task are empty")
                return
            }

            // The image check above has already ruled out a null img, which the !! here relies on.
            val mapEntity = QrQuestMapEntity(it.questInfo!!.img!!, questList)
            view.openTreasureMapScreen(mapEntity)
        } ?: run {
            view.showToast("Quest data is empty")
        }
    }

    override fun clickQrScan() {
    }

    private fun handleQuestsRequest(questId: Int) {
        handleRequest(repository.getLeadersById(questId),
                object : ResponseListener<DataListResponse<LeaderboardItem>> {
                    override fun onSuccess(body: DataListResponse<LeaderboardItem>) {

                        // A failing status shows the response's own error message, which may
                        // itself be null.
                        if (body.statusCode == null || body.statusCode != SUCCESSFULY_STATUS_CODE) {
                            view.showToast(body.error?.message)
                        } else {
                            body.data?.takeIf { data -> data.isNotEmpty() } ?: run {
                                view.showToast("EmptyResponse")
                                return
                            }

                            view.showLeaders(questData!!.questInfo!!.topValue!!, body.data!!)
                        }
                    }

                    override fun onError(error: String) {
                        view.showToast(error)
                    }
                })
    }
}
