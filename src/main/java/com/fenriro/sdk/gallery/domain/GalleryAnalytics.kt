/*
 * Defines a public constant naming the gallery screen for analytics.
 */
package com.fenriro.sdk.gallery.domain

const val ANALYTICS_SCREEN_GALLERY = "gallery"
