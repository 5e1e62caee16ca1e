/*
 * Exports the current camera, trimmer and editor sessions as a draft: a metadata JSON plus copies
 * of the media files it refers to, all written through the injected writeToOutput callback.
 * serialize first asks every session provider to refresh its data, then builds one JSONObject with
 * an entry for each last session, keyed by that session's type. Overloaded private serialize
 * functions each turn one model type into a map, and nested maps are combined into the session
 * object. Whenever a Uri is met, copyFile streams the file into the output under a generated name
 * and the JSON stores that name instead of the Uri; a cache keeps each Uri copied once. Sticker
 * and text coordinates are stored as fractions of the editor's resolved video size.
 */
package com.fenriro.sdk.ve.flow.session.serializer

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.webkit.MimeTypeMap
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import com.fenriro.sdk.cameraui.data.session.CameraSessionHelper
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.session.Session
import com.fenriro.sdk.core.data.session.SessionType
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.core.ext.supportsEditorV2
import com.fenriro.sdk.core.media.VideoDetails
import com.fenriro.sdk.core.session.SessionProvider
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.data.session.SerializableEditorEffects
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import com.fenriro.sdk.veui.domain.EditorEffects
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams
import com.fenriro.sdk.veui.session.EditorSession
import com.fenriro.sdk.veui.session.EditorSessionProvider
import com.fenriro.sdk.veui.session.VideoTrimmerSession
import com.fenriro.sdk.veui.session.VideoTrimmerSessionProvider
import java.io.IOException
import java.io.OutputStream
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * writeToOutput takes an output name and a block that writes bytes to an OutputStream. Every
 * output, the media copies and the meta JSON alike, goes through it, so this class never decides
 * where the draft is stored.
 */
