package com.fenriro.sdk.core.exception

import java.io.IOException

/**
 * Thrown when a request needs the Internet and the device has no connection.
 */
class VideoEditorNetworkUnavailableException : IOException("Network is unavailable")
