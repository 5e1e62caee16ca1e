/*
 * Carries the type, title, description and image URL passed to generateDeepLink.
 */
package com.zendedex.spotlight.service.deeplink

data class DeepViewParams(
        val type: String,
        val title: String,
        val description: String,
        val imageUrl: String)
