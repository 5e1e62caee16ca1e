/*
 * Shows the parental direct notice. The notice HTML is read from Remote Config into a WebView. The
 * close button pops this screen off the navigation back stack, and continue moves to the consent
 * options screen through the directions action. All listeners and the page load are set up in
 * bindView, which is reached from onCreateViews.
 */
package com.zendedex.spotlight.presentation.parent_consent.direct_notice

import androidx.navigation.fragment.findNavController

import com.zendedex.spotlight.R
import com.zendedex.spotlight.databinding.FragmentParentDirectNoticeBinding
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigKey
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import com.zendedex.spotlight.utils.BaseFragment

class ParentDirectNoticeFragment : BaseFragment<FragmentParentDirectNoticeBinding>() {

    private var imageViewPagerRunnable: Runnable? = null
    companion object {


        /**
         * Builds the fragment with no arguments, since the screen reads everything it shows from
         * Remote Config.
         */
        @JvmStatic
        fun newInstance() = ParentDirectNoticeFragment()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_parent_direct_notice
    }
    override fun onCreateViews() {
        bindView()
    }

    private fun bindView() {
        with(baseBinding) {
            closeButton.setOnClickListener {
                findNavController().popBackStack()
            }

            // The HTML comes from Remote Config as a string; loadDataWithBaseURL treats it as raw
            // markup with no base URL, so relative links and images in it will not resolve.
            webView.loadDataWithBaseURL(
                null,
                FirebaseRemoteConfigService.getInstance()
                    .getString(FirebaseRemoteConfigKey.parentalConsentNoticeDirectHTML),
                "text/html",
                "UTF-8",
                null
            )


            continueButton.setOnClickListener {
                // Navigates by action id rather than destination id, so the nav graph decides the
                // target screen and any transition.
                findNavController().navigate(ParentDirectNoticeFragmentDirections.actionParentDirectNoticeFragmentToConsentOptionsFragment())
            }
        }
    }
}
