package org.brirelia.presentation.ui.features.qr.quest.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import org.brirelia.data.entity.quest.QuestItem

/**
 * What the treasure-map screen shows: the map image URL and the quest tasks.
 */
@Parcelize
data class QrQuestMapEntity(val img: String, val list: List<QuestItem>) : Parcelable
