package com.fenriro.sdk.ve.flow.session.serializer

/**
 * Format version of exported sessions, written under KEY_VERSION.
 */
private const val CURRENT_VERSION = 1
/**
 * Name of the metadata JSON file among the exported files.
 */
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
/**
 * The JSON key "order" holds the effect timestamp; changing this string breaks reading of existing
 * exports.
 */
private const val KEY_EDITOR_EFFECT_TIMESTAMP = "order"
private const val KEY_EDITOR_EFFECT_TIMELINE_INDEX = "timelineIndex"
private const val KEY_EDITOR_EFFECT_START_ON_TIMELINE_MS = "startOnTimelineMs"
private const val KEY_EDITOR_STICKER_EFFECTS = "stickerEffects"
private const val KEY_EDITOR_EFFECT_COORDINATES = "coordinates"
/**
 * Coordinate keys are serialized as "x1"/"y1"/"x2"/"y2"; the x2/y2 pair holds the width and height
 * values.
 */
private const val KEY_EDITOR_COORDINATES_X = "x1"
private const val KEY_EDITOR_COORDINATES_Y = "y1"
private const val KEY_EDITOR_COORDINATES_SCALE = "scale"
private const val KEY_EDITOR_COORDINATES_ROTATION = "rotation"
private const val KEY_EDITOR_COORDINATES_WIDTH_X = "x2"
private const val KEY_EDITOR_COORDINATES_HEIGHT_Y = "y2"
private const val KEY_EDITOR_EFFECT_UUID = "uuid"
/**
 * Music "type" and "volume" reuse strings used by other keys; they stay distinct only because they
 * sit in separate JSON objects.
 */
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
/**
 * A fixed numeric effect id reserved for the mask effect, not a JSON key.
 */
private const val EDITOR_MASK_EFFECT_ID = 100L
private const val KEY_EDITOR_COLOR_EFFECT = "color"
