/*
 * Moshi model of one category that maps snake_case JSON keys to its fields and nests a list of
 * groups.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field is non-null, so the generated adapter fails to decode a body that lacks any of them.
 */
@JsonClass(generateAdapter = true)
data class Category(
    @Json(name = "category_id") val categoryId: Int,
    @Json(name = "name") val name: String,
    @Json(name = "playlist") val playlist: String,
    @Json(name = "groups") val groups: List<Group>
)
