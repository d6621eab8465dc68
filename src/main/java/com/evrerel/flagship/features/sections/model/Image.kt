/*
 * Describes one image by title, URL, aspect ratio, type and pixel size. It can be stored as
 * Serializable or sent through an Android Parcel, and Gson reads the aspect ratio from the key
 * aspect_ratio.
 */
package com.evrerel.flagship.features.sections.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Image(val title: String, val url: String,
                 @SerializedName("aspect_ratio") val aspectRatio: Float,
                 val type: String, val height: Int, val width: Int) : Serializable, Parcelable {

    /**
     * Returns 0 because the parcel holds only plain strings and numbers, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in createFromParcel exactly, or fields are
     * read into the wrong slots.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(url)
        dest.writeFloat(aspectRatio)
        dest.writeString(type)
        dest.writeInt(height)
        dest.writeInt(width)
    }

      /**
       * Android finds the parcel factory through the name CREATOR.
       */
      companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(source: Parcel): Image {
            // A null string read from the parcel becomes an empty string, so the non-null
            // constructor parameters always get a value.
            return Image(source.readString() ?: "", source.readString() ?: "", source.readFloat(),
                    source.readString() ?: "", source.readInt(), source.readInt())
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }
}
