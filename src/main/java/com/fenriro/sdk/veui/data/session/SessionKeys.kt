/*
 * Holds JSON keys for video-source rotation that the serializers share.
 */
package com.fenriro.sdk.veui.data.session

internal const val KEY_VIDEO_SOURCE_ROTATION = "rotation"
internal const val KEY_VIDEO_SOURCE_FILE_META_ROTATION = "fileMetaRotation"
