/*
 * Probes the repository by looking up the fixed user name "apitestuser" and completes with Unit
 * when that lookup yields an id.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.base.exception.APIException
import com.zendedex.spotlight.cleansource.domain.base.exception.DataError

import javax.inject.Inject

class CheckDBConnectionUseCase @Inject constructor(private val repository: Repository) : UseCase<Any?, Unit>() {
    override suspend fun build(arg: Any?) {
        // The returned id is discarded; only a null result matters, and it is reported as
        // APIException with DataError.unknown.
        repository.getUserId("apitestuser")
                ?: throw APIException(DataError.unknown)
    }
}
