/*
 * Bundles an editor session's playlist, effect parameters and optional aspect settings, and passes
 * them through a Parcel. The three parts are written and read in a fixed order: playlist, then
 * effects, then aspect.
 */
package com.fenriro.sdk.veui.data.session

import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.ve.data.aspect.AspectSettings

data class EditorSessionV2(
    val playlist: SerializableVideoPlaylist,
    val editorEffectsParams: SerializableEditorEffects,
    val aspectSettings: AspectSettings?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The playlist and effects are written without type markers. createFromParcel must
        // therefore read them with the matching CREATORs in exactly this order, or the parcel is
        // misread.
        playlist.writeToParcel(parcel, flags)
        editorEffectsParams.writeToParcel(parcel, flags)
        // writeParcelable stores the concrete class name, so null and any Parcelable
        // AspectSettings type can be read back using this class's loader.
        parcel.writeParcelable(aspectSettings, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EditorSessionV2> {
        override fun createFromParcel(parcel: Parcel): EditorSessionV2 {
            return EditorSessionV2(
                playlist = SerializableVideoPlaylist.CREATOR.createFromParcel(parcel),
                editorEffectsParams = SerializableEditorEffects.CREATOR.createFromParcel(parcel),
                aspectSettings = parcel.readParcelable(
                    EditorSessionV2::class.java.classLoader
                )
            )
        }

        override fun newArray(size: Int): Array<EditorSessionV2?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * Neutral starting state: no sources, full volumes, no effects and no aspect setting.
 */
val emptySessionV2 = EditorSessionV2(
    playlist = SerializableVideoPlaylist(
        sources = emptyList(),
        transitions = emptyList()
    ),
    editorEffectsParams = SerializableEditorEffects(
        colorV1 = null,
        videoVolume = 1.0f,
        additionalSourceVolume = 1.0f,
        musics = emptyList(),
        objects = emptyList(),
        effects = emptyList(),
    ),
    aspectSettings = null
)
