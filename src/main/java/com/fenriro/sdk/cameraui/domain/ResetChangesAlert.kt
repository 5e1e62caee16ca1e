/*
 * A single shared reset-all alert. It supplies the message, the description, three button label
 * resources and a theme-attribute icon to the ResetAlertType contract.
 */
package com.fenriro.sdk.cameraui.domain

import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.ui.alert.ResetAlertType

object ResetChangesAlert : ResetAlertType {
    override val messageResId: Int = R.string.alert_reset_all_message
    override val descriptionResId: Int = R.string.alert_reset_all_desc
    override val startOverTextResId: Int = R.string.alert_reset_all_start_over
    override val resetTextResId: Int = R.string.alert_reset_all_positive
    override val cancelTextResId: Int = R.string.alert_reset_all_negative
    override val iconResId: Int = R.attr.alert_camera_reset_all
}
