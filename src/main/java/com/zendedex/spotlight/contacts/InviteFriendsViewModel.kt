/*
 * Exposes device contacts to the invite-friends screen as LiveData, loading them through
 * GetContactsUseCase with the base class's execute helper. loadContacts shows loading on start and
 * hides it on both success and error, so the indicator is cleared either way. On error the list is
 * replaced with an empty one rather than keeping the previous value, so observers receive a value
 * on failure as well as on success.
 */
package com.zendedex.spotlight.contacts

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zendedex.spotlight.contacts.domain.usecase.GetContactsUseCase
import com.zendedex.spotlight.presentation.base.BaseViewModelWithCoroutineScopeOwner
import javax.inject.Inject

class InviteFriendsViewModel @Inject constructor(
    private val getContactsUseCase: GetContactsUseCase
) : BaseViewModelWithCoroutineScopeOwner() {

    /**
     * Only this view model writes the backing field; it assigns value rather than calling
     * postValue, which LiveData allows only on the main thread.
     */
    private val _contacts = MutableLiveData<List<DTOContact>>()
    val contacts: LiveData<List<DTOContact>> = _contacts
    fun loadContacts() {
        Log.d(TAG, "loadContacts: Starting to load contacts")
        execute(getContactsUseCase, GetContactsUseCase.Params()) {
            onStart {
                Log.d(TAG, "loadContacts: onStart - showing loading")
                showLoading()
            }
            onSuccess { contactList ->
                Log.d(TAG, "loadContacts: onSuccess - received ${contactList.size} contacts")
                _contacts.value = contactList
                hideLoading()
            }
            onError { error ->
                Log.e(TAG, "loadContacts: onError - failed to load contacts", error)
                // Set empty list on error
                _contacts.value = emptyList()
                hideLoading()
            }
        }
    }
    
    companion object {
        private const val TAG = "InviteFriendsViewModel"
    }
}
