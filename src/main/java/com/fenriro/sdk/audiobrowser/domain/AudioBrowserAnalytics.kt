/*
 * Defines screen-open analytics names for each audio source, each built by appending a suffix to
 * the shared base, e.g. audio_browser_mubert.
 */
package com.fenriro.sdk.audiobrowser.domain

private const val ANALYTICS_BASE_SCREEN_OPEN_NAME = "audio_browser"
const val ANALYTICS_SCREEN_OPEN_MUBERT = "${ANALYTICS_BASE_SCREEN_OPEN_NAME}_mubert"
const val ANALYTICS_SCREEN_OPEN_SOUNDSTRIPE = "${ANALYTICS_BASE_SCREEN_OPEN_NAME}_soundstripe"
const val ANALYTICS_SCREEN_OPEN_LOCAL = "${ANALYTICS_BASE_SCREEN_OPEN_NAME}_local"
const val ANALYTICS_SCREEN_OPEN_FENRIRO = "${ANALYTICS_BASE_SCREEN_OPEN_NAME}_fenriro"
