/*
 * Builds shareable group-challenge invite links with the Branch SDK and turns incoming invite data
 * into a queued handler that credits the inviter and later opens the group page. Incoming data
 * goes through handleDeepLinkData, which packs the required fields as JSON into a DeepLinkHandler
 * and passes it to handlePendingDeepLink with a completion that adds it to DeepLinkingService's
 * queue. handlePendingDeepLink parses that JSON and raises community points on a lazily created
 * main-thread coroutine scope. It then posts a delayed runnable on a main-looper Handler that
 * sends a navigation event and marks the page as presented in the handler's data. One shared
 * instance holds the scope, handler and pending runnables, and cleanup cancels them.
 */
package com.zendedex.spotlight.service.deeplink.impl

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zendedex.spotlight.bus.EventBusManager
import com.zendedex.spotlight.bus.events.DeepLinkNavigationEvent
import com.zendedex.spotlight.cleansource.di.UseCaseEntryPoint
import com.zendedex.spotlight.cleansource.domain.usecase.RaiseUserCommunityPointUseCase
import com.zendedex.spotlight.service.MixpanelService
import com.zendedex.spotlight.service.deeplink.DeepLinkFeature
import com.zendedex.spotlight.service.deeplink.DeepLinkHandler
import com.zendedex.spotlight.service.deeplink.DeepLinkingService
import com.zendedex.spotlight.service.deeplink.DeepViewParams
import com.zendedex.spotlight.service.deeplink.IDeepLinkingService
import com.zendedex.spotlight.service.deeplink.context.ApplicationContextProvider
import com.zendedex.spotlight.service.deeplink.context.ContextProvider
import com.zendedex.spotlight.utils.SharedPreferenceHelper
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import dagger.hilt.android.EntryPointAccessors
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.LinkProperties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Deep linking service for group challenge referrals
 */
class GroupChallengeDeepLinkingService private constructor() : IDeepLinkingService {

    /**
     * Keys shared by the outgoing link parameters and the JSON stored in DeepLinkHandler.data;
     * IS_PRESENTED_GROUP_PAGE is stored as the string "true" or "false" because that JSON is read
     * back as Map<String, String>.
     */
    enum class Params(val key: String) {
        INVITED_BY("invitedBy"),
        CONTACT_SHARE_USER_NAME("contactShareUserName"),
        GROUP_ID("groupId"),
        COMMUNITY_CHALLENGE_ID("communityChallengeId"),
        GROUP_NAME("groupName"),
        TOTAL_MEMBER("totalMember"),
        GROUP_LOGO_URL("groupLogoUrl"),
        IS_PRESENTED_GROUP_PAGE("isPresentedGroupPage")
    }

    // Dependencies
    private val contextProvider: ContextProvider = ApplicationContextProvider()
    /**
     * Null until first use and reset to null by cleanup, so the next getCoroutineScope call builds
     * a fresh scope instead of launching into a cancelled one.
     */
    private var coroutineScope: CoroutineScope? = null
    private val gson = Gson()
    /**
     * Bound to the main looper, so the delayed group-page runnable, and with it the event post and
     * its completion, runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds runnables posted by startGroupPagePresentation so cleanup can remove them before they
     * fire; a runnable removes itself after it posts its navigation event.
     */
    private val pendingRunnables = mutableListOf<Runnable>()

    // Coroutine scope management
    @Synchronized
    private fun getCoroutineScope(): CoroutineScope {
        // Synchronized so two threads calling at once cannot each create a scope. SupervisorJob
        // keeps one failed launch from cancelling the other coroutines in the scope.
        if (coroutineScope == null) {
            coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        }
        return coroutineScope!!
    }

    /**
     * Cancelling the scope stops running point-raise and link-generation coroutines. Removing the
     * callbacks drops any pending group-page countdown, so that countdown's completion never runs
     * and its handler's data keeps IS_PRESENTED_GROUP_PAGE as "false".
     */
    fun cleanup() {
        coroutineScope?.cancel()
        coroutineScope = null
        // Cancel all pending runnables
        pendingRunnables.forEach { handler.removeCallbacks(it) }
        pendingRunnables.clear()
        // Clear all callbacks for this handler
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        private const val TAG = "GroupChallengeDL"
        /**
         * The lazy delegate creates the instance on the first getInstance call, and the private
         * constructor blocks other instances, so every caller shares one scope, handler and
         * pending list.
         */
        private val sharedInstance by lazy { GroupChallengeDeepLinkingService() }
        /**
         * Used only by startGroupPagePresentation; the timeout in generateDeepLink is a separate
         * 10_000 literal.
         */
        private const val COUNTDOWN_DELAY_MS = 10_000L // 10 seconds delay before navigation

        @JvmStatic
        fun getInstance(): GroupChallengeDeepLinkingService = sharedInstance
    }


