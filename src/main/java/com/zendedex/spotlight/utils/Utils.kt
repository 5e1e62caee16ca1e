/*
 * Holds shared UI and input helpers: fragment navigation, message, invite and record-or-upload
 * dialogs, field validation, a SIM country lookup and a notification-permission check. Validation
 * runs from TextWatcherCustom.afterTextChanged into checkValidInputData, which recolors a label on
 * every edit. The invite dialog's share button fills the private firebaseAnalytics field right
 * before logging, so that field is set only once a share click has happened. The dialog helpers
 * skip show() when the activity is finishing, but still return the built dialog.
 */
package com.zendedex.spotlight.utils

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.zendedex.spotlight.R
import com.zendedex.spotlight.service.MixpanelService
import com.zendedex.spotlight.view.TransparentBottomSheetDialog

import java.util.regex.Pattern

object Utils {

    const val DATA = "data"
    const val REQUEST_TAKE_GALLERY_VIDEO = 230
    /**
     * Assigned only inside the invite dialog's share click handler, so reading it before any share
     * click would throw UninitializedPropertyAccessException.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Each inserted chunk is kept only if the whole chunk matches lowercase letters, digits, dot
     * or underscore, 1 to 25 characters long; otherwise the chunk is replaced by an empty string.
     * For example, typing "a" is kept, typing "A" is dropped, and pasting "ab-c" inserts nothing.
     * A deletion passes an empty source, which also maps to empty, so removals still work. Only
     * the new chunk is checked, not the total field length.
     */
    val userFiler = InputFilter { source, start, end, dest, dstart, dend ->
        if (Pattern.matches("[a-z0-9._]{1,25}", source.toString()))
            source
        else
            ""
    }

    /**
     * Returns null both when the telephony service is unavailable and when the SIM reports no
     * country code.
     */
    fun getCountryISOCode(context: Context): String? {
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // an empty SIM country code is reported as null
        val countryCode: String? = (manager?.simCountryIso ?: "").ifEmpty { null }

        Log.d("TelephonyManager", "sim country code: $countryCode")

        return countryCode
    }

    /**
     * Adds the fragment into R.id.content_frame rather than replacing it, so earlier fragments
     * stay underneath, and no back-stack entry is recorded.
     */
    fun gotoFragment(
        activity: FragmentActivity,
        fragment: Fragment,
        isAnim: Boolean = true
    ) {
        // get the FragmentManager
        val fm: FragmentManager = activity.supportFragmentManager

        // create a FragmentTransaction to begin the transaction and add the Fragment
        val fragmentTransaction: FragmentTransaction = fm.beginTransaction()
        if (isAnim)
            // The four animations apply, in order, to enter, exit, pop-enter and pop-exit.
            fragmentTransaction.setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                android.R.anim.fade_in,
                android.R.anim.slide_out_right,
            )

