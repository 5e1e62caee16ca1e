/*
 * Shows the manage-account screen from fragment_manage_account. Its back button calls goBack, and
 * its delete button pushes a new DeleteAccountFragment with addFragmentToStack.
 */
package com.zendedex.spotlight.presentation.manage_account

import com.zendedex.spotlight.R
import com.zendedex.spotlight.databinding.FragmentManageAccountBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ManageAccountFragment:
    Hilt_ManageAccountFragment<FragmentManageAccountBinding>() {

    override fun getLayoutRes(): Int = R.layout.fragment_manage_account

    override fun onCreateViews() {
        baseBinding.backButton.setOnClickListener {
            goBack()
        }

        baseBinding.deleteAccountButton.setOnClickListener {
            addFragmentToStack(DeleteAccountFragment())
        }
    }
}
