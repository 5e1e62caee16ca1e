/*
 * Carries an audio category across Android component boundaries as a Parcelable, alongside a list
 * mapper and category key constants. writeToParcel and Creator.createFromParcel must handle the
 * fields in exactly the same order, because the parcel stores no field names.
 */
package com.fenriro.sdk.audiobrowser.domain

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

data class AudioContentCategory(
    val internalId: String,
    val type: Type,
    val remoteId: Int = 0,
    @DrawableRes val iconResId: Int?,
    val title: String,
    val imageUrl: String?,
    @DrawableRes val backgroundResId: Int?,
    val others: Boolean = false
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(internalId)
        dest.writeString(type.name)
        dest.writeInt(remoteId)
        // Nullable ints use a presence flag: null writes just 0, while 42 writes 1 then 42, so the
        // reader knows whether a value follows.
        if (iconResId == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(iconResId)
        }
        dest.writeString(title)
        dest.writeString(imageUrl)
        if (backgroundResId == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(backgroundResId)
        }
        dest.writeInt(if (others) 1 else 0)
    }

    class Creator : Parcelable.Creator<AudioContentCategory> {
        override fun createFromParcel(source: Parcel): AudioContentCategory {
            return with(source) {
                // Arguments are positional and are read in write order; Type.valueOf throws if the
                // stored name matches no constant.
                AudioContentCategory(
                    readString()!!,
                    Type.valueOf(readString()!!),
                    readInt(),
                    if (readInt() == 0) null else readInt(),
                    readString()!!,
                    readString(),
                    if (readInt() == 0) null else readInt(),
                    readInt() != 0
                )
            }
        }

        override fun newArray(size: Int): Array<AudioContentCategory?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioContentCategory> = Creator()
    }
}

internal fun List<AudioContentCategory>.toAudioCategories(): List<AudioContent.Category> {
    // Each category is wrapped in order; an empty list gives an empty list.
    return map {
        AudioContent.Category(
            data = it
        )
    }
}

const val CATEGORY_GENRE = "genre"
const val CATEGORY_MOOD = "mood"
const val CATEGORY_INSTRUMENT = "instrument"
const val CATEGORY_CHARACTERISTIC = "characteristic"

const val ID_GENRES_OTHER = "ID_GENRES_OTHER"
const val ID_MOODS_OTHER = "ID_MOODS_OTHER"
const val ID_ARTISTS_OTHER = "ID_ARTISTS_OTHER"
const val ID_STYLES_OTHER = "ID_STYLES_OTHER"
