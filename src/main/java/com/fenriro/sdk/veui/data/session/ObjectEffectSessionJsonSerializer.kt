/*
 * Converts the object effects of an editing session (text, blur, sticker, music and timed effects,
 * plus auto-cut themes) to and from org.json objects. Each nested object pairs an asJson writer,
 * which builds a JSONObject from a map of field names, with an asSerializableList reader that
 * walks a JSONArray and builds each item inside runCatching, so one malformed element is skipped
 * and never aborts the rest. The top-level field names and the coordinates helpers are shared by
 * Text, Blur and Sticker. AutoCutThemes hands each theme to AutoCutTheme, which in turn hands its
 * effects to TimedEffect, and AutoCutThemes also reuses the Music reader for its music track.
 */
package com.fenriro.sdk.veui.data.session

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.core.ext.getBooleanOrNull
import com.fenriro.sdk.core.ext.getFloat
import com.fenriro.sdk.core.ext.getFloatOrNull
import com.fenriro.sdk.core.ext.getIntArray
import com.fenriro.sdk.core.ext.getJSONArrayOrNull
import com.fenriro.sdk.core.ext.getLongOrNull
import com.fenriro.sdk.core.ext.getStringOrNull
import com.fenriro.sdk.core.ui.TextStyleType
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * Holds the field names and coordinate helpers shared by the nested serializers; a nested object
 * that declares a constant with the same name shadows the shared one inside that object.
 */
internal object ObjectEffectSessionJsonSerializer {

    /**
     * These keys form the stored format, so renaming a value makes existing saved sessions lose
     * those fields when read back.
     */
    private const val FIELD_CREATION_TIMESTAMP_MS = "creation_timestamp"
    private const val FIELD_DURATION_MS = "duration"
    private const val FIELD_START_TIME_MS = "start_time"
    private const val FIELD_TIMELINE_INDEX = "timeline_index"

    private const val FIELD_COORDINATES_X = "x"
    private const val FIELD_COORDINATES_Y = "y"
    private const val FIELD_COORDINATES_WIDTH = "width"
    private const val FIELD_COORDINATES_HEIGHT = "height"
    private const val FIELD_COORDINATES_SCAlE = "scale"
    private const val FIELD_COORDINATES_ROTATION = "rotation"

    /**
     * Writes the six coordinate floats as one nested object; the reader below expects every one of
     * these keys to be present.
     */
    private fun ObjectEffectCoordinatesParams.toJson() = JSONObject(
        mapOf(
            FIELD_COORDINATES_X to x,
            FIELD_COORDINATES_Y to y,
            FIELD_COORDINATES_WIDTH to width,
            FIELD_COORDINATES_HEIGHT to height,
            FIELD_COORDINATES_SCAlE to scale,
            FIELD_COORDINATES_ROTATION to rotation,
        )
    )

    /**
     * Each getFloat is required, so one missing coordinate throws, and the caller's runCatching
     * then discards the whole effect that owns these coordinates.
     */
    private fun JSONObject.toObjectEffectCoordinatesParams() = ObjectEffectCoordinatesParams(
        x = getFloat(FIELD_COORDINATES_X),
        y = getFloat(FIELD_COORDINATES_Y),
        width = getFloat(FIELD_COORDINATES_WIDTH),
        height = getFloat(FIELD_COORDINATES_HEIGHT),
        scale = getFloat(FIELD_COORDINATES_SCAlE),
        rotation = getFloat(FIELD_COORDINATES_ROTATION)
    )

    /**
     * Writes and reads text-on-video effects, including their nested appearance parameters.
     */
    object Text {

        // Public key for the array of text effects; nothing inside this object reads it.
        const val KEY: String = "textOnVideo"

        private const val FIELD_UUID = "uuid"
        private const val FIELD_BITMAP_URI = "bitmap_uri"
        private const val FIELD_APPEARANCE_PARAMS = "appearance_params"
        private const val FIELD_COORDINATES_PARAMS = "coordinates_params"

