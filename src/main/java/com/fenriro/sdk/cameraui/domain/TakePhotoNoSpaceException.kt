package com.fenriro.sdk.cameraui.domain

/**
 * This exception thrown if available storage place is not enough for saving photo file
 */
class TakePhotoNoSpaceException : Exception()
