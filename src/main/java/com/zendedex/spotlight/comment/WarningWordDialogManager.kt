/*
 * Builds and shows modal warning dialogs for comment moderation, and every one follows the same
 * sequence: make an AlertDialog.Builder with the TransDialogFragment style, inflate a layout,
 * create the dialog, wire its buttons, then show it. Button listeners are attached after create()
 * because each one must capture the dialog instance in order to dismiss it. Dialogs that take a
 * callback run it only from their confirming button, while go-back and cancel buttons just
 * dismiss. The object keeps no state between calls.
 */
package com.zendedex.spotlight.comment

import android.app.Activity
import android.app.AlertDialog
import android.text.Html
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.databinding.DataBindingUtil
import com.zendedex.spotlight.R
import com.zendedex.spotlight.databinding.DialogCommentModerationErrorBinding

object WarningWordDialogManager {
    
    fun showExplicitWordWarningDialog(context: Activity) {
        val builder = AlertDialog.Builder(context, R.style.TransDialogFragment)

        // Inflating with a null root means the layout's own root layout attributes are not
        // resolved against a parent; the dialog window becomes the container once setView is
        // called.
        val view = context.layoutInflater.inflate(R.layout.dialog_explicit_word_warning, null)

        builder.setView(view)

        // The dialog must exist before the listeners below are set, because their lambdas capture
        // it to call dismiss.
        val dialog = builder.create()

        view.findViewById<View>(R.id.okButton).setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Go back only closes the dialog and drops the comment flow; continue closes it and then runs
     * continueAction, so the caller decides whether the comment still goes ahead.
     */
    fun showBullyWordsWarningDialog(context: Activity, continueAction: () -> Unit) {
        val builder = AlertDialog.Builder(context, R.style.TransDialogFragment)

        val view = context.layoutInflater.inflate(R.layout.dialog_bully_word_warning, null)

        builder.setView(view)

        val dialog = builder.create()

        view.findViewById<View>(R.id.goBackButton).setOnClickListener {
            dialog.dismiss()
        }

        view.findViewById<View>(R.id.continueButton).setOnClickListener {
            dialog.dismiss()
            continueAction()
        }

        dialog.show()
    }

    /**
     * Same two-button contract as the bully dialog, with the personal-words layout.
     */
    fun showPersonalWordsWarningDialog(context: Activity, continueAction: () -> Unit) {
        val builder = AlertDialog.Builder(context, R.style.TransDialogFragment)

        val view = context.layoutInflater.inflate(R.layout.dialog_personal_word_warning, null)

        builder.setView(view)

        val dialog = builder.create()

        view.findViewById<View>(R.id.goBackButton).setOnClickListener {
            dialog.dismiss()
        }

        view.findViewById<View>(R.id.continueButton).setOnClickListener {
            dialog.dismiss()
            continueAction()
        }

        dialog.show()
    }

    /**
     * Acknowledgement only: a single OK button that dismisses, with no callback, so the caller
     * gets no signal when it closes.
     */
    fun showPersonalWordsWarning2Dialog(context: Activity) {
        val builder = AlertDialog.Builder(context, R.style.TransDialogFragment)

        val view = context.layoutInflater.inflate(R.layout.dialog_personal_word_warning_2, null)

        builder.setView(view)

        val dialog = builder.create()

        view.findViewById<View>(R.id.okButton).setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    fun showSpamWordsWarningDialog(context: Activity, continueAction: () -> Unit) {
        val builder = AlertDialog.Builder(context, R.style.TransDialogFragment)

        val view = context.layoutInflater.inflate(R.layout.dialog_spam_word_warning, null)

        builder.setView(view)

        val dialog = builder.create()

        view.findViewById<View>(R.id.goBackButton).setOnClickListener {
            dialog.dismiss()
        }

        view.findViewById<View>(R.id.continueButton).setOnClickListener {
            dialog.dismiss()
            continueAction()
        }

        dialog.show()
    }

    /**
     * okAction can only be reached after the user has ticked both acknowledgement checkboxes;
     * cancel dismisses without running it.
     */
    fun showCommentWarningDialog(context: Activity, okAction: () -> Unit) {
        val builder = AlertDialog.Builder(context, R.style.TransDialogFragment)

        val view = context.layoutInflater.inflate(R.layout.dialog_comment_warning, null)

        builder.setView(view)

        val dialog = builder.create()

        view.findViewById<View>(R.id.cancelButton).setOnClickListener {
            dialog.dismiss()
        }

        val okButton = view.findViewById<View>(R.id.okButton)

        okButton.setOnClickListener {
            dialog.dismiss()
            okAction()
        }

        // Enabled only once both options are checked
        okButton.isEnabled = false

        val bullyOptionCheckBox = view.findViewById<AppCompatCheckBox>(R.id.bullyOptionCheckBox)

        val sexualOptionCheckBox = view.findViewById<AppCompatCheckBox>(R.id.sexualOptionCheckBox)

        // Both listeners recompute the same conjunction from the live state of both boxes, so
        // order doesn't matter: ticking bully gives false, then ticking sexual gives true, then
        // unticking bully gives false again.
        bullyOptionCheckBox.setOnCheckedChangeListener { _, _ ->
            okButton.isEnabled = bullyOptionCheckBox.isChecked && sexualOptionCheckBox.isChecked
        }

        sexualOptionCheckBox.setOnCheckedChangeListener { _, _ ->
            okButton.isEnabled = bullyOptionCheckBox.isChecked && sexualOptionCheckBox.isChecked
        }

        dialog.show()
    }

    /**
     * violationClasses are joined with ", " into the coloured span, so ["bullying", "spam"]
     * renders as "bullying, spam" and an empty list leaves that span blank; warningMessage is set
     * as plain text.
     */
    fun showCommentModerationErrorDialog(
        activity: Activity,
        violationClasses: List<String>,
        warningMessage: String,
        actionButtonTapped: (() -> Unit)? = null
    ) {
        val builder = AlertDialog.Builder(activity, R.style.TransDialogFragment)
        
        // Inflate the layout with data binding
        val binding = DataBindingUtil.inflate<DialogCommentModerationErrorBinding>(
            activity.layoutInflater,
            R.layout.dialog_comment_moderation_error,
            null,
            false
        )

        builder.setView(binding.root)
        
        val dialog = builder.create()

        // Set up the action button click listener
        binding.actionButton.setOnClickListener {
            // Unlike the other dialogs, the callback runs before dismiss, and a null
            // actionButtonTapped makes the button a plain close.
            actionButtonTapped?.invoke()
            dialog.dismiss()
        }
        
        // Build the description HTML
        val descriptionHtml = """
                Your comment may contain content that is not allowed in our community, specifically:<br/><br/>
                <font color='#FF0000'>${violationClasses.joinToString(", ")}</font><br/><br/>
                If this is a mistake, email us at<br/>
                <font color='#0078FF'>support@feedback.example</font>
            """
        
        // Set the description text with HTML formatting
        binding.descriptionTextView.text = Html.fromHtml(descriptionHtml, Html.FROM_HTML_MODE_COMPACT)
        
        // Set the warning message
        binding.warningMessageTextView.text = warningMessage

        // When the activity is already finishing, its window is being torn down, so the dialog is
        // built but never shown and actionButtonTapped can never fire.
        if (!activity.isFinishing) {
            dialog.show()
        }
    }
}