        private const val FIELD_APPEARANCE_TEXT = "text"
        private const val FIELD_APPEARANCE_FOREGROUND_COLOR_RES = "foreground_color"
        private const val FIELD_APPEARANCE_BACKGROUND_COLOR_RES = "background_color"
        private const val FIELD_APPEARANCE_TYPEFACE_INDEX = "typeface_index"
        private const val FIELD_APPEARANCE_TEXT_FILL_BACKGROUND = "text_fill_background"
        private const val FIELD_APPEARANCE_TEXT_FONT_NAME = "text_font_name"
        private const val FIELD_APPEARANCE_ALIGNMENT_TYPE = "alignment_type"
        private const val FIELD_IS_CAPTION_EFFECT = "is_caption_effect"
        private const val FIELD_LINK = "link"
        private const val FIELD_TEXT_STYLE_ID = "text_style_id"
        private const val FIELD_TEXT_FONT_SIZE = "text_font_size"
        private const val FIELD_TEXT_SEGMENTS = "text_segments"

        // The uuid and bitmap Uri are stored as strings and parsed back with ParcelUuid.fromString
        // and Uri.parse; appearance and coordinates go in as nested objects.
        fun asJson(textEffect: SerializableObjectEffect.Text) = JSONObject(
            mapOf(
                FIELD_UUID to textEffect.uuid.toString(),
                FIELD_BITMAP_URI to textEffect.bitmapUri.toString(),
                FIELD_START_TIME_MS to textEffect.startOnTimelineMs,
                FIELD_DURATION_MS to textEffect.effectDurationMs,
                FIELD_TIMELINE_INDEX to textEffect.timelineIndex,
                FIELD_APPEARANCE_PARAMS to textEffect.appearanceParams.toJson(),
                FIELD_COORDINATES_PARAMS to textEffect.coordinatesParams.toJson(),
                FIELD_CREATION_TIMESTAMP_MS to textEffect.creationTimestampMs
            )
        )

        // Every top-level field is read with a throwing getter, so an element missing any of them
        // is skipped silently. For example, a three-element array whose second element lacks
        // "duration" yields a list of two effects, still in array order. An empty array gives an
        // empty list.
        fun asSerializableList(sourceJsonArray: JSONArray): MutableList<SerializableObjectEffect.Text> {
            val result = mutableListOf<SerializableObjectEffect.Text>()
            (0 until sourceJsonArray.length()).forEach { i ->
                runCatching {
                    // getJSONObject throws when the element is not an object, such as a string or
                    // JSON null; runCatching catches that and the element is dropped.
                    val item = sourceJsonArray.getJSONObject(i)
                    SerializableObjectEffect.Text(
                        uuid = ParcelUuid.fromString(item.getString(FIELD_UUID)),
                        bitmapUri = Uri.parse(item.getString(FIELD_BITMAP_URI)),
                        startOnTimelineMs = item.getLong(FIELD_START_TIME_MS),
                        effectDurationMs = item.getLong(FIELD_DURATION_MS),
                        timelineIndex = item.getInt(FIELD_TIMELINE_INDEX),
                        creationTimestampMs = item.getLong(FIELD_CREATION_TIMESTAMP_MS),
                        coordinatesParams = item.getJSONObject(FIELD_COORDINATES_PARAMS).toObjectEffectCoordinatesParams(),
                        appearanceParams = item.getJSONObject(FIELD_APPEARANCE_PARAMS).toTextOnVideoAppearanceParams()
                    )
                }.onSuccess { result.add(it) }
            }
            // Returns a new mutable list on every call, so the caller can change it freely.
            return result
        }

        // org.json leaves out map entries whose value is null, so a null link is simply absent
        // from the stored object; textSegments is written as a JSON array and read back through
        // getIntArray.
        private fun TextOnVideoAppearanceParams.toJson() = JSONObject(
            mapOf(
                FIELD_APPEARANCE_TEXT to text,
                FIELD_APPEARANCE_ALIGNMENT_TYPE to alignmentType,
                FIELD_APPEARANCE_TYPEFACE_INDEX to typefaceIndex,
                FIELD_APPEARANCE_TEXT_FILL_BACKGROUND to isTextFillBackground,
                FIELD_APPEARANCE_FOREGROUND_COLOR_RES to foregroundColorRes,
                FIELD_APPEARANCE_BACKGROUND_COLOR_RES to backgroundColorRes,
                FIELD_APPEARANCE_TEXT_FONT_NAME to textFontName,
                FIELD_IS_CAPTION_EFFECT to isCaptionEffect,
                FIELD_LINK to link,
                FIELD_TEXT_STYLE_ID to textStyleId,
                FIELD_TEXT_FONT_SIZE to textFontSize,
                FIELD_TEXT_SEGMENTS to JSONArray(textSegments)
            )
        )

