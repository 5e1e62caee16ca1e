/*
 * Turns search text into an interest lookup. Each non-empty query cancels the previous job, waits
 * taskDelayMs on the IO dispatcher, then posts the loader's result to interestsData for observers.
 */
package com.fenriro.sdk.veui.ui.interaction

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.fenriro.sdk.veui.data.InterestLoader
import com.fenriro.sdk.veui.ui.EditorBaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InteractionOnVideoViewModel(
    private val interestLoader: InterestLoader,
    private val taskDelayMs: Long,
) : EditorBaseViewModel() {

    private var searchInterestsJob: Job? = null

    val interestsData = MutableLiveData<InterestResult>()

    fun processQuery(query: String?) {
        // Null or empty input is ignored, and any pending search keeps running.
        val q = query ?: return
        if (q.isEmpty()) {
            return
        }
        // A newer query replaces a pending one; the delay debounces rapid input
        searchInterestsJob?.cancel()
        searchInterestsJob =
            viewModelScope.launch(Dispatchers.IO) {
                // A cancel that arrives during this wait ends the job before the loader is called.
                delay(taskDelayMs)
                interestsData.postValue(interestLoader.loadInterests(q))
            }
    }
}
