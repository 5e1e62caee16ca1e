/*
 * Checks on a background IO coroutine whether a user name is available through the injected
 * repository. It then hands the nullable answer to the caller's callback on the main thread.
 */
package com.zendedex.spotlight.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendedex.spotlight.cleansource.data.repository.Repository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SignUpViewModel @Inject constructor(
    private val repo: Repository
) : ViewModel() {

    fun checkUserNameAvailable(userName: String, completion: (Boolean?) -> Unit) {
        // Both coroutines belong to viewModelScope, so clearing the view model cancels them and
        // the callback may then never run.
        viewModelScope.launch(Dispatchers.IO) {
            val result = repo.checkNameAvailable(userName)
            // Deliver the result on the main thread
            viewModelScope.launch(Dispatchers.Main) {
                completion.invoke(result)
            }
        }
    }
}
