/*
 * Holds every appearance setting of a text overlay and carries them across a Parcel. equals and
 * hashCode are written out so that textSegments, an IntArray, is compared by content rather than
 * by reference. writeToParcel and CREATOR must list the fields in the same order with matching
 * types.
 */
package com.fenriro.sdk.veui.domain.textonvideo

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import kotlinx.parcelize.Parcelize

@Parcelize
@Suppress("DEPRECATION")
data class TextOnVideoAppearanceParams constructor(
    val text: String,
    val link: String?,
    val alignmentType: Int,
    var textFontSize: Float,
    var textSegments: IntArray,
    @ColorRes val foregroundColorRes: Int,
    @ColorRes val backgroundColorRes: Int,
    @Deprecated("use textFontName instead")
    val typefaceIndex: Int,
    val isTextFillBackground: Boolean,
    val textFontName: String,
    val isCaptionEffect: Boolean,
    val textStyleId: Long
) : Parcelable {

    /**
     * Two instances are equal when every field matches and their segment arrays hold the same
     * numbers, even if the arrays are different objects.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TextOnVideoAppearanceParams

        if (text != other.text) return false
        if (link != other.link) return false
        if (alignmentType != other.alignmentType) return false
        if (textFontSize != other.textFontSize) return false
        if (!textSegments.contentEquals(other.textSegments)) return false
        if (foregroundColorRes != other.foregroundColorRes) return false
        if (backgroundColorRes != other.backgroundColorRes) return false
        if (typefaceIndex != other.typefaceIndex) return false
        if (isTextFillBackground != other.isTextFillBackground) return false
        if (textFontName != other.textFontName) return false
        if (isCaptionEffect != other.isCaptionEffect) return false
        return textStyleId == other.textStyleId
    }

    /**
     * Uses contentHashCode for the segments to stay consistent with equals. Because textFontSize
     * and textSegments are var, reassigning them changes the hash.
     */
    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + (link?.hashCode() ?: 0)
        result = 31 * result + alignmentType
        result = 31 * result + textFontSize.hashCode()
        result = 31 * result + textSegments.contentHashCode()
        result = 31 * result + foregroundColorRes
        result = 31 * result + backgroundColorRes
        result = 31 * result + typefaceIndex
        result = 31 * result + isTextFillBackground.hashCode()
        result = 31 * result + textFontName.hashCode()
        result = 31 * result + isCaptionEffect.hashCode()
        result = 31 * result + textStyleId.hashCode()
        return result
    }

    // Written by hand: the build has no Parcelize compiler plugin.
    override fun describeContents(): Int = 0

    /**
     * Booleans are written as 1 or 0 and read back with == 1. A new field must be added at the
     * same position here and in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(link)
        dest.writeInt(alignmentType)
        dest.writeFloat(textFontSize)
        dest.writeIntArray(textSegments)
        dest.writeInt(foregroundColorRes)
        dest.writeInt(backgroundColorRes)
        dest.writeInt(typefaceIndex)
        dest.writeInt(if (isTextFillBackground) 1 else 0)
        dest.writeString(textFontName)
        dest.writeInt(if (isCaptionEffect) 1 else 0)
        dest.writeLong(textStyleId)
    }

    companion object {

        /**
         * Android looks up a static CREATOR field when unparcelling, and JvmField exposes it as a
         * field instead of a getter.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<TextOnVideoAppearanceParams> {
            // Null strings read back as empty for text and textFontName, and a null segment array
            // becomes an empty one, so these fields never end up null.
            override fun createFromParcel(source: Parcel) = TextOnVideoAppearanceParams(
                text = source.readString().orEmpty(),
                link = source.readString(),
                alignmentType = source.readInt(),
                textFontSize = source.readFloat(),
                textSegments = source.createIntArray() ?: IntArray(0),
                foregroundColorRes = source.readInt(),
                backgroundColorRes = source.readInt(),
                typefaceIndex = source.readInt(),
                isTextFillBackground = source.readInt() == 1,
                textFontName = source.readString().orEmpty(),
                isCaptionEffect = source.readInt() == 1,
                textStyleId = source.readLong()
            )

            // Returns an array of nulls of the requested size.
            override fun newArray(size: Int) = arrayOfNulls<TextOnVideoAppearanceParams>(size)
        }
    }
}
