/*
 * Limits Int values to the three timeline action category constants, checked in source only.
 */
package com.fenriro.sdk.veui.domain

import androidx.annotation.IntDef

@IntDef(value = [
    ACTION_PROVIDE_CONTENT,
    ACTION_EDIT_CONTENT,
    ACTION_EDIT_VIDEO_VOLUME
])
@Retention(AnnotationRetention.SOURCE)
annotation class TimelineActionCategory
