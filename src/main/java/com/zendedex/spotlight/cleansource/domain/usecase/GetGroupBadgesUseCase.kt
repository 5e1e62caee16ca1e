/*
 * Fetches a group's badges by forwarding Params.groupId to getGroupBadges; the list is passed
 * through unchanged, so an empty result reaches the caller as an empty list.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupBadge

import javax.inject.Inject

class GetGroupBadgesUseCase @Inject constructor(private val repository: Repository) : UseCase<GetGroupBadgesUseCase.Params, List<DTOGroupBadge>>() {
    override suspend fun build(arg: Params): List<DTOGroupBadge> {
        return repository.getGroupBadges(arg.groupId)
    }

    data class Params(val groupId: Int)

}
