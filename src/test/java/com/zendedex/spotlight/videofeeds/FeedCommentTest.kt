package com.zendedex.spotlight.videofeeds

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import backend.BackendServer
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.TestSession.waitUntil
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.comment.CommentDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** From the launcher, the main screen's feed shows the backend's post, and a signed-in fan comments on it (just now, as the comments read). */
@RunWith(RobolectricTestRunner::class)
class FeedCommentTest {
    private val context: Context = ApplicationProvider.getApplicationContext<SpotlightApp>()

    @Test
    fun theFeedShowsTheBackendsPostAndAFanCommentsOnIt() {
        // A user taps the screen: touch mode, where clearing a field's focus does not hand it straight back.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        val server = BackendServer.start()
        // The author posts through the app's client, as VideoFeedTest seeds the feed.
        val manager = SpotlightApiManager.getInstance(context)
        val author = "author" + System.nanoTime()
        TestSession.signIn(context, author)
        val post = manager.createUserPost("http://localhost:8089/s3/clips/feed.mp4", null, "moves", null, null, false).blockingGet()

        // The fan signs up and signs in through the app's AuthManager, so the launcher restores their session.
        TestSession.signInThroughApp("fan_one")

        val main = TestSession.launch(context).get()

        val feed = main.supportFragmentManager.fragments.filterIsInstance<VideoFeedFragment>().single()
        val list = feed.requireView().findViewById<RecyclerView>(R.id.video_feed_recycler_view)
        val row = TestSession.row(list, 0)
        assertEquals("@$author", row.findViewById<TextView>(R.id.poster_user_name_link).text.toString())

        row.findViewById<View>(R.id.comment).performClick()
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
        waitUntil("the comment at the backend") { server.count("comments") == 1 }

        val comments = manager.getUserComments(post.id, 0, 10).blockingGet()
        assertEquals("great moves", comments.single().comment)
        assertEquals("fan_one", comments.single().userName)

        // Opened again, the comments come from the backend: the one just made reads as just made.
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        row.findViewById<View>(R.id.comment).performClick()
        val again = TestSession.shown(main, CommentDialogFragment::class.java)
        val time = TestSession.row(again.requireView().findViewById(R.id.comment_dialog_recycler_view), 0).findViewById<TextView>(R.id.comment_time)
        assertEquals(context.getString(com.github.curioustechizen.ago.R.string.just_now), time.text.toString())
    }
}
