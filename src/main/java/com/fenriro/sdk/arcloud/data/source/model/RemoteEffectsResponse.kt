package com.fenriro.sdk.arcloud.data.source.model

import com.squareup.moshi.JsonClass

/**
 * The "effects" list is required; an empty array is accepted.
 */
@JsonClass(generateAdapter = true)
data class RemoteEffectsResponse(
    val effects: List<RemoteEffect>
)