        // The first six fields are required and throw if missing. The last six fall back to
        // defaults ("" font name, no caption, null link, TextStyleType.None.id, size 0f, no
        // segments), so an object written without those keys still loads.
        private fun JSONObject.toTextOnVideoAppearanceParams() = TextOnVideoAppearanceParams(
            text = getString(FIELD_APPEARANCE_TEXT),
            alignmentType = getInt(FIELD_APPEARANCE_ALIGNMENT_TYPE),
            foregroundColorRes = getInt(FIELD_APPEARANCE_FOREGROUND_COLOR_RES),
            backgroundColorRes = getInt(FIELD_APPEARANCE_BACKGROUND_COLOR_RES),
            typefaceIndex = getInt(FIELD_APPEARANCE_TYPEFACE_INDEX),
            isTextFillBackground = getBoolean(FIELD_APPEARANCE_TEXT_FILL_BACKGROUND),
            textFontName = getStringOrNull(FIELD_APPEARANCE_TEXT_FONT_NAME) ?: "",
            isCaptionEffect = getBooleanOrNull(FIELD_IS_CAPTION_EFFECT) ?: false,
            link = getStringOrNull(FIELD_LINK),
            textStyleId = getLongOrNull(FIELD_TEXT_STYLE_ID) ?: TextStyleType.None.id,
            textFontSize = getFloatOrNull(FIELD_TEXT_FONT_SIZE) ?: 0f,
            textSegments = (getJSONArrayOrNull(FIELD_TEXT_SEGMENTS) ?: JSONArray()).getIntArray()
        )
    }

    /**
     * Writes and reads the pixelate effects kept under the Blur name; each one needs all of its
     * fields.
     */
    object Blur {

        /**
         * Public key for the array of these effects; nothing inside this object reads it.
         */
        const val KEY: String = "pixelateOnVideo"

        private const val FIELD_UUID = "uuid"
        private const val FIELD_BITMAP_URI = "bitmap_uri"
        private const val FIELD_COORDINATES_PARAMS = "coordinates_params"

        private const val FIELD_TITLE = "title"
        private const val FIELD_TITLE_INDEX = "title_index"
        private const val FIELD_TYPE = "type"

        /**
         * Holds the pixel square size, stored as an int.
         */
        private const val FIELD_SQUARE_SIZE = "square_size"

        /**
         * Stores both title and titleIndex next to the type string and the bitmap Uri, alongside
         * the shared timing and coordinate fields.
         */
        fun asJson(effect: SerializableObjectEffect.Blur) = JSONObject(
            mapOf(
                FIELD_UUID to effect.uuid.toString(),
                FIELD_START_TIME_MS to effect.startOnTimelineMs,
                FIELD_DURATION_MS to effect.effectDurationMs,
                FIELD_TIMELINE_INDEX to effect.timelineIndex,
                FIELD_COORDINATES_PARAMS to effect.coordinatesParams.toJson(),
                FIELD_CREATION_TIMESTAMP_MS to effect.creationTimestampMs,
                FIELD_TITLE to effect.title,
                FIELD_TITLE_INDEX to effect.titleIndex,
                FIELD_TYPE to effect.type,
                FIELD_BITMAP_URI to effect.bitmapUri.toString(),
                FIELD_SQUARE_SIZE to effect.squareSize
            )
        )

