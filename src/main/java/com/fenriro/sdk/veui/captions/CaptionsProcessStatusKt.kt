@file:JvmName("CaptionsProcessStatusKt")

package com.fenriro.sdk.veui.captions

/**
 * Values for the code of CaptionsProcessStatus.InProgress.
 */
const val CODE_IN_PROGRESS_NO_CONTENT = 1000
const val CODE_IN_PROGRESS_NOT_FOUND = 2000
