package com.zendedex.spotlight.presentation.groups.group_list

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingDataAdapter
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
    GroupListFragment<FragmentSchoolListBinding, SchoolListViewModel>() {

    companion object {
        const val LOG_TAG = "SchoolListFragment"
    }

    private val schoolListViewModel: SchoolListViewModel by viewModels()

    override fun getViewModel() = schoolListViewModel
    /**
     * The cast holds only if initAdapter has already stored a SchoolListAdapter in the view model,
     * so this must not be called earlier.
     */
    override fun getAdapter() = getViewModel().adapterList as PagingDataAdapter<Any, *>
    override fun getRecyclerView() = getBaseBinding().schoolList
    override fun getSearchBox(): EditText = getBaseBinding().schoolsSearchBox
    override fun getCancelTextView() = getBaseBinding().cancelTextView
    override fun getToolbar() = getBaseBinding().toolbar
    override fun getCreateButton() = getBaseBinding().btnCreateSchool
    override fun getLoadingView(): View = getBaseBinding().loadingContainerView
    override fun getLoadMoreIndicatorView(): View {
        return getBaseBinding().loadMoreIndicatorView
    }

    override fun getEmptyView(): TextView = getBaseBinding().emptyContainerView
    override fun getObservableLiveData() = getViewModel().obsData
    override fun getUserHasGroup() = getViewModel().hasGroup

    override fun getItemNavFragment(): BaseFragment<*> {
        TODO("Not yet implemented")
    }

    override fun getCreateFragment(): BaseFragment<*> = AddSchoolFragment()
    override fun getLogTag() = LOG_TAG
    override fun getLayoutResId() = R.layout.fragment_school_list

    override fun bindViewModel() {
        getBaseBinding().apply {
            viewmodel = getViewModel()
        }

        val viewModel = getViewModel()

        // The popup-open count is incremented only from this callback, so it runs after the dialog
        // preferences have been fetched rather than before.
        viewModel.fetchDialogPrefs(requireContext()) {
            viewModel.incrementPopupOpenCount(requireContext())
        }

        // Observe the shouldShowPopup variable
        observe(viewModel.shouldShowPopup) { shouldShow ->
            viewLifecycleOwner.lifecycleScope.launch {
                // A null value shows nothing; the popup opens only on an explicit true.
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
                    // The create button is hidden once the user already has a group and shown
                    // otherwise; a null value leaves the current visibility unchanged.
                    getCreateButton().visibility = if (it) View.GONE else View.VISIBLE
                }
            }
        }
    }

    override fun initAdapter(onClick: (DTOGroup) -> Unit) {
        // The adapter is kept in the view model rather than the fragment, and getAdapter reads it
        // back from there.
        getViewModel().adapterList = SchoolListAdapter(onClick)
    }

    fun showPopup(): AlertDialog {
        val builder = AlertDialog.Builder(requireActivity(), R.style.CustomDialogTheme2)
        val layoutInflater = requireActivity().layoutInflater
        // The null parent means the layout's root layout parameters are not applied; the dialog
        // sizes the view itself.
        val view = layoutInflater.inflate(R.layout.dialog_school_private_warning, null)

        builder.setView(view)
        val dialog = builder.create()

        view.findViewById<Button>(R.id.okButton)?.setOnClickListener {
            dialog.dismiss()
        }

        // The dialog is shown only while the host activity is not finishing, because showing a
        // window for a finishing activity can throw; the dialog is still returned either way.
        if (!requireActivity().isFinishing) {
            dialog.show()
        }

        return dialog
    }

    override fun onGroupTapped(group: DTOGroup) {
        val fragment = SchoolDetailFragment.newInstance(group.id.toString())
        addFragmentToStack(fragment)
    }

    /**
     * Every resume resets the search state, so any query typed before leaving the screen is
     * dropped and the cancel button hidden.
     */
    override fun onResume() {
        super.onResume()
        // Clear the search box
        getSearchBox().text?.clear()

        // Hide the cancel button
        getCancelTextView().visibility = View.GONE

        // Clear focus from the search box
        getSearchBox().clearFocus()
    }
}
