/*
 * Subtopic with an id, a label and a selection flag that can be passed through a Parcel.
 */
package com.dorbeza.model

import android.os.Parcel
import android.os.Parcelable

data class SubTopic(var subTopicId: String, var subTopic: String, var isSelected: Boolean): Parcelable{
    /**
     * Reads fields in the same order writeToParcel writes them. It throws if either string was
     * written as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(subTopicId)
        parcel.writeString(subTopic)
        // The boolean is stored as 1 or 0, and any nonzero value reads back as true.
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubTopic> {
        override fun createFromParcel(parcel: Parcel): SubTopic {
            return SubTopic(parcel)
        }

        override fun newArray(size: Int): Array<SubTopic?> {
            return arrayOfNulls(size)
        }
    }
}
