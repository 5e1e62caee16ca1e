/*
 * Resolves a TimelineViewProvider from the component's Koin scope on every invocation, passing the
 * optional qualifier and parameter producer through. Nothing is cached here, so each call performs
 * a fresh lookup whose result depends on the Koin definition.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.content.ComponentCallbacks

import com.fenriro.sdk.veui.domain.TimelineViewProvider

import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Resolves [TimelineViewProvider] from the Koin scope of the given component.
 */
@OptIn(org.koin.core.annotation.KoinInternalApi::class)
private class TimelineViewProviderFactory(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> TimelineViewProvider {
    override fun invoke(): TimelineViewProvider =
        callbacks.getKoinScope().get(qualifier, parameters)
}
