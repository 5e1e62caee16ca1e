/*
 * Holds the screen state as LiveData: Loading while categories are fetched, Error when offline or
 * on any failure, and Content with cells built from the cached categories. When the track loader
 * is available, selecting a template marks it loading and emits Content again so its cell shows
 * progress. The track is then loaded from the template's audio URL, and the one-shot selection
 * event is emitted only on success.
 */
package com.fenriro.sdk.veui.ui.templates

import androidx.core.net.toUri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.template.TemplateTrackLoader
import com.fenriro.sdk.core.ext.NetworkMonitor
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.veui.data.templates.Template
import com.fenriro.sdk.veui.data.templates.TemplateCategory
import com.fenriro.sdk.veui.data.templates.TemplatesRepository
import com.fenriro.sdk.veui.ui.templates.TemplateCategoriesAdapter.TemplateCell
import com.fenriro.sdk.veui.ui.templates.TemplateCategoriesAdapter.ViewCell
import kotlinx.coroutines.launch

/**
 * Loads the template categories and, when one is picked, its audio track before the template is
 * handed on; the picked template shows as loading meanwhile.
 */
internal class TemplatesListViewModel(
    private val templatesRepository: TemplatesRepository,
    val durationFormatter: DurationFormatter,
    private val networkMonitor: NetworkMonitor,
    private val templateTrackLoader: TemplateTrackLoader,
) : ViewModel() {

    sealed class State {
        object Loading : State()
        object Error : State()
        data class Content(val cells: List<ViewCell>) : State()
    }

    private val _state = MutableLiveData<State>()
    val state: LiveData<State>
        get() = _state

    private val _selectedTemplate = MutableLiveData<Event<Template>>()
    val selectedTemplate: LiveData<Event<Template>>
        get() = _selectedTemplate

    /**
     * The last fetched categories; content() rebuilds the cells from them whenever the loading
     * template changes.
     */
    private var categories: List<TemplateCategory> = emptyList()
    private var loadingTemplate: Template? = null

    fun loadTemplates() {
        // Offline goes to Error without a request; the error view's retry calls this again.
        if (!networkMonitor.isOnline()) {
            _state.value = State.Error
            return
        }
        _state.value = State.Loading
        viewModelScope.launch {
            templatesRepository.fetch()
                .onSuccess {
                    categories = it.categories
                    _state.value = content()
                }
                .onFailure { _state.value = State.Error }
        }
    }

    /**
     * One template at a time: a pick while another one's track loads is ignored.
     */
    fun selectTemplate(template: Template) {
        if (loadingTemplate != null) return
        // Without an available track loader the template is handed on at once, with no loading
        // state.
        if (!templateTrackLoader.isAvailable()) {
            _selectedTemplate.value = Event(template)
            return
        }
        loadingTemplate = template
        _state.value = content()
        viewModelScope.launch {
            val loaded = runCatching { templateTrackLoader.load(template.audioUrl.toUri()) }.isSuccess
            loadingTemplate = null
            // A failed track load replaces the whole list with the error view, and no selection
            // event is sent.
            _state.value = if (loaded) content() else State.Error
            if (loaded) _selectedTemplate.value = Event(template)
        }
    }

    /**
     * Each category gives two cells, a title and a row of its templates, so two categories give
     * four cells; the loading flag is set on the template equal to loadingTemplate.
     */
    private fun content() = State.Content(
        categories.flatMap { category ->
            listOf(
                ViewCell.Title(category.name),
                ViewCell.Category(category.templates.map { TemplateCell(it, loading = it == loadingTemplate) })
            )
        }
    )
}
