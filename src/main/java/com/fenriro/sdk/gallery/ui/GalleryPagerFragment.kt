/*
 * Runs a media picker screen: a ViewPager2 of media-type pages with tabs, a drop-down album list,
 * and a strip of selected items, with its action buttons laid out for normal, AI clipping or
 * template mode. Selection and album state live in GalleryPagerViewModel, and this fragment
 * observes its LiveData to push album contents and selections into the GalleryPage instances and
 * the selected items adapter. Pages call back through GalleryPagerCallback to change or query
 * selection. Results (a mode, a list of URIs and an extras bundle) go to an OnGalleryResultHandler
 * found in onAttach, and back navigation reports an empty list. Arguments come from newInstance,
 * viewModel.init runs in onCreate before any view setup, and onResume loads media only while
 * storage permissions are granted, otherwise it pops the back stack.
 */
package com.fenriro.sdk.gallery.ui

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.core.view.doOnLayout
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.data.OnGalleryResultHandler
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.domain.DurationListProvider
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.media.MediaType
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.ext.animate
import com.fenriro.sdk.core.ui.ext.permissionsAllMediaStorage
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.permissionsGranted
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.shiftToBottomAnimator
import com.fenriro.sdk.core.ui.ext.shiftToTopAnimator
import com.fenriro.sdk.core.ui.ext.showSnackbar
import com.fenriro.sdk.gallery.R
import com.fenriro.sdk.gallery.data.GalleryResource
import com.fenriro.sdk.gallery.databinding.FragmentGalleryPagerBinding
import com.fenriro.sdk.gallery.databinding.ViewAlbumsListBinding
import com.fenriro.sdk.gallery.ui.album.AlbumAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.lang.ref.WeakReference
import java.util.ArrayList
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

internal class GalleryPagerFragment : SdkBaseFragment(R.layout.fragment_gallery_pager), GalleryPagerCallback {

    companion object {
        const val EXTRA_ARGUMENTS = "EXTRA_ARGUMENTS"
        const val TAG = "GalleryPagerFragment"

        /**
         * Stores the args under EXTRA_ARGUMENTS so they survive recreation; the lazy args property
         * reads them back and throws if they are absent, so create this fragment through here.
         */
        fun newInstance(args: GalleryPagerArgs): GalleryPagerFragment {
            return GalleryPagerFragment().apply {
                arguments = bundleOf(
                    EXTRA_ARGUMENTS to args
                )
            }
        }

        /**
         * Caps how many valid items a template needs: checkTemplateSelectedMediaSize requires
         * min(4, clip count) when the template has clips, and 4 when it has none.
         */
        private const val MIN_AVAILABLE_ITEMS_IN_TEMPLATE = 4
    }

    override val viewsToApplyInsets: Sequence<View> get() {
        return sequenceOf(binding.galleryMainView)
    }

    override fun getScreenOpenAnalyticsName(): String = "gallery"

    /**
     * Set in onAttach and cleared in onDetach; every result path calls it with a safe call, so
     * nothing is delivered while it is null.
     */
    var resultHandler: OnGalleryResultHandler? = null

