/*
 * Camera recording modes provider that starts with video and photo enabled; the set is a var, so
 * callers may replace it.
 */
package com.fenriro.sdk.ve.flow.di

import com.fenriro.sdk.cameraui.data.CameraRecordingModesProvider
import com.fenriro.sdk.cameraui.ui.RecordMode

internal class DefaultCameraRecordingModesProvider : CameraRecordingModesProvider {

    override var availableModes: Set<RecordMode> = setOf(RecordMode.Video, RecordMode.Photo)
}
