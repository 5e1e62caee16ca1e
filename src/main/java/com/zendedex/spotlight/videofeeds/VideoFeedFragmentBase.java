/*
 * Hosts a vertically scrolling feed of auto-playing videos and reacts to the user actions that the
 * feed's rows publish on the shared RxBus. onCreate looks up the singletons, the activity-scoped
 * view model and a random per-instance id, and onCreateView builds the list, whose layout manager
 * starts playback after each layout pass. onStart subscribes to bus events and onStop clears every
 * subscription, logs the post that was playing and pauses playback. subscribeToBusEvents routes
 * each event to an API call (likes, flags, deletion, username lookup), a pushed screen (profile,
 * hashtag, track, web page) or a dialog (comments, more options). Subclasses supply the adapter,
 * decide whether the progress layout may appear and receive the recycler view once it is set up.
 */
package com.zendedex.spotlight.videofeeds;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.zendedex.spotlight.BaseFragment;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.SocialLogin;
import com.zendedex.spotlight.api.SpotlightApiManager;
import com.zendedex.spotlight.fenriro.FenriroEventKeys;
import com.zendedex.spotlight.fenriro.FenriroPIPLaunchEvent;
import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;
import com.zendedex.spotlight.comment.CommentDialogFragment;
import com.zendedex.spotlight.comment.CommentDialogFragmentViewModel;
import com.zendedex.spotlight.presentation.discover.trending.HashTagPostsFragment;
import com.zendedex.spotlight.presentation.navigator.MainNavigator;
import com.zendedex.spotlight.presentation.navigator.Navigator;
import com.zendedex.spotlight.presentation.navigator.Navigator.AlertRoute;
import com.zendedex.spotlight.presentation.songs.Song;
import com.zendedex.spotlight.presentation.songs.TrackDetailFragment;
import com.zendedex.spotlight.service.DownloadPostVideoService;
import com.zendedex.spotlight.service.MixpanelService;
import com.zendedex.spotlight.service.cache_manager.CacheManager;
import com.zendedex.spotlight.settings.WebViewFragment;
import com.zendedex.spotlight.users.ProfileFragment;
import com.zendedex.spotlight.users.UserId;
import com.zendedex.spotlight.users.UserManager;
import com.zendedex.spotlight.view.AppBottomSheet;
import com.zendedex.spotlight.view.TransparentBottomSheetDialog;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Objects;
import java.util.UUID;

/**
 * This is a base class of any video feed fragment.
 * This class implements whole behaviors that has common aspects across the different classes.
 * It will have abstract properties and methods that needs to be handled differently
 * depending on the use-cases of each subclass.
 */
public abstract class VideoFeedFragmentBase extends BaseFragment {
    /**
     * Page that the FAQ link opens inside a WebViewFragment pushed onto this fragment's stack.
     */
    private static final String FAQ_URL = "https://spotlight-app.example/faq.html";

    /**
     * Tag shared by every Log call in this class.
     */
    private static final String LOG_TAG = "VideoFeedFragmentBase";

    /**
     * Looked up in onCreate only when an activity is attached; every subscribe* method calls it
     * directly, so they rely on onCreate having found an activity.
     */
    private SpotlightApiManager mSpotlightApiManager;
    /**
     * Same lookup rule as the API manager; used for the current user's id when logging likes and
     * shares, and to decide which options the more-options sheet shows.
     */
    private UserManager mUserManager;

    /**
     * Holds every Rx subscription started from bus events, dialog actions and sharing. onStop
     * calls clear rather than dispose, so the same container keeps accepting new subscriptions
     * after the next onStart.
     */
    private CompositeDisposable mSubscriptions;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Custom recycler view that owns the video players; this class asks it to play, pause or
     * release them and reads its playing post and play position.
     */
    private ExoPlayerVideoRecyclerView mVideoFeedRecyclerView;

    /**
     * At most one more-options sheet is kept; openMoreOptionsDialog dismisses the previous sheet
     * before replacing this reference with a new one.
     */
    private BottomSheetDialog mMoreOptionsDialog;
    /**
     * Inflater saved from onCreateView and reused later to inflate the more-options sheet layout.
     */
    private LayoutInflater mInflater;

    /**
     * Star animation played when a like is created; its container below is shown while it runs and
     * hidden when it stops.
     */
    private LottieAnimationView mLottieAnimationView;
    private RelativeLayout mLottieLayout;

    /**
     * Set by enableSwipeRefresh. While true, the scroll listener turns pull-to-refresh on only
     * when the first item is fully visible; while false, the listener leaves the refresh layout
     * alone.
     */
    private boolean mSwipeRefreshEnabled;

    /**
     * Post last acted on through the comments or the options sheet. It is what the comment dialog
     * reopens when a profile pushed from the comments is closed with this fragment's id.
     */
    private Post mPost;

    /**
     * Random UUID set once per instance in onCreate. It is handed to profiles opened from a
     * comment avatar and compared with the id carried by EVENT_PROFILE_CLOSE_CLICK, so only the
     * originating feed reopens its comments.
     */
    private String mFragmentId;

    /**
     * Current comment dialog. Its isAdded state keeps a second dialog from opening, and it is
     * dismissed before a profile is pushed from a comment avatar.
     */
    DialogFragment mCommentFragment;

    private KProgressHUD progressHUD;

    /**
     * Scoped to the activity through ViewModelProvider(requireActivity()), so every feed fragment
     * in the same activity shares one instance. It receives scroll positions, display-end,
     * completed-view, like and share events.
     */
    protected VideoFeedFragmentViewModel viewModel;

    /**
     * Overlay shown only while a mentioned username is being resolved to a user id.
     */
    private RelativeLayout mProgressView;
    /**
     * Empty-feed and loading layouts; the three show* helpers toggle them against the recycler
     * view in response to feed events.
     */
    private RelativeLayout mEmptyVideoFeedLayout;
    private RelativeLayout mProgressLayout;

