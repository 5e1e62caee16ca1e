/*
 * Creates Branch short links that carry referral data, and turns incoming link data into a handler
 * that gives the inviter community points. For outgoing links, generateDeepLink reads the
 * registered user's id, builds the Branch object and link properties, and passes the URL, or null,
 * to its completion callback. For incoming data, handleDeepLinkData checks the stored queue for an
 * entry of this feature, requires invitedBy and challengeId, and stores them as JSON in a
 * DeepLinkHandler. handlePendingDeepLink parses that JSON again, runs the point use case, sets
 * isHandled from the result and hands the handler to its callback. Launches run in one lazily made
 * main-dispatcher scope; cleanup cancels and clears it, and the next launch makes a new one.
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
 * A single shared instance through the lazy instance property; the private constructor stops other
 * instances from being made.
 */
class NormalAppSharingDeepLinkingService private constructor() : IDeepLinkingService {
    companion object {
        private const val TAG = "NormalAppSharingDL"

        @JvmStatic
        val instance by lazy { NormalAppSharingDeepLinkingService() }
    }

    /**
     * These keys are used both when reading the incoming link data and when writing and reading
     * the handler's JSON, so all three steps must use the same names.
     */
    enum class Params(val key: String) {
        INVITED_BY("invitedBy"),
        CONTACT_SHARE_USER_NAME("contactShareUserName"),
        CHALLENGE_ID("challengeId")
    }

    private val gson = Gson()
    private val contextProvider: ContextProvider = ApplicationContextProvider()
    /**
     * Nullable so that cleanup can drop the scope; getCoroutineScope rebuilds it on the next use.
     */
    private var coroutineScope: CoroutineScope? = null

    private fun getCoroutineScope(): CoroutineScope? {
        if (coroutineScope == null) {
            // The SupervisorJob keeps one failed launch from cancelling the others in the same
            // scope.
            coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        }
        return coroutineScope
    }

    /**
     * Cleanup coroutine scope
     */
    fun cleanup() {
        // Cancels any launches still running, both link creation and point raising.
        coroutineScope?.cancel()
        coroutineScope = null
    }

