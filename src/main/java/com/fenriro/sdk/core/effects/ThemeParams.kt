/*
 * Groups the video sources with the segment and template resource paths.
 */
package com.fenriro.sdk.core.effects

class ThemeParams(val videoSources: List<AutoCutVideoSource>, val segmentsPathInResources: String, val templatesPathInResources: String)
