package com.fenriro.sdk.veui.domain

/**
 * Allows to change content in selected timeline item.
 * For example, content can be music track, appearance effect etc.
 */
const val ACTION_PROVIDE_CONTENT = 1

/**
 * Allows to change timeline item content settings. For example, edit selected content.
 */
const val ACTION_EDIT_CONTENT = 2

/**
 * Change selected media (video/audio), for example, volume
 */
const val ACTION_EDIT_VIDEO_VOLUME = 3
