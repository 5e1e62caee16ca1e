/*
 * Supplies a CameraSdkManager and releases it again through clear().
 */
package com.fenriro.android.sdk.camera

interface CameraSdkManagerProvider {

    fun provide(): CameraSdkManager

    fun clear()
}
