package com.zendedex.spotlight.presentation.groups

import android.util.Log
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.CombinedLoadStates
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.usecase.GetGroupsPaginationDataUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.GetUserGroupsUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.SearchGroupsPaginationDataUseCase
import com.zendedex.spotlight.presentation.base.BaseViewModelWithCoroutineScopeOwner
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

/**
 * This class is designed to load a list of all the different groups available in Spotlight
 * The list is paginated; that is, the app loads an initial amount and then loads the rest at scroll.
 *
 * This base class is the interface between all the different types of pages that need to show a list
 * of groups: group recommendations, community groups, college groups, list of different public groups etc.
 * Extending child classes set each one of the booleans on the next lines
 */
abstract class BaseGroupsViewModel(
    val repo: Repository,
    private val privateGroup: Boolean,
    private val publicGroup: Boolean,
    private val school: Boolean,
    private val getPaginationDataUseCase: GetGroupsPaginationDataUseCase,
    private val searchPaginationDataUseCase: SearchGroupsPaginationDataUseCase,
    private val getUserGroupsUseCase: GetUserGroupsUseCase,
) : BaseViewModelWithCoroutineScopeOwner() {
    /**
     * When extending and operating the view model it's hard to have logs without an identifier
     */
    abstract val logTag : String

    /**
     * This value holds the latest cached load states of the paged list
     */
    internal var latestCachedLoadStates : CombinedLoadStates? = null

    private val _obsData = MutableLiveData<PagingData<Any>>()
    /**
     * Caching in the coroutine scope lets collectors that resubscribe, such as after a
     * configuration change, reuse the loaded pages instead of reloading from page one.
     */
    val obsData = _obsData.cachedIn(coroutineScope)

    /**
     * Starts empty so that nothing is searched until the user types; the collector below skips
     * empty values.
     */
    private val _searchQuery = MutableStateFlow("")
    val searchQuery : StateFlow<String> = _searchQuery
    private val _searchBoxHasFocus = MutableLiveData<Boolean>()
    val searchBoxHasFocus: LiveData<Boolean> = _searchBoxHasFocus

    private val _hasGroup = MutableLiveData<Boolean>()
    val hasGroup: LiveData<Boolean> = _hasGroup

    init {

        // collectLatest cancels a search still in progress when a newer query arrives after the
        // 300 ms pause, so only the latest query's results reach obsData. Clearing the query back
        // to empty runs no search and does not restore the unfiltered list.
        viewModelScope.launch {

            _searchQuery

                // Wait for typing to pause before searching; empty queries are skipped
                .debounce(300)
                .collectLatest { query ->

                    if (query.isNotEmpty()) {
                       performSearch(query = query)
                    }

                }

        }
    }

    fun loadData(completion: (() -> Unit)?) {

        // Both requests are only started here, and completion runs right after, before either
        // result has arrived.
        getGroups()
        getUserGroups()
        completion?.invoke()
    }

    fun search(query: String, completion: (() -> Unit)?) {
        // Setting the same text twice does not emit again, because StateFlow ignores equal values,
        // so an identical query is not searched a second time.
        _searchQuery.value = query
        completion?.invoke()
    }

    private fun getUserGroups() {

        execute(
            useCase = getUserGroupsUseCase,
            params = GetUserGroupsUseCase.Params(
                publicGroup = publicGroup,
                privateGroup = privateGroup,
                school = school
            ),
            config = {

                onStart {

                }
                onSuccess {

                    // An empty list means the user belongs to no group of the types this subclass
                    // selects.
                    _hasGroup.value = it.isNotEmpty()
                    Log.i("$LOG_TAG::$logTag","User Groups: $it")

                }
                onError {

                    Log.e("$LOG_TAG::$logTag", "error: ${it.localizedMessage}")

                }
            }
        )

    }

    private fun getGroups() {

        // Page size 24 matches performSearch, so browsing and search results page the same way.
        execute(
            useCase = getPaginationDataUseCase,
            params = GetGroupsPaginationDataUseCase.Params(
                pageSize = 24,
                publicGroup = publicGroup,
                privateGroup = privateGroup,
                school = school
            ),
            config = {

                onStart {

                }
                onNext {

                    // Browse results and search results share this one stream, so whichever
                    // arrives last replaces what the list shows.
                    _obsData.value = it
                    Log.i("$LOG_TAG::$logTag","Groups: $it")

                }
                onError {

                    Log.e("$LOG_TAG::$logTag", "error: ${it.localizedMessage}")

                }
            }
        )

    }

    internal fun performSearch(query: String) {

        execute(
            useCase = searchPaginationDataUseCase,
            params = SearchGroupsPaginationDataUseCase.Params(
                pageSize = 24,
                filter = query,
                publicGroup = publicGroup,
                privateGroup = privateGroup,
                school = school
            )
        ) {

            onStart {

            }
            onNext {

                _obsData.value = it
                Log.i("$LOG_TAG::$logTag","Groups: $it")

            }
            onError {

                Log.e("$LOG_TAG::$logTag", "error: ${it.localizedMessage}")

            }
        }

    }

    /**
     * The view parameter is unused, but it keeps the signature that a focus-change listener
     * expects.
     */
    fun onSearchBoxFocusChange(view: View, hasFocus: Boolean) {
        _searchBoxHasFocus.value = hasFocus
    }

    companion object {

        const val LOG_TAG = "BaseGroupsViewModel"

    }

}