        /**
         * Every field is read with a throwing getter, so an element that lacks any one of them,
         * including square_size, is left out of the result.
         */
        fun asSerializableList(sourceJsonArray: JSONArray): MutableList<SerializableObjectEffect.Blur> {
            val result = mutableListOf<SerializableObjectEffect.Blur>()
            (0 until sourceJsonArray.length()).forEach { i ->
                runCatching {
                    val item = sourceJsonArray.getJSONObject(i)
                    SerializableObjectEffect.Blur(
                        uuid = ParcelUuid.fromString(item.getString(FIELD_UUID)),
                        squareSize = item.getInt(FIELD_SQUARE_SIZE),
                        startOnTimelineMs = item.getLong(FIELD_START_TIME_MS),
                        effectDurationMs = item.getLong(FIELD_DURATION_MS),
                        timelineIndex = item.getInt(FIELD_TIMELINE_INDEX),
                        creationTimestampMs = item.getLong(FIELD_CREATION_TIMESTAMP_MS),
                        coordinatesParams = item.getJSONObject(FIELD_COORDINATES_PARAMS).toObjectEffectCoordinatesParams(),
                        title = item.getString(FIELD_TITLE),
                        titleIndex = item.getInt(FIELD_TITLE_INDEX),
                        type = item.getString(FIELD_TYPE),
                        bitmapUri = Uri.parse(item.getString(FIELD_BITMAP_URI))
                    )
                }.onSuccess { result.add(it) }
            }
            return result
        }
    }

    /**
     * Writes and reads sticker effects that carry a content Uri and an optional high-resolution
     * URL.
     */
    object Sticker {

        /**
         * Public key for the array of sticker effects; nothing inside this object reads it.
         */
        const val KEY: String = "gifOnVideo"

        private const val FIELD_UUID = "uuid"
        private const val FIELD_IS_HI_RES = "is_hi_res"
        private const val FIELD_HI_RES_URL = "hi_res_url"
        private const val FIELD_URI = "uri"
        private const val FIELD_TITLE = "title"
        private const val FIELD_COORDINATES_PARAMS = "coordinates_params"

        /**
         * The Uri is stored as a string; isHiRes and hiResUrl are written as given.
         */
        fun asJson(effect: SerializableObjectEffect.Sticker) = JSONObject(
            mapOf(
                FIELD_UUID to effect.uuid.toString(),
                FIELD_URI to effect.uri.toString(),
                FIELD_START_TIME_MS to effect.startOnTimelineMs,
                FIELD_DURATION_MS to effect.effectDurationMs,
                FIELD_TIMELINE_INDEX to effect.timelineIndex,
                FIELD_TITLE to effect.title,
                FIELD_COORDINATES_PARAMS to effect.coordinatesParams.toJson(),
                FIELD_CREATION_TIMESTAMP_MS to effect.creationTimestampMs,
                FIELD_IS_HI_RES to effect.isHiRes,
                FIELD_HI_RES_URL to effect.hiResUrl
            )
        )

        /**
         * All fields are required here, including is_hi_res and hi_res_url, so an element missing
         * either one is skipped.
         */
        fun asSerializableList(sourceJsonArray: JSONArray): MutableList<SerializableObjectEffect.Sticker> {
            val result = mutableListOf<SerializableObjectEffect.Sticker>()
            (0 until sourceJsonArray.length()).forEach { i ->
                runCatching {
                    val item = sourceJsonArray.getJSONObject(i)
                    SerializableObjectEffect.Sticker(
                        uuid = ParcelUuid.fromString(item.getString(FIELD_UUID)),
                        uri = Uri.parse(item.getString(FIELD_URI)),
                        startOnTimelineMs = item.getLong(FIELD_START_TIME_MS),
                        effectDurationMs = item.getLong(FIELD_DURATION_MS),
                        timelineIndex = item.getInt(FIELD_TIMELINE_INDEX),
                        creationTimestampMs = item.getLong(FIELD_CREATION_TIMESTAMP_MS),
                        coordinatesParams = item.getJSONObject(FIELD_COORDINATES_PARAMS).toObjectEffectCoordinatesParams(),
                        title = item.getString(FIELD_TITLE),
                        isHiRes = item.getBoolean(FIELD_IS_HI_RES),
                        hiResUrl = item.getString(FIELD_HI_RES_URL)
                    )
                }.onSuccess { result.add(it) }
            }
            return result
        }
    }

    /**
     * Writes and reads music effects, including source trimming, playback Uris, volume and fades.
     */
    object Music {

        const val KEY: String = "musicOnVideo"

