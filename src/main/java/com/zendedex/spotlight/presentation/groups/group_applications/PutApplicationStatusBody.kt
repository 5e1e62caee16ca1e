/*
 * A request body that carries an application status as an Int.
 */
package com.zendedex.spotlight.presentation.groups.group_applications

data class PutApplicationStatusBody(
    val status: Int,
)
