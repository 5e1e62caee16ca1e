package com.zendedex.spotlight.cleansource.domain.base.exception

/** A backend call that failed or answered without data; [error] tells why. */
class APIException(val error: DataError) : Exception(error.name)
