/*
 * Runs the delete-account flow. onViewCreated puts the signed-in user into currentUser, and
 * onDeleteButtonTapped reads that value, so it needs that user to have arrived first. The host
 * sets the optional onLoading, onSuccess and onError callbacks and gets a (title, detail) pair for
 * each outcome, while completion reports whether the account was deleted. Deletion goes ahead only
 * when no group membership of the user fails canDeleteAccount.
 */
package com.zendedex.spotlight.presentation.manage_account

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupMember
import com.zendedex.spotlight.service.AuthManager
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.users.UserManager
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeleteAccountViewModel @Inject constructor(
    private val repo: Repository
) : ViewModel() {
    /**
     * Stays null until the posted user arrives, because postValue hands the value to the main
     * thread later.
     */
    val currentUser = MutableLiveData<User?>(null)

    fun onViewCreated() {
        val user = UserManager.getInstance(SpotlightApp.context).user
        currentUser.postValue(user)
    }

    /**
     * Unset callbacks are skipped by the safe calls. The second string of each pair is a detail
     * message that may be empty.
     */
    var onLoading: ((Boolean) -> Unit)? = null
    var onSuccess: ((String, String) -> Unit)? = null
    var onError: ((String, String) -> Unit)? = null

    fun onDeleteButtonTapped(context: Activity, completion: (Boolean) -> Unit) {
        // Runs on the main dispatcher, so callbacks and currentUser reads happen on the UI thread.
        viewModelScope.launch(Dispatchers.Main) {
            onLoading?.invoke(true)

            //make sure user is logged in
            if (currentUser.value == null) {
                onError?.invoke("Failed to delete your account. please try again.", "")
                onLoading?.invoke(false)
                completion(false)
                return@launch
            }

            currentUser.value?.let { user ->
                //users cannot delete their account if they are a group admmin,
                //email support and they will help with deleting their account
                val userGroups = repo.getUserGroupsByUserId(user.userId)

                //get a list of group member objects from users groups to check if they are admin
                val targetGroupMembers = mutableListOf<DTOGroupMember>()
                // Null memberships are dropped. For example, three groups with one null lookup
                // leave two members to check, and no groups at all leave an empty list, so
                // deletion proceeds.
                userGroups.forEach { group ->
                    val groupMember =
                        repo.getGroupMember(user.userId, group.id)
                    groupMember?.let {
                        targetGroupMembers.add(it)
                    }
                }

                //if user is not an admin automatically delete
                var containsAdmins = targetGroupMembers
                    .filterNot { it.canDeleteAccount() }

                // Any member whose canDeleteAccount() is false blocks deletion here.
                if (containsAdmins.isEmpty()) {
                    val apiResponse = repo.deleteAccount(user.userId, user.userName)
                    // A non-null data field counts as success, and success is reported only after
                    // logout finishes.
                    apiResponse.data?.let { deleteIDResponse ->
                        AuthManager(context).logoutCurrentUser(true) {
                            onSuccess?.invoke("Your account has been deleted", "")
                            onLoading?.invoke(false)
                            completion(true)
                        }
                    } ?: run {
                        onError?.invoke("Failed to delete your account",
                            "Please email us at help@support.example and we will help you delete your account.")
                        onLoading?.invoke(false)
                        completion(false)
                    }

                    //if user IS an admin do not automatically delete, provide email for manual support
                } else {
                    onError?.invoke("Sorry",
                        "Since you are a Group Admin you cannot delete your account with this method. Please email us at help@support.example and we will help you delete your account.")
                    onLoading?.invoke(false)
                    completion(false)
                    return@launch
                }
            }
        }
    }
}
