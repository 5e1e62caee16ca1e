/*
 * Defines the camera screen's alert dialogs. Each constant bundles the message, description, icon
 * and positive and negative button label resources that the shared AlertType contract exposes.
 */
package com.fenriro.sdk.cameraui.domain

import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.core.domain.AlertType

/**
 * Icons are theme attribute ids from R.attr, not drawable ids, so a consumer must resolve them
 * against a theme before loading an image.
 */
enum class CameraAlertType(
    override val messageResId: Int,
    override val descriptionResId: Int,
    override val iconResId: Int,
    override val positiveTextResId: Int,
    override val negativeTextResId: Int
) : AlertType {
    DELETE_LAST_VIDEO(
        messageResId = R.string.alert_delete_video_message,
        descriptionResId = R.string.alert_delete_video_desc,
        iconResId = R.attr.alert_camera_delete_video,
        positiveTextResId = R.string.alert_delete_video_positive,
        negativeTextResId = R.string.alert_delete_video_negative
    ),
    SAVE(
        messageResId = R.string.alert_save_video_chunk_message,
        descriptionResId = R.string.alert_save_video_chunk_desc,
        iconResId = R.attr.alert_camera_save,
        positiveTextResId = R.string.alert_save_video_positive,
        negativeTextResId = R.string.alert_save_video_negative
    ),
    /**
     * This constant, USE_MASK_TO_RECORD_VIDEO and PREMIUM_AUDIO_QUALITY all use the same
     * alert_no_button resource for their negative label.
     */
    PIP_USE_HEADPHONES(
        messageResId = R.string.alert_pip_headphones_message,
        descriptionResId = R.string.alert_pip_headphones_desc,
        iconResId = R.attr.alert_pip_use_headphones,
        positiveTextResId = R.string.alert_pip_headphones_positive,
        negativeTextResId = R.string.alert_no_button
    ),
    USE_MASK_TO_RECORD_VIDEO(
        messageResId = R.string.alert_use_mask_message,
        descriptionResId = R.string.alert_use_mask_desc,
        iconResId = R.attr.alert_use_mask,
        positiveTextResId = R.string.alert_use_mask_positive,
        negativeTextResId = R.string.alert_no_button
    ),
    /**
     * Reuses the message, icon and positive label of PIP_USE_HEADPHONES, and only the description
     * differs. Editing those shared resources therefore changes both alerts.
     */
    PREMIUM_AUDIO_QUALITY(
        messageResId = R.string.alert_pip_headphones_message,
        descriptionResId = R.string.alert_premium_audio_quality_desc,
        iconResId = R.attr.alert_pip_use_headphones,
        positiveTextResId = R.string.alert_pip_headphones_positive,
        negativeTextResId = R.string.alert_no_button
    )
}
