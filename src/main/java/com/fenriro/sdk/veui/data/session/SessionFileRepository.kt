/*
 * Persists an editing session as one JSON object in a file, with each feature under its own
 * top-level key such as "editor", "volume", "musicOnVideo" or "cameraRecordings". Every write
 * reads the whole file, changes one or more keys in memory and rewrites the file from the start,
 * so keys a method doesn't touch survive. Writes go through invokeSynchronized and reads through
 * syncConvertToJsonObject, and both take the same single-permit semaphore, so within one instance
 * a read never overlaps a rewrite. Write failures are logged and swallowed, while read failures
 * other than malformed JSON reach the caller. Per-feature serializer objects turn values into JSON
 * and back, and this class decides which key each value lives under.
 */
package com.fenriro.sdk.veui.data.session

import android.os.Looper
import com.fenriro.sdk.core.domain.CoreSessionJsonSerializer
import com.fenriro.sdk.core.domain.SerializableCameraRecording
import com.fenriro.sdk.core.domain.SerializableCameraTrack
import com.fenriro.sdk.core.domain.asSerializableCameraTrack
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.convertToJsonObject
import com.fenriro.sdk.core.ext.getStringOrNull
import com.fenriro.sdk.core.ui.ext.tryToWriteBytes
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.veui.captions.CaptionsLanguage
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.io.RandomAccessFile
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.concurrent.Semaphore

/**
 * Reads and writes the session in its JSON file format.
 * Doesn't care about thread on which it was invoked.
 */
class SessionFileRepository {

    /**
     * Single permit shared by every read and write path of this instance. It is not reentrant, so
     * code that runs while it is held, such as the builders passed to serializeSessionV2 and
     * serializeMusicEffects, must not call another method of this instance, or the thread blocks
     * on itself. Two instances working on the same file do not exclude each other.
     */
    private val jsonFileSemaphore: Semaphore = Semaphore(1)

    /**
     * Writes the playlist under "editor" and all editor effects in one locked rewrite. The builder
     * runs after the permit is taken, so its data is built and stored without another writer in
     * between. Keys not written here, such as "aspect" or "cameraRecordings", keep their stored
     * values, and the built session's aspectSettings is not written by this method.
     */
    @Suppress("NAME_SHADOWING")
    internal fun serializeSessionV2(dest: File, dataBuilder: () -> EditorSessionV2) {
        logDebug("serializeSessionV2")
        dest.invokeSynchronized { json ->
            dataBuilder()
                .apply {
                    json.putValue("editor", playlist.asJson())
                    json.putEditorEffects(editorEffectsParams)
                }
                .also { dest.writeIntoFile(json) }
        }
    }

    /**
     * Writes the same effect keys as serializeSessionV2 but leaves "editor" alone. The builder
     * also runs while the permit is held.
     */
    @Suppress("NAME_SHADOWING")
    fun serializeEditorEffects(dest: File, dataBuilder: () -> SerializableEditorEffects) {
        logDebug("serializeEditorEffects")
        dest.invokeSynchronized { rootJsonObject ->
            dataBuilder().let { data ->
                rootJsonObject.putEditorEffects(data)
                dest.writeIntoFile(rootJsonObject)
            }
        }
    }

    /**
     * Replaces each effect key wholesale, so an empty list becomes an empty JSON array rather than
     * removing the key. The objects list is split by runtime type: [Text, Sticker, Text] yields
     * two entries in "textOnVideo", one in "gifOnVideo" and an empty "pixelateOnVideo".
     */
    private fun JSONObject.putEditorEffects(data: SerializableEditorEffects) {
        with(data) {
            // A null color skips the put, so a color stored earlier stays in the file. Every other
            // key here is always overwritten.
            colorV1?.let {
                putValue("colorOnVideo", it.asJson())
            }
            putValue("volume", VideoVolumeSessionJsonSerializer.asJson(videoVolume))
            putValue("additionalVolume", AdditionalSourceVolumeSessionJsonSerializer.asJson(additionalSourceVolume))

            with(ObjectEffectSessionJsonSerializer.Music) {
                putTypedEffect<SerializableMusicEffect>(musics, "musicOnVideo") { asJson(it) }
            }

            with(ObjectEffectSessionJsonSerializer.Text) {
                putTypedEffect<SerializableObjectEffect.Text>(objects, "textOnVideo") { asJson(it) }
            }

            with(ObjectEffectSessionJsonSerializer.Sticker) {
                putTypedEffect<SerializableObjectEffect.Sticker>(objects, "gifOnVideo") { asJson(it) }
            }

            with(ObjectEffectSessionJsonSerializer.Blur) {
                putTypedEffect<SerializableObjectEffect.Blur>(objects, "pixelateOnVideo") { asJson(it) }
            }

            with(ObjectEffectSessionJsonSerializer.TimedEffect) {
                putTypedEffect<SerializableTimedEffect>(effects, "timedEffectsOnVideo") { asJson(it) }
            }
        }
    }

