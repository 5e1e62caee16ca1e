package com.zendedex.spotlight.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.options.AuthSignUpOptions
import com.amplifyframework.core.Amplify
import com.google.firebase.FirebaseApp
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.SplashActivity
import com.zendedex.spotlight.cleansource.data.datasource.api.SpotlightApi
import com.zendedex.spotlight.cleansource.di.ApiModule
import com.zendedex.spotlight.service.AuthManager
import com.zendedex.spotlight.stubs.LocalAuthPlugin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The steps that the screen tests share: sign in, start the program from its launcher, wait, find what a screen shows. */
object ScreenSteps {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    /** Signs up and in through AuthManager against the sign-in stand-in; the launcher then restores the session. */
    fun signIn(name: String) {
        BackendServer.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val email = AuthUserAttribute(AuthUserAttributeKey.email(), "$name@example.com")
        var code: String? = null
        Amplify.Auth.signUp(name, "secret77", AuthSignUpOptions.builder().userAttributes(listOf(email)).build(), {
            code = (Amplify.Auth.getPlugin("localAuthPlugin") as LocalAuthPlugin).deliveredCodes.getValue(name).last()
        }, { throw it })
        waitFor("no code") { code }
        var confirmed: Boolean? = null
        Amplify.Auth.confirmSignUp(name, code!!, { confirmed = true }, { throw it })
        waitFor("not confirmed") { confirmed }
        var signedIn: Boolean? = null
        AuthManager(activity).signIn(name, "secret77", { signedIn = true }, { throw AssertionError(it) })
        waitFor("not signed in") { signedIn }
    }

    /** The backend stand-in through the app's own Retrofit client, as the signed-in user. */
    fun api(): SpotlightApi = ApiModule.provideRetrofit(
        ApiModule.provideGson(), ApiModule.providesOkHttpClient(context, ApiModule.providesHttpLoggingInterceptor())
    )

    /** Launcher -> SplashActivity -> MainActivity, against the backend stand-in. */
    fun startMain(): MainActivity {
        BackendServer.start()
        // What the manifest's FirebaseInitProvider does at a process's start on a device (Robolectric starts no providers).
        FirebaseApp.initializeApp(context)
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            context.packageManager.getLaunchIntentForPackage(context.packageName)).setup().get()
        val next: Intent = waitFor("the launcher opened no screen") { shadowOf(splash as Activity).nextStartedActivity }
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    fun <T> waitFor(what: String, probe: () -> T?): T {
        val deadline = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            probe()?.let { return it }
            check(System.currentTimeMillis() < deadline) { what }
            Thread.sleep(10)
        }
    }

    fun <T : Fragment> shown(activity: FragmentActivity, type: Class<T>): T = waitFor("no ${type.simpleName} shown") {
        activity.supportFragmentManager.fragments.filterIsInstance(type).lastOrNull { it.isResumed && it.view != null }
    }

    /** The first text view under the laid out view that shows the text. */
    fun textView(root: View, text: String): TextView? =
        find(layout(root)) { it is TextView && it.isShown && it.text.toString() == text } as TextView?

    /** Lays the view out on a tall phone screen, so that lists bind their rows. */
    fun layout(root: View): View {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST))
        root.layout(0, 0, 1080, root.measuredHeight)
        return root
    }

    fun find(view: View, match: (View) -> Boolean): View? = if (match(view)) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }

    /** The view that takes a tap for this one: itself or its nearest parent with a click listener. */
    fun tapTarget(view: View): View = if (view.hasOnClickListeners()) view else tapTarget(view.parent as View)
}
