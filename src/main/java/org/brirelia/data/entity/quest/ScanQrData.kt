/*
 * Holds the points and sort number from a QR scan response, read by Gson and passable as a
 * Parcelable.
 */
package org.brirelia.data.entity.quest

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ScanQrData(
  @SerializedName("get_points") var scanPoints: Int? = null,
  @SerializedName("sort") var sortNumber: Int? = null,
) : Parcelable