    /**
     * Inserts [serializableAiClipping] into json.
     *
     * @param dest file to serialize to.
     *
     * @param serializableAiClipping - value that will be inserted into json.
     */
    fun serializeAiClippingThemes(dest: File, serializableAiClipping: SerializableAiClippingThemes) {
        logDebug("serializeAiClippingThemes")
        dest.invokeSynchronized { rootJsonObject ->
            rootJsonObject.putValue(key = "autocutThemes", ObjectEffectSessionJsonSerializer.AutoCutThemes.asJson(serializableAiClipping))
            // The themes carry at most one music effect, which replaces the whole "musicOnVideo"
            // array. With none, the key is dropped so earlier music is not kept next to the new
            // themes.
            val musicEffect: List<SerializableMusicEffect> = serializableAiClipping.musicEffect?.let { listOf(it) } ?: emptyList()

            with(ObjectEffectSessionJsonSerializer.Music) {
                if (musicEffect.isEmpty()) {
                    rootJsonObject.remove("musicOnVideo")
                } else {
                    rootJsonObject.putTypedEffect<SerializableMusicEffect>(musicEffect, "musicOnVideo") { asJson(it) }
                }
            }
            dest.writeIntoFile(rootJsonObject)
        }
    }

    /**
     * Returns [SerializableAiClippingThemes], previously stored in [source] file.
     *
     * @param source file to deserialize from.
     *
     * @return SerializableAiClippingThemes or null.
     *
     * @throws Exception
     */
    fun deserializeAutoCutThemes(source: File): SerializableAiClippingThemes? {
        logDebug("deserializeAutoCutThemes")
        val rootJson = source.syncConvertToJsonObject()

        // Both values come from the same single locked read of the file. The result is null when
        // "autocutThemes" is absent, even if "musicOnVideo" exists.
        val autocutThemes = rootJson.optJSONObject("autocutThemes")
        val musicObjectsJsonArray = rootJson.optJSONArray("musicOnVideo")

        @Suppress("NAME_SHADOWING")
        return autocutThemes?.let {
            ObjectEffectSessionJsonSerializer.AutoCutThemes.asSerializable(
                it,
                musicObjectsJsonArray
            )
        }
    }

    /**
     * Falls back to defaultLanguage when the file is missing, empty or not valid JSON, or when it
     * lacks "captionsMetadata".
     */
    fun deserializeCaptionsLanguage(source: File, defaultLanguage: CaptionsLanguage): CaptionsLanguage {
        logDebug("deserializeCaptionsLanguage")
        return source
            .syncConvertToJsonObject()
            .optJSONObject("captionsMetadata")
            ?.let {
                CaptionsSessionJsonSerializer.extract(it)
            }
            ?: defaultLanguage
    }

    /**
     * Returns null when "editor" yields no playlist. Effects fall back to the defaults of
     * extractEditorEffects, and a missing "aspect" gives a null aspectSettings. Exceptions thrown
     * by the individual serializers are not caught here and reach the caller.
     */
    fun deserializeEditorSessionV2(source: File): EditorSessionV2? {
        SdkLogger.debug(TAG, "deserializeEditorSessionV2")
        val rootJson = source.syncConvertToJsonObject()
        val playlist = rootJson.optJSONObject("editor")?.let { asSerializableVideoPlaylist(it) }
            ?: run {
                SdkLogger.warning(TAG, "Unknown video playlist for editor v2")
                // This non-local return leaves the whole function from inside run, so nothing
                // below executes without a playlist.
                return null
            }

        val editorEffects = rootJson.extractEditorEffects()

        val aspect = rootJson
            .optJSONObject("aspect")
            ?.let {
                AspectSessionJsonSerializer.extract(it)
            }

        return EditorSessionV2(
            playlist = playlist,
            editorEffectsParams = editorEffects,
            aspectSettings = aspect
        )
    }

