/*
 * Restores a saved editing session from an exported draft. It reads a JSON meta file through the
 * injected readFile function, copies each referenced media file into session storage, validates
 * it, and pushes the rebuilt camera, trimmer and editor state into EditorSessionHelper.
 * deserialize drives the flow: the entry point first, then the optional camera, trimmer and editor
 * sections in that order. All sections share copyFile, whose filesCache copies a file named twice
 * only once, and firstVideoAspectRatio, which the first valid video record sets and the trimmer
 * aspect step reads. Media that fail validation are deleted and dropped, while most missing or
 * malformed JSON fields throw.
 */
package com.fenriro.sdk.ve.flow.session.serializer

import android.content.Context
import android.net.Uri
import android.os.ParcelUuid
import android.webkit.URLUtil
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import com.fenriro.sdk.arcloud.data.source.ArEffectsRepository
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult
import com.fenriro.sdk.core.ASPECT_RATIO_UNKNOWN
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.data.FileMetadataRetriever
import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.core.data.MediaSessionStorageProvider
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.data.TrackDataValidationResult
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.domain.SerializableCameraTrack
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.getFloat
import com.fenriro.sdk.core.ext.getFloatOrNull
import com.fenriro.sdk.core.ext.getBooleanOrNull
import com.fenriro.sdk.core.ext.getIntArray
import com.fenriro.sdk.core.ext.getJSONArrayOrNull
import com.fenriro.sdk.core.ext.getLongOrNull
import com.fenriro.sdk.core.ext.getStringOrNull
import com.fenriro.sdk.core.media.VideoDetails
import com.fenriro.sdk.core.ui.TextStyleType
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import com.fenriro.sdk.effects.ve.mask.MaskDrawable
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.domain.EntryPoint
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.data.session.SerializableColorV1Effect
import com.fenriro.sdk.veui.data.session.SerializableEditorEffects
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import com.fenriro.sdk.veui.data.session.SerializableVideoPlaylist
import com.fenriro.sdk.veui.data.session.SerializableVideoSource
import com.fenriro.sdk.veui.domain.EditorEffects
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams
import com.fenriro.sdk.veui.ui.TextOnVideoColorProvider
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Locale
import java.util.UUID
import kotlin.io.use
import kotlin.text.toIntOrNull
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * State lives on the instance: the copy cache and the first aspect ratio both persist across calls
 * to deserialize. readFile opens a named entry of the draft and hands its stream to the block.
 */