        fragmentTransaction.add(R.id.content_frame, fragment).commit()
    }

    /**
     * Returns the dialog so callers can dismiss it later, even when it was never shown.
     */
    fun showDialogDescriptionExt(
        mess: String,
        activity: FragmentActivity,
        title: String? = null
    ): AlertDialog {
        val dialogBuilder = AlertDialog.Builder(activity, R.style.CustomDialogTheme2)
        val inflater = activity.layoutInflater
        val dialogView: View = inflater.inflate(R.layout.dialog_messege, null)
        dialogBuilder.setView(dialogView)
        val dialog = dialogBuilder.create()

        val textView = dialogView.findViewById<WebView>(R.id.txtMessege)
        if (textView != null) {
            // Each <br> tag is swapped for a newline before the text is loaded into the WebView as
            // HTML.
            val par = mess.replace("<br>", "\n")
            textView.loadData(par, "text/html; charset=UTF-8", null)
        }
        val titleView = dialogView.findViewById<TextView>(R.id.title)
        if (titleView != null) {
            // A null title hides the header, and the text is still set afterwards, to null.
            if (title == null) {
                titleView.visibility = View.GONE
            }
            titleView.text = title
        }
        if (!activity.isFinishing)
            dialog.show()

        return dialog
    }

    /**
     * The link is copied to the clipboard and the toast is shown before the dialog appears, so the
     * copy happens whether or not the user shares.
     */
    fun showDialogInvite(activity: FragmentActivity, link: Uri): AlertDialog {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Copied String", "$link")
        clipboard.setPrimaryClip(clip)
        Toast.makeText(activity, "Copied your referral link to clipboard", Toast.LENGTH_SHORT)
            .show()
        val dialogBuilder = AlertDialog.Builder(activity, R.style.CustomDialogTheme2)
        val inflater = activity.layoutInflater
        val dialogView: View = inflater.inflate(R.layout.dialog_invite_friends, null)
        dialogBuilder.setView(dialogView)
        val dialog = dialogBuilder.create()

        // The !! makes a layout without linkShare throw at once, while the share button below is
        // optional.
        dialogView.findViewById<TextView>(R.id.linkShare)!!.text = link.toString()
        val btnShare = dialogView.findViewById<Button>(R.id.btnShare)
        if (btnShare != null) {
            btnShare.setOnClickListener {
                // The analytics instance is fetched on each click and stored in the shared field
                // before logEvent uses it.
                firebaseAnalytics = Firebase.analytics
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_TEXT, link.toString())
                // The chooser offers any app that accepts plain text; the event is logged after
                // the chooser starts, and then the dialog closes.
                activity.startActivity(Intent.createChooser(sendIntent, "share link"))
                val bundle = ParametersBuilder().apply {
                    param(FirebaseAnalytics.Param.ITEM_ID, "click_share_community")
                    param(FirebaseAnalytics.Param.ITEM_NAME, "Clicked Community Share Button")
                    param(FirebaseAnalytics.Param.CONTENT_TYPE, "button")
                }
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundle.bundle)
                // Mixpanel tracking is skipped without error when getInstance or its API returns
                // null.
                MixpanelService.getInstance(btnShare.context)?.mixpanelAPI?.track("Clicked Community Share Button")
                dialog.dismiss()
            }
        }
        if (!activity.isFinishing)
            dialog.show()
        return dialog
    }

    /**
     * Each row runs its callback first and then cancels the sheet, so the callbacks run while the
     * sheet is still showing.
     */
    fun openSelectChallengesDialog(
        activity: FragmentActivity,
        recordTitle: String? = "Record now",
        uploadTitle: String? = "Upload from your Library",
        recordAction: () -> Unit,
        uploadAction: () -> Unit
    ) {
        val bottomSheetView =
            LayoutInflater.from(activity).inflate(R.layout.dialog_select_record_or_upload, null)
        val bottomSheetDialog = TransparentBottomSheetDialog(
            activity
        )
        bottomSheetDialog.setContentView(bottomSheetView)
        // These views are required, and a missing id throws a NullPointerException; a null title
        // leaves the row empty.
        val record = bottomSheetView.findViewById<TextView>(R.id.txtRecord)!!
        val upload = bottomSheetView.findViewById<TextView>(R.id.txtUpload)!!
        record.text = recordTitle
        upload.text = uploadTitle
        record.setOnClickListener {
            recordAction.invoke()
            bottomSheetDialog.cancel()
        }
        upload.setOnClickListener {
            uploadAction.invoke()
            bottomSheetDialog.cancel()
        }
        bottomSheetView.findViewById<TextView>(R.id.cancel)!!.setOnClickListener {
            // Cancels only while the sheet is still showing, so a second tap does nothing.
            if (bottomSheetDialog.isShowing) {
                bottomSheetDialog.cancel()
            }
        }
        bottomSheetDialog.show()
    }

    /**
     * The single positive button only dismisses the dialog.
     */
    fun showAlertDialog(context: Context, title: String, messagge: String) {
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(messagge)
            .setPositiveButton("Đồng ý") { dialog, which ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Empty content is always invalid; otherwise the rule for the tag applies, and a null or
     * unrecognized tag counts as valid. For example, PASSWORD rejects "abc 123" for its space and
     * accepts "abcdef".
     */
    fun checkValidInputData(content: String, tag: String?): Boolean {
        if (TextUtils.isEmpty(content)) return false
        when (tag) {
            "NAME" -> {
                // This is always true here, because empty content has already returned false.
                return content.length > 0
            }
            "EMAIL" -> {
                val emailPattern = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}"
                return Pattern.matches(emailPattern, content)
            }
            "USERNAME" -> {
                // Same pattern as userFiler, but applied to the whole field instead of one
                // inserted chunk.
                val usernamePatern = "[a-z0-9._]{1,25}"
                return Pattern.matches(usernamePatern, content)
            }
            "PASSWORD" -> {
                return content.length >= 6 && !content.contains(" ")
            }
        }
        return true
    }

    fun isNotificationPermissionGranted(context: Context): Boolean {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
        // versions are treated as granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    /**
     * After every edit, colors the label dark gray when the field passes checkValidInputData for
     * its tag, and red otherwise.
     */
    class TextWatcherCustom(
        private val tag: String,
        private val titleView: TextView,
        private val context: Context
    ) :
        TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // A null Editable becomes the string "null", which is not empty and is checked like
            // typed text.
            val data: String = s.toString()
            val validate = checkValidInputData(data, tag)
            if (validate) {
                titleView.setTextColor(context.getColor(R.color.dark_gray))
            } else {
                titleView.setTextColor(context.getColor(R.color.color_red))
            }
        }
    }


}
