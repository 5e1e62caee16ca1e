/*
 * Defines a closed set of editor actions for sticker and text layers. Each action passes an icon
 * theme attribute, a label string and a category number to TimelineEffectEditorAction. The private
 * constructor means only the nested classes can extend it. The three creation actions use category
 * 1, and edit, style and delete use category 2.
 */
package com.fenriro.sdk.veui.data.`object`

import android.os.Parcel
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.TimelineEffectEditorAction
import kotlinx.parcelize.Parcelize

sealed class ObjectEffectTimelineEditorAction
private constructor(
    iconAttrResId: Int,
    nameResId: Int,
    category: Int
) : TimelineEffectEditorAction(iconAttrResId, nameResId, category) {

    // Written by hand: the build has no Parcelize compiler plugin. The actions hold no state of
    // their own, so nothing is written.
    override fun describeContents(): Int = 0

    // Nothing is written because no subclass declares constructor properties, so an action's
    // identity is its class alone.
    override fun writeToParcel(dest: Parcel, flags: Int) = Unit

    @Parcelize
    class AddSticker : ObjectEffectTimelineEditorAction(
        R.attr.object_editor_icon_sticker,
        R.string.action_add_sticker_effect,
        1
    )

    @Parcelize
    class AddText : ObjectEffectTimelineEditorAction(
        R.attr.object_editor_icon_text,
        R.string.action_add_text_effect,
        1
    )

    @Parcelize
    class NewCaptions : ObjectEffectTimelineEditorAction(
        R.attr.object_editor_icon_recreate_captions,
        R.string.action_captions,
        1
    )

    @Parcelize
    class Edit : ObjectEffectTimelineEditorAction(
        R.attr.object_editor_icon_edit,
        R.string.action_edit,
        2
    )

    @Parcelize
    class Style : ObjectEffectTimelineEditorAction(
        R.attr.object_editor_icon_style,
        R.string.action_style,
        2
    )

    @Parcelize
    class Delete : ObjectEffectTimelineEditorAction(
        R.attr.object_editor_icon_delete,
        R.string.action_delete,
        2
    )
}
