package com.zendedex.spotlight.service.deeplink

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zendedex.spotlight.service.deeplink.impl.CommunityChallengeDeepLinkingService
import com.zendedex.spotlight.service.deeplink.impl.GroupChallengeDeepLinkingService
import com.zendedex.spotlight.service.deeplink.impl.NormalAppSharingDeepLinkingService
import com.zendedex.spotlight.service.deeplink.impl.SchoolChallengeDeepLinkingService
import com.zendedex.spotlight.utils.SharedPreferenceHelper

import io.branch.referral.Branch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.json.JSONObject

/**
 * 딥링크 서비스 - 싱글톤 패턴
 *
 * Branch SDK 초기화, 딥링크 생성, 대기 중인 딥링크 처리를 담당합니다.
 */
class DeepLinkingService private constructor() {

    companion object {
        private const val TAG = "DeepLinkingService"
        private const val PREF_KEY_DEEP_LINK_QUEUE = "deep_link_handler_queue"

        @JvmStatic
        val instance: DeepLinkingService by lazy { DeepLinkingService() }
    }

    private val gson = Gson()
    /**
     * With a SupervisorJob, one failed launch does not cancel the scope or other queue operations.
     */
    private var coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private val queueMutex = Mutex()

    /**
     * Branch 세션 초기화
     *
     * @param activity 현재 Activity
     * @param intent 인텐트 (딥링크 포함 가능)
     */
    fun initSession(activity: Activity, intent: Intent? = null) {
        Log.d(TAG, "initSession: Starting Branch initialization")

        Branch.sessionBuilder(activity)
            .withCallback { branchReferralInitListenerParams, branchError ->
                if (branchError == null) {
                    Log.d(TAG, "initSession: Branch init success")
                    Log.d(TAG, "initSession: Params = $branchReferralInitListenerParams")

                    // 딥링크 파라미터가 있으면 처리
                    branchReferralInitListenerParams?.let { params ->
                        handleDeepLinkData(jsonToMap(params))
                    }
                } else {
                    Log.e(TAG, "initSession: Branch init error - ${branchError.message}")
                }
            }
            .withData(intent?.data)
            .init()
    }

    /**
     * Branch 세션 재초기화
     *
     * @param activity 현재 Activity
     * @param intent 새 인텐트
     */
    fun reInitSession(activity: Activity, intent: Intent) {
        Log.d(TAG, "reInitSession: Handling new intent")

        Branch.sessionBuilder(activity)
            .withCallback { branchReferralInitListenerParams, branchError ->
                if (branchError == null && branchReferralInitListenerParams != null) {
                    Log.d(TAG, "reInitSession: Params = $branchReferralInitListenerParams")
                    handleDeepLinkData(jsonToMap(branchReferralInitListenerParams))
                }
            }
            .reInit()
    }

    /**
     * 새 Intent 처리
     *
     * @param intent 새 인텐트
     */
    fun handleNewIntent(intent: Intent?) {
        Log.d(TAG, "handleNewIntent: ${intent?.data}")
    }

    /**
     * 딥링크 생성
     *
     * @param feature 딥링크 기능 유형
     * @param deepViewParams 딥뷰 파라미터
     * @param params 추가 파라미터
     * @param completion 결과 콜백
     */
    fun generateDeepLink(
        feature: DeepLinkFeature,
        deepViewParams: DeepViewParams,
        params: Map<String, String>,
        completion: (String?) -> Unit
    ) {
        Log.d(TAG, "generateDeepLink: Feature = ${feature.value}")
        val service = getDeepLinkingService(feature)
        service.generateDeepLink(deepViewParams, params, completion)
    }

    /**
     * 대기 중인 딥링크 처리
     *
     * @param completion 처리 완료 콜백
     */
    fun handlePendingDeepLinks(completion: ((List<DeepLinkHandler>) -> Unit)? = null) {
        coroutineScope.launch {
            // The mutex makes this read-filter-save pass and addToQueue take turns, so neither
            // overwrites the queue the other has just written.
            queueMutex.withLock {
                val queue = getDeepLinkQueue()
                Log.d(TAG, "handlePendingDeepLinks: Queue size = ${queue.size}")
                Log.d(TAG, "handlePendingDeepLinks: ${queue.map { it.toString() }}")

                val remaining = mutableListOf<DeepLinkHandler>()

                for (handler in queue) {
                    val feature = DeepLinkFeature.fromValue(handler.feature)
                    if (feature != null) {
                        val service = getDeepLinkingService(feature)
                        // Whatever the feature service passes back is kept in remaining and saved
                        // again. Entries it does not pass back drop out of the stored queue.
                        service.handlePendingDeepLink(handler) { result ->
                            remaining.add(result)
                        }
                    } else {
                        Log.e(TAG, "handlePendingDeepLinks: Unknown feature ${handler.feature}")
                        // An entry with an unrecognised feature is kept rather than dropped, so it
                        // stays stored for a later pass.
                        remaining.add(handler)
                    }
                }

                // The stored queue is replaced as a whole by the remaining entries, not appended
                // to.
                saveDeepLinkQueue(remaining)

                // 메인 스레드에서 콜백 실행
                withContext(Dispatchers.Main) {
                    completion?.invoke(remaining)
                }
            }
        }
    }

