package com.zendedex.spotlight.videofeeds

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import backend.BackendServer
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.options.AuthSignUpOptions
import com.amplifyframework.core.Amplify
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SplashActivity
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.api.getUserProfile
import com.zendedex.spotlight.comment.CommentDialogFragment
import com.zendedex.spotlight.service.AuthManager
import com.zendedex.spotlight.stubs.LocalAuthPlugin
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** From the launcher, the main screen's feed shows the backend's post, and a signed-in fan comments on it. */
@RunWith(RobolectricTestRunner::class)
class FeedCommentTest {
    private val context: Context = ApplicationProvider.getApplicationContext<SpotlightApp>()

    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out: $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun theFeedShowsTheBackendsPostAndAFanCommentsOnIt() {
        // A user taps the screen: touch mode, where clearing a field's focus does not hand it straight back.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        val server = BackendServer.start()
        // The author posts through the app's client, as VideoFeedTest seeds the feed.
        val manager = SpotlightApiManager.getInstance(context)
        val author = "author" + System.nanoTime()
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val token = encoder.encodeToString("""{"alg":"none"}""".toByteArray()) + "." +
            encoder.encodeToString("""{"sub":"$author-sub","cognito:username":"$author","token_use":"id"}""".toByteArray()) + "."
        SharedPreferenceUtils.saveToken(context, token, token, "")
        val authorId = manager.getUserId(author).blockingGet().id
        SharedPreferenceUtils.saveUserProfile(context, manager.getUserProfile(authorId, authorId).blockingGet())
        val post = manager.createUserPost("http://localhost:8089/s3/clips/feed.mp4", null, "moves", null, null, false).blockingGet()

        // The fan signs up and signs in through the app's AuthManager, so the launcher restores their session.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        var code: String? = null
        val email = AuthUserAttribute(AuthUserAttributeKey.email(), "fan_one@example.com")
        Amplify.Auth.signUp("fan_one", "secret77", AuthSignUpOptions.builder().userAttributes(listOf(email)).build(), {
            code = (Amplify.Auth.getPlugin("localAuthPlugin") as LocalAuthPlugin).deliveredCodes.getValue("fan_one").last()
        }, { throw it })
        waitFor("sign-up code") { code != null }
        var confirmed = false
        Amplify.Auth.confirmSignUp("fan_one", code!!, { confirmed = true }, { throw it })
        waitFor("confirmation") { confirmed }
        var signedIn = false
        AuthManager(host).signIn("fan_one", "secret77", { signedIn = true }, { throw AssertionError(it) })
        waitFor("sign-in") { signedIn }

        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            context.packageManager.getLaunchIntentForPackage(context.packageName)).setup().get()
        var next: Intent? = null
        waitFor("the launcher's next screen") {
            next = shadowOf(splash as Activity).nextStartedActivity
            next != null
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()

        val feed = main.supportFragmentManager.fragments.filterIsInstance<VideoFeedFragment>().single()
        val list = feed.requireView().findViewById<RecyclerView>(R.id.video_feed_recycler_view)
        var row: View? = null
        waitFor("the feed's row") {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            row = list.findViewHolderForAdapterPosition(0)?.itemView
            row != null
        }
        assertEquals("@$author", row!!.findViewById<TextView>(R.id.poster_user_name_link).text.toString())

        row!!.findViewById<View>(R.id.comment).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<CommentDialogFragment>().single()
        val dialogView = dialog.requireView()
        // The comment field's first focus asks the user to accept the community rules (both boxes, then OK).
        val field = dialogView.findViewById<EditText>(R.id.comment_text)
        if (!field.hasFocus()) field.requestFocus()
        shadowOf(Looper.getMainLooper()).idle()
        val rules = ShadowDialog.getShownDialogs().single { it.isShowing && it.findViewById<View>(R.id.okButton) != null }
        rules.findViewById<View>(R.id.bullyOptionCheckBox).performClick()
        rules.findViewById<View>(R.id.sexualOptionCheckBox).performClick()
        rules.findViewById<View>(R.id.okButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        field.setText("great moves")
        dialogView.findViewById<View>(R.id.send).performClick()
        waitFor("the comment at the backend") { server.count("comments") == 1 }

        val comments = manager.getUserComments(post.id, 0, 10).blockingGet()
        assertEquals("great moves", comments.single().comment)
        assertEquals("fan_one", comments.single().userName)
    }
}
