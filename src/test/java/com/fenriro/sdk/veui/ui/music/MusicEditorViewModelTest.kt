/*
 * Drives MusicEditorViewModel directly, without a screen, through the add limits, a kept
 * voice-over take, discarding and equalizer rendering. The view model gets real objects where the
 * tests depend on real work: the effects repository, the voice recorder, the equalizer and the
 * music player. Everything else is a reflection proxy from answering. Before each test,
 * runCoroutinesInPlace makes every dispatcher Unconfined and sets a 10 s video, so the tests can
 * assert straight after each call. After each test, restoreDispatchers puts the standard
 * dispatchers back and deletes the draft directory that holds every file the tests wrote.
 */
package com.fenriro.sdk.veui.ui.music

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Size
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.VideoResolution
import com.fenriro.sdk.core.data.AudioTrackHolder
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.MediaSessionStorageProvider
import com.fenriro.sdk.core.data.StorageProviderFactory
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.veui.data.music.EditMusicExoPlayer
import com.fenriro.sdk.core.domain.MusicDataExtractor
import com.fenriro.sdk.core.domain.SoundRawData
import com.fenriro.sdk.core.domain.VibrationManager
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.EffectProvider
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.core.media.MediaFileNameHelper
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.playback.PlayerScaleType
import com.fenriro.sdk.playback.VideoPlayerFactory
import com.fenriro.sdk.playback.VideoPlayerProvider
import com.fenriro.sdk.ve.data.ObjectToFileManager
import com.fenriro.sdk.ve.media.WavWriter
import com.fenriro.sdk.ve.processing.Equalizer
import com.fenriro.sdk.ve.processing.FFmpeg
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.music.DefaultMusicEditorActionProvider
import com.fenriro.sdk.veui.data.music.EqualizerEffectsHandler
import com.fenriro.sdk.veui.data.music.MusicEditorConfig
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.domain.AdvancedAudioVolumeParamsProvider
import com.fenriro.sdk.veui.domain.EffectError
import com.fenriro.sdk.veui.domain.ThumbAspectProvider
import com.fenriro.sdk.veui.domain.ThumbCollectorsCache
import com.fenriro.sdk.veui.domain.VideoEditorEffectsRepository
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.music.MusicEffectError
import com.fenriro.sdk.veui.ui.voicerecording.AndroidMediaVoiceRecorder
import java.io.File
import java.lang.reflect.Proxy
import java.nio.file.Files
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Music editor's rules that MusicEditorFromEditorTest can't reach from the start: the add limits, a kept voice-over take, discarding, equalizer effects. */
@RunWith(RobolectricTestRunner::class)
class MusicEditorViewModelTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * JUnit makes a new instance for each test, so each test gets its own directory. The draft
     * manager below answers with it, and restoreDispatchers deletes it.
     */
    private val draftDir: File = Files.createTempDirectory("music-editor").toFile()

    /**
     * Builds a java.lang.reflect proxy of interface T that answers each method by its name alone
     * and ignores the arguments, so overloads share one answer. A method with no named answer
     * returns null. The exception is a primitive boolean method, which returns false because null
     * can't be unboxed to it. A named answer of null also falls through to that default.
     */
    private inline fun <reified T> answering(vararg answers: Pair<String, Any?>): T {
        val byName = answers.toMap()
        return Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            byName[method.name] ?: if (method.returnType == java.lang.Boolean.TYPE) false else null
        } as T
    }

    /**
     * Both the storage provider's session directory and the draft held by getDraftFlow point at
     * draftDir. This manager is handed to both the voice recorder and the view model.
     */
    private val draftManager = answering<DraftManager>(
        "getStorageProvider" to answering<MediaSessionStorageProvider>("getSessionDir" to draftDir),
        "getDraftFlow" to MutableStateFlow(Draft(0, 0L, dir = draftDir))
    )
    /**
     * The repository the view model saves into. The tests read getMusicEffects from it to check
     * what was stored, not only what the view model holds.
     */
    private val effectsRepository =
        VideoEditorEffectsRepository(answering<EditorSessionHelper>(), ObjectToFileManager(answering<StorageProviderFactory>()))
    /**
     * maxTracks of 2 makes the second add in the limit test reach the limit. Takes shorter than 1
     * s are refused; the 3 s and 2 s takes in the voice test clear that.
     */
    private val config = MusicEditorConfig(minVoiceRecordingMs = 1_000L, maxTracks = 2)

    /**
     * With every source 8 s long, a track added at 0 still runs past 1 s. That is why the track
     * added at 1 s in the limit test can't share its line.
     */
    private val viewModel = MusicEditorViewModel(
        context = context,
        videoPlayerProvider = VideoPlayerProvider(answering<VideoPlayerFactory>()),
        maskRenderFactory = answering<IMaskRendererFactory>(),
        effectRepository = effectsRepository,
        mediaSizeResolver = answering<MediaSizeResolver>("resolveSize" to Size(720, 1280)),
        mediaResolutionProvider = answering<MediaResolutionProvider>("provideOptimalEditorVideoSize" to VideoResolution.Exact.values().last()),
        vibrationManager = answering<VibrationManager>(),
        timelineDurationFormatter = answering<DurationFormatter>(),
        sessionHelper = answering<EditorSessionHelper>(),
        playerScaleType = PlayerScaleType.values().first(),
        aspectRatioProvider = answering<AspectRatioProvider>("provide" to AspectRatio(9.0 / 16)),
        thumbAspectProvider = answering<ThumbAspectProvider>(),
        musicEditorConfig = config,
        editMusicPlayer = EditMusicExoPlayer(context, DurationExtractor(video = false)),
        trimmerDurationFormatter = answering<DurationFormatter>(),
        actionsProvider = DefaultMusicEditorActionProvider(emptyList()),
        trackDataValidator = answering<TrackDataValidator>(),
        musicTrackProvider = answering<ContentFeatureProvider<TrackData, Fragment>>(),
        // Every source here reads as 8 s of audio with a small wave.
        musicDataExtractor = answering<MusicDataExtractor>(
            "extractDurationMs" to 8_000L,
            "extractRawData" to SoundRawData(44_100, 1, listOf(0, 100, -100))
        ),
        voiceRecorder = AndroidMediaVoiceRecorder(MediaFileNameHelper(), draftManager),
        draftManager = draftManager,
        equalizer = Equalizer(FFmpeg(context)),
        equalizerEffectsHandler = EqualizerEffectsHandler(emptyList(), context, R.drawable.bg_timeline_music),
        confirmationDialogProvider = answering<ConfirmationDialogProvider>(),
        audioTrackHolder = answering<AudioTrackHolder>(),
        thumbCollectorsCache = ThumbCollectorsCache(context),
        pipVolumeParamsProvider = AdvancedAudioVolumeParamsProvider(context),
        extraBundle = Bundle()
    )

    @Before
    fun runCoroutinesInPlace() {
        // Unconfined runs each launched coroutine on the calling thread up to its first
        // suspension, so no waiting is needed between a call and its assertions.
        CoroutineDispatcherProvider.set(object : CoroutineDispatcherProvider.DispatcherProvider {
            override val main: CoroutineDispatcher = Dispatchers.Unconfined
            override val default: CoroutineDispatcher = Dispatchers.Unconfined
            override val io: CoroutineDispatcher = Dispatchers.Unconfined
            override val unconfined: CoroutineDispatcher = Dispatchers.Unconfined
        })
        // A 10 s video in one range from 0 to 10,000 ms. The end-of-video check and the track
        // positions are measured against it.
        viewModel.totalDurationMs = 10_000
        viewModel.videoPlayerCallback.onRangeDurationsMsUpdated(listOf(0L..10_000L))
        // Empty observers keep both LiveData active for the whole test, so any values they derive
        // only while observed are computed.
        viewModel.musicTrimmerData.observeForever { }
        viewModel.viewState.observeForever { }
    }

    @After
    fun restoreDispatchers() {
        // Puts the standard dispatchers back so later tests in the same process don't inherit
        // Unconfined.
        CoroutineDispatcherProvider.set(object : CoroutineDispatcherProvider.DispatcherProvider {
            override val main: CoroutineDispatcher = Dispatchers.Main
            override val default: CoroutineDispatcher = Dispatchers.Default
            override val io: CoroutineDispatcher = Dispatchers.IO
            override val unconfined: CoroutineDispatcher = Dispatchers.Unconfined
        })
        // Removes the WAVs, recorded takes and rendered files written under the draft directory.
        draftDir.deleteRecursively()
    }

    /**
     * A silent mono WAV at 44,100 Hz with 8,820 bytes of samples. The length and wave the view
     * model sees come from the extractor proxy, but the equalizer test renders this file's actual
     * bytes.
     */
    private fun wavFile(name: String) = File(draftDir, name).also {
        WavWriter.makeWav(it, ByteArray(8_820), 1, 44_100)
    }

    /**
     * The playhead is moved first, so the track is added with the player standing at positionMs.
     */
    private fun addTrackAt(positionMs: Int, file: File) {
        viewModel.playerPositionMsData.value = positionMs
        viewModel.addToTrackList(TrackData(UUID.randomUUID(), file.name, Uri.fromFile(file)))
    }

    /**
     * With one track placed and the playhead at 9,950 ms, only 50 ms before the 10 s end, adding
     * is refused as too short. The second add still goes ahead because addTrackAt moves the
     * playhead back to 1 s.
     */
    @Test
    fun addingIsRefusedAtTheTrackLimitAndAtTheEndOfTheVideo() {
        addTrackAt(0, wavFile("a.wav"))
        viewModel.playerPositionMsData.value = 9_950
        assertEquals(EffectError.InvalidDurationError, viewModel.possibleAddEffectError)

        // A second track at 1 s cannot share line 0 with the first, so it takes line 1.
        addTrackAt(1_000, wavFile("b.wav"))
        assertEquals(listOf(0, 1), viewModel.getCurrentEffects().map { it.timelineIndex })
        // Two tracks now equal maxTracks in config, so a further add would exceed the limit.
        assertEquals(MusicEffectError.TrackLimitReachedError, viewModel.possibleAddEffectError)
    }

    /**
     * A take runs from the playhead at start to the playhead at stop. Here 1,000 to 4,000 ms gives
     * 3 s, over the 1 s minimum, so it is kept as a voice track starting at 1,000 ms.
     */
    @Test
    fun aVoiceRecordingBecomesANumberedVoiceTrackAtItsStart() {
        viewModel.handleOpenVoiceRecording()
        // Opening the recording switches the view state; onVoiceRecordingDone later switches it
        // back to EDIT_MUSIC.
        assertEquals(MusicEditorViewModel.MusicEditorViewState.START_VOICE_RECORDING, viewModel.viewState.value)

        viewModel.playerPositionMsData.value = 1_000
        viewModel.startApplyingVoiceRecording()
        viewModel.playerPositionMsData.value = 4_000
        viewModel.stopApplyingVoiceRecording()
        viewModel.onVoiceRecordingDone()

        val voice = viewModel.getCurrentEffects().single()
        assertEquals(MusicEffectType.VOICE, voice.type)
        assertEquals("vr-01", voice.sourceTitle)
        assertEquals(1_000L, voice.startOnTimelineMs)
        // The take's source is a file that exists on disk, not only a URI.
        assertTrue(File(voice.sourceUri.path!!).exists())
        assertEquals(voice, effectsRepository.getMusicEffects().single())
        assertEquals(MusicEditorViewModel.MusicEditorViewState.EDIT_MUSIC, viewModel.viewState.value)

        // The next take is numbered after the highest one.
        viewModel.handleOpenVoiceRecording()
        // The second take starts where the playhead was left, at 4,000 ms, and stops at 6,000 ms.
        // That 2 s take is also over the minimum, so it is kept.
        viewModel.startApplyingVoiceRecording()
        viewModel.playerPositionMsData.value = 6_000
        viewModel.stopApplyingVoiceRecording()
        viewModel.onVoiceRecordingDone()
        assertEquals(listOf("vr-01", "vr-02"), viewModel.getCurrentEffects().map { it.sourceTitle })
    }

    @Test
    fun discardingRestoresTheOpeningTracksAndDeletesTheAddedFiles() {
        val kept = wavFile("kept.wav")
        addTrackAt(0, kept)
        val opening = viewModel.getCurrentEffects()
        // Setting the current list marks it as the state that discardChanges returns to. The track
        // added afterwards counts as a change.
        viewModel.setMusicEffects(opening)
        val added = wavFile("added.wav")
        addTrackAt(1_000, added)
        assertTrue(viewModel.containsChanges())

        // Discarding puts the opening list back in the repository and deletes the file of the
        // added track. The opening track's file stays.
        viewModel.discardChanges()

        assertEquals(opening, effectsRepository.getMusicEffects())
        assertTrue(kept.exists())
        assertFalse(added.exists())
    }

    @Test
    fun anEqualizerEffectIsRenderedIntoTheFileTheTrackPlays() {
        val song = wavFile("song.wav")
        addTrackAt(0, song)
        val halfVolume = EqualizerEffect { "volume=0.5" }

        // Checking an equalizer effect on the only track renders that track into a new file. The
        // effect is stored on the track, sourceUri keeps the original song, and playUri names the
        // rendered file.
        viewModel.handleCheckedEqualizerEffect(
            CheckableEffect(Effect(title = "half", typeId = 2004, provider = EffectProvider { halfVolume }))
        )

        val track = viewModel.getCurrentEffects().single()
        assertEquals(halfVolume, track.equalizerEffect)
        assertEquals(Uri.fromFile(song), track.sourceUri)
        val played = File(track.playUri.path!!)
        // The rendered name starts with transformed_ and the song's base name. Its size is over 44
        // bytes, the size of a plain WAV header, so it holds more than a header.
        assertTrue(played.name.startsWith("transformed_song_") && played.length() > 44)
        assertEquals(track, effectsRepository.getMusicEffects().single())
        // No effect error was posted during rendering.
        assertNull(viewModel.effectError.value)
    }
}
