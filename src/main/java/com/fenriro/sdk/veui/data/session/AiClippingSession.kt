/*
 * Holds the serializable AI clipping themes together with the session's video volume.
 */
package com.fenriro.sdk.veui.data.session

data class AiClippingSession(
    val serailizableThemes: SerializableAiClippingThemes,
    val videoVolume: Float
)
