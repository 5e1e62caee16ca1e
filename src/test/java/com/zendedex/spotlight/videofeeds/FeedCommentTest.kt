package com.zendedex.spotlight.videofeeds

import android.content.Context
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import backend.BackendServer
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.TestSession.waitUntil
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.cleansource.domain.dto.DeleteCommentRequestBody
import com.zendedex.spotlight.comment.CommentDialogFragment
import com.zendedex.spotlight.comment.ProfanityFilter
import com.zendedex.spotlight.ui.component.swipereveallayout.SwipeRevealLayout
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * From the launcher, the main screen's feed shows the backend's post, and a signed-in fan comments on it (just now, as the
 * comments read) and replies to the comment; a comment with a word of the profanity list (served by the word lists'
 * stand-in) is held back; a long comment's Delete shows beside it once its row is swiped, and only then takes a tap;
 * back from the background, a commenter's name still closes the comments.
 */
@RunWith(RobolectricTestRunner::class)
class FeedCommentTest {
    private val context: Context = ApplicationProvider.getApplicationContext<SpotlightApp>()
    private lateinit var screen: ActivityController<MainActivity>

    companion object {
        private lateinit var wordFilter: () -> Unit
        private val author = "author" + System.nanoTime()
        private var post: Post? = null

        /** The app loads the word lists as it starts, so their stand-in is there before the application. */
        @BeforeClass @JvmStatic
        fun startWordFilter() {
            wordFilter = TestSession.serveProfanityWords("darn")
        }

        @AfterClass @JvmStatic
        fun stopWordFilter() = wordFilter()
    }

    @Before
    fun forgetPreviousApplication() = TestSession.forgetSingletons()

    @Test
    fun theFeedShowsTheBackendsPostAndAFanCommentsOnIt() {
        val server = BackendServer.start()
        val post = authorsPost()
        val (field, dialog) = commentField("fan_one")
        val dialogView = dialog.requireView()
        field.setText("great moves")
        dialogView.findViewById<View>(R.id.send).performClick()
        waitUntil("the comment at the backend") { server.count("comments") == 1 }

        val comments = SpotlightApiManager.getInstance(context).getUserComments(post.id, 0, 10).blockingGet()
        assertEquals("great moves", comments.single().comment)
        assertEquals("fan_one", comments.single().userName)

        // The comment's row shows it without a replies button (it has none); a reply posted from its Reply shows under it.
        TestSession.waitFor("the comment's row") { TestSession.textView(dialogView, "great moves") }
        assertTrue(TestSession.texts(dialogView).none { it.startsWith("View ") })
        TestSession.tapTarget(TestSession.textView(dialogView, "Reply")!!).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        field.setText("thanks")
        dialogView.findViewById<View>(R.id.send).performClick()
        TestSession.waitFor("the reply under the comment") { TestSession.textView(dialogView, "thanks") }
        // A new comment then goes to the top of the list once, and not also into the replies shown under the first.
        field.setText("encore")
        TestSession.touch(dialogView.findViewById(R.id.send))
        TestSession.waitFor("the new comment's row") { TestSession.textView(dialogView, "encore") }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, TestSession.texts(dialogView).count { it == "encore" })

