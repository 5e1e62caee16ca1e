/*
 * Shows a screen that lets the current user delete their account. A tap on the delete button opens
 * a confirmation dialog, and the view model starts deletion only after the user confirms. On
 * success the app returns to MainActivity with the profile screen requested; on failure the user
 * stays here. bindData wires up the user title and the loading, error and success callbacks that
 * the view model invokes.
 */
package com.zendedex.spotlight.presentation.manage_account

import android.content.Intent
import androidx.fragment.app.viewModels
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.databinding.FragmentDeleteAccountBinding
import com.zendedex.spotlight.presentation.base.ui.ToastStateEnum
import com.zendedex.spotlight.presentation.base.ui.showCustomToast
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class DeleteAccountFragment : Hilt_DeleteAccountFragment<FragmentDeleteAccountBinding>() {
    val viewModel: DeleteAccountViewModel by viewModels()

    override fun getLayoutRes() = R.layout.fragment_delete_account
    override fun onCreateViews() {
        bindView()
        bindData()
        // The handlers are assigned before this call, so they are already in place if
        // onViewCreated triggers loading or messages.
        viewModel.onViewCreated()
    }
    private fun bindView() {
        baseBinding.run {
            backButton.setOnClickListener {
                goBack()
            }
            deleteAccountButton.setOnClickListener {
                showConfirmDialog("Are you sure?", "Last chance to keep your account") {
                    viewModel.onDeleteButtonTapped(requireActivity()) { isSuccessful ->
                        if (isSuccessful) {
                            goBackToMainProfile()
                        }
                    }
                }
            }
        }
    }

    private fun bindData() {
        viewModel.run {
            currentUser.observe(viewLifecycleOwner) { user ->
                user?.run {
                    // A null user leaves the title as it is.
                    baseBinding.deleteAccountTitleTextView.text = displayName +": delete this account?"
                }
            }

            onLoading = { isLoading ->
                if (isLoading) {
                    showLoading()
                } else {
                    hideLoading()
                }
            }
            onError = { title, message ->
                showCustomToast(
                    baseBinding.root, title, message,
                    ToastStateEnum.ERROR_STATE
                )
            }
            onSuccess = { title, message ->
                showCustomToast(
                    baseBinding.root, title, message,
                    ToastStateEnum.SUCCESS_STATE
                )
            }
        }
    }

    private fun goBackToMainProfile() {
        val intent = Intent(requireActivity(), MainActivity::class.java)
        // CLEAR_TOP removes the activities above an existing MainActivity in the task, so Back
        // does not lead to this screen again.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("screen", "profile")
        startActivity(intent)
    }
}
