/*
 * Holds a music effect in a form that can be written to and rebuilt from an Android Parcel, and
 * converts between that form and other effect types. writeToParcel and CREATOR.createFromParcel
 * must handle the fields in exactly the same order. fromCameraTrack builds an instance from a
 * camera track. toEditorMusicEffect turns a saved list back into editor effects and looks up each
 * equalizer again from the available ones.
 */
package com.fenriro.sdk.veui.data.session

import android.net.Uri
import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable

import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.core.domain.SerializableCameraTrack
import com.fenriro.sdk.veui.domain.EditorEffects
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect

/**
 * Timeline snapshot of one music clip. Only equalizerEffectFilter and sourceArtist may be null;
 * the reader rejects null for every other field.
 */
data class SerializableMusicEffect(
    val uuid: ParcelUuid,
    val sourceUri: Uri,
    val playUri: Uri,
    val equalizerEffectFilter: String?,
    override val effectDurationMs: Long,
    val startOnSourceMs: Long,
    override val startOnTimelineMs: Long,
    val volume: Float,
    val timelineIndex: Int,
    val sourceTitle: String,
    val sourceDurationMs: Long,
    val type: MusicEffectType,
    val normalSpeedEffectDurationMs: Long,
    val initialUri: Uri,
    val sourceArtist: String? = null,
    val fadeEffect: FadeEffect,
    val coverUrl: String,
    val sourceTrackUrl: String,
    val subtitle: String,
) : SerializableEffect, Parcelable {

    /**
     * Each field is written in constructor order. Nullable strings go through writeString so that
     * null survives the round trip. Adding or moving a field here needs the same change in
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uuid, flags)
        parcel.writeParcelable(sourceUri, flags)
        parcel.writeParcelable(playUri, flags)
        parcel.writeString(equalizerEffectFilter)
        parcel.writeLong(effectDurationMs)
        parcel.writeLong(startOnSourceMs)
        parcel.writeLong(startOnTimelineMs)
        parcel.writeFloat(volume)
        parcel.writeInt(timelineIndex)
        parcel.writeString(sourceTitle)
        parcel.writeLong(sourceDurationMs)
        // The enum is stored by its name. MusicEffectType.valueOf reads it back and throws
        // IllegalArgumentException for a name with no matching constant.
        parcel.writeString(type.name)
        parcel.writeLong(normalSpeedEffectDurationMs)
        parcel.writeParcelable(initialUri, flags)
        parcel.writeString(sourceArtist)
        parcel.writeParcelable(fadeEffect, flags)
        parcel.writeString(coverUrl)
        parcel.writeString(sourceTrackUrl)
        parcel.writeString(subtitle)
    }

    /**
     * Returns 0, so the parcel is not marked as holding special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable requires a static CREATOR field; a companion object with this name provides it.
     */
    companion object CREATOR : Parcelable.Creator<SerializableMusicEffect> {
        override fun createFromParcel(parcel: Parcel): SerializableMusicEffect {
            // Reads follow the write order. Each !! throws NullPointerException if a non-null
            // field comes back null.
            return SerializableMusicEffect(
                parcel.readParcelable(SerializableMusicEffect::class.java.classLoader)!!,
                parcel.readParcelable(SerializableMusicEffect::class.java.classLoader)!!,
                parcel.readParcelable(SerializableMusicEffect::class.java.classLoader)!!,
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readLong(),
                MusicEffectType.valueOf(parcel.readString()!!),
                parcel.readLong(),
                parcel.readParcelable(SerializableMusicEffect::class.java.classLoader)!!,
                parcel.readString(),
                parcel.readParcelable(SerializableMusicEffect::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        /**
         * Creates empty slots that the framework fills when it reads arrays of this type.
         */
        override fun newArray(size: Int): Array<SerializableMusicEffect?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * Builds a TRACK effect that starts at timeline 0, with full volume, index 0, no equalizer and no
 * fade. The local URI is used for the source, play, initial, cover and track fields. The effect
 * lasts videoDurationMs from track.fromMs. For example, video 10000, fromMs 30000 and total 180000
 * play source 30000–40000, and the source duration is 180000.
 */
fun fromCameraTrack(
    videoDurationMs: Long,
    track: SerializableCameraTrack,
    totalDurationMs: Long
): SerializableMusicEffect =
    SerializableMusicEffect(
        ParcelUuid(track.id),
        track.localUri,
        track.localUri,
        null,
        videoDurationMs,
        track.fromMs,
        0L,
        1.0f,
        0,
        track.title,
        totalDurationMs,
        MusicEffectType.TRACK,
        totalDurationMs,
        track.localUri,
        track.artist,
        fadeEffect = FadeEffect.EMPTY,
        track.localUri.toString(),
        track.localUri.toString(),
        ""
    )

/**
 * Restores editor effects from saved ones; the equalizer is matched by its filter graph string.
 */
internal fun List<SerializableMusicEffect>.toEditorMusicEffect(editorEffects: EditorEffects): List<EditorMusicEffect> {
    // Keeps the order and size of the list. waveData is not saved, so every restored effect starts
    // without it.
    return map { serializable ->
        EditorMusicEffect(
            uuid = serializable.uuid,
            sourceUri = serializable.sourceUri,
            effectDurationMs = serializable.effectDurationMs,
            startOnSourceMs = serializable.startOnSourceMs,
            startOnTimelineMs = serializable.startOnTimelineMs,
            volume = serializable.volume,
            timelineIndex = serializable.timelineIndex,
            playUri = serializable.playUri,
            normalSpeedEffectDurationMs = serializable.normalSpeedEffectDurationMs,
            equalizerEffect = editorEffects.equalizer.find { eq ->
                val provider = eq.provide()
                // The first equalizer whose filter graph equals the saved string wins, and the
                // matched entry's provide() is called again to get the value. If nothing matches,
                // equalizerEffect is null. A null filter matches only an equalizer whose
                // getFilterGraph returns null.
                provider.getFilterGraph() == serializable.equalizerEffectFilter
            }?.provide(),
            fadeEffect = serializable.fadeEffect,
            sourceTitle = serializable.sourceTitle,
            sourceDurationMs = serializable.sourceDurationMs,
            waveData = null,
            sourceArtist = serializable.sourceArtist,
            coverUrl = serializable.coverUrl,
            sourceTrackUrl = serializable.sourceTrackUrl,
            subtitle = serializable.subtitle,
            type = serializable.type,
            initialUri = serializable.initialUri
        )
    }
}
