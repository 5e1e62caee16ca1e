/*
 * Seeds the local backend so that star_nine, after a profile update, has a post, a group and, from
 * a freshly signed-in fan, a like, a follow application and a join request, then signs star_nine
 * back in through the app. On the Notifications tab it accepts the join request and then the
 * follow application, checking the server's state and the reloaded rows after each answer. It then
 * opens the like's row to SinglePostFragment, goes back, and opens the fan's profile from the
 * follow row. The repository and use-case calls run inside the outer runBlocking, beside
 * SpotlightApiManager's blocking calls.
 */
package com.zendedex.spotlight.notifications

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.TestSession.waitUntil
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.cleansource.data.repository.RepositoryImpl
import com.zendedex.spotlight.cleansource.di.ApiModule
import com.zendedex.spotlight.cleansource.domain.usecase.PostCreateGroupUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.RequestJoinGroupUseCase
import com.zendedex.spotlight.users.ProfileFragment
import com.zendedex.spotlight.users.UserBody
import com.zendedex.spotlight.videofeeds.SinglePostFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A private user's notifications list a fan's like, follow request and request to join the user's group; Accept lets
 * the fan into the group and follow, and the list's reloads (after each answer, and on coming back to the list) show the
 * requests answered; the rows open the post and the fan's profile.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @Test
    fun acceptAnswersTheRequestsAndRowsOpenThePostAndTheProfile() = runBlocking {
        BackendServer.start()
        TestSession.forgetSingletons()
        val app = ApplicationProvider.getApplicationContext<SpotlightApp>()
        val manager = SpotlightApiManager.getInstance(app)
        val star = TestSession.signIn(app, "star_nine")
        // Only the tenth field is set, to true; every other field is null.
        manager.updateUser(star.userId, UserBody(null, null, null, null, null, null, null, null, null, true, null)).blockingGet()
        val post = manager.createUserPost("http://localhost:8089/s3/clips/n.mp4", null, "moves", null, null, false).blockingGet()
        // Built by hand from ApiModule's providers, with Gson and an OkHttp client with a logging
        // interceptor feeding Retrofit, so the test can call the repository directly.
        val repository = RepositoryImpl(ApiModule.provideRetrofit(ApiModule.provideGson(),
            ApiModule.providesOkHttpClient(app, ApiModule.providesHttpLoggingInterceptor())))
        // The nanoTime suffix, below 100000, keeps group names apart between runs on one server.
        val group = PostCreateGroupUseCase(repository).build(PostCreateGroupUseCase.Params("crew" + System.nanoTime() % 100000, "", true, false, false))
        // From here to the next sign-in, the like, the follow application and the join request are
        // made as the fan.
        val fan = TestSession.signIn(app, "fan" + System.nanoTime())
        manager.createLike(post.id).blockingGet()
        repository.postFollowApplication(star.userId)
        RequestJoinGroupUseCase(repository).build(RequestJoinGroupUseCase.Params(group.id.toString()))
        // Signing back in as star_nine makes the app show the star's notifications.
        TestSession.signInThroughApp("star_nine")

        val main = TestSession.launch(app).get()
        main.findViewById<View>(R.id.notification_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = main.findViewById<RecyclerView>(R.id.notifications_recycler_view)
        // An answered request's row: the answer in words, Accept turned into a spent "Accepted", no Deny.
        fun answered(list: RecyclerView, row: Int, vararg words: String) = TestSession.row(list, row).let {
            // True when the row's texts hold every given word and "Accepted" but no "Deny", and
            // its Accept button is disabled; with no words, as for row 1, only the answered look
            // is checked.
            TestSession.texts(it).let { t -> t.containsAll(words.toList() + "Accepted") && "Deny" !in t } &&
                !it.findViewById<View>(R.id.acceptButton).isEnabled
        }
        // Rows are expected newest first: the join request at 0, the follow application at 1 and
        // the like at 2.
        TestSession.row(list, 0).findViewById<View>(R.id.acceptButton).performClick()
        // Two members means the fan joined beside the one member the group already had;
        // getDanceGroup is polled inside runBlocking because the poll's lambda is not suspending.
        waitUntil("the fan in the group") { runBlocking { repository.getDanceGroup(group.id)!!.countMembers == 2 } }
        waitUntil("the join request answered in the list") { answered(list, 0, "was accepted to") }
        TestSession.row(list, 1).findViewById<View>(R.id.acceptButton).performClick()
        // The fan's first ten followed users must include the star once the follow application is
        // accepted.
        waitUntil("the approved request") { manager.getFollowingUsers(fan.userId, 0, 10).blockingGet().any { it.userId == star.userId } }
        waitUntil("the follow request answered in the list") { answered(list, 1) }
        // Answering row 1 reloads the list, so row 0 is checked again to confirm it is still shown
        // as answered.
        assertTrue("the join request's row came back unanswered", answered(list, 0, "was accepted to"))

        // The like's row opens SinglePostFragment; single() fails if none or more than one is
        // attached.
        TestSession.row(list, 2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val single = main.supportFragmentManager.fragments.filterIsInstance<SinglePostFragment>().single()
        assertEquals(post.id, single.requireArguments().getInt(SinglePostFragment.ARGS_POST_ID))
        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // Looked up anew after going back, as returning may rebuild the list's view.
        val back = main.findViewById<RecyclerView>(R.id.notifications_recycler_view)
        assertTrue("the join request's row came back unanswered", answered(back, 0, "was accepted to"))
        // The user name in the follow row opens the fan's profile.
        TestSession.row(back, 1).findViewById<View>(R.id.userNameTextView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val profile = main.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        // The profile fills in later, so the test polls until the fan's name is shown.
        waitUntil("the fan's profile") { fan.userName in TestSession.texts(profile.requireView()) }
    }
}
