/*
 * Looks up the sign-in method for a username through the repository and returns it as a
 * DTOSignInMethod. A missing result is turned into a thrown error, so build never hands null back
 * to its caller.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.dto.DTOSignInMethod
import javax.inject.Inject

/**
 * UseCase to retrieve the username sign in method, or throw an error.
 */
class GetUsernameSignInMethodUseCase @Inject constructor(
    private val repository: Repository
) : UseCase<GetUsernameSignInMethodUseCase.Params, DTOSignInMethod>() {

    override suspend fun build(arg: Params): DTOSignInMethod {

        // A null from the repository becomes java.lang.UnknownError, which is an Error and not an
        // Exception, so handlers that catch only Exception will not stop it.
        return repository.getUsernameSignInMethod(arg.username)
                    ?: throw UnknownError()
    }

    data class Params(
        val username: String
    )

}
