package com.zendedex.spotlight.camera

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.widget.EditText
import android.widget.ImageView
import backend.BackendServer
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.fenriro.FenriroCameraResult
import com.zendedex.spotlight.fenriro.FenriroEventKeys
import com.zendedex.spotlight.TestSession.context
import com.zendedex.spotlight.TestSession.row
import com.zendedex.spotlight.TestSession.shown
import com.zendedex.spotlight.TestSession.signInThroughApp
import com.zendedex.spotlight.TestSession.skipTutorial
import com.zendedex.spotlight.TestSession.launch
import com.zendedex.spotlight.TestSession.textView
import com.zendedex.spotlight.TestSession.texts
import com.zendedex.spotlight.TestSession.touch
import com.zendedex.spotlight.TestSession.waitFor
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.users.DraftsFragment
import com.zendedex.spotlight.users.DraftsManager
import com.zendedex.spotlight.users.ProfileFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Record and post, behind the SDK's camera: the main screen hands the camera's exported video (its result event)
 * to the post review, whose post checks the posting limit and the NSFW detector, uploads the clip to storage,
 * creates the post on the backend and opens the share sheet (its ways of sharing named, its preview and each way the posted
 * video's), and the profile tab lists it; past the backend's hourly limit the post is refused, with the backend's reason;
 * a saved draft is listed under the profile tab's Drafts; leaving the review asks first.
 */
@RunWith(RobolectricTestRunner::class)
class PostReviewTest {
    @Before
    fun forgetPreviousApplication() = TestSession.forgetSingletons(DraftsManager::class.java)

    /** The post review that the main screen opens for the camera's exported video. */
    private fun review(main: MainActivity): PostReviewFragment {
        val clip = File(context.cacheDir, "export.mp4").apply { writeBytes(byteArrayOf(0, 0, 0, 24)) }
        RxBus.getInstance().post(BusEvent(FenriroEventKeys.RESULT, FenriroCameraResult(Uri.parse(clip.path), null, null)))
        return shown(main, PostReviewFragment::class.java)
    }

    @Test
    fun theCamerasVideoIsUploadedPostedAndShared() {
        val backend = BackendServer.start()
        signInThroughApp("maker" + System.nanoTime() % 100000)
        val main = launch().get()
        val posts = backend.count("posts")

        val review = review(main)
        review.requireView().findViewById<EditText>(R.id.caption_edit_text).setText("first spin")
        review.requireView().findViewById<android.view.View>(R.id.complete_button).performClick()

        waitFor("the backend holds no post") { backend.count("posts").takeIf { it == posts + 1 } }
        val share = waitFor("no share sheet") { (ShadowDialog.getLatestDialog() as? BottomSheetDialog)?.takeIf { it.isShowing } }
        // It offers each way of sharing by name.
        for (option in listOf(R.string.share_your_video, R.string.share_facebook_reels, R.string.share_facebook_stories,
                R.string.share_instagram_stories, R.string.share_other_apps)) {
            waitFor("no ${context.getString(option)}") { textView(share.window!!.decorView, context.getString(option)) }
        }
        // Its preview shows the posted video, and each way hands on the video as the app's content.
        val sheet = share.window!!.decorView
        waitFor("no preview") { sheet.findViewById<ImageView>(R.id.previewImageView).drawable }
        for ((app, action) in listOf("com.facebook.katana" to "com.facebook.reels.SHARE_TO_REEL",
                "com.facebook.katana" to "com.facebook.stories.ADD_TO_STORY", "com.instagram.android" to "com.instagram.share.ADD_TO_STORY")) {
            ComponentName(app, action).let {
                shadowOf(context.packageManager).addActivityIfNotPresent(it)
                val filter = IntentFilter(action, "video/mp4").apply { addCategory(Intent.CATEGORY_DEFAULT) }
                shadowOf(context.packageManager).addIntentFilterForActivity(it, filter)
            }
        }
        while (shadowOf(main).nextStartedActivity != null) continue
        val video = Uri.parse("content://com.zendedex.spotlight.provider/cache/export.mp4")
        for (way in listOf(R.id.fbReelsBtn, R.id.fbStoriesBtn, R.id.instagramStoriesBtn)) {
            sheet.findViewById<android.view.View>(way).performClick()
            assertEquals(video, shadowOf(main).nextStartedActivity.data)
        }
        sheet.findViewById<android.view.View>(R.id.othersBtn).performClick()
        val chosen = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(video, chosen.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        // The profile tab lists the new post.
        main.findViewById<android.view.View>(R.id.profile_button).performClick()
        val profile = shown(main, ProfileFragment::class.java)
        val list = profile.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.postRecyclerView)
        waitFor("the profile lists no post") { list.adapter!!.itemCount.takeIf { it == 1 } }
    }

    @Test
    fun pastTheHourlyLimitThePostIsRefused() {
        val backend = BackendServer.start()
        signInThroughApp("busy" + System.nanoTime() % 100000)
        repeat(3) {
            SpotlightApiManager.getInstance(context).createUserPost("http://localhost:8089/s3/clips/a.mp4", null, "moves", null, null, false).blockingGet()
        }
        val main = launch().get()
        val posts = backend.count("posts")

        review(main).requireView().findViewById<android.view.View>(R.id.complete_button).performClick()
        val sheet = waitFor("no posting limit sheet") { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && "Posting limit" in texts(it.window!!.decorView) } }
        // The sheet gives the backend's reason, and its button closes it.
        waitFor("no reason given") { textView(sheet.window!!.decorView, "You can post 3 videos an hour. Try again later.") }
        textView(sheet.window!!.decorView, context.getString(R.string.ok))!!.performClick()
        assertFalse(sheet.isShowing)
        assertEquals(posts, backend.count("posts"))
    }

    @Test
    fun aSavedDraftIsListedUnderTheProfilesDrafts() {
        signInThroughApp("keeper" + System.nanoTime() % 100000)
        val main = launch().get()
        review(main).requireView().findViewById<android.view.View>(R.id.save_button_layout).performClick()
        waitFor("no draft saved") { DraftsManager.getInstance(context).draftsCount.takeIf { it == 1 } }
        main.findViewById<android.view.View>(R.id.profile_button).performClick()
        shown(main, ProfileFragment::class.java).requireView().findViewById<android.view.View>(R.id.drafts_link).performClick()
        val drafts = shown(main, DraftsFragment::class.java).requireView()
        row(drafts.findViewById(R.id.drafts_recycler_view), 0)
        // The drafts' back arrow leads back to the profile.
        skipTutorial(main)
        touch(drafts.findViewById(R.id.back_button))
        shown(main, ProfileFragment::class.java)
    }

    @Test
    fun leavingTheReviewAsksFirst() {
        signInThroughApp("leaver" + System.nanoTime() % 100000)
        val main = launch().get()
        val back = review(main).requireView().findViewById<android.view.View>(R.id.back_button)
        fun warning() = waitFor("no exit warning") {
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && textView(it.window!!.decorView, context.getString(R.string.exit_post_warning)) != null }
        }

        // Continue edit stays on the review; Exit leaves it.
        back.performClick()
        warning().let { textView(it.window!!.decorView, "Continue edit")!!.performClick(); assertFalse(it.isShowing) }
        shown(main, PostReviewFragment::class.java)
        back.performClick()
        textView(warning().window!!.decorView, "Exit")!!.performClick()
        waitFor("still on the review") { main.supportFragmentManager.fragments.none { it is PostReviewFragment }.takeIf { it } }
    }
}
