/*
 * Moshi-serialized category record whose name, numeric id and others flag must all be non-null.
 */
package com.fenriro.sdk.audiobrowser.feedfm

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Category(
        @Json(name = "name") val name: String,
        @Json(name = "id") val id: Int,
        @Json(name = "others") val others: Boolean
)
