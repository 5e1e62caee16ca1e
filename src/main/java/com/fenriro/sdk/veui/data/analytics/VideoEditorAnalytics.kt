/*
 * Screen names sent with analytics events, with a separate name for each editor version.
 */
package com.fenriro.sdk.veui.data.analytics

const val ANALYTICS_SCREEN_GALLERY = "gallery"
const val ANALYTICS_SCREEN_EDITOR_V1 = "editor"
const val ANALYTICS_SCREEN_EDITOR_V2 = "editor_v2"

const val ANALYTICS_SCREEN_TRIMMER = "trimmer"
