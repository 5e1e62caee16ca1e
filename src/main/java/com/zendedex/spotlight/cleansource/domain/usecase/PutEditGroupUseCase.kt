/*
 * Updates a group's name, logo URL and type through the repository and returns the updated
 * DTOGroup, turning a missing result into an error.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.zendedex.spotlight.cleansource.domain.base.exception.APIException
import com.zendedex.spotlight.cleansource.domain.base.exception.DataError
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup

import javax.inject.Inject

class PutEditGroupUseCase @Inject constructor(
    private val repository: Repository
): UseCase<PutEditGroupUseCase.Params, DTOGroup>() {
    data class Params(
        val groupId: Int,
        val name: String,
        val groupLogoUrl: String,
        val groupType: Int
    )

    /**
     * Because of the elvis throw, callers never receive null: a null from the repository becomes
     * an APIException with DataError.unknown, so a failure surfaces as an exception rather than as
     * an empty result.
     */
    override suspend fun build(arg: Params): DTOGroup = repository.putEditGroupInfo(
        arg.groupId,
        arg.name,
        arg.groupLogoUrl,
        arg.groupType
    ) ?: throw APIException(DataError.unknown)
}
