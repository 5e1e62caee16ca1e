/*
 * Shows a video feed on one shared ExoPlayerVideoRecyclerView with two paged tabs, featured and
 * following, and opens a separate premium feed fragment for the third tab. Each paged tab owns its
 * own adapter, paginator and remembered scroll position. setupVideoFeed swaps the current tab's
 * adapter into the recycler view, detaches the other paginator and scrolls back to the remembered
 * position. The outgoing tab's position is saved on stop and on each tab switch. A bus
 * subscription made in onCreate and disposed in onDestroy refreshes the feed, re-runs setup when
 * the session resumes and removes deleted posts from every adapter.
 */
package com.zendedex.spotlight.videofeeds

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.tabs.TabLayout
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.api.getFeaturedPosts
import com.zendedex.spotlight.api.getFollowingPosts
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.EventIds
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.pagination.Paginator
import com.zendedex.spotlight.presentation.premium_feed.premium_post_feed.PremiumPostFeedFragment
import com.zendedex.spotlight.service.RefreshSignalService
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.utils.ImageCache

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class VideoFeedFragment : VideoFeedFragmentBase() {

    /** Members Variables  */
    private var mVideoFeedRecyclerView: ExoPlayerVideoRecyclerView? = null
    /**
     * Holds the bus subscription; it is created only when onCreate finds an activity, so it can
     * stay null.
     */
    private var mSubscriptions: CompositeDisposable? = null
    /**
     * Index of the tab on screen, one of the companion's VIDEO_FEED constants; it never takes
     * PREMIUM, because switchTab returns before assigning that value.
     */
    private var mCurrentVideoFeedTab: Int = 0
    private var mVideoFeedTabLayout: TabLayout? = null

    private var mFeaturedVideosAdapter: VideoFeedAdapter? = null
    private var mFeaturedVideosPaginator: Paginator<Post, VideoFeedAdapter.ViewHolder>? = null
    /**
     * Adapter position to scroll back to when the featured tab is set up again; 0 means start from
     * the top and lets canShowProgressView return true.
     */
    private var mLastFeaturedPostPosition: Int = 0

    private var mNewVideosAdapter: VideoFeedAdapter? = null

    private var mFollowingVideosAdapter: VideoFeedAdapter? = null
    private var mFollowingVideosPaginator: Paginator<Post, VideoFeedAdapter.ViewHolder>? = null
    private var mLastFollowingPostPosition: Int = 0
    private var mLastNewPostPosition: Int = 0

    override fun setRecyclerView(recyclerView: ExoPlayerVideoRecyclerView) {
        mVideoFeedRecyclerView = recyclerView
    }

    /**
     * Allows the progress view only while the current tab has no saved position above 0, for
     * example a fresh or just refreshed feed; any other tab value gives false.
     */
    override fun canShowProgressView(): Boolean {
        when (mCurrentVideoFeedTab) {
            VIDEO_FEED_FEATURED -> return mLastFeaturedPostPosition <= 0
            VIDEO_FEED_FOLLOWING -> return mLastFollowingPostPosition <= 0
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mCurrentVideoFeedTab = VIDEO_FEED_FEATURED

        val activity = activity
        // Without an activity no adapters, paginators or subscription are made, and every later ?.
        // call on them does nothing.
        if (activity != null) {
            mSubscriptions = CompositeDisposable()
            // The bus is listened to once for the fragment's life, also while another screen is in
            // front (a post deleted there leaves the feed); onDestroy disposes it.
            mSubscriptions?.add(subscribeBusEvents())

            mFeaturedVideosAdapter = VideoFeedAdapter(activity)
            mFollowingVideosAdapter = VideoFeedAdapter(activity)
            mNewVideosAdapter = VideoFeedAdapter(activity)
            mFeaturedVideosPaginator = Paginator()
            // Each request asks for 20 posts; the paginator passes page and limit to the data
            // manager lambda set below.
            mFeaturedVideosPaginator!!.setLimit(20)
            mFeaturedVideosPaginator?.setLoggingContext("Featured Videos")
            // Both paginators report through the same progress, success and error event ids, so
            // listeners cannot tell the two feeds apart by id.
            mFeaturedVideosPaginator?.setProgressEventId(EventIds.EVENT_GET_VIDEO_FEED_PROGRESS)
            mFeaturedVideosPaginator?.setSuccessEventId(EventIds.EVENT_GET_VIDEO_FEED_SUCCESS)
            mFeaturedVideosPaginator?.setErrorEventId(EventIds.EVENT_GET_VIDEO_FEED_ERROR)
            mFeaturedVideosPaginator?.setPaginationAdapter(mFeaturedVideosAdapter)
            // The lambda looks the API manager up on each call, using the fragment's activity at
            // that moment.
            mFeaturedVideosPaginator?.setSingleDataManager { page, limit ->
                SpotlightApiManager.getInstance(this@VideoFeedFragment.activity)
                    .getFeaturedPosts(page, limit)
            }

            mFollowingVideosPaginator = Paginator()
            mFollowingVideosPaginator!!.setLimit(20)
            mFollowingVideosPaginator?.setLoggingContext("Following Videos")
            mFollowingVideosPaginator?.setProgressEventId(EventIds.EVENT_GET_VIDEO_FEED_PROGRESS)
            mFollowingVideosPaginator?.setSuccessEventId(EventIds.EVENT_GET_VIDEO_FEED_SUCCESS)
            mFollowingVideosPaginator?.setErrorEventId(EventIds.EVENT_GET_VIDEO_FEED_ERROR)
            mFollowingVideosPaginator?.setPaginationAdapter(mFollowingVideosAdapter)
            mFollowingVideosPaginator?.setSingleDataManager { page, limit ->
                SpotlightApiManager.getInstance(this@VideoFeedFragment.activity)
                    .getFollowingPosts(page, limit)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        if (view != null) {
            val tabContainerView = view.findViewById<View>(R.id.tabContainerView)
            tabContainerView.visibility = View.VISIBLE

            // Tab positions map straight to the companion constants: 0 featured, 1 following, 2
            // premium.
            mVideoFeedTabLayout = view.findViewById(R.id.video_feed_tab_layout)
            if (mVideoFeedTabLayout != null) {
                mVideoFeedTabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        switchTab(tab.position)
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {

                    }

                    override fun onTabReselected(tab: TabLayout.Tab) {

                    }
                })
            }
        }

        return view
    }

    override fun onStart() {
        super.onStart()

        // Without a token no feed is loaded and only a progress event with no data is posted. With
        // one, selecting a different tab fires onTabSelected and so switchTab, so setupVideoFeed
        // may run twice; the explicit call covers a tab that is already selected, which only fires
        // the empty onTabReselected.
        if (UserManager.getInstance(activity).token != null) {
            mVideoFeedTabLayout?.getTabAt(mCurrentVideoFeedTab)?.select()
            setupVideoFeed()
        } else {
            RxBus.getInstance().post(BusEvent(EventIds.EVENT_GET_VIDEO_FEED_PROGRESS, null))
        }

        // The refresh listener is set on every start, replacing the previous one.
        enableSwipeRefresh()
        swipeRefreshLayout.setOnRefreshListener {
            Log.i(LOG_TAG, "onRefresh called from SwipeRefreshLayout")
            refreshFeed()
        }
    }

    override fun onStop() {
        // Records where the current tab was left so the next onStart, through setupVideoFeed,
        // scrolls back there; with no recycler view the position is saved as 0.
        saveLastPosition(if (mVideoFeedRecyclerView != null) mVideoFeedRecyclerView!!.getLastAdapterPosition()
        else 0)
        super.onStop()
    }

    override fun onDestroyView() {
        // The paginators are detached from the view here but stay in their fields, so
        // setupVideoFeed can attach them to the next view.
        if (mFeaturedVideosPaginator != null) {
            mFeaturedVideosPaginator!!.onDestroyView()
        }
        if (mFollowingVideosPaginator != null) {
            mFollowingVideosPaginator!!.onDestroyView()
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Adapters and the bus subscription live from onCreate until here, longer than the view.
        if (mFeaturedVideosAdapter != null) {
            mFeaturedVideosAdapter!!.clearSubscription()
        }
        if (mNewVideosAdapter != null) {
            mNewVideosAdapter!!.clearSubscription()
        }
        if (mFollowingVideosAdapter != null) {
            mFollowingVideosAdapter!!.clearSubscription()
        }
        mSubscriptions?.dispose()

        super.onDestroy()
    }

    /**
     * Returns the adapter of the current paged tab, or null for any other tab value.
     */
    override fun getAdapter(): VideoFeedAdapter? {
        when (mCurrentVideoFeedTab) {
            VIDEO_FEED_FEATURED -> return mFeaturedVideosAdapter
            VIDEO_FEED_FOLLOWING -> return mFollowingVideosAdapter
        }
        return null
    }

    private fun switchTab(newPosition: Int) {
        Log.d(LOG_TAG, "Switch tab position New Position: $newPosition")
        Log.d(LOG_TAG, "Switch tab position Current Position: $mCurrentVideoFeedTab")

        // The premium tab changes neither mCurrentVideoFeedTab nor any saved position; it either
        // shows the login page, when the app reports that is needed, or pushes
        // PremiumPostFeedFragment.
        if (newPosition == PREMIUM) {
            val spotlightApp = SpotlightApp.getInstance()
            if (spotlightApp != null && spotlightApp.showLoginPageViewControllerIfNeeded()) {
                return
            }
            val toFragment = PremiumPostFeedFragment()
            addFragmentToStack(toFragment)
            return
        }

        // Must run before mCurrentVideoFeedTab changes, because saveLastPosition files the
        // position under the current tab; for example, leaving featured at position 7 for
        // following stores 7 in mLastFeaturedPostPosition.
        saveLastPosition(if (mVideoFeedRecyclerView != null) mVideoFeedRecyclerView!!.getLastAdapterPosition()
        else 0)
        mCurrentVideoFeedTab = newPosition

        setupVideoFeed()
    }

    private fun refreshFeed() {
        ImageCache.clearImageCache(context)

        // Both feeds are reset, not only the visible one, so the hidden tab's saved position also
        // returns to 0.
        mFeaturedVideosPaginator?.reset()
        mLastFeaturedPostPosition = 0

        mFollowingVideosPaginator?.reset()
        mLastFollowingPostPosition = 0

        mLastNewPostPosition = 0

        setupVideoFeed()
    }

    /**
     * Other tab values are ignored, so nothing is saved for the premium position.
     */
    private fun saveLastPosition(lastPosition: Int) {
        when (mCurrentVideoFeedTab) {
            VIDEO_FEED_FEATURED -> {
                mLastFeaturedPostPosition = lastPosition
                Log.d(LOG_TAG, "Remember last featured post position : $lastPosition")
            }
            VIDEO_FEED_FOLLOWING -> {
                mLastFollowingPostPosition = lastPosition
                Log.d(LOG_TAG, "Remember last following post position : $lastPosition")
            }
        }
    }

    private fun setupVideoFeed() {
        when (mCurrentVideoFeedTab) {
            VIDEO_FEED_FEATURED -> {
                // Only one paginator at a time is attached to the shared recycler view; the other
                // is detached before the adapter swap.
                mFollowingVideosPaginator?.setRecyclerView(null)

                // Passing true to swapAdapter recycles the old adapter's views instead of reusing
                // them for the new adapter.
                mVideoFeedRecyclerView?.swapAdapter(mFeaturedVideosAdapter, true)
                mFeaturedVideosPaginator?.setRecyclerView(mVideoFeedRecyclerView)
                // The paginator starts before the scroll, and the saved position is then restored,
                // for example 0 after a refresh.
                mFeaturedVideosPaginator?.onStart()
                mVideoFeedRecyclerView?.scrollToPosition(mLastFeaturedPostPosition)
                mVideoFeedRecyclerView?.playPosition = -1
                Log.d(LOG_TAG, "Scroll to last following post position : " + mLastFeaturedPostPosition)
            }
            VIDEO_FEED_FOLLOWING -> {
                mFeaturedVideosPaginator?.setRecyclerView(null)

                mVideoFeedRecyclerView?.swapAdapter(mFollowingVideosAdapter, true)
                mFollowingVideosPaginator?.setRecyclerView(mVideoFeedRecyclerView)
                mFollowingVideosPaginator?.onStart()
                mVideoFeedRecyclerView?.scrollToPosition(mLastFollowingPostPosition)
                mVideoFeedRecyclerView?.playPosition = -1
                Log.d(LOG_TAG, "Scroll to last following post position : " + mLastFollowingPostPosition)
            }
        }
    }

    private fun subscribeBusEvents(): Disposable {
        // Only three event ids are handled; every other event is ignored.
        return RxBus.getInstance().getEvents().subscribe { event ->
            when (event.eventId) {
                RefreshSignalService.REFRESH_FEED_SIGNAL -> {
                    Log.e(LOG_TAG, "onRefresh called from Signal")
                    refreshFeed()
                }
                EventIds.EVENT_USER_SESSION_RESUMED -> {
                    Log.e(LOG_TAG, "onRefresh called from Signal")
                    // A resumed session re-attaches the current feed without resetting paginators
                    // or saved positions.
                    setupVideoFeed()
                }
                EventIds.EVENT_DELETE_POST -> {
                    // The event data must be an Int post id or the cast throws; the post is
                    // removed from all three adapters, including those not on screen.
                    val postId = event.getData() as Int
                    mFeaturedVideosAdapter?.remove(postId)
                    mFollowingVideosAdapter?.remove(postId)
                    mNewVideosAdapter?.remove(postId)
                }
            }
        }
    }

    companion object {

        private val LOG_TAG = "VideoFeedFragment"
        /**
         * Values match the TabLayout tab positions that switchTab receives.
         */
        private val VIDEO_FEED_FEATURED = 0
        private val VIDEO_FEED_FOLLOWING = 1
        private val PREMIUM = 2
    }
}
