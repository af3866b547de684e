package org.brirelia.data.entity.quest

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * img is the URL of the treasure-map image; topValue is how many leaders count as top players.
 */
@Parcelize
data class QuestInfo(
    var id: Int? = null,
    var title: String? = null,
    var img: String? = null,
    var topValue: Int? = null,
) : Parcelable
