/*
 * Loads the user's groups from the repository and keeps either the schools or the ordinary groups,
 * depending on the school flag.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup

import javax.inject.Inject

class GetUserGroupsUseCase @Inject constructor(private val repository: Repository) :
        UseCase<GetUserGroupsUseCase.Params, List<DTOGroup>>() {


    override suspend fun build(arg: Params): List<DTOGroup> {
        val list = repository.getUserGroups()

        // Filtering runs in memory after the full list is fetched. With school true, only entries
        // with isSchool survive; otherwise only those with isGroup do, so an entry with neither
        // flag is always dropped.
        return list.filter { res ->
                if (arg.school) {
                    res.isSchool
                } else {
                    res.isGroup
                }
            }
    }

    data class Params(val publicGroup: Boolean, val privateGroup: Boolean,
                              val school: Boolean)
}