    override fun generateDeepLink(deepViewParams: DeepViewParams, params: Map<String, String>, completion: (String?) -> Unit) {
        Log.d(TAG, "generateDeepLink: Starting")
        
        // A missing context or an unregistered user gives no id, so no link is made and the caller
        // gets null.
        val userId = getUserId()
        if (userId == null) {
            Log.e(TAG, "generateDeepLink: User ID is null")
            completion(null)
            return
        }

        getCoroutineScope()?.launch {
            try {
                val branchUniversalObject = BranchUniversalObject()
                    .setCanonicalIdentifier("referral/$userId")

                val linkProperties = LinkProperties().apply {
                    addControlParameter("\$ios_deepview", "coverstar_deepview_ad")
                    addControlParameter("\$android_deepview", "coverstar_deepview_ad")
                    // The path is the type plus a validation query, for example type "challenge"
                    // gives "challenge?bnc_validate=true".
                    addControlParameter("\$deeplink_path", "${deepViewParams.type}?bnc_validate=true")
                    addControlParameter(
                        "\$og_title",
                        // contactShareUserName
                        "${params[Params.CONTACT_SHARE_USER_NAME.key] ?: "You"} was invited to join Spotlight"
                    )

                    addControlParameter("\$og_description", deepViewParams.description)
                    addControlParameter("\$og_image_url", deepViewParams.imageUrl)
                    addControlParameter("\$og_contact_share_user_name", params[Params.CONTACT_SHARE_USER_NAME.key])

                    // The caller's entries are added after the fixed ones and travel with the link
                    // as they are, so keys such as invitedBy and challengeId can reach
                    // handleDeepLinkData on the receiving side.
                    params.forEach { (key, value) ->
                        addControlParameter(key, value)
                        Log.d(TAG, "generateDeepLink: Adding param $key = $value")
                    }
                }

                withContext(Dispatchers.Main) {
                    // A missing application context ends with a null URL instead of a Branch call.
                    contextProvider.getApplicationContext()?.let { context ->
                        branchUniversalObject.generateShortUrl(context, linkProperties) { url, error ->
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
                        completion(null)
                    }
                }
            } catch (e: Exception) {
                // Any failure while building the link properties is also reported as a null URL.
                Log.e(TAG, "generateDeepLink: Exception", e)
                completion(null)
            }
        }
    }

    override fun handleDeepLinkData(data: Map<String, Any>) {
        Log.d(TAG, "handleDeepLinkData: $data")
        
        // Check if already in queue
        val isAlreadyInQueue = getDeepLinkQueue().any { 
            it.feature == DeepLinkFeature.NORMAL_APP_SHARING.value 
        }
        if (isAlreadyInQueue) {
            Log.d(TAG, "handleDeepLinkData: Already in queue")
            return
        }

        // The as? casts treat values that are not strings, such as numbers, as missing, and
        // missing values drop the link below.
        val invitedBy = data[Params.INVITED_BY.key] as? String
        val challengeId = data[Params.CHALLENGE_ID.key] as? String

        if (invitedBy == null || challengeId == null) {
            Log.e(TAG, "handleDeepLinkData: Missing required params")
            return
        }

        val dataMap = mapOf(
            Params.INVITED_BY.key to invitedBy,
            Params.CHALLENGE_ID.key to challengeId
        )

        // isHandled starts as false, so handlePendingDeepLink tries to give the points right away.
        val deepLinkHandler = DeepLinkHandler(
            feature = DeepLinkFeature.NORMAL_APP_SHARING.value,
            data = gson.toJson(dataMap),
            isHandled = false
        )

        // The handler is queued whether or not the points were given; only its isHandled flag
        // shows the result.
        handlePendingDeepLink(deepLinkHandler) { handler ->
            DeepLinkingService.instance.addToQueue(handler)
        }
    }

    override fun handlePendingDeepLink(
        deepLinkHandler: DeepLinkHandler,
        function: ((DeepLinkHandler) -> Unit)?
    ) {
        Log.d(TAG, "handlePendingDeepLink: ${deepLinkHandler.data}")

        // Each branch below ends by handing the handler to function, whether it was handled, left
        // unhandled or failed to parse.
        if (!deepLinkHandler.isHandled) {
            Log.d(TAG, "handlePendingDeepLink: Processing unhandled link")
            
            try {
                @Suppress("UNCHECKED_CAST")
                val dataMap = gson.fromJson(deepLinkHandler.data, Map::class.java) as Map<String, String>
                val invitedBy = dataMap[Params.INVITED_BY.key]
                val challengeId = dataMap[Params.CHALLENGE_ID.key]

                if (invitedBy != null && challengeId != null) {
                    increaseUserCommunityPoint(invitedBy, challengeId) { success ->
                        deepLinkHandler.isHandled = success
                        Log.d(TAG, "handlePendingDeepLink: Point increase success = $success")
                        function?.invoke(deepLinkHandler)
                    }
                } else {
                    Log.e(TAG, "handlePendingDeepLink: Invalid parameters")
                    function?.invoke(deepLinkHandler)
                }
            } catch (e: Exception) {
                Log.e(TAG, "handlePendingDeepLink: Error parsing data", e)
                function?.invoke(deepLinkHandler)
            }
        } else {
            Log.d(TAG, "handlePendingDeepLink: Already handled")
            function?.invoke(deepLinkHandler)
        }
    }

    private fun increaseUserCommunityPoint(
        invitedBy: String,
        challengeId: String,
        function: (Boolean) -> Unit
    ) {
        val userId = getUserId()
        
        // Both checks read the stored user profile; an unregistered user cannot give points to
        // anyone.
        if (userId == null || !isUserLoggedIn()) {
            Log.d(TAG, "increaseUserCommunityPoint: User not logged in")
            function(false)
            return
        }

        // Both ids are compared as strings, for example user 42 opening a link with invitedBy "42"
        // gets false.
        if (userId == invitedBy) {
            Log.d(TAG, "increaseUserCommunityPoint: User invited themselves")
            function(false)
            return
        }

        getCoroutineScope()?.launch {
            try {
                val context = contextProvider.getApplicationContext() 
                    ?: throw Exception("Context is null")
                
                val appEntryPoint = EntryPointAccessors.fromApplication(
                    context, 
                    UseCaseEntryPoint::class.java
                )
                
                val raiseUserCommunityPointUseCase = 
                    appEntryPoint.raiseUserCommunityPointUseCase()
                
                val params = RaiseUserCommunityPointUseCase.Params(
                    raisePointUserId = invitedBy.toInt(),
                    challengeId = challengeId.toInt()
                )
                
                val success = raiseUserCommunityPointUseCase.build(params)
                
                // The "Accepted Invite" event is tracked only when the use case reports success.
                if (success) {
                    val mixpanelProps = mapOf(
                        "User Id" to userId,
                        "Invited by" to invitedBy,
                        "Community Challenge Id" to challengeId,
                        "feature" to DeepLinkFeature.NORMAL_APP_SHARING.value
                    )
                    MixpanelService.getInstance(context)?.track(
                        "Accepted Invite", 
                        mixpanelProps
                    )
                }
                
                Log.d(TAG, "increaseUserCommunityPoint: Success = $success")
                function(success)
            } catch (e: Exception) {
                Log.e(TAG, "increaseUserCommunityPoint: Exception", e)
                function(false)
            }
        }
    }

    /**
     * The numeric userId is turned into a string here so it can be compared with invitedBy from
     * the link.
     */
    private fun getUserId(): String? {
        val context = contextProvider.getApplicationContext() ?: return null
        val userProfile = SharedPreferenceUtils.getUserProfile(context)
        return if (!userProfile.isUnregisterUser) {
            userProfile.userId.toString()
        } else {
            null
        }
    }

    private fun isUserLoggedIn(): Boolean {
        val context = contextProvider.getApplicationContext() ?: return false
        return !SharedPreferenceUtils.getUserProfile(context).isUnregisterUser
    }

    private fun getDeepLinkQueue(): List<DeepLinkHandler> {
        // Missing or malformed queue JSON gives an empty list, so the duplicate check in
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
