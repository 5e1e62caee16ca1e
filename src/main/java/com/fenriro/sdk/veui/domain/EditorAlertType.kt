/*
 * Catalogs the editor's confirmation alerts for the AlertType contract. Each entry bundles a
 * message, a description, positive and negative button labels, and an icon. Several entries share
 * resources, so editing one string or attribute can change more than one alert. Named arguments
 * are used throughout, so the order of arguments within an entry does not matter.
 */
package com.fenriro.sdk.veui.domain

import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import com.fenriro.sdk.core.domain.AlertType
import com.fenriro.sdk.veui.R

internal enum class EditorAlertType(
    @StringRes override val messageResId: Int,
    @StringRes override val descriptionResId: Int,
    @AttrRes override val iconResId: Int,
    @StringRes override val positiveTextResId: Int,
    @StringRes override val negativeTextResId: Int
) : AlertType {

    RESET_ALL(
        messageResId = R.string.editor_alert_reset_all,
        descriptionResId = R.string.editor_alert_reset_all_desc,
        iconResId = R.attr.alert_editor_reset_all,
        positiveTextResId = R.string.editor_alert_reset_all_positive,
        negativeTextResId = R.string.editor_alert_reset_all_negative,
    ),

    /**
     * Reuses RESET_ALL's icon attribute, while its strings come from the template_ group instead
     * of editor_.
     */
    DISCARD_TEMPLATE_CHANGES(
        messageResId = R.string.template_alert_discard_changes_title,
        descriptionResId = R.string.template_alert_discard_changes_description,
        iconResId = R.attr.alert_editor_reset_all,
        positiveTextResId = R.string.template_alert_discard_changes_action_positive,
        negativeTextResId = R.string.template_alert_discard_changes_action_negative,
    ),

    /**
     * RESET_EFFECTS and each following entry through EXPORT_INTERRUPTED use only resources of
     * their own, so each can be edited in isolation.
     */
    RESET_EFFECTS(
        messageResId = R.string.editor_alert_reset_effects,
        descriptionResId = R.string.editor_alert_reset_effects_desc,
        iconResId = R.attr.alert_editor_reset_effects,
        positiveTextResId = R.string.editor_alert_reset_effects_positive,
        negativeTextResId = R.string.editor_alert_reset_effects_negative,
    ),

    RESET_SINGLE_VIDEO(
        messageResId = R.string.editor_alert_reset_all_single_video,
        descriptionResId = R.string.editor_alert_reset_all_single_video_desc,
        iconResId = R.attr.alert_editor_reset_single_video,
        positiveTextResId = R.string.editor_alert_reset_all_single_video_positive,
        negativeTextResId = R.string.editor_alert_reset_all_single_video_negative,
    ),

    ADJUST_CLIPS(
        messageResId = R.string.editor_alert_adjust_clips,
        descriptionResId = R.string.editor_alert_adjust_clips_desc,
        iconResId = R.attr.alert_editor_adjust_clips,
        positiveTextResId = R.string.editor_alert_adjust_clips_positive,
        negativeTextResId = R.string.editor_alert_adjust_clips_negative,
    ),

    IMPORT_FAILED(
        messageResId = R.string.editor_alert_import_failed,
        descriptionResId = R.string.editor_alert_import_failed_desc,
        iconResId = R.attr.alert_editor_import_failed,
        positiveTextResId = R.string.editor_alert_import_failed_positive,
        negativeTextResId = R.string.editor_alert_import_failed_negative,
    ),

    EXPORT_INTERRUPTED(
        messageResId = R.string.editor_alert_export_interrupted,
        descriptionResId = R.string.editor_alert_export_interrupted_desc,
        iconResId = R.attr.alert_editor_export_interrupted,
        positiveTextResId = R.string.editor_alert_export_interrupted_positive,
        negativeTextResId = R.string.editor_alert_export_interrupted_negative,
    ),

    /**
     * TRY_AGAIN_AI_CLIPPING and all three caption entries reuse this entry's icon attribute.
     * Restyling alert_editor_discard_auto_cut therefore affects five alerts.
     */
    DISCARD_AUTO_CUT(
        messageResId = R.string.editor_alert_discard_auto_cut,
        descriptionResId = R.string.editor_alert_discard_auto_cut_disc,
        iconResId = R.attr.alert_editor_discard_auto_cut,
        positiveTextResId = R.string.editor_alert_discard_auto_cut_positive,
        negativeTextResId = R.string.editor_alert_discard_auto_cut_negative,
    ),

    /**
     * Shares its description and negative label with DISCARD_AUTO_CUT; only the title and the
     * retry positive label differ.
     */
    TRY_AGAIN_AI_CLIPPING(
        messageResId = R.string.auto_cut_something_went_wrong_try_again,
        descriptionResId = R.string.editor_alert_discard_auto_cut_disc,
        iconResId = R.attr.alert_editor_discard_auto_cut,
        positiveTextResId = R.string.auto_cut_try_again,
        negativeTextResId = R.string.editor_alert_discard_auto_cut_negative,
    ),

    /**
     * The negative label borrows IMPORT_FAILED's negative string, so editing that string changes
     * both alerts.
     */
    CREATE_NEW_CAPTIONS(
        messageResId = R.string.editor_alert_create_new_captions,
        descriptionResId = R.string.editor_alert_previous_will_be_deleted,
        iconResId = R.attr.alert_editor_discard_auto_cut,
        positiveTextResId = R.string.editor_alert_create,
        negativeTextResId = R.string.editor_alert_import_failed_negative,
    ),

    /**
     * Shares its description and the captions_keep negative label with DELETE_ALL_CAPTIONS; the
     * two differ only in title and positive label.
     */
    DISCARD_CAPTIONS(
        messageResId = R.string.captions_discard_captions,
        descriptionResId = R.string.captions_discard_captions_desc,
        iconResId = R.attr.alert_editor_discard_auto_cut,
        positiveTextResId = R.string.captions_discard,
        negativeTextResId = R.string.captions_keep,
    ),

    DELETE_ALL_CAPTIONS(
        messageResId = R.string.captions_delete_captions,
        descriptionResId = R.string.captions_discard_captions_desc,
        iconResId = R.attr.alert_editor_discard_auto_cut,
        positiveTextResId = R.string.captions_delete,
        negativeTextResId = R.string.captions_keep,
    ),
}
