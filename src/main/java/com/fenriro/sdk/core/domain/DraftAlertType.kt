/*
 * Enumerates the draft alerts for remove, save, update and restore, each binding the AlertType
 * resources for message, description, icon and two buttons. The icon is a theme attribute rather
 * than a drawable id, so it has to be resolved against a theme before display.
 */
package com.fenriro.sdk.core.domain

import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import com.fenriro.sdk.core.ui.R

/**
 * The constructor parameters implement AlertType directly, so each entry is one complete alert
 * definition.
 */
enum class DraftAlertType(
    @StringRes
    override val messageResId: Int,
    @StringRes
    override val descriptionResId: Int,
    @AttrRes
    override val iconResId: Int,
    @StringRes
    override val positiveTextResId: Int,
    @StringRes
    override val negativeTextResId: Int,
) : AlertType {
    /**
     * This is the only entry whose positive label uses a delete string rather than one named after
     * the entry itself.
     */
    REMOVE(
        messageResId = R.string.draft_alert_remove,
        descriptionResId = R.string.draft_alert_remove_desc,
        iconResId = R.attr.alert_draft_remove_icon_res,
        positiveTextResId = R.string.draft_alert_delete_positive,
        negativeTextResId = R.string.draft_alert_remove_negative,
    ),
    SAVE(
        messageResId = R.string.draft_alert_save,
        descriptionResId = R.string.draft_alert_save_desc,
        iconResId = R.attr.alert_draft_save_icon_res,
        positiveTextResId = R.string.draft_alert_save_positive,
        negativeTextResId = R.string.draft_alert_save_negative,
    ),
    UPDATE(
        messageResId = R.string.draft_alert_update,
        descriptionResId = R.string.draft_alert_update_desc,
        iconResId = R.attr.alert_draft_update_icon_res,
        positiveTextResId = R.string.draft_alert_update_positive,
        negativeTextResId = R.string.draft_alert_update_negative,
    ),
    /**
     * The semicolon ends the entry list.
     */
    RESTORE(
        messageResId = R.string.draft_alert_restore,
        descriptionResId = R.string.draft_alert_restore_desc,
        iconResId = R.attr.alert_draft_restore_icon_res,
        positiveTextResId = R.string.draft_alert_restore_positive,
        negativeTextResId = R.string.draft_alert_restore_negative,
    );
}
