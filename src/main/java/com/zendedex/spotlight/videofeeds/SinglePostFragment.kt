/*
 * Shows one post in the video feed adapter, taking it from the arguments or fetching it by id
 * through the API manager. Fetches run on the IO scheduler, deliver on the main thread, and are
 * held in a CompositeDisposable that onStop clears; onStart starts the fetch again if no post has
 * arrived and nothing is pending. When a comment id is given, loading the post looks up that
 * comment's parent and posts a bus event that opens the comment dialog. The view model's loading
 * flag shows or hides the loading indicator.
 */
package com.zendedex.spotlight.videofeeds

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Observer
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.EventIds
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.comment.CommentDialogFragmentViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class SinglePostFragment : VideoFeedFragmentBase() {
    private var mVideosAdapter: VideoFeedAdapter? = null
    private var mVideoFeedRecyclerView: ExoPlayerVideoRecyclerView? = null
    private var mSubscriptions: CompositeDisposable? = null
    private var mSpotlightApiManager: SpotlightApiManager? = null
    private var mPost: Post? = null
    /**
     * Stays null when no comment id was passed, and then no comment dialog is opened.
     */
    private var mCommentId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before the arguments are read, because the fetch below adds its disposable to
        // it.
        mSubscriptions = CompositeDisposable()
        activity?.let {
            mSpotlightApiManager = SpotlightApiManager.getInstance(it)
            mVideosAdapter = VideoFeedAdapter(it)
        }
        arguments?.let {
            // Read only when the key is present, since getInt would return 0 for an absent key and
            // a 0 comment id would trigger a lookup.
            if (it.containsKey(ARGS_COMMENT_ID)) mCommentId = it.getInt(ARGS_COMMENT_ID)

            mPost = it.getParcelable<Post>(ARGS_POST)
            // A parcelled post wins, and the id is used only when none was passed; -1 marks a
            // missing id.
            mPost?.let { x -> loadPostData(x)} ?: run {
                val postId = it.getInt(ARGS_POST_ID, -1)
                if (postId != -1) mSubscriptions?.add(subscribeSinglePost(postId))
                else Log.e(LOG_TAG, "Invalid arguments, both mPost and postId are null!")
            }
        }
        bindViewModel()
    }

    private fun bindViewModel() {
        viewModel?.onLoading?.observe(this, Observer<Boolean> { loading ->
            if (loading) showLoading()
            else hideLoading()
        })
    }

    private fun loadPostData(post: Post) {
        post?.let {
            val posts = ArrayList<Post>(1)
            posts.add(it)
            mVideosAdapter?.setData(posts)
            mVideosAdapter?.notifyDataSetChanged()
            // The scroll target is the parent id, or the comment itself when the lookup gives
            // null: comment 7 under parent 3 gives ScrollComment(3, 7), and a null parent gives
            // ScrollComment(7, 7).
            mCommentId?.let { commentId ->
                viewModel?.getParentCommentIdById(commentId, it.id) { parentCommentId ->
                    // 54: launch the comment dialog scrolled to the given comment
                    RxBus.getInstance().post(BusEvent(
                        EventIds.EVENT_OPEN_COMMENT_DIALOG,
                        CommentDialogFragmentViewModel.CommentDialogFragmentLaunchData(
                            it,
                            CommentDialogFragmentViewModel.ScrollComment(parentCommentId ?: commentId, commentId)
                        )
                    ))
                }
            }
        }
    }

    /**
     * Returns the observer as a Disposable for mSubscriptions; the non-null assertion relies on
     * onCreate having had an activity to build the manager from.
     */
    private fun subscribeSinglePost(postId: Int) =
        mSpotlightApiManager!!.getSinglePost(postId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<Post>() {
                override fun onSuccess(post: Post) {
                    // Keeping the post makes onStart skip a second fetch.
                    mPost = post
                    loadPostData(mPost!!)
                }
                override fun onError(e: Throwable) {
                    // Only logged, so mPost stays null and the fetch is retried in onStart once
                    // onStop has emptied the set.
                    Log.e(LOG_TAG, e.message, e)
                }
            })

    override fun getAdapter(): VideoFeedAdapter {
        return mVideosAdapter!!
    }

    override fun onStart() {
        super.onStart()
        disableSwipeRefresh()
        showBackButton()
        // The size check keeps onStart from starting a second fetch while the one from onCreate is
        // still in the set.
        if (mPost == null && mSubscriptions?.size() == 0) {
            val postId = arguments?.getInt(ARGS_POST_ID, -1) ?: -1
            if (postId != -1) mSubscriptions?.add(subscribeSinglePost(postId))
        }
    }

    override fun onStop() {
        // clear disposes pending fetches so their callbacks never reach a stopped fragment, yet
        // leaves the set usable for the next onStart.
        mSubscriptions?.clear()
        super.onStop()
    }

    override fun onDestroy() {
        mVideosAdapter!!.clearSubscription()
        super.onDestroy()
    }

    override fun setRecyclerView(recyclerView: ExoPlayerVideoRecyclerView) {
        mVideoFeedRecyclerView = recyclerView
    }

    /**
     * This screen never shows the progress view.
     */
    override fun canShowProgressView(): Boolean = false

    private fun subscribeBusEvents(): Disposable {
        return RxBus.getInstance()
            .events
            .subscribe { event: BusEvent ->
                when (event.eventId) {
                    // A deleted post leaves nothing to show, so the screen closes.
                    EventIds.EVENT_DELETE_POST ->
                        goBack()
                }
            }
    }

    companion object {
        private const val LOG_TAG = "SinglePostFragment"
        const val ARGS_POST = "com.zendedex.spotlight.post"
        const val ARGS_POST_ID = "com.zendedex.spotlight.post.id"
        const val ARGS_COMMENT_ID = "com.zendedex.spotlight.comment.id"

        /**
         * Each factory stores the fragment index under the same key, next to the post or its ids.
         */
        fun newInstance(fragmentIndex: Int, post: Post) =
            SinglePostFragment()
            .apply {
                arguments = Bundle().apply {
                    putInt("com.zendedex.spotlight.fragment", fragmentIndex)
                    putParcelable(ARGS_POST, post)
                }
            }

        fun newInstance(fragmentIndex: Int, postId: Int) =
            SinglePostFragment()
            .apply {
                arguments = Bundle().apply {
                    putInt("com.zendedex.spotlight.fragment", fragmentIndex)
                    putInt(ARGS_POST_ID, postId)
                }
            }

        fun newInstance(fragmentIndex: Int, postId: Int, commentId: Int) =
            SinglePostFragment()
                .apply {
                    arguments = Bundle().apply {
                        putInt("com.zendedex.spotlight.fragment", fragmentIndex)
                        putInt(ARGS_POST_ID, postId)
                        putInt(ARGS_COMMENT_ID, commentId)
                    }
                }
    }
}
