/*
 * Supplies the group-list screen's layout, views, view model, paging data and navigation targets
 * to the base class it extends. Every view is read from baseBinding, while the paging adapter, the
 * observed paging data and the has-group flag all come from GroupListViewModel. The adapter is
 * stored on the view model, so initAdapter has to run before adapter is read. Tapping a group
 * pushes a detail fragment keyed by that group's id, and each resume resets the search state.
 */
package com.zendedex.spotlight.presentation.groups.group_list

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.zendedex.spotlight.R
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.databinding.FragmentGroupListBinding
import com.zendedex.spotlight.presentation.adapter.GroupListAdapter
import com.zendedex.spotlight.presentation.groups.BaseGroupsFragment
import com.zendedex.spotlight.presentation.groups.create_group.CreateGroupFragment
import com.zendedex.spotlight.presentation.groups.group_detail.GroupDetailFragment
import com.zendedex.spotlight.utils.BaseFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class GroupListFragment : Hilt_GroupListFragment() {

    override val viewModel: GroupListViewModel by viewModels()

    /**
     * Reads the view model's lateinit adapterList, so reading this before initAdapter throws
     * UninitializedPropertyAccessException; the cast presents GroupListAdapter as the Any-typed
     * paging adapter the base class expects.
     */
    override val adapter: PagingDataAdapter<Any, *>
        get() = viewModel.adapterList as PagingDataAdapter<Any, *>


    override val recyclerView: RecyclerView
        get() = baseBinding.groupList

    override val searchBox: EditText
        get() = baseBinding.groupsSearchBox

    override val cancelTextView: TextView
        get() = baseBinding.cancelTextView

    override val toolbar: MaterialToolbar
        get() = baseBinding.toolbar

    override val createButton: Button
        get() = baseBinding.btnCreateGroup

    override fun bindViewModel() {
        // Hands the view model to the layout's data-binding variable so the layout's expressions
        // can read it.
        baseBinding.viewmodel = viewModel
    }

    override val loadingView: View
        get() = baseBinding.loadingContainerView

    override val emptyView: TextView
        get() = baseBinding.emptyContainerView

    override val loadMoreIndicatorView: View
        get() = baseBinding.loadMoreIndicatorView

    override val observableLiveData: LiveData<PagingData<Any>>
        get() = viewModel.obsData

    override val userHasGroup: LiveData<Boolean>
        get() = viewModel.hasGroup

    override fun initAdapter(onClick: (DTOGroup) -> Unit) {
        // Builds a new GroupListAdapter on every call, replacing any adapter the view model
        // already held.
        viewModel.adapterList = GroupListAdapter(onClick)
    }

    override fun onGroupTapped(group: DTOGroup) {
        // The detail fragment receives the group id as a string, produced with toString.
        addFragmentToStack(GroupDetailFragment.newInstance(group.id.toString()))
    }

    override val createFragment: BaseFragment<*>
        get() = CreateGroupFragment()

    override val itemNavFragment: BaseFragment<*>
        get() = TODO("Not yet implemented - add fragment to navigate to")


    override val layoutResId: Int
        get() = R.layout.fragment_group_list

    companion object {
        const val LOG_TAG = "GroupListFragment"
    }
    override val logTag: String
        get() = LOG_TAG




    override fun onResume() {
        super.onResume()
        // Empties any query left from an earlier visit, hides the cancel label and drops focus, so
        // returning to this screen always shows a blank, unfocused search box.
        searchBox.text?.clear()
        cancelTextView.visibility = View.GONE
        searchBox.clearFocus()
    }
}
