package org.brirelia.data.entity.quest

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A quest with its tasks, as the quest-info and admin-info calls answer it.
 */
@Parcelize
data class QuestResponse(
    var questInfo: QuestInfo? = null,
    var list: List<QuestItem>? = null,
) : Parcelable