internal class SessionDeserializer(
    private val context: Context,
    private val editorSessionHelper: EditorSessionHelper,
    private val storageProvider: MediaSessionStorageProvider,
    private val editorEffects: EditorEffects,
    private val mediaSizeResolver: MediaSizeResolver,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val aspectRatioProvider: AspectRatioProvider,
    private val colorProvider: TextOnVideoColorProvider,
    private val arEffectsRepository: ArEffectsRepository,
    private val trackValidator: TrackDataValidator,
    private val videoValidator: MediaDataGalleryValidator,
    private val readFile: (fileName: String, block: (InputStream) -> Unit) -> Unit
) {

    companion object {
        private const val TAG = "SessionDeserializer"
    }

    /**
     * Maps a draft file name to the Uri of its copy. It is keyed by name only, so a name requested
     * again for another directory returns the first copy.
     */
    private val filesCache = mutableMapOf<String, Uri>()

    /**
     * Stays ASPECT_RATIO_UNKNOWN until a valid video record with readable metadata is found; once
     * set, it is never replaced.
     */
    private var firstVideoAspectRatio: AspectRatio = ASPECT_RATIO_UNKNOWN

    /**
     * Declared suspend because the editor section queries the AR effects repository. The entry
     * point is uppercased with Locale.ROOT so that parsing does not depend on the device locale.
     */
    suspend fun deserialize() {
        val sessionJsonObject = readMetaJson()
        val entryPointString =
            sessionJsonObject.optString("entryPoint").uppercase(Locale.ROOT)
        val entryPoint = EntryPoint.fromString(entryPointString)
        editorSessionHelper.setEntryPoint(entryPoint)

        // Keys are looked up in lowercase. Absent sections are skipped. Order matters: camera and
        // trimmer records set firstVideoAspectRatio, and the trimmer stores the aspect settings
        // that editor coordinates are later scaled against.
        sessionJsonObject.optJSONObject("CAMERA".lowercase(Locale.ROOT))?.let {
            deserializeCamera(it)
        }
        sessionJsonObject.optJSONObject("TRIMMER".lowercase(Locale.ROOT))?.let {
            deserializeTrimmer(it)
        }
        sessionJsonObject.optJSONObject("EDITOR".lowercase(Locale.ROOT))?.let {
            deserializeEditor(it)
        }
    }

    /**
     * The result is captured from inside the readFile callback. If readFile never calls the block,
     * meta stays null and an IOException is thrown; invalid JSON text makes the JSONObject
     * constructor throw JSONException.
     */
    private fun readMetaJson(): JSONObject {

        var meta: JSONObject? = null
        readFile("exported_draft_meta.json") { input ->
            val bytes = InputStreamReader(input, Charsets.UTF_8).readText()
            meta = JSONObject(bytes)
        }
        return meta ?: throw IOException("Cant read meta")
    }

    private fun deserializeCamera(obj: JSONObject) {
        // Records are only copied into the session storage here
        obj.getJSONArray("records").map {
            deserializeVideoRecord(it)
        }

        // The track is optional; setCameraTrack receives null both when the key is absent and when
        // the track fails validation.
        val cameraTrack =
            obj.optJSONObject("track")?.let {
                deserializeCameraTrack(it)
            }
        editorSessionHelper.setCameraTrack(cameraTrack)
    }

    /**
     * The audio is copied into audioDir and checked with validateByUri(uri, 0). Any result other
     * than ACCEPTABLE deletes the copy and yields null. Each restore gets a fresh random id, and
     * toMs is read from the effectDurationMs field.
     */
    private fun deserializeCameraTrack(obj: JSONObject): SerializableCameraTrack? {
        val sourceUri = copyFile(
            obj.getString("sourceUri"),
            storageProvider.audioDir
        )
        val isValid = trackValidator.validateByUri(sourceUri, 0) == TrackDataValidationResult.ACCEPTABLE
        if (!isValid) {
            sourceUri.toFile().delete()
            return null
        }
        return SerializableCameraTrack(
            id = UUID.randomUUID(),
            localUri = sourceUri,
            title = obj.getString("title"),
            artist = obj.getStringOrNull("artist"),
            fromMs = obj.getLong("startOnSourceMs"),
            toMs = obj.getLong("effectDurationMs")
        )
    }

    /**
     * Records that fail validation come back null and are removed by filterNotNull. Each surviving
     * source keeps the uuid of its range's mediaId.
     */
    private fun deserializeTrimmer(obj: JSONObject) {
        editorSessionHelper.setTrimmerVideoPlaylist(
            SerializableVideoPlaylist(
                sources = obj.getJSONArray("records")
                    .map {
                        deserializeVideoRecord(it)?.let { range ->
                            toSerializableData(range, range.mediaId.uuid)
                        }
                    }.filterNotNull(),
                transitions = obj.getJSONArray("transitions").mapLongs { id ->
                    VideoEffectsHelper.getClassByEffectId(id)?.simpleName.orEmpty()
                }
            )
        )

        // When the stored aspect equals the unknown sentinel, the Original setting wraps
        // firstVideoAspectRatio, which is itself still unknown if no video record validated.
        // Otherwise the value is matched by detectAspectSettings. getDouble throws if the key is
        // missing.
        val videoAspect = obj.getDouble("aspect")
        editorSessionHelper.setAspectSettings(
            if (videoAspect == ASPECT_RATIO_UNKNOWN.aspect) {
                EditorAspectSettings.Original(firstVideoAspectRatio)
            } else {
                EditorAspectSettings.detectAspectSettings(videoAspect)
            }
        )
    }


    private suspend fun deserializeEditor(obj: JSONObject) {

        // The editor playlist is built like the trimmer one, but it never carries transitions.
        editorSessionHelper.setEditorVideoPlaylist(SerializableVideoPlaylist(
            sources = obj.getJSONArray("records")
                .map {
                    deserializeVideoRecord(it)?.let { range ->
                        toSerializableData(range, range.mediaId.uuid)
                    }
                }.filterNotNull(),
            transitions = emptyList()
        ))

        // Music entries whose audio fails validation come back null and are dropped.
        val musicEffects = obj.getJSONArray("musicEffects")
            .map {
                deserializeMusicEffect(it)
            }.filterNotNull()

        // The shared counter gives each text effect its array position as its timeline index (0,
        // 1, 2, …). It is reset so that stickers also number from 0. This works because map is
        // inline and runs its lambda in order.
        var tracksIndex = 0
        val textEffects = obj.getJSONArray("textEffects")
            .map {
                deserializeTextEffect(it, tracksIndex++)
            }

        tracksIndex = 0
        val stickerEffects = obj.getJSONArray("stickerEffects")
            .map {
                deserializeStickerEffect(it, tracksIndex++)
            }

        // Any non-success result is replaced by an empty list, so a mask effect then finds no
        // match and throws IOException.
        val arEffects = arEffectsRepository.getEffects().let {
            (it as? EffectsLoadingResult.Success) ?: EffectsLoadingResult.Success(emptyList())
        }

        // Only JSONException is caught here. One bad field in any visual effect discards the whole
        // list, not just that entry.
        val visualEffects = try {
            obj.getJSONArray("visualEffects")
                .map {
                    deserializeTimedEffect(it, arEffects.data)
                }
        } catch (error: JSONException) {
            SdkLogger.warning(TAG, "Cannot parse effect JSON", error)
            emptyList<SerializableTimedEffect>()
        }

        // The color entry is optional; when it is absent, colorV1 stays null.
        val effect = obj.getStringOrNull("color")
        val colorEffects = effect?.let { SerializableColorV1Effect(it) }

        // Video volume is required, the additional source volume is fixed at 1.0, and objects hold
        // the text effects followed by the stickers.
        val volume = obj.getFloat("volume")


        editorSessionHelper.setEditorEffects(SerializableEditorEffects(
            colorV1 = colorEffects,
            videoVolume = volume,
            additionalSourceVolume = 1.0f,
            musics = musicEffects,
            objects = textEffects + stickerEffects,
            effects = visualEffects
        ))
    }

    /**
     * Each text effect gets a fresh uuid, and its order field becomes creationTimestampMs. The
     * bitmap file is copied into moviesDir without any validation step.
     */
    private fun deserializeTextEffect(
        obj: JSONObject,
        tracksIndex: Int
    ): SerializableObjectEffect.Text {
        return SerializableObjectEffect.Text(
            uuid = ParcelUuid(UUID.randomUUID()),
            coordinatesParams = deserializeEffectCoordinates(obj.getJSONObject("coordinates")),
            startOnTimelineMs = obj.getLong("startOnTimelineMs"),
            effectDurationMs = obj.getLong("durationMs"),
            timelineIndex = tracksIndex,
            creationTimestampMs = obj.getLong("order"),
            bitmapUri = copyFile(
                obj.getString("sourceUri"),
                storageProvider.moviesDir
            ),
            appearanceParams = deserializeTextParams(obj.getJSONObject("appearanceParams"))
        )
    }

    /**
     * Colors are stored as resolved int values and mapped back to resource ids. Each candidate
     * resource is resolved with ContextCompat.getColor and compared, and the first match wins; an
     * unmatched foreground falls back to the default resource.
     */
    private fun deserializeTextParams(obj: JSONObject): TextOnVideoAppearanceParams {
        val textColorResource = obj.getInt("foregroundColor")
            .let { color ->
                colorProvider.textColorResourcesList.find {
                    color == ContextCompat.getColor(
                        context,
                        it
                    )
                }
                    ?: colorProvider.defaultForegroundColorResource
            }
        // An unmatched background is derived from the foreground resource through
        // findColorResource. Optional fields get defaults: font size 0, no segments, an empty font
        // name, not a caption, and the None text style. A typefaceIndex string that is not numeric
        // becomes 0.
        return TextOnVideoAppearanceParams(
            text = obj.getString("text"),
            link = obj.getStringOrNull("link"),
            alignmentType = obj.getInt("alignmentType"),
            textFontSize = obj.getFloatOrNull("textFontSize") ?: 0f,
            textSegments = (obj.getJSONArrayOrNull("textSegments") ?: JSONArray()).getIntArray(),
            foregroundColorRes = textColorResource,
            backgroundColorRes = obj.getInt("backgroundColor")
                .let { color ->
                    colorProvider.textColorResourcesList.find {
                        color == ContextCompat.getColor(
                            context,
                            it
                        )
                    }
                        ?: colorProvider.findColorResource(
                            textColorResource,
                            true
                        )
                },
            typefaceIndex = obj.getStringOrNull("typefaceIndex")?.toIntOrNull() ?: 0,
            isTextFillBackground = obj.getBoolean("isTextFillBackground"),
            textFontName = obj.getStringOrNull("textFontName") ?: "",
            isCaptionEffect = obj.getBooleanOrNull("isCaptionEffect") ?: false,
            textStyleId = obj.getLongOrNull("textStyleId") ?: TextStyleType.None.id
        )
    }

    /**
     * The sticker file is copied into moviesDir. The last three constructor arguments are fixed
     * constants, and the positional order must stay in step with the Sticker constructor.
     */
    private fun deserializeStickerEffect(
        obj: JSONObject,
        tracksIndex: Int
    ): SerializableObjectEffect.Sticker {
        val id = ParcelUuid(UUID.randomUUID())
        val sourceUri = copyFile(
            obj.getString("sourceUri"),
            storageProvider.moviesDir
        )
        val startOnTimelineMs = obj.getLong("startOnTimelineMs")
        val durationMs = obj.getLong("durationMs")
        val coordinates = deserializeEffectCoordinates(obj.getJSONObject("coordinates"))
        val orderTimestamp = obj.getLong("order")
        return SerializableObjectEffect.Sticker(
            id,
            coordinates,
            startOnTimelineMs,
            durationMs,
            tracksIndex,
            orderTimestamp,
            sourceUri,
            "",
            true,
            ""
        )
    }

    /**
     * Id 100 takes the mask branch. The mask is matched by name, ignoring case. A network URL is
     * fetched through getEffectData and yields the downloaded uri, while a local uri is used as
     * is. The uri ends up in additionalInfo, and the class name is MaskDrawable. Any other id
     * resolves to its class simple name, or an empty string if unknown.
     */
    private suspend fun deserializeTimedEffect(
        obj: JSONObject,
        arEffects: List<ArEffect>
    ): SerializableTimedEffect {
        val effectId = obj.getLong("id")
        var maskUri = ""
        val (className: String, info: String) =
            if (effectId == 100L) {
                val maskName = obj.getString("info").lowercase()
                val mask =
                    arEffects.find { it.name.lowercase() == maskName.lowercase() } ?: throw IOException(
                        "Cant find mask"
                    )
                if (URLUtil.isNetworkUrl(mask.uri)) {
                    maskUri = ((arEffectsRepository.getEffectData(mask) as? EffectsLoadingResult.Success)?.data?.uri
                        ?: throw IOException("Cant download mask"))
                } else {
                    maskUri = mask.uri
                }
                MaskDrawable::class.java.simpleName to ""
            } else {
                VideoEffectsHelper.getClassByEffectId(effectId)?.simpleName.orEmpty() to ""
            }

        // The effect id range defines the timeline priority
        val effectPriority = when {
            effectId == 100L -> 4
            effectId >= 200L && effectId < 300L -> 3
            effectId >= 300L && effectId < 500L -> 8
            else -> 1
        }
        // Unlike object effects, the uuid is parsed from the saved string, so the effect keeps its
        // identity. The timeline index defaults to 0.
        return SerializableTimedEffect(
            drawableClassName = className,
            startOnTimelineMs = obj.getLong("startOnTimelineMs"),
            effectDurationMs = obj.getLong("durationMs"),
            name = "",
            uri = "",
            timelineIndex = obj.optInt("timelineIndex", 0),
            type = effectPriority,
            additionalInfo = maskUri,
            uuid = ParcelUuid(UUID.fromString((obj.optString("uuid"))))
        )
    }

    /**
     * Saved corners are fractions of the frame, converted to pixels of the export size for the
     * current aspect. The aspect comes from the session settings when the trimmer set them,
     * otherwise from the provider. Example: with a 1080x1920 size, x1=0.25 and x2=0.75 give left
     * 270 and width 540. Scale and rotation pass through unchanged.
     */
    private fun deserializeEffectCoordinates(obj: JSONObject): ObjectEffectCoordinatesParams {
        val exportResolution = mediaResolutionProvider.provideOptimalEditorVideoSize()
        val aspectRatio = editorSessionHelper.getAspectSettings()?.aspectRatio
            ?: aspectRatioProvider.provide()

        val size = mediaSizeResolver.resolveSize(exportResolution, aspectRatio)

        val inputLeft = obj.getFloat("x1") * size.width
        val inputTop = obj.getFloat("y1") * size.height
        val inputWidth = (obj.getFloat("x2").minus(obj.getFloat("x1"))) * size.width
        val inputHeight = (obj.getFloat("y2").minus(obj.getFloat("y1"))) * size.height

        val scale = obj.getFloat("scale")
        val rotation = obj.getFloat("rotation")

        return ObjectEffectCoordinatesParams(inputLeft, inputTop, inputWidth, inputHeight, scale, rotation)
    }

    /**
     * A missing equalizerId is looked up as 0. The equalizer is matched by class simple name among
     * editorEffects.equalizer, and its provided effect is cast to EqualizerEffect. No match leaves
     * filterGraph null.
     */
    private fun deserializeMusicEffect(obj: JSONObject): SerializableMusicEffect? {
        val equalizerClass = VideoEffectsHelper.getClassByEffectId(obj.getLongOrNull("equalizerId") ?: 0L)
        val filterGraph = (editorEffects.equalizer
            .find { it.clazz.simpleName == equalizerClass?.simpleName }
            ?.provide() as EqualizerEffect?)?.getFilterGraph()

        val sourceUri = copyFile(
            obj.getString("sourceUri"),
            storageProvider.audioDir
        )
        val isValid = trackValidator.validateByUri(sourceUri, 0) == TrackDataValidationResult.ACCEPTABLE
        if (!isValid) {
            sourceUri.toFile().delete()
            return null
        }
        // The play file is copied and validated only after the source passed; an invalid play file
        // makes the whole music entry null.
        val playUri = copyFile(
            obj.getString("playUri"),
            storageProvider.audioDir
        )
        val isPlayUriValid = trackValidator.validateByUri(playUri, 0) == TrackDataValidationResult.ACCEPTABLE
        if (!isPlayUriValid) {
            playUri.toFile().delete()
            return null
        }
        val id = ParcelUuid(UUID.randomUUID())
        val title = obj.getString("title")
        val artist = obj.getStringOrNull("artist")
        val tracksIndex = obj.getInt("timelineIndex")
        val sourceDurationMs = obj.getLong("sourceDurationMs")
        val startOnSourceMs = obj.getLong("startOnSourceMs")
        val durationMs = obj.getLong("durationMs")
        val startOnTimelineMs = obj.getLong("startOnTimelineMs")
        val volume = obj.getFloat("volume")
        // The type is uppercased with Locale.ROOT. valueOf throws IllegalArgumentException for a
        // name that is not a MusicEffectType.
        val type = MusicEffectType.valueOf(obj.getString("type").uppercase(Locale.ROOT))
        // durationMs and sourceUri each appear twice in this positional list; keep the order in
        // step with the SerializableMusicEffect constructor.
        return SerializableMusicEffect(
            id,
            sourceUri,
            playUri,
            filterGraph,
            durationMs,
            startOnSourceMs,
            startOnTimelineMs,
            volume,
            tracksIndex,
            title,
            sourceDurationMs,
            type,
            durationMs,
            sourceUri,
            artist,
            FadeEffect.EMPTY,
            "",
            "",
            ""
        )
    }

    /**
     * The source type picks the storage directory: CAMERA and PIP share cameraStorage, while
     * SLIDESHOW and CAMERA_SLIDESHOW share slideshowStorage. The when is exhaustive, so a new enum
     * value must be added here. valueOf throws for an unknown type name.
     */
    private fun deserializeVideoRecord(obj: JSONObject): VideoRecordRange? {
        val type = VideoSourceType.valueOf(obj.getString("type").uppercase(Locale.ROOT))
        val storage = when (type) {
            VideoSourceType.CAMERA -> editorSessionHelper.cameraStorage
            VideoSourceType.GALLERY -> editorSessionHelper.moviesStorage
            VideoSourceType.SLIDESHOW -> editorSessionHelper.slideshowStorage
            VideoSourceType.CAMERA_SLIDESHOW -> editorSessionHelper.slideshowStorage
            VideoSourceType.PIP -> editorSessionHelper.cameraStorage
        }
        val sourceUri = copyFile(
            obj.getString("sourceUri"),
            storage
        )
        // Only VALID_FILE passes; any other result deletes the copy and drops the record. The
        // aspect ratio is read only from records that passed.
        val isValid = videoValidator.getValidationResult(sourceUri) == MediaValidationResultType.VALID_FILE
        if (!isValid) {
            sourceUri.toFile().delete()
            return null
        }
        calculateFirstVideoAspectRatio(sourceUri)
        // Optional fields get defaults: speed 1.0, file rotation 0, no PIP, no audio.
        // Rotation.fromAngle converts the stored angles.
        return VideoRecordRange(
            durationMs = obj.getLong("durationMs"),
            speed = obj.optDouble("speed", 1.0).toFloat(),
            sourceUri = sourceUri,
            playFromMs = obj.getLong("fromMs"),
            playToMs = obj.getLong("toMs"),
            rotation = Rotation.fromAngle(obj.getInt("rotation")),
            fileMetaRotation = Rotation.fromAngle(obj.optInt("fileMetaRotation", Rotation.ROTATION_0.angle)),
            type = type,
            pipApplied = obj.optBoolean("isPIP", false),
            containsAudio = obj.optBoolean("containsAudio"),
        )
    }

    /**
     * The first record with readable metadata wins. If the metadata are null, the value stays
     * unknown and the next record is tried.
     */
    private fun calculateFirstVideoAspectRatio(videoUri: Uri) {
        if (firstVideoAspectRatio == ASPECT_RATIO_UNKNOWN) {
            firstVideoAspectRatio =
                FileMetadataRetriever.getForUri(videoUri)?.aspectRatio ?: ASPECT_RATIO_UNKNOWN
        }
    }

    /**
     * Copies fields from the details one to one. A missing additional audio uri becomes Uri.EMPTY.
     */
    private fun toSerializableData(
        mediaSource: VideoDetails,
        uuid: UUID
    ): SerializableVideoSource {
        return SerializableVideoSource(
            sourceUri = mediaSource.sourceUri,
            fromPositionMs = mediaSource.playFromMs,
            toPositionMs = mediaSource.playToMs,
            durationMs = mediaSource.durationMs,
            rotation = mediaSource.rotation,
            fileMetaRotation = mediaSource.fileMetaRotation,
            type = mediaSource.type,
            pipApplied = mediaSource.pipApplied,
            additionalAudioSourceUri = mediaSource.additionalAudioSourceUri ?: Uri.EMPTY,
            containsAudio = mediaSource.containsAudio,
            uuid = uuid
        )
    }

    /**
     * A cache hit returns before any path check or copy. The check resolves the target canonically
     * and requires it to lie strictly under the canonical directory plus a separator. For example,
     * with dir /data/audio, the name "../meta" resolves to /data/meta and is rejected with
     * IOException.
     */
    private fun copyFile(name: String, dir: File): Uri {
        filesCache[name]?.run { return this }
        val baseDir = dir.canonicalFile
        val file = File(dir, name)
        if (!file.canonicalPath.startsWith(baseDir.path + File.separator)) {
            throw IOException("Invalid file name: $name")
        }
        // The output stream creates or truncates the file before readFile runs, so if the block is
        // never called, an empty file is left behind and still cached.
        file.outputStream().use { outputStream ->
            readFile(name) { inputStream ->
                inputStream.copyTo(outputStream)
            }
        }
        // A file-scheme Uri is produced, which is why callers can later turn it back into a File
        // with toFile() to delete it.
        val uri = Uri.fromFile(file)
        filesCache[name] = uri
        return uri
    }
}

/**
 * Inline, so callers' lambdas can make suspend calls, such as deserializeTimedEffect, and can
 * update captured vars like the track counter. getJSONObject throws JSONException for an element
 * that is not an object.
 */
private inline fun <T> JSONArray.map(transform: (JSONObject) -> T): List<T> {
    val result = mutableListOf<T>()
    for (index in 0 until length()) {
        result.add(transform(getJSONObject(index)))
    }
    return result
}

/**
 * Elements are read with getLong, which throws JSONException when an element cannot be read as a
 * long.
 */
private inline fun <T> JSONArray.mapLongs(transform: (Long) -> T): List<T> {
    val result = mutableListOf<T>()
    for (index in 0 until length()) {
        result.add(transform(getLong(index)))
    }
    return result
}
