/*
 * Uploads an audio file to a captions backend and later fetches its transcription, choosing
 * between two API flavours through captionsService.isV2 on every call. upload returns a
 * CaptionsUploadResult whose Success carries an identifier (the x-transcribe-id header in V1, the
 * job id in V2), and that identifier is what transcribe later receives as location. The URLs, the
 * API key and the two API objects are read from the shared captionsService each time, so a missing
 * API or empty URL is reported as a result value, not thrown. Exceptions from the network calls
 * are mapped to connection-error, not-found, no-content or generic failure results instead of
 * being rethrown.
 */
package com.fenriro.sdk.veui.data.captions

import android.os.SystemClock
import com.fenriro.sdk.core.exception.VideoEditorNetworkUnavailableException
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.veui.captions.CaptionsLanguage
import java.io.File
import java.net.ConnectException
import java.net.HttpURLConnection
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.HttpException

/**
 * Implements CaptionsLoader by routing each call to a V1 or V2 private method; it keeps no state
 * of its own beyond captionsService.
 */
class FenriroCaptionsLoader(
    private val captionsService: CaptionsApiService
) : CaptionsLoader {

    override suspend fun upload(
        audioSource: File,
        language: CaptionsLanguage,
        key: String
    ): CaptionsUploadResult {
        // isV2 is read per call, so if it changed between upload and transcribe, an identifier
        // from one flavour would be sent to the other flavour's endpoint.
        return if (captionsService.isV2) {
            uploadV2(audioSource, language, key)
        } else {
            uploadV1(audioSource, language, key)
        }
    }

    override suspend fun transcribe(location: String): LoadCaptionsResult {
        return if (captionsService.isV2) {
            transcribeV2(location)
        } else {
            transcribeV1(location)
        }
    }

    /**
     * V1 flow: a single request sends the file bytes with the language code and API key, and the
     * id needed for transcription comes back in a response header.
     */
    private suspend fun uploadV1(
        audioSource: File,
        language: CaptionsLanguage,
        key: String
    ): CaptionsUploadResult {
        val captionsApi = captionsService.captionsApiV1
        // Configuration problems are reported with the same NoSpeechRecognisedError as a failed
        // upload, so callers cannot tell them apart from the result alone.
        if (captionsApi == null) {
            SdkLogger.warning(TAG_V1, "Cannot upload file: API is not initialized")
            return CaptionsUploadResult.NoSpeechRecognisedError
        }

        val uploadUrl = captionsService.uploadUrl
        if (uploadUrl.isEmpty()) {
            SdkLogger.warning(TAG_V1, "Cannot upload file: Url is not set")
            return CaptionsUploadResult.NoSpeechRecognisedError
        }

        SdkLogger.debug(TAG_V1, "Upload to = $uploadUrl, source = $audioSource, key = $key")

        // The file name is appended to uploadUrl, e.g. an uploadUrl ending in /upload and a file
        // audio.m4a give a base URL ending in /upload/audio.m4a.
        val response = try {
            captionsApi.upload(
                baseUrl = "$uploadUrl/${audioSource.name}",
                languageCode = language.code,
                apiKey = captionsService.apiKey,
                body = audioSource.asRequestBody()
            )
        } catch (e: VideoEditorNetworkUnavailableException) {
            // The network-loss exceptions are caught before Throwable; placed after it, they would
            // never be reached and a lost connection would surface as NoSpeechRecognisedError.
            SdkLogger.warning(TAG_V1, "Cannot upload audio file: no internet", e)
            return CaptionsUploadResult.InternetConnectionError
        } catch (e: ConnectException) {
            SdkLogger.warning(TAG_V1, "Cannot upload audio file: no connection", e)
            return CaptionsUploadResult.InternetConnectionError
        } catch (e: Throwable) {
            SdkLogger.warning(TAG_V1, "Cannot upload audio file", e)
            return CaptionsUploadResult.NoSpeechRecognisedError
        }

        // Reading headers and the code of the received response sits in its own try with the same
        // mapping, so anything thrown there also ends in a result value.
        return try {
            val location = response.headers()[API_V1_HEADER_LOCATION]
            // Both a 2xx code and the id header are required; a 2xx response without the header is
            // still treated as a failure.
            if (response.isSuccessful && location != null) {
                CaptionsUploadResult.Success(location)
            } else {
                SdkLogger.debug(TAG_V1, "Upload failed. Code = ${response.code()}")
                CaptionsUploadResult.NoSpeechRecognisedError
            }
        } catch (e: VideoEditorNetworkUnavailableException) {
            SdkLogger.warning(TAG_V1, "Cannot upload audio file: no internet", e)
            CaptionsUploadResult.InternetConnectionError
        } catch (e: ConnectException) {
            SdkLogger.warning(TAG_V1, "Cannot upload audio file: no connection", e)
            CaptionsUploadResult.InternetConnectionError
        } catch (e: Throwable) {
            SdkLogger.warning(TAG_V1, "Cannot upload audio file", e)
            CaptionsUploadResult.NoSpeechRecognisedError
        }
    }

    /**
     * V1 transcription is one request with the location id and keepAlive "1"; how long it takes is
     * measured and logged together with the mapped result.
     */
    private suspend fun transcribeV1(location: String): LoadCaptionsResult {
        val captionsApi = captionsService.captionsApiV1
        if (captionsApi == null) {
            SdkLogger.warning(TAG_V1, "Cannot transcribe : API is not initialized")
            return LoadCaptionsResult.Failure(IllegalStateException("Captions API is not initialized"))
        }

        val transcribeUrl = captionsService.transcribeUrl
        if (transcribeUrl.isEmpty()) {
            SdkLogger.warning(TAG_V1, "Cannot transcribe: url is not set")
            return LoadCaptionsResult.Failure(IllegalStateException("Transcribe API url is not set"))
        }

        // elapsedRealtime is monotonic, so the logged duration in milliseconds is not affected by
        // wall-clock changes.
        val timeBefore = SystemClock.elapsedRealtime()

        val result = try {
            val response = captionsApi.transcribe(
                baseUrl = transcribeUrl,
                apiKey = captionsService.apiKey,
                location = location,
                keepAlive = "1"
            )

            // 204 is tested before the body, since a no-content reply carries no body and would
            // otherwise fall through to the "Unknown state!" failure.
            if (response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
                LoadCaptionsResult.NoContent
            } else {
                response.body()?.let {
                    LoadCaptionsResult.Success(it)
                } ?: LoadCaptionsResult.Failure(IllegalStateException("Unknown state!"))
            }
        } catch (e: HttpException) {
            // When the call throws HttpException instead of returning a Response, 204 and 404
            // still map to NoContent and NotFound, so both styles give the same results.
            when (e.code()) {
                HttpURLConnection.HTTP_NO_CONTENT -> LoadCaptionsResult.NoContent
                HttpURLConnection.HTTP_NOT_FOUND -> LoadCaptionsResult.NotFound
                else -> LoadCaptionsResult.Failure(e)
            }
        } catch (e: VideoEditorNetworkUnavailableException) {
            LoadCaptionsResult.NoInternetConnection
        } catch (e: ConnectException) {
            LoadCaptionsResult.NoInternetConnection
        } catch (e: Exception) {
            LoadCaptionsResult.Failure(e)
        }

        val execTime = (SystemClock.elapsedRealtime() - timeBefore)
        SdkLogger.debug(TAG_V1, "Transcribe exec time = $execTime,  result = $result")

        return result
    }

    /**
     * V2 flow in two steps: createJob registers the file name, the fixed audio/m4a content type
     * and the language and answers with a job id and an upload URL; the file bytes are then sent
     * to that URL.
     */
    private suspend fun uploadV2(
        audioSource: File,
        language: CaptionsLanguage,
        key: String
    ): CaptionsUploadResult {
        val captionsApi = captionsService.captionsApiV2
        if (captionsApi == null) {
            SdkLogger.warning(TAG_V2, "Cannot upload file : API is not initialized")
            return CaptionsUploadResult.NoSpeechRecognisedError
        }

        val uploadUrl = captionsService.uploadUrl
        if (uploadUrl.isEmpty()) {
            SdkLogger.warning(TAG_V2, "Cannot upload file: url is not set")
            return CaptionsUploadResult.NoSpeechRecognisedError
        }

        // Size and modification time are read only for the debug log line below.
        val size = audioSource.length()
        val lastModified = audioSource.lastModified()
        SdkLogger.debug(TAG_V2, "Upload to = ${uploadUrl}, source = $audioSource, size =${size}, modified = $lastModified key = $key")

        return try {
            val response = captionsApi.createJob(
                baseUrl = uploadUrl,
                apiKey = captionsService.apiKey,
                request = CaptionsCreateJobRequest(
                    filename = audioSource.name,
                    contentType = CONTENT_TYPE,
                    sourceLanguageCode = language.code
                )
            )

            val code = response.code()
            if (!response.isSuccessful) {
                // Only 402 and 403 get their own results, NoBalance and AccountDeactivated, logged
                // at error level; any other non-2xx code, say 500, becomes
                // NoSpeechRecognisedError.
                return when (code) {
                    API_V2_CODE_NO_BALANCE -> {
                        SdkLogger.error(TAG_V2, ERR_NO_BALANCE)
                        CaptionsUploadResult.NoBalance
                    }
                    API_V2_CODE_ACCOUNT_DEACTIVATED -> {
                        SdkLogger.error(TAG_V2, ERR_ACCOUNT_DEACTIVATED)
                        CaptionsUploadResult.AccountDeactivated
                    }
                    else -> {
                        SdkLogger.warning(TAG_V2, "Cannot create job! Code = $code")
                        CaptionsUploadResult.NoSpeechRecognisedError
                    }
                }
            }

            val dataCreated = response.body()
            val uploadToUrl = dataCreated?.uploadUrl
            // A 2xx reply with no body, or with a null or empty uploadUrl, stops here before any
            // bytes are sent.
            if (dataCreated == null || uploadToUrl.isNullOrEmpty()) {
                SdkLogger.warning(TAG_V2, "Upload url is invalid: null or empty!")
                return CaptionsUploadResult.NoSpeechRecognisedError
            }

            // This second call goes only to the URL returned by createJob and passes no API key.
            val uploadResponse = captionsApi.upload(
                baseUrl = uploadToUrl,
                body = audioSource.asRequestBody()
            )

            // Success carries jobId from the createJob reply, not anything from the upload
            // response, so transcribeV2 later receives this job id as location.
            if (uploadResponse.isSuccessful) {
                CaptionsUploadResult.Success(dataCreated.jobId)
            } else {
                SdkLogger.warning(TAG_V2, "Upload failed. Code = ${uploadResponse.code()}")
                CaptionsUploadResult.NoSpeechRecognisedError
            }
        } catch (e: VideoEditorNetworkUnavailableException) {
            SdkLogger.warning(TAG_V2, "Cannot upload audio file: no internet", e)
            CaptionsUploadResult.InternetConnectionError
        } catch (e: ConnectException) {
            SdkLogger.warning(TAG_V2, "Cannot upload audio file: no connection", e)
            CaptionsUploadResult.InternetConnectionError
        } catch (e: Throwable) {
            SdkLogger.warning(TAG_V2, "Cannot upload audio file", e)
            CaptionsUploadResult.NoSpeechRecognisedError
        }
    }

    /**
     * V2 transcription asks for a job's state; the returned status string decides between Success,
     * Failure and NoContent.
     */
    private suspend fun transcribeV2(location: String): LoadCaptionsResult {
        val captionsApi = captionsService.captionsApiV2
        if (captionsApi == null) {
            SdkLogger.warning(TAG_V2, "Cannot transcribe : API is not initialized")
            return LoadCaptionsResult.Failure(IllegalStateException("Captions API is not initialized"))
        }

        val transcribeUrl = captionsService.transcribeUrl
        if (transcribeUrl.isEmpty()) {
            SdkLogger.warning(TAG_V2, "Cannot transcribe: url is not set")
            return LoadCaptionsResult.Failure(IllegalStateException("Transcribe API url is not set"))
        }

        val timeBefore = SystemClock.elapsedRealtime()

        val result = try {
            // The transcribe url is a format template that takes the job location
            val url = String.format(transcribeUrl, location)
            // With a template such as .../jobs/%s and location abc, url becomes .../jobs/abc; a
            // malformed template makes String.format throw, which the catch below turns into
            // Failure.
            val response = captionsApi.transcribe(url, captionsService.apiKey)

            if (response.isSuccessful) {
                val data = response.body()
                if (data == null) {
                    LoadCaptionsResult.Failure(IllegalStateException("Missing transcibe body!"))
                } else {
                    val status = data.status
                    SdkLogger.debugInternal(TAG_V2, "Received transcription status = $status")
                    // status is lowercased first, so "COMPLETED" and "completed" both match; any
                    // other status, for example "processing", yields NoContent, the same result as
                    // a 204.
                    when (status.lowercase()) {
                        API_V2_STATUS_FAILED -> LoadCaptionsResult.Failure(IllegalStateException("Transciption failed!"))
                        API_V2_STATUS_COMPLETED -> {
                            // A completed status with a null transcription is reported as Failure
                            // rather than as an empty Success.
                            data.transcription?.let {
                                LoadCaptionsResult.Success(it)
                            } ?: LoadCaptionsResult.Failure(IllegalStateException("Missing transcription!"))
                        }
                        else -> LoadCaptionsResult.NoContent
                    }
                }
            } else {
                // 402 and 403 become Failure results carrying the same message that is logged,
                // since here they have no dedicated LoadCaptionsResult case.
                when (response.code()) {
                    API_V2_CODE_NO_BALANCE -> {
                        SdkLogger.error(TAG_V2, ERR_NO_BALANCE)
                        LoadCaptionsResult.Failure(IllegalStateException(ERR_NO_BALANCE))
                    }
                    API_V2_CODE_ACCOUNT_DEACTIVATED -> {
                        SdkLogger.error(TAG_V2, ERR_ACCOUNT_DEACTIVATED)
                        LoadCaptionsResult.Failure(IllegalStateException(ERR_ACCOUNT_DEACTIVATED))
                    }
                    else -> {
                        val code = response.code()
                        SdkLogger.warning(TAG_V2, "Cannot transcribe job! Code = $code")
                        LoadCaptionsResult.Failure(IllegalStateException("Cannot transcribe job"))
                    }
                }
            }
        } catch (e: HttpException) {
            // Same mapping as in transcribeV1 when the call throws HttpException instead of
            // returning a Response.
            when (e.code()) {
                HttpURLConnection.HTTP_NO_CONTENT -> LoadCaptionsResult.NoContent
                HttpURLConnection.HTTP_NOT_FOUND -> LoadCaptionsResult.NotFound
                else -> LoadCaptionsResult.Failure(e)
            }
        } catch (e: VideoEditorNetworkUnavailableException) {
            LoadCaptionsResult.NoInternetConnection
        } catch (e: ConnectException) {
            LoadCaptionsResult.NoInternetConnection
        } catch (e: Exception) {
            LoadCaptionsResult.Failure(e)
        }

        val execTime = (SystemClock.elapsedRealtime() - timeBefore)
        SdkLogger.debug(TAG_V2, "Transcribe exec time = $execTime,  result = $result")

        return result
    }

    private companion object {
        private const val TAG_V1 = "CaptionsLoaderV1"
        private const val TAG_V2 = "CaptionsLoaderV2"
        /**
         * Response header whose value V1 returns as the upload identifier.
         */
        private const val API_V1_HEADER_LOCATION = "x-transcribe-id"
        private const val API_V2_STATUS_FAILED = "failed"
        private const val API_V2_STATUS_COMPLETED = "completed"
        /**
         * HTTP 402 Payment Required and 403 Forbidden, which V2 maps to the no-balance and
         * account-deactivated outcomes.
         */
        private const val API_V2_CODE_NO_BALANCE = 402
        private const val API_V2_CODE_ACCOUNT_DEACTIVATED = 403
        /**
         * Sent as the content type in every V2 createJob request, whatever the actual format of
         * the file.
         */
        private const val CONTENT_TYPE = "audio/m4a"
        private const val ERR_NO_BALANCE = "!!! NO BALANCE ON THIS ACCOUNT !!!"
        private const val ERR_ACCOUNT_DEACTIVATED = "!!! THE ACCOUNT IS DEACTIVATED !!!"
    }
}