    /**
     * Requires a registered user. Otherwise completion gets null synchronously and nothing is
     * launched. On the other paths it receives the Branch short URL, or null after a missing
     * context, a Branch error, an exception or the timeout.
     */
    override fun generateDeepLink(
        deepViewParams: DeepViewParams,
        params: Map<String, String>,
        completion: (String?) -> Unit
    ) {
        Log.d(TAG, "generateDeepLink: Starting")

        // Validate user data
        val userId = getUserId()
        val userDisplayName = getUserDisplayName()

        // Both helpers reread the stored profile, and each returns null when the context is
        // missing or the profile is an unregistered user; displayName itself may also be null.
        if (userId == null || userDisplayName == null) {
            Log.e(TAG, "generateDeepLink: User info is null")
            completion(null)
            return
        }

        // The scope uses Dispatchers.Main, so the withContext(Dispatchers.Main) blocks below stay
        // on the main thread rather than switching to it.
        getCoroutineScope().launch {
            try {
                // The identifier depends only on the sharing user; for example, user 42 gives
                // "referral/42" for every group that user shares.
                val branchUniversalObject = BranchUniversalObject()
                    .setCanonicalIdentifier("referral/$userId")

                val linkProperties = LinkProperties().apply {
                    addControlParameter("\$ios_deepview", "coverstar_deepview_group_challenge")
                    addControlParameter("\$android_deepview", "coverstar_deepview_group_challenge")
                    // The validation query is appended to the type; for example, type
                    // "groupChallenge" becomes "groupChallenge?bnc_validate=true".
                    addControlParameter(
                        "\$deeplink_path",
                        "${deepViewParams.type}?bnc_validate=true"
                    )

                    // Add Open Graph metadata
                    val contactShareUserName = params[Params.CONTACT_SHARE_USER_NAME.key] ?: "You"
                    // A missing sharer name falls back to "You", while a missing group name or
                    // member count becomes an empty string, and these values go straight into the
                    // title and image URL.
                    val groupName = params[Params.GROUP_NAME.key] ?: ""
                    val totalMember = params[Params.TOTAL_MEMBER.key] ?: ""

                    addControlParameter(
                        "\$og_title",
                        "$contactShareUserName was invited to join Coverstar at $groupName"
                    )
                    addControlParameter("\$og_description", deepViewParams.description)
                    addControlParameter(
                        "\$og_image_url",
                        "https://api.placid.app/u/dxx5uf8d4?&name=$contactShareUserName&group=$groupName&members=$totalMember girls at"
                    )

                    // Add custom parameters
                    addControlParameter("\$og_group_name", groupName)
                    addControlParameter("\$og_total_member", totalMember)
                    addControlParameter("\$og_invite_user_name", userDisplayName)
                    addControlParameter(
                        "\$og_contact_share_user_name",
                        params[Params.CONTACT_SHARE_USER_NAME.key]
                    )

                    // Add all parameters
                    for ((key, value) in params) {
                        // Runs after the fixed parameters and copies every caller param under its
                        // own key; these keys, such as groupId, are the ones handleDeepLinkData
                        // later reads from incoming data.
                        addControlParameter(key, value)
                        Log.d(TAG, "generateDeepLink: Adding param $key = $value")
                    }
                }

                // Set a timeout in case generateShortUrl hangs
                val timeoutJob = launch {
                    // This child coroutine answers null if Branch has not called back within 10
                    // seconds. Once it finishes it is no longer active, so the callback's isActive
                    // check drops any later URL.
                    delay(10_000) // 10 second timeout
                    Log.e(TAG, "generateDeepLink: Timeout reached")
                    withContext(Dispatchers.Main) {
                        completion(null)
                    }
                }

                // Branch short-link generation is started here with the application context and
                // the properties built above.
                withContext(Dispatchers.Main) {
                    val context = contextProvider.getApplicationContext()
                    // On a missing context the timer is cancelled first, so completion receives
                    // only this null and not a second one from the timeout.
                    if (context != null) {
                        // Branch short-link generation is started on the main thread; its callback
                        // cancels the timeout before reporting the URL or null, and reports nothing
                        // once the timeout has answered.
                        branchUniversalObject.generateShortUrl(context, linkProperties) { url, error ->
                            if (!timeoutJob.isActive) return@generateShortUrl
                            timeoutJob.cancel()

                            if (error == null) {
                                Log.d(TAG, "generateDeepLink: Success - $url")
                                completion(url)
                            } else {
                                Log.e(TAG, "generateDeepLink: Error - ${error.message}")
                                completion(null)
                            }
                        }
                    } else {
                        Log.e(TAG, "generateDeepLink: Context is null")
                        timeoutJob.cancel()
                        completion(null)
                    }
                }
            } catch (e: Exception) {
                // Exceptions raised while building the Branch object or properties land here and
                // are reported as null on the main thread.
                Log.e(TAG, "generateDeepLink: Exception", e)
                withContext(Dispatchers.Main) {
                    completion(null)
                }
            }
        }
    }