        // Opened again, the comments come from the backend: the one just made reads as just made.
        val main = dialog.requireActivity()
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        val feed = main.supportFragmentManager.fragments.filterIsInstance<VideoFeedFragment>().single()
        TestSession.row(feed.requireView().findViewById(R.id.video_feed_recycler_view), 0).findViewById<View>(R.id.comment).performClick()
        val again = TestSession.shown(main, CommentDialogFragment::class.java)
        val time = TestSession.row(again.requireView().findViewById(R.id.comment_dialog_recycler_view), 0).findViewById<TextView>(R.id.comment_time)
        assertEquals(context.getString(com.github.curioustechizen.ago.R.string.just_now), time.text.toString())
    }

    @Test
    fun aCommentWithAListedWordRaisesTheWarningAndIsNotSent() {
        val post = authorsPost()
        val (field, dialog) = commentField("fan_two")
        val dialogView = dialog.requireView()
        waitUntil("the profanity list loaded") { ProfanityFilter.isContainDirtyWords("darn") }
        field.setText("what a darn mess")
        dialogView.findViewById<View>(R.id.send).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val warning = ShadowDialog.getLatestDialog()
        assertTrue(warning.isShowing)
        assertEquals(listOf(context.getString(R.string.explicit_word_warning), "Ok"),
            TestSession.texts(warning.window!!.decorView))
        assertEquals("what a darn mess", field.text.toString())
        assertTrue(SpotlightApiManager.getInstance(context).getUserComments(post.id, 0, 10).blockingGet().none { "darn" in it.comment })
    }

    @Test
    fun aLongCommentsDeleteShowsBesideItOnceSwiped() {
        val server = BackendServer.start()
        authorsPost()
        val (field, dialog) = commentField("fan_three")
        val long = "What a routine: the spins at the start and the jump at the end are the best moves I have seen all week"
        field.setText(long)
        dialog.requireView().findViewById<View>(R.id.send).performClick()
        val text = TestSession.waitFor("the long comment's row") { TestSession.textView(dialog.requireView(), long) }
        val comments = server.count("comments")
        val row = TestSession.row(dialog.requireView().findViewById(R.id.comment_dialog_recycler_view), 0) as SwipeRevealLayout
        val delete = row.findViewById<View>(R.id.deleteButton)
        // A finger on the row: down at [from], moved to [to], up.
        fun touch(from: Float, to: Float) {
            val start = SystemClock.uptimeMillis()
            val y = delete.height / 2f
            row.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, from, y, 0))
            for (step in 1..5) row.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, from + (to - from) * step / 5, y, 0))
            row.dispatchTouchEvent(MotionEvent.obtain(start, start + 60, MotionEvent.ACTION_UP, to, y, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }

        // Closed, the comment covers its Delete: a tap there deletes nothing.
        touch(delete.left + 10f, delete.left + 10f)
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(comments, server.count("comments"))
        // Swiped open, Delete shows beside the comment and deletes it.
        touch(row.width - 10f, 10f)
        fun shown(view: View) = Rect().also { view.getGlobalVisibleRect(it) }
        waitUntil("the row not open", Duration.ofMillis(20)) { row.isOpened && !Rect.intersects(shown(delete), shown(text)) }
        touch(delete.left + 10f, delete.left + 10f)
        waitUntil("the comment not deleted") { server.count("comments") == comments - 1 }
    }

    @Test
    fun backFromTheBackgroundACommentersNameClosesTheComments() {
        val post = authorsPost()
        val (field, dialog) = commentField("fan_four")
        field.setText("so smooth")
        TestSession.touch(dialog.requireView().findViewById(R.id.send))
        TestSession.waitFor("the comment's row") { TestSession.textView(dialog.requireView(), "so smooth") }

        // The app goes to the background and comes back with the comments open; a commenter's name still closes them.
        screen.pause().stop().restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.comment_dialog_recycler_view)
        TestSession.touch(TestSession.row(list, 0).findViewById(R.id.user_name))
        // The comment goes again at once, as the first case counts the post's comments.
        val id = SpotlightApiManager.getInstance(context).getUserComments(post.id, 0, 10).blockingGet().single { it.comment == "so smooth" }.id
        runBlocking { TestSession.api().deleteComment(post.id, DeleteCommentRequestBody(id.toInt())) }
        waitUntil("the comments closed by the commenter's name") { !dialog.isAdded }
    }

    /** The author's post, made once through the app's client as VideoFeedTest seeds the feed (the backend keeps it). */
    private fun authorsPost(): Post = post ?: run {
        BackendServer.start()
        TestSession.signIn(context, author)
        SpotlightApiManager.getInstance(context)
            .createUserPost("http://localhost:8089/s3/clips/feed.mp4", null, "moves", null, null, false).blockingGet()
    }.also { post = it }

    /**
     * [fan] signs up and in through the app's AuthManager, so the launcher restores their session; the program starts
     * from the launcher, its feed shows the author's post, and its comments open with the community rules accepted.
     * Gives the comment field and the comments' dialog.
     */
    private fun commentField(fan: String): Pair<EditText, CommentDialogFragment> {
        // A user taps the screen: touch mode, where clearing a field's focus does not hand it straight back.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        TestSession.signInThroughApp(fan)

        screen = TestSession.launch(context)
        val main = screen.get()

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
        return field to dialog
    }
}
