/*
 * Turns a captions request into a flow of statuses by driving two state flows, one for preparing
 * and uploading audio and one for transcribing the uploaded location. upload launches a job that
 * prepares audio, then takes a cached location for the language or uploads, and sets the upload
 * state. transcribe starts a paced progress animation and marks transcription as requested.
 * statusFlow combines both states, and its mapping runs the transcription call itself, so
 * transcription only happens while statusFlow is collected. A not-found answer restarts the whole
 * upload, and an empty answer re-requests after a delay while the animation runs.
 */
package com.fenriro.sdk.veui.data.captions

import android.os.SystemClock
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.veui.captions.CODE_IN_PROGRESS_NOT_FOUND
import com.fenriro.sdk.veui.captions.CODE_IN_PROGRESS_NO_CONTENT
import com.fenriro.sdk.veui.captions.CaptionsData
import com.fenriro.sdk.veui.captions.CaptionsLanguage
import com.fenriro.sdk.veui.captions.CaptionsProcessStatus
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * CaptionsProcess is a state machine that based on [StateFlow] and coroutines "convert" detecting speech logic into flow of
 * [CaptionsProcessStatus]
 */
internal class CaptionsProcess(
    private val sessionHelper: EditorSessionHelper,
    val captionsProcessor: CaptionsProcessor,
    private val progressIncrementDelay: Long = 300L,
    private val restartTranscribeDelay: Long = 3000L
) {

    /**
     * States of the audio preparation and upload stage; Success carries the location that
     * transcription is run against.
     */
    sealed class UploadState {
        object InProgress : UploadState() {
            override fun toString() = "UploadState.InProgress"
        }
        object Canceled : UploadState() {
            override fun toString() = "UploadState.Canceled"
        }
        data class Success(val location: String) : UploadState() {
            override fun toString() = "UploadState.Success($location)"
        }
        object Failure : UploadState() {
            override fun toString() = "UploadState.Failure"
        }
        object NoInternetConnectionFailure : UploadState() {
            override fun toString() = "UploadState.NoInternetConnectionFailure"
        }
        object Default : UploadState() {
            override fun toString() = "UploadState.Default"
        }
    }

    /**
     * States of the transcription stage; Requested makes the status mapping run the transcription
     * call, and noContent true marks a re-request after an empty answer.
     */
    sealed class TranscribeState {
        object Default : TranscribeState() {
            override fun toString() = "TranscribeState.Default"
        }
        object InProgress : TranscribeState() {
            override fun toString() = "TranscribeState.InProgress"
        }
        data class Requested(val noContent: Boolean = false) : TranscribeState() {
            override fun toString() = "TranscribeState.Requested"
        }
        data class Success(val resultList: List<CaptionResultsParser.Result>) : TranscribeState() {
            override fun toString() = "TranscribeState.Success"
        }
        object NoInternetConnection : TranscribeState() {
            override fun toString() = "TranscribeState.NoInternetConnection"
        }
        object Failure : TranscribeState() {
            override fun toString() = "TranscribeState.Failure"
        }
        object NotFound : TranscribeState() {
            override fun toString() = "TranscribeState.NotFound"
        }
    }

    /**
     * Counts transcription calls since the last upload; it only appears in logs.
     */
    private var counterTranscribeRequests = 0

    /**
     * Holds 1 to 99 as emitted by startProgressAsync, starting at -1; stopProgress does not reset
     * it.
     */
    val animatedProgressFlow = MutableStateFlow(-1)
    private var editorV2TimelineIndex: Int = 0
    private val uploadFlow = MutableStateFlow<UploadState>(UploadState.Default)
    private val transcribeFlow = MutableStateFlow<TranscribeState>(TranscribeState.Default)

    private lateinit var selectedLanguage: CaptionsLanguage
    private lateinit var selectedVideoRanges: List<com.fenriro.sdk.ve.domain.VideoRecordRange>
    /**
     * Upload locations per language; cleared when the video ranges change and an entry is dropped
     * after upload or transcription errors.
     */
    private val locationsCache = mutableMapOf<CaptionsLanguage, String>()

    private var uploadJob: Job? = null
    private lateinit var prepareCoroutineScope: CoroutineScope
    /**
     * Start time from elapsedRealtime set by upload, used only to log the total processing time;
     * set to -1 by stop.
     */
    private var totalTimeMs = -1L

    private var animatedProgressJob: Job? = null

    val isCanceled: Boolean
        get() = uploadFlow.value is UploadState.Canceled

    /**
     * A job that ran to 99 and finished is not cancelled, so empty-answer re-requests keep going
     * after the animation ends.
     */
    internal fun isAnimatedProgressCancelled() = animatedProgressJob == null || animatedProgressJob?.isCancelled == true
    internal fun getLocation(language: CaptionsLanguage) = locationsCache[language]

    val timelineIndex: Int
        get() = editorV2TimelineIndex

    /**
     * States emitted while mapping, for example by handleTranscribeAsync, feed back through
     * combine and trigger later mappings; since state flows keep only the latest value, an
     * intermediate state can be skipped.
     */
    val statusFlow = combine(uploadFlow, transcribeFlow) { uploadState: UploadState, transcribeState: TranscribeState ->
        mapStatus(uploadState, transcribeState)
    }.distinctUntilChanged()

    /**
     * Decides from the current states whether to mark the upload Canceled before resetting
     * transcription, so the check must come first; upload failures are left as they are, and a
     * finished run resets upload to Default so the status returns to Default.
     */
    suspend fun stop() {
        totalTimeMs = -1
        when (uploadFlow.value) {
            is UploadState.Failure, is UploadState.NoInternetConnectionFailure -> {
                SdkLogger.warning(TAG, "Unable to upload file")
            }

            else -> when (transcribeFlow.value) {
                is TranscribeState.Success -> {
                    SdkLogger.debug(TAG, "Stop processing: processing was completed -> reset")
                    uploadFlow.tryEmit(UploadState.Default)
                }

                is TranscribeState.Failure, is TranscribeState.NoInternetConnection -> {
                    SdkLogger.debug(TAG, "Stop processing: error")
                }

                TranscribeState.Default -> {
                    SdkLogger.debug(TAG, "Stop processing: not started")
                }

                else -> {
                    SdkLogger.debug(TAG, "Stop processing: cancel")
                    uploadFlow.tryEmit(UploadState.Canceled)
                }
            }
        }

        // Reset in every branch, so a pending Requested cannot start a transcription after stop.
        transcribeFlow.tryEmit(TranscribeState.Default)

        // Waits for the upload job to finish cancelling before the progress animation is stopped.
        uploadJob?.cancelAndJoin()

        stopProgress()
    }

    /**
     * Remembers the arguments for restart, resets transcription and the location cache when the
     * ranges differ from the previous call, and resets only transcription when the language
     * changes, then launches the upload job.
     */
    fun upload(
        coroutineScope: CoroutineScope,
        language: CaptionsLanguage,
        videoRanges: List<com.fenriro.sdk.ve.domain.VideoRecordRange>,
        timelineIndex: Int = 0
    ) {
        SdkLogger.debug(TAG, "Upload audio by language = $language, timelineIndex = $timelineIndex")

        editorV2TimelineIndex = timelineIndex
        totalTimeMs = SystemClock.elapsedRealtime()
        prepareCoroutineScope = coroutineScope

        // On the first call there are no previous ranges to compare with.
        if (this::selectedVideoRanges.isInitialized) {
            if (selectedVideoRanges != videoRanges) {
                transcribeFlow.tryEmit(TranscribeState.Default)
                locationsCache.clear()
            }
        }

        selectedVideoRanges = videoRanges

        if (this::selectedLanguage.isInitialized) {
            if (selectedLanguage != language) {
                // do not erase uploading result; let's check if the location for the selected language already exists
                transcribeFlow.tryEmit(TranscribeState.Default)
            }
        }

        selectedLanguage = language
        uploadFlow.tryEmit(UploadState.InProgress)

        counterTranscribeRequests = 0 // reset

        // Kept so stop can cancel it and wait for it.
        uploadJob = coroutineScope.launch {
            handleUploadAsync()
        }
    }

    /**
     * The actual transcription starts only once the combined states show upload Success; until
     * then Requested waits in transcribeFlow and is picked up when the upload succeeds.
     */
    fun transcribe(coroutineScope: CoroutineScope) {
        SdkLogger.debug(TAG, "Request transcribe")
        coroutineScope.launch {
            // Cancels an earlier animation so only one job drives animatedProgressFlow.
            animatedProgressJob?.cancelAndJoin()

            animatedProgressJob = coroutineScope.launch {
                startProgressAsync()
            }

            transcribeFlow.emit(TranscribeState.Requested())
        }
    }

    private suspend fun stopProgress() {
        SdkLogger.debug(TAG, "Stop animated progress")
        animatedProgressJob?.cancelAndJoin()
        animatedProgressJob = null
    }

    /**
     * Slows down as it goes: steps 1–49 wait one increment, 50–79 two, 80–89 five, 90–99 ten. With
     * the default 300 ms that is 14.7 s + 18 s + 15 s + 30 s, about 78 s to reach 99; it never
     * emits 100.
     */
    suspend fun startProgressAsync() {
        withContext(Dispatchers.IO) {
            for (i in 1..99) {
                val delayTimeMs = when (i) {
                    in 1..49 -> progressIncrementDelay
                    in 50..79 -> progressIncrementDelay * 2
                    in 80..89 -> progressIncrementDelay * 5
                    else -> progressIncrementDelay * 10
                }
                delay(delayTimeMs)
                if (isActive) {
                    animatedProgressFlow.emit(i)
                }
            }
        }
    }

    private suspend fun handleUploadAsync() {
        SdkLogger.debug(TAG, "Handle upload captions by language = $selectedLanguage")

        withContext(Dispatchers.IO) {
            // A video without audio is handled like any failed preparation and ends as
            // NoSpeechRecognized in the status.
            val isAudioPrepared = try {
                captionsProcessor.prepareAudioFile(sessionHelper.moviesStorage, selectedVideoRanges)
            } catch (e: CaptionsProcessor.NoAudioException) {
                SdkLogger.warning(TAG, "Cannot prepare audio: video has no audio")
                false
            }
            if (!isAudioPrepared) {
                SdkLogger.warning(TAG, "Cannot upload captions: audio file is not prepared")
                uploadFlow.emit(UploadState.Failure)
                return@withContext
            }

            SdkLogger.debug(TAG, "Upload audio file!")
            uploadFlow.emit(UploadState.InProgress)

            val location = getLocation(selectedLanguage)

            // A blank cached location is ignored and the audio is uploaded again.
            val result = if (!location.isNullOrBlank()) {
                SdkLogger.debug(TAG, "Use cached location = $location")
                CaptionsUploadResult.Success(location)
            } else {
                captionsProcessor.upload(selectedLanguage).also { CaptionsUploadResult ->
                    SdkLogger.debug(TAG, "Audio file is uploaded. Received location = $CaptionsUploadResult")
                }
            }

            when (result) {
                CaptionsUploadResult.InternetConnectionError -> {
                    uploadFlow.emit(UploadState.NoInternetConnectionFailure)
                }
                // These results all become upload Failure, which mapStatus reports as
                // NoSpeechRecognized.
                CaptionsUploadResult.NoSpeechRecognisedError, CaptionsUploadResult.NoBalance, CaptionsUploadResult.AccountDeactivated -> {
                    uploadFlow.emit(UploadState.Failure)
                }

                is CaptionsUploadResult.Success -> {
                    // Cached so a later upload with the same language and ranges skips the network
                    // upload.
                    locationsCache[selectedLanguage] = result.location
                    uploadFlow.emit(UploadState.Success(result.location))
                }
            }
        }
    }

    /**
     * Does nothing before the first upload has set a language.
     */
    private fun removeCachedLocation() {
        // if language was switched and there is a transcription for it, but after an error we have to remove it from the cache
        if (this::selectedLanguage.isInitialized) {
            locationsCache.remove(selectedLanguage)
        }
    }

    /**
     * Runs inside the status mapping, so the combined flow waits here until the server answers.
     */
    private suspend fun handleTranscribeAsync(location: String) {
        withContext(Dispatchers.IO) {
            counterTranscribeRequests++

            SdkLogger.debug(TAG, "Transcribe by location = $location")
            transcribeFlow.emit(TranscribeState.InProgress)
            when (val result = captionsProcessor.transcribe(location)) {
                CaptionsProcessor.TranscribeResult.NoInternetConnection -> {
                    transcribeFlow.emit(TranscribeState.NoInternetConnection)
                }
                is CaptionsProcessor.TranscribeResult.Failure -> {
                    transcribeFlow.emit(TranscribeState.Failure)
                }
                CaptionsProcessor.TranscribeResult.NotFound -> {
                    SdkLogger.warning(TAG, "Server could not find transcribed result by location. Restart!")
                    // transcribeStatus answers NotFound by calling restart.
                    transcribeFlow.emit(TranscribeState.NotFound) // needs to retry
                }
                CaptionsProcessor.TranscribeResult.NoContent -> {
                    SdkLogger.debug(TAG, "No transcribed results by location = $location, attempt = $counterTranscribeRequests!")
                    // With the default 3000 ms the server is polled about every 3 s;
                    // Requested(true) differs from the InProgress set above, so it triggers
                    // another call. After stop has cancelled the animation no request follows and
                    // the state stays InProgress.
                    delay(restartTranscribeDelay)
                    if (!isAnimatedProgressCancelled()) {
                        transcribeFlow.emit(TranscribeState.Requested(true))
                    }
                }
                is CaptionsProcessor.TranscribeResult.Success -> {
                    transcribeFlow.emit(TranscribeState.Success(result.resultList))
                }
            }
        }
    }

    /**
     * Drops the cached location so the audio is uploaded again, and presets Requested; the upload
     * call sees the same language and ranges, so Requested survives and transcription starts as
     * soon as the new upload succeeds. It reuses the scope and arguments of the last upload.
     */
    private fun restart() {
        SdkLogger.debug(TAG, "Restart caption processing")
        removeCachedLocation()

        uploadFlow.tryEmit(UploadState.InProgress)
        transcribeFlow.tryEmit(TranscribeState.Requested())

        upload(prepareCoroutineScope, selectedLanguage, selectedVideoRanges, editorV2TimelineIndex)
    }

    /**
     * The upload state wins; only with upload Success is the transcription state consulted. Error
     * states clear the cached location and stop the animation before being reported.
     */
    private suspend fun mapStatus(uploadState: UploadState, transcribeState: TranscribeState): CaptionsProcessStatus? {
        SdkLogger.debug(
            TAG,
            """---> States received 
                    upload = $uploadState,
                    transcribe = $transcribeState
        """.trimMargin()
        )
        val state = when (uploadState) {
            UploadState.Default -> CaptionsProcessStatus.Default
            UploadState.Failure -> {
                removeCachedLocation()
                stopProgress()
                CaptionsProcessStatus.NoSpeechRecognized
            }
            UploadState.NoInternetConnectionFailure -> {
                removeCachedLocation()
                stopProgress()
                CaptionsProcessStatus.NoInternetConnection
            }
            UploadState.InProgress -> CaptionsProcessStatus.InProgress()
            UploadState.Canceled -> CaptionsProcessStatus.Canceled
            else -> null
        }
        if (state != null) {
            SdkLogger.debug(TAG, "Send state --> $state")
            return state
        }

        // Any upload state not handled above is Success.
        if (uploadState !is UploadState.Success) return null

        return transcribeStatus(uploadState.location, transcribeState).also { status ->
            SdkLogger.debug(TAG, "Send state1 --> $status")
        }
    }

    /**
     * Requested runs the whole transcription call before returning InProgress, tagged
     * CODE_IN_PROGRESS_NO_CONTENT when it was a re-request after an empty answer.
     */
    private suspend fun transcribeStatus(location: String, transcribeState: TranscribeState) = when (transcribeState) {
        is TranscribeState.Requested -> {
            handleTranscribeAsync(location)
            CaptionsProcessStatus.InProgress(if (transcribeState.noContent) CODE_IN_PROGRESS_NO_CONTENT else null)
        }
        TranscribeState.Failure -> run {
            removeCachedLocation()
            stopProgress()
            CaptionsProcessStatus.NoSpeechRecognized
        }
        TranscribeState.NoInternetConnection -> run {
            removeCachedLocation()
            stopProgress()
            CaptionsProcessStatus.NoInternetConnection
        }
        is TranscribeState.Success -> {
            stopProgress()
            SdkLogger.debug(TAG, """Captions processing finished:
                        | total time = ${SystemClock.elapsedRealtime() - totalTimeMs} ms""".trimMargin()
            )

            // An empty result list is reported the same as failed recognition; otherwise each
            // caption gets a new random UUID.
            if (transcribeState.resultList.isEmpty()) {
                CaptionsProcessStatus.NoSpeechRecognized
            } else {
                CaptionsProcessStatus.Success(
                    transcribeState.resultList.map { result ->
                        CaptionsData(UUID.randomUUID(), result.startMs, result.endMs, result.text)
                    }
                )
            }
        }
        // Reported as progress with CODE_IN_PROGRESS_NOT_FOUND while restart re-uploads the audio.
        TranscribeState.NotFound -> {
            restart()
            CaptionsProcessStatus.InProgress(CODE_IN_PROGRESS_NOT_FOUND)
        }
        else -> CaptionsProcessStatus.InProgress()
    }

    companion object {
        /**
         * Used as the log tag for every message here.
         */
        private const val TAG = "CaptionsProcessor"
    }
}
