/*
 * Converts video sources between three forms: an in-memory value that is parcelable, a key–value
 * map that is saved as JSON, and the editor's VideoRecordRange. The Parcelable path writes the
 * fields in a fixed order, and CREATOR reads them back in exactly that order. The JSON path writes
 * through create() and reads back through asSerializableVideoSource(). The reader fills in
 * defaults for fields that may be absent. The domain path converts to VideoRecordRange with
 * asVideoRecordRange() and back from a list of ranges with asSerializableList().
 */
package com.fenriro.sdk.veui.data.session

import android.net.Uri
import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.ui.Speed
import com.fenriro.sdk.ve.domain.VideoRecordRange
import java.util.UUID
import org.json.JSONObject

private const val FIELD_SOURCE_FROM_MS = "from"
private const val FIELD_SOURCES_TO_MS = "to"
private const val FIELD_DURATION_MS = "duration"
private const val FIELD_SOURCES_TYPE = "type"
private const val FIELD_SOURCE_URI = "uri"
private const val FIELD_PIP_APPLIED = "pipApplied"
private const val FIELD_ADDITIONAL_AUDIO_SOURCE_URI = "additional_audio_source_uri"
private const val FIELD_CONTAINS_AUDIO = "containsAudio"
private const val FIELD_UUID = "uuid"

data class SerializableVideoSource(
    val sourceUri: Uri,
    val fromPositionMs: Long,
    val toPositionMs: Long,
    val durationMs: Long,
    val rotation: Rotation,
    val fileMetaRotation: Rotation,
    val type: VideoSourceType,
    val pipApplied: Boolean,
    val additionalAudioSourceUri: Uri,
    val containsAudio: Boolean,
    val uuid: UUID,
) : Parcelable {
    /**
     * Builds the map that becomes one JSON object per source. Enums are stored by name, so
     * renaming a Rotation or VideoSourceType constant makes sessions saved before the rename
     * unreadable. The uuid goes in as a UUID object, while the reader parses it from its string
     * form.
     */
    fun create() = mapOf(
        FIELD_SOURCE_URI to sourceUri.toString(),
        FIELD_SOURCE_FROM_MS to fromPositionMs,
        FIELD_SOURCES_TO_MS to toPositionMs,
        FIELD_DURATION_MS to durationMs,
        KEY_VIDEO_SOURCE_ROTATION to rotation.name,
        KEY_VIDEO_SOURCE_FILE_META_ROTATION to fileMetaRotation.name,
        FIELD_SOURCES_TYPE to type.name,
        FIELD_PIP_APPLIED to pipApplied,
        FIELD_ADDITIONAL_AUDIO_SOURCE_URI to additionalAudioSourceUri.toString(),
        FIELD_CONTAINS_AUDIO to containsAudio,
        FIELD_UUID to uuid,
    )

    companion object CREATOR : Parcelable.Creator<SerializableVideoSource> {
        override fun createFromParcel(parcel: Parcel): SerializableVideoSource {
            // Reads must mirror writeToParcel field by field, because Parcel has no keys. Swapping
            // two readLong calls would silently exchange the from and to positions.
            return SerializableVideoSource(
                parcel.readParcelable(SerializableVideoSource::class.java.classLoader)!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                Rotation.valueOf(parcel.readString()!!),
                Rotation.valueOf(parcel.readString()!!),
                VideoSourceType.valueOf(parcel.readString()!!),
                parcel.readInt() != 0,
                parcel.readParcelable(SerializableVideoSource::class.java.classLoader)!!,
                parcel.readInt() != 0,
                parcel.readSerializable() as UUID,
            )
        }

        // Gives Parcelable arrays an array of nulls of the requested size, which Android then
        // fills.
        override fun newArray(size: Int): Array<SerializableVideoSource?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(sourceUri, flags)
        dest.writeLong(fromPositionMs)
        dest.writeLong(toPositionMs)
        dest.writeLong(durationMs)
        // Rotations and the type are written as enum names. The reader maps them back with
        // valueOf, which throws on a name it does not know.
        dest.writeString(rotation.name)
        dest.writeString(fileMetaRotation.name)
        dest.writeString(type.name)
        // Booleans travel as ints: 1 for true, 0 for false, and any nonzero value reads back as
        // true.
        dest.writeInt(if (pipApplied) 1 else 0)
        dest.writeParcelable(additionalAudioSourceUri, flags)
        dest.writeInt(if (containsAudio) 1 else 0)
        dest.writeSerializable(uuid)
    }

    /**
     * Speed is not stored in this class, so every range built here plays at Speed.X1. A range with
     * another speed loses it after a round trip through asSerializableList and back.
     */
    fun asVideoRecordRange(): VideoRecordRange {
        return VideoRecordRange(
            mediaId = ParcelUuid(uuid),
            durationMs = durationMs,
            speed = Speed.X1.value,
            sourceUri = sourceUri,
            playFromMs = fromPositionMs,
            playToMs = toPositionMs,
            rotation = rotation,
            fileMetaRotation = fileMetaRotation,
            type = type,
            pipApplied = pipApplied,
            additionalAudioSourceUri = additionalAudioSourceUri,
            containsAudio = containsAudio,
        )
    }
}