class SessionSerializer(
    private val context: Context,
    private val cameraSessionHelper: CameraSessionHelper,
    private val editorSessionHelper: EditorSessionHelper,
    private val sessionProviders: List<SessionProvider<*>>,
    private val editorEffects: EditorEffects,
    private val mediaSizeResolver: MediaSizeResolver,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val aspectRatioProvider: AspectRatioProvider,
    private val writeToOutput: (String, (OutputStream) -> Unit) -> Unit
) {
    /**
     * Maps a source Uri to the generated name it was copied under. It lives as long as the
     * serializer and is never cleared, so a later serialize call on the same instance reuses names
     * from earlier calls instead of copying those files again.
     */
    private val filesCache = mutableMapOf<Uri, String>()

    /**
     * Serializes current session into metadata json file
     *
     * @param extras bundle with extra parameters
     */
    fun serialize(extras: Bundle) {
        // Must run before getJsonMeta, which reads each provider's current session; skipping it
        // would export stale session state.
        sessionProviders.forEach {
            it.updateCurrentSessionData()
        }
        // Building the JSON also copies every referenced media file through copyFile, so all media
        // outputs are written before the meta file below.
        val jsonMeta = getJsonMeta(extras.supportsEditorV2())
        // Write meta data JSON object into result output
        val metaDataJson = jsonMeta.toString()
        writeToOutput("exported_draft_meta.json") { output ->
            output.write(metaDataJson.toByteArray(Charsets.UTF_8))
        }
    }

    private fun getJsonMeta(supportsEditorV2: Boolean): JSONObject =
        JSONObject().apply {
            // Each session is stored under its lowercased type name, e.g. CAMERA becomes "camera"
            // and AI_CLIPPING becomes "ai_clipping". JSONObject.put replaces an existing key, so
            // if two sessions share a type, the later one wins.
            cameraSessionHelper.getLastSession(supportsEditorV2).forEach {
                put(
                    it.type.name.lowercase(Locale.ROOT),
                    serialize(it)
                )
            }
            // Records which screen the editor was entered from, lowercased in the same way as the
            // session keys.
            put(
                "entryPoint",
                editorSessionHelper.getEntryPoint().name.lowercase(Locale.ROOT)
            )
            // Format version of the meta JSON, read by whatever later consumes the draft.
            put("version", CURRENT_VERSION)
        }

    /**
     * Merges the video records every session type has with a type-specific map. In byType + common
     * the right-hand map wins on duplicate keys, so "records" always comes from the session's own
     * video records.
     */
    private fun serialize(session: Session): JSONObject {
        val common = mapOf(
            "records" to session.videoRecords.map { serialize(it) }
        )
        val byType = when (session.type) {
            // A camera session with no music track still gets a "track" key, whose value is null.
            SessionType.CAMERA -> mapOf("track" to session.musicTrack?.let { serialize(it) })
            // first throws NoSuchElementException if no provider of that type is registered, and
            // the cast throws if the provider's session has another class.
            SessionType.TRIMMER -> serialize(
                sessionProviders.first { it is VideoTrimmerSessionProvider }
                    .getCurrentSession() as VideoTrimmerSession
            )
            SessionType.EDITOR, SessionType.AI_CLIPPING -> serialize(
                sessionProviders.first { it is EditorSessionProvider }
                    .getCurrentSession() as EditorSession
            )
        }
        return JSONObject(byType + common)
    }

    /**
     * Copies the track's local file and stores the generated file name under "sourceUri", not the
     * original Uri.
     */
    private fun serialize(trackData: TrackData) =
        mapOf(
            "title" to trackData.title,
            "artist" to trackData.artist,
            "startOnSourceMs" to trackData.fromMs,
            "effectDurationMs" to trackData.toMs,
            "sourceUri" to copyFile(trackData.localUri)
        )

    /**
     * Transitions are stored by class simple name and resolved to numeric effect ids by matching
     * against the known transition classes; a name with no match is written as 0. An Original
     * aspect is written as 0.0, and any other value is cast to AspectSettings, so any other aspect
     * type throws ClassCastException.
     */
    private fun serialize(videoTrimmerSession: VideoTrimmerSession) =
        mapOf(
            "transitions" to videoTrimmerSession.transitions.value.map { transition ->
                editorEffects.transitions
                    .firstOrNull { it.clazz.simpleName == transition }
                    ?.let { VideoEffectsHelper.getIdByEffectClass(it.clazz) } ?: 0L
            },
            "aspect" to when (val aspect = videoTrimmerSession.aspect.value) {
                is EditorAspectSettings.Original -> 0.0
                else -> (aspect as AspectSettings).aspectRatio.aspect
            }
        )

    /**
     * The local editorEffects shadows the constructor field of the same name. Only this function
     * sees the session's effects under that name; the serialize overloads it calls still use the
     * class field to look up effect ids.
     */
    private fun serialize(editorSession: EditorSession): Map<String, Any?> {
        val editorEffects = editorSession.effects.value as SerializableEditorEffects
        return mapOf(
            "volume" to editorEffects.videoVolume,
            "color" to editorEffects.colorV1?.title?.lowercase(Locale.ROOT),
            "musicEffects" to editorEffects.musics.map(::serialize),
            // Effects of type 6 are not exported
            "visualEffects" to editorEffects.effects
                .filterNot { it.type == 6 }
                .map(::serialize),
            "textEffects" to editorEffects.objects
                .filterIsInstance<SerializableObjectEffect.Text>().map(::serialize),
            "stickerEffects" to editorEffects.objects
                .filterIsInstance<SerializableObjectEffect.Sticker>().map(::serialize)
        )
    }

    /**
     * sourceUri and playUri are copied separately; if both are the same Uri, the cache gives them
     * the same file name and the file is written once. The equalizer id is found by comparing each
     * known equalizer's filter graph with the stored filter, and 0 is used when none matches.
     */
    private fun serialize(musicEffect: SerializableMusicEffect) =
        mapOf(
            "sourceUri" to copyFile(musicEffect.sourceUri),
            "title" to musicEffect.sourceTitle,
            "artist" to musicEffect.sourceArtist,
            "timelineIndex" to musicEffect.timelineIndex,
            "sourceDurationMs" to musicEffect.sourceDurationMs,
            "startOnSourceMs" to musicEffect.startOnSourceMs,
            "durationMs" to musicEffect.normalSpeedEffectDurationMs,
            "startOnTimelineMs" to musicEffect.startOnTimelineMs,
            "volume" to musicEffect.volume,
            "playUri" to copyFile(musicEffect.playUri),
            "equalizerId" to (editorEffects.equalizer
                .find { it.provide().getFilterGraph() == musicEffect.equalizerEffectFilter }
                ?.let { VideoEffectsHelper.getIdByEffectClass(it.clazz) } ?: 0L),
            "type" to musicEffect.type.name.lowercase(Locale.ROOT)
        )

    /**
     * An unknown type or an unmatched class name returns an empty map. map(::serialize) keeps it,
     * so such effects appear in visualEffects as empty JSON objects rather than being dropped.
     */
    private fun serialize(timedEffect: SerializableTimedEffect): Map<String, Any?> {
        // Type codes: 1 - visual, 3 - time, 8 - transition, 4 - fixed id 100
        val id = when (timedEffect.type) {
            1 -> editorEffects.visual
                .firstOrNull { it.clazz.simpleName == timedEffect.drawableClassName }
                ?.let { VideoEffectsHelper.getIdByEffectClass(it.clazz) }
            3 -> editorEffects.time
                .firstOrNull { it.clazz.simpleName == timedEffect.drawableClassName }
                ?.let { VideoEffectsHelper.getIdByEffectClass(it.clazz) }
            8 -> editorEffects.transitions
                .firstOrNull { it.clazz.simpleName == timedEffect.drawableClassName }
                ?.let { VideoEffectsHelper.getIdByEffectClass(it.clazz) }
            4 -> EDITOR_MASK_EFFECT_ID
            else -> null
        } ?: return emptyMap()

        val info = Uri.parse(timedEffect.additionalInfo).lastPathSegment ?: timedEffect.additionalInfo

        return mapOf(
            "startOnTimelineMs" to timedEffect.startOnTimelineMs,
            "durationMs" to timedEffect.effectDurationMs,
            "id" to id,
            "info" to info
        )
    }

    /**
     * The bitmap the text was rendered to is copied like any other media. "order" holds the
     * creation timestamp, so effects can be restored in the order they were made.
     */
    private fun serialize(text: SerializableObjectEffect.Text) = mapOf(
        "sourceUri" to copyFile(text.bitmapUri),
        "startOnTimelineMs" to text.startOnTimelineMs,
        "durationMs" to text.effectDurationMs,
        "appearanceParams" to serialize(text.appearanceParams),
        "coordinates" to serialize(text.coordinatesParams),
        "order" to text.creationTimestampMs
    )

    /**
     * Same shape as a text effect, minus appearance parameters.
     */
    private fun serialize(sticker: SerializableObjectEffect.Sticker) = mapOf(
        "sourceUri" to copyFile(sticker.uri),
        "startOnTimelineMs" to sticker.startOnTimelineMs,
        "durationMs" to sticker.effectDurationMs,
        "coordinates" to serialize(sticker.coordinatesParams),
        "order" to sticker.creationTimestampMs
    )

    /**
     * Converts pixel coordinates into fractions of the editor frame. For a resolved size of
     * 720x1280 with x=180 and width=360, x1 is 0.25 and x2 is 0.75. The size is recomputed for
     * each object from the optimal editor size and the current aspect ratio.
     */
    private fun serialize(params: ObjectEffectCoordinatesParams): Map<String, Float> {
        val videoSize = mediaResolutionProvider.provideOptimalEditorVideoSize()
        // The aspect ratio set in the editor session takes precedence; the provider's ratio is
        // used only when no aspect settings exist.
        val aspectRatio = editorSessionHelper.getAspectSettings()?.aspectRatio
            ?: aspectRatioProvider.provide()
        val resolution = mediaSizeResolver.resolveSize(videoSize, aspectRatio)
        return mapOf(
            "x1" to (params.x / resolution.width),
            "y1" to (params.y / resolution.height),
            "x2" to ((params.x + params.width) / resolution.width),
            "y2" to ((params.y + params.height) / resolution.height),
            "scale" to (params.scale),
            "rotation" to (params.rotation)
        )
    }

    /**
     * Color resource ids are resolved to ARGB ints with ContextCompat.getColor, so the JSON holds
     * actual colors and does not depend on this app's resource ids. typefaceIndex is written as a
     * string, not a number.
     */
    private fun serialize(params: TextOnVideoAppearanceParams) = mapOf(
        "text" to params.text,
        "alignmentType" to params.alignmentType,
        "typefaceIndex" to params.typefaceIndex.toString(),
        "isTextFillBackground" to params.isTextFillBackground,
        "foregroundColor" to ContextCompat.getColor(context, params.foregroundColorRes),
        "backgroundColor" to ContextCompat.getColor(context, params.backgroundColorRes),
        "textFontName" to params.textFontName,
        "isCaptionEffect" to params.isCaptionEffect,
        "link" to params.link,
        "textStyleId" to params.textStyleId,
        "textFontSize" to params.textFontSize,
        "textSegments" to JSONArray(params.textSegments)
    )

    /**
     * Describes one recorded or imported clip: its play window, speed, both the applied rotation
     * and the file's own metadata rotation, and whether PIP was applied and audio is present.
     */
    private fun serialize(details: VideoDetails) =
        mapOf(
            "sourceUri" to copyFile(details.sourceUri),
            "durationMs" to details.durationMs,
            "fromMs" to details.playFromMs,
            "speed" to details.speed,
            "toMs" to details.playToMs,
            "rotation" to details.rotation.angle,
            "fileMetaRotation" to details.fileMetaRotation.angle,
            "type" to details.type.toString().lowercase(Locale.ROOT),
            "isPIP" to details.pipApplied,
            "containsAudio" to details.containsAudio
        )

    /**
     * Builds the name from System.nanoTime plus an extension, e.g. "123456789.mp4", or a name
     * ending in "." when no extension is found. The input stream is closed by use. A null stream
     * throws IOException, and the cache is filled only after a successful write, so a failed copy
     * leaves no entry.
     */
    private fun copyFile(uri: Uri): String {
        // Try to find file serialization in cache to avoid duplication
        filesCache[uri]?.let {
            return it
        }
        val fileName = "${System.nanoTime()}.${getExtension(uri)}"
        context.contentResolver.openInputStream(uri)?.use { input ->
            writeToOutput(fileName) { output ->
                input.copyTo(output)
            }
        } ?: throw IOException("Can't copy")
        // Save file name into cache
        filesCache[uri] = fileName
        return fileName
    }

    /**
     * For content Uris the extension comes from the resolver's MIME type through MimeTypeMap. Any
     * other Uri goes through toFile, which requires the file scheme and throws
     * IllegalArgumentException otherwise. A missing result becomes an empty string through
     * orEmpty.
     */
    private fun getExtension(uri: Uri): String =
        (if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            context.contentResolver.getType(uri).run {
                MimeTypeMap.getSingleton().getExtensionFromMimeType(this)
            }
        } else {
            uri.toFile().extension
        }).orEmpty()
}

