/*
 * Runs a one-shot, offset-based group search through the repository and returns the matching
 * DTOGroup list.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup

import javax.inject.Inject

class SearchGroupsUseCase @Inject constructor(private val repository: Repository) :
    UseCase<SearchGroupsUseCase.Params, List<DTOGroup>>() {

    /**
     * With the defaults, the query is an unfiltered first page of 20 with public and private set
     * and school off. The next page uses offset = 20.
     */
    data class Params(
        val filter: String = "",
        val limit: Int = 20,
        val offset: Int = 0,
        val publicGroup: Boolean = true,
        val privateGroup: Boolean = true,
        val school: Boolean = false
    )

    /**
     * The repository takes offset before limit, which is the reverse of the Params order.
     */
    override suspend fun build(arg: Params): List<DTOGroup> = repository.searchGroups(
        arg.filter, arg.offset, arg.limit, arg.publicGroup, arg.privateGroup, arg.school
    )
}
