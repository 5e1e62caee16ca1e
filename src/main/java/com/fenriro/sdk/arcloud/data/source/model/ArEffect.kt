package com.fenriro.sdk.arcloud.data.source.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Object representing simple effect
 * @property id unique id
 * @property uri uri of the effect zip or directory. Can be a file or server uri
 * @property preview preview uri
 * @property eTag eTag string from the server. Allows to check the actuality of the data
 * @property isDefault Indicates whether the effect is default
 */
@Entity
data class ArEffect(
    @PrimaryKey var id: Int = 0,
    var name: String = "",
    var uri: String = "",
    var preview: String? = null,
    var eTag: String? = null,
    var isDefault: Boolean = false,
    @CameraEffectTypeIds var typeId: Int = EFFECT_TYPE_ID_MASK,
    var arType: String = ""
) {

    /** When the row was written (a copy is a new write), so the store lists the latest download first. */
    var downloadedAt: Long = System.currentTimeMillis()

    /**
     * True for any name containing "background" in any letter case, so "MyBackgroundBlur" counts
     * as a background mask.
     */
    val isBackgroundMask: Boolean
        get() = name.contains(BACKGROUND_TYPE, ignoreCase = true)

    companion object {
        private const val BACKGROUND_TYPE = "background"
    }
}
