package com.zendedex.spotlight.cleansource.domain.base.exception

/** A follow that the rules refuse; [type] tells why. */
class FollowUserException(val type: FollowUserErrorType) : Exception(type.errorMessage)
