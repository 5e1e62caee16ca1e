/*
 * Lists the kinds of video source. fromName returns null instead of throwing for an unknown name.
 */
package com.fenriro.sdk.core.domain

enum class VideoSourceType {
    CAMERA, GALLERY, SLIDESHOW, CAMERA_SLIDESHOW, PIP;

    companion object {
        fun fromName(name: String): VideoSourceType? {
            return values().find { it.name == name }
        }
    }
}
