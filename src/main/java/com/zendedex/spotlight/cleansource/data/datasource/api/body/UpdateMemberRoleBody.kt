/*
 * Gson request body that carries a member type number under the memberType key.
 */
package com.zendedex.spotlight.cleansource.data.datasource.api.body

import com.google.gson.annotations.SerializedName

data class UpdateMemberRoleBody(@SerializedName("memberType") val memberType: Int)
