package com.fenriro.sdk.veui.ui.loading

import java.io.IOException

/**
 * Exception indicating a failure while importing a video
 */
class VideoImportException : IOException()
