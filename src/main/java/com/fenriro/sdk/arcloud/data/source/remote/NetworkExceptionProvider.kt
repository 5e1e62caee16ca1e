/*
 * Hook that throws VideoEditorNetworkUnavailableException; its Nothing? return means it either
 * throws or returns null.
 */
package com.fenriro.sdk.arcloud.data.source.remote

import com.fenriro.sdk.core.exception.VideoEditorNetworkUnavailableException

interface NetworkExceptionProvider {
    @Throws(VideoEditorNetworkUnavailableException::class)
    fun throwException(): Nothing?
}
