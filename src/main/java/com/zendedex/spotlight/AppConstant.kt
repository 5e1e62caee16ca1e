/*
 * Holds fixed id, username and password values for the unregistered-user case.
 */
package com.zendedex.spotlight

object AppConstant {
    val unregisterUserId = 0
    val unregisterUsername = "unregistered"
    val unregisterPassword = "<UNREGISTERED_PASSWORD>"
}
