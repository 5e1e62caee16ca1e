/*
 * Base dialog fragment that builds a spinning progress overlay and fetches the Mixpanel client in
 * onCreate. Subclasses share showLoading, hideLoading and setTitleForProgressHud. These act only
 * after onCreate; before that the overlay is null and the calls do nothing.
 */
package com.zendedex.spotlight

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.zendedex.spotlight.service.MixpanelService
import io.github.rupinderjeet.kprogresshud.KProgressHUD

open class BaseDialogFragment : DialogFragment() {

    var progressHUD: KProgressHUD? = null
    internal var mixpanel: MixpanelAPI? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireActivity throws if the fragment is not attached, so this creation must stay in
        // onCreate or later.
        progressHUD = KProgressHUD.create(requireActivity())
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
        val mixpanelService = MixpanelService.getInstance(context)
        mixpanel = mixpanelService?.mixpanelAPI
    }

    fun showLoading() {
        progressHUD?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    fun hideLoading() {
        progressHUD?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    fun setTitleForProgressHud(title: String?) {
        progressHUD?.setLabel(title)
    }
}
