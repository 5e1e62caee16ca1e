/*
 * Reads phone entries from the device contacts provider and turns them into DTOContact values.
 * getContacts first checks READ_CONTACTS and returns an empty list when it is not granted. It then
 * queries phone rows sorted by display name, skips rows with no name or number, strips number
 * formatting and keeps one entry per contact ID. The class is a Hilt singleton holding only the
 * application context, and the query runs synchronously on the calling thread.
 */
package com.zendedex.spotlight.contacts

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.provider.ContactsContract
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Repository for accessing contacts from the device
 */
@Singleton
class ContactsRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * Get all contacts from the device with names and phone numbers
     * 
     * @return List of DTOContact objects
     */
    fun getContacts(): List<DTOContact> {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_CONTACTS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return emptyList()
        }

        // Every valid row is collected first; duplicates are dropped only at the end, where
        // distinctBy keeps the first row per CONTACT_ID, so a contact with several numbers
        // contributes only the number the cursor returned first.
        val contacts = mutableListOf<DTOContact>()

        val contentResolver: ContentResolver = context.contentResolver
        
        // Query for contacts with phone numbers
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
        )
        
        // The Phone table has one row per phone number, not per contact, and a null selection
        // returns every such row. A null cursor skips the loop and yields an empty list.
        val cursor = contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            projection,
            null,
            null,
            "${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME} ASC"
        )

        cursor?.use {
            // All three columns are in the projection, so these lookups find them.
            val idIndex = it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)
            val nameIndex = it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
            val phoneIndex = it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
            
            while (it.moveToNext()) {
                val id = it.getString(idIndex)
                val name = it.getString(nameIndex)
                val phoneNumber = it.getString(phoneIndex)
                
                // Ensure we have valid data
                if (!name.isNullOrBlank() && !phoneNumber.isNullOrBlank()) {
                    // Clean up phone number (remove spaces, dashes, etc.)
                    val cleanPhoneNumber = phoneNumber.replace("[^+\\d]".toRegex(), "")
                    
                    // The number has been reduced to '+' and digits only, e.g. "+1 (555) 123-4567"
                    // becomes "+15551234567"; any letters in the stored number are lost as well.
                    contacts.add(
                        DTOContact(
                            id = id,
                            name = name,
                            phoneNumber = cleanPhoneNumber
                        )
                    )
                }
            }
        }

        // Remove duplicates based on ID
        return contacts.distinctBy { it.id }
    }
}
