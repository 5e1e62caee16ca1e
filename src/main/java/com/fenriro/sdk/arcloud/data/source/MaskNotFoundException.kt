/*
 * Exception carrying a status code as its message when a mask is missing.
 */
package com.fenriro.sdk.arcloud.data.source

class MaskNotFoundException(statusCode: Int) : Exception(statusCode.toString())
