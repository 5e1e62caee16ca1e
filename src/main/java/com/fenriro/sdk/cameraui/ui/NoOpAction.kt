/*
 * A shared callback that does nothing when invoked, for use wherever a () -> Unit is required.
 */
package com.fenriro.sdk.cameraui.ui

internal object NoOpAction : Function0<Unit> {
    override operator fun invoke() {}
}
