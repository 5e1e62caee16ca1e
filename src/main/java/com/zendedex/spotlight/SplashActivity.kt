package com.zendedex.spotlight

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.zendedex.spotlight.databinding.ActivitySplashNewBinding
import com.zendedex.spotlight.service.AuthManager

/**
 * The launcher. It restores the session (a guest's failed session falls back to the shared unregistered
 * account inside AuthManager) and opens the main screen; when no session can be had at all, it offers the
 * sign-in screen.
 */
class SplashActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySplashNewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashNewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnAutosignin.setOnClickListener {
            startActivity(Intent().setClassName(this, SOCIAL_LOGIN))
        }
        AuthManager(this).fetchAuthSession(
            onSuccess = { openMainScreen() },
            onError = { binding.btnAutosignin.visibility = View.VISIBLE }
        )
    }

    private fun openMainScreen() {
        val intent = Intent().setClassName(this, MAIN_ACTIVITY)
        // Extras of the launching intent (a push notification's screen and ids) and its link (a dynamic link's
        // referral) go on to the main screen.
        this.intent.extras?.let { intent.putExtras(it) }
        intent.data = this.intent.data
        startActivity(intent)
        finish()
    }

    companion object {
        // By name, so that the launcher builds and runs while the screens it opens are still left out of the
        // build (build-excludes.txt).
        private const val MAIN_ACTIVITY = "com.zendedex.spotlight.MainActivity"
        private const val SOCIAL_LOGIN = "com.zendedex.spotlight.SocialLogin"
    }
}
