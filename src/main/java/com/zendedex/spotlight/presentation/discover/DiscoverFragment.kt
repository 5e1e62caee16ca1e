/*
 * Drives the discover screen, which shows the challenge lists, trending tracks, premium posts, top
 * groups and schools, and the community challenge card. Clicks are set up on the views,
 * DiscoverViewModel loads the data, and LiveData observers turn each result into adapter lists and
 * section visibility. After most data changes, the scroll view is nudged by one pixel so its
 * scroll listener runs again. That listener reports every visible item back to the view model. The
 * scroll offset is kept in SharedPreferences, so a saved offset is restored on resume. Interactive
 * actions first pass the app's login gate, then push the next screen with addFragmentToStack.
 */
package com.zendedex.spotlight.presentation.discover

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.admob.AdmobManager
import com.zendedex.spotlight.admob.dto.AdPlacementType
import com.zendedex.spotlight.admob.showInterstitialAds
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.EventIds
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.camera.chipscrollview.ChipAdapter
import com.zendedex.spotlight.cleansource.domain.dto.CommunityChallenge
import com.zendedex.spotlight.databinding.FragmentDiscoverBinding
import com.zendedex.spotlight.presentation.adapter.ItemFeaturedChallengeAdapter
import com.zendedex.spotlight.presentation.adapter.ItemPastChallengeAdapter
import com.zendedex.spotlight.presentation.adapter.ItemPremiumPostAdapter
import com.zendedex.spotlight.presentation.adapter.ItemTopUserAdapter
import com.zendedex.spotlight.presentation.adapter.ItemTrendingAdapter
import com.zendedex.spotlight.presentation.adapter.TopGroupsAdapter
import com.zendedex.spotlight.presentation.community.CommunityDetail
import com.zendedex.spotlight.presentation.discover.featured.DisplayPremiumPostsSection
import com.zendedex.spotlight.presentation.discover.search.SearchFragment
import com.zendedex.spotlight.presentation.featureddetail.DanceChallengeFragment
import com.zendedex.spotlight.presentation.groups.group_list.GroupListFragment
import com.zendedex.spotlight.presentation.groups.group_list.SchoolListFragment
import com.zendedex.spotlight.presentation.premium_feed.premium_post_feed.PremiumPostFeedFragment
import com.zendedex.spotlight.presentation.premium_feed.premium_post_feed.PremiumPostFeedViewModel
import com.zendedex.spotlight.presentation.songs.TrackDetailFragment
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.BillingViewModel
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import com.zendedex.spotlight.utils.extensions.getVisibleItemsInRect
import com.zendedex.spotlight.videofeeds.MultiplePostFragment
import com.zendedex.spotlight.videofeeds.Post
import com.zendedex.spotlight.view.TransparentBottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A Hilt entry point whose view model adapters must be assigned in bindData before
 * handleViewModel's observers start submitting lists to them.
 */
@AndroidEntryPoint
class DiscoverFragment : Hilt_DiscoverFragment() {
    /**
     * When set to true, the next community challenge response opens the community detail screen
     * once and then clears the flag. Nothing in this class sets it to true.
     */
    var receivedCommunity: Boolean = false
    /**
     * Holds the RxBus subscription. It is created on first use in onCreate and cleared in
     * onDestroy, so it lives as long as the fragment, not its view.
     */
    private val mSubscriptions by lazy { CompositeDisposable() }
    val viewModel: DiscoverViewModel by viewModels()
    /**
     * Supplies the billing client lifecycle and the premium product details that decide whether
     * the get-premium banner is visible.
     */
    private val billingViewModel: BillingViewModel by viewModels()
    /**
     * Holds the trending-period dialog most recently opened. Each call to
     * openTopUserMoreOptionsDialog replaces it with a new dialog.
     */
    private lateinit var mTopUserMoreOptions: BottomSheetDialog
    /**
     * Holds the end value of the last community challenge received. It is overwritten on each
     * non-null response.
     */
    private var dateEnd = ""
    /**
     * Set only by the communityChallengeData observer. gotoCommunityDetail reads it, so calling
     * that method before the first response throws UninitializedPropertyAccessException.
     */
    private lateinit var communityChallenge: CommunityChallenge

