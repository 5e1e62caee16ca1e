/*
 * Holds the trimmer's observable state: the chosen aspect settings, the transitions list, and
 * whether drafts mode is active.
 */
package com.fenriro.sdk.veui.session

import com.fenriro.sdk.ve.data.aspect.AspectSettings
import kotlinx.coroutines.flow.MutableStateFlow

class VideoTrimmerSession(
    initialAspectSettings: AspectSettings,
) {
    val aspect = MutableStateFlow(initialAspectSettings)
    val transitions = MutableStateFlow(emptyList<String>())
    val isDraftsMode = MutableStateFlow(false)
}
