/*
 * Top-level templates payload holding a required list of categories.
 */
package com.fenriro.sdk.veui.data.templates

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TemplatesResponse(
    @Json(name = "categories") val categories: List<TemplateCategory>
)
