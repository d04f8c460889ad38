/*
 * Carries one notification's settings across process or component boundaries by writing them to a
 * Parcel and rebuilding them through the CREATOR companion in the same field order.
 */
package com.jalvenex.model

import android.app.PendingIntent
import android.os.Parcel
import android.os.Parcelable

data class NotificationConfig(
    val notificationId: Int,
    val channelId: String,
    val contentTitle: String,
    val contentText: String,
    var smallIcon: Int,
    var largeIcon: Int,
    var ongoing: Boolean,
    var usesChronometer: Boolean,
    var pendingIntent: PendingIntent?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(notificationId)
        parcel.writeString(channelId)
        parcel.writeString(contentTitle)
        parcel.writeString(contentText)
        parcel.writeInt(smallIcon)
        parcel.writeInt(largeIcon)
        // The two flags are stored as ints, 1 for true and 0 for false, because they are written
        // with writeInt.
        parcel.writeInt(if (ongoing) 1 else 0)
        parcel.writeInt(if (usesChronometer) 1 else 0)
        parcel.writeParcelable(pendingIntent, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NotificationConfig> {
        override fun createFromParcel(parcel: Parcel): NotificationConfig {
            // Arguments are read in exactly the order writeToParcel wrote them. Reordering either
            // side shifts every later field. The non-null assertions throw if a string slot holds
            // null.
            return NotificationConfig(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readParcelable(NotificationConfig::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<NotificationConfig?> {
            return arrayOfNulls(size)
        }
    }

}
