/*
 * Exception carrying a server status code, stored as its message text.
 */
package com.fenriro.sdk.arcloud.data.source

class EffectsServerException(statusCode: Int) : Exception(statusCode.toString())
