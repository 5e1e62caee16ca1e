/*
 * Holds the id and logo URL of the group being edited and sends them with a new name to
 * PutEditGroupUseCase. setGroupData fills both fields, and a successful logo upload replaces the
 * URL. Both network calls go through execute with onStart, onSuccess and onError blocks and report
 * back through optional completion callbacks, where null signals failure. validateInput serves
 * both for live feedback while typing and as a gate inside editGroup.
 */
package com.zendedex.spotlight.presentation.groups.edit_group

import android.content.Context
import android.util.Log
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.cleansource.domain.usecase.PutEditGroupUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.UploadGroupLogoUseCase
import com.zendedex.spotlight.presentation.base.BaseViewModelWithCoroutineScopeOwner
import com.zendedex.spotlight.service.AuthManager
import android.net.Uri
import dagger.hilt.android.qualifiers.ApplicationContext

abstract class BaseEditGroupViewModel(
    protected val repo: Repository,
    protected val editGroupUseCase: PutEditGroupUseCase,
    protected val uploadGroupLogoUseCase: UploadGroupLogoUseCase,
    @ApplicationContext protected val context: Context
) : BaseViewModelWithCoroutineScopeOwner() {

    /**
     * These stay at 0 and an empty string until setGroupData runs, and editGroup sends whatever
     * they hold.
     */
    protected var groupId: Int = 0
    protected var logoUrl: String = ""
    fun setGroupData(group: DTOGroup) {
        this.groupId = group.id
        this.logoUrl = group.groupLogoUrl
    }

    protected abstract fun getGroupType(): Int

    /**
     * logoUrl changes only on success, so a failed upload keeps the previous URL for the next
     * edit.
     */
    internal fun uploadGroupLogo(imgPath: Uri, authManager: AuthManager, completion: ((String?) -> Unit)? = null) {
        execute(
            uploadGroupLogoUseCase,
            UploadGroupLogoUseCase.Params(imgPath, authManager)
        ) {
            onStart { }

            onSuccess { url ->
                this@BaseEditGroupViewModel.logoUrl = url
                Log.d(LOG_TAG, "Group logo uploaded successfully: $url")
                completion?.invoke(url)
            }

            onError { error ->
                Log.e(LOG_TAG, "Error uploading logo: ${error.localizedMessage}")
                completion?.invoke(null)
            }
        }
    }

    internal fun removeEmoji(text: String): String {
        // Drops every code point that is not a letter, number, punctuation or separator. For
        // example "Hi😀" becomes "Hi".
        return text.replace(Regex("[^\\p{L}\\p{N}\\p{P}\\p{Z}]"), "")
    }

    /**
     * The first matching branch decides the result. For example "A😀" strips to "A", length 1, and
     * fails, while the 20-character limit counts the raw name in UTF-16 units, so an emoji counts
     * as 2.
     */
    internal fun validateInput(name: String, onValidatorResult: ((Boolean, String) -> Unit)? = null): Boolean {
        return when {
            removeEmoji(name).length < 2 -> {
                onValidatorResult?.invoke(false, "Name must be at least 2 characters long")
                false
            }
            name.isEmpty() -> {
                onValidatorResult?.invoke(false, "Group Name (no school names) - please fill in all of the fields")
                false
            }
            name.length > 20 -> {
                onValidatorResult?.invoke(false, "Group Name (no school names) - can be max 20 characters (including spaces)")
                false
            }
            else -> {
                onValidatorResult?.invoke(true, "")
                true
            }
        }
    }

    internal fun editGroup(name: String, completion: ((DTOGroup?) -> Unit)? = null) {
        // The check runs without a callback, so the caller only sees null, the same result as a
        // failed request.
        if (!validateInput(name)) {
            Log.e(LOG_TAG, "Invalid input")
            completion?.invoke(null)
            return
        }

        execute(
            editGroupUseCase,
            PutEditGroupUseCase.Params(groupId, name, logoUrl, getGroupType())
        ) {
            onStart { showLoading() }

            onSuccess { group ->
                hideLoading()
                completion?.invoke(group)
            }

            onError { error ->
                hideLoading()
                Log.e(LOG_TAG, "Error editing group: ${error.localizedMessage}")
                completion?.invoke(null)
            }
        }
    }

    companion object {
        const val LOG_TAG = "BaseEditGroupViewModel"
    }
}
