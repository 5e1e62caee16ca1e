/*
 * Resolves an AudioTrackHolder from Koin lazily, because each invocation asks the scope again with
 * the stored qualifier and parameters, so callers hold a function instead of the instance.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.core.data.AudioTrackHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Provides AudioTrackHolder from Koin scope
 */
class AudioTrackHolderProvider(
	private val scope: Scope,
	private val qualifier: Qualifier?,
	private val parameters: (() -> ParametersHolder)?,
) : () -> AudioTrackHolder {
	override fun invoke(): AudioTrackHolder = scope.get(qualifier, parameters)
}
