/*
 * Submits a clip's moderation data to the repository and returns the DTOPostModeration it yields.
 * A null reply is turned into an APIException carrying DataError.unknown, so callers get either a
 * result or that exception.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.base.exception.APIException
import com.zendedex.spotlight.cleansource.domain.base.exception.DataError
import com.zendedex.spotlight.cleansource.domain.dto.DTOPostModeration
import javax.inject.Inject

/**
 * UseCase to contact the moderation API, or throw an error.
 */
class PostClipModerationUseCase @Inject constructor(
    private val repository: Repository
) : UseCase<PostClipModerationUseCase.Params, DTOPostModeration>() {

    override suspend fun build(arg: Params): DTOPostModeration {

        // The arguments are passed by position in the order userId, userName, uuidPost,
        // userDeclaresAsSensitive, confidenceScore, so any change to the order of the repository's
        // parameters must be mirrored here.
        return repository.postClipModeration(arg.userId, arg.userName, arg.uuidPost, arg.userDeclaresAsSensitive, arg.confidenceScore)
                    ?: throw APIException( DataError.unknown )
    }

    /**
     * confidenceScore is forwarded as given, and no range is enforced at this point.
     */
    data class Params(
        val userId: Int,
        val userName: String,
        val uuidPost: String,
        val userDeclaresAsSensitive: Boolean,
        val confidenceScore: Double
    )

}
