/*
 * An ExternalLogListener that ignores every tag, message, level and throwable passed to it.
 */
package com.fenriro.sdk.core.ext

class SimpleLogListener : ExternalLogListener {
    override fun log(tag: String, message: String, level: Int, throwable: Throwable?) {
        // do nothing
    }
}
