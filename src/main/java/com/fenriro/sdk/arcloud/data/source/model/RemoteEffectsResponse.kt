/*
 * Holds the server's effect list and maps each RemoteEffect to a mask ArEffect. Its id is the hash
 * of the URL's name without extension, so URLs with equal names share an id.
 */
package com.fenriro.sdk.arcloud.data.source.model

import com.fenriro.sdk.arcloud.ext.nameWithoutExtension
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteEffectsResponse(
    val effects: List<RemoteEffect>
)

fun RemoteEffect.mapToArEffect(): ArEffect {
    val effectName = url.nameWithoutExtension

    return ArEffect(
        id = effectName.hashCode(),
        name = effectName,
        uri = url,
        preview = preview,
        eTag = eTag,
        typeId = EFFECT_TYPE_ID_MASK,
        arType = arType.let {
            // A literal "null" string and a missing type both end up as an empty arType.
            if (it == "null") null else it
        } ?: ""
    )
}
