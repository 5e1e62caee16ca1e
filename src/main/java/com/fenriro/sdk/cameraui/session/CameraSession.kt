/*
 * A session type with no state, handed out by CameraSessionProvider.
 */
package com.fenriro.sdk.cameraui.session

class CameraSession {
}
