/*
 * MIME type string used for MP4 video files.
 */
package com.fenriro.android.sdk.camera

const val MIME_TYPE_VIDEO_MP4 = "video/mp4"