    /**
     * Reads the same effect keys as deserializeEditorSessionV2 but works without an "editor" key.
     */
    fun deserializeEditorEffects(source: File): SerializableEditorEffects {
        logDebug("deserializeEditorEffects")
        val rootJson = source.syncConvertToJsonObject()
        return rootJson.extractEditorEffects()
    }

    /**
     * Shared path for single-key writes. put replaces the key, and a null value removes it under
     * org.json put semantics, so a key is cleared by passing null.
     */
    @Suppress("NAME_SHADOWING")
    private fun syncSerialize(dest: File, key: String, value: Any?) {
        logDebug("syncSerialize")
        dest.invokeSynchronized { rootJsonObject ->
            rootJsonObject.putValue(key, value)
            dest.writeIntoFile(rootJsonObject)
        }
    }

    /**
     * AspectSessionJsonSerializer decides what a null aspect becomes. If it returns null,
     * syncSerialize removes "aspect" from the file.
     */
    fun serializeAspectSettings(dest: File, aspect: AspectSettings?) {
        logDebug("serializeAspectSettings")
        syncSerialize(dest, "aspect", AspectSessionJsonSerializer.asJson(aspect))
    }

    fun serializeVideoVolume(dest: File, videoVolume: Float) {
        logDebug("serializeVideoVolume")
        syncSerialize(dest, "volume", VideoVolumeSessionJsonSerializer.asJson(videoVolume))
    }

    /**
     * Unlike extractEditorEffects, which defaults to 1F, this returns null when "volume" is
     * absent, so callers can tell a stored volume from none.
     */
    fun deserializeVideoVolume(dest: File): Float? {
        logDebug("deserializeVideoVolume")
        return dest.syncConvertToJsonObject().optJSONObject("volume")?.let {
            VideoVolumeSessionJsonSerializer.extract(it)
        }
    }

    fun serializeAdditionalSourceVolume(dest: File, volume: Float) {
        logDebug("serializeAdditionalSourceVolume")
        syncSerialize(dest, "additionalVolume", AdditionalSourceVolumeSessionJsonSerializer.asJson(volume))
    }

    fun serializeCaptions(dest: File, captionsLanguage: CaptionsLanguage) {
        logDebug("serializeCaptions")
        syncSerialize(dest, "captionsMetadata", CaptionsSessionJsonSerializer.asJson(captionsLanguage))
    }

    fun serializeCameraMaxVideoDuration(dest: File, duration: Long) {
        logDebug("serializeCameraMaxVideoDuration")
        syncSerialize(
            dest, "maxCameraVideoDuration",
            MaxCameraVideoDurationSessionJsonSerializer.asJson(duration)
        )
    }

    /**
     * Each recording is a separate locked read-modify-write, so N recordings rewrite the file N
     * times and other writers may run between them. This method must not hold the permit itself,
     * because serializeCameraRecording takes it for each recording.
     */
    fun serializeCameraRecordings(dest: File, recordings: List<SerializableCameraRecording>) {
        logDebug("serializeCameraRecordings")
        recordings.forEach { serializeCameraRecording(dest, it) }
    }

    /**
     * Inserts all data about [cameraRecording] into V2 camera json.
     *
     * @param dest file to serialize to.
     *
     * @param cameraRecording value that will be inserted into json.
     */
    @Suppress("NAME_SHADOWING")
    fun serializeCameraRecording(dest: File, cameraRecording: SerializableCameraRecording) {
        logDebug("serializeCameraRecording")
        dest.invokeSynchronized { rootJsonObject ->
            val cameraRecordingJson = with(CoreSessionJsonSerializer.CameraRecordings) {
                // An existing "cameraRecordings" array is handed to the core serializer to add the
                // recording. Without one, a fresh array is built, so the first recording creates
                // the key.
                rootJsonObject
                    .optJSONArray("cameraRecordings")
                    ?.let { addCameraRecordingToJsonArray(it, cameraRecording) }
                    ?: createCameraRecordingsJsonArray(cameraRecording)
            }

            rootJsonObject.putValue("cameraRecordings", cameraRecordingJson)
            dest.writeIntoFile(rootJsonObject)
        }
    }

