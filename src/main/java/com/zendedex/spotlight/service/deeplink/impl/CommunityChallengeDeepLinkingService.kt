/*
 * Builds Branch short links that invite people to a community challenge, and turns the data of an
 * opened link into a queued handler that raises the inviter's community points. generateDeepLink
 * reads the registered user from shared preferences, fills LinkProperties from the view params and
 * the caller's params, and hands the short URL or null to completion. handleDeepLinkData checks
 * the persisted queue for a pending challenge link and stores invitedBy and challengeId as JSON in
 * a DeepLinkHandler. It passes that handler through handlePendingDeepLink before adding it to the
 * DeepLinkingService queue. handlePendingDeepLink parses the JSON back and calls
 * increaseUserCommunityPoint, which runs the Hilt use case and tracks a Mixpanel event on success.
 * Both async paths share one lazily created coroutine scope until cleanup cancels it.
 */
package com.zendedex.spotlight.service.deeplink.impl

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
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
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Deep linking service for community challenge feature.
 * 
 * Handles:
 * - Generating referral links for community challenges
 * - Processing incoming referral links
 * - Awarding points for successful referrals
 */
class CommunityChallengeDeepLinkingService private constructor() : IDeepLinkingService {

    companion object {
        private const val TAG = "CommunityChallengeDL"

        @JvmStatic
        val instance: CommunityChallengeDeepLinkingService by lazy {
            CommunityChallengeDeepLinkingService()
        }
    }

    /**
     * Every user lookup below returns null or false when this provider yields no context.
     */
    val contextProvider: ContextProvider = ApplicationContextProvider()

    /**
     * Null until first needed and again after cleanup.
     */
    private var coroutineScope: CoroutineScope? = null
    private val gson = Gson()

    /**
     * Rebuilds the scope after cleanup so later calls still launch; SupervisorJob keeps one failed
     * launch from cancelling the others.
     */
    private fun getCoroutineScope(): CoroutineScope? {
        if (coroutineScope == null) {
            coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        }
        return coroutineScope
    }

    /**
     * Cancels coroutines still running in the scope and drops it; the next async call creates a
     * fresh scope.
     */
    fun cleanup() {
        coroutineScope?.cancel()
        coroutineScope = null
    }

    /**
     * The same keys are written into outgoing links and read from incoming data, so renaming one
     * breaks the round trip.
     */
    enum class Params(val key: String) {
        INVITED_BY("invitedBy"),
        CHALLENGE_ID("challengeId"),
        CONTACT_SHARE_USER_NAME("contactShareUserName");
    }

    override fun generateDeepLink(
        deepViewParams: DeepViewParams,
        params: Map<String, String>,
        completion: (String?) -> Unit
    ) {
        Log.d(TAG, "generateDeepLink: Starting")

        val userId = getUserId()
        val userDisplayName = getUserDisplayName()

        // An unregistered user gets null from both helpers, so such users cannot create invite
        // links.
        if (userId == null || userDisplayName == null) {
            Log.e(TAG, "generateDeepLink: User info is null")
            completion(null)
            return
        }

        // Link building runs in the shared scope, so this method returns before completion is
        // called.
        getCoroutineScope()?.launch {
            try {
                // Create universal object for community challenge invite
                val buo = BranchUniversalObject()
                    .setCanonicalIdentifier("referral/$userId")

                val lp = LinkProperties().apply {
                    // Deep view configuration
                    addControlParameter("\$ios_deepview", "coverstar_deepview_ad")
                    addControlParameter("\$android_deepview", "coverstar_deepview_ad")
                    // For example, a type of "challenge" gives the path
                    // "challenge?bnc_validate=true".
                    addControlParameter("\$deeplink_path", "${deepViewParams.type}?bnc_validate=true")

                    // OG tags
                    addControlParameter(
                        "\$og_title",
                        "${params[Params.CONTACT_SHARE_USER_NAME.key] ?: "You"} was invited to join ${deepViewParams.title} on Coverstar"
                    )
                    // The title above falls back to "You" when the caller passes no contact share
                    // name.
                    addControlParameter("\$og_description", deepViewParams.description)
                    addControlParameter("\$og_image_url", deepViewParams.imageUrl)
                    // This value may be null when the key is absent; the loop below then also adds
                    // every caller pair as a control parameter, so the contact name is sent twice.
                    addControlParameter(
                        "\$og_contact_share_user_name",
                        params[Params.CONTACT_SHARE_USER_NAME.key]
                    )

                    // Add all other params
                    params.forEach { (key, value) ->
                        addControlParameter(key, value)
                        // Logs each key and value as they are added.
                        Log.d(TAG, "generateDeepLink: Adding param $key = $value")
                    }
                }

                // The Branch request starts on the main dispatcher, and completion is invoked from
                // Branch's callback rather than from this coroutine.
                withContext(Dispatchers.Main) {
                    contextProvider.getApplicationContext()?.let { context ->
                        buo.generateShortUrl(context, lp) { url, error ->
                            if (error == null) {
                                Log.d(TAG, "generateDeepLink: Success - $url")
                                completion(url)
                            } else {
                                Log.e(TAG, "generateDeepLink: Error - ${error.message}")
                                completion(null)
                            }
                        }
                    } ?: run {
                        // Without a context no request is made and the caller gets null.
                        Log.e(TAG, "generateDeepLink: Context is null")
                        completion(null)
                    }
                }
            } catch (e: Exception) {
                // A failure while building the properties also reports null to completion.
                Log.e(TAG, "generateDeepLink: Exception", e)
                completion(null)
            }
        }
    }

