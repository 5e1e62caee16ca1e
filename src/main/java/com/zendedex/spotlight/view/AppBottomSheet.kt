/*
 * Builds and shows the app's modal sheets, plus one centred dialog, each from a data-binding
 * layout. Every show method follows the same path: create a BottomSheetDialog with the app theme,
 * inflate the layout with no parent, set it as content, clear the window background, wire buttons
 * that dismiss and then run the caller's callback, and show only if the activity is not finishing.
 * Callers reach one shared object through getInstance. The only state kept between calls is
 * networkConnectionBottomSheet, which the network and unknown-error methods both read and
 * overwrite. Every other method builds a new local sheet on each call, so repeated calls can stack
 * sheets on screen.
 */
package com.zendedex.spotlight.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zendedex.spotlight.R
import com.zendedex.spotlight.databinding.DialogNotificationPermissionBinding
import com.zendedex.spotlight.databinding.SheetBirthdayWarningBinding
import com.zendedex.spotlight.databinding.SheetDatePickerBinding
import com.zendedex.spotlight.databinding.SheetErrorBinding
import com.zendedex.spotlight.databinding.SheetGrantPremiumAccessBinding
import com.zendedex.spotlight.databinding.SheetNetworkErrorBinding
import com.zendedex.spotlight.databinding.SheetParentalConsentBinding
import com.zendedex.spotlight.databinding.SheetReportPostBinding
import com.zendedex.spotlight.databinding.SheetSuccessBinding
import com.zendedex.spotlight.databinding.SheetUnknowErrorBinding
import com.zendedex.spotlight.databinding.SheetWarningBinding
import com.zendedex.spotlight.databinding.TwoOptionSheetWarningBinding
import java.util.Calendar
import java.util.Date

/**
 * The constructor is private, so instances come only from getInstance in the companion.
 */
class AppBottomSheet private constructor() {
    /**
     * Holds the most recent sheet from showNetworkErrorBottomSheet or showUnknowError. Both
     * methods check and replace it, so while either sheet is showing, calls to both are ignored.
     * It is never reset to null; a dismissed sheet simply fails the isShowing check and is
     * replaced.
     */
    var networkConnectionBottomSheet: BottomSheetDialog? = null

    fun showNetworkErrorBottomSheet(
        context: Activity,
        retryAction: () -> Unit
    ) {
        // Returns early while a sheet from either method is still on screen. A dismissed or
        // never-shown sheet has isShowing false, so it falls through and is replaced.
        if (networkConnectionBottomSheet != null && networkConnectionBottomSheet?.isShowing == true) {
            return
        }
        // Overwrites the shared reference, so the previous dialog object is no longer reachable
        // from here.
        networkConnectionBottomSheet = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme) // Create dialog

        // Passing a null parent and attachToParent false leaves the root unattached, so
        // setContentView can attach it to the sheet.
        val binding = DataBindingUtil.inflate<SheetNetworkErrorBinding>(
            context.layoutInflater,
            R.layout.sheet_network_error,
            null,
            false
        )

