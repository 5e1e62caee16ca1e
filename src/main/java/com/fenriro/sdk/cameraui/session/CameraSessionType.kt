/*
 * Three kinds of camera session: new, restored and gallery.
 */
package com.fenriro.sdk.cameraui.session

enum class CameraSessionType {
    NEW_SESSION,
    RESTORED_SESSION,
    GALLERY_SESSION;

}