/**
 * Maps each range field to the matching constructor position. The mediaId is unwrapped from
 * ParcelUuid, so it survives the conversion.
 */
internal fun List<VideoRecordRange>.asSerializableList(): List<SerializableVideoSource> {
    return this.map {
        SerializableVideoSource(
            it.sourceUri,
            it.playFromMs,
            it.playToMs,
            it.durationMs,
            it.rotation,
            it.fileMetaRotation,
            it.type,
            it.pipApplied,
            it.additionalAudioSourceUri,
            it.containsAudio,
            it.mediaId.uuid
        )
    }
}

internal fun asSerializableVideoSource(jsonObject: JSONObject): SerializableVideoSource {
    // Backslash escape chars are removed before parsing the string to Uri
    val sourceUri = Uri.parse(jsonObject.getString(FIELD_SOURCE_URI).replace("\\", ""))
    // getLong and getString throw JSONException when their key is missing, so from, to, duration,
    // rotation and type are required fields.
    val fromMs = jsonObject.getLong(FIELD_SOURCE_FROM_MS)
    val toMs = jsonObject.getLong(FIELD_SOURCES_TO_MS)
    val durationMs = jsonObject.getLong(FIELD_DURATION_MS)
    val rotation = Rotation.valueOf(jsonObject.getString(KEY_VIDEO_SOURCE_ROTATION))
    // fileMetaRotation, pipApplied and containsAudio fall back to ROTATION_0, false and false.
    // This lets objects that lack these keys still load.
    val fileMetaRotation = Rotation.valueOf(jsonObject.optString(KEY_VIDEO_SOURCE_FILE_META_ROTATION, "ROTATION_0"))
    val itemType = VideoSourceType.valueOf(jsonObject.getString(FIELD_SOURCES_TYPE))
    val isPipApplied = jsonObject.optBoolean(FIELD_PIP_APPLIED, false)
    val additionalAudioSourceUri =
        Uri.parse(jsonObject.optString(FIELD_ADDITIONAL_AUDIO_SOURCE_URI).replace("\\", ""))
    val containsAudio = jsonObject.optBoolean(FIELD_CONTAINS_AUDIO)
    // A missing or malformed uuid produces a fresh random id. Such a source therefore gets a
    // different id each time it is loaded.
    val uuid = runCatching {
        UUID.fromString(jsonObject.optString(FIELD_UUID, ""))
    }.getOrNull() ?: UUID.randomUUID()
    return SerializableVideoSource(
        sourceUri = sourceUri,
        fromPositionMs = fromMs,
        toPositionMs = toMs,
        durationMs = durationMs,
        rotation = rotation,
        fileMetaRotation = fileMetaRotation,
        type = itemType,
        pipApplied = isPipApplied,
        additionalAudioSourceUri = additionalAudioSourceUri,
        containsAudio = containsAudio,
        uuid = uuid,
    )
}