    /**
     * Removes all data about [uri] from V2 camera json.
     *
     * @param dest file to serialize to.
     *
     * @param uri value that will be removed from json.
     */
    fun removeCameraRecording(dest: File, uri: String) {
        logDebug("removeCameraRecording")
        // When there is no "cameraRecordings" array, nothing changes and the file is not
        // rewritten.
        dest.invokeSynchronized { rootJsonObject ->
            rootJsonObject.optJSONArray("cameraRecordings")?.let { array ->
                val cameraRecordingsJson = with(CoreSessionJsonSerializer.CameraRecordings) {
                    removeCameraRecordingFromJsonArray(array, uri)
                }
                rootJsonObject.putValue("cameraRecordings", cameraRecordingsJson)
                dest.writeIntoFile(rootJsonObject)
            }
        }
    }

    /**
     * Removes all data from V2 camera json.
     *
     * @param dest file to serialize to.
     */
    fun clearCameraRecordings(dest: File) {
        logDebug("clearCameraRecordings")
        dest.invokeSynchronized { rootJsonObject ->
            rootJsonObject.putValue(
                "cameraRecordings",
                null
            ) // putting null removes the key from json
            dest.writeIntoFile(rootJsonObject)
        }
    }

    /**
     * Clears the AI clipping themes and the stored aspect together. "musicOnVideo", which
     * serializeAiClippingThemes may have set, is left in place.
     */
    fun clearAiClipping(dest: File) {
        logDebug("clearAiClipping")
        dest.invokeSynchronized { rootJsonObject ->
            rootJsonObject.putValue("autocutThemes", null) // not the same as null Json object. It's deletion
            rootJsonObject.putValue("aspect", null) // not the same as null Json object. It's deletion
            dest.writeIntoFile(rootJsonObject)
        }
    }

    /**
     * Stored under "trimmer", apart from the "editor" playlist, so the two playlists are kept
     * independently. clearTrimmerSession removes only this key.
     */
    fun serializeTrimmerVideo(dest: File, trimmerParams: SerializableVideoPlaylist) {
        logDebug("serializeTrimmerVideo")
        syncSerialize(dest, "trimmer", TrimmerSessionJsonSerializer.asJson(trimmerParams))
    }

    fun serializeEditorVideo(dest: File, editorParams: SerializableVideoPlaylist) {
        logDebug("serializeEditorVideo")
        syncSerialize(dest, "editor", editorParams.asJson())
    }

    fun serializeCameraTrack(dest: File, trackData: SerializableCameraTrack?) {
        logDebug("serializeCameraTrack")
        dest.invokeSynchronized { rootJsonObject ->
            if (trackData == null) {
                if (rootJsonObject.has("cameraTrack")) {
                    rootJsonObject.remove("cameraTrack")
                    dest.writeIntoFile(rootJsonObject)
                }
            } else {
                rootJsonObject.putValue("cameraTrack", trackData.asJson())
                dest.writeIntoFile(rootJsonObject)
            }
        }
    }

    /**
     * Replaces "musicOnVideo" with exactly the given effects. An empty iterable stores an empty
     * array rather than removing the key.
     */
    fun serializeMusicEffects(dest: File, effects: Iterable<SerializableMusicEffect>) {
        logDebug("serializeMusicEffects")
        dest.invokeSynchronized { rootJsonObject ->
            ObjectEffectSessionJsonSerializer.Music.apply {
                rootJsonObject.putTypedEffect<SerializableMusicEffect>(effects, "musicOnVideo") { asJson(it) }
                dest.writeIntoFile(rootJsonObject)
            }
        }
    }

    @Suppress("NAME_SHADOWING")
    fun serializeMusicEffects(dest: File, effectsBuilder: () -> Iterable<SerializableMusicEffect>) {
        logDebug("serializeMusicEffects with Builder")
        dest.invokeSynchronized { rootJsonObject ->
            val effects = effectsBuilder()
            ObjectEffectSessionJsonSerializer.Music.apply {
                rootJsonObject.putTypedEffect<SerializableMusicEffect>(effects, "musicOnVideo") { asJson(it) }
                dest.writeIntoFile(rootJsonObject)
            }
        }
    }