    private val binding by viewBinding(FragmentGalleryPagerBinding::bind)
    /**
     * Inflated in initViews and nulled in onDestroyView; albumsBinding throws outside that window,
     * so the back callback, albumsAdapter and the album animations may only run while the view
     * exists.
     */
    private var _albumsBinding: ViewAlbumsListBinding? = null
    private val albumsBinding get() = _albumsBinding!!
    private val viewModel: GalleryPagerViewModel by viewModel()
    private val imageLoader: ImageLoader by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        parametersOf(this)
    }
    /**
     * requireArguments throws when no bundle was set, and requireNotNull throws with the message
     * when the bundle holds no parcelable under EXTRA_ARGUMENTS.
     */
    private val args: GalleryPagerArgs by lazy(mode = LazyThreadSafetyMode.NONE) {
        requireNotNull(requireArguments().getParcelable(EXTRA_ARGUMENTS)) { "'parcelable' data must be set!" }
    }
    /**
     * Null when there is no template or the template is not a DurationListProvider; the list size
     * is the template's clip count used by the template checks below.
     */
    private val templateDurations: List<Long>? by lazy(mode = LazyThreadSafetyMode.NONE) {
        args.template?.let { it as? DurationListProvider }?.provideDurations()
    }
    /**
     * Points at the page last passed to setCurrentPage; setOfPages keeps strong references to the
     * same pages until onDetach, so the referent stays reachable at least that long.
     */
    private var _currentPage: WeakReference<GalleryPage>? = null
    private val currentPage: GalleryPage?
        get() = _currentPage?.get()

    /**
     * Every page that has ever become current, without duplicates; a new album selection is pushed
     * to all of them, not only to the visible one.
     */
    private val setOfPages = mutableSetOf<GalleryPage>()

    /**
     * Read back from the view, so it is null before initViews sets the adapter and after
     * onDestroyView clears it.
     */
    private val albumsAdapter: AlbumAdapter?
        get() = albumsBinding.albumsRecyclerView.adapter as? AlbumAdapter

    private val pagerAdapter: GalleryPagerAdapter?
        get() = binding.galleryViewPager.adapter as? GalleryPagerAdapter

    private val secondsDurationFormatter: DurationFormatter by inject(
        qualifier = named("secondsDurationFormatter"),
        mode = LazyThreadSafetyMode.SYNCHRONIZED
    )

    private val mainDurationFormatter: DurationFormatter by inject(
        qualifier = named("galleryDurationFormatter"),
        mode = LazyThreadSafetyMode.SYNCHRONIZED
    )

    /**
     * Built on first use, and that single instance is attached to whichever recycler the mode
     * uses. Template mode formats durations in seconds; tapping an item routes its index to
     * changeSelection.
     */
    private val selectedItemsAdapter by lazy {
        GallerySelectedItemsAdapter(
            imageLoader = imageLoader,
            durationFormatter = if (isTemplateMode) secondsDurationFormatter else mainDurationFormatter,
            clickCallback = { item, selectedIndex -> changeSelection(item, selectedIndex) }
        )
    }

    /**
     * Handled in priority order: an open album list is closed; in template mode the callback
     * disables itself, clears the selection and reports an empty result; otherwise the current
     * page may consume the press, and only an explicit false disables the callback and reports an
     * empty result. With no current page nothing is reported. The album and page branches both
     * fall through to clearSelectedItems. Disabling the callback lets later back presses reach
     * other handlers on the dispatcher.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            when {
                albumsBinding.albumsParentView.isVisible -> {
                    hideAlbums()
                }
                isTemplateMode -> {
                    isEnabled = false
                    viewModel.clearSelectedItems()
                    resultHandler?.handleGalleryResult(args.mode, emptyList(), Bundle.EMPTY)
                    return
                }
                else -> {
                    if (currentPage?.onHandleBackPressed() == false) {
                        isEnabled = false
                        resultHandler?.handleGalleryResult(args.mode, emptyList(), Bundle.EMPTY)
                    }
                }
            }
            viewModel.clearSelectedItems()
        }
    }

    private val isAiClippingMode: Boolean by lazy(mode = LazyThreadSafetyMode.NONE) {
        args.mode == OpenGalleryMode.AI_CLIPPING
    }
    private val isTemplateMode: Boolean by lazy(mode = LazyThreadSafetyMode.NONE) {
        args.mode == OpenGalleryMode.TEMPLATE
    }

    /**
     * Zero when the template supplies no durations.
     */
    private val templateClipsSizeOrZero: Int
        get() = templateDurations?.size ?: 0

    /**
     * Counts only items validated as VALID_FILE, so five selected items with one invalid give 4.
     */
    private val selectedValidResourcesSize: Int
        get() = viewModel.selectedItems.count {
            it.validationResult == MediaValidationResultType.VALID_FILE
        }

    /**
     * The handler comes from the parent fragment first, then from the host context; if neither
     * implements it, the fragment logs an error and keeps a null handler. The back callback uses
     * this fragment as its lifecycle owner, so the dispatcher drops it when the fragment is
     * destroyed.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        resultHandler = when {
            parentFragment is OnGalleryResultHandler -> parentFragment as OnGalleryResultHandler
            this.context is OnGalleryResultHandler -> this.context as OnGalleryResultHandler
            this.context == null -> {
                SdkLogger.error(
                    javaClass.simpleName,
                    "Fragment not attached to host"
                )
                null
            }
            else -> {
                SdkLogger.error(
                    javaClass.simpleName,
                    "Can not get ${OnGalleryResultHandler::class.java.simpleName} callback"
                )
                null
            }
        }

        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, before onViewCreated or onResume use the ViewModel.
        viewModel.init(args)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SdkLogger.debug(TAG, "onViewCreated mode = ${args.mode}")

        viewModel.onCreate(buildScreenOpenAnalyticsEvent())

        // The pager comes first, then initViews inflates the albums binding and adapters;
        // observers are attached afterwards because their handlers touch albumsAdapter, the pages
        // and the button views.
        initMediaViewPager()
        initViews()
        observeData()
        updateTitleMargin()
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume, so revoking permission while the screen is in the background
        // closes it on return.
        if (requireActivity().permissionsGranted(permissionsAllMediaStorage)) {
            viewModel.prepareMediaData(getAllMediaAlbumTitle())
        } else {
            // No media permissions, leave the gallery
            requireActivity().supportFragmentManager.popBackStack()
        }

        // Paired with saveSelectedItems in onPause, so the selection is saved on pause and
        // restored after the media data request.
        viewModel.restoreSelectedItems()
    }

    override fun onPause() {
        viewModel.saveSelectedItems()
        super.onPause()
    }

    /**
     * The pager and recycler adapters are detached so the views no longer hold them, and the
     * albums binding is cleared after super, so albumsBinding throws from here on.
     */
    override fun onDestroyView() {
        SdkLogger.debugInternal(TAG, "onDestroyView")
        with(binding) {
            galleryViewPager.adapter = null
        }
        albumsBinding.albumsRecyclerView.adapter = null
        binding.aiClippingOrTemplatesRecyclerView.adapter = null
        binding.normalModeRecyclerView.adapter = null
        super.onDestroyView()
        _albumsBinding = null
    }

    override fun onDetach() {
        super.onDetach()
        SdkLogger.debugInternal(TAG, "onDetach")
        // Dropping the handler and the pages means no result or album push reaches objects from an
        // earlier attach.
        resultHandler = null
        setOfPages.clear()
    }

    /**
     * Registers the page and then replays the latest album and selections, so a page that appears
     * after those values were emitted still catches up. Either step is skipped while its LiveData
     * has no value.
     */
    override fun setCurrentPage(page: GalleryPage) {
        SdkLogger.debugInternal(TAG, "setCurrentPage = $page")
        setOfPages.add(page)
        _currentPage = WeakReference(page)

        viewModel.selectedAlbumData.value?.let {
            currentPage?.onRequestList(it, viewModel.getSelectedMediaIds())
        }

        viewModel.selectionsData.value?.let {
            currentPage?.onUpdateSelections(it)
        }
    }

    override fun changeSelection(item: GalleryResource, selectedIndex: Int) {
        viewModel.updateSelection(item, selectedIndex)
    }

    override fun clearSelections(items: List<GalleryResource>?) {
        viewModel.clearSelections(items)
    }

    /**
     * Reports a single Uri.EMPTY in the current mode as the result, with an empty bundle.
     */
    override fun openCamera() {
        resultHandler?.handleGalleryResult(args.mode, listOf(Uri.EMPTY), Bundle.EMPTY)
    }

    override fun isSelected(item: GalleryResource): Boolean {
        return viewModel.isSelected(item)
    }

    private fun initViews() {
        // The normal layout is used only when AI clipping is unsupported and the mode is not a
        // template; updateSelectedItemsList picks its recycler with the same condition, so the two
        // must change together.
        if (!viewModel.supportsAiClipping() && !isTemplateMode) {
            initViewsNormalMode()
        } else {
            initViewsAiClippingOrTemplatesMode()
        }

        with(binding) {
            // Routes through the dispatcher so the arrow behaves like a system back press and
            // reaches backPressedCallback.
            galleryBackView.setOneFirePerIntervalClickListener {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
            galleryTitleViewContainer.setOneFirePerIntervalClickListener {
                toggleAlbums()
            }
        }

        // Setup albums container
        _albumsBinding =
            ViewAlbumsListBinding.inflate(layoutInflater, binding.galleryAlbumsListContainer, true)
        with(albumsBinding) {
            // Parks the list above its container by its own height, e.g. 600 px tall gives
            // translationY -600, the starting point for the show and hide animations.
            albumsParentView.doOnLayout {
                it.translationY = it.measuredHeight * -1f
            }
            albumsRecyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                // Choosing an album selects it and closes the list through toggleAlbums.
                adapter = AlbumAdapter(imageLoader) { album ->
                    viewModel.setAlbumSelected(album)
                    toggleAlbums()
                }
            }
        }
    }

    private fun initViewsNormalMode() {
        SdkLogger.debugInternal(TAG, "initViewsNormalMode")
        with(binding) {
            normalModeContainerView.isVisible = true
            aiClippingOrTemplatesRecyclerView.isVisible = false
            aiClippingButtonsContainer.isVisible = false
            aiClippingDescriptionView.isVisible = false
            galleryNextButtonView.setOneFirePerIntervalClickListener(onClick = onNextButtonClick)
            normalModeRecyclerView.adapter = selectedItemsAdapter
        }
    }

    private fun initViewsAiClippingOrTemplatesMode() {
        SdkLogger.debugInternal(TAG, "initViewsAiClippingOrTemplatesMode")
        // True only for AI_CLIPPING or TEMPLATE; when AI clipping is merely supported in another
        // mode, the full-width button and description are hidden and the separate next and AI
        // clipping buttons are shown instead.
        val isAiClippingOrTemplates = isTemplateMode || isAiClippingMode
        with(binding) {
            normalModeContainerView.isVisible = false
            aiClippingButtonsContainer.isVisible = true
            aiClippingOrTemplatesRecyclerView.apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = selectedItemsAdapter
                itemAnimator = null
            }

            if (isAiClippingMode) {
                fullWidthActionImageView.isVisible = true
                fullWidthActionButton.setBackgroundResource(R.drawable.bg_main_ai_clipping)
                fullWidthActionTitleView.text = getString(R.string.gallery_ai_clipping)
                fullWidthActionTitleView.setTextColor(resources.getColorStateList(R.color.selector_color_ai_clipping))
            } else if (isTemplateMode) {
                fullWidthActionImageView.isVisible = false
                fullWidthActionButton.setBackgroundResource(R.drawable.bg_template_action_button)
                fullWidthActionTitleView.setTextColor(resources.getColorStateList(R.color.selector_color_template))
            }

            fullWidthActionButton.isVisible = isAiClippingOrTemplates
            aiClippingDescriptionView.isVisible = isAiClippingOrTemplates
            aiClippingNextButtonView.isVisible = !isAiClippingOrTemplates
            aiClippingButtonView.isVisible = !isAiClippingOrTemplates

            aiClippingButtonView.setOneFirePerIntervalClickListener { handleAiClippingOrTemplatesModeClick() }
            fullWidthActionButton.setOneFirePerIntervalClickListener { handleAiClippingOrTemplatesModeClick() }
            aiClippingNextButtonView.setOneFirePerIntervalClickListener(onClick = onNextButtonClick)

            // Sets the template button's first state before any selection arrives; it does nothing
            // outside template mode.
            invalidateTemplateActionButtonState()
        }
    }

    private fun toggleAlbums() {
        SdkLogger.debugInternal(TAG, "toggleAlbums")
        when (albumsBinding.albumsParentView.isVisible) {
            true -> hideAlbums()
            else -> showAlbums()
        }
    }

    private fun observeData() {
        with(viewModel) {
            albumsData.observe(viewLifecycleOwner) {
                albumsAdapter?.submitList(it)
            }
            // The title follows the album, and every registered page reloads its list with the
            // currently selected media ids.
            selectedAlbumData.observe(viewLifecycleOwner) {
                binding.galleryTitleView.text = it?.title

                setOfPages.forEach { page ->
                    page.onRequestList(it, viewModel.getSelectedMediaIds())
                }
            }
            // Only the current page gets selection updates here; other pages get the latest
            // selections when setCurrentPage replays them.
            selectionsData.observe(viewLifecycleOwner) {
                currentPage?.onUpdateSelections(it)
                invalidateSelection()
            }
            selectionErrorData.observe(viewLifecycleOwner) {
                // A snackbar shows only when getContentIfNotHandled yields a count; that count
                // picks the plural form and fills the placeholder.
                it?.getContentIfNotHandled()?.let { counted ->
                    showSnackbar(
                        binding.galleryAlbumsListContainer,
                        text = resources.getQuantityString(
                            R.plurals.err_gallery_limit_selected,
                            counted,
                            counted
                        )
                    )
                }
            }
            templateScrollStateData.nonNull().observe(viewLifecycleOwner) {
                // Applies only in template mode: the current page gets the clip duration, and the
                // selected strip scrolls to the reported position.
                if (isTemplateMode && it != null) {
                    SdkLogger.debugInternal(TAG, "Received template scroll state = $it")
                    currentPage?.onApplyTemplateChanges(it.duration, viewModel.getSelectedMediaIds())
                    binding.aiClippingOrTemplatesRecyclerView.scrollToPosition(it.position)
                }
            }
        }
    }

    private fun hideAlbums() {
        SdkLogger.debugInternal(TAG, "hideAlbums")
        with(binding) {
            // Back icon state
            switchBackIcon(viewModel.selectedItems.size >= args.minItems)
            // Title options arrow
            galleryTitleArrowView.setImageResource(R.drawable.ic_gallery_chevron_down)

            // The title is not clickable during the 250 ms slide so a second tap cannot start
            // another toggle, and the list is hidden only once it has moved out of sight.
            animate(
                arrayOf(shiftToTopAnimator(albumsBinding.albumsParentView)),
                duration = 250,
                onStart = { galleryTitleViewContainer.isClickable = false },
                onEnd = {
                    galleryTitleViewContainer.isClickable = true
                    albumsBinding.albumsParentView.isVisible = false
                }
            )
        }
    }

    private fun showAlbums() {
        SdkLogger.debugInternal(TAG, "showAlbums")
        // The back arrow is not activated while the list is open, and prepareAlbums is asked for
        // the albums before the list slides in.
        switchBackIcon(false)
        viewModel.prepareAlbums()
        with(binding) {
            // Title options arrow
            galleryTitleArrowView.setImageResource(R.drawable.ic_gallery_chevron_up)

            // The list is made visible at the start so the slide down is seen; the title stays
            // unclickable until the animation ends.
            animate(
                arrayOf(shiftToBottomAnimator(albumsBinding.albumsParentView)),
                duration = 250,
                onStart = {
                    albumsBinding.albumsParentView.isVisible = true
                    galleryTitleViewContainer.isClickable = false
                },
                onEnd = { galleryTitleViewContainer.isClickable = true }
            )
        }
    }

    private fun getAllMediaAlbumTitle(): String {
        return resources.getString(R.string.gallery_album_all_media)
    }

    private fun initMediaViewPager() {
        // Page order is All, Video, Image, keeping only the supported types. For example, video
        // and image without all media give [Video, Image], and the tabs are visible.
        val mediaTypes = mutableListOf<MediaType>().apply {
            if (args.supportsAllMedia) {
                add(MediaType.All)
            }
            if (args.supportsVideo) {
                add(MediaType.Video)
            }
            if (args.supportsImage) {
                add(MediaType.Image)
            }
        }

        binding.galleryViewPager.adapter = GalleryPagerAdapter(
            mode = args.mode,
            fragmentManager = childFragmentManager,
            lifecycle = viewLifecycleOwner.lifecycle,
            mediaTypes = mediaTypes.toList(),
            templateDurations = templateDurations
        )
        setupPageTabs()

        with(binding) {
            // Tabs are shown for all media, or when both video and image pages exist.
            galleryTabs.isVisible = (args.supportsVideo && args.supportsImage) || args.supportsAllMedia
        }
    }

    private fun setupPageTabs() {
        // Each tab takes its label from the adapter's media type at the same position, or an empty
        // label when the adapter is missing.
        TabLayoutMediator(
            binding.galleryTabs,
            binding.galleryViewPager
        ) { tab: TabLayout.Tab, position: Int ->
            tab.text = pagerAdapter?.mediaTypes?.get(position)?.run { getTabName(this) } ?: ""
        }.attach()
    }

    private fun updateTitleMargin() {
        SdkLogger.debugInternal(TAG, "updateTitleMargin")
        with(binding) {
            val marginParams = galleryTitleView.layoutParams as ViewGroup.MarginLayoutParams
            marginParams.rightMargin = resources.getDimensionPixelSize(R.dimen.album_arrow_margin)
            galleryTitleView.layoutParams = marginParams
        }
    }

    /**
     * Any MediaType other than these three throws, so the pager must not be given another type.
     */
    private fun getTabName(mediaType: MediaType): String = when (mediaType) {
        MediaType.Image -> getString(R.string.gallery_tab_title_image)
        MediaType.Video -> getString(R.string.gallery_tab_title_video)
        MediaType.All -> getString(R.string.gallery_tab_title_all)
        else -> throw IllegalArgumentException("Unknown MediaType for Gallery")
    }

    private fun invalidateSelection() {
        val selectedItems = viewModel.selectedItems
        val size = selectedItems.size
        // For example, with minItems 2 and one item selected, every action button and the back
        // arrow stay inactive.
        val hasSelection = size >= args.minItems
        SdkLogger.debugInternal(TAG, "invalidateSelection size = $size, hasSelection = $hasSelection")
        with(binding) {
            aiClippingButtonView.isActivated = hasSelection
            fullWidthActionButton.isActivated = hasSelection
            galleryNextButtonView.isActivated = hasSelection
            aiClippingNextButtonView.isActivated = hasSelection
        }
        if (viewModel.supportsAiClipping()) {
            with(binding.aiClippingNextButtonView) {
                // Shows a plain label with no selection and a counted label otherwise, e.g. 3
                // selected fills the amount format with 3.
                text = if (size == 0) {
                    getString(R.string.gallery_next)
                } else {
                    getString(R.string.gallery_next_amount, size)
                }
                isVisible = !isAiClippingMode
            }
            // The description disappears once enough items are chosen, and outside AI clipping
            // mode.
            binding.aiClippingDescriptionView.isGone = hasSelection || !isAiClippingMode
        } else {
            binding.aiClippingDescriptionView.isVisible = false
        }

        switchBackIcon(hasSelection)
        updateSelectedItemsList(selectedItems)
    }

    private fun switchBackIcon(hasSelection: Boolean) {
        // The back arrow is never activated in template mode.
        binding.galleryBackView.isActivated = hasSelection && !isTemplateMode
    }

    private fun updateSelectedItemsList(items: List<GalleryResource>) {
        SdkLogger.debugInternal(TAG, "updateSelectedItemsList items = $items")
        val recyclerView = when {
            !viewModel.supportsAiClipping() && !isTemplateMode -> binding.normalModeRecyclerView
            else -> binding.aiClippingOrTemplatesRecyclerView
        }
        val newList = ArrayList(items)
        // The old size is read before submitList so that growth can be detected. The scroll runs
        // in the commit callback, after the new list is applied, e.g. 2 to 3 items scrolls to
        // index 2. Template mode is left to templateScrollStateData.
        val oldSize = selectedItemsAdapter.currentList.size
        val newSize = items.size
        val hasMoreItems = newSize > oldSize

        selectedItemsAdapter.submitList(newList) {
            if (hasMoreItems && !isTemplateMode) {
                recyclerView.scrollToPosition(newList.size - 1)
            }
        }

        // Layouts with AI clipping support remove an empty strip entirely; the normal layout keeps
        // its space and swaps it with the placeholder title.
        if (viewModel.supportsAiClipping()) {
            recyclerView.isVisible = items.isNotEmpty()
        } else {
            recyclerView.isInvisible = items.isEmpty()
            binding.normalModeSelectedMediaTitleView.isInvisible = items.isNotEmpty()
        }

        invalidateTemplateActionButtonState()
    }

    /**
     * Clicks are ignored while a preview is in progress. Below minItems a snackbar explains the
     * minimum, templates go through handleTemplateClick, and otherwise the durations must pass
     * validation before an AI_CLIPPING result with the selected URIs is reported.
     */
    private fun handleAiClippingOrTemplatesModeClick() {
        if (!viewModel.isPreviewInProgress()) {
            val selectedItems = viewModel.selectedItems

            if (selectedItems.size < args.minItems) {
                showNotEnoughVideosSnackBar()
            } else {
                val uris = selectedItems.map { it.sourceUri }
                if (isTemplateMode) {
                    handleTemplateClick(uris)
                } else {
                    when {
                        !viewModel.aiClippingValidateDuration() -> showAiClippingLongVideosSnackBar()
                        else -> resultHandler?.handleGalleryResult(OpenGalleryMode.AI_CLIPPING, uris, Bundle.EMPTY)
                    }
                }
            }
        }
    }

    /**
     * Needs enough valid items and no gaps in the template; both failures show the same message.
     * On success the scroll state is reset, then the result carries the template and the chosen
     * clips under the "template" and "templateSelectedDurations" keys.
     */
    private fun handleTemplateClick(uris: List<Uri>) {
        when {
            checkTemplateSelectedMediaSize(selectedValidResourcesSize, templateClipsSizeOrZero) -> {
                // Selected media must not leave gaps in the template videos
                if (viewModel.containsTemplateVideoGaps()) {
                    showSnackBarAtBottom(resources.getString(R.string.err_gallery_template_media_selection))
                } else {
                    viewModel.resetTemplateSelectionScroll()
                    resultHandler?.handleGalleryResult(
                        mode = OpenGalleryMode.TEMPLATE,
                        uris = uris,
                        bundle = bundleOf(
                            "template" to args.template,
                            "templateSelectedDurations" to viewModel.provideTemplateSelectedClips()
                        )
                    )
                }
            }
            else -> {
                // Not enough valid media selected for the template
                showSnackBarAtBottom(resources.getString(R.string.err_gallery_template_media_selection))
            }
        }
    }

    /**
     * Activation uses the capped requirement while the title shows valid selected versus the full
     * clip count; for example, 6 clips with 4 valid selected gives an activated button and a title
     * built from 4 and 6.
     */
    private fun invalidateTemplateActionButtonState() {
        if (isTemplateMode) {
            val minTemplateClipCount = templateClipsSizeOrZero
            val selectedItemsSize = selectedValidResourcesSize
            SdkLogger.debugInternal(TAG, "invalidateTemplateActionButtonState selectedItemsSize = $selectedItemsSize, minSize = $MIN_AVAILABLE_ITEMS_IN_TEMPLATE")
            with(binding) {
                fullWidthActionButton.isActivated = checkTemplateSelectedMediaSize(
                    selectedCount = selectedItemsSize,
                    templateMinClipCount = minTemplateClipCount
                )
                fullWidthActionTitleView.text = getString(
                    R.string.gallery_next_amount_2_args,
                    selectedItemsSize,
                    minTemplateClipCount
                )
            }
        }
    }

    private fun checkTemplateSelectedMediaSize(selectedCount: Int, templateMinClipCount: Int): Boolean {
        // Worked cases: a 3-clip template needs 3, a 10-clip template needs 4, and a template with
        // no durations needs 4.
        return selectedCount >= if (templateMinClipCount > 0) {
            minOf(MIN_AVAILABLE_ITEMS_IN_TEMPLATE, templateMinClipCount)
        } else {
            MIN_AVAILABLE_ITEMS_IN_TEMPLATE
        }
    }

    private fun showNotEnoughVideosSnackBar() {
        // minItems both selects the plural form and fills its placeholder.
        val text = String.format(
            requireContext().resources.getQuantityText(
                R.plurals.gallery_choose_at_least, args.minItems
            ).toString(), args.minItems
        )
        showSnackBarAtBottom(text)
    }

    private fun showAiClippingLongVideosSnackBar() {
        // The message includes the maximum allowed video duration in seconds from the ViewModel.
        showSnackBarAtBottom(resources.getString(R.string.auto_cut_length, viewModel.getMaxVideoDurationInSeconds()))
    }

    private fun showSnackBarAtBottom(text: String) {
        showSnackbar(
            binding.galleryAlbumsListContainer,
            text = text
        )
    }

    /**
     * Built when the fragment is constructed, so it already exists when initViews attaches it to
     * both next buttons. Clicks are ignored during a preview, and below minItems a snackbar
     * appears. Otherwise AI_CLIPPING is reported as NORMAL when AI clipping is unsupported, and
     * every other mode is passed through unchanged. Unlike the AI clipping action, this path does
     * not check durations.
     */
    private val onNextButtonClick: (View?) -> Unit = {
        if (!viewModel.isPreviewInProgress()) {
            val selectedItems = viewModel.selectedItems
            SdkLogger.debugInternal(TAG, "onNextButtonClick count selected = ${selectedItems.size}, min = ${args.minItems}")

            if (selectedItems.size < args.minItems) {
                showNotEnoughVideosSnackBar()
            } else {
                val updatedUris = selectedItems.map { it.sourceUri }

                val updatedOpenMode: OpenGalleryMode = when (args.mode) {
                    OpenGalleryMode.AI_CLIPPING -> if (viewModel.supportsAiClipping()) {
                        OpenGalleryMode.AI_CLIPPING
                    } else {
                        OpenGalleryMode.NORMAL
                    }

                    else -> {
                        args.mode
                    }
                }

                resultHandler?.handleGalleryResult(updatedOpenMode, updatedUris, Bundle.EMPTY)
            }
        }
    }
}
