/*
 * Serializable request naming a new group, with its logo URL and integer type.
 */
package com.zendedex.spotlight.cleansource.data.datasource.api.body

import java.io.Serializable

data class CreateGroupBody(
    val name: String,
    val groupLogoUrl: String,
    val groupType: Int
) : Serializable
