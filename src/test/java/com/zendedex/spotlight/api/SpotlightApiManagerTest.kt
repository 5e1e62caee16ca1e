/*
 * Runs the app's two API clients against the local backend that BackendServer starts and checks
 * what the backend enforces. The first client is the SpotlightApiManager singleton, whose Rx
 * Singles are awaited with blockingGet. The second is the ApiModule-built SpotlightApi, called
 * directly, through RepositoryImpl and through use cases and paging sources. The tests rely on
 * each signIn switching the user that both clients act as, so the order of signIn calls decides
 * who makes every request that follows. Names get a nanoTime suffix so that data left by earlier
 * tests or runs on the shared backend cannot clash.
 */
package com.zendedex.spotlight.api

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.android.billingclient.api.PlayStore
import com.zendedex.spotlight.presentation.subscription_product_page.ProductPageTest
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.billing.BillingClientLifecycle
import androidx.paging.PagingSource
import com.zendedex.spotlight.cleansource.data.datasource.api.GroupsSearchDataSource
import com.zendedex.spotlight.cleansource.data.datasource.api.PremiumPostsDataSource
import com.zendedex.spotlight.cleansource.data.datasource.api.SpotlightApi
import com.zendedex.spotlight.cleansource.data.datasource.api.body.CreateGroupBody
import com.zendedex.spotlight.cleansource.data.datasource.api.body.DeleteAccountRequest
import com.zendedex.spotlight.cleansource.data.datasource.api.body.GooglePaySubRequestBody
import com.zendedex.spotlight.cleansource.data.datasource.api.body.UserContextRequest
import com.zendedex.spotlight.cleansource.data.datasource.api.body.FollowUserRequestBody
import com.zendedex.spotlight.cleansource.data.repository.RepositoryImpl
import com.zendedex.spotlight.cleansource.di.ApiModule
import com.zendedex.spotlight.cleansource.domain.base.exception.APIException
import com.zendedex.spotlight.cleansource.domain.base.exception.DataError
import com.zendedex.spotlight.cleansource.domain.usecase.PostCreateGroupUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.RaiseUserCommunityPointUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.UploadGroupLogoUseCase
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.service.AuthManager
import com.zendedex.spotlight.cleansource.domain.usecase.RequestJoinGroupUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.group.JoinGroupUseCase
import com.zendedex.spotlight.cleansource.domain.dto.DTOSignInMethod
import com.zendedex.spotlight.cleansource.domain.dto.PostThreadedCommentRequestBody
import com.zendedex.spotlight.cleansource.domain.dto.UsernameSignInMethod
import com.zendedex.spotlight.comment.CommentBody
import com.zendedex.spotlight.presentation.groups.group_applications.PutApplicationStatusBody
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.users.UserBody
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/**
 * The app's two API clients as the program builds them (SpotlightApiManager, and ApiModule's Retrofit for the
 * cleansource SpotlightApi) against the backend stand-in, signed in through the stored id token.
 */