    /**
     * Replaces the stored object with the same uuid as [effect] or adds [effect] when there is none.
     *
     * @param dest file to serialize to.
     *
     * @param effect object that will be inserted into json.
     */
    fun serializeObjectEffect(dest: File, effect: SerializableObjectEffect) {
        // Only the array for the effect's own type is rewritten, and the other two object keys
        // stay as stored.
        logDebug("serializeObjectEffect")
        dest.invokeSynchronized { sourceJsonObject ->
            when (effect) {
                is SerializableObjectEffect.Text -> {
                    with(ObjectEffectSessionJsonSerializer.Text) {
                        sourceJsonObject.updateObjectEffect(effect, "textOnVideo", ::asJson) { asSerializableList(it) }
                    }
                }

                is SerializableObjectEffect.Sticker -> {
                    with(ObjectEffectSessionJsonSerializer.Sticker) {
                        sourceJsonObject.updateObjectEffect(effect, "gifOnVideo", ::asJson) { asSerializableList(it) }
                    }
                }

                is SerializableObjectEffect.Blur -> {
                    with(ObjectEffectSessionJsonSerializer.Blur) {
                        sourceJsonObject.updateObjectEffect(effect, "pixelateOnVideo", ::asJson) { asSerializableList(it) }
                    }
                }
            }
            // The file is rewritten after whichever branch ran.
            dest.writeIntoFile(sourceJsonObject)
        }
    }

    /**
     * Replaces all three object arrays from one mixed list. A type absent from effects ends up as
     * an empty array, so this also clears stored objects of that type.
     */
    fun serializeObjectEffects(dest: File, effects: Iterable<SerializableObjectEffect>) {
        logDebug("serializeObjectEffects")
        dest.invokeSynchronized { rootJsonObject ->
            ObjectEffectSessionJsonSerializer.Text.apply {
                rootJsonObject.putTypedEffect<SerializableObjectEffect.Text>(effects, "textOnVideo") { asJson(it) }
            }

            ObjectEffectSessionJsonSerializer.Sticker.apply {
                rootJsonObject.putTypedEffect<SerializableObjectEffect.Sticker>(effects, "gifOnVideo") { asJson(it) }
            }

            ObjectEffectSessionJsonSerializer.Blur.apply {
                rootJsonObject.putTypedEffect<SerializableObjectEffect.Blur>(effects, "pixelateOnVideo") { asJson(it) }
            }

            dest.writeIntoFile(rootJsonObject)
        }
    }

    /**
     * Only "timedEffectsOnVideo" is replaced, and the object and music keys are untouched.
     */
    fun serializeTimedEffects(dest: File, effects: Iterable<SerializableTimedEffect>) {
        logDebug("serializeTimedEffects")
        dest.invokeSynchronized { rootJsonObject ->
            ObjectEffectSessionJsonSerializer.TimedEffect.apply {
                rootJsonObject.putTypedEffect<SerializableTimedEffect>(effects, "timedEffectsOnVideo") { asJson(it) }
            }
            dest.writeIntoFile(rootJsonObject)
        }
    }

    fun serializeEntryPoint(dest: File, entryPoint: String) {
        logDebug("serializeEntryPoint = $entryPoint")
        syncSerialize(dest, "entryPoint", EntryPointSessionJsonSerializer.asJson(entryPoint))
    }

    /**
     * Effects are collected from the stored camera recordings array, and having no array gives an
     * empty list.
     */
    fun deserializeCameraEffects(source: File): List<String> {
        logDebug("deserializeCameraEffects")
        val rootJson = source.syncConvertToJsonObject()
        return with(CoreSessionJsonSerializer.CameraRecordings) {
            rootJson
                .optJSONArray("cameraRecordings")
                ?.let { getCameraEffects(it) }
                ?: emptyList()
        }
    }

    fun deserializeCameraTrack(source: File): SerializableCameraTrack? {
        logDebug("deserializeCameraTrack")
        return source.syncConvertToJsonObject().optJSONObject("cameraTrack")?.asSerializableCameraTrack()
    }

    fun deserializeMusicEffects(source: File): List<SerializableMusicEffect> {
        logDebug("deserializeMusicEffects")

        // A missing "musicOnVideo" is treated as an empty array, so the serializer always gets an
        // input and the result is an empty list rather than null.
        return source
            .syncConvertToJsonObject()
            .optJSONArray("musicOnVideo")
            .let {
                it ?: JSONArray()
            }
            .let {
                ObjectEffectSessionJsonSerializer.Music.asSerializableList(it)
            }
    }