    /**
     * Handle incoming deep link data
     */
    override fun handleDeepLinkData(data: Map<String, Any>) {
        // Only one group-challenge handler may sit in the persisted queue, so a second invite
        // arriving while one is queued is dropped rather than merged. Values must be Strings: a
        // non-String value, such as a number, fails its as? cast and the invite is rejected as
        // missing params.
        Log.d(TAG, "handleDeepLinkData: $data")

        // Check if already in queue to prevent duplicates
        val existingQueue = getDeepLinkQueue()
        if (existingQueue.any { it.feature == DeepLinkFeature.GROUP_CHALLENGE.value }) {
            Log.d(TAG, "handleDeepLinkData: Already in queue")
            return
        }

        // Extract and validate required parameters
        val invitedBy = data[Params.INVITED_BY.key] as? String
        val communityChallengeId = data[Params.COMMUNITY_CHALLENGE_ID.key] as? String
        val groupLogoUrl = data[Params.GROUP_LOGO_URL.key] as? String
        val groupName = data[Params.GROUP_NAME.key] as? String
        val groupId = data[Params.GROUP_ID.key] as? String


        if (invitedBy == null || communityChallengeId == null ||
            groupLogoUrl == null || groupName == null || groupId == null) {
            Log.e(TAG, "handleDeepLinkData: Missing required params")
            return
        }

        // The stored map omits TOTAL_MEMBER and CONTACT_SHARE_USER_NAME and seeds
        // IS_PRESENTED_GROUP_PAGE with "false", so processing will schedule the group page.
        val dataMap = mapOf(
            Params.INVITED_BY.key to invitedBy,
            Params.COMMUNITY_CHALLENGE_ID.key to communityChallengeId,
            Params.GROUP_ID.key to groupId,
            Params.GROUP_LOGO_URL.key to groupLogoUrl,
            Params.GROUP_NAME.key to groupName,
            Params.IS_PRESENTED_GROUP_PAGE.key to "false",
        )

        val deepLinkHandler = DeepLinkHandler(
            DeepLinkFeature.GROUP_CHALLENGE.value,
            gson.toJson(dataMap),
            false
        )

        // The handler is processed now and queued only from the completion. For a new invite that
        // completion fires after the point raise and the 10-second countdown, so the queued
        // handler carries isHandled from the point result and IS_PRESENTED_GROUP_PAGE set to
        // "true".
        handlePendingDeepLink(deepLinkHandler) { handler ->
            DeepLinkingService.instance.addToQueue(handler)
        }
    }

