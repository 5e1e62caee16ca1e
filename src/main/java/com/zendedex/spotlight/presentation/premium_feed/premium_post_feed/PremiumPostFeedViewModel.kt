/*
 * Backs the premium post feed screen by combining a list of post labels, a day-range filter and a
 * paged post stream. The day-range filter is seeded from remote config at construction.
 * onViewCreated loads the labels once, then requests posts for the selected label and the current
 * filter. Picking a label or a new filter re-runs the paged request and pushes new PagingData into
 * the posts LiveData.
 */
package com.zendedex.spotlight.presentation.premium_feed.premium_post_feed

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.zendedex.spotlight.cleansource.domain.dto.DTOPostLabel
import com.zendedex.spotlight.cleansource.domain.usecase.GetPostLabelsUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.GetPremiumPostsPaginationDataUseCase
import com.zendedex.spotlight.presentation.base.BaseViewModelWithCoroutineScopeOwner
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigKey
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import javax.inject.Inject

class PremiumPostFeedViewModel @Inject constructor(
    private val getPremiumPostsPaginationDataUseCase: GetPremiumPostsPaginationDataUseCase,
    private val getPostLabelsUseCase: GetPostLabelsUseCase
) : BaseViewModelWithCoroutineScopeOwner() {
    /**
     * lazy is needed because _obsPosts is declared below; an eager initializer would read it
     * before it is assigned. cachedIn keeps loaded pages in the view model's coroutine scope.
     */
    val obsPosts: LiveData<PagingData<Any>> by lazy {
        _obsPosts.cachedIn(coroutineScope)
    }
    private val _obsPosts: MutableLiveData<PagingData<Any>> = MutableLiveData()

    /**
     * lazy for the same reason as obsPosts, since the backing field is declared afterwards.
     */
    val obsPostLabels: LiveData<List<SelectablePostLabel>> by lazy { _obsPostLabels }
    private val _obsPostLabels: MutableLiveData<List<SelectablePostLabel>> = MutableLiveData()

    val obsDayRangeFilter: LiveData<DayRangeFilter?> by lazy { _obsDayRangeFilter }
    private val _obsDayRangeFilter: MutableLiveData<DayRangeFilter?> = MutableLiveData()

    init {
        // If the remote config string matches no rawValue, the filter stays null and callers fall
        // back to TODAY ("day").
        _obsDayRangeFilter.value = DayRangeFilter.entries.firstOrNull {
            it.rawValue == FirebaseRemoteConfigService.instance.getString(FirebaseRemoteConfigKey.defaultPremiumPostFeedDateRangeFilter)
        }
    }

    /**
     * Every label or filter change starts a fresh request with 24 items per page, and its
     * PagingData replaces the current value.
     */
    private fun getPremiumPosts(labelId: Int?, dayRange: String) {
        execute(
            useCase = getPremiumPostsPaginationDataUseCase,
            params = GetPremiumPostsPaginationDataUseCase.Params(
                pageSize = 24,
                range = dayRange,
                labelId = labelId
            )
        ) {
            onStart {}
            onNext {
                _obsPosts.value = it
                Log.e("PremiumPostFeedViewModel", "premium posts: $it")
            }
            onError {
                Log.e("PremiumPostFeedViewModel", "error: ${it.localizedMessage}")
            }
        }
    }

    private fun getPremiumPostLabels(completion: (List<SelectablePostLabel>) -> Unit) {
        execute(getPostLabelsUseCase, null) {
            onStart {}
            onSuccess {
                // The synthetic "All" entry has a null id, so selecting it requests posts with no
                // label filter.
                val allLabel = DTOPostLabel(
                    id = null,
                    label = "All",
                    color = "000000"
                )
                // Prepends "All" and marks only it as selected; for example, labels [A, B] become
                // [All(selected), A(not), B(not)].
                val labelList = it.toMutableList().apply {
                    add(
                        index = 0,
                        element = allLabel
                    )
                }.map { data -> SelectablePostLabel(data, data == allLabel) }
                _obsPostLabels.postValue(labelList)
                completion(labelList)
            }
            onError {
                // On failure, completion still runs with an empty list, so posts load with a null
                // label id.
                _obsPostLabels.postValue(emptyList())
                completion(emptyList())
            }
        }
    }

    fun onViewCreated() {
        // Skips reloading when labels already exist; after a failed load the list is empty, so the
        // next call retries.
        if (_obsPostLabels.value?.isNotEmpty() == true) return

        getPremiumPostLabels { labels ->
            val selectedLabelId = labels.firstOrNull { it.isSelected }?.postLabel?.id
            val selectedDayRangeFilter = _obsDayRangeFilter.value?.rawValue ?: DayRangeFilter.TODAY.rawValue
            getPremiumPosts(labelId = selectedLabelId, dayRange = selectedDayRangeFilter)
        }
    }

    fun onLabelSelected(selectedIndex: Int) {
        // An out-of-range index returns with nothing changed.
        val selectedLabel = _obsPostLabels.value?.getOrNull(selectedIndex)?.postLabel ?: return

        // Rebuilds the list so only the tapped index is selected.
        val updatedLabelList = obsPostLabels.value?.mapIndexed { index, it ->
            SelectablePostLabel(it.postLabel, index == selectedIndex)
        } ?: emptyList()
        _obsPostLabels.postValue(updatedLabelList)

        getPremiumPosts(labelId = selectedLabel.id, dayRange = _obsDayRangeFilter.value?.rawValue ?: DayRangeFilter.TODAY.rawValue)
    }

    fun onSelectedDayRangeFilter(dayRange: DayRangeFilter) {
        if (_obsDayRangeFilter.value == dayRange) return

        // postValue updates the value asynchronously, so the request below uses the dayRange
        // argument and does not read the LiveData back.
        _obsDayRangeFilter.postValue(dayRange)

        val selectedLabelId = _obsPostLabels.value?.firstOrNull { it.isSelected }?.postLabel?.id
        getPremiumPosts(labelId = selectedLabelId, dayRange = dayRange.rawValue)
    }

    /**
     * rawValue is both the range sent to the posts use case and the string matched against remote
     * config.
     */
    enum class DayRangeFilter(val rawValue: String) {
        TODAY("day"),
        THIS_WEEK("week"),
        THIS_MONTH("month");

        val displayName: String
            get() = when (this) {
                TODAY -> "Today"
                THIS_WEEK -> "This Week"
                THIS_MONTH -> "This Month"
            }
    }

    data class SelectablePostLabel(
        val postLabel: DTOPostLabel,
        val isSelected: Boolean
    )
}
