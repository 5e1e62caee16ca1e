/*
 * Exposes a companion isDevBuild check that always returns false.
 */
package com.zendedex.spotlight

class AppConfiguration {
    companion object {
        fun isDevBuild(): Boolean = false
    }
}