    /**
     * The result is grouped by type in a fixed order: text, sticker, music, timed, then blur. How
     * the effects were interleaved across types when stored is not reproduced.
     */
    fun deserializeTypedEffects(source: File): List<SerializableEffect> {
        logDebug("deserializeTypedEffects")
        val rootJson = source.syncConvertToJsonObject()

        val textObjects = rootJson
            .optJSONArray("textOnVideo")
            .let {
                it ?: JSONArray()
            }
            .let {
                ObjectEffectSessionJsonSerializer.Text.asSerializableList(it)
            }

        val stickerObjects = rootJson
            .optJSONArray("gifOnVideo")
            .let {
                it ?: JSONArray()
            }
            .let {
                ObjectEffectSessionJsonSerializer.Sticker.asSerializableList(it)
            }

        val musicObjects = rootJson
            .optJSONArray("musicOnVideo")
            .let {
                it ?: JSONArray()
            }
            .let {
                ObjectEffectSessionJsonSerializer.Music.asSerializableList(it)
            }

        val timedEffects = rootJson
            .optJSONArray("timedEffectsOnVideo")
            .let {
                it ?: JSONArray()
            }
            .let {
                ObjectEffectSessionJsonSerializer.TimedEffect.asSerializableList(it)
            }

        val blurObjects = rootJson
            .optJSONArray("pixelateOnVideo")
            .let {
                it ?: JSONArray()
            }
            .let {
                ObjectEffectSessionJsonSerializer.Blur.asSerializableList(it)
            }

        return textObjects + stickerObjects + musicObjects + timedEffects + blurObjects
    }

    /**
     * Returns null when no color was stored.
     */
    fun deserializeColorEffect(source: File): SerializableColorV1Effect? {
        logDebug("deserializeColorEffect")

        return source
            .syncConvertToJsonObject()
            .optJSONObject("colorOnVideo")
            ?.let { asSerializable(it) }
    }

    fun deserializeBlurEffects(source: File): List<SerializableObjectEffect.Blur> {
        logDebug("deserializeBlurEffects")

        return source
            .syncConvertToJsonObject()
            .optJSONArray("pixelateOnVideo")
            .let {
                it ?: JSONArray()
            }
            .let {
                ObjectEffectSessionJsonSerializer.Blur.asSerializableList(it)
            }
    }

    fun deserializeAspect(source: File): AspectSettings? {
        logDebug("deserializeAspect")
        return source.syncConvertToJsonObject().optJSONObject("aspect")?.let {
            AspectSessionJsonSerializer.extract(it)
        }
    }

    fun deserializeMaxCameraVideoDuration(source: File): Long? {
        logDebug("deserializeMaxCameraVideoDuration")
        return source.syncConvertToJsonObject().optJSONObject("maxCameraVideoDuration")?.let {
            MaxCameraVideoDurationSessionJsonSerializer.extract(it)
        }
    }

    /**
     * Reads only "trimmer". The playlist under "editor" is read by deserializeEditorSession.
     */
    fun deserializeTrimmerSession(dest: File): SerializableVideoPlaylist? {
        logDebug("deserializeTrimmerSession")
        val trimmerJsonObject = dest.syncConvertToJsonObject().optJSONObject("trimmer")
        return trimmerJsonObject?.let { TrimmerSessionJsonSerializer.asSerializable(it) }
    }

    /**
     * The whole root object is passed here, not the "cameraRecordings" array that
     * deserializeCameraEffects passes.
     */
    fun deserializeCameraRecordings(dest: File): List<SerializableCameraRecording> {
        logDebug("deserializeCameraRecordings")
        return with(CoreSessionJsonSerializer.CameraRecordings) {
            deserializeList(dest.syncConvertToJsonObject())
        }
    }

    /**
     * Unlike deserializeEditorSessionV2, this returns only the playlist, without effects or
     * aspect.
     */
    fun deserializeEditorSession(dest: File): SerializableVideoPlaylist? {
        logDebug("deserializeEditorSession")
        return dest.syncConvertToJsonObject().optJSONObject("editor")?.let { asSerializableVideoPlaylist(it) }
    }

    /**
     * Patches one field inside the stored "editor" object, which is read and then written back
     * whole. With no "editor" stored, editor is null, nothing is patched, and putting null leaves
     * the key absent.
     */
    fun serializeCaptionsLocation(dest: File, captionsLocation: String) {
        logDebug("serializeCaptionsLocation")
        val editor = dest.syncConvertToJsonObject().optJSONObject("editor")
        editor?.putValue("captionsLocation", captionsLocation)
        syncSerialize(dest, "editor", editor)
    }

