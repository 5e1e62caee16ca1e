/*
 * Builds outgoing school-challenge invite links and processes incoming ones. generateDeepLink
 * reads the signed-in user and the caller's params and fills Branch link properties. It then asks
 * Branch for a short URL and gives null if no answer arrives within 10 seconds. handleDeepLinkData
 * checks the incoming link data, packs it as JSON into a DeepLinkHandler and passes it to
 * handlePendingDeepLink, whose completion adds it to the shared DeepLinkingService queue.
 * handlePendingDeepLink raises the inviter's community points, waits 10 seconds on the main
 * thread, posts a school-page navigation event and sets isPresentedGroupPage to true in the JSON.
 * The coroutine scope and the Handler's tracked runnables are shared state that cleanup tears
 * down.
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
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Singleton built only through the lazy instance, so the scope, handler and runnable list are
 * shared by every caller.
 */
class SchoolChallengeDeepLinkingService private constructor() : IDeepLinkingService {
    companion object {
        private const val TAG = "SchoolChallengeDL"
        /**
         * Countdown used by startSchoolPagePresentation before it posts the navigation event.
         */
        private const val COUNTDOWN_DELAY_MS = 10000L // 10 seconds delay
        
        @JvmStatic
        val instance: SchoolChallengeDeepLinkingService by lazy { SchoolChallengeDeepLinkingService() }
    }

    /**
     * When no context is available, the user lookups return null, so generateDeepLink fails and
     * increaseUserCommunityPoint reports false.
     */
    private val contextProvider: ContextProvider = ApplicationContextProvider()
    private val gson = Gson()
    /**
     * Nullable because cleanup cancels and clears it; the next read through coroutineScopeInstance
     * creates a fresh scope.
     */
    private var coroutineScope: CoroutineScope? = null
    /**
     * Bound to the main looper, so delayed presentation runnables run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the presentation runnables that have not yet run, so cleanup can remove them from the
     * handler.
     */
    private val pendingRunnables = mutableListOf<Runnable>()

    /**
     * These keys name the same values in incoming link data, in the JSON stored in
     * DeepLinkHandler.data and in the caller's params for generateDeepLink.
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

    /**
     * Synchronized so two first callers cannot create two scopes. SupervisorJob keeps one failing
     * child coroutine from cancelling the others.
     */
    private val coroutineScopeInstance: CoroutineScope?
        @Synchronized get() {
            if (coroutineScope == null) {
                coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
            }
            return coroutineScope
        }