        private const val FIELD_UUID = "uuid"
        private const val FIELD_SOURCE_ARTIST = "source_artist"
        private const val FIELD_SOURCE_TITLE = "source_title"
        private const val FIELD_SOURCE_DURATION_MS = "source_duration"
        private const val FIELD_START_ON_SOURCE_MS = "start_on_source"
        private const val FIELD_SOURCE_URI = "source_uri"
        private const val FIELD_EQUALIZER_EFFECT_NAME = "equalizer_effect"
        private const val FIELD_TYPE = "type"
        private const val FIELD_NORMAL_SPEED_DURATION_MS = "normal_speed_duration"
        /**
         * playUri is stored under the key "transformed_uri", so the constant name and the stored
         * key differ on purpose and the key must stay as it is.
         */
        private const val FIELD_PLAY_URI = "transformed_uri"
        private const val FIELD_INITIAL_URI = "initial_uri"
        private const val FIELD_VOLUME = "volume"
        private const val FIELD_FADE_IN_DURATION = "fade_in_duration"
        private const val FIELD_FADE_OUT_DURATION = "fade_out_duration"
        private const val FIELD_SOURCE_TRACK_URL = "source_track_url"
        private const val FIELD_COVER_URL = "cover_url"
        private const val FIELD_SUBTITLE = "subtitle"

        /**
         * The FadeEffect is flattened into two top-level duration fields, and the type goes in as
         * the enum constant's name so that valueOf can restore it.
         */
        fun asJson(effect: SerializableMusicEffect) = JSONObject(
            mapOf(
                FIELD_UUID to effect.uuid.toString(),
                FIELD_SOURCE_URI to effect.sourceUri.toString(),
                FIELD_SOURCE_TITLE to effect.sourceTitle,
                FIELD_SOURCE_ARTIST to effect.sourceArtist,
                FIELD_TIMELINE_INDEX to effect.timelineIndex,
                FIELD_SOURCE_DURATION_MS to effect.sourceDurationMs,
                FIELD_START_ON_SOURCE_MS to effect.startOnSourceMs,
                FIELD_DURATION_MS to effect.effectDurationMs,
                FIELD_START_TIME_MS to effect.startOnTimelineMs,
                FIELD_VOLUME to effect.volume,
                FIELD_PLAY_URI to effect.playUri.toString(),
                FIELD_EQUALIZER_EFFECT_NAME to effect.equalizerEffectFilter,
                FIELD_TYPE to effect.type.name,
                FIELD_NORMAL_SPEED_DURATION_MS to effect.normalSpeedEffectDurationMs,
                FIELD_INITIAL_URI to effect.initialUri.toString(),
                FIELD_FADE_IN_DURATION to effect.fadeEffect.fadeInDurationMs,
                FIELD_FADE_OUT_DURATION to effect.fadeEffect.fadeOutDurationMs,
                FIELD_COVER_URL to effect.coverUrl,
                FIELD_SOURCE_TRACK_URL to effect.sourceTrackUrl,
                FIELD_SUBTITLE to effect.subtitle,
            )
        )

        /**
         * Required fields throw when missing and drop the element. Artist and equalizer filter may
         * be absent and come back as null, while cover URL, track URL and subtitle use optString,
         * which gives "" for a missing key. The stored type must match a MusicEffectType constant
         * name, or valueOf throws and the effect is skipped.
         */
        fun asSerializableList(sourceJsonArray: JSONArray): MutableList<SerializableMusicEffect> {
            val result = mutableListOf<SerializableMusicEffect>()
            (0 until sourceJsonArray.length()).forEach { i ->
                runCatching {
                    val item = sourceJsonArray.getJSONObject(i)
                    // The two flattened fade durations are put back into one FadeEffect; both are
                    // required.
                    val fadeEffect = FadeEffect(
                        fadeInDurationMs = item.getLong(FIELD_FADE_IN_DURATION),
                        fadeOutDurationMs = item.getLong(FIELD_FADE_OUT_DURATION)
                    )
                    // All three Uris are parsed from their stored strings; an unparseable uuid
                    // string makes ParcelUuid.fromString throw, which drops the effect.
                    SerializableMusicEffect(
                        uuid = ParcelUuid.fromString(item.getString(FIELD_UUID)),
                        sourceUri = Uri.parse(item.getString(FIELD_SOURCE_URI)),
                        sourceTitle = item.getString(FIELD_SOURCE_TITLE),
                        sourceArtist = item.getStringOrNull(FIELD_SOURCE_ARTIST),
                        timelineIndex = item.getInt(FIELD_TIMELINE_INDEX),
                        normalSpeedEffectDurationMs = item.getLong(FIELD_NORMAL_SPEED_DURATION_MS),
                        initialUri = Uri.parse(item.getString(FIELD_INITIAL_URI)),
                        fadeEffect = fadeEffect,
                        sourceDurationMs = item.getLong(FIELD_SOURCE_DURATION_MS),
                        startOnSourceMs = item.getLong(FIELD_START_ON_SOURCE_MS),
                        effectDurationMs = item.getLong(FIELD_DURATION_MS),
                        startOnTimelineMs = item.getLong(FIELD_START_TIME_MS),
                        volume = item.getFloat(FIELD_VOLUME),
                        playUri = Uri.parse(item.getString(FIELD_PLAY_URI)),
                        equalizerEffectFilter = item.getStringOrNull(FIELD_EQUALIZER_EFFECT_NAME),
                        type = MusicEffectType.valueOf(item.getString(FIELD_TYPE)),
                        coverUrl = item.optString(FIELD_COVER_URL),
                        sourceTrackUrl = item.optString(FIELD_SOURCE_TRACK_URL),
                        subtitle = item.optString(FIELD_SUBTITLE),
                    )
                }.onSuccess { result.add(it) }
            }
            return result
        }
    }