    /**
     * 기능별 딥링크 서비스 반환
     */
    private fun getDeepLinkingService(feature: DeepLinkFeature): IDeepLinkingService {
        // The when is exhaustive, so a new DeepLinkFeature value will not compile until it is
        // mapped here.
        return when (feature) {
            DeepLinkFeature.COMMUNITY_CHALLENGE -> CommunityChallengeDeepLinkingService.instance
            DeepLinkFeature.NORMAL_APP_SHARING -> NormalAppSharingDeepLinkingService.instance
            DeepLinkFeature.GROUP_CHALLENGE -> GroupChallengeDeepLinkingService.getInstance()
            DeepLinkFeature.SCHOOL_CHALLENGE -> SchoolChallengeDeepLinkingService.instance
        }
    }

    /**
     * 딥링크 데이터 처리
     * @param deepLinkData 딥링크 데이터 Map
     */
    private fun handleDeepLinkData(deepLinkData: Map<String, Any>) {
        Log.d(TAG, "handleDeepLinkData: $deepLinkData")
        Log.d(TAG, "handleDeepLinkData: Feature = ${deepLinkData["feature"]}")

        // 🚨 중요: 다른 기능 처리 전에 대기 중이던 딥링크를 먼저 처리
        handlePendingDeepLinks {
            // 대기 중이던 딥링크가 모두 처리된 후 진행

            val featureValue = deepLinkData["feature"] as? String
            val feature = DeepLinkFeature.fromValue(featureValue)

            if (feature == null) {
                Log.e(TAG, "handleDeepLinkData: Invalid or missing feature param")
                // A link with a missing or unknown feature is only logged. The pending pass above
                // has already run for it.
                return@handlePendingDeepLinks
            }

            val deepLinkingService = getDeepLinkingService(feature)
            deepLinkingService.handleDeepLinkData(deepLinkData)
        }
    }

    /**
     * 딥링크 대기열 조회
     */
    private suspend fun getDeepLinkQueue(): List<DeepLinkHandler> {
        return withContext(Dispatchers.IO) {
            // The "[]" default means a missing key parses to an empty list.
            val json = SharedPreferenceHelper.getString(PREF_KEY_DEEP_LINK_QUEUE, "[]")
            try {
                val type = object : TypeToken<List<DeepLinkHandler>>() {}.type
                // Gson can return null for blank input, so null is treated as an empty queue.
                gson.fromJson<List<DeepLinkHandler>>(json, type) ?: emptyList()
            } catch (e: Exception) {
                Log.e(TAG, "getDeepLinkQueue: Error parsing queue", e)
                // An unreadable stored queue is treated as empty, and the next save overwrites it.
                emptyList()
            }
        }
    }

    /**
     * 딥링크 대기열 저장
     */
    private suspend fun saveDeepLinkQueue(queue: List<DeepLinkHandler>) {
        withContext(Dispatchers.IO) {
            try {
                val json = gson.toJson(queue)
                SharedPreferenceHelper.putString(PREF_KEY_DEEP_LINK_QUEUE, json)
                Log.d(TAG, "saveDeepLinkQueue: Saved ${queue.size} items")
            } catch (e: Exception) {
                Log.e(TAG, "saveDeepLinkQueue: Error saving queue", e)
            }
        }
    }

    /**
     * JSONObject를 Map으로 변환
     */
    private fun jsonToMap(json: JSONObject): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        json.keys().forEach { key ->
            map[key] = json.get(key)
        }
        return map
    }

    /**
     * 외부에서 딥링크를 대기열에 추가
     *
     * @param handler 추가할 핸들러
     */
    fun addToQueue(handler: DeepLinkHandler) {
        coroutineScope.launch {
            queueMutex.withLock {
                // The entry is appended to the end, so pending entries are processed in the order
                // they were added.
                val queue = getDeepLinkQueue().toMutableList()
                queue.add(handler)
                saveDeepLinkQueue(queue)
                Log.d(TAG, "addToQueue: Added ${handler.feature} to queue")
            }
        }
    }

    /**
     * 리소스 정리
     */
    fun cleanup() {
        // A cancelled scope cannot start new coroutines, and this object is a single shared instance
        // that outlives the main screen: the next one gets a fresh scope, as the feature services do.
        coroutineScope.cancel()
        coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    }
}
