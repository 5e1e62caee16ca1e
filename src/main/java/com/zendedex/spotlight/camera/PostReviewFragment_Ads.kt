/*
 * Builds and shows the rewarded-ad dialog for PostReviewFragment, with view-ad, save-later and
 * close buttons and an optional premium section. Every button dismisses the dialog before running
 * its action. The premium section is visible only when the app's billing client reports that the
 * billing flow can be shown. Tapping it posts an event on RxBus instead of calling back to the
 * caller.
 */
package com.zendedex.spotlight.camera

import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity

import com.zendedex.spotlight.R
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.databinding.DialogCameraViewRewardedAdBinding

fun PostReviewFragment.showRewardedAdPopup(
    activity: FragmentActivity,
    viewAdButtonTapped: ()->Unit,
    saveDraftAction: ()->Unit
) {
    val builder = AlertDialog.Builder(activity, R.style.CustomDialogTheme2)
    val dialogAthleteSelectPermissionBinding = DataBindingUtil.inflate<DialogCameraViewRewardedAdBinding>(activity.layoutInflater, R.layout.dialog_camera_view_rewarded_ad, null, false)

    builder.setView(dialogAthleteSelectPermissionBinding.root)

    val app = SpotlightApp.getInstance()
    // If there is no app instance or billing client, this falls back to false, which hides the
    // premium section.
    val canShowBillingFlow = app?.billingClientLifecycle?.canShowBillingFlow() ?: false

    val alertDialog = builder.create()
    dialogAthleteSelectPermissionBinding.viewAdButton.setOnClickListener {
        alertDialog.dismiss()
        viewAdButtonTapped()
    }

    if (canShowBillingFlow) {
        dialogAthleteSelectPermissionBinding.getPremiumPlaceholderView.visibility = View.VISIBLE
        dialogAthleteSelectPermissionBinding.getPremiumButton.setOnClickListener {
            alertDialog.dismiss()
            // The premium action is not handled here. The event is posted on RxBus, and a
            // subscriber to that event code handles it.
            RxBus.getInstance().post(BusEvent(104, null))
        }
    } else {
        dialogAthleteSelectPermissionBinding.getPremiumPlaceholderView.visibility = View.GONE
    }

    dialogAthleteSelectPermissionBinding.closeButton.setOnClickListener {
        alertDialog.dismiss()
    }

    dialogAthleteSelectPermissionBinding.saveLaterButton.setOnClickListener {
        alertDialog.dismiss()
        saveDraftAction()
    }

    // If the activity is finishing, the dialog is never shown and neither callback runs.
    if (!activity.isFinishing) {
        alertDialog.show()
    }
}
