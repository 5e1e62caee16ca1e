/*
 * Stand-in for the licence library's event reporter (see LicenseManager.kt). With no licence
 * server there is nowhere to send the events: they are dropped.
 */
package com.fenriro.sdk.x_license_utils

object Informer {
    @JvmStatic
    fun sendEvent(manager: LicenseManager?, key: String, value: String) = Unit
}
