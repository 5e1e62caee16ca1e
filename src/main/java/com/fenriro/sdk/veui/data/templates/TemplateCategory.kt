package com.fenriro.sdk.veui.data.templates

import com.squareup.moshi.JsonClass

/**
 * A named group of templates, one row of the templates list.
 */
@JsonClass(generateAdapter = true)
data class TemplateCategory(
    val name: String,
    val templates: List<Template>
)
