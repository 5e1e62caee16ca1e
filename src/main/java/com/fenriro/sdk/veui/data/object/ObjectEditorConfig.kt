package com.fenriro.sdk.veui.data.`object`

/**
 * Mutable settings object for object layers on the timeline; fields are vars, so a shared instance
 * can be changed after creation.
 */
data class ObjectEditorConfig(

    /**
     * Maximum number of sticker/text layers you can see on the timeline at the same time. Scrolling is required to see others
     * Default is 4
     */
    var objectMaxVisibleTimelineCount: Int = 4,

    /**
     * Initial count of visible sticker/text layers.
     * Default is 2
     */
    var objectInitialTimelineCount: Int = 2,

    /**
     * Default duration of newly created object layer.
     * Default is 3000 milliseconds
     */
    var objectEffectDefaultDuration: Long = 3000L,

    /**
     * Minimum duration of object layer when resizing.
     * Default is 100 milliseconds
     */
    var objectEffectMinDurationMs: Long = 100L,

    /**
     * Show result of object layers together. If false user will be able to see only object layer selected on the timeline.
     * Default is false
     */
    var showObjectEffectsTogether: Boolean = false,

    /**
     * Duration (in milliseconds) of vibrations for action button in the object layer editor
     */
    var objectEditorVibrateActionDurationMs: Long = 2L
)