        networkConnectionBottomSheet?.setContentView(binding.root)
        // The !! throws if the dialog has no window. Setting a transparent drawable removes the
        // window's default background, leaving only what the inflated layout draws.
        networkConnectionBottomSheet?.window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )

        // The listener is wired, but the next line hides the button. INVISIBLE keeps its space in
        // the layout, unlike GONE.
        binding.buttonClose.setOnClickListener {// Close button is hidden by default
            networkConnectionBottomSheet?.dismiss()
        }
        binding.buttonClose.visibility = View.INVISIBLE
        // This path dismisses and opens the system Wi-Fi settings screen without calling
        // retryAction.
        binding.buttonViewSettings.setOnClickListener { // View Settings
            networkConnectionBottomSheet?.dismiss()
            context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }

        binding.buttonRetry.setOnClickListener { // Reload button
            networkConnectionBottomSheet?.dismiss()
            retryAction.invoke()
        }
        // The sheet stays cancelable, so back press or an outside tap also lands here and runs
        // retryAction. Leaving this sheet any way other than View Settings therefore triggers a
        // retry.
        networkConnectionBottomSheet?.setOnCancelListener {
            networkConnectionBottomSheet?.dismiss()
            retryAction.invoke()
        }

        // If the activity is finishing, nothing is shown, but the field still holds the unshown
        // dialog; its isShowing is false, so the next call replaces it.
        if (!context.isFinishing)
            networkConnectionBottomSheet?.show() // Show dialog
    }

    /**
     * Follows the same flow as showNetworkErrorBottomSheet and shares its guard field, but uses
     * its own layout and does not retry on cancel.
     */
    fun showUnknowError(
        context: Activity,
        retryAction: () -> Unit
    ) {
        if (networkConnectionBottomSheet != null && networkConnectionBottomSheet?.isShowing == true) {
            return
        }
        networkConnectionBottomSheet = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme) // Create dialog

        val binding = DataBindingUtil.inflate<SheetUnknowErrorBinding>(
            context.layoutInflater,
            R.layout.sheet_unknow_error,
            null,
            false
        )
        networkConnectionBottomSheet?.setContentView(binding.root)
        // Inside run, bare calls such as dismiss() and show() target the receiver, which is the
        // dialog created just above.
        networkConnectionBottomSheet?.run {
            window!!.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )

            binding.buttonClose.setOnClickListener { // Close button is hidden by default
                // This listener reads the shared field at click time, not the run receiver.
                networkConnectionBottomSheet?.dismiss()
            }
            binding.buttonClose.visibility = View.INVISIBLE
            binding.buttonViewSettings.setOnClickListener { // View Settings
                dismiss()
                context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }

            binding.buttonRetry.setOnClickListener { // Reload button
                dismiss()
                retryAction.invoke()
            }
            // Cancelling here only dismisses. retryAction runs solely from the Retry button,
            // whereas the network sheet also retries on cancel.
            setOnCancelListener {
                dismiss()
            }

            if (!context.isFinishing)
                show() // Show dialog
        }

    }

    /**
     * Shows a sheet with a single Continue action. Continue dismisses and then calls
     * continueButtonTapped; cancelling by back or an outside tap just closes it with no callback.
     */
    fun showParentalConsentUnlockBottomSheet(
        context: Activity,
        continueButtonTapped: () -> Unit
    ) {
        val sheet = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme) // Create dialog

        val binding = DataBindingUtil.inflate<SheetParentalConsentBinding>(
            context.layoutInflater,
            R.layout.sheet_parental_consent,
            null,
            false
        )

        sheet.setContentView(binding.root)
        sheet.window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )

        binding.buttonClose.setOnClickListener { // Close button is hidden by default
            sheet.dismiss()
        }
        binding.buttonClose.visibility = View.INVISIBLE
        binding.continueButton.setOnClickListener { // Buton Continue
            sheet.dismiss()
            continueButtonTapped.invoke()
        }

        sheet.setOnCancelListener {
            sheet.dismiss()
        }

        if (!context.isFinishing)
            sheet.show() // Show dialog
    }

    /**
     * Shows the caller's title and message with one action button. Because the sheet is
     * non-cancelable and its close button is hidden, the action button is the user's only way out,
     * so actionButtonTapped runs whenever the user leaves the sheet.
     */
    fun showErrorBottomSheet(
        context: Activity,
        title: String,
        message: String,
        actionButtonTapped: () -> Unit
    ) {
        val sheet = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
        val binding = DataBindingUtil.inflate<SheetErrorBinding>(
            context.layoutInflater,
            R.layout.sheet_error,
            null,
            false
        )

        sheet.setContentView(binding.root)
        // With cancelable false, back press and outside touches do nothing, so the cancel listener
        // below is not reached through them.
        sheet.setCancelable(false)
        sheet.window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )

        binding.buttonClose.setOnClickListener { // Close button is hidden by default
            sheet.dismiss()
        }
        binding.buttonClose.visibility = View.INVISIBLE
        binding.errorTitleTextView.text = title
        binding.errorDescriptionTextView.text = message

        binding.actionButton.setOnClickListener { // Action button
            sheet.dismiss()
            actionButtonTapped.invoke()
        }

        sheet.setOnCancelListener {
            sheet.dismiss()
        }

        if (!context.isFinishing)
            sheet.show() // Show dialog
    }

    /**
     * Behaves exactly like showErrorBottomSheet, including being non-cancelable, but with the
     * warning layout. Its binding uses the same view names for title, description and action.
     */
    fun showWarningBottomSheet(
        context: Activity,
        title: String,
        message: String,
        actionButtonTapped: () -> Unit
    ) {
        val sheet = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
        val binding = DataBindingUtil.inflate<SheetWarningBinding>(
            context.layoutInflater,
            R.layout.sheet_warning,
            null,
            false
        )

        sheet.setContentView(binding.root)
        sheet.setCancelable(false)
        sheet.window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )

        binding.buttonClose.setOnClickListener { // Close button is hidden by default
            sheet.dismiss()
        }
        binding.buttonClose.visibility = View.INVISIBLE
        binding.errorTitleTextView.text = title
        binding.errorDescriptionTextView.text = message

        binding.actionButton.setOnClickListener { // Action button
            sheet.dismiss()
            actionButtonTapped.invoke()
        }

        sheet.setOnCancelListener {
            sheet.dismiss()
        }

        if (!context.isFinishing)
            sheet.show() // Show dialog
    }

    /**
     * Non-cancelable sheet with a caller-supplied title, message and labels for two buttons. Only
     * the right button leads to actionButtonTapped; the left one just closes the sheet.
     */
    fun showTwoOptionWarningBottomSheet(
        context: Activity,
        title: String,
        message: String,
        leftTitle: String,
        rightTitle: String,
        actionButtonTapped: () -> Unit
    ) {
        val sheet = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
        val binding = DataBindingUtil.inflate<TwoOptionSheetWarningBinding>(
            context.layoutInflater,
            R.layout.two_option_sheet_warning,
            null,
            false
        )

        sheet.setContentView(binding.root)
        sheet.setCancelable(false)
        sheet.window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )

        binding.buttonClose.setOnClickListener { // Close button is hidden by default
            sheet.dismiss()
        }
        binding.buttonClose.visibility = View.INVISIBLE
        binding.errorTitleTextView.text = title
        binding.errorDescriptionTextView.text = message

        binding.leftButton.text = leftTitle
        binding.leftButton.setOnClickListener { // Left button only dismisses
            sheet.dismiss()
        }

        binding.rightButton.text = rightTitle
        binding.rightButton.setOnClickListener { // Right button runs the action
            sheet.dismiss()
            actionButtonTapped.invoke()
        }

        sheet.setOnCancelListener {
            sheet.dismiss()
        }

        if (!context.isFinishing)
            sheet.show() // Show dialog
    }

    /**
     * Like the error sheet, but it does not call setCancelable(false), so back or an outside tap
     * closes it through the cancel listener without running actionButtonTapped.
     */
    fun showSuccessBottomSheet(
        context: Activity,
        title: String,
        message: String,
        actionButtonTapped: () -> Unit
    ) {
        val sheet = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
        val binding = DataBindingUtil.inflate<SheetSuccessBinding>(
            context.layoutInflater,
            R.layout.sheet_success,
            null,
            false
        )

        sheet.setContentView(binding.root)
        sheet.window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )

        binding.buttonClose.setOnClickListener { // Close button is hidden by default
            sheet.dismiss()
        }
        binding.buttonClose.visibility = View.INVISIBLE
        binding.errorTitleTextView.text = title
        binding.errorDescriptionTextView.text = message

        binding.actionButton.setOnClickListener { // Action button
            sheet.dismiss()
            actionButtonTapped.invoke()
        }

        sheet.setOnCancelListener {
            sheet.dismiss()
        }

        if (!context.isFinishing)
            sheet.show() // Show dialog
    }

    /**
     * reportCommentAction receives a completion lambda, and the caller decides whether and when to
     * invoke it. For the three report options, the lambda passed in calls onSuccess, so onSuccess
     * runs only once the caller invokes that completion. The close button is visible here, unlike
     * in most other sheets.
     */
    fun showSheetReportPost(
        context: Activity,
        reportCommentAction: ((() -> Unit)) -> Unit,
        onSuccess: () -> Unit
    ) {

        val sheet = BottomSheetDialog(
            context,
            R.style.AppBottomSheetDialogTheme // Style here
        ) // Create dialog
        val binding =
            DataBindingUtil.inflate<SheetReportPostBinding>(
                context.layoutInflater,
                R.layout.sheet_report_post,
                null,
                false
            )
        sheet.setContentView(binding.root)
        sheet.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding.buttonClose.setOnClickListener { // Close button
            sheet.dismiss()
        }
        binding.buttonClose.visibility = View.VISIBLE

        // Tapping this option dismisses the sheet and calls reportCommentAction(done); onSuccess
        // runs later, only if the caller invokes done.
        binding.wearingLittleClothesOptionView.setOnClickListener {
            sheet.dismiss()

            reportCommentAction {
                onSuccess.invoke()
            }
        }
        binding.nudityOrSexualOptionView.setOnClickListener {
            sheet.dismiss()

            reportCommentAction {
                onSuccess.invoke()
            }
        }
        binding.bullyingOrDangerousOptionView.setOnClickListener {
            sheet.dismiss()

            reportCommentAction {
                onSuccess.invoke()
            }
        }
        // This option skips reportCommentAction entirely and calls onSuccess straight away.
        binding.dontLikeOptionView.setOnClickListener {
            sheet.dismiss()
            onSuccess.invoke()
        }

        sheet.setOnCancelListener {
            sheet.dismiss()
        }
        if (!context.isFinishing)
            sheet.show() // Show dialog
    }

    /**
     * Uses an AlertDialog rather than a bottom sheet. Tapping anywhere on the content runs the
     * optional contentTapped and then dismisses. The builder leaves the dialog cancelable, so back
     * or an outside tap closes it without running the callback.
     */
    fun showNotificationPermissionDialog(
        context: Activity,
        contentTapped: (() -> Unit)? = null
    ) {
        val builder = AlertDialog.Builder(context, R.style.CustomDialogTheme2)
        val binding = DataBindingUtil.inflate<DialogNotificationPermissionBinding>(
            context.layoutInflater,
            R.layout.dialog_notification_permission,
            null,
            false
        )

        builder.setView(binding.root)
        val dialog = builder.create()

        // The animation is started before the dialog is shown.
        binding.fingerImageView.playAnimation()
        binding.root.setOnClickListener {
            contentTapped?.invoke()

            dialog.dismiss()
        }

        if (!context.isFinishing)
            dialog.show() // Show dialog

    }

    /**
     * Non-cancelable sheet with no close button wired, so only the action button closes it, and
     * actionButtonTapped always follows. window?. skips the background change instead of throwing
     * if there is no window.
     */
    fun showGrantPremiumAccessBottomSheet(
        context: Activity,
        actionButtonTapped: () -> Unit
    ) {
        val sheet = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
        val binding = DataBindingUtil.inflate<SheetGrantPremiumAccessBinding>(
            context.layoutInflater,
            R.layout.sheet_grant_premium_access,
            null,
            false
        )

        sheet.setContentView(binding.root)
        sheet.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        sheet.setCancelable(false)

        binding.actionButton.setOnClickListener { // Action button
            sheet.dismiss()
            actionButtonTapped.invoke()
        }
        if (!context.isFinishing)
            sheet.show() // Show dialog
    }


    /**
     * Lets the user pick a day, optionally capped by maxDate. The picker starts at
     * defaultSelectedDate, or at the current moment if none is given. OK passes the last picked
     * date to onDateSelected; close and cancel return nothing.
     */
    fun showDatePickerBottomSheet(
        context: Activity,
        defaultSelectedDate: Date? = null,
        maxDate: Date? = null,
        onDateSelected: (Date) -> Unit
    ) {
        val sheet = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
        val binding = DataBindingUtil.inflate<SheetDatePickerBinding>(
            context.layoutInflater,
            R.layout.sheet_date_picker,
            null,
            false
        )

        sheet.setContentView(binding.root)
        sheet.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )

        // DatePicker.maxDate takes epoch milliseconds, which Date.time supplies. It is set only
        // when a cap is given.
        maxDate?.let { binding.datePicker.maxDate = it.time }

        val calendar = Calendar.getInstance().apply {
            time = defaultSelectedDate ?: Date()
        }
        // Starts as the full default Date, time of day included. If the user presses OK without
        // touching the picker, this exact value is returned.
        var selectedDate: Date = calendar.time

        // Calendar and DatePicker both number months from zero, so the month read here and the
        // month received in the listener line up: 0 is January and 11 is December.
        binding.datePicker.init(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ) { picker, year, month, day ->
            selectedDate = Calendar.getInstance().apply {
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, month)
                set(Calendar.DAY_OF_MONTH, day)
            }.time
        }

        // The callback runs before the sheet is dismissed, the reverse of the other sheets' button
        // handlers.
        binding.okButton.setOnClickListener { // Ok button
            onDateSelected.invoke(selectedDate)

            sheet.dismiss()
        }

        sheet.setOnCancelListener {
            sheet.dismiss()
        }
        binding.buttonClose.setOnClickListener { // Close button
            sheet.dismiss()
        }
        if (!context.isFinishing)
            sheet.show() // Show dialog
    }

    /**
     * Explicitly cancelable sheet. Select dismisses and then calls actionButtonTapped; close, back
     * or an outside tap only dismiss it, with no callback.
     */
    fun showSelectBirthdayWarning(
        context: Activity,
        actionButtonTapped: () -> Unit
    ) {
        val sheet = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
        val binding = DataBindingUtil.inflate<SheetBirthdayWarningBinding>(
            context.layoutInflater,
            R.layout.sheet_birthday_warning,
            null,
            false
        )

        sheet.setContentView(binding.root)
        sheet.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        sheet.setCancelable(true)

        binding.selectButton.setOnClickListener { // Select button
            sheet.dismiss()
            actionButtonTapped.invoke()
        }
        binding.buttonClose.setOnClickListener { // Close button
            sheet.dismiss()
        }
        if (!context.isFinishing)
            sheet.show() // Show dialog
    }

    companion object {
        private var instance: AppBottomSheet? = null // Bottom Sheet Handler
        /**
         * Creates the object on the first call and returns the same one afterwards, so the
         * networkConnectionBottomSheet guard is shared by every caller and every activity that
         * uses it.
         */
        fun getInstance(): AppBottomSheet {
            if (instance == null)
                instance = AppBottomSheet()

            // The cast always succeeds here, since instance was assigned just above when it was
            // null.
            return instance as AppBottomSheet // Get instance
        }

    }
}
