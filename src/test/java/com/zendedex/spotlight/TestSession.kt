package com.zendedex.spotlight

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.options.AuthSignUpOptions
import com.amplifyframework.core.Amplify
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.api.getUserProfile
import com.zendedex.spotlight.service.AuthManager
import com.zendedex.spotlight.stubs.LocalAuthPlugin
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import java.util.Base64
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The tests' shared setup: a signed-in user, the app's singletons forgotten, waiting on the main looper. */
object TestSession {
    /** Each test has its own application: the app's singletons must not keep the previous one's. */
    fun forgetSingletons(vararg more: Class<*>) {
        for (singleton in listOf(UserManager::class.java, SpotlightApiManager::class.java) + more) {
            singleton.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    /** Signs [name] in as the sign-in stand-in does: its (unsigned) id token stored, its profile fetched and kept. */
    fun signIn(context: Context, name: String): User {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val claims = """{"sub":"$name-sub","cognito:username":"$name","token_use":"id"}"""
        val token = encoder.encodeToString("""{"alg":"none"}""".toByteArray()) + "." +
            encoder.encodeToString(claims.toByteArray()) + "."
        SharedPreferenceUtils.saveToken(context, token, token, "")
        val manager = SpotlightApiManager.getInstance(context)
        val id = manager.getUserId(name).blockingGet().id
        return manager.getUserProfile(id, id).blockingGet().also { SharedPreferenceUtils.saveUserProfile(context, it) }
    }

    /** Signs [name] up with the sign-in stand-in and confirms the code it delivered. */
    fun signUp(name: String, password: String) {
        var code: String? = null
        val email = AuthUserAttribute(AuthUserAttributeKey.email(), "$name@example.com")
        Amplify.Auth.signUp(name, password, AuthSignUpOptions.builder().userAttributes(listOf(email)).build(), {
            code = (Amplify.Auth.getPlugin("localAuthPlugin") as LocalAuthPlugin).deliveredCodes.getValue(name).last()
        }, { throw it })
        waitUntil("sign-up code") { code != null }
        var confirmed = false
        Amplify.Auth.confirmSignUp(name, code!!, { confirmed = true }, { throw it })
        waitUntil("confirmation") { confirmed }
    }

    /** Starts the program from the launcher and builds the screen it opens (MainActivity). */
    fun launch(context: Context): ActivityController<MainActivity> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            context.packageManager.getLaunchIntentForPackage(context.packageName)).setup().get()
        return Robolectric.buildActivity(MainActivity::class.java, next(splash)).setup()
    }

    /** The screen that [from] opens next (from a callback of another thread, it may come later). */
    fun next(from: Activity): Intent {
        var next: Intent? = null
        waitUntil("a screen opened from ${from.javaClass.simpleName}") {
            next = shadowOf(from).nextStartedActivity
            next != null
        }
        return next!!
    }

    /** Builds the activity that [from] opened next. */
    fun <T : Activity> open(from: Activity, screen: Class<T>): T {
        val intent = next(from)
        check(intent.component!!.className == screen.name) { "opened ${intent.component}" }
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** Row [position] of [list], laid out on a phone-sized screen once the adapter has it. */
    fun row(list: RecyclerView, position: Int): View {
        var row: View? = null
        waitUntil("row $position") {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            row = list.findViewHolderForAdapterPosition(position)?.itemView
            row != null
        }
        return row!!
    }

    /** Signs [name] up and in through the app's AuthManager, so the launcher restores the session. */
    fun signInThroughApp(name: String, password: String = "secret77") {
        signUp(name, password)
        var signedIn = false
        AuthManager(Robolectric.buildActivity(Activity::class.java).setup().get())
            .signIn(name, password, { signedIn = true }, { throw AssertionError(it) })
        waitUntil("sign-in") { signedIn }
    }

    /** The texts that [view] shows, its children's included. */
    fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        else -> emptyList()
    }

    /** Runs the main looper until [done] holds, as the app's callbacks arrive from worker threads. */
    fun waitUntil(what: String = "", done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out: $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
