package org.brirelia.data.entity.quest

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One task of a quest. scaned tells whether the current user has scanned its QR code; null when
 * the answer does not say.
 */
@Parcelize
data class QuestItem(
    var title: String? = null,
    var desc: String? = null,
    var points: Int? = null,
    var scaned: Boolean? = null,
) : Parcelable
