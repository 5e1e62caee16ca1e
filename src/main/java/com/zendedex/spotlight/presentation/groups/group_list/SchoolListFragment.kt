/*
 * Shows a paged list of schools by giving its parent class this screen's views, adapter and view
 * model state. initAdapter stores a SchoolListAdapter on the view model, and the adapter getter
 * reads it back, so initAdapter must run before the adapter is used. bindViewModel loads dialog
 * preferences, counts how often the popup opens, and watches shouldShowPopup and hasGroup to show
 * a warning dialog and toggle the create button. Tapping a school pushes its detail screen, and
 * each onResume resets the search UI.
 */
package com.zendedex.spotlight.presentation.groups.group_list

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingDataAdapter
import com.zendedex.spotlight.presentation.groups.BaseGroupsFragment
import com.zendedex.spotlight.R
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.databinding.FragmentSchoolListBinding
import com.zendedex.spotlight.presentation.adapter.SchoolListAdapter
import com.zendedex.spotlight.presentation.groups.create_group.AddSchoolFragment
import com.zendedex.spotlight.presentation.groups.group_detail.SchoolDetailFragment
import com.zendedex.spotlight.utils.BaseFragment
import com.zendedex.spotlight.utils.extensions.observe
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SchoolListFragment :
    Hilt_SchoolListFragment() {

    companion object {
        const val LOG_TAG = "SchoolListFragment"
    }

    override val viewModel: SchoolListViewModel by viewModels()
    /**
     * The stored adapter is cast on every read, so it must already be set by initAdapter and must
     * be a PagingDataAdapter, or the cast throws.
     */
    override val adapter get() = viewModel.adapterList as PagingDataAdapter<Any, *>
    override val recyclerView get() = baseBinding.schoolList
    override val searchBox: EditText get() = baseBinding.schoolsSearchBox
    override val cancelTextView get() = baseBinding.cancelTextView
    override val toolbar get() = baseBinding.toolbar
    override val createButton get() = baseBinding.btnCreateSchool
    override val loadingView: View get() = baseBinding.loadingContainerView
    override val loadMoreIndicatorView: View
        get() = baseBinding.loadMoreIndicatorView

    override val emptyView: TextView get() = baseBinding.emptyContainerView
    override val observableLiveData get() = viewModel.obsData
    override val userHasGroup get() = viewModel.hasGroup

    override val itemNavFragment: BaseFragment<*>
        get() = TODO("Not yet implemented")

    /**
     * Each read builds a new AddSchoolFragment rather than reusing one.
     */
    override val createFragment: BaseFragment<*> get() = AddSchoolFragment()
    override val logTag get() = LOG_TAG
    override val layoutResId get() = R.layout.fragment_school_list

    override fun bindViewModel() {
        baseBinding.apply {
            viewmodel = viewModel
        }

        // The lambda runs as the callback of fetchDialogPrefs, and there it increments the popup
        // open count.
        viewModel.fetchDialogPrefs(requireContext()) {
            viewModel.incrementPopupOpenCount(requireContext())
        }

        // Observe the shouldShowPopup variable
        observe(viewModel.shouldShowPopup) { shouldShow ->
            viewLifecycleOwner.lifecycleScope.launch {
                // A null value is ignored and false does nothing; only true opens the warning
                // dialog.
                shouldShow?.let {
                    if (it) {
                        showPopup()
                    }
                }
            }
        }

        observe(viewModel.hasGroup) { hasGroup ->
            viewLifecycleOwner.lifecycleScope.launch {
                hasGroup?.let {
                    // A user who already has a group gets no create button, e.g. hasGroup true
                    // gives GONE and false gives VISIBLE.
                    createButton.visibility = if (it) View.GONE else View.VISIBLE
                }
            }
        }
    }

    override fun initAdapter(onClick: (DTOGroup) -> Unit) {
        // The adapter lives on the view model, and the adapter getter reads it back from there.
        viewModel.adapterList = SchoolListAdapter(onClick)
    }

    fun showPopup(): AlertDialog {
        val builder = AlertDialog.Builder(requireActivity(), R.style.CustomDialogTheme2)
        val layoutInflater = requireActivity().layoutInflater
        // Inflating with a null parent means any layout params on the dialog layout's root are not
        // applied.
        val view = layoutInflater.inflate(R.layout.dialog_school_private_warning, null)

        builder.setView(view)
        val dialog = builder.create()

        // The safe call means a layout without okButton still builds the dialog, just with no
        // dismiss handler on the button.
        view.findViewById<Button>(R.id.okButton)?.setOnClickListener {
            dialog.dismiss()
        }

        // Showing is skipped while the activity is finishing, yet the dialog is still returned,
        // unshown.
        if (!requireActivity().isFinishing) {
            dialog.show()
        }

        return dialog
    }

    override fun onGroupTapped(group: DTOGroup) {
        // The detail screen takes the group id as a string, so the id is converted before it is
        // passed.
        val fragment = SchoolDetailFragment.newInstance(group.id.toString())
        addFragmentToStack(fragment)
    }

    /**
     * This runs on every return to the screen, so any search text typed before leaving is cleared
     * along with focus and the cancel control.
     */
    override fun onResume() {
        super.onResume()
        // Clear the search box
        searchBox.text?.clear()

        // Hide the cancel button
        cancelTextView.visibility = View.GONE

        // Clear focus from the search box
        searchBox.clearFocus()
    }
}