    override fun handleDeepLinkData(data: Map<String, Any>) {
        Log.d(TAG, "handleDeepLinkData: $data")

        // Skip if a community challenge link is already queued
        val deepLinkQueue = getDeepLinkQueue()
        // Only one community challenge link may wait in the queue; a second incoming link is
        // dropped rather than merged.
        val isPending = deepLinkQueue.any {
            it.feature == DeepLinkFeature.COMMUNITY_CHALLENGE.value
        }

        if (isPending) {
            Log.d(TAG, "handleDeepLinkData: Already in queue")
            return
        }

        // The safe cast yields null for non-string values, such as numbers, so such links are
        // rejected as missing params.
        val invitedBy = data[Params.INVITED_BY.key] as? String
        val challengeId = data[Params.CHALLENGE_ID.key] as? String

        if (invitedBy != null && challengeId != null) {
            val dataMap = mapOf(
                Params.INVITED_BY.key to invitedBy,
                Params.CHALLENGE_ID.key to challengeId
            )

            // The two ids are stored as a JSON string so handlePendingDeepLink and the persisted
            // queue can restore them.
            val deepLinkHandler = DeepLinkHandler(
                DeepLinkFeature.COMMUNITY_CHALLENGE.value,
                gson.toJson(dataMap),
                false
            )

            // Every path of handlePendingDeepLink invokes this callback, so the handler is queued
            // whether or not points were raised, with isHandled recording the outcome.
            handlePendingDeepLink(deepLinkHandler) { handler ->
                DeepLinkingService.instance.addToQueue(handler)
            }
        } else {
            Log.e(TAG, "handleDeepLinkData: Missing required params")
        }
    }

    override fun handlePendingDeepLink(
        deepLinkHandler: DeepLinkHandler,
        function: ((DeepLinkHandler) -> Unit)?
    ) {
        Log.d(TAG, "handlePendingDeepLink: ${deepLinkHandler.data}")

        // Handlers already marked handled are passed on unchanged, so the inviter's points are not
        // raised twice.
        if (deepLinkHandler.isHandled) {
            Log.d(TAG, "handlePendingDeepLink: Already handled")
            function?.invoke(deepLinkHandler)
            return
        }

        Log.d(TAG, "handlePendingDeepLink: Processing unhandled link")

        try {
            // Gson returns a generic map; the values round-trip as strings because
            // handleDeepLinkData wrote them as strings.
            @Suppress("UNCHECKED_CAST")
            val dataMap = gson.fromJson(deepLinkHandler.data, Map::class.java) as Map<String, String>
            val invitedBy = dataMap[Params.INVITED_BY.key]
            val challengeId = dataMap[Params.CHALLENGE_ID.key]

            // Incomplete data is passed on unhandled instead of being dropped.
            if (invitedBy == null || challengeId == null) {
                Log.e(TAG, "handlePendingDeepLink: Invalid parameters")
                function?.invoke(deepLinkHandler)
                return
            }

            // isHandled becomes true only when the use case reports success.
            increaseUserCommunityPoint(invitedBy, challengeId) { success ->
                deepLinkHandler.isHandled = success
                Log.d(TAG, "handlePendingDeepLink: Point increase success = $success")
                function?.invoke(deepLinkHandler)
            }
        } catch (e: Exception) {
            Log.e(TAG, "handlePendingDeepLink: Error parsing data", e)
            function?.invoke(deepLinkHandler)
        }
    }

