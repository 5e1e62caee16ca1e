package com.fenriro.sdk.core.pip

import java.util.Arrays

/**
 *  @param textureId Texture to draw on the surface for PiP rendering
 *  @param isTextureExternal Set true if texture is external (ex. decoded video frame).
 *  @param isFlipVertical Vertical flip State of the output video in Editor for
 *   "video original" part and regular "vertical flip" for PiP content
 *
 * */
data class PictureInPictureDrawData(
    val textureId: Int,
    val isTextureExternal: Boolean,
    val isFlipVertical: Boolean,
    // texture matrix for correct video orientation if needed
    val textureMatrix: FloatArray,
    // size of the texture
    val width: Int,
    val height: Int
) {

    // compares the texture matrix by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match keeps equality symmetric even if a subclass instance is passed.
        if (javaClass != other?.javaClass) return false

        other as PictureInPictureDrawData

        if (textureId != other.textureId) return false
        if (isTextureExternal != other.isTextureExternal) return false
        if (isFlipVertical != other.isFlipVertical) return false
        // Arrays.equals compares matrix contents; the data class default would compare array
        // references, so equal matrices in distinct arrays would differ.
        if (!Arrays.equals(textureMatrix, other.textureMatrix)) return false
        if (width != other.width) return false
        return height == other.height
    }

    /**
     * Any field added to equals must also be mixed in here with the same 31 multiplier chain.
     */
    override fun hashCode(): Int {
        var result = textureId
        result = 31 * result + isTextureExternal.hashCode()
        result = 31 * result + isFlipVertical.hashCode()
        // Arrays.hashCode hashes the matrix contents, keeping hashCode consistent with the
        // content-based equals.
        result = 31 * result + Arrays.hashCode(textureMatrix)
        result = 31 * result + width
        result = 31 * result + height
        return result
    }
}
