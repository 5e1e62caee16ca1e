/*
 * Runs a suspending API block on the IO dispatcher and turns any exception it throws into a
 * Result.Failure, logging each one as a warning; a Result that the block returns passes through
 * unchanged.
 */
package com.fenriro.sdk.audiobrowser.ext

import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.core.exception.VideoEditorNetworkUnavailableException
import com.fenriro.sdk.core.ext.SdkLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.net.ConnectException

private const val LOG_TAG = "AudioBrowserApi"

internal suspend fun <T> makeSafeApiCall(block: suspend () -> Result<T>): Result<T> =
    withContext(Dispatchers.IO) {
        try {
            block()
        } catch (e: HttpException) {
            SdkLogger.warning(LOG_TAG, "Cannot execute api request: http", e)
            Result.Failure(TrackLoadingException.ClientError())
        } catch (e: VideoEditorNetworkUnavailableException) {
            SdkLogger.warning(LOG_TAG, "Cannot execute api request: network unavailable", e)
            Result.Failure(TrackLoadingException.ConnectionError())
        } catch (e: ConnectException) {
            SdkLogger.warning(LOG_TAG, "Cannot execute api request: connection", e)
            Result.Failure(TrackLoadingException.ConnectionError())
        } catch (e: Exception) {
            SdkLogger.warning(LOG_TAG, "Cannot execute api request", e)
            Result.Failure(TrackLoadingException.Unknown())
        }
    }
