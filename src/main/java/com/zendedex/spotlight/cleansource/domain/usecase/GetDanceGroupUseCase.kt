/*
 * Loads a single group by its id through getDanceGroup and returns it as a DTOGroup.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.zendedex.spotlight.cleansource.domain.base.exception.APIException
import com.zendedex.spotlight.cleansource.domain.base.exception.DataError
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup

import javax.inject.Inject

class GetDanceGroupUseCase @Inject constructor(private val repository: Repository) : UseCase<GetDanceGroupUseCase.Params, DTOGroup>() {
    override suspend fun build(arg: Params): DTOGroup {
        // The repository result may be null. A null becomes APIException with DataError.unknown,
        // so callers get either a group or an exception, never null.
        return repository.getDanceGroup(arg.groupId) ?: throw APIException(DataError.unknown)
    }

    data class Params(val groupId: Int)
}
