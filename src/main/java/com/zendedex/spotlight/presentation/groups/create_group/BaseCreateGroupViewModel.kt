/*
 * Holds the shared logic behind group creation: uploading a logo, validating a name and posting
 * the new group through use cases run by execute. A successful upload stores the returned URL in
 * logoUrl, and createGroup later sends that URL with the subclass's publicGroup, privateGroup and
 * isSchoolGroup flags, so the upload must finish before creation. Results go back through optional
 * completion callbacks, with null standing for any failure.
 */
package com.zendedex.spotlight.presentation.groups.create_group

import android.content.Context
import android.net.Uri
import android.util.Log
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.cleansource.domain.usecase.PostCreateGroupUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.UploadGroupLogoUseCase
import com.zendedex.spotlight.presentation.base.BaseViewModelWithCoroutineScopeOwner
import com.zendedex.spotlight.service.AuthManager
import dagger.hilt.android.qualifiers.ApplicationContext

/**
 * A [BaseViewModelWithCoroutineScopeOwner] that adds the capability
 * to hold UI states from a [BaseCreateGroupFragment]. Specifically, it
 * handles the process of creating a group and upload its logo. All of
 * inheriting view models have access to the [PostCreateGroupUseCase] and
 * [UploadGroupLogoUseCase].
 */
abstract class BaseCreateGroupViewModel constructor(
    protected val repo: Repository,
    protected val createGroupUseCase: PostCreateGroupUseCase,
    protected val uploadGroupLogoUseCase: UploadGroupLogoUseCase, @ApplicationContext protected val context: Context
) : BaseViewModelWithCoroutineScopeOwner() {


    companion object {

        const val LOG_TAG = "BaseCreateGroupViewModel"
    }

    /**
     * Subclasses fix these three flags; they are read only when the create request is built.
     */
    protected abstract val publicGroup: Boolean

    protected abstract val privateGroup: Boolean

    protected abstract val isSchoolGroup: Boolean

    /**
     * Written only by a successful upload, so a second upload replaces the earlier URL.
     */
    protected var logoUrl = ""

    internal fun uploadGroupLogo(
        imgPath: Uri,
        authManager: AuthManager,
        completion: ((String?) -> Unit?)? = null,
    ) {

        // The onStart block is empty, so no loading state is set here; the fragment shows and
        // hides its own indicator around this call.
        execute(uploadGroupLogoUseCase, UploadGroupLogoUseCase.Params(imgPath, authManager),
            config = {

                onStart {

                }

                onSuccess {
                    logoUrl = it

                    Log.d(LOG_TAG, "Group logo uploaded successfully: $it")
                    completion?.invoke(it)
                }

                onError {
                    Log.e(LOG_TAG, "Error uploading logo: ${it.localizedMessage}")
                    completion?.invoke(null)
                }
            })
    }

    /**
     * Keeps only letters, digits, punctuation and separator characters, so symbols such as emoji
     * are dropped; "a😀" becomes "a".
     */
    internal fun removeEmoji(text: String): String {
        // Regex pattern to match and remove all emojis
        val emojiPattern = "[^\\p{L}\\p{N}\\p{P}\\p{Z}]".toRegex()
        return text.replace(emojiPattern, "")
    }

    /**
     * Validate user input with constraints and a callback to pass back
     * the result.
     *
     * @param name name of the group
     * @param onValidatorResult validation callback
     * @return validation result, true if passed and false for failure
     */
    internal fun validateInput(
        name: String,
        onValidatorResult: ((Boolean, String) -> Unit)? = null
    ): Boolean {
        val removeNoneTextInput = removeEmoji(name)

        // Branches are checked in order. "a😀" strips to "a" and fails the two-character minimum; a
        // 21-character name passes the minimum but fails the maximum, which counts the raw name in
        // UTF-16 units, emoji included.
        val isValid = when {
            removeNoneTextInput.length < 2 -> {
                onValidatorResult?.invoke(false, "Name must be at least 2 characters long")
                false
            }

            name.isEmpty() -> {
                onValidatorResult?.invoke(false, "Group Name (no school names) - please fill in all of the fields")
                false
            }

            name.length > 20 -> {
                onValidatorResult?.invoke(
                    false,
                    "Group Name (no school names) - can be max 20 characters (including spaces)"
                )
                false
            }

            else -> {
                onValidatorResult?.invoke(true, "")
                true
            }
        }

        return isValid
    }

    internal fun createGroup(
        name: String,
        completion: ((DTOGroup?) -> Unit?)? = null,
    ) {

        // Validates again without a callback, so an invalid name reaches the caller only as a null
        // completion, with no message.
        if (!validateInput(name)) {

            Log.e(LOG_TAG, "Invalid input")

            completion?.invoke(null)
            return
        }

        // logoUrl holds the URL from the last successful upload; the fragment calls this only
        // after hasLogoSelected is set by such an upload.
        execute(
            createGroupUseCase, PostCreateGroupUseCase.Params(
                name = name, groupLogoUrl = logoUrl,
                privateGroup = privateGroup, publicGroup = publicGroup, school = isSchoolGroup
            ),
            config = {

                onStart {

                    showLoading()
                }

                onSuccess {


                    hideLoading()
                    completion?.invoke(it)
                }

                onError {
                    // hideLoading runs on both the success and error paths, so the state set in
                    // onStart is cleared however the request ends.
                    hideLoading()

                    Log.e(LOG_TAG, "Error creating group: ${it.localizedMessage}")
                    completion?.invoke(null)
                }
            })
    }

}
