package com.fenriro.sdk.cameraui.domain

/**
 * Thrown if there is no enough time available for taking photo.
 */
class TakePhotoNoTimeException : Exception()