@RunWith(RobolectricTestRunner::class)
class SpotlightApiManagerTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Starts the backend once for the whole class. Tests that seed data call start() again
            // and use the returned object to add challenges or label posts.
            BackendServer.start()
        }
    }

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Built once per test instance from ApiModule's provider chain: Gson, then an OkHttp client
     * with the logging interceptor, then Retrofit.
     */
    private val api: SpotlightApi = ApiModule.provideRetrofit(
        ApiModule.provideGson(),
        ApiModule.providesOkHttpClient(context, ApiModule.providesHttpLoggingInterceptor())
    )

    @Before
    fun forgetPreviousApplication() = TestSession.forgetSingletons()

    /**
     * Wraps the same api instance, so repository calls and direct api calls share one client and
     * one session.
     */
    private val repository = RepositoryImpl(api)

    /**
     * Looks the instance up on every call rather than caching it, so each call gets whatever
     * instance exists after the per-test reset.
     */
    private fun manager() = SpotlightApiManager.getInstance(context)

    /**
     * Signing in with a name that already exists, as with author.userName, switches the session
     * back to that user.
     */
    private fun signIn(name: String): User = TestSession.signIn(context, name)

    /**
     * For example, "me" becomes "me" followed by the current nanoTime digits, which is unique for
     * each call within a run.
     */
    private fun unique(prefix: String) = prefix + System.nanoTime()

    @Test
    fun profileEditRefusesATakenName() {
        // Signed in only so that this name exists on the backend; the later signIn makes "me" the
        // acting user.
        val taken = signIn(unique("taken"))
        val me = signIn(unique("me"))
        val body = UserBody("Dancing Queen", null, null, "hi", null, null, null, null, null, null, null)
        assertEquals("Dancing Queen", manager().updateUser(me.userId, body).blockingGet().userPreferredName)
        // Puts the other user's userName in the same first field that set "Dancing Queen" above.
        val stolen = UserBody(taken.userName, null, null, null, null, null, null, null, null, null, null)
        try {
            manager().updateUser(me.userId, stolen).blockingGet()
            // fail throws AssertionError, which the HttpException catch below does not swallow, so
            // an accepted update still fails the test.
            fail("a taken name was accepted")
        } catch (e: HttpException) {
            // A 409 Conflict reaches the caller as a Retrofit HttpException thrown out of
            // blockingGet.
            assertEquals(409, e.code())
        }
    }

    @Test
    fun postsFeedsLikesFlagsAndDelete() {
        val author = signIn(unique("author"))
        val post = manager().createUserPost("http://localhost:8089/s3/clips/a.mp4", null, "moves #Dance", null, null, false)
            .blockingGet()
        // From here on the like, the flag and the delete attempt are all made by the fan.
        val fan = signIn(unique("fan"))
        manager().createLike(post.id).blockingGet()
        manager().createFlag(post.id).blockingGet()
        // Searches the first 50 top posts for this post. The like count comes back as the string
        // "1", not as a number.
        val top = manager().getTopPosts(1, 0, 50).blockingGet().first { it.id == post.id }
        assertEquals("1", top.likeCount)
        // The caption's "#Dance" is found under the lowercase tag "dance", and it is the newest
        // post for that tag.
        assertEquals(post.id, manager().getHashTagPosts("dance", "recent", 0, 10).blockingGet().first().id)
        // The fan's single like is counted in the author's stats.
        assertEquals("1", manager().getUserStats(author.userId).blockingGet().likeCount)

        try {
            manager().deletePost(post.id).blockingGet()
            fail("${fan.userName} deleted another user's post")
        } catch (e: HttpException) {
            // The fan is still the acting user, so deleting the author's post is refused with 403.
            assertEquals(403, e.code())
        }
        signIn(author.userName)
        assertEquals(post.id, manager().deletePost(post.id).blockingGet().id)
        // After the delete, the author's recent feed is empty, so the delete removed the post and
        // did not only return it.
        assertTrue(manager().getUserPostsFeed(author.userId, "recent", 0, 10).blockingGet().isEmpty())
    }

    @Test
    fun commentsAndThreads() = runBlocking {
        val author = signIn(unique("author"))
        val post = manager().createUserPost("http://localhost:8089/s3/clips/b.mp4", null, "new", null, null, false)
            .blockingGet()
        val top = manager().createComment(post, CommentBody(author.userId, "first")).blockingGet()
        // The manager returns comment ids as strings, while the threaded endpoint takes the parent
        // id as an Int.
        val reply = api.postThreadedComment(post.id, top.id.toInt(), PostThreadedCommentRequestBody("second", author.userId)).data
        assertEquals(top.id, reply.parentCommentId.toString())
        // The post's comment list still holds 1 entry after the reply, so replies are kept out of
        // it and appear only in the thread.
        assertEquals(1, manager().getUserComments(post.id, 0, 10).blockingGet().size)
        assertEquals("second", api.getThreadedComments(post.id, top.id.toInt(), 0, 10).data.single().comment)
    }

    @Test
    fun followsAndNotifications() = runBlocking {
        val star = signIn(unique("star"))
        val fan = signIn(unique("fan"))
        // The fan follows the star by calling the api directly with the fan's own id.
        api.postFollowUser(fan.userId, FollowUserRequestBody(star.userId))
        assertEquals(star.userId, manager().getFollowingUsers(fan.userId, 0, 10).blockingGet().single().userId)
        // The follow gives the star one notification, whose userId is the follower. The fan, still
        // signed in, reads it.
        assertEquals(fan.userId, manager().getNotifications(star.userId, 0, 10).blockingGet().single().userId)
    }

    @Test
    fun notificationSettingsRoundTrip() {
        signIn(unique("quiet"))
        val settings = manager().notificationSettings.blockingGet()
        settings.likes = 0
        // The save returns the new value, and the fresh read below shows the value was stored, not
        // just echoed.
        assertEquals(0, manager().setNotificationSettings(settings).blockingGet().likes)
        assertEquals(0, manager().notificationSettings.blockingGet().likes)
    }

    @Test
    fun privateGroupsTakeApplicationsThatAdminsAnswer() = runBlocking {
        val admin = signIn(unique("admin"))
        // The third argument 2 creates a group that refuses direct joins, as the 403 below shows.
        // asGroupDTO() must not return null.
        val group = api.postCreateGroup(CreateGroupBody(unique("crew"), "", 2)).data.asGroupDTO()!!
        val applicant = signIn(unique("applicant"))
        try {
            api.postJoinGroup(group.id.toString())
            fail("a private group was joined without an application")
        } catch (e: HttpException) {
            assertEquals(403, e.code())
        }
        // Applying, unlike joining, is allowed for the applicant.
        api.postRequestJoinGroup(group.id.toString())
        signIn(admin.userName)
        // The admin must be signed in again to see the pending application.
        assertEquals(applicant.userId, api.getApplicationNotifications(admin.userId).data.single().userId)
        api.putGroupApplicationStatus(group.id, applicant.userId, PutApplicationStatusBody(2))
        // The status 2 admits the applicant, so the member count is 2: the admin plus the
        // applicant.
        assertEquals(2, api.getDanceGroup(group.id).data.asGroupDTO()!!.countMembers)
    }

    @Test
    fun signInMethodLookupAndAccountDeletion() = runBlocking {
        val name = unique("dancer")
        // Before signIn creates the user, the lookup reports NO_USER_FOUND. result must be
        // non-null or the test fails.
        assertEquals(UsernameSignInMethod.NO_USER_FOUND, DTOSignInMethod(api.getUsernameSignInMethod(name).data.result!!).signInMethod)
        val user = signIn(name)
        assertEquals(UsernameSignInMethod.PASSWORD, DTOSignInMethod(api.getUsernameSignInMethod(name).data.result!!).signInMethod)
        api.deleteAccount(user.userId, DeleteAccountRequest(UserContextRequest(name)))
        // After deleteAccount, the name reads as unknown again.
        assertEquals(UsernameSignInMethod.NO_USER_FOUND, DTOSignInMethod(api.getUsernameSignInMethod(name).data.result!!).signInMethod)
    }

    @Test
    fun subscriptionFollowsThePurchaseRecord() = runBlocking {
        val buyer = signIn(unique("buyer"))
        try {
            api.getSubscriptionStatus(buyer.userId)
            fail("an unpaid user had a subscription")
        } catch (e: HttpException) {
            // With no purchase on record, the status lookup fails with 404 rather than returning
            // an empty status.
            assertEquals(404, e.code())
        }
        try {
            api.postSubscription(buyer.userId, GooglePaySubRequestBody("token-1"))
            fail("a purchase Play doesn't hold was granted")
        } catch (e: HttpException) {
            // A token that PlayStore never issued is rejected with 400.
            assertEquals(400, e.code())
        }
        PlayStore.pay(BillingClientLifecycle.PREMIUM_PRODUCT)
        // The buy only succeeds after the pay above, and its purchase token is what the backend
        // checks.
        val token = PlayStore.buy(ProductPageTest.premiumOnSale(), null)!!.purchaseToken
        api.postSubscription(buyer.userId, GooglePaySubRequestBody(token))
        // The backend records the Play purchase token as the subscription's originalTransactionId.
        assertEquals(token, api.getSubscriptionStatus(buyer.userId).data.originalTransactionId)
    }

    @Test
    fun groupsThroughTheRepositoryAndUseCases() = runBlocking {
        val name = unique("club")
        signIn(unique("admin"))
        val group = PostCreateGroupUseCase(repository).build(PostCreateGroupUseCase.Params(name, "", true, false, false))
        signIn(unique("applicant"))
        try {
            JoinGroupUseCase(repository).build(JoinGroupUseCase.Params(group.id.toString()))
            fail("a private group was joined without an application")
        } catch (e: APIException) {
            // The use-case layer turns the HTTP 403 into an APIException whose error is
            // DataError.unknown, not an HttpException.
            assertEquals(DataError.unknown, e.error)
        }
        RequestJoinGroupUseCase(repository).build(RequestJoinGroupUseCase.Params(group.id.toString()))

        // Searches by the unique group name, so the new group is the only expected match.
        val search = GroupsSearchDataSource(repository, name, false, true, false)
        // The first load is a refresh with no key and a load size of 20.
        val first = search.load(PagingSource.LoadParams.Refresh(null, 20, false)) as PagingSource.LoadResult.Page
        assertEquals(listOf(group.id), first.data.map { (it as com.zendedex.spotlight.cleansource.domain.dto.DTOGroup).id })
        val next = search.load(PagingSource.LoadParams.Append(first.nextKey!!, 20, false)) as PagingSource.LoadResult.Page
        assertTrue(next.data.isEmpty())
        // The appended page is empty and has no next key, which tells paging there are no more
        // pages.
        assertEquals(null, next.nextKey)
    }

    @Test
    fun communityInvitesRankTheInvitersAndChallengesEndWithBadges() = runBlocking {
        val backend = BackendServer.start()
        val inviter = signIn(unique("inviter"))
        val community = backend.addCommunityChallenge("Bring a friend", "invite", "a hoodie", 7)
        assertEquals(community, repository.getCommunity().data!!.single { it.id == community }.id)
        val friend = signIn(unique("friend"))
        // The friend is signed in when the inviter's point is raised, and the call reports true.
        assertTrue(RaiseUserCommunityPointUseCase(repository).build(RaiseUserCommunityPointUseCase.Params(inviter.userId, community)))
        // The ranking holds exactly one row, the inviter with 1 point.
        assertEquals(inviter.userId to 1, repository.getCommunityRanking(community, 0, 10).data!!.single().let { it.userid to it.pointsearned })

        val tag = unique("tag")
        val challenge = backend.addChallenge("#$tag", null, 0)
        // The friend, still signed in, posts with the challenge's tag.
        manager().createUserPost("http://localhost:8089/s3/clips/c.mp4", null, "#$tag", null, null, false).blockingGet()
        assertTrue(repository.getUserBadges(friend.userId).data!!.isEmpty())
        backend.endChallenge(challenge)
        // Badges are granted only when the challenge ends. The friend, who posted, gets badge type
        // 1, and the inviter, who did not post, gets none.
        assertEquals(1, repository.getUserBadges(friend.userId).data!!.single().badgeType)
        assertTrue(repository.getUserBadges(inviter.userId).data!!.isEmpty())
    }

    @Test
    fun blocksReportsAndThePostingLimitThroughTheRepository() = runBlocking {
        val other = signIn(unique("other"))
        val me = signIn(unique("me"))
        // Argument order is (other, me, flag), the same in both calls; true sets the block and the
        // report, and false below clears the block.
        repository.postBlockUser(other.userId, me.userId, true)
        repository.postReportUser(other.userId, me.userId, true)
        assertTrue(repository.getUserBlockStatus(other.userId, me.userId))
        assertTrue(repository.getUserReportStatus(other.userId, me.userId))
        repository.postBlockUser(other.userId, me.userId, false)
        assertTrue(!repository.getUserBlockStatus(other.userId, me.userId))

        // A new user starts with 3 posts left for the hour, and one post drops that to 2.
        assertEquals(3, repository.getPostingStatus(me.userId).data!!.hourlyRemaining)
        manager().createUserPost("http://localhost:8089/s3/clips/d.mp4", null, "one", null, null, false).blockingGet()
        assertEquals(2, repository.getPostingStatus(me.userId).data!!.hourlyRemaining)
    }

    /** A group's logo goes to storage and the group's page shows it from where the backend serves it. */
    @Test
    fun groupLogoIsUploadedAndServed() = runBlocking {
        signIn(unique("founder"))
        // Three known bytes, so the served file can be compared byte for byte below.
        val image = java.io.File(context.cacheDir, "logo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // A set-up Robolectric activity is created only to build the AuthManager that the upload
        // use case takes.
        val activity = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The suspend use case runs on an io thread inside a Single, so awaitOnMainLooper can wait
        // for it.
        val upload = io.reactivex.Single.fromCallable {
            runBlocking { UploadGroupLogoUseCase(context).build(UploadGroupLogoUseCase.Params(android.net.Uri.fromFile(image), AuthManager(activity))) }
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
        val url = awaitOnMainLooper(upload)
        val group = PostCreateGroupUseCase(repository).build(PostCreateGroupUseCase.Params(unique("logo"), url, false, true, false))
        val logo = repository.getDanceGroup(group.id)!!.groupLogoUrl
        assertTrue(logo.startsWith("http://localhost:8089/s3/group-logos/"))
        // A plain OkHttpClient fetches the logo, so the check goes through the backend's serving
        // path and not the app's client.
        val served = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(logo).build()).execute()
        assertEquals(listOf<Byte>(1, 2, 3), served.body!!.bytes().toList())
    }

    /** The premium feed shows whole rows of three and holds the rest back for the next page. */
    @Test
    fun premiumFeedPagesInRowsOfThree() = runBlocking {
        val backend = BackendServer.start()
        signIn(unique("creator"))
        val ids = (1..5).map { manager().createUserPost("http://localhost:8089/s3/clips/p$it.mp4", null, "p$it", null, null, false).blockingGet().id }
        // Each of the five posts gets the same label, with 1 and null as the other arguments.
        ids.forEach { backend.labelPost(it, 1, null) }
        var heldBack = emptyList<Int>()
        // The final lambda receives the posts held back from this page; the test keeps their ids.
        val source = PremiumPostsDataSource(repository, 9, "all", null, emptyList()) { held -> heldBack = held.map { it.id } }
        val page = source.load(PagingSource.LoadParams.Refresh(null, 9, false)) as PagingSource.LoadResult.Page
        // The feed is newest first. Of 5 posts, one whole row of 3 (posts 5, 4 and 3) is shown,
        // and posts 2 and 1 are held back.
        assertEquals(ids.reversed().take(3), page.data.map { (it as com.zendedex.spotlight.videofeeds.Post).id })
        assertEquals(ids.reversed().drop(3), heldBack)
    }

    /** The feeds wait for their images: an empty feed and a feed whose image fails to load both answer. */
    @Test
    fun feedsAnswerWhenEmptyAndWhenAnImageFails() {
        signIn(unique("loner"))
        // The loner follows no one, so the following feed must still complete when it is empty.
        assertTrue(awaitOnMainLooper(manager().getFollowingPostFeed(0, 10)).isEmpty())
        // The clip file "missing.mp4" is never written, so loading its image fails.
        val post = manager().createUserPost("http://localhost:8089/s3/clips/missing.mp4", null, "gone", null, null, false)
            .blockingGet()
        assertEquals(post.id, awaitOnMainLooper(manager().getNewPostFeed(0, 1)).single().id)
    }

    /** Glide answers on the main looper, which the test's thread runs. */
    private fun <T : Any> awaitOnMainLooper(single: io.reactivex.Single<T>): T {
        // toFuture subscribes to the Single. waitUntil keeps checking isDone, and get with a zero
        // timeout then returns the value or throws if the Single failed.
        val future = single.toFuture()
        TestSession.waitUntil { future.isDone }
        return future.get(0, java.util.concurrent.TimeUnit.MILLISECONDS)
    }
}