    /**
     * Writes and reads timed effects, which also sit inside auto-cut themes through AutoCutTheme.
     */
    object TimedEffect {

        /**
         * Public key for the array of timed effects; nothing inside this object reads it.
         */
        const val KEY: String = "timedEffectsOnVideo"

        private const val FIELD_CLASS_NAME = "class_name"
        private const val FIELD_TYPE = "type"
        private const val FIELD_ADDITIONAL_INFO = "additional_info"
        /**
         * This shadows the shared "timeline_index" key, so timed effects store their index as
         * "timelineIndex" in both asJson and the reader.
         */
        private const val FIELD_TIMELINE_INDEX = "timelineIndex"
        private const val FIELD_NAME = "name"
        private const val FIELD_URI = "uri"
        private const val FIELD_UUID = "uuid"

        /**
         * The uuid is written from the ParcelUuid's inner UUID; name and uri are written as given.
         */
        fun asJson(effect: SerializableTimedEffect) = JSONObject(
            mapOf(
                FIELD_CLASS_NAME to effect.drawableClassName,
                FIELD_START_TIME_MS to effect.startOnTimelineMs,
                FIELD_DURATION_MS to effect.effectDurationMs,
                FIELD_TYPE to effect.type,
                FIELD_ADDITIONAL_INFO to effect.additionalInfo,
                FIELD_TIMELINE_INDEX to effect.timelineIndex,
                FIELD_NAME to effect.name,
                FIELD_URI to effect.uri,
                FIELD_UUID to effect.uuid.uuid.toString()
            )
        )

        /**
         * Name, uri and timelineIndex are optional, with defaults "", "" and 0. The uuid uses
         * optString, but a missing or malformed value still makes UUID.fromString throw, so that
         * effect is dropped. Start time, duration, type, additional info and class name are
         * required.
         */
        fun asSerializableList(sourceJsonArray: JSONArray): MutableList<SerializableTimedEffect> {
            val result = mutableListOf<SerializableTimedEffect>()
            (0 until sourceJsonArray.length()).forEach { i ->
                runCatching {
                    val item = sourceJsonArray.getJSONObject(i)
                    SerializableTimedEffect(
                        name = item.optString(FIELD_NAME, ""),
                        uri = item.optString(FIELD_URI, ""),
                        startOnTimelineMs = item.getLong(FIELD_START_TIME_MS),
                        effectDurationMs = item.getLong(FIELD_DURATION_MS),
                        type = item.getInt(FIELD_TYPE),
                        additionalInfo = item.getString(FIELD_ADDITIONAL_INFO),
                        timelineIndex = item.optInt(FIELD_TIMELINE_INDEX, 0),
                        drawableClassName = item.getString(FIELD_CLASS_NAME),
                        uuid = ParcelUuid(UUID.fromString(item.optString(FIELD_UUID)))
                    )
                }.onSuccess { result.add(it) }
            }
            return result
        }
    }

    /**
     * Writes and reads the set of auto-cut themes together with the index of the selected one.
     */
    object AutoCutThemes {

