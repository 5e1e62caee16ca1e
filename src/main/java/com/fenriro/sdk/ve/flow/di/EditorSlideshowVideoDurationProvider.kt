/*
 * Supplies the slideshow video duration in milliseconds by reading EditorConfig from the Koin
 * scope on every access, with no value cached here.
 */
package com.fenriro.sdk.ve.flow.di

import com.fenriro.sdk.cameraui.data.SlideshowVideoDurationProvider
import com.fenriro.sdk.veui.data.EditorConfig
import org.koin.core.scope.Scope

internal class EditorSlideshowVideoDurationProvider(
    private val scope: Scope
) : SlideshowVideoDurationProvider {

    override val slideshowVideoDuration: Long
        get() = scope.get<EditorConfig>().slideShowSourceVideoDurationMs
}