    /**
     * Handle pending deep link and process it
     */
    override fun handlePendingDeepLink(
        deepLinkHandler: DeepLinkHandler,
        completion: ((DeepLinkHandler) -> Unit)?
    ) {
        // Every return path calls completion with the same handler object, mutated in place when
        // processing gets that far.
        Log.d(TAG, "handlePendingDeepLink: ${deepLinkHandler.data}")

        // Prevent duplicate processing
        if (deepLinkHandler.isHandled) {
            // A handled link skips point raising and navigation and goes straight back to the
            // caller.
            Log.d(TAG, "handlePendingDeepLink: Already handled")
            completion?.invoke(deepLinkHandler)
            return
        }

        Log.d(TAG, "handlePendingDeepLink: Processing unhandled link")

        try {
            // Parse data safely
            val data = try {
                // Malformed JSON becomes null, and the handler is returned unchanged.
                gson.fromJson<Map<String, String>>(
                    deepLinkHandler.data,
                    object : TypeToken<Map<String, String>>() {}.type
                )
            } catch (e: Exception) {
                Log.e(TAG, "handlePendingDeepLink: Error parsing JSON data", e)
                null
            }

            if (data == null) {
                completion?.invoke(deepLinkHandler)
                return
            }

            // Extract parameters
            val invitedBy = data[Params.INVITED_BY.key]
            val communityChallengeId = data[Params.COMMUNITY_CHALLENGE_ID.key]
            val groupId = data[Params.GROUP_ID.key]
            val groupName = data[Params.GROUP_NAME.key]
            val groupLogoUrl = data[Params.GROUP_LOGO_URL.key]
            // Only a case-insensitive "true" counts as presented; a missing key or any other value
            // means the page is still to be shown.
            val isPresentedGroupPage = data[Params.IS_PRESENTED_GROUP_PAGE.key]?.toBoolean() ?: false

            // groupName and groupLogoUrl are optional at this point and default to empty strings
            // below, while handleDeepLinkData requires them.
            if (invitedBy == null || communityChallengeId == null || groupId == null) {
                Log.e(TAG, "handlePendingDeepLink: Invalid parameters")
                completion?.invoke(deepLinkHandler)
                return
            }

            // Increase user community point
            increaseUserCommunityPoint(invitedBy, communityChallengeId) { success ->
                deepLinkHandler.isHandled = success
                // isHandled reflects only the point result. A skipped raise (not logged in,
                // self-invite) or a failed one leaves the handler unhandled, so processing it
                // again retries the raise, while the presented flag separately keeps the page from
                // reopening.
                Log.d(TAG, "handlePendingDeepLink: Point increase success = $success")

                // Start group page presentation with countdown
                if (!isPresentedGroupPage) {
                    // This branch is reached only when the flag is false, so each handler shows
                    // the group page at most once across reprocessing.
                    startGroupPagePresentation(
                        groupId = groupId,
                        groupName = groupName ?: "",
                        groupLogoUrl = groupLogoUrl ?: "",
                        challengeId = communityChallengeId,
                        invitedBy = invitedBy
                    ) {
                        // Update data after navigation
                        val updatedData = data.toMutableMap()
                        // Writing the flag back into the handler's JSON is what lets a later pass
                        // skip navigation even when isHandled stayed false; this runs whether or
                        // not the event was posted.
                        updatedData[Params.IS_PRESENTED_GROUP_PAGE.key] = "true"
                        deepLinkHandler.data = gson.toJson(updatedData)
                        completion?.invoke(deepLinkHandler)
                    }
                } else {
                    completion?.invoke(deepLinkHandler)
                }
            }
        } catch (e: Exception) {
            // Any other failure, including one thrown synchronously from the point-raise path,
            // still hands the handler back.
            Log.e(TAG, "handlePendingDeepLink: Error parsing data", e)
            completion?.invoke(deepLinkHandler)
        }
    }

    /**
     * Start countdown for group page presentation
     */
    private fun startGroupPagePresentation(
        groupId: String,
        groupName: String,
        groupLogoUrl: String,
        challengeId: String,
        invitedBy: String,
        completion: () -> Unit
    ) {
        // The runnable fires after COUNTDOWN_DELAY_MS on the main looper, and its completion runs
        // whether or not the IDs are valid.
        Log.d(TAG, "startGroupPagePresentation: Starting countdown")

        val presentGroupRunnable = object : Runnable {
            override fun run() {
                // Convert strings to Integer
                val groupIdInt = groupId.toIntOrNull()
                val challengeIdInt = challengeId.toIntOrNull()
                val invitedByInt = invitedBy.toIntOrNull()

                // All three IDs must parse as positive Ints. For example, groupId "12",
                // challengeId "5" and invitedBy "0" fail on invitedBy, so no event is posted but
                // completion still runs.
                if (groupIdInt != null && groupIdInt > 0 &&
                    challengeIdInt != null && challengeIdInt > 0 &&
                    invitedByInt != null && invitedByInt > 0) {

                    // Send navigation event
                    EventBusManager.post(
                        DeepLinkNavigationEvent.NavigateToGroupPage(
                            groupId = groupIdInt,
                            groupName = groupName,
                            groupLogoUrl = groupLogoUrl,
                            communityChallengeId = challengeIdInt,
                            invitedByUserId = invitedByInt
                        )
                    )
                    completion()
                    // Remove from pending list after execution
                    pendingRunnables.remove(this)
                } else {
                    Log.e(TAG, "startGroupPagePresentation: Invalid IDs - groupId=$groupId, challengeId=$challengeId, invitedBy=$invitedBy")
                    completion()
                }
            }
        }

        // Recorded before posting so that cleanup can cancel the runnable at any point during the
        // countdown.
        pendingRunnables.add(presentGroupRunnable)
        handler.postDelayed(presentGroupRunnable, COUNTDOWN_DELAY_MS)
    }