    private fun increaseUserCommunityPoint(
        invitedBy: String,
        challengeId: String,
        function: (Boolean) -> Unit
    ) {
        val userId = getUserId()

        // A null or unregistered profile reports failure without launching any work.
        if (userId == null || !isUserLoggedIn()) {
            Log.d(TAG, "increaseUserCommunityPoint: User not logged in")
            function(false)
            return
        }

        // Both ids are compared as strings, so a user opening their own link, for example "42"
        // against "42", earns nothing.
        if (userId == invitedBy) {
            Log.d(TAG, "increaseUserCommunityPoint: User invited themselves")
            function(false)
            return
        }

        getCoroutineScope()?.launch {
            try {
                // Throwing here routes a missing context into the catch below, which reports
                // false.
                val context = contextProvider.getApplicationContext()
                    ?: throw Exception("Context is null")

                val entryPoint = EntryPointAccessors.fromApplication(
                    context,
                    UseCaseEntryPoint::class.java
                )
                val raiseUserCommunityPointUseCase = entryPoint.raiseUserCommunityPointUseCase()

                // toInt throws NumberFormatException for non-numeric ids such as "abc"; the catch
                // turns that into false.
                val params = RaiseUserCommunityPointUseCase.Params(
                    invitedBy.toInt(),
                    challengeId.toInt()
                )

                val success = raiseUserCommunityPointUseCase.build(params)

                if (success) {
                    val data = mapOf(
                        "User Id" to userId,
                        "Invited by" to invitedBy,
                        "Community Challenge Id" to challengeId,
                        "feature" to DeepLinkFeature.COMMUNITY_CHALLENGE.value
                    )
                    // The "Accepted Invite" event is tracked only after a successful point raise.
                    contextProvider.getApplicationContext()?.let { ctx ->
                        MixpanelService.getInstance(ctx)?.track("Accepted Invite", data)
                    }
                }

                Log.d(TAG, "increaseUserCommunityPoint: Success = $success")
                function(success)
            } catch (e: Exception) {
                Log.e(TAG, "increaseUserCommunityPoint: Exception", e)
                // Any failure, including in the use case, is reported as false so the handler
                // stays unhandled.
                function(false)
            }
        }
    }

    // Helper methods
    private fun getUserId(): String? {
        val context = contextProvider.getApplicationContext() ?: return null
        val userProfile = SharedPreferenceUtils.getUserProfile(context)
        // A missing profile also gives null through the safe calls.
        return if (userProfile?.isUnregisterUser == true) null else userProfile?.userId?.toString()
    }

    private fun getUserDisplayName(): String? {
        val context = contextProvider.getApplicationContext() ?: return null
        val userProfile = SharedPreferenceUtils.getUserProfile(context)
        return if (userProfile?.isUnregisterUser == true) null else userProfile?.displayName
    }

    private fun isUserLoggedIn(): Boolean {
        val context = contextProvider.getApplicationContext() ?: return false
        val userProfile = SharedPreferenceUtils.getUserProfile(context)
        // A missing profile or a null flag counts as logged out, because only an explicit false
        // passes.
        return userProfile?.isUnregisterUser == false
    }

    private fun getDeepLinkQueue(): List<DeepLinkHandler> {
        // With no stored queue the default "[]" gives an empty list; malformed JSON also gives an
        // empty list, so the duplicate check in handleDeepLinkData then passes.
        val queueJson = SharedPreferenceHelper.getString("deep_link_handler_queue", "[]")
        return try {
            val type = object : TypeToken<List<DeepLinkHandler>>() {}.type
            gson.fromJson<List<DeepLinkHandler>>(queueJson, type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }
}
