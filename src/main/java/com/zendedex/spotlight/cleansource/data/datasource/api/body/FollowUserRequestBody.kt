package com.zendedex.spotlight.cleansource.data.datasource.api.body

import java.io.Serializable

/**
 * Body pour suivre un utilisateur
 *
 * @property followingUserId ID de l'utilisateur à suivre
 */
data class FollowUserRequestBody(
    val followingUserId: Int
) : Serializable
