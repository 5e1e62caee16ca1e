package com.zendedex.spotlight.cleansource.data.datasource.api.body

import java.io.Serializable

/** The user whom a request is about, by name (the body of an account deletion). */
data class UserContextRequest(val username: String) : Serializable
