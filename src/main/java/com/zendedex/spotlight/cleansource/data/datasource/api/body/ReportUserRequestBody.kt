package com.zendedex.spotlight.cleansource.data.datasource.api.body

import java.io.Serializable

/**
 * Body pour signaler un utilisateur
 *
 * @property blockedUserId ID de l'utilisateur à reporter
 */
data class ReportUserRequestBody(
    val blockedUserId: Int
) : Serializable