/**
 * Written as "version" into every meta JSON.
 */
private const val CURRENT_VERSION = 1
private const val META_FILE_NAME = "exported_draft_meta.json"
private const val KEY_SOURCE_URI = "sourceUri"
private const val KEY_VERSION = "version"
private const val KEY_ENTRY_POINT = "entryPoint"
private const val KEY_CAMERA_TRACK = "track"
private const val KEY_PIP_APPLIED = "isPIP"
private const val KEY_VIDEO_RECORDS = "records"
private const val KEY_VIDEO_RECORD_SPEED = "speed"
private const val KEY_VIDEO_RECORD_TYPE = "type"
private const val KEY_VIDEO_RECORD_FROM_MS = "fromMs"
private const val KEY_VIDEO_RECORD_TO_MS = "toMs"
private const val KEY_DURATION_MS = "durationMs"
private const val KEY_CONTAINS_AUDIO = "containsAudio"
private const val KEY_TRIMMER_ASPECT = "aspect"
private const val KEY_TRIMMER_TRANSITIONS = "transitions"
private const val KEY_EDITOR_MUSIC_EFFECTS = "musicEffects"
private const val KEY_EDITOR_MUSIC_EFFECT_DURATION_MS = "effectDurationMs"
private const val KEY_EDITOR_VOLUME = "volume"
private const val KEY_EDITOR_VISUAL_EFFECTS = "visualEffects"
private const val KEY_EDITOR_EFFECT_TIMESTAMP = "order"
private const val KEY_EDITOR_EFFECT_TIMELINE_INDEX = "timelineIndex"
private const val KEY_EDITOR_EFFECT_START_ON_TIMELINE_MS = "startOnTimelineMs"
private const val KEY_EDITOR_STICKER_EFFECTS = "stickerEffects"
private const val KEY_EDITOR_EFFECT_COORDINATES = "coordinates"
private const val KEY_EDITOR_COORDINATES_X = "x1"
private const val KEY_EDITOR_COORDINATES_Y = "y1"
private const val KEY_EDITOR_COORDINATES_SCALE = "scale"
private const val KEY_EDITOR_COORDINATES_ROTATION = "rotation"
private const val KEY_EDITOR_COORDINATES_WIDTH_X = "x2"
private const val KEY_EDITOR_COORDINATES_HEIGHT_Y = "y2"
private const val KEY_EDITOR_EFFECT_UUID = "uuid"
private const val KEY_EDITOR_MUSIC_TYPE = "type"
private const val KEY_EDITOR_MUSIC_TITLE = "title"
private const val KEY_EDITOR_MUSIC_ARTIST = "artist"
private const val KEY_EDITOR_MUSIC_VOLUME = "volume"
private const val KEY_EDITOR_MUSIC_START_ON_SOURCE_MS = "startOnSourceMs"
private const val KEY_EDITOR_MUSIC_SOURCE_DURATION_MS = "sourceDurationMs"
private const val KEY_EDITOR_MUSIC_PLAY_URI = "playUri"
private const val KEY_EDITOR_MUSIC_EQUALIZER_EFFECT_ID = "equalizerId"
private const val KEY_EDITOR_TEXT_EFFECTS = "textEffects"
private const val KEY_EDITOR_TEXT_PARAMS = "appearanceParams"
private const val KEY_EDITOR_TEXT_APPEARANCE_FILL_BACKGROUND = "isTextFillBackground"
private const val KEY_EDITOR_TEXT_APPEARANCE_BACKGROUND_COLOR = "backgroundColor"
private const val KEY_EDITOR_TEXT_APPEARANCE_FOREGROUND_COLOR = "foregroundColor"
private const val KEY_EDITOR_TEXT_APPEARANCE_TYPEFACE_INDEX = "typefaceIndex"
private const val KEY_EDITOR_TEXT_APPEARANCE_TEXT = "text"
private const val KEY_EDITOR_TEXT_APPEARANCE_TEXT_STYLE_ID = "textStyleId"
private const val KEY_EDITOR_TEXT_APPEARANCE_TEXT_SEGMENTS = "textSegments"
private const val KEY_EDITOR_TEXT_APPEARANCE_TEXT_FONT_SIZE = "textFontSize"
private const val KEY_EDITOR_TEXT_APPEARANCE_FONT_NAME = "textFontName"
private const val KEY_EDITOR_TEXT_APPEARANCE_ALIGNMENT_TYPE = "alignmentType"
private const val KEY_EDITOR_TEXT_APPEARANCE_IS_CAPTION_EFFECT = "isCaptionEffect"
private const val KEY_EDITOR_TEXT_APPEARANCE_LINK = "link"
private const val KEY_EDITOR_TIMED_INFO = "info"
private const val KEY_EDITOR_TIMED_EFFECT_ID = "id"
private const val EDITOR_MASK_EFFECT_ID = 100L
private const val KEY_EDITOR_COLOR_EFFECT = "color"
