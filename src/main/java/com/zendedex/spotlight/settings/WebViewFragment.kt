package com.zendedex.spotlight.settings

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import com.zendedex.spotlight.BaseFragment

/** A page of the web (FAQ, support, privacy policy) inside a tab, under its title. */
class WebViewFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val args = requireArguments()
        val padding = (16 * resources.displayMetrics.density).toInt()
        val webView = WebView(context).apply {
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
            loadUrl(args.getString(ARG_URL).orEmpty())
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply {
                text = args.getString(ARG_TITLE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                setPadding(padding, padding, padding, padding)
            })
            addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_URL = "url"

        @JvmStatic
        fun newInstance(instance: Int, title: String, url: String) = WebViewFragment().apply {
            arguments = Bundle().apply {
                putInt(ARGS_INSTANCE, instance)
                putString(ARG_TITLE, title)
                putString(ARG_URL, url)
            }
        }
    }
}
