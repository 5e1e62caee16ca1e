/*
 * Looks up how a given username signs in and reports the answer to SignInActivity as a Kotlin
 * Result. The use case is run through the base class's execute, which shows loading on start and
 * hides it before the completion is called on success or on error.
 */
package com.zendedex.spotlight.login

import com.zendedex.spotlight.cleansource.domain.dto.UsernameSignInMethod
import com.zendedex.spotlight.cleansource.domain.usecase.GetUsernameSignInMethodUseCase
import com.zendedex.spotlight.presentation.base.BaseViewModelWithCoroutineScopeOwner
import javax.inject.Inject

class SignInViewModel @Inject constructor(
    private val getUsernameSignInMethodUseCase: GetUsernameSignInMethodUseCase,
) : BaseViewModelWithCoroutineScopeOwner() {
    fun getUsernameSignInMethod(username: String, completion: (result: Result<UsernameSignInMethod>) -> Unit) {
        // Only signInMethod is taken from the use case output. Any failure is passed on as the
        // Result's exception.
        execute(getUsernameSignInMethodUseCase, GetUsernameSignInMethodUseCase.Params(username)) {
            onStart {
                showLoading()
            }
            onSuccess {
                hideLoading()
                completion(Result.success(it.signInMethod))
            }
            onError {
                hideLoading()
                completion(Result.failure(it))
            }
        }

    }
}