    fun deserializeCaptionsLocation(dest: File): String? {
        logDebug("deserializeCaptionsLocation")
        return dest.syncConvertToJsonObject()
            .optJSONObject("editor")
            ?.getStringOrNull("captionsLocation")
    }

    /**
     * Afterwards extractEditorEffects falls back to 1F for both volumes, and
     * deserializeVideoVolume returns null.
     */
    fun clearVolumes(dest: File) {
        logDebug("clearVolumes")
        dest.invokeSynchronized { rootJSONObject ->
            rootJSONObject.remove("volume")
            rootJSONObject.remove("additionalVolume")
            dest.writeIntoFile(rootJSONObject)
        }
    }

    fun clearTrimmerSession(dest: File) {
        logDebug("clearTrimmerSession")
        dest.invokeSynchronized { rootJSONObject ->
            rootJSONObject.remove("trimmer")
            dest.writeIntoFile(rootJSONObject)
        }
    }

    /**
     * Reads back the value that serializeEntryPoint stored, and a missing key gives null.
     */
    fun deserializeEntryPoint(source: File): String? {
        logDebug("deserializeEntryPoint")
        return source.syncConvertToJsonObject().optJSONObject("entryPoint")?.let {
            EntryPointSessionJsonSerializer.extract(it)
        }
    }

    /**
     * Thin wrapper over put. The value may be a JSONObject, a JSONArray, a primitive or null, and
     * null deletes the key rather than storing JSON null.
     */
    private fun JSONObject.putValue(key: String, value: Any?) {
        put(key, value)
    }

    /**
     * Missing arrays are read as empty, so a file with no effects yields empty lists rather than
     * an error.
     */
    private fun JSONObject.extractEditorEffects(): SerializableEditorEffects {
        val colorEffect = optJSONObject("colorOnVideo")
        val videoVolume = optJSONObject("volume")
        val additionalVolume = optJSONObject("additionalVolume")

        val textObjects = optJSONArray("textOnVideo")
            .let {
                it ?: JSONArray()
            }
            .let {
                ObjectEffectSessionJsonSerializer.Text.asSerializableList(it)
            }

        val stickerObjects = optJSONArray("gifOnVideo")
            .let {
                it ?: JSONArray()
            }
            .let {
                ObjectEffectSessionJsonSerializer.Sticker.asSerializableList(it)
            }

        val blurObjects = optJSONArray("pixelateOnVideo")
            .let {
                it ?: JSONArray()
            }
            .let {
                ObjectEffectSessionJsonSerializer.Blur.asSerializableList(it)
            }

        val musicObjects = optJSONArray("musicOnVideo")
            .let {
                it ?: JSONArray()
            }
            .let {
                ObjectEffectSessionJsonSerializer.Music.asSerializableList(it)
            }

        val timedEffects = optJSONArray("timedEffectsOnVideo")
            .let {
                it ?: JSONArray()
            }
            .let {
                ObjectEffectSessionJsonSerializer.TimedEffect.asSerializableList(it)
            }

        val colorV1 = colorEffect?.let { asSerializable(it) }
        // Missing volume keys default to 1F. For example, an empty file gives videoVolume 1F,
        // additionalSourceVolume 1F and no color.
        val volume = videoVolume?.let { VideoVolumeSessionJsonSerializer.extract(it) } ?: 1F
        val additionalSourceVolume = additionalVolume?.let { extractAdditionalSourceVolume(it) } ?: 1F

        // objects lists text, then sticker, then blur, and putEditorEffects splits them back by
        // type when writing.
        return SerializableEditorEffects(
            colorV1 = colorV1,
            videoVolume = volume,
            additionalSourceVolume = additionalSourceVolume,
            musics = musicObjects,
            objects = textObjects + stickerObjects + blurObjects,
            effects = timedEffects
        )
    }

    /**
     * Keeps only effects whose runtime type is T, which is reified so the check really happens at
     * runtime. Each one is converted with jsonObjectCreator, and they are stored as one array
     * under key, replacing what was there.
     */
    private inline fun <reified T : SerializableEffect> JSONObject.putTypedEffect(
        effects: Iterable<SerializableEffect>,
        key: String,
        jsonObjectCreator: (T) -> JSONObject
    ) {
        val selectedEffects = effects
            .filterIsInstance<T>()
            .map {
                jsonObjectCreator(it)
            }
        val jsonArray = JSONArray(
            selectedEffects
        )
        putValue(key, jsonArray)
    }

