package com.zendedex.spotlight.cleansource.domain.base.exception

/** Why a call to the backend gave no usable data. */
enum class DataError {
    unknown
}
