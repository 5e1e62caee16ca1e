/*
 * Fetches one offset/limit slice of groups, filtered by type flags, from the repository in a
 * suspending call.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import javax.inject.Inject

class GetGroupsUseCase @Inject constructor(private val repository: Repository) : UseCase<GetGroupsUseCase.Params, List<DTOGroup>>() {

    /**
     * The caller tracks position itself: offset 20 with limit 10 asks for the third page of ten.
     */
    data class Params(val offset: Int, val limit: Int, val publicGroup: Boolean, val privateGroup: Boolean, val school: Boolean)

    override suspend fun build(arg: Params): List<DTOGroup> {
        return repository.getGroups(arg.offset, arg.limit, arg.publicGroup, arg.privateGroup, arg.school)
    }
}
