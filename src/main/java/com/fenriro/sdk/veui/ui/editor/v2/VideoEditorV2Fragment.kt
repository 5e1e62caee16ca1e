package com.fenriro.sdk.veui.ui.editor.v2

/**
 * Short tag prefix for this editor's log messages.
 */
const val LOG_TAG_EDITOR_V2 = "VEV2"
