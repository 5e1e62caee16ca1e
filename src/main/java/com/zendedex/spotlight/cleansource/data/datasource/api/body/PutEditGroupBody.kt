/*
 * Same fields as CreateGroupBody but, unlike it, not Serializable.
 */
package com.zendedex.spotlight.cleansource.data.datasource.api.body

data class PutEditGroupBody(
    val name: String,
    val groupLogoUrl: String,
    val groupType: Int
)
