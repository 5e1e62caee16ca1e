package com.fenriro.sdk.veui.data

import java.io.IOException

/**
 * The exception indicates that there is not enough space on the device storage.
 */
internal class NoSpaceLeftException : IOException()
