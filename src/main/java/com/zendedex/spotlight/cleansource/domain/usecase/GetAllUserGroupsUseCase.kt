/*
 * Returns the groups tied to a user by passing Params.userId straight to getUserGroupsByUserId;
 * the list comes back unchanged, with no filtering, null check or error mapping here.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup

import javax.inject.Inject

class GetAllUserGroupsUseCase @Inject constructor(private val repository: Repository)
    : UseCase<GetAllUserGroupsUseCase.Params, List<DTOGroup>>() {

    override suspend fun build(arg: Params): List<DTOGroup> {
        return repository.getUserGroupsByUserId(arg.userId)
    }

    data class Params(val userId : Int)

}
