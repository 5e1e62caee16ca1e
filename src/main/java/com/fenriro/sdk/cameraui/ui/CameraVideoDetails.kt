/*
 * Describes a clip recorded by the camera as a VideoDetails value; the trim range, rotations and
 * image source are vars that can change after construction.
 */
package com.fenriro.sdk.cameraui.ui

import android.net.Uri
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.media.VideoDetails

/**
 * playToMs defaults to durationMs, so a new 5000 ms clip plays 0..5000 in full. Vars take part in
 * equals and hashCode, so changing one changes the clip's equality.
 */
data class CameraVideoDetails(
    override val durationMs: Long,
    override val speed: Float,
    override val sourceUri: Uri = Uri.EMPTY,
    override val mimeType: String = "video/mp4",
    override var playFromMs: Long = 0,
    override var playToMs: Long = durationMs,
    override var rotation: Rotation = Rotation.ROTATION_0,
    override var fileMetaRotation: Rotation = Rotation.ROTATION_0,
    override val type: VideoSourceType = VideoSourceType.CAMERA,
    override var imageSourceUri: Uri? = null,
    override val pipApplied: Boolean,
    override val additionalAudioSourceUri: Uri,
    override val additionalAudioSourceVolume: Float = 1f,
    override val containsAudio: Boolean
) : VideoDetails
