package com.zendedex.spotlight.cleansource.data.datasource.api.body

import java.io.Serializable

/**
 * Body pour la suppression de compte
 *
 * @property userContext Contexte utilisateur
 */
data class DeleteAccountRequest(
    val userContext: UserContextRequest
) : Serializable
