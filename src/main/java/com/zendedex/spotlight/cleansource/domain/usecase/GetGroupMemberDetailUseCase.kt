/*
 * Looks up one member of one group via getGroupMember and returns the detail, turning a missing
 * result into an exception.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.base.exception.APIException
import com.zendedex.spotlight.cleansource.domain.base.exception.DataError
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupMember

import javax.inject.Inject

class GetGroupMemberDetailUseCase @Inject constructor(private val repository: Repository)
    : UseCase<GetGroupMemberDetailUseCase.Params, DTOGroupMember>() {

    override suspend fun build(arg: Params): DTOGroupMember {
        // The repository takes userId before groupId, the reverse of their order in Params. Keep
        // the arguments matched if either signature changes. A null result becomes APIException
        // with DataError.unknown.
        return repository.getGroupMember(arg.userId, arg.groupId)
                ?: throw APIException(DataError.unknown)
    }

    data class Params(val groupId : Int, val userId : Int)

}
