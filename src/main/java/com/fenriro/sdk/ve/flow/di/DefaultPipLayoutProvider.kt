/*
 * Builds the picture-in-picture layouts the editor offers, in the order floating, react,
 * top-bottom, left-right. The Android context is resolved from the Koin scope on each provide
 * call. Floating and React get the screen size and a top offset made of the given inset plus a
 * dimension resource, while TopBottom and LeftRight use their defaults.
 */
package com.fenriro.sdk.ve.flow.di

import android.content.Context
import android.util.Size
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.data.EditorPipLayoutSettings
import com.fenriro.sdk.cameraui.data.PipLayoutProvider
import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

internal class DefaultPipLayoutProvider(
    private val scope: Scope
) : PipLayoutProvider {

    override fun provide(insetsOffset: Int, screenSize: Size) =
        with(scope.androidContext()) {
            listOf(
                EditorPipLayoutSettings.Floating(
                    context = this,
                    physicalScreenSize = screenSize,
                    topOffsetPx = insetsOffset + resources.getDimension(R.dimen.pip_floating_top_offset)
                ),
                EditorPipLayoutSettings.React(
                    context = this,
                    physicalScreenSize = screenSize,
                    topOffsetPx = insetsOffset + resources.getDimension(R.dimen.pip_react_top_offset)
                ),
                EditorPipLayoutSettings.TopBottom(),
                EditorPipLayoutSettings.LeftRight()
            )
        }
}
