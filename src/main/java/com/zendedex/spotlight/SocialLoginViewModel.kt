/*
 * Runs the database connection check use case, toggles the shared loading state around it, and
 * reports success or failure to the caller as a boolean.
 */
package com.zendedex.spotlight

import com.zendedex.spotlight.cleansource.domain.usecase.CheckDBConnectionUseCase
import com.zendedex.spotlight.presentation.base.BaseViewModelWithCoroutineScopeOwner
import javax.inject.Inject

class SocialLoginViewModel @Inject constructor(private val checkDBConnectionUseCase: CheckDBConnectionUseCase) : BaseViewModelWithCoroutineScopeOwner() {

    /**
     * Loading is hidden before the completion runs in both outcomes, and any error is reported as
     * false.
     */
    fun checkDBConnection(completion : (Boolean) -> Unit) {
        execute(checkDBConnectionUseCase, null) {
            onStart { showLoading() }
            onSuccess {
                hideLoading()
                completion(true)
            }
            onError {
                hideLoading()
                completion(false)
            }
        }
    }

}
