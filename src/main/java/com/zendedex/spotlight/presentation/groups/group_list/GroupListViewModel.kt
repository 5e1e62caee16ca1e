/*
 * Builds the group list's view model by passing the repository, the three group use cases and
 * three fixed flag values to BaseGroupsViewModel. It also holds the list adapter that
 * GroupListFragment creates.
 */
package com.zendedex.spotlight.presentation.groups.group_list

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.usecase.GetGroupsPaginationDataUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.GetUserGroupsUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.SearchGroupsPaginationDataUseCase
import com.zendedex.spotlight.presentation.adapter.GroupListAdapter
import com.zendedex.spotlight.presentation.groups.BaseGroupsViewModel
import javax.inject.Inject

class GroupListViewModel @Inject constructor(
    repo: Repository,
    getGroupsPaginationDataUseCase: GetGroupsPaginationDataUseCase,
    searchGroupsPaginationDataUseCase: SearchGroupsPaginationDataUseCase,
    getUserGroupsUseCase: GetUserGroupsUseCase
) : BaseGroupsViewModel(
    repo,
    true,
    true,
    false,
    getGroupsPaginationDataUseCase,
    searchGroupsPaginationDataUseCase,
    getUserGroupsUseCase
) {

    override val logTag: String
        get() = "GroupListViewModel"

    /**
     * Set by GroupListFragment.initAdapter and read through that fragment's adapter property;
     * since it is lateinit, reading it before that call throws.
     */
    internal lateinit var adapterList: GroupListAdapter
}