    companion object {
        const val TAG = "DiscoverFragment"
        /**
         * SharedPreferences key for the saved vertical scroll offset. A value of -1 means no
         * offset is waiting to be restored.
         */
        const val SCROLL_POSITION_KEY = "DISCOVER_SCROLL_POSITION_KEY"
    }
    override fun getLayoutRes(): Int = R.layout.fragment_discover

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribes once per fragment instance, so bus events are received even while the view is
        // destroyed on the back stack.
        mSubscriptions.add(subscribeToBusEvents())
    }

    override fun onDestroy() {
        // clear() disposes the bus subscription, which stops events from reaching a destroyed
        // fragment.
        mSubscriptions.clear()
        super.onDestroy()
    }

    override fun onCreateViews() {
        // bindData runs first because the observers registered by handleViewModel call submitList
        // on the adapters that bindData stores in the view model.
        bindData()
        handleViewModel()
        bindView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts after the view exists, because the refresh callback scrolls
        // baseBinding.mainScrollView.
        getData()
    }

    override fun onResume() {
        super.onResume()
        context?.let {
            // Restores a pending offset, for example 820, by scrolling to 821. The stored value is
            // then reset to -1 so the restore happens only once.
            val scrollPosition = SharedPreferenceUtils.getInt(it, SCROLL_POSITION_KEY)
            if (scrollPosition != -1) {
                reloadMainScrollViewData(scrollPosition)
                SharedPreferenceUtils.saveInt(it, SCROLL_POSITION_KEY, -1)
            }
        }
    }

    override fun onScreenTimeoutInBackground() {
        // After a background timeout, the data is reloaded and the list returns to the top.
        viewModel.refreshData {
            reloadMainScrollViewData(0)
            context?.let {
                // Saving 0 means the next onResume also scrolls to the top, then clears the key
                // back to -1.
                SharedPreferenceUtils.saveInt(it, SCROLL_POSITION_KEY, 0)
            }
        }
    }

    private fun bindView() {
        baseBinding.apply {
            // If showLoginPageViewControllerIfNeeded returns true, the login page is shown and the
            // click stops here. A null app instance lets the click through. The same gate is used
            // by every tap handler in this class.
            searchBarLayout.setOnClickListener {
                SpotlightApp.getInstance()?.let {
                    if (it.showLoginPageViewControllerIfNeeded()) {
                        return@setOnClickListener
                    }
                }
                addFragmentToStack(SearchFragment())
            }

            btnFilterTrending.setOnClickListener {
                SpotlightApp.getInstance()?.let {
                    if (it.showLoginPageViewControllerIfNeeded()) {
                        return@setOnClickListener
                    }
                }
                // The four options pass period values of 1, 7, 30 and 365 to getTrendingTracks, in
                // the order today, this week, this month and all time.
                openTopUserMoreOptionsDialog(
                    {
                        viewModel.getTrendingTracks(
                            period = 1
                        )
                    },
                    {
                        viewModel.getTrendingTracks(
                            period = 7
                        )
                    },
                    {
                        viewModel.getTrendingTracks(
                            period = 30
                        )
                    },
                    {
                        viewModel.getTrendingTracks(
                            period = 365
                        )
                    }

                )
            }

            // The spinner is stopped only after refreshData finishes. The one-pixel nudge then
            // reports the refreshed items that are visible.
            swipeRefresh.setOnRefreshListener {
                viewModel.refreshData {
                    if (swipeRefresh.isRefreshing) {
                        swipeRefresh.isRefreshing = false
                    }
                    reloadMainScrollViewData()
                }
            }
            community.growthLayout.setOnClickListener {
                SpotlightApp.getInstance()?.let {
                    if (it.showLoginPageViewControllerIfNeeded()) {
                        return@setOnClickListener
                    }
                }
                gotoCommunityDetail()
            }


            // Runs on every scroll change, including the one-pixel nudges from
            // reloadMainScrollViewData. It reports each visible challenge, track and the community
            // card to the view model, which may receive the same item many times.
            mainScrollView.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, _, _, _ ->
                val visibleRect = Rect()
                // The scroll view's hit rect, in its parent's coordinates, is the area the
                // recycler view items are tested against.
                mainScrollView.getHitRect(visibleRect)

                latestChallengesRecyclerView.getVisibleItemsInRect(visibleRect).forEach {
                    viewModel.willDisplayChallenge(DiscoverViewModel.ChallengeType.latestActive, it)
                }
                newChallengesRecyclerView.getVisibleItemsInRect(visibleRect).forEach {
                    viewModel.willDisplayChallenge(DiscoverViewModel.ChallengeType.new, it)
                }
                pastChallengesRecyclerView.getVisibleItemsInRect(visibleRect).forEach {
                    viewModel.willDisplayChallenge(DiscoverViewModel.ChallengeType.past, it)
                }
                trendingTracksRecyclerView.getVisibleItemsInRect(visibleRect).forEach {
                    viewModel.willDisplayTrack(it)
                }
                // getLocalVisibleRect overwrites visibleRect and returns true when any part of the
                // community card is on screen. It is safe to reuse the rect here because this is
                // its last use.
                if (community.growthLayout.getLocalVisibleRect(visibleRect)) {
                    viewModel.willDisplayCommunity()
                }
            })

            premiumSectionContainerView.dayRangeFilterButton.setOnClickListener {
                // The button forwards to the container's click, so both share one handler,
                // including the login gate.
                premiumSectionContainerView.dayRangeFilterContainerView.performClick()
            }
            premiumSectionContainerView.dayRangeFilterContainerView.setOnClickListener {
                SpotlightApp.getInstance()?.let {
                    if (it.showLoginPageViewControllerIfNeeded()) {
                        return@setOnClickListener
                    }
                }
                openDayRangeOptionsBottomSheet(
                    {
                        viewModel.onSelectedDayRangeFilter(PremiumPostFeedViewModel.DayRangeFilter.TODAY)
                    },
                    {
                        viewModel.onSelectedDayRangeFilter(PremiumPostFeedViewModel.DayRangeFilter.THIS_WEEK)
                    },
                    {
                        viewModel.onSelectedDayRangeFilter(PremiumPostFeedViewModel.DayRangeFilter.THIS_MONTH)
                    },
                )
            }

            // A CustomTarget is used because the loaded drawable becomes the view's background,
            // which an ImageView target cannot set.
            Glide.with(getPremiumPlaceholderView.context)
                .load("https://cdn.showcase-media.example/fdc/dcbg-gold-stars-2.png")
                .into(object: CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        baseBinding.getPremiumPlaceholderView.background = resource
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })

            getPremiumPlaceholderView.setOnClickListener {
                // Asks for the subscription product page through RxBus. This fragment's own bus
                // handler does not react to this event.
                RxBus.getInstance().post(BusEvent(EventIds.EVENT_SHOW_SUB_PRODUCT_PAGE, null))
            }

            // A tap anywhere on the groups card opens the full list, the same as tapping a single
            // item in TopGroupsAdapter.
            topGroupsContainerView.root.setOnClickListener {
                navigateToGroupListFragment()
            }

            topSchoolsContainerView.root.setOnClickListener {
                navigateToSchoolListFragment()
            }
        }
    }

    private fun bindData() {
        billingViewModel.apply {
            // Registers the billing client on the fragment's lifecycle, not the view's, so it
            // follows the fragment's start and stop callbacks.
            lifecycle.addObserver(billingClientLifecycle)
            // Each update to the premium product details re-evaluates whether the get-premium
            // banner can be shown.
            premiumSubProductWithProductDetails.observe(viewLifecycleOwner) {
                refreshGetPremiumView()
            }
        }
        // A tap on a latest active challenge opens DanceChallengeFragment with the challenge
        // parcelled under "data". An interstitial ad is shown first when an activity is attached.
        viewModel.latestActiveChallengesAdapter = ItemFeaturedChallengeAdapter(
            onClick = { challenge ->
                SpotlightApp.getInstance()?.let {
                    if (it.showLoginPageViewControllerIfNeeded()) {
                        return@ItemFeaturedChallengeAdapter
                    }
                }

                val fragment = DanceChallengeFragment()
                val args = Bundle()
                args.putParcelable("data", challenge)
                fragment.arguments = args

                val currentActivity = activity
                if (currentActivity != null) {
                    // The detail screen is opened after a shown ad is dismissed, or from the
                    // error callback when no ad is shown.
                    AdmobManager.instance.showInterstitialAds(
                        activity = currentActivity,
                        placement = AdPlacementType.challengeDetail,
                        onClose = {
                            addFragmentToStack(fragment)
                        },
                        onError = {
                            addFragmentToStack(fragment)
                        }
                    )
                } else {
                    // Without an attached activity no ad can be shown, so the detail screen opens
                    // right away.
                    addFragmentToStack(fragment)
                }
            }
        )

        // Featured (new) challenges follow the same login, ad and detail flow as the latest active
        // challenges, with the same ad placement.
        viewModel.adapterFeatured = ItemFeaturedChallengeAdapter(
            onClick = { challenge ->
                SpotlightApp.getInstance()?.let {
                    if (it.showLoginPageViewControllerIfNeeded()) {
                        return@ItemFeaturedChallengeAdapter
                    }
                }

                val fragment = DanceChallengeFragment()
                val args = Bundle()
                args.putParcelable("data", challenge)
                fragment.arguments = args

                val currentActivity = activity
                if (currentActivity != null) {
                    AdmobManager.instance.showInterstitialAds(
                        activity = currentActivity,
                        placement = AdPlacementType.challengeDetail,
                        onClose = {
                            addFragmentToStack(fragment)
                        },
                        onError = {
                            addFragmentToStack(fragment)
                        }
                    )
                } else {
                    addFragmentToStack(fragment)
                }
            }
        )

        // Past challenges open the same detail screen but skip the interstitial ad.
        viewModel.adapterPastFeatured = ItemPastChallengeAdapter {
            SpotlightApp.getInstance()?.let {
                if (it.showLoginPageViewControllerIfNeeded()) {
                    return@ItemPastChallengeAdapter
                }
            }

            val fragment = DanceChallengeFragment()
            val args = Bundle()
            args.putParcelable("data", it)
            fragment.arguments = args
            addFragmentToStack(fragment)
        }

        // The tapped ranking row is not used. Every row opens the detail of the current community
        // challenge.
        viewModel.adapterCommunity = ItemTopUserAdapter {
            SpotlightApp.getInstance()?.let {
                if (it.showLoginPageViewControllerIfNeeded()) {
                    return@ItemTopUserAdapter
                }
            }
            gotoCommunityDetail()
        }

        // A track tap opens TrackDetailFragment.newInstance(1, track). A post tap opens the post
        // feed at that post, using the post list the adapter supplies.
        viewModel.adapterTrending = ItemTrendingAdapter(onClick = { track ->
            SpotlightApp.getInstance()?.let {
                if (it.showLoginPageViewControllerIfNeeded()) {
                    return@ItemTrendingAdapter
                }
            }

            addFragmentToStack(TrackDetailFragment.newInstance(1, track))
        }, onPostClick = { post, posts ->
            SpotlightApp.getInstance()?.let {
                if (it.showLoginPageViewControllerIfNeeded()) {
                    return@ItemTrendingAdapter
                }
            }

            gotoPostScreen(posts, post)
        })

        // The tapped group is not used. Any item opens the full group list, and the schools
        // adapter below works the same way for schools.
        viewModel.adapterTopGroups = TopGroupsAdapter {
            navigateToGroupListFragment()
        }

        viewModel.adapterTopSchools = TopGroupsAdapter {
            navigateToSchoolListFragment()
        }

        baseBinding.apply {
            // Gives the layout's data binding the view model for any expressions the layout uses.
            viewmodel = viewModel

            // The adapters are attached only when the list has none, so an adapter already
            // attached is not replaced when this runs again.
            if (topGroupsContainerView.groupsRecyclerView.adapter == null) {
                topGroupsContainerView.groupsRecyclerView.adapter = viewModel.adapterTopGroups
            }

            if (topSchoolsContainerView.schoolsRecyclerView.adapter == null) {
                topSchoolsContainerView.schoolsRecyclerView.adapter = viewModel.adapterTopSchools
            }
        }
    }

    /**
     * Behind the login gate, like every other tap action. The plain return leaves the whole
     * function.
     */
    private fun navigateToGroupListFragment() {
        SpotlightApp.getInstance()?.let {
            if (it.showLoginPageViewControllerIfNeeded()) {
                return
            }
        }

        addFragmentToStack(GroupListFragment())
    }

    private fun navigateToSchoolListFragment() {
        SpotlightApp.getInstance()?.let {
            if (it.showLoginPageViewControllerIfNeeded()) {
                return
            }
        }

        addFragmentToStack(SchoolListFragment())
    }

    /**
     * When both new and past challenge lists are already cached in the view model, such as after
     * returning from the back stack, no refresh is made.
     */
    private fun getData() {
        if (viewModel.newChallengesData.value != null
            && viewModel.pastChallengesData.value != null
        ) {
            return
        }

        // The scroll nudge runs only after refreshData completes.
        viewModel.refreshData {
            reloadMainScrollViewData()
        }
    }

    /**
     * With no argument, 1 is added to the current offset, so 300 becomes 301. With an argument,
     * the target is that value plus 1, so 0 gives 1.
     */
    private fun reloadMainScrollViewData(scrollToY: Int? = null) {
        // The scroll is posted so it runs after the pending layout pass, when the new list content
        // has been measured.
        baseBinding.mainScrollView.post {
            // View.scrollTo reports a scroll change only when the offset differs, so the +1 makes
            // the scroll listener run and record the items now visible.
            baseBinding.mainScrollView.scrollTo(
                baseBinding.mainScrollView.scrollX,
                (scrollToY ?: baseBinding.mainScrollView.scrollY) + 1
            )
        }
    }

    private fun handleViewModel() {
        baseBinding.apply {
            // Only a true value triggers the refresh, and only while the fragment is attached to a
            // context.
            viewModel.obsReloadData.observe(viewLifecycleOwner) {
                if (it && context != null)
                    reloadUserProfile()
            }
            // A null section hides the whole premium block. Any other value rebuilds its chips,
            // posts, title and buttons.
            viewModel.obsPremiumPostSectionData.observe(viewLifecycleOwner) { data ->
                if (data != null) {
                    baseBinding.premiumSectionContainerView.apply {
                        containerView.visibility = View.VISIBLE

                        // The chip adapter is rebuilt on each update so selectedLabelIndex matches
                        // the data. getOrNull ignores an index that has no label.
                        labelListingView.recyclerView.adapter = ChipAdapter(
                            data.labels.map { label -> ChipAdapter.SelectableChipData(label.label, label.color) },
                            selectedLabelIndex = data.selectedLabelIndex,
                            onLabelSelected = { index ->
                                data.labels.getOrNull(index)?.let { label ->
                                    viewModel.onSelectedLabel(label)
                                }
                            }
                        )

                        // The post adapter is created once and then only receives new lists
                        // through submitList.
                        if (recyclerView.adapter == null) {
                            recyclerView.adapter = createItemPremiumPostAdapter(data)
                        }
                        (recyclerView.adapter as? ItemPremiumPostAdapter)?.submitList(data.posts)
                        Log.i(TAG, "posts: ${data.posts}")

                        dayRangeTitleTextView.text = "Trending ${data.selectedFilterDayRange.displayName}"

                        // An empty post list shows the skeleton placeholder. The recycler view
                        // becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
                        if (data.posts.isEmpty()) {
                            postSkeletonView.root.visibility = View.VISIBLE
                            recyclerView.visibility = View.INVISIBLE
                        } else {
                            postSkeletonView.root.visibility = View.INVISIBLE
                            recyclerView.visibility = View.VISIBLE
                        }

                        // The listener is set again on every update, which replaces the previous
                        // one.
                        viewAllButton.setOnClickListener {
                            SpotlightApp.getInstance()?.let {
                                if (it.showLoginPageViewControllerIfNeeded()) {
                                    return@setOnClickListener
                                }
                            }
                            addFragmentToStack(PremiumPostFeedFragment())
                        }
                    }
                } else {
                    baseBinding.premiumSectionContainerView.containerView.visibility = View.GONE
                }
            }
            // The hide check is started before observing its result, so the observer receives
            // whatever value it produces.
            viewModel.checkHideGroups()
            // This observer and the obsTopGroupsData observer both set topGroupsLayout visibility,
            // and whichever runs last decides it. Visible groups are reported with
            // willDisplayGroups.
            viewModel.hideGroups.observe(viewLifecycleOwner) { hide ->
                topGroupsContainerView.topGroupsLayout.visibility = if (hide) View.GONE else View.VISIBLE
                if (!hide)
                    viewModel.willDisplayGroups()
            }

            viewModel.checkHideSchools()
            viewModel.hideSchools.observe(viewLifecycleOwner) { hide ->
                topSchoolsContainerView.topSchoolsLayout.visibility = if (hide) View.GONE else View.VISIBLE
                if (!hide)
                    viewModel.willDisplaySchools()
            }

            // A null or empty list hides the groups card. Only a non-empty list reaches the
            // adapter, so an empty result leaves the previous items in it.
            viewModel.obsTopGroupsData.observe(viewLifecycleOwner) { it ->
                if (it != null) {
                    topGroupsContainerView.topGroupsLayout.visibility =
                        if (it.isNotEmpty()) View.VISIBLE else View.GONE

                    if (it.isNotEmpty()) {
                        viewModel.adapterTopGroups.submitList(it)
                        Log.i(TAG, "Groups: $it")
                    }
                } else {
                    topGroupsContainerView.topGroupsLayout.visibility = View.GONE
                }
            }

            viewModel.obsTopSchoolsData.observe(viewLifecycleOwner) { it ->
                if (it != null) {
                    topSchoolsContainerView.topSchoolsLayout.visibility =
                        if (it.isNotEmpty()) View.VISIBLE else View.GONE

                    if (it.isNotEmpty()) {
                        viewModel.adapterTopSchools.submitList(it)
                        Log.i(TAG, "Schools: $it")
                    }
                } else {
                    topSchoolsContainerView.topSchoolsLayout.visibility = View.GONE
                }
            }

            // This list's visibility is controlled by latestChallengePlaceholderView: it is shown
            // for a non-empty list and hidden for null or empty.
            viewModel.latestActiveChallengesData.observe(viewLifecycleOwner) {
                if (it != null) {
                    if (it.isNotEmpty()) {
                        viewModel.latestActiveChallengesAdapter.submitList(it)
                        latestChallengePlaceholderView.visibility = View.VISIBLE
                    } else {
                        latestChallengePlaceholderView.visibility = View.GONE
                    }
                } else {
                    latestChallengePlaceholderView.visibility = View.GONE
                }

                // The first non-empty result from any of these sections hides the shared loading
                // indicator. The new, past and trending observers below follow the same pattern.
                if (it?.isNotEmpty() == true) {
                    if (loadingIndicator.visibility == View.VISIBLE) {
                        loadingIndicator.visibility = View.GONE
                    }
                }

                // The nudge runs even when the list is empty, so the visibility tracking also sees
                // the sections that were hidden.
                reloadMainScrollViewData()
            }

            viewModel.newChallengesData.observe(viewLifecycleOwner) {
                if (it != null) {
                    if (it.isNotEmpty()) {
                        viewModel.adapterFeatured.submitList(it)
                        featuredLayout.visibility = View.VISIBLE
                    } else {
                        featuredLayout.visibility = View.GONE
                    }
                } else {
                    featuredLayout.visibility = View.GONE
                }

                if (it?.isNotEmpty() == true) {
                    if (loadingIndicator.visibility == View.VISIBLE) {
                        loadingIndicator.visibility = View.GONE
                    }
                }

                reloadMainScrollViewData()
            }

            viewModel.pastChallengesData.observe(viewLifecycleOwner) {
                if (it != null) {
                    if (it.isNotEmpty()) {
                        viewModel.adapterPastFeatured.submitList(it)
                        pastLayout.visibility = View.VISIBLE
                    } else {
                        pastLayout.visibility = View.GONE
                    }
                } else {
                    pastLayout.visibility = View.GONE
                }

                if (it?.isNotEmpty() == true) {
                    if (loadingIndicator.visibility == View.VISIBLE) {
                        loadingIndicator.visibility = View.GONE
                    }
                }

                reloadMainScrollViewData()
            }

            viewModel.trendingTrackData.observe(viewLifecycleOwner) { response ->
                if (response != null) {
                    if (response.isNotEmpty()) {
                        viewModel.adapterTrending.submitList(response.map { it.track })
                        trendingLayout.visibility = View.VISIBLE
                    } else {
                        trendingLayout.visibility = View.GONE
                    }
                } else {
                    trendingLayout.visibility = View.GONE
                }

                if (response?.isNotEmpty() == true) {
                    if (loadingIndicator.visibility == View.VISIBLE) {
                        loadingIndicator.visibility = View.GONE
                    }
                }

                reloadMainScrollViewData()
            }

            viewModel.communityChallengeData.observe(viewLifecycleOwner) { response ->
                if (response != null) {
                    // Stores the challenge so gotoCommunityDetail can pass it on later.
                    dateEnd = response.challenge.challengeEnd
                    communityChallenge = response.challenge

                    // Opens the detail screen for a pending request that arrived before the data
                    // did, then clears the flag so it opens only once.
                    if (receivedCommunity) {
                        gotoCommunityDetail()
                        receivedCommunity = false
                    }
                    community.root.visibility = View.VISIBLE
                    // Null or empty rankings keep the loading view visible. Only a non-empty list
                    // is turned into User rows for the ranking adapter.
                    if (response.challenge.rankings != null) {
                        if (response.challenge.rankings?.isEmpty() == true) {
                            community.loading.visibility = View.VISIBLE
                            community.recyclerView.visibility = View.INVISIBLE
                        } else {
                            community.loading.visibility = View.GONE
                            community.recyclerView.visibility = View.VISIBLE
                            // Each ranking entry is copied into a new User with only its id, name,
                            // display name and image URL filled in.
                            viewModel.adapterCommunity.submitList(response.challenge.rankings?.map {
                                User().apply {
                                    userId = it.userid
                                    userName = it.username
                                    userPreferredName = it.displayname
                                    userImageUrl = it.userimageurl
                                }
                            })
                        }
                    } else {
                        community.loading.visibility = View.VISIBLE
                        community.recyclerView.visibility = View.INVISIBLE
                    }
                    // getRemainingTime is divided as seconds into hours, using integer division
                    // that truncates toward zero. A value of -90000 gives -25 and hides the card,
                    // while -89999 gives -24 and keeps it.
                    if (response.challenge.getRemainingTime() / 60 / 60 < -24) {
                        community.root.visibility = View.GONE
                    }
                    // A positive remaining time shows the looping countdown and its text. Zero or
                    // below shows the ended label and stops the animation from looping.
                    if (response.challenge.getRemainingTime() > 0) {
                        community.timeLiteralEndin.visibility = View.VISIBLE
                        community.timeLiteralEnded.visibility = View.GONE
                        community.timeLottie.loop(true)
                        community.timeLottie.playAnimation()
                        community.txtTime.text =
                            formatTimeLiteral(response.challenge.getRemainingTime().toInt())
                    } else {
                        community.timeLottie.loop(false)
                        community.timeLiteralEndin.visibility = View.GONE
                        community.timeLiteralEnded.visibility = View.VISIBLE
                    }
                } else {
                    community.root.visibility = View.GONE
                }

                // Any non-null community response hides the loading indicator, even when its
                // rankings are empty.
                if (response != null) {
                    if (loadingIndicator.visibility == View.VISIBLE) {
                        loadingIndicator.visibility = View.GONE
                    }
                }

                reloadMainScrollViewData()
            }
        }
    }

    private fun reloadUserProfile() {
        refreshGetPremiumView()
    }

    private fun refreshGetPremiumView() {
        // The banner is shown only while the billing client reports that a billing flow can be
        // started.
        if (billingViewModel.billingClientLifecycle.canShowBillingFlow()) {
            baseBinding.getPremiumPlaceholderView.visibility = View.VISIBLE
        } else {
            baseBinding.getPremiumPlaceholderView.visibility = View.GONE
        }
    }

    /**
     * The tap handler looks up the tapped post by id in the posts of the data passed when this
     * adapter was created. It opens the feed at that index, or at 0 when the id is not found.
     */
    private fun createItemPremiumPostAdapter(data: DisplayPremiumPostsSection) =
        ItemPremiumPostAdapter(
            onClick = { tappedPost ->
            SpotlightApp.getInstance()?.let {
                if (it.showLoginPageViewControllerIfNeeded()) {
                    return@ItemPremiumPostAdapter
                }
            }
            // Go to video feed
            val playbackPostIndex = data.posts.indexOfFirst {
                // Posts are matched by id, so the feed opens at the right post even if the tapped
                // instance is a different object.
                it.id == tappedPost.id
            }
            addFragmentToStack(
                MultiplePostFragment.newInstance(
                    1,
                    ArrayList(data.posts),
                    if (playbackPostIndex == -1) 0 else playbackPostIndex
                )
            )
        })

    /**
     * Uses the absolute value of the seconds and picks the largest unit that fits, truncating
     * down. 3000 gives "50 minutes", 5400 gives "1 hours" and 200000 gives "2 days".
     */
    private fun formatTimeLiteral(sec: Int): String {
        var totalSec = sec
        // Negative input is flipped, so -3000 is formatted the same as 3000. Zero gives "0
        // minutes".
        if (sec <= 0) {
            totalSec *= -1
        }
        val literal: String
        val min = totalSec / 60
        val hour = min / 60
        val day = hour / 24
        // Under 3600 seconds the text uses minutes, under 86400 seconds it uses hours, and
        // otherwise it uses days.
        if (hour < 1) {
            literal = "$min minutes"
        } else if (hour < 24) {
            literal = "$hour hours"
        } else {
            literal = "$day days"
        }
        return literal
    }

    /**
     * Builds a new bottom sheet on each call. Each option runs its action and then cancels the
     * sheet, while the cancel button only closes it.
     */
    private fun openTopUserMoreOptionsDialog(
        actionToday: () -> Unit,
        actionThisWeek: () -> Unit,
        actionThisMonth: () -> Unit,
        actionAllTime: () -> Unit
    ) {
        //show dialog
        val inflater = LayoutInflater.from(requireContext())
        // Inflating with a null parent means the root view's layout params from XML are not
        // applied.
        val view: View = inflater.inflate(R.layout.top_view_options, null)
        mTopUserMoreOptions = TransparentBottomSheetDialog(requireContext())
        mTopUserMoreOptions.setContentView(view)

        val today = view.findViewById<TextView>(R.id.today)
        val thisWeek = view.findViewById<TextView>(R.id.this_week)
        val thisMonth = view.findViewById<TextView>(R.id.this_month)
        val allTime = view.findViewById<TextView>(R.id.all_time)

        // The action runs before the sheet closes, so the data request starts even if the
        // dismissal is interrupted.
        today.setOnClickListener {
            actionToday()
            mTopUserMoreOptions.cancel()
        }

        thisWeek.setOnClickListener {
            actionThisWeek()
            mTopUserMoreOptions.cancel()
        }

        thisMonth.setOnClickListener {
            actionThisMonth()
            mTopUserMoreOptions.cancel()
        }

        allTime.setOnClickListener {
            actionAllTime()
            mTopUserMoreOptions.cancel()
        }


        val cancel = view.findViewById<TextView>(R.id.cancel)
        cancel.setOnClickListener {
            if (mTopUserMoreOptions.isShowing) {
                mTopUserMoreOptions.cancel()
            }
        }
        mTopUserMoreOptions.show()
    }

    /**
     * Copies the list into an ArrayList for MultiplePostFragment.newInstance. The start index
     * comes from indexOf, which compares with equals and gives -1 when the post is missing.
     */
    private fun gotoPostScreen(AllData: List<Post>, post: Post) {
        val mCurrentPostIndex = AllData.indexOf(post)
        val oPostData = ArrayList<Post>()
        for (oPostModel in AllData) {
            oPostData.add(oPostModel)
        }
        addFragmentToStack(MultiplePostFragment.newInstance(1, oPostData, mCurrentPostIndex))
    }

    /**
     * Opens the community detail screen with the stored challenge serialized under "data". The
     * communityChallenge field must already be set.
     */
    private fun gotoCommunityDetail() {
        val mCommunityDetail = CommunityDetail()
        val args = Bundle()
        args.putSerializable("data", communityChallenge)
        mCommunityDetail.arguments = args
        addFragmentToStack(mCommunityDetail)
    }
    /**
     * Works like openTopUserMoreOptionsDialog but has three options. The sheet is kept in a local
     * variable instead of a field.
     */
    private fun openDayRangeOptionsBottomSheet(
        actionToday: () -> Unit,
        actionThisWeek: () -> Unit,
        actionThisMonth: () -> Unit,
    ) {
        //show dialog
        val inflater = LayoutInflater.from(requireContext())
        val view: View = inflater.inflate(R.layout.dayrange_options_bottomsheet, null)
        // TransparentBottomSheetDialog is used for both option sheets in this class.
        val bottomSheet = TransparentBottomSheetDialog(requireContext())
        bottomSheet.setContentView(view)

        val today = view.findViewById<TextView>(R.id.today)
        val thisWeek = view.findViewById<TextView>(R.id.this_week)
        val thisMonth = view.findViewById<TextView>(R.id.this_month)

        today.setOnClickListener {
            actionToday()
            bottomSheet.cancel()
        }

        thisWeek.setOnClickListener {
            actionThisWeek()
            bottomSheet.cancel()
        }

        thisMonth.setOnClickListener {
            actionThisMonth()
            bottomSheet.cancel()
        }

        val cancel = view.findViewById<TextView>(R.id.cancel)
        cancel.setOnClickListener {
            if (bottomSheet.isShowing) {
                bottomSheet.cancel()
            }
        }
        bottomSheet.show()
    }

    /**
     * Events are delivered on the main thread, so the handlers may change views. An error is
     * logged and, as with any RxJava stream, ends this subscription.
     */
    private fun subscribeToBusEvents(): Disposable {
        return RxBus.getInstance().events.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ busEvent ->
                when (busEvent.eventId) {
                    EventIds.EVENT_USER_PROFILE_UPDATE_SUCCESS -> reloadUserProfile()
                    // These two numeric event ids also refresh the get-premium banner, the same as
                    // a successful profile update.
                    105,
                    106 -> reloadUserProfile()
                }
            }, { e: Throwable -> Log.e(TAG, e.message, e) })
    }
}
