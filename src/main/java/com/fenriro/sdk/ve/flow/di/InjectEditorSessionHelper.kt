/*
 * Deferred lookup of an EditorSessionHelper. The scope, the optional qualifier and the optional
 * parameters factory are captured at construction, and each invoke asks the Koin scope to resolve
 * the helper with them.
 */
package com.fenriro.sdk.ve.flow.di

import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal class InjectEditorSessionHelper(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> EditorSessionHelper {

    override fun invoke(): EditorSessionHelper {
        return scope.get(qualifier, parameters)
    }
}
