/*
 * Creates a group through the repository from a name, a logo URL and three type flags.
 * getGroupType folds the flags into one integer code before the call. A null reply becomes an
 * APIException with DataError.unknown, so callers get either a DTOGroup or that exception.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.zendedex.spotlight.cleansource.domain.base.exception.APIException
import com.zendedex.spotlight.cleansource.domain.base.exception.DataError
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import javax.inject.Inject

/**
 * UseCase to create a group
 */
class PostCreateGroupUseCase @Inject constructor(
    private val repository: Repository
) : UseCase<PostCreateGroupUseCase.Params, DTOGroup>() {

    override suspend fun build(arg: Params): DTOGroup = with(arg) { repository.postCreateGroup(name, groupLogoUrl, getGroupType( privateGroup, publicGroup, school) ) ?: throw APIException(DataError.unknown) }

    /**
     * A nonzero code needs exactly one flag to be set: public gives 1, private gives 2 and school
     * gives 3. Any other mix gives 0, for example public and private both true, or no flag set at
     * all.
     */
    private fun getGroupType(privateGroup: Boolean, publicGroup: Boolean, school: Boolean ): Int {

        return  if (  publicGroup && !privateGroup && !school )  // Chex if a Public entrie
                    1
                else if ( privateGroup && !publicGroup && !school ) // Chex if a Private entrie
                    2
                else if ( school && !privateGroup && !publicGroup ) // Chex if a School entrie
                    3
                else
                    0 // Without entrie
    }

    data class Params(
        val name: String,
        val groupLogoUrl: String,
        val privateGroup: Boolean,
        val publicGroup: Boolean,
        val school: Boolean
    )

}
