/*
 * A view model for post review. Posting status and the verification clip each go to the repository
 * on the IO dispatcher, and the result is handed back to the caller on Main. The other calls go
 * through the base class's execute with start, success and error handlers, and each result is
 * reduced to a value or a boolean. postLabels is shared state: it is filled when the labels switch
 * is on, and emptied when the switch is off, when the fetch fails, and on onStop. Ad eligibility
 * first reads a cached post count; if none is cached, it fetches the posts, caches the count for
 * 24 hours, and compares it with a remote config threshold.
 */
package com.zendedex.spotlight.camera

import android.app.Activity
import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.dto.DTOPostLabel
import com.zendedex.spotlight.cleansource.domain.dto.DTOPostingLimit
import com.zendedex.spotlight.cleansource.domain.usecase.CheckDBConnectionUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.GetPostLabelsUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.GetUserPostsUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.PostClipModerationUseCase
import com.zendedex.spotlight.presentation.base.BaseViewModelWithCoroutineScopeOwner
import com.zendedex.spotlight.service.cache_manager.CacheManager
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigKey
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import com.zendedex.spotlight.users.UserManager

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PostReviewFragmentViewModel @Inject constructor(
    private val repo: Repository,
    private val checkDBConnectionUseCase: CheckDBConnectionUseCase,
    private val getPostLabelsUseCase: GetPostLabelsUseCase,
    private val getUserPostsUseCase: GetUserPostsUseCase,
    private val postClipModerationUseCase: PostClipModerationUseCase

): BaseViewModelWithCoroutineScopeOwner() {

    /****************************************************************************************
     * Properties
     ****************************************************************************************/
    public val postLabels = MutableLiveData(listOf<DTOPostLabel>())


    /****************************************************************************************
     * Methods
     ****************************************************************************************/
    fun getPostingStatus(userId: Int, completion: (dataResponse: DTOPostingLimit?)->Unit) {
        // The repository call runs off the main thread, and a nested launch on Main then delivers
        // the result so the completion can touch the UI.
        viewModelScope.launch(Dispatchers.IO) {
            val dataResponse = repo.getPostingStatus(userId)
            viewModelScope.launch(Dispatchers.Main) {
                // Only the data part of the response is passed on, so the completion must handle
                // null.
                completion(dataResponse.data)
            }
        }
    }

    fun postVerifyClip(context: Context, remoteUrlString: String, completion: (response: Int?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // The user id is read on the IO dispatcher at call time, not when the view model is
            // built.
            val userId  = UserManager.getInstance(context).user.userId
            val response = repo.postParentConsentClip(userId , remoteUrlString)
            viewModelScope.launch(Dispatchers.Main) {
                completion(response)
            }
        }
    }

    fun checkDBConnection(completion: (response: Boolean)->Unit) {
        // A loading indicator covers the whole check, and hideLoading runs on both outcomes before
        // the completion reduces the result to true or false.
        execute(checkDBConnectionUseCase, null) {
            onStart { showLoading() }
            onSuccess {
                hideLoading()
                completion(true)
            }
            onError {
                hideLoading()
                completion(false)
            }
        }
    }

    private fun getPremiumPostLabels() {
        execute(getPostLabelsUseCase, null) {
            onStart {
            }
            onSuccess {
                // postValue can be called from any thread, so it does not matter which thread the
                // callback runs on.
                postLabels.postValue(it)
            }
            onError {
                // On failure the labels are cleared, so the UI does not keep a stale list.
                postLabels.postValue(listOf<DTOPostLabel>())
            }
        }
    }

    private fun getUserPostsCount(context: Context, completion: (postCount: Int) -> Unit) {
        // A cached count skips the network call entirely.
        val postCount = CacheManager.getInstance(context).getCodableObject<Int>(CacheManager.Key.UserPostCount())
        if (postCount != null) {
            completion(postCount)
        } else {
            val firstPostNumberToShowAds = FirebaseRemoteConfigService.getInstance().getInt(
                FirebaseRemoteConfigKey.firstPostNumberToShowAds)
            val userId = UserManager.getInstance(context).user.userId
            // The count is the size of the returned list. The same remote threshold is passed into
            // Params here and compared against again in checkCanShowAdsBasedOnUserPostsCount.
            execute(getUserPostsUseCase, GetUserPostsUseCase.Params(userId, "recent", firstPostNumberToShowAds, 0)) {
                onStart {
                    showLoading()
                }
                onSuccess { list ->
                    hideLoading()

                    val count = list.count()

                    // Cache the count for 24 hours
                    CacheManager.getInstance(context).saveCodableObject(count, CacheManager.Key.UserPostCount(),
                        CacheManager.CacheExpireTimeInterval.Hours(24))
                    completion(count)
                }
                onError {
                    hideLoading()
                    // The cache entry is removed and 0 is reported, so the next call fetches
                    // again. With a count of 0, ads are allowed only if the threshold is 0 or
                    // less.
                    CacheManager
                        .getInstance(context)
                        .removeObjectForKey(CacheManager.Key.UserPostCount())
                    completion(0)
                }
            }
        }
    }

    fun checkCanShowAdsBasedOnUserPostsCount(context: Activity, completion: (canShowAds: Boolean) -> Unit) {
        getUserPostsCount(context) { postCount ->
            val firstPostNumberToShowAds = FirebaseRemoteConfigService.getInstance().getInt(
                FirebaseRemoteConfigKey.firstPostNumberToShowAds)
            // With a threshold of 3, a count of 2 gives false and a count of 3 gives true. The
            // threshold is read again here, after the count has arrived.
            completion(postCount >= firstPostNumberToShowAds)
        }
    }


    /****************************************************************************************
     * API's
     ****************************************************************************************/
    public fun postLabelsSwitchStateChanged(isOn: Boolean) {
        Log.e("PostReviewFragment", "postLabelsSwitchStateChanged: ${isOn})")
        if (isOn) {
            getPremiumPostLabels()
        } else {
            postLabels.postValue(listOf<DTOPostLabel>())
        }
    }


    fun onStop() {
        // This assigns value directly, and LiveData requires that to happen on the main thread.
        postLabels.value = listOf()
    }


    public fun postClipModeration(
        userId: Int,
        userName: String,
        uuidPost: String,
        userDeclaresAsSensitive: Boolean,
        confidenceScore: Double,
        completion: (success: Boolean)-> Unit

    ) {
        // The moderation outcome is reduced to a success flag, and no loading indicator is shown.
        execute(postClipModerationUseCase, PostClipModerationUseCase.Params(userId, userName, uuidPost, userDeclaresAsSensitive, confidenceScore)) {
            onStart {
            }
            onSuccess {
                completion(true)
            }
            onError {
                completion(false)
            }
        }
    }

}
