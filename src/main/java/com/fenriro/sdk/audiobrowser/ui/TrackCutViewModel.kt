/*
 * Holds the state of a track-cut screen: it loops a chosen range of an audio track through the
 * injected player, mirrors the player's position into LiveData and builds a downsampled waveform
 * off the main thread. startPlayback stores the track and the range bounds, which resumePlayback
 * replays later, so resume does nothing until startPlayback has run once. prepareStartPosition
 * only seeds the start timestamp and leaves the end as it was. The player is released when the
 * ViewModel is cleared.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.audiobrowser.domain.AudioSource
import com.fenriro.sdk.core.data.AudioPlayer
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.domain.SoundRawData
import com.fenriro.sdk.core.ext.SdkLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class TrackCutViewModel(
    private val audioPlayer: AudioPlayer,
    val durationFormatter: DurationFormatter,
) : ViewModel() {

    private val _positionData = MutableLiveData<Long>(0L)
    val positionData: LiveData<Long> = _positionData

    internal val _waveBlocks: MutableLiveData<List<Float>> = MutableLiveData()
    val waveBlocks: LiveData<List<Float>> = _waveBlocks

    private var selectedTrack: AudioSource? = null

    private var startPlaybackMs = 0L
    val startPlaybackTimestamp: Long
        get() = startPlaybackMs

    private var endPlaybackMs = 0L
    val endPlaybackTimestamp: Long
        get() = endPlaybackMs


    init {
        // LiveData.setValue must run on the main thread, so the player has to call this listener
        // there.
        audioPlayer.setPositionUpdateListener {
            _positionData.value = it
        }
    }

    fun prepareStartPosition(args: TrackCutArgs) {
        SdkLogger.debugInternal(TAG, "prepareStartPosition = $args")
        startPlaybackMs = args.fromPositionMs
    }

    /**
     * A null soundRawData gives an empty list. The waveform is posted with postValue because it is
     * computed on the IO dispatcher.
     */
    fun loadSoundWave(soundRawData: SoundRawData?, countBlocks: Int, durationMs: Long,) {
        SdkLogger.debugInternal(TAG, "loadSoundWave countBlocks = $countBlocks, duration = $durationMs")
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val startTime = SystemClock.elapsedRealtime()
                // take(countBlocks) caps the result, so 101 resampled values with countBlocks 100
                // give 100 blocks.
                val waveBlocks =
                    soundRawData?.resample(countBlocks.toFloat(), durationMs, durationMs, 0L).orEmpty().take(countBlocks)
                val elapsedTime = SystemClock.elapsedRealtime() - startTime
                SdkLogger.debugInternal(TAG, "loadSoundWave exec time = $elapsedTime")
                _waveBlocks.postValue(waveBlocks)
            }
        }
    }

    /**
     * The end is stored as an absolute position. With fromMs 2000 and rangeMs 5000, endPlaybackMs
     * is 7000. resumePlayback reuses both stored values.
     */
    fun startPlayback(track: AudioSource, fromMs: Long = 0L, rangeMs: Long) {
        selectedTrack = track
        audioPlayer.prepareTrack(track.uri)
        startPlaybackMs = fromMs
        endPlaybackMs = rangeMs + fromMs
        audioPlayer.playRangeInLoop(fromMs, endPlaybackMs)
    }

    /**
     * The track is prepared again because stopPlayback resets the player.
     */
    fun resumePlayback() {
        selectedTrack?.let { track ->
            audioPlayer.prepareTrack(track.uri)
            audioPlayer.playRangeInLoop(startPlaybackMs, endPlaybackMs)
        }
    }

    fun stopPlayback() {
        // Pause comes before reset. After this the player needs a new prepareTrack before it can
        // play, which both startPlayback and resumePlayback do.
        audioPlayer.pause()
        audioPlayer.reset()
    }

    /**
     * The ViewModel owns the player, so it frees it when its scope ends.
     */
    override fun onCleared() {
        super.onCleared()
        audioPlayer.release()
    }

    companion object {
        private const val TAG = "ABV2TrackCutVM"
    }
}
