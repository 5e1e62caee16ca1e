/*
 * Network exception provider whose throwException always throws
 * VideoEditorNetworkUnavailableException, so the call never returns a value despite its Nothing?
 * type.
 */
package com.fenriro.sdk.ve.flow.di

import com.fenriro.sdk.arcloud.data.source.remote.NetworkExceptionProvider
import com.fenriro.sdk.core.exception.VideoEditorNetworkUnavailableException

internal class NetworkUnavailableExceptionProvider : NetworkExceptionProvider {
    override fun throwException(): Nothing? {
        throw VideoEditorNetworkUnavailableException()
    }
}
