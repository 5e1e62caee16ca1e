/*
 * Defines the fixed set of music timeline actions. Each one passes an icon attribute, a name
 * string and a category to TimelineEffectEditorAction. The subclasses add no fields, so all
 * instances of one type behave alike and parcelling writes nothing.
 */
package com.fenriro.sdk.veui.data.music

import android.os.Parcel
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.TimelineEffectEditorAction
import kotlinx.parcelize.Parcelize

sealed class MusicEffectTimelineEditorAction(
    @AttrRes
    iconAttrResId: Int,
    @StringRes
    nameResId: Int,
    category: Int,
) : TimelineEffectEditorAction(iconAttrResId, nameResId, category) {

    // Written by hand: the build has no Parcelize compiler plugin. The actions hold no state of
    // their own, so nothing is written.
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = Unit

    /**
     * Delete, Edit and Effects share category 2, Volume alone uses 3, and the three add actions
     * use 1.
     */
    @Parcelize
    class Delete : MusicEffectTimelineEditorAction(
        iconAttrResId = R.attr.music_editor_icon_track_delete,
        nameResId = R.string.action_delete,
        category = 2
    ) {
        /**
         * These are plain classes with no fields, so the class name is put before the parent's
         * string to tell the types apart in logs.
         */
        override fun toString() = "Delete(${super.toString()})"
    }

    @Parcelize
    class Edit : MusicEffectTimelineEditorAction(
        iconAttrResId = R.attr.music_editor_icon_track_edit,
        nameResId = R.string.action_edit,
        category = 2
    ) {
        override fun toString() = "Edit(${super.toString()})"
    }

    @Parcelize
    class Effects : MusicEffectTimelineEditorAction(
        iconAttrResId = R.attr.music_editor_icon_track_effects,
        nameResId = R.string.action_effects,
        category = 2
    ) {
        override fun toString() = "Effects(${super.toString()})"
    }

    /**
     * Volume is the only action in category 3.
     */
    @Parcelize
    class Volume : MusicEffectTimelineEditorAction(
        iconAttrResId = R.attr.music_editor_icon_track_volume,
        nameResId = R.string.action_volume,
        category = 3
    ) {
        override fun toString() = "Volume(${super.toString()})"
    }

    /**
     * Category 1 groups the actions that add new content to the timeline: effects, tracks and
     * voice recordings.
     */
    @Parcelize
    class AddEffect : MusicEffectTimelineEditorAction(
        iconAttrResId = R.attr.music_editor_icon_effects,
        nameResId = R.string.action_add_music_effect,
        category = 1
    ) {
        override fun toString() = "AddEffect(${super.toString()})"
    }

    @Parcelize
    class AddTrack : MusicEffectTimelineEditorAction(
        iconAttrResId = R.attr.music_editor_icon_tracks,
        nameResId = R.string.action_add_music_track,
        category = 1
    ) {
        override fun toString() = "AddTrack(${super.toString()})"
    }

    @Parcelize
    class AddVoiceRecording : MusicEffectTimelineEditorAction(
        iconAttrResId = R.attr.music_editor_icon_track_recording,
        nameResId = R.string.action_add_voice_recording,
        category = 1
    ) {
        /**
         * Follows the same naming pattern as the other actions, wrapping the parent's toString in
         * the class name.
         */
        override fun toString() = "AddVoiceRecording(${super.toString()})"
    }
}