    /**
     * Cancelling the scope stops in-flight link generation and point raising, so their completions
     * are not guaranteed to run.
     */
    fun cleanup() {
        // Cancel any pending operations
        coroutineScope?.cancel()
        // Clearing the field lets coroutineScopeInstance build a new scope, so the service stays
        // usable after cleanup.
        coroutineScope = null
        
        // Clear all pending runnables
        pendingRunnables.forEach { handler.removeCallbacks(it) }
        pendingRunnables.clear()
        
        // Remove any remaining callbacks and messages
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Gives completion the Branch short URL, or null on missing user info, missing context, a
     * Branch error, an exception or a timeout.
     */
    override fun generateDeepLink(
        deepViewParams: com.zendedex.spotlight.service.deeplink.DeepViewParams,
        params: Map<String, String>,
        completion: (String?) -> Unit
    ) {
        Log.d(TAG, "generateDeepLink: Starting")
        
        // Get user information
        val userId = getUserId()
        val userDisplayName = getUserDisplayName()
        
        // An unregistered user or a missing context ends the call here with null, before any
        // coroutine starts.
        if (userId == null || userDisplayName == null) {
            Log.e(TAG, "generateDeepLink: User info is null")
            completion(null)
            return
        }

        coroutineScopeInstance?.launch {
            try {
                // Create Branch.io universal object
                val buo = BranchUniversalObject()
                    .setCanonicalIdentifier("referral/$userId")

                // Create link properties
                val lp = LinkProperties()
                
                // Set control parameters
                lp.addControlParameter("\$ios_deepview", "coverstar_deepview_group_challenge")
                lp.addControlParameter("\$android_deepview", "coverstar_deepview_group_challenge")
                // The deep link path is the view type plus a validation query; for a type "X" the
                // path is "X?bnc_validate=true".
                lp.addControlParameter("\$deeplink_path", "${deepViewParams.type}?bnc_validate=true")
                
                // Add Open Graph parameters
                val contactShareUserName = params[Params.CONTACT_SHARE_USER_NAME.key] ?: "You"
                // Missing values become empty strings, while a missing contact name becomes "You".
                val groupName = params[Params.GROUP_NAME.key] ?: ""
                val totalMember = params[Params.TOTAL_MEMBER.key] ?: ""
                
                // For contact name "Sam" and group "Lincoln High" the title is "Sam was invited to
                // join Coverstar at Lincoln High".
                lp.addControlParameter("\$og_title", "$contactShareUserName was invited to join Coverstar at $groupName")
                lp.addControlParameter("\$og_description", deepViewParams.description)
                lp.addControlParameter("\$og_image_url", "https://api.placid.app/u/YOUR_TEMPLATE_ID?&name=$contactShareUserName&group=$groupName&members=$totalMember classmates at")
                
                // Add additional parameters
                lp.addControlParameter("\$og_group_name", groupName)
                lp.addControlParameter("\$og_total_member", totalMember)
                lp.addControlParameter("\$og_invite_user_name", userDisplayName)
                // Passes the raw map value, which is null when the key is absent, unlike the
                // title, which falls back to "You".
                lp.addControlParameter("\$og_contact_share_user_name", params[Params.CONTACT_SHARE_USER_NAME.key])

                // Add user-provided params
                for ((key, value) in params) {
                    // Every caller entry is copied, including the ones already read above, so
                    // those values also appear under their plain keys.
                    lp.addControlParameter(key, value)
                    Log.d(TAG, "generateDeepLink: Adding param $key = $value")
                }

                // Create a job for timeout handling
                val timeoutJob = launch {
                    kotlinx.coroutines.delay(10000)
                    Log.e(TAG, "generateDeepLink: Timeout reached")
                    withContext(Dispatchers.Main) {
                        completion(null)
                    }
                }

                withContext(Dispatchers.Main) {
                    contextProvider.getApplicationContext()?.let { context ->
                        buo.generateShortUrl(context, lp) { url, error ->
                            if (!timeoutJob.isActive) return@generateShortUrl
                            timeoutJob.cancel() // Cancel timeout job
                            if (error == null) {
                                Log.d(TAG, "generateDeepLink: Success - $url")
                                completion(url)
                            } else {
                                Log.e(TAG, "generateDeepLink: Error - ${error.message}")
                                completion(null)
                            }
                        }
                    } ?: run {
                        Log.e(TAG, "generateDeepLink: Context is null")
                        timeoutJob.cancel()
                        completion(null)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "generateDeepLink: Exception", e)
                withContext(Dispatchers.Main) {
                    completion(null)
                }
            }
        }
    }

    /**
     * Only one school-challenge entry may be queued at a time: any queued entry with this feature,
     * handled or not, causes the new link to be dropped.
     */
    override fun handleDeepLinkData(data: Map<String, Any>) {
        Log.d(TAG, "handleDeepLinkData: $data")
        
        // 1. Kiểm tra duplicate trong queue để tránh xử lý link trùng
        val existingQueue = getDeepLinkQueue()
        if (existingQueue.any { it.feature == DeepLinkFeature.SCHOOL_CHALLENGE.value }) {
            Log.d(TAG, "handleDeepLinkData: Already in queue")
            return
        }

        // 2. Trích xuất và validate các tham số bắt buộc
        val invitedBy = data[Params.INVITED_BY.key] as? String
        val communityChallengeId = data[Params.COMMUNITY_CHALLENGE_ID.key] as? String
        val groupLogoUrl = data[Params.GROUP_LOGO_URL.key] as? String
        val groupName = data[Params.GROUP_NAME.key] as? String
        val groupId = data[Params.GROUP_ID.key] as? String

        // 3. Kiểm tra điều kiện cần thiết
        if (invitedBy == null || communityChallengeId == null || groupLogoUrl == null ||
            groupName == null || groupId == null) {
            Log.e(TAG, "handleDeepLinkData: Missing required params")
            return
        }

        // 4. Chuẩn bị dữ liệu cho deep link
        val handlerData = mapOf(
            Params.INVITED_BY.key to invitedBy,
            Params.COMMUNITY_CHALLENGE_ID.key to communityChallengeId,
            Params.GROUP_ID.key to groupId,
            Params.GROUP_LOGO_URL.key to groupLogoUrl,
            Params.GROUP_NAME.key to groupName,
            Params.IS_PRESENTED_GROUP_PAGE.key to "false" // Đánh dấu chưa hiển thị trang nhóm
        )

        // 5. Tạo và xử lý DeepLinkHandler
        handlePendingDeepLink(
            deepLinkHandler = DeepLinkHandler(
                feature = DeepLinkFeature.SCHOOL_CHALLENGE.value,
                data = gson.toJson(handlerData),
                isHandled = false
            ),
            completion = {
                DeepLinkingService.instance.addToQueue(it)
            }
        )
    }

    /**
     * Each early exit passes the handler back unchanged. On the main path, isHandled and data are
     * updated before completion is called.
     */
    override fun handlePendingDeepLink(deepLinkHandler: DeepLinkHandler, completion: ((DeepLinkHandler) -> Unit)?) {
        Log.d(TAG, "handlePendingDeepLink: ${deepLinkHandler.data}")
        
        // 1. Kiểm tra nếu link đã được xử lý
        if (deepLinkHandler.isHandled) {
            Log.d(TAG, "handlePendingDeepLink: Already handled")
            completion?.invoke(deepLinkHandler)
            return
        }

        Log.d(TAG, "handlePendingDeepLink: Processing unhandled link")

        try {
            // 2. Parse dữ liệu JSON
            val type = object : TypeToken<Map<String, String>>() {}.type
            val mutableData = try {
                gson.fromJson<Map<String, String>>(deepLinkHandler.data, type)
            } catch (e: Exception) {
                Log.e(TAG, "handlePendingDeepLink: Error parsing JSON data", e)
                null
            }

            // Empty or unparsable data ends processing without changing the handler.
            if (mutableData == null) {
                completion?.invoke(deepLinkHandler)
                return
            }

            // 3. Trích xuất các tham số cần thiết
            val invitedBy = mutableData[Params.INVITED_BY.key]
            val communityChallengeId = mutableData[Params.COMMUNITY_CHALLENGE_ID.key]
            val groupId = mutableData[Params.GROUP_ID.key]
            val groupName = mutableData[Params.GROUP_NAME.key]
            val groupLogoUrl = mutableData[Params.GROUP_LOGO_URL.key]
            // Only the text "true", in any letter case, yields true; a missing key yields false.
            val isPresentedGroupPage = mutableData[Params.IS_PRESENTED_GROUP_PAGE.key]?.toBoolean() ?: false

            // 4. Kiểm tra điều kiện cần thiết
            if (invitedBy == null || communityChallengeId == null || groupId == null) {
                Log.e(TAG, "handlePendingDeepLink: Invalid parameters")
                completion?.invoke(deepLinkHandler)
                return
            }

            // 5. Gọi API cập nhật điểm số cho user
            increaseUserCommunityPoint(invitedBy, communityChallengeId) { success ->
                deepLinkHandler.isHandled = success
                Log.d(TAG, "handlePendingDeepLink: Point increase success = $success")

                // 6. Nếu chưa hiển thị trang nhóm, bắt đầu countdown để hiển thị
                if (!isPresentedGroupPage) {
                    startSchoolPagePresentation(
                        groupId = groupId,
                        groupName = groupName ?: "",
                        groupLogoUrl = groupLogoUrl ?: "",
                        challengeId = communityChallengeId,
                        invitedBy = invitedBy
                    ) {
                        // 7. Cập nhật trạng thái đã hiển thị vào data
                        val updatedData = mutableData.toMutableMap()
                        updatedData[Params.IS_PRESENTED_GROUP_PAGE.key] = "true"
                        deepLinkHandler.data = gson.toJson(updatedData)
                        completion?.invoke(deepLinkHandler)
                    }
                } else {
                    completion?.invoke(deepLinkHandler)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "handlePendingDeepLink: Error parsing data", e)
            completion?.invoke(deepLinkHandler)
        }
    }

    /**
     * Runs completion from the delayed runnable in both of its branches. If cleanup removes the
     * runnable before it runs, completion never fires.
     */
    private fun startSchoolPagePresentation(
        groupId: String,
        groupName: String,
        groupLogoUrl: String,
        challengeId: String,
        invitedBy: String,
        completion: () -> Unit
    ) {
        Log.d(TAG, "startSchoolPagePresentation: Starting countdown")
        
        // Create runnable and track it so cleanup can cancel it
        lateinit var runnable: Runnable
        runnable = Runnable {
            // Validate IDs before posting event
            val groupIdInt = groupId.toIntOrNull()
            val challengeIdInt = challengeId.toIntOrNull()
            val invitedByInt = invitedBy.toIntOrNull()

            // All three IDs must parse as positive Ints; "0", "-3" or "abc" lead to the error
            // branch. Completion still runs there, so the data is still marked as presented.
            if (groupIdInt != null && groupIdInt > 0 &&
                challengeIdInt != null && challengeIdInt > 0 &&
                invitedByInt != null && invitedByInt > 0) {
                
                EventBusManager.post(
                    DeepLinkNavigationEvent.NavigateToSchoolPage(
                        groupId = groupIdInt,
                        groupName = groupName,
                        groupLogoUrl = groupLogoUrl,
                        communityChallengeId = challengeIdInt,
                        invitedByUserId = invitedByInt
                    )
                )
                completion()
                // Remove runnable from list after completion
                pendingRunnables.remove(runnable)
            } else {
                Log.e(TAG, "startSchoolPagePresentation: Invalid IDs - groupId=$groupId, challengeId=$challengeId, invitedBy=$invitedBy")
                completion()
            }
        }
        
        // The runnable is tracked before it is posted, so cleanup can find it while it waits.
        pendingRunnables.add(runnable)
        handler.postDelayed(runnable, COUNTDOWN_DELAY_MS)
    }

    /**
     * Reports false for a missing or unregistered user, for a self-invite, or for any exception.
     * Otherwise it reports the use case result on the main dispatcher.
     */
    private fun increaseUserCommunityPoint(invitedBy: String, challengeId: String, completion: (Boolean) -> Unit) {
        // 1. Kiểm tra user đã đăng nhập chưa
        val userId = getUserId()
        if (userId == null || !isUserLoggedIn()) {
            Log.d(TAG, "increaseUserCommunityPoint: User not logged in")
            completion(false)
            return
        }

        // 2. Kiểm tra không cho phép tự mời chính mình
        if (userId == invitedBy) {
            Log.d(TAG, "increaseUserCommunityPoint: User invited themselves")
            completion(false)
            return
        }

        // 3. Gọi UseCase để tăng điểm cho user
        coroutineScopeInstance?.launch {
            try {
                val context = contextProvider.getApplicationContext() ?: throw Exception("Context is null")
                val useCase = EntryPointAccessors.fromApplication(context, UseCaseEntryPoint::class.java)
                    .raiseUserCommunityPointUseCase()

                val params = RaiseUserCommunityPointUseCase.Params(
                    raisePointUserId = invitedBy.toInt(),
                    challengeId = challengeId.toInt()
                )

                val success = useCase.build(params)
                // The analytics event is recorded only when the use case reports success.
                if (success) {
                    val eventData = mapOf(
                        "User Id" to userId,
                        "Invited by" to invitedBy,
                        "Community Challenge Id" to challengeId,
                        "feature" to DeepLinkFeature.SCHOOL_CHALLENGE.value
                    )
                    contextProvider.getApplicationContext()?.let { context ->
                        MixpanelService.getInstance(context)?.track("Accepted Invite", eventData)
                    }
                }
                Log.d(TAG, "increaseUserCommunityPoint: Success = $success")
                completion(success)
            } catch (e: Exception) {
                Log.e(TAG, "increaseUserCommunityPoint: Exception", e)
                completion(false)
            }
        }
    }

    /**
     * Returns null when there is no context or the stored profile is unregistered; each of these
     * three helpers loads the profile again.
     */
    private fun getUserId(): String? {
        val context = contextProvider.getApplicationContext() ?: return null
        val user = SharedPreferenceUtils.getUserProfile(context)
        return if (user.isUnregisterUser) null else user.userId.toString()
    }

    private fun getUserDisplayName(): String? {
        val context = contextProvider.getApplicationContext() ?: return null
        val user = SharedPreferenceUtils.getUserProfile(context)
        return if (user.isUnregisterUser) null else user.displayName
    }

    private fun isUserLoggedIn(): Boolean {
        val context = contextProvider.getApplicationContext() ?: return false
        val user = SharedPreferenceUtils.getUserProfile(context)
        return !user.isUnregisterUser
    }

    /**
     * Reads the persisted queue JSON, defaulting to "[]". Malformed or null content yields an
     * empty list, so a corrupt queue does not block new links.
     */
    private fun getDeepLinkQueue(): List<DeepLinkHandler> {
        val queueString = SharedPreferenceHelper.getString("deep_link_handler_queue", "[]")
        return try {
            val type = object : TypeToken<List<DeepLinkHandler>>() {}.type
            gson.fromJson<List<DeepLinkHandler>>(queueString, type) ?: emptyList()
        } catch (_: Exception) {
            emptyList()
        }
    }
}
