package com.fenriro.sdk.veui.data.blur

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.TimelineEffectEditorAction
import kotlinx.parcelize.Parcelize

/**
 * All possible actions associated with a particular blur effect.
 */
sealed class BlurEffectTimelineEditorAction(
    @AttrRes iconAttrResId: Int,
    @StringRes nameResId: Int,
    category: Int
) : TimelineEffectEditorAction(iconAttrResId, nameResId, category) {

    // Written by hand: the build has no Parcelize compiler plugin. The actions hold no state of
    // their own, so nothing is written.
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = Unit

    /**
     * Both add actions share category 1, while Delete uses category 2, which keeps adding apart
     * from deleting.
     */
    @Parcelize
    class AddCircle : BlurEffectTimelineEditorAction(
        iconAttrResId = R.attr.blur_editor_icon_circle,
        nameResId = R.string.action_add_blur_effect_circle,
        category = 1
    )

    @Parcelize
    class AddSquare : BlurEffectTimelineEditorAction(
        iconAttrResId = R.attr.blur_editor_icon_square,
        nameResId = R.string.action_add_blur_effect_square,
        category = 1
    )

    /**
     * Has no constructor state, so each instance is equivalent and parcelizes to an empty payload.
     */
    @Parcelize
    class Delete : BlurEffectTimelineEditorAction(
        iconAttrResId = R.attr.blur_editor_icon_delete,
        nameResId = R.string.action_delete,
        category = 2
    )

}
