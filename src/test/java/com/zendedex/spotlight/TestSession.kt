package com.zendedex.spotlight

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import branch.BranchServer
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.options.AuthSignUpOptions
import com.amplifyframework.core.Amplify
import com.google.firebase.FirebaseApp
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.api.getUserProfile
import com.zendedex.spotlight.cleansource.data.datasource.api.SpotlightApi
import com.zendedex.spotlight.cleansource.di.ApiModule
import com.zendedex.spotlight.service.AuthManager
import com.zendedex.spotlight.stubs.LocalAuthPlugin
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import com.zendedex.spotlight.view.TaptargetView.TapTargetView
import io.branch.referral.Branch
import java.time.Duration
import java.util.Base64
import javax.net.ssl.HttpsURLConnection
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import wordfilter.WordFilterServer

/**
 * The tests' shared steps: a signed-in user, the app's singletons forgotten, the program started from its launcher,
 * waiting on the main looper, finding what a screen shows.
 */
object TestSession {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Each test has its own application: the app's singletons must not keep the previous one's. The user's and the
     * API's are made again at once for this one, under the lock of their getInstance: a call of an earlier test still
     * under way would make them for its own application (its token sent for this test's user, as a 404 on sign-in).
     */
    fun forgetSingletons(vararg more: Class<*>) {
        for (singleton in more) forget(singleton)
        synchronized(UserManager::class.java) { forget(UserManager::class.java); UserManager.getInstance(context) }
        synchronized(SpotlightApiManager::class.java) { forget(SpotlightApiManager::class.java); SpotlightApiManager.getInstance(context) }
    }

    private fun forget(singleton: Class<*>) = singleton.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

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
        waitFor("sign-up code") { code }
        var confirmed = false
        Amplify.Auth.confirmSignUp(name, code!!, { confirmed = true }, { throw it })
        waitUntil("confirmation") { confirmed }
    }

    /** The backend stand-in through the app's own Retrofit client, as the signed-in user. */
    fun api(): SpotlightApi = ApiModule.provideRetrofit(
        ApiModule.provideGson(), ApiModule.providesOkHttpClient(context, ApiModule.providesHttpLoggingInterceptor())
    )

    /** Branch's service stand-in, Branch pointed at it: Branch keeps one instance a process, this test's application gets its own. */
    fun branchStandIn(): BranchServer = BranchServer.start().also { branch ->
        Branch::class.java.getDeclaredMethod("shutDown").apply { isAccessible = true }.invoke(null)
        Branch.setAPIUrl(branch.apiUrl())
        HttpsURLConnection.setDefaultSSLSocketFactory(branch.trust().socketFactory)
        Branch.getAutoInstance(context)
        Branch.expectDelayedSessionInitialization(true)
    }

    /** Serves [words] as the app's profanity list from the word-list stand-in, the app's setting pointed at it; gives the call that undoes both. */
    fun serveProfanityWords(vararg words: String): () -> Unit {
        val server = WordFilterServer.start().apply { putList("ProfanityWords.txt", words.toList()) }
        val setting = System.setProperty("spotlight.wordfilter.url", server.baseUrl())
        return { server.stop(); setting?.let { System.setProperty("spotlight.wordfilter.url", it) } }
    }

    /** Starts the program from the launcher (or [intent]) against the backend stand-in and builds the screen it opens (MainActivity). */
    fun launch(context: Context = this.context,
               intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)): ActivityController<MainActivity> {
        BackendServer.start()
        // What the manifest's FirebaseInitProvider does at a process's start on a device (Robolectric starts no providers).
        FirebaseApp.initializeApp(context)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        return Robolectric.buildActivity(MainActivity::class.java, next(splash)).setup()
    }

    /** The screen that [from] opens next (from a callback of another thread, it may come later). */
    fun next(from: Activity): Intent =
        waitFor("a screen opened from ${from.javaClass.simpleName}") { shadowOf(from).nextStartedActivity }

    /** Builds the activity that [from] opened next. */
    fun <T : Activity> open(from: Activity, screen: Class<T>): T {
        val intent = next(from)
        check(intent.component!!.className == screen.name) { "opened ${intent.component}" }
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** Row [position] of [list] as its screen lays it out: scrolled to, then shown with a size inside the window. */
    fun row(list: RecyclerView, position: Int): View = waitFor("row $position of a ${list.width}x${list.height} list") {
        list.findViewHolderForAdapterPosition(position)?.itemView?.takeIf { onScreen(it) }
            ?: null.also { if (position < (list.adapter?.itemCount ?: 0)) list.scrollToPosition(position) }
    }

    /** Signs [name] up and in through the app's AuthManager against the stand-ins, so the launcher restores the session. */
    fun signInThroughApp(name: String, password: String = "secret77") {
        BackendServer.start()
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

    /** Whether [view] shows as its window lays it out: with a size, and at least partly inside the window. */
    fun onScreen(view: View): Boolean = view.isShown && view.width > 0 && view.height > 0 && view.getGlobalVisibleRect(Rect())

    /** The resumed [type] fragment that [activity] shows, once it shows one. */
    fun <T : Fragment> shown(activity: FragmentActivity, type: Class<T>): T = waitFor("no ${type.simpleName} shown") {
        activity.supportFragmentManager.fragments.filterIsInstance(type).lastOrNull { it.isResumed && it.view != null }
    }

    /** The first text view under [root] that shows the text on its screen. */
    fun textView(root: View, text: String): TextView? =
        find(root) { it is TextView && onScreen(it) && it.text.toString() == text } as TextView?

    fun find(view: View, match: (View) -> Boolean): View? = if (match(view)) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }

    /** The view that takes a tap for this one: itself or its nearest parent with a click listener. */
    fun tapTarget(view: View): View = if (view.hasOnClickListeners()) view else tapTarget(view.parent as View)

    /** Taps [view] as a finger does, at its centre through its window (an activity's or a dialog's): whatever lies over it takes the tap. */
    fun touch(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        }
    }

    /** Takes away the first-run tutorial that lies over a new install's main screen, by a tap on it. */
    fun skipTutorial(main: Activity) = touch(find(main.window.decorView) { it is TapTargetView }!!)

    /** Runs the main looper until [done] holds. */
    fun waitUntil(what: String = "", tick: Duration? = null, done: () -> Boolean) {
        waitFor(what, tick) { done().takeIf { it } }
    }

    /**
     * Runs the main looper, as the app's callbacks arrive from worker threads, until [probe] gives a value, and returns
     * it. With [tick], the looper's clock moves on by it each pass too: delayed posts run, and a tap counts as a new one.
     */
    fun <T> waitFor(what: String, tick: Duration? = null, probe: () -> T?): T {
        val deadline = System.currentTimeMillis() + 30_000
        while (true) {
            if (tick == null) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(tick)
            probe()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "timed out: $what" }
            Thread.sleep(10)
        }
    }
}