        /**
         * Public key for the themes object; nothing inside this object reads it.
         */
        const val KEY: String = "autocutThemes"

        private const val FIELD_SELECTED_INDEX = "selectedIndex"
        private const val FIELD_THEMES = "themes"

        /**
         * Writes only the selected index and the themes; the music effect is not written here, and
         * asSerializable takes it from a separate array.
         */
        fun asJson(autoCutTheme: SerializableAiClippingThemes) = JSONObject(
            mapOf(
                FIELD_SELECTED_INDEX to autoCutTheme.selectedThemeIndex,
                FIELD_THEMES to JSONArray(autoCutTheme.themes.map { AutoCutTheme.asJson(it) })
            )
        )

        /**
         * Builds the themes object from its JSON plus an optional music array passed in
         * separately.
         */
        fun asSerializable(aiClippingJson: JSONObject, musicEffectsJsonArray: JSONArray?): SerializableAiClippingThemes? {
            // optInt yields 0 when the key is missing or not numeric, so the first theme is
            // selected by default.
            val selectedIndex = aiClippingJson.optInt(FIELD_SELECTED_INDEX)
            // The only path that returns null: the themes key is missing or is not an array. An
            // empty themes array still yields a result with no themes.
            val themesJsonArray = aiClippingJson.optJSONArray(FIELD_THEMES) ?: return null
            val themes = AutoCutTheme.asSerializableList(themesJsonArray)
            // Parses the whole music array and keeps the first effect that parses. For example,
            // with two entries where the first lacks "volume", the second becomes musicEffect; a
            // null array or one with no valid entries gives null.
            val music = musicEffectsJsonArray?.let { Music.asSerializableList(it) }?.firstOrNull()
            return SerializableAiClippingThemes(
                selectedThemeIndex = selectedIndex,
                themes = themes,
                musicEffect = music
            )
        }
    }

    /**
     * Writes and reads one auto-cut theme: its track metadata, its video sources and its timed
     * effects.
     */
    object AutoCutTheme {

        private const val FIELD_TRACK_ID = "trackId"
        private const val FIELD_TRACK_NAME = "trackName"
        private const val FIELD_TRACK_ARTIST = "trackArtist"
        private const val FIELD_TRACK_URL = "trackUrl"
        private const val FIELD_TRACK_COVER_URL = "trackCoverUrl"
        private const val FIELD_TRACK_START = "trackStart"
        private const val FIELD_TRACK_END = "trackEnd"
        private const val FIELD_TRACK_DURATION = "trackDuration"
        private const val FIELD_SUBTITLE = "subtitle"
        private const val FIELD_SOURCES = "sources"
        private const val FIELD_EFFECTS = "effects"

        /**
         * Keys for each video source inside the "sources" array; the two rotation fields use the
         * literal keys "rotation" and "fileMetaRotation".
         */
        private const val FIELD_SOURCE_URI = "uri"
        private const val FIELD_SOURCE_FROM_MS = "from"
        private const val FIELD_SOURCES_TO_MS = "to"
        private const val FIELD_DURATION_MS = "duration"
        private const val FIELD_SOURCES_TYPE = "type"
        private const val FIELD_CONTAINS_AUDIO = "containsAudio"
        private const val FIELD_UUID = "uuid"

        /**
         * Sources are written through toJsonObject and effects through TimedEffect.asJson, each as
         * a JSON array.
         */
        fun asJson(autoCutTheme: SerializableAiClippingTheme) = JSONObject(
            mapOf(
                FIELD_TRACK_ID to autoCutTheme.trackId,
                FIELD_TRACK_NAME to autoCutTheme.trackName,
                FIELD_TRACK_ARTIST to autoCutTheme.trackArtist,
                FIELD_TRACK_URL to autoCutTheme.trackUrl,
                FIELD_TRACK_COVER_URL to autoCutTheme.trackCoverUrl,
                FIELD_TRACK_START to autoCutTheme.trackStart,
                FIELD_TRACK_END to autoCutTheme.trackEnd,
                FIELD_TRACK_DURATION to autoCutTheme.trackDuration,
                FIELD_SUBTITLE to autoCutTheme.subtitle,
                FIELD_SOURCES to JSONArray(autoCutTheme.videos.map { it.toJsonObject() }),
                FIELD_EFFECTS to JSONArray(autoCutTheme.effects.map { TimedEffect.asJson(it) })
            )
        )