    private ImageView mBackButton;
    private TextView mFaqTextView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onStart, so one container lasts for the fragment's whole
        // life and is only cleared on each stop.
        mSubscriptions = new CompositeDisposable();

        FragmentActivity activity = getActivity();
        // Without an attached activity both managers stay null, and later API calls or user
        // lookups would fail on them.
        if (activity != null) {
            mSpotlightApiManager = SpotlightApiManager.getInstance(activity);
            mUserManager         = UserManager.getInstance(activity);
        }

        // Activity scope, not fragment scope: state written by one feed fragment is visible to the
        // others in the same activity.
        this.viewModel = new ViewModelProvider(this.requireActivity()).get(VideoFeedFragmentViewModel.class);

        // A fresh id per instance, so two feeds showing at once never mistake each other's
        // profile-close events.
        mFragmentId = UUID.randomUUID().toString();

        // Indeterminate spinner built once per fragment with the spin style.
        progressHUD = KProgressHUD.create(requireContext())
                                  .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for openMoreOptionsDialog, which runs long after this method returns.
        mInflater           = inflater;
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view           = inflater.inflate(R.layout.fragment_video_feed, container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        mEmptyVideoFeedLayout = view.findViewById(R.id.empty_video_feed_layout);
        mProgressLayout     = view.findViewById(R.id.progress_layout);
        mProgressView       = view.findViewById(R.id.progress_view);

        mLottieLayout = view.findViewById(R.id.lottie_layout);
        mLottieAnimationView = view.findViewById(R.id.animation_view);

        // Back button.
        mBackButton = view.findViewById(R.id.back_button);
        // Delegates to backButtonTapped, which subclasses can override to change what the back
        // button does.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { backButtonTapped(); }
        });

        // FAQs link string. Open webpage when user taps the faq link.
        mFaqTextView = view.findViewById(R.id.faz_link_text);
        mFaqTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title comes from string resources while the address is the fixed FAQ
                // constant.
                String title = getContext().getString(R.string.faq_title);
                // Each new screen receives the current fragment count plus one, e.g. a count of 2
                // gives the WebViewFragment 3; every screen pushed from this class uses the same
                // step.
                int nextFragmentCount = getFragmentCount() + 1;
                addFragmentToStack(WebViewFragment.newInstance(nextFragmentCount, title, FAQ_URL));
            }
        });

        mVideoFeedRecyclerView = view.findViewById(R.id.video_feed_recycler_view);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The layout manager is only installed when an activity is attached, since
            // LinearLayoutManager needs a context.
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
                @Override
                public boolean isAutoMeasureEnabled() {
                    // Returning false turns off RecyclerView auto-measure, so the list is measured
                    // from its own layout params instead of by measuring its children.
                    return false;
                }

                @Override
                public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
                    // Runs after the normal layout so that the children exist before playback is
                    // asked to start.
                    super.onLayoutChildren(recycler, state);

                    // -1 means no item is laid out yet, for example while the adapter is still
                    // empty, so there is no video to start.
                    if (this.findFirstVisibleItemPosition() == -1) {
                        return;
                    }

                    // Starting playback after every layout pass makes the first visible video play
                    // as soon as rows appear or are laid out again, without waiting for a scroll.
                    startVideo();
                }
            };

            mVideoFeedRecyclerView.setLayoutManager(linearLayoutManager);

            mVideoFeedRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (mSwipeRefreshEnabled) {
                        // Example: if item 0 is fully visible the position is 0 and refresh is
                        // enabled; at position 3, or -1 while nothing is fully visible, it is
                        // disabled, so pulling down in mid-feed scrolls the list instead of
                        // refreshing.
                        mSwipeRefreshLayout.setEnabled(linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                    }
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Only settled scrolls are reported: once motion stops, the view model learns
                    // the position the recycler view is now playing.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (getContext() != null) {
                            viewModel.onFeedItemScroll(getContext(), mVideoFeedRecyclerView.playPosition);
                        }
                    }

                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        // At the start of a drag the view model may present the login screen; if
                        // it does, the list drops touch focus and stops its nested scroll so the
                        // drag does not keep moving the feed behind the login.
                        if (getContext() != null && viewModel.showLoginPageViewControllerIfNeeded(getContext())) {
                            recyclerView.setFocusableInTouchMode(false);
                            recyclerView.stopNestedScroll();
                        } else {
                            // When no login is needed, touch focus is restored in case an earlier
                            // drag had removed it.
                            recyclerView.setFocusableInTouchMode(true);
                        }
                    }
                }
            });

        }
        // The adapter and the subclass hook run whether or not an activity was attached above.
        mVideoFeedRecyclerView.setAdapter(getAdapter());
        // Called after the adapter is attached, so the subclass receives a fully set-up list.
        setRecyclerView(mVideoFeedRecyclerView);

        return view;
    }

    /**
     * Asks the recycler view to play the video at its current position; called from the layout
     * manager after each layout pass.
     */
    private void startVideo() {
        mVideoFeedRecyclerView.playVideo();
    }

    /**
     * Public hook for the back button; by default it pops through goBack.
     */
    public void backButtonTapped() {
        goBack();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Rebinding every row on each start shows any state that changed while the feed was
        // stopped, such as like or follow flags.
        if (mVideoFeedRecyclerView.getAdapter() != null) {
            mVideoFeedRecyclerView.getAdapter().notifyDataSetChanged();
        }

        // Active the bus events.
        mSubscriptions.add(subscribeToBusEvents());
        // While the feed is visible the navigation bar is tinted dark-transparent; onStop posts
        // the plain transparent colour to undo it.
        RxBus.getInstance().post(new BusEvent(EventIds.EVENT_CHANGE_NAV_BAR_BG_COLOR, R.color.color_transparent_dark));
    }

    @Override
    public void onStop() {
        // Clearing disposes the bus subscription and any pending API or download callbacks, so
        // none of them run while the fragment is stopped.
        if (mSubscriptions != null) {
            mSubscriptions.clear();
        }

        // Logged before pausing, while the recycler view can still report which post was playing.
        logPlayingPostEvent();

        mVideoFeedRecyclerView.pausePlayer();
        RxBus.getInstance().post(new BusEvent(EventIds.EVENT_CHANGE_NAV_BAR_BG_COLOR, R.color.transparent));

        super.onStop();
    }

    /**
     * Reports the end of display for the post that is playing when the fragment stops; nothing is
     * logged when no post is playing.
     */
    private void logPlayingPostEvent() {
        Post playingPost = this.mVideoFeedRecyclerView.getPlayingPost();
        if (playingPost == null) {
            return;
        }
        this.viewModel.didEndDisplayVideo(this.requireContext(), playingPost);
    }

    /**
     * Exposes the refresh layout so subclasses can attach their own refresh listener.
     */
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    public void enableSwipeRefresh() {
        // Takes effect on the next scroll callback, which then sets the refresh layout's enabled
        // state from the first fully visible position.
        mSwipeRefreshEnabled = true;
    }

    public void disableSwipeRefresh() {
        mSwipeRefreshEnabled = false;
        // Also switches refresh off at once, because with the flag false the scroll listener no
        // longer touches the layout.
        mSwipeRefreshLayout.setEnabled(false);
    }

    /**
     * Supplies the adapter set on the recycler view in onCreateView.
     */
    public abstract VideoFeedAdapter getAdapter();

    /**
     * Lets a subclass suppress the loading layout, e.g. while it shows its own refresh spinner.
     */
    public abstract boolean canShowProgressView();

    /**
     * Receives the configured list after its adapter is set.
     */
    public abstract void setRecyclerView(ExoPlayerVideoRecyclerView recyclerView);

    /**
     * Used when loading fails with no items: the list becomes INVISIBLE, so it keeps its layout,
     * while the loading layout is removed entirely.
     */
    private void showEmptyLayout() {
        mEmptyVideoFeedLayout.setVisibility(View.VISIBLE);
        mVideoFeedRecyclerView.setVisibility(View.INVISIBLE);
        mProgressLayout.setVisibility(View.GONE);
    }

    /**
     * Used when a feed load succeeds; it hides both the empty and the loading layouts.
     */
    private void showRecyclerView() {
        mEmptyVideoFeedLayout.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.GONE);

        mVideoFeedRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows loading only when the subclass allows it; the recycler view's visibility is left as it
     * is.
     */
    private void showProgressLayout() {
        if (canShowProgressView()) {
            mEmptyVideoFeedLayout.setVisibility(View.GONE);
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showBackButton() {
        mBackButton.setVisibility(View.VISIBLE);
    }

    public void hideBackButton() {
        mBackButton.setVisibility(View.GONE);
    }

    /**
     * Opens the comment dialog for a post unless one is already added. Any fragment already tagged
     * "dialog" is removed in the same transaction, and the transaction joins the back stack so
     * back closes the dialog. mPost is stored for reopening after a profile visit.
     */
    private void showCommentFragment(Post post) {
        if (mCommentFragment == null || !mCommentFragment.isAdded()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("dialog");

            if (prev != null) {
                ft.remove(prev);
            }

            ft.addToBackStack(null);

            mPost = post;

            // Create and show the dialog.
            mCommentFragment = CommentDialogFragment.Companion.newInstance((getFragmentCount() + 1), post, null);

            // A freshly created instance is never added yet, so this check passes and the dialog
            // is shown with the pending transaction.
            if (!mCommentFragment.isAdded()) {
                mCommentFragment.show(ft, "dialog");
            }
        }
    }

    /**
     * Same flow as the post overload, but the launch data also carries a comment passed to the
     * dialog as its scroll target.
     */
    private void showCommentFragment(CommentDialogFragmentViewModel.CommentDialogFragmentLaunchData launchData) {
        if (mCommentFragment == null || !mCommentFragment.isAdded()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("dialog");

            if (prev != null) {
                ft.remove(prev);
            }

            ft.addToBackStack(null);

            mPost = launchData.getPost();

            // Create and show the dialog.
            mCommentFragment = CommentDialogFragment.Companion.newInstance((this.getFragmentCount() + 1),
                                                                            launchData.getPost(),
                                                                            launchData.getScrollComment() );

            if (!mCommentFragment.isAdded()) {
                mCommentFragment.show(ft, "dialog");
            }
        }
    }

    /**
     * Lets subscribeCreateFlag tell its caller that the flag request finished, whatever the
     * outcome.
     */
    interface CompletionCallback {
        void completion();
    }

    /**
     * The like request runs on the io scheduler and delivers on the main thread. A null result
     * ends quietly; otherwise the like is logged and tracked in Mixpanel as "Liked Post". Network
     * errors are only logged, and the post's local star state is left unchanged.
     */
    private Disposable subscribeCreateLike(final int postId) {
        return mSpotlightApiManager
                .createLike(postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Likes>() {
                    @Override
                    public void onSuccess(Likes likes) {
                        if (likes == null) {
                            return;
                        }

                        Log.d(LOG_TAG, "Successfully liked id=" + likes.getId());

                        // Mixpanel
                        try {
                            // requireNonNull throws when no Mixpanel service instance is returned;
                            // the catch below logs that, so analytics failures never reach the
                            // caller.
                            MixpanelAPI mixpanelAPI = Objects.requireNonNull(MixpanelService.Companion.getInstance(getContext())).getMixpanelAPI();
                            mixpanelAPI.track("Liked Post");
                        } catch (Exception e) {
                            Log.e(LOG_TAG, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(LOG_TAG, e.getMessage(), e);
                    }
                });
    }

    /**
     * Mirror of subscribeCreateLike for removing a like, tracked as "Unliked Post"; failures are
     * only logged.
     */
    private Disposable subscribeDeleteLike(final int postId) {
        return mSpotlightApiManager
                .deleteLike(postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Likes>() {
                    @Override
                    public void onSuccess(Likes likes) {
                        if (likes == null) {
                            return;
                        }

                        Log.d(LOG_TAG, "Successfully deleted like id=" + likes.getId());

                        // Mixpanel
                        try {
                            MixpanelAPI mixpanelAPI = Objects.requireNonNull(MixpanelService.Companion.getInstance(getContext())).getMixpanelAPI();
                            mixpanelAPI.track("Unliked Post");
                        } catch (Exception e) {
                            Log.e(LOG_TAG, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(LOG_TAG, e.getMessage(), e);
                    }
                });
    }

    /**
     * Deletes a post on the server. On success it marks that the user deleted a post, removes the
     * cached post count from CacheManager and posts EVENT_DELETE_POST with the requested id so
     * that listening screens can drop the post. A null result shows a centred failure toast;
     * errors are only logged.
     */
    private Disposable subscribeDeletePost(final int postId) {
        return mSpotlightApiManager
                .deletePost(postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<PostId>() {
                    @Override
                    public void onSuccess(PostId deletedPostId) {
                        FragmentActivity activity = getActivity();
                        // A detached fragment has no context for toasts or cache access, so the
                        // result is dropped.
                        if (activity == null) {
                            return;
                        }

                        if (deletedPostId == null) {
                            Toast toast = Toast.makeText(activity, "Failed deleting the post", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        }

                        Log.d(LOG_TAG, "Successfully deleted post id=" + deletedPostId.getId());

                        UserManager.getInstance(getActivity()).setUserPostDeleted(true);

                        CacheManager.Companion.getInstance(activity).removeObjectForKey(new CacheManager.Key.UserPostCount());

                        // Posts the id that was requested, not the one returned by the server.
                        RxBus.getInstance().post(new BusEvent(EventIds.EVENT_DELETE_POST, postId));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(LOG_TAG, e.getMessage(), e);
                    }
                });
    }

    /**
     * Shows loading before the request starts. Every outcome (a flag, a null result or an error)
     * hides the loading and invokes the callback, so the report sheet that passed it is always
     * told that the request ended.
     */
    private Disposable subscribeCreateFlag(int postId, final CompletionCallback completionCallback) {
        showLoading();
        return mSpotlightApiManager
                .createFlag(postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Flag>() {
                    @Override
                    public void onSuccess(Flag flag) {
                        hideLoading();
                        if (flag == null) {
                            completionCallback.completion();
                            return;
                        }
                        Log.d(LOG_TAG, "Successfully flagged id=" + flag.getId());
                        completionCallback.completion();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(LOG_TAG, e.getMessage(), e);
                        hideLoading();
                        completionCallback.completion();
                    }
                });
    }

    /**
     * Removes a flag from a post; the result is only logged.
     */
    private Disposable subscribeDeleteFlag(int postId) {
        return mSpotlightApiManager
                .deleteFlag(postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Flag>() {
                    @Override
                    public void onSuccess(Flag flag) {
                        if (flag == null) {
                            return;
                        }

                        Log.d(LOG_TAG, "Successfully deleted flag id=" + flag.getId());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(LOG_TAG, e.getMessage(), e);
                    }
                });
    }

    /**
     * Handles bus events in two passes. The first switch pulls the post and its id from events
     * whose payload carries one and drops the event when that post is null. The second switch
     * dispatches on the event id; ids not listed are ignored. The subscription lives in
     * mSubscriptions from onStart to onStop.
     */
    private Disposable subscribeToBusEvents() {
        return RxBus
                .getInstance()
                .getEvents()
                .subscribe(new Consumer<BusEvent>() {
                    @Override
                    public void accept(final BusEvent busEvent) throws Exception {

                        // Events whose payload is not a post keep these defaults, a null post and
                        // id 0.
                        int postId = 0;
                        Post post = null;

                        // Get the postId.
                        switch (busEvent.getEventId()) {
                            case EventIds.EVENT_STAR_CLICK:
                            case EventIds.EVENT_FOLLOW_CLICK:
                            case EventIds.EVENT_PROFILE_CLICK:
                            case EventIds.EVENT_OPEN_FEED_OPTIONS_CLICK:
                                // These four events must carry a Post payload; the cast throws if
                                // another type is posted under these ids.
                                post = (Post) busEvent.getData();
                                if (post == null) {
                                    Log.e(LOG_TAG, "subscribeToBusEvents - The post object is null!");
                                    return;
                                }

                                postId = post.getId();
                                break;
                            case EventIds.EVENT_COMMENT_CLICK:
                            case EventIds.EVENT_OPEN_COMMENT_DIALOG:
                                // Comment events carry launch data instead of a bare post; the
                                // post inside it is extracted for the common null check.
                                CommentDialogFragmentViewModel.CommentDialogFragmentLaunchData launchData = (CommentDialogFragmentViewModel.CommentDialogFragmentLaunchData)busEvent.getData();
                                post = launchData.getPost();
                                if (post == null) {
                                    Log.e(LOG_TAG, "subscribeToBusEvents - The post object is null!");
                                    return;
                                }

                                postId = post.getId();
                                break;
                            default:
                                break;
                        }

                        switch (busEvent.getEventId()) {
                            case EventIds.EVENT_OPEN_FEED_OPTIONS_CLICK:
                                // More options.
                                FragmentActivity activity = getActivity();
                                // The post can only be null here if the first switch was bypassed,
                                // so this mainly guards against a detached fragment.
                                if (activity == null || post == null) {
                                    break;
                                }

                                // Remembered so the comment flow can return to the same post
                                // later.
                                mPost = post;
                                openMoreOptionsDialog(activity, post);
                                break;
                            case EventIds.EVENT_MENTION_CLICK: {
                                // Mentioned username.
                                String username = (String) busEvent.getData();
                                mSubscriptions.add(subscribeGetUserId(username));
                                break;
                            }
                            case EventIds.EVENT_HASH_TAG_CLICK: {
                                // Hashtag.
                                String hashTag = (String) busEvent.getData();
                                int nextFragmentCount = getFragmentCount() + 1;
                                // Pushes the hashtag's post list, which receives the next fragment
                                // count.
                                Fragment hashTagPostFragment = HashTagPostsFragment.newInstance(nextFragmentCount, hashTag);
                                addFragmentToStack(hashTagPostFragment);
                                break;
                            }
                            case EventIds.EVENT_PROFILE_CLICK:
                                // Poster's profile.
                                if (post != null) {
                                    int nextFragmentCount = getFragmentCount() + 1;
                                    // Opens the poster's profile, passing the post as well as the
                                    // poster's user id.
                                    Fragment profileFragment = ProfileFragment.newInstance(nextFragmentCount, post.getUserId(), post);
                                    addFragmentToStack(profileFragment);
                                }

                                break;
                            case EventIds.EVENT_COMMENT_CLICK:
                                // Opens comments without a scroll target.
                                showCommentFragment(post);
                                break;
                            case EventIds.EVENT_OPEN_COMMENT_DIALOG:
                                // Launch data is checked again here because this switch runs even
                                // when the first pass found no post.
                                if (busEvent.getData() != null) {
                                    CommentDialogFragmentViewModel.CommentDialogFragmentLaunchData launchData = (CommentDialogFragmentViewModel.CommentDialogFragmentLaunchData)busEvent.getData();
                                    showCommentFragment(launchData);
                                }
                                break;
                            case EventIds.EVENT_STAR_CLICK:
                                if (post == null) {
                                    break;
                                }

                                // The post's star flag decides the request: when set, a like is
                                // created, the star animation plays and the like is logged for the
                                // current user; when cleared, the like is deleted.
                                if (post.isStarAdded()) {
                                    // Create like.
                                    mSubscriptions.add(subscribeCreateLike(postId));

                                    // Show star animation
                                    showStarAnimation();

                                    // The like is only logged when a logged-in user record is
                                    // available.
                                    if (null != mUserManager && null != mUserManager.getUser()) {
                                        viewModel.logLikeEvent(post, mUserManager.getUser().getUserId());
                                    }
                                } else {
                                    // Delete like.
                                    mSubscriptions.add(subscribeDeleteLike(postId));
                                }
                                break;
                            case EventIds.EVENT_FOLLOW_CLICK:
                                if (post == null) {
                                    return;
                                }

                                // Following is delegated to an extension function, which receives
                                // the post's current follow flag.
                                VideoFeedFragmentBase_ExtensionsKt.followUser(VideoFeedFragmentBase.this, post, post.isFollowingPoster());
                                break;
                            case EventIds.EVENT_COMMENT_USER_IMAGE_CLICK:
                                // Profile of the given user id.
                                if (mCommentFragment != null) {
                                    // The comment dialog is dismissed first so the pushed profile
                                    // is not hidden behind it.
                                    mCommentFragment.dismiss();
                                }

                                // Unboxing cast: the payload must be an Integer user id, and null
                                // or another type throws here.
                                int userId = (int)busEvent.getData();
                                int nextFragmentCount = getFragmentCount() + 1;
                                // This fragment's id goes with the profile so that its close event
                                // can be matched in EVENT_PROFILE_CLOSE_CLICK.
                                Fragment profileFragment = ProfileFragment.newInstance(nextFragmentCount, userId, mFragmentId);
                                addFragmentToStack(profileFragment);
                                break;
                            case EventIds.EVENT_PROFILE_CLOSE_CLICK:
                                String fragmentId = (String) busEvent.getData();
                                // Every feed fragment on the bus gets this event; only the one
                                // whose id matches reopens its comment dialog for mPost.
                                if (mFragmentId.equals(fragmentId)) {
                                    showCommentFragment(mPost);
                                }
                                break;
                            case EventIds.EVENT_TRACK_INFO_CLICK:
                                // A null track payload is ignored; otherwise the track detail
                                // screen is pushed.
                                Song track = (Song)busEvent.getData();
                                if (null != track) {
                                    int fragmentCount = getFragmentCount() + 1;
                                    Fragment fragment = TrackDetailFragment.newInstance(fragmentCount, track);
                                    addFragmentToStack(fragment);
                                }

                                break;
                            case EventIds.EVENT_USER_PROFILE_UPDATE_SUCCESS:
                                // A profile update can change names or avatars shown in the rows,
                                // so every row is rebound.
                                if (mVideoFeedRecyclerView.getAdapter() != null) {
                                    mVideoFeedRecyclerView.getAdapter().notifyDataSetChanged();
                                }
                                break;
                            case 105:
                            case 106:
                                // These two ids also rebind every row.
                                if (mVideoFeedRecyclerView.getAdapter() != null) {
                                    mVideoFeedRecyclerView.getAdapter().notifyDataSetChanged();
                                }
                                break;

                            case EventIds.EVENT_GET_VIDEO_FEED_PROGRESS:
                                // Players are released so stale videos stop while the feed
                                // reloads; the loading layout appears only if the subclass allows
                                // it.
                                showProgressLayout();
                                mVideoFeedRecyclerView.releasePlayers();

                                if (mSwipeRefreshLayout.isRefreshing()) {
                                    mSwipeRefreshLayout.setRefreshing(true);
                                }
                                break;
                            case EventIds.EVENT_GET_VIDEO_FEED_ERROR:
                                // The empty layout appears only when there are no items, so a
                                // failed refresh keeps an already loaded feed visible; e.g. 12
                                // items stay on screen after an error.
                                if (mVideoFeedRecyclerView.getAdapter().getItemCount() <= 0) {
                                    showEmptyLayout();
                                }

                                if (mSwipeRefreshLayout.isRefreshing()) {
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }
                                break;
                            case EventIds.EVENT_GET_VIDEO_FEED_SUCCESS:
                                // The list is shown and the refresh spinner stopped once the feed
                                // loads.
                                showRecyclerView();

                                if (mSwipeRefreshLayout.isRefreshing()) {
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }
                                break;

                            case EventIds.VIDEO_FEED_DID_FINISH_PLAYING:
                                // The payload is the playback time in milliseconds. It is stored
                                // on the playing post before the view model records a completed
                                // view; if either value is missing, nothing is logged.
                                final Long playingMs = (Long)busEvent.getData();
                                final Post playingPost = mVideoFeedRecyclerView.getPlayingPost();

                                if (playingMs != null && playingPost != null) {
                                    playingPost.setPlayingMs(playingMs);

                                    viewModel.didCompletedViewVideo(requireContext(), playingPost);
                                }
                                break;

                            case EventIds.VIDEO_FEED_DID_END_DISPLAYING:
                                // The ending post comes in the payload rather than from the
                                // recycler view, which may already have moved on to the next post.
                                final Post elapsedPost = (Post)busEvent.getData();
                                if (elapsedPost != null) {
                                    viewModel.didEndDisplayVideo(requireContext(), elapsedPost);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Fills the username into the localised failure message and shows it briefly.
     */
    private void showMentionClickFailureMessage(Activity activity, String username) {
        Toast.makeText(activity,
                String.format(activity.getString(R.string.mention_click_failure_message), username),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Resolves a mentioned username to a user id and opens that profile. The progress overlay
     * appears when the observer subscribes and is hidden on success and on error alike.
     */
    private Disposable subscribeGetUserId(final String username) {
        return mSpotlightApiManager
                .getUserId(username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<UserId>() {
                    @Override
                    protected void onStart() {
                        super.onStart();

                        mProgressView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(UserId userId) {
                        mProgressView.setVisibility(View.GONE);

                        // An id of zero or less counts as not found, e.g. id 0 shows the failure
                        // toast instead of opening a profile.
                        if (userId == null || userId.getId() <= 0) {
                            Activity activity = getActivity();
                            if (activity != null) {
                                showMentionClickFailureMessage(activity, username);
                            }
                            Log.d(LOG_TAG, "Unable to get the id for given username");
                            return;
                        }

                        // Open the user fragment
                        int nextFragmentCount = getFragmentCount() + 1;
                        // Unlike avatar clicks, no fragment id is passed, so closing this profile
                        // does not reopen the comments.
                        Fragment profileFragment = ProfileFragment.newInstance(nextFragmentCount, userId.getId());
                        addFragmentToStack(profileFragment);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mProgressView.setVisibility(View.GONE);

                        Activity activity = getActivity();
                        if (activity != null) {
                            showMentionClickFailureMessage(activity, username);
                        }

                        Log.e(LOG_TAG, "Unable to get the id for given username", e);
                    }
                });
    }
    /**
     * Plays the star animation over the feed; the listener shows the container when the animation
     * starts and hides it on end, cancel or repeat.
     */
    private void showStarAnimation() {
        mLottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mLottieLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLottieLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mLottieLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                mLottieLayout.setVisibility(View.GONE);
            }
        });

        mLottieAnimationView.playAnimation();
    }

    /**
     * Builds a fresh bottom sheet for the post each time. Save, share, report and cancel are
     * offered to everyone; the post's owner also sees delete, while everyone else sees duet in its
     * place.
     */
    private void openMoreOptionsDialog(final Activity activity, final Post post) {
        if (mMoreOptionsDialog != null) {
            mMoreOptionsDialog.dismiss();
        }

        final View moreOptionsView = mInflater.inflate(R.layout.video_playback_more_options_dialog, null);

        mMoreOptionsDialog = new TransparentBottomSheetDialog(activity);
        mMoreOptionsDialog.setContentView(moreOptionsView);

        /**
         * Save to library
         */
        moreOptionsView.findViewById(R.id.saveToLibraryTextView).setOnClickListener(v -> {
            // The sheet is closed before any checks, so it goes away even when the action then
            // stops.
            mMoreOptionsDialog.cancel();

            if (getContext() == null || getActivity() == null) {
                return;
            }

            final UserManager userManager = UserManager.getInstance(requireContext());
            // Unregistered users are sent to the social login screen instead of downloading.
            if (userManager.isUnregisteredUser()) {
                requireContext().startActivity(new Intent(getContext(), SocialLogin.class));
                return;
            }

            // A clip URL already stored on the post is saved directly; otherwise the download
            // service fetches it first.
            if (post.getClipFileUrl() != null && !post.getClipFileUrl().isEmpty()) {
                this.showDownloadingToast();
                this.saveVideoToLibrary(post.getClipFileUrl());
            } else {
                this.showDownloadingToast();

                final DownloadPostVideoService service = DownloadPostVideoService.Companion.getInstance();
                service.startDownload(
                        post.getId(),
                        clipFileUrl -> {
                            // The fetched URL is stored on the post, so later save, share or duet
                            // actions skip this lookup.
                            post.setClipFileUrl(clipFileUrl);
                            this.saveVideoToLibrary(clipFileUrl);

                            // These lambdas implement Kotlin functions returning Unit, so from
                            // Java they must return null.
                            return null;
                        },
                        () -> {
                            if (getActivity() != null) {
                                new MainNavigator(getActivity()).present(new AlertRoute.ErrorToast("Failed to save video to gallery.", ""));
                            }

                            return null;
                        },
                        null
                );

            }
        });

        // Share.
        moreOptionsView.findViewById(R.id.share_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMoreOptionsDialog.cancel();

                // Share needs a track id as well as a context; without one the action does
                // nothing.
                if (getContext() == null || getActivity() == null || post.getTrackId() == null) {
                    return;
                }

                final UserManager userManager = UserManager.getInstance(requireContext());
                if (userManager.isUnregisteredUser()) {
                    requireContext().startActivity(new Intent(getContext(), SocialLogin.class));
                    return;
                }

                // With a clip URL on hand the post is shared at once; otherwise loading is shown
                // until the service supplies the URL or fails.
                if (post.getClipFileUrl() != null && !post.getClipFileUrl().isEmpty()) {
                    sharePost(post);
                } else {
                    showLoading();
                    final DownloadPostVideoService service = DownloadPostVideoService.Companion.getInstance();
                    service.startDownload(
                            post.getId(),
                            clipFileUrl -> {
                                hideLoading();
                                post.setClipFileUrl(clipFileUrl);
                                sharePost(post);
                                return null;
                            },
                            () -> {
                                // On failure loading is hidden and, if still attached, a generic
                                // error toast is shown.
                                hideLoading();
                                if (getActivity() != null) {
                                    new MainNavigator(getActivity()).present(
                                            new AlertRoute.ErrorToast(
                                                    getActivity()
                                                            .getResources()
                                                            .getString(R.string.unknown_error_message),
                                                    ""
                                            ));
                                }
                                return null;
                            },
                            null
                    );
                }
            }
        });

        // The current user's id decides which variant of the sheet is built.
        int userId = mUserManager.getUser().getUserId();
        TextView deletePostTextView = moreOptionsView.findViewById(R.id.delete_post_title);

        // Only the owner can delete; for everyone else the delete row and its divider are removed.
        if (post.getUserId() == userId) {
            deletePostTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() == null) {
                        return;
                    }

                    // Delete post.
                    mSubscriptions.add(subscribeDeletePost(post.getId()));

                    mMoreOptionsDialog.cancel();
                }
            });
        } else {
            moreOptionsView.findViewById(R.id.delete_post_divider).setVisibility(View.GONE);
            deletePostTextView.setVisibility(View.GONE);

            TextView duetTextView = moreOptionsView.findViewById(R.id.duet_title);
            View duetDivider = moreOptionsView.findViewById(R.id.duet_divider);
            // Duet is offered only on posts owned by other users.
            duetTextView.setVisibility(View.VISIBLE);
            duetDivider.setVisibility(View.VISIBLE);

            duetTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMoreOptionsDialog.cancel();

                    // Duet follows the same checks as share: attached, a track id and a registered
                    // user.
                    if (getContext() == null || getActivity() == null || post.getTrackId() == null) {
                        return;
                    }

                    final UserManager userManager = UserManager.getInstance(requireContext());
                    if (userManager.isUnregisteredUser()) {
                        requireContext().startActivity(new Intent(getContext(), SocialLogin.class));
                        return;
                    }

                    // As with share, a missing clip URL is first fetched and stored on the post
                    // before the duet starts.
                    if (post.getClipFileUrl() != null && !post.getClipFileUrl().isEmpty()) {
                        duetPost(post);
                    } else {
                        showLoading();
                        final DownloadPostVideoService service = DownloadPostVideoService.Companion.getInstance();
                        service.startDownload(
                                post.getId(),
                                clipFileUrl -> {
                                    hideLoading();
                                    post.setClipFileUrl(clipFileUrl);
                                    duetPost(post);
                                    return null;
                                },
                                () -> {
                                    hideLoading();
                                    if (getActivity() != null) {
                                        new MainNavigator(getActivity()).present(
                                                new AlertRoute.ErrorToast(
                                                        getActivity()
                                                                .getResources()
                                                                .getString(R.string.unknown_error_message),
                                                        ""
                                                ));
                                    }
                                    return null;
                                },
                                null
                        );
                    }
                }
            });
        }

        // Report abuse.
        moreOptionsView.findViewById(R.id.report_abuse_title).setOnClickListener((view) -> {
            // Unlike the other rows, the sheet stays open when the fragment is detached, because
            // this check runs before cancel.
            FragmentActivity fragmentActivity = getActivity();

            if (fragmentActivity == null) {
                return;
            }

            mMoreOptionsDialog.cancel();

            // The report sheet calls the first lambda to send the flag, passing its own
            // completion, which subscribeCreateFlag invokes when the request ends; the second
            // lambda shows the confirmation toast.
            AppBottomSheet.Companion.getInstance()
                                       .showSheetReportPost(fragmentActivity,
                                            (completion) -> {
                                                mSubscriptions
                                                        .add(
                                                                subscribeCreateFlag(post.getId(), completion::invoke)
                                                        );
                                                return null;
                                            },
                                            () -> {
                                                Toast.makeText(getActivity(), "You have reported this post\nWe will investigate as soon as possible", Toast.LENGTH_LONG).show();
                                                return null;
                                            });
        });

        // Cancel.
        moreOptionsView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only acts while the sheet is still showing.
                if (mMoreOptionsDialog.isShowing()) {
                    mMoreOptionsDialog.cancel();
                }
            }
        });

        // Open more options dialog.
        mMoreOptionsDialog.show();
    }

    /**
     * Shows an informative toast while a video download starts; it does nothing when detached.
     */
    private void showDownloadingToast() {
        if (this.getActivity() == null) {
            return;
        }

        final Navigator navigator = new MainNavigator(this.getActivity());
        navigator.present(
                new AlertRoute.InformativeToast("Downloading video...", "")
        );
    }

    /**
     * Saves a remote clip to the device gallery through the download service. The callback
     * receives a content Uri on success or null on failure, hides loading and presents the
     * matching toast.
     */
    private void saveVideoToLibrary(final String remoteUrl) {
        if (getContext() == null || getActivity() == null) {
            return;
        }

        // The navigator is built from the activity now, so the later callback can present toasts
        // without looking the activity up again.
        final Navigator navigator = new MainNavigator(this.getActivity());
        final DownloadPostVideoService service = DownloadPostVideoService.Companion.getInstance();
        service.downloadVideoAndSaveToGallery(getContext(), remoteUrl, uri -> {
            this.hideLoading();

            if (uri != null) {
                navigator.present(new AlertRoute.SuccessToast("Video saved to gallery.", ""));
            } else {
                navigator.present(new AlertRoute.ErrorToast("Failed to save video to gallery.", ""));
            }

            return null;
        });
    }

    /**
     * Downloads the post's video to a local file, then shares it. After completion the share is
     * logged and the chooser opened only if the post reports itself downloaded; a completion
     * without a file just hides loading. Any exception from logging or from building the share
     * intent shows a generic error toast.
     */
    private void sharePost(Post post) {
        if (getActivity() == null) {
            return;
        }

        final Navigator navigator = new MainNavigator(this.getActivity());

        showLoading();
        mSubscriptions.add(
                post.downloadVideo(getContext())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableCompletableObserver() {
                            @Override
                            public void onComplete() {
                                hideLoading();
                                if (post.isDownloaded()) {
                                    FragmentActivity activity = getActivity();
                                    if (activity != null) {
                                        Log.i(LOG_TAG, "downloaded: " + post.getVideoFilePath(activity));

                                        try {
                                            // The share is logged before the chooser opens, so the
                                            // log is written even if the user dismisses the
                                            // chooser.
                                            viewModel.logShareEvent(post, mUserManager.getUser().getUserId());
                                            createShareIntent(activity, post.getVideoFilePath(activity));
                                        } catch (Exception e) {
                                            navigator.present(
                                                    new AlertRoute.ErrorToast(
                                                            getActivity()
                                                                    .getResources()
                                                                    .getString(R.string.unknown_error_message),
                                                            ""
                                                    )
                                            );
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideLoading();
                                navigator.present(
                                        new AlertRoute.ErrorToast(
                                                getActivity()
                                                        .getResources()
                                                        .getString(R.string.unknown_error_message),
                                                ""
                                        )
                                );
                                Log.e(LOG_TAG, "Unable to download post video. ", e);
                            }
                        })
        );
    }

    /**
     * Downloads the video, then posts a duet launch event. A missing or zero track id launches
     * without a track; otherwise the track is fetched first and the event follows its success.
     * Loading is hidden on every terminal path, and a failed track fetch is only logged.
     */
    private void duetPost(Post post) {
        showLoading();
        mSubscriptions.add(
                post.downloadVideo(getContext())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableCompletableObserver() {
                            @Override
                            public void onComplete() {
                                // Loading is hidden here only when nothing else will follow;
                                // otherwise it stays up until the duet event or the track fetch
                                // ends.
                                if (!post.isDownloaded() || getActivity() == null) {
                                    hideLoading();
                                }
                                if (post.isDownloaded()) {
                                    FragmentActivity activity = getActivity();
                                    if (activity != null) {
                                        Log.i(LOG_TAG, "downloaded: " + post.getVideoFilePath(activity));

                                        // Track ids are numeric strings: null or "0" launch
                                        // without a track, while e.g. "42" fetches track 42 first.
                                        if (post.getTrackId() == null || Integer.parseInt(post.getTrackId()) == 0) {
                                            hideLoading();
                                            postDuetEvent(post.getVideoUri(), null, post.getLinkableUserName());
                                        } else {
                                            SpotlightApiManager
                                                    .getInstance(requireContext())
                                                    .getTrack(Integer.parseInt(post.getTrackId()))
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribeWith(new DisposableSingleObserver<Song>() {
                                                        @Override
                                                        public void onSuccess(Song track) {
                                                            hideLoading();
                                                            postDuetEvent(post.getVideoUri(), track, post.getLinkableUserName());
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            Log.e(LOG_TAG, e.getMessage(), e);
                                                            hideLoading();
                                                        }
                                                    });
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideLoading();
                                Log.e(LOG_TAG, "Unable to download post video. ", e);

                                if (getActivity() == null) {
                                    return;
                                }

                                Navigator navigator = new MainNavigator(getActivity());
                                navigator.present(
                                        new AlertRoute.ErrorToast(
                                                getActivity()
                                                        .getResources()
                                                        .getString(R.string.unknown_error_message),
                                                ""
                                        )
                                );
                            }
                        })
        );
    }

    /**
     * Wraps the local video Uri, the optional track (null when the post has none) and the poster's
     * linkable username into a launch event posted under the PIP key for whichever subscriber
     * handles it.
     */
    private void postDuetEvent(
            final Uri videoUri,
            final Song track,
            final String username
    ) {
        RxBus.getInstance().post(
                new BusEvent(
                        FenriroEventKeys.Companion.getPIP(),
                        new FenriroPIPLaunchEvent(videoUri, track, username)
                )
        );
    }

    /**
     * Shares a local video file through the system chooser with a video MIME type. FileProvider
     * turns the file path into a content Uri under the app's provider authority, because plain
     * file Uris cannot be handed to other apps on recent Android versions.
     */
    private void createShareIntent(Activity activity, String mediaPath) {
        // Create file from given path.
        File videoFile = new File(mediaPath);

        // Throws IllegalArgumentException if the path lies outside the provider's configured
        // paths; sharePost catches this and shows an error toast.
        Uri videoUri = FileProvider.getUriForFile(activity,
                                                  "com.zendedex.spotlight.provider",
                                                  videoFile);

        new ShareCompat.IntentBuilder(activity)
                .setType("video/*")
                .setSubject("Shared video")
                .addStream(videoUri)
                .setChooserTitle("Share to")
                .startChooser();
    }
}
