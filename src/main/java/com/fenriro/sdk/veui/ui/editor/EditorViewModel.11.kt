package com.fenriro.sdk.veui.ui.editor

import android.content.Context
import android.net.Uri
import android.os.ParcelUuid
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.data.AdvancedAudioVolumeParams
import com.fenriro.sdk.core.data.AudioPlayer
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.domain.DownloadStateType
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.media.asUserAudioVolume
import com.fenriro.sdk.effects.ve.mask.MaskDrawable
import com.fenriro.sdk.playback.VideoPlayer
import com.fenriro.sdk.ve.data.aiclipping.AiClippingMusicHelper
import com.fenriro.sdk.ve.data.aiclipping.DownloadState
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageConsumer
import com.fenriro.sdk.veui.domain.AdvancedAudioVolumeParamsProvider
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.PlayState
import com.fenriro.sdk.veui.ui.aiclipping.AiClippingTrackState
import java.io.File
import java.util.UUID
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditorViewModel() : EditorBaseViewModel(), VideoThumbsMessageConsumer {
   
   private lateinit var audioPlayer: AudioPlayer
   private val _recommendedSoundsVolume = MutableLiveData<AdvancedAudioVolumeParams>()
   private lateinit var advancedAudioVolumeParamsProvider: AdvancedAudioVolumeParamsProvider
   private lateinit var currentVideoRecordRanges: List<VideoRecordRange>
   internal lateinit var autoCutMusicHelper: AiClippingMusicHelper
   private lateinit var durationHelper: DurationHelper
   private var startPlaybackMs: Long = 0
   private var endPlaybackMs: Long = 0
   private lateinit var isAudioPlayerPlaying: MutableLiveData<Boolean>
   private var previousStartPosition: Long = 0
   internal var appliedRecommendedSound: EditorMusicEffect? = null

   private lateinit var _adjustTrackData: MutableLiveData<AdjustTrackData>

   private lateinit var editorTotalDurationData: MutableLiveData<Int>

   private lateinit var _adjustTrackDurations: MutableLiveData<AdjustTrackDurations>

   private lateinit var effectsRepository: EffectsRepository

   internal var videoPlayer: VideoPlayer? = null

   companion object

   private fun autoCutTracksState(): Flow<List<AiClippingTrackState>> {
      // Re-evaluated whenever either the track list or the download state changes;
      // distinctUntilChanged drops identical lists so collectors are not re-triggered.
      return autoCutTracksStateFlow.combine(downloadingStateFlow) { autoCutTracks, downloadingStateFlow ->
         applyDownloadingState(downloadingStateFlow, autoCutTracks)
      }
         .distinctUntilChanged()
         .flowOn(Dispatchers.IO)
   }

   private fun autoCutTracksStateFlow(): Flow<List<AiClippingTrackState>> {
      return autoCutTracksState()
         .combine(isAudioPlayerPlaying.asFlow()) { autoCutTracks, isAutoCutTrackPlaying ->
            autoCutTracks.map {
               AiClippingTrackState(
                  it.downloadStateType,
                  (if (it.downloadStateType == DownloadStateType.DONE) isAutoCutTrackPlaying else false)!!,
                  it.track
               )
            // keep a single entry per recommended sound track
            }.distinctBy { autoCutMusicHelper.extractRecommendedSoundTrackId(it.track) }
         }
         .distinctUntilChanged()
         .flowOn(Dispatchers.IO)
   }

   internal lateinit var autoCutTracksStateFlow: MutableStateFlow<List<AiClippingTrackState>>

   private lateinit var context: Context

   private lateinit var downloadingStateFlow: MutableStateFlow<DownloadState>

   internal suspend fun applyAutoCutMusic(releaseId: String, trackFile: File) {
      SdkLogger.debug("AiClipping", "applyAutoCutMusic = $releaseId")
      val autoCutTrack =
         autoCutTracksStateFlow.value.firstOrNull { it.track.id == releaseId }
      // An unknown releaseId yields null, which clears the applied sound instead of leaving the
      // old one.
      val editorMusicEffect = autoCutTrack?.let {
         EditorMusicEffect(
            ParcelUuid(UUID.randomUUID()),
            Uri.fromFile(trackFile),
            it.track.trackEnd - it.track.trackStart,
            it.track.trackStart,
            0L,
            volume = appliedRecommendedSound?.volume ?: 1.0f,
            trackPath = Uri.fromFile(trackFile),
            onSourceDurationMs = it.track.trackEnd - it.track.trackStart,
            name = it.track.trackName,
            trackExtraData = FadeEffect.EMPTY,
            sourceDurationMs = it.track.trackDuration,
            trackType = MusicEffectType.TRACK,
            artistName = it.track.artist,
            collectionArtworkUrl = it.track.imageUrl,
            soundcloudTrackUrl = it.track.trackUrl,
         )
      }
      appliedRecommendedSound = editorMusicEffect
      calculateAdjustTrackData()
      // playState is read and playback restarted on the main thread, since this suspend function
      // may be called from a background dispatcher.
      withContext(Dispatchers.Main) {
         if (playState.value == PlayState.PLAYING) {
            playRecommendedSoundFromCurrentPosition()
         }
      }
   }

   private var draftWaitSavingJob: Job? = null

   internal fun clearPreviousCaptionsAudioAsync(): Deferred<Unit> =
      viewModelScope.async(CoroutineDispatcherProvider.IO) {
         clearPreviousCaptionsAudio()
      }

   private var supportsCaptionsProcessing = false

   private fun destroyCaptions() {
      // Nothing is launched unless captions processing is supported.
      if (!supportsCaptionsProcessing) return
      SdkLogger.debug("EditorViewModel", "Destroy captions")
      viewModelScope.launch(EmptyCoroutineContext) {
         destroyCaptionsLaunched()
      }
   }

   private fun launchDraftSavingNotifyJob() {
      // Only the latest draft-saving notify job is kept; an earlier one still running is cancelled
      // first.
      draftWaitSavingJob?.cancel()
      draftWaitSavingJob = viewModelScope.launch(EmptyCoroutineContext) {
         draftSavingNotifyLaunched()
      }
   }


   private fun EffectDrawable.ifMask(block: (MaskDrawable) -> Unit) {
      if (this is MaskDrawable) {
         block(this)
      }
   }

   private fun setMusicEffect(listOfMusicEffects: List<MusicEffect>) {
      videoPlayer?.setMusicEffects(listOfMusicEffects)
   }


   private fun startPlayback(track: EditorMusicEffect, from: Long = 0L, duration: Long) {
      audioPlayer.prepareTrack(track.sourceUri)
      startPlaybackMs = from
      // The loop end is relative to the start, e.g. from 5000 with duration 20000 loops
      // 5000..25000 ms of the source.
      endPlaybackMs = startPlaybackMs + duration
      audioPlayer.playRangeInLoop(startPlaybackMs, endPlaybackMs)
      // postValue is used so this can be called off the main thread; observers see the change
      // asynchronously.
      isAudioPlayerPlaying.postValue(true)
   }

   private fun requestRecommendedSoundsVolume() {

      _recommendedSoundsVolume.value = advancedAudioVolumeParamsProvider
         .provideForVideo(currentVideoRecordRanges, effectsRepository)
         .let {
            AdvancedAudioVolumeParams(
               it.originalVolume,
               it.originalAvailable,
               asUserAudioVolume(
                  if (isAudioPlayerPlaying.value == true)
                     appliedRecommendedSound?.volume ?: 0f
                  else 0f),
               appliedRecommendedSound != null && isAudioPlayerPlaying.value == true
            )
         }

   }

   private lateinit var durationFormatter: DurationFormatter

   fun startAutoCutAdjustSound() {
      // Remembered so a discard can restore the start position that was in effect before adjusting
      // began.
      previousStartPosition = appliedRecommendedSound?.startOnSourceMs ?: 0
      playRecommendedSoundFromCurrentPosition()
   }

   private fun calculateAdjustTrackData() {
      _adjustTrackData.value = AdjustTrackData(
         appliedRecommendedSound?.sourceDurationMs ?: 0,
         editorTotalDurationData.value ?: 0,
         appliedRecommendedSound?.startOnSourceMs ?: 0
      )
      _adjustTrackDurations.value = AdjustTrackDurations(
         durationFormatter.format(appliedRecommendedSound?.startOnSourceMs ?: 0),
         durationFormatter.format(appliedRecommendedSound?.sourceDurationMs ?: 0)
      )
   }

   fun setAdjustStartPosition() {
      playRecommendedSoundFromCurrentPosition()
   }

   private fun playRecommendedSoundFromCurrentPosition() {
      playRecommendedSound(
         appliedRecommendedSound?.startOnSourceMs ?: 0,
         durationHelper.getTotalDuration()
      )
   }

   private fun playRecommendedSoundAndSeekTo(seekTo: Long) {
      appliedRecommendedSound
         ?.let {
            startPlayback(it, it.startOnSourceMs, durationHelper.getTotalDuration())
            audioPlayer.setVolume(it.volume)
            // The seek is relative to the track start, e.g. startOnSourceMs 3000 and seekTo 1500
            // seek to 4500 ms.
            audioPlayer.seekTo(it.startOnSourceMs + seekTo)
         }
   }

   private fun playRecommendedSound(from: Long, duration: Long) {
      // The video is restarted first so music and video begin in step.
      restartVideo()
      appliedRecommendedSound
         ?.let {
            startPlayback(it, from, duration)
            audioPlayer.setVolume(it.volume)
         }
   }

   fun recommendedSoundAdjustingPositionChange(changedToMs: Long) {
      // Only the start moves; playback is paused so the new position is heard when playback is
      // started again.
      appliedRecommendedSound = appliedRecommendedSound?.copy(startOnSourceMs = changedToMs)
      _adjustTrackDurations.value = AdjustTrackDurations(
         durationFormatter.format(changedToMs),
         durationFormatter.format(appliedRecommendedSound?.sourceDurationMs ?: 0)
      )
      pauseVideoAndAudio()
   }

   internal fun pauseAudio() {
      audioPlayer.pause()
      // reset drops the prepared track, so any later play must call prepareTrack again, as
      // startPlayback does.
      audioPlayer.reset()
      isAudioPlayerPlaying.postValue(false)
   }

   fun onAutoCutAdjustSoundDiscard() {
      appliedRecommendedSound = appliedRecommendedSound?.copy(startOnSourceMs = previousStartPosition)
      calculateAdjustTrackData()
      playRecommendedSoundFromCurrentPosition()
   }

   fun onAutoCutAdjustSoundSave() {
      // When audio is already playing the current state is kept; otherwise the adjust data is
      // refreshed and playback resumes from the saved start.
      if (isAudioPlayerPlaying.value != true) {
         calculateAdjustTrackData()
         playRecommendedSoundFromCurrentPosition()
      }
   }
}
