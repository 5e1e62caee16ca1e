/*
 * Shows a renewal reminder for an expiring subscription and links to its management page on Google
 * Play. The bottom sheet is not cancelable, so it closes only through its two buttons. The action
 * button opens the Play subscription page for the given product, then dismisses the sheet. The
 * sheet is shown only if the activity is not finishing.
 */
package com.zendedex.spotlight

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zendedex.spotlight.databinding.SheetPremiumExpireBinding

fun MainActivity.showPremiumExpirationBottomSheet(product: String, remainingDays: Int) {
    val bottomSheetDialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
    val binding = DataBindingUtil.inflate<SheetPremiumExpireBinding>(
        layoutInflater,
        R.layout.sheet_premium_expire,
        null,
        false
    )

    bottomSheetDialog.setContentView(binding.root)
    // A transparent window background lets the inflated layout's own shape show instead of the
    // default sheet background.
    bottomSheetDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    binding.titleTextView.text = "Your Coverstar Premium\nexpires in $remainingDays days"

    bottomSheetDialog.setCancelable(false)

    binding.actionButton.setOnClickListener {
        openSubscriptionPageOnGooglePlay(product)
        bottomSheetDialog.dismiss()
    }
    binding.noThankButton.setOnClickListener { bottomSheetDialog.dismiss() }
    // Showing a dialog on an activity that is finishing can fail with a bad window token, so the
    // sheet is skipped then.
    if (!this@showPremiumExpirationBottomSheet.isFinishing) {
        bottomSheetDialog.show()
    }
}

fun MainActivity.openSubscriptionPageOnGooglePlay(product: String) {
    // The product id fills the first placeholder and this app's package name the second.
    val subscriptionUrl = String.format(
        "https://play.google.com/store/account/subscriptions?product=%s&package=%s",
        product,
        packageName
    )
    val urlString = if (subscriptionUrl.isNotEmpty()) subscriptionUrl else "https://play.google.com/store/account/subscriptions"

    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(urlString)
    startActivity(intent)
}
