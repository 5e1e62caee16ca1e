package com.zendedex.spotlight.cleansource.data.datasource.api.body

import java.io.Serializable

/**
 * Body pour bloquer un utilisateur
 *
 * @property blockedUserId ID de l'utilisateur à bloquer
 */
data class BlockUserRequestBody(
    val blockedUserId: Int
) : Serializable
