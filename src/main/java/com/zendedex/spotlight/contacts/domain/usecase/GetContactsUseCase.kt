/*
 * Loads all contacts from ContactsRepository inside the suspend build call, logging the start and
 * the number fetched. Any exception is logged and rethrown unchanged, so callers still receive the
 * original error.
 */
package com.zendedex.spotlight.contacts.domain.usecase

import android.util.Log

import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.contacts.ContactsRepository
import com.zendedex.spotlight.contacts.DTOContact

import javax.inject.Inject

class GetContactsUseCase @Inject constructor(
    private val contactsRepository: ContactsRepository
) : UseCase<GetContactsUseCase.Params, List<DTOContact>>() {

    companion object {
        private const val TAG = "GetContactsUseCase"
    }

    /**
     * Params holds nothing and exists only to fill the UseCase type parameter, so callers pass an
     * empty instance.
     */
    class Params()

    override suspend fun build(params: Params): List<DTOContact> {
        Log.d(TAG, "Starting to fetch contacts from repository")
        return try {
            contactsRepository.getContacts().also {
                Log.d(TAG, "Successfully fetched ${it.size} contacts")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error fetching contacts", e)
            throw e
        }
    }
}