    /**
     * Runs one read-modify-write of the session file under the single-permit semaphore, so
     * concurrent writers in this repository can't interleave. Any exception from reading, the
     * block or writing is logged and swallowed, so callers never see a failed write. The permit is
     * released only after it was acquired, so an interrupted wait leaves the count at one.
     */
    private fun File.invokeSynchronized(block: (JSONObject) -> Unit) {
        try {
            // An interrupt while waiting returns without running the block, so that write is
            // dropped and only logged.
            jsonFileSemaphore.acquire()
        } catch (e: InterruptedException) {
            SdkLogger.warning(TAG, "invokeSynchronized", e)
            return
        }
        try {
            // The block gets its data from convertToJsonObject rather than
            // syncConvertToJsonObject, because the permit is already held and taking it again
            // would block forever.
            block(this.convertToJsonObject())
        } catch (e: Exception) {
            SdkLogger.warning(TAG, "invokeSynchronized", e)
        } finally {
            jsonFileSemaphore.release()
        }
    }

    // Don't do it on the main thread. Never!
    private fun File.syncConvertToJsonObject(): JSONObject {
        // Acquired outside the try, so release runs only after a successful acquire. An
        // InterruptedException here propagates to the caller, unlike in invokeSynchronized.
        jsonFileSemaphore.acquire()
        return try {
            // A missing or zero-length file reads as an empty object, so every deserialize method
            // sees absent keys rather than an error.
            return if (exists() && length() > 0) {
                JSONObject(readText())
            } else {
                JSONObject()
            }
        } catch (e: JSONException) {
            // Malformed JSON is treated like an empty file. Other failures, such as an IOException
            // from readText, are not caught and reach the caller.
            SdkLogger.warning(TAG, "syncConvertToJsonObject", e)
            JSONObject()
        } finally {
            jsonFileSemaphore.release()
        }
    }

    private fun File.writeIntoFile(jsonObject: JSONObject) {
        try {
            // Opening with "rw" creates the file when it is absent. setLength(0) drops the old
            // contents first, otherwise a shorter JSON text would leave trailing bytes from the
            // previous one.
            RandomAccessFile(this, "rw").use {
                it.setLength(0)
                // Indented with two spaces and encoded as UTF-8.
                val songJsonByteArray = jsonObject.toString(2).toByteArray(StandardCharsets.UTF_8)
                it.tryToWriteBytes(songJsonByteArray)
            }
        } catch (ioe: IOException) {
            // Write errors are only logged, so callers cannot tell that a save failed.
            SdkLogger.error(TAG, "Can not serialize session", ioe)
        }
    }

    /**
     * Loads the stored array for key as typed objects, puts effect at the first index with the
     * same uuid or appends it, then serializes the whole list again. For example, stored uuids [a,
     * b] with an effect of uuid b give [a, b'] at the same positions, while an effect of uuid c
     * gives [a, b, c].
     */
    private inline fun <reified T : SerializableObjectEffect> JSONObject.updateObjectEffect(
        effect: SerializableObjectEffect,
        key: String,
        jsonObjectCreator: T.() -> JSONObject,
        listExtractor: (JSONArray) -> List<T>
    ) {
        val serializableObjects = optJSONArray(key)
            .let {
                it ?: JSONArray()
            }
            .let(listExtractor)
            .toMutableList()

        val existedObjectIndex = serializableObjects
            .indexOfFirst {
                it.uuid == effect.uuid
            }

        if (existedObjectIndex >= 0) {
            // The cast is checked at runtime because T is reified. serializeObjectEffect picks the
            // key and T from the effect's own type, so the cast matches.
            serializableObjects[existedObjectIndex] = effect as T
        } else {
            serializableObjects.add(effect as T)
        }

        val jsonArray = JSONArray(
            serializableObjects
                .map {
                    jsonObjectCreator(it)
                }
        )
        putValue(key, jsonArray)
    }

    /**
     * Logs whether the caller runs on the main looper's thread, since every public method here
     * waits on the permit and does file I/O.
     */
    private fun logDebug(message: String) {
        SdkLogger.debug(
            TAG,
            "$message. isMainThread = ${Thread.currentThread().id == Looper.getMainLooper().thread.id}"
        )
    }

    private companion object {
        private const val TAG = "SessionFileRepository"
    }
}
