/*
 * Runs a web-based KBA check in a WebView and reports its result to the rest of the app. The page
 * loads kbaUrl with JavaScript and DOM storage on. When navigation starts on successUrl or
 * failureUrl, the fragment pops itself and posts EVENT_KBA_SUCCESS or EVENT_KBA_FAILURE on RxBus.
 * A loading indicator is shown on creation and on each link navigation, and hidden when a page
 * finishes or errors. Back steps through web history before leaving the screen.
 */
package com.zendedex.spotlight.presentation.parent_consent.kbaweb

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.navigation.fragment.findNavController

import com.zendedex.spotlight.R
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.EventIds
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.databinding.FragmentKbaWebviewBinding
import com.zendedex.spotlight.utils.BaseFragment

class KBAWebViewFragment : BaseFragment<FragmentKbaWebviewBinding>() {

    val kbaUrl = "https://kba.app-host.example/"
    /**
     * These URLs are matched by exact string equality in onPageStarted, so a redirect carrying a
     * query string or fragment would match neither.
     */
    val successUrl = "https://kba.app-host.example/success.html"
    val failureUrl = "https://kba.app-host.example/fail.html"

    companion object {
        fun newInstance() = KBAWebViewFragment()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_kba_webview
    }

    override fun onCreateViews() {
        bindViews()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun bindViews() {
        with(baseBinding) {
            backButton.setOnClickListener {
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    findNavController().popBackStack()
                }
            }

            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            webView.settings.javaScriptCanOpenWindowsAutomatically = true

            webView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    // Returning false lets the WebView load the URL itself; the override only
                    // turns the spinner on, and onPageFinished or onReceivedError turns it off.
                    showLoading()
                    return false
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    when (url) {
                        successUrl -> {
                            hideLoading()
                            // The pop happens before the post, so a subscriber that navigates on
                            // the event does so from the previous destination.
                            findNavController().popBackStack()
                            RxBus.getInstance().post(BusEvent(EventIds.EVENT_KBA_SUCCESS, null))
                        }
                        failureUrl -> {
                            hideLoading()
                            findNavController().popBackStack()
                            RxBus.getInstance().post(BusEvent(EventIds.EVENT_KBA_FAILURE, null))
                        }
                    }
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    hideLoading()
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                    // This overload also fires for failed subresources, so the spinner can hide
                    // while the main page is still loading.
                    hideLoading()
                }
            }

            webView.loadUrl(kbaUrl)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shows the spinner for the initial kbaUrl load, which only onPageFinished or
        // onReceivedError clears.
        showLoading()
    }
}
