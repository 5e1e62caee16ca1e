/*
 * Base activity that sets up the services every screen shares. In onCreate it creates an
 * AuthManager, a spinning progress overlay that cannot be cancelled, the Mixpanel client and
 * Firebase Analytics, then offsets the content view by the system-bar insets. Subclasses must call
 * super.onCreate before using these fields, since they stay null until then. showLockUILoading and
 * hideLockUILoading both post to the UI thread and do nothing once the activity is finishing or
 * destroyed.
 */
package com.zendedex.spotlight.utils

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.zendedex.spotlight.service.AuthManager
import com.zendedex.spotlight.service.MixpanelService
import io.github.rupinderjeet.kprogresshud.KProgressHUD

open class BaseActivity : AppCompatActivity() {

    var authManager: AuthManager? = null
    private var lockUIProgressHUD: KProgressHUD? = null
    var mixpanelAPI: MixpanelAPI? = null
    var firebaseAnalytics: FirebaseAnalytics? = null
    


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        authManager = AuthManager(this)
        // A dim amount of 0.5 darkens the screen behind the spinner by half. With
        // setCancellable(false) the back button cannot dismiss it, so each show must be paired
        // with hideLockUILoading.
        lockUIProgressHUD = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)?.setDimAmount(0.5f)
            ?.setCancellable(false)
        mixpanelAPI = MixpanelService.getInstance(this)?.mixpanelAPI
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        setupInsets()
    }

    private fun setupInsets() {
        val rootView = window.findViewById<View>(android.R.id.content)
        // The insets are applied as margins, not padding. Returning CONSUMED stops them from
        // reaching child views. The cast below throws if the content view's layout params are not
        // MarginLayoutParams.
        ViewCompat.setOnApplyWindowInsetsListener(rootView!!) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = systemBars.top
            layoutParams.leftMargin = systemBars.left
            layoutParams.bottomMargin = systemBars.bottom
            layoutParams.rightMargin = systemBars.right
            view.layoutParams = layoutParams

            WindowInsetsCompat.CONSUMED
        }
    }

    fun showLockUILoading(title: String = "") {
        if (isDestroyed || isFinishing) return
        runOnUiThread {
            // This is checked again because the activity may start finishing between posting the
            // block and running it.
            if (isFinishing) return@runOnUiThread
            // An empty title shows the spinner with no label.
            lockUIProgressHUD?.setLabel(if (title.isEmpty()) null else title)
            lockUIProgressHUD?.show()
        }
    }

    fun hideLockUILoading() {
        if (isDestroyed || isFinishing) return
        runOnUiThread {
            if (lockUIProgressHUD?.isShowing == true) {
                lockUIProgressHUD?.dismiss()
            }
        }
    }
}