    /**
     * Increase user's community points
     */
    private fun increaseUserCommunityPoint(
        invitedBy: String,
        communityChallengeId: String,
        completion: (Boolean) -> Unit
    ) {
        // The early returns call completion(false) synchronously on the caller's thread; otherwise
        // the result arrives from the main-dispatcher coroutine.
        val userId = getUserId()

        if (userId == null || !isUserLoggedIn()) {
            Log.d(TAG, "increaseUserCommunityPoint: User not logged in")
            completion(false)
            return
        }

        // Check if user invited themselves
        if (userId == invitedBy) {
            // The comparison is between strings; for example, a profile userId of 42 becomes "42"
            // and matches an invitedBy of "42".
            Log.d(TAG, "increaseUserCommunityPoint: User invited themselves")
            completion(false)
            return
        }

        getCoroutineScope().launch {
            try {
                // A missing context is turned into an exception so that the catch below reports
                // false.
                val context = contextProvider.getApplicationContext()
                    ?: throw Exception("Context is null")

                // Access the use case through Hilt
                val raiseUserCommunityPointUseCase = EntryPointAccessors.fromApplication(
                    context,
                    UseCaseEntryPoint::class.java
                ).raiseUserCommunityPointUseCase()

                // The params carry the inviter's id and the challenge id, not the current user's.
                // A non-numeric string makes toInt throw, which is caught below as false.
                val params = RaiseUserCommunityPointUseCase.Params(
                    invitedBy.toInt(),
                    communityChallengeId.toInt()
                )

                val success = raiseUserCommunityPointUseCase.build(params)

                // Track analytics
                if(success) {
                    // This analytics event is sent only when the raise succeeded and a context is
                    // available.
                    val data = mapOf(
                        "User Id" to userId,
                        "Invited by" to invitedBy,
                        "Community Challenge Id" to communityChallengeId,
                        "feature" to DeepLinkFeature.GROUP_CHALLENGE.value
                    )
                    contextProvider.getApplicationContext()?.let {
                        MixpanelService.getInstance(it)
                            ?.track("Accepted Invite", data)
                    }
                }

                Log.d(TAG, "increaseUserCommunityPoint: Success = $success")
                // Runs on the main dispatcher, so the handler update and the countdown start in
                // handlePendingDeepLink begin on the main thread.
                completion(success)
            } catch (e: Exception) {
                Log.e(TAG, "increaseUserCommunityPoint: Exception", e)
                completion(false)
            }
        }
    }

    /**
     * Helper function to get user ID safely
     */
    private fun getUserId(): String? {
        // Unregistered profiles yield null, which makes generateDeepLink answer null and
        // increaseUserCommunityPoint answer false.
        val context = contextProvider.getApplicationContext() ?: return null
        val resource = SharedPreferenceUtils.getUserProfile(context)
        if (resource.isUnregisterUser) {
            return null
        }
        return resource.userId.toString()
    }

    /**
     * Helper function to get user display name safely
     */
    private fun getUserDisplayName(): String? {
        val context = contextProvider.getApplicationContext() ?: return null
        val resource = SharedPreferenceUtils.getUserProfile(context)
        if (resource.isUnregisterUser) {
            return null
        }
        return resource.displayName
    }

    /**
     * Helper function to check if user is logged in
     */
    private fun isUserLoggedIn(): Boolean {
        val context = contextProvider.getApplicationContext() ?: return false
        val resource = SharedPreferenceUtils.getUserProfile(context)
        return !resource.isUnregisterUser
    }

    /**
     * Helper function to get deep link queue
     */
    private fun getDeepLinkQueue(): List<DeepLinkHandler> {
        // The queue is stored as a JSON array under this key. A missing value parses from "[]" to
        // an empty list, and unreadable JSON also yields an empty list, so the duplicate check in
        // handleDeepLinkData then finds nothing.
        val json = SharedPreferenceHelper.getString("deep_link_handler_queue", "[]")
        return try {
            val type = object : TypeToken<List<DeepLinkHandler>>() {}.type
            gson.fromJson(json, type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }
}