        /**
         * Returns a plain Map rather than a JSONObject; the JSONArray built in asJson wraps each
         * map into a JSONObject. Both rotations are stored by enum name.
         */
        private fun SerializableVideoSource.toJsonObject() = mapOf(
            FIELD_SOURCE_URI to sourceUri.toString(),
            FIELD_SOURCE_FROM_MS to fromPositionMs,
            FIELD_SOURCES_TO_MS to toPositionMs,
            FIELD_DURATION_MS to durationMs,
            "rotation" to rotation.name,
            "fileMetaRotation" to fileMetaRotation.name,
            FIELD_SOURCES_TYPE to type.name,
            FIELD_CONTAINS_AUDIO to containsAudio,
        )

        /**
         * Bad sources are dropped through getOrNull plus mapNotNull. The uri, positions, duration,
         * rotation, type and containsAudio are required. fileMetaRotation falls back to
         * ROTATION_0, and a missing or malformed uuid gets a random UUID, so the source is kept
         * instead of dropped. additionalAudioSourceUri is always Uri.EMPTY here.
         */
        private fun extractVideoSourceParams(sourceJsonArray: JSONArray) = (0 until sourceJsonArray.length()).mapNotNull { i ->
            runCatching {
                sourceJsonArray.getJSONObject(i).let { item ->
                    SerializableVideoSource(
                        // Stored URIs may contain escaped slashes
                        sourceUri = Uri.parse(item.getString(FIELD_SOURCE_URI).replace("\\", "")),
                        fromPositionMs = item.getLong(FIELD_SOURCE_FROM_MS),
                        toPositionMs = item.getLong(FIELD_SOURCES_TO_MS),
                        durationMs = item.getLong(FIELD_DURATION_MS),
                        rotation = Rotation.valueOf(item.getString("rotation")),
                        fileMetaRotation = runCatching { Rotation.valueOf(item.optString("fileMetaRotation")) }
                            .getOrDefault(Rotation.ROTATION_0),
                        type = VideoSourceType.valueOf(item.getString(FIELD_SOURCES_TYPE)),
                        false,
                        additionalAudioSourceUri = Uri.EMPTY,
                        containsAudio = item.getBoolean(FIELD_CONTAINS_AUDIO),
                        uuid = runCatching { UUID.fromString(item.optString(FIELD_UUID, "")) }
                            .getOrDefault(UUID.randomUUID())
                    )
                }
            }.getOrNull()
        }

        /**
         * Every theme field is read with an opt getter ("" for strings, 0 for longs), and missing
         * effects or sources become empty lists. A theme is dropped mainly when its array element
         * is not an object, since the nested readers already catch their own failures.
         */
        fun asSerializableList(sourceJsonArray: JSONArray): List<SerializableAiClippingTheme> = (0 until sourceJsonArray.length()).mapNotNull { i ->
            runCatching {
                // Effects and sources reuse TimedEffect.asSerializableList and
                // extractVideoSourceParams, so bad entries inside a theme are dropped one by one
                // rather than dropping the whole theme.
                sourceJsonArray.getJSONObject(i).let { item ->
                    SerializableAiClippingTheme(
                        trackId = item.optString(FIELD_TRACK_ID),
                        trackName = item.optString(FIELD_TRACK_NAME),
                        trackArtist = item.optString(FIELD_TRACK_ARTIST),
                        trackUrl = item.optString(FIELD_TRACK_URL),
                        trackCoverUrl = item.optString(FIELD_TRACK_COVER_URL),
                        trackStart = item.optLong(FIELD_TRACK_START),
                        trackEnd = item.optLong(FIELD_TRACK_END),
                        trackDuration = item.optLong(FIELD_TRACK_DURATION),
                        subtitle = item.optString(FIELD_SUBTITLE),
                        effects = TimedEffect.asSerializableList(item.optJSONArray(FIELD_EFFECTS) ?: JSONArray()),
                        videos = extractVideoSourceParams(item.optJSONArray(FIELD_SOURCES) ?: JSONArray())
                    )
                }
            }.getOrNull()
        }
    }
}
