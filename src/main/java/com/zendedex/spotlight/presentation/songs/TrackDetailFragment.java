/*
 * Shows one song's detail screen: artwork, artist and track names, a preview player, a
 * create-video button, and two three-column grids of posts that use the song, one ordered by
 * popularity and one by recency. onCreate reads the Song argument and builds two paginators, each
 * fetching pages through the API manager with its own order string, while onCreateView wires the
 * views and click handlers. onStart selects the popular tab, starts both paginators, initializes
 * the player and subscribes to the event bus, and onStop clears the subscription, stops the
 * paginators and releases the player. The tab handlers set mSelectedOrder, which decides whose
 * post list a post-click bus event opens.
 */
package com.zendedex.spotlight.presentation.songs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zendedex.spotlight.BaseFragment;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.SocialLogin;
import com.zendedex.spotlight.api.SpotlightApiManager;
import com.zendedex.spotlight.fenriro.FenriroCameraLaunchEvent;
import com.zendedex.spotlight.fenriro.FenriroEventKeys;
import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;
import com.zendedex.spotlight.camera.audioplayer.AudioPlayer;
import com.zendedex.spotlight.pagination.Paginator;
import com.zendedex.spotlight.pagination.SingleDataManager;
import com.zendedex.spotlight.presentation.discover.top.PostsAdapter;
import com.zendedex.spotlight.presentation.songs.search.ProgressDialogFragment;
import com.zendedex.spotlight.users.User;
import com.zendedex.spotlight.users.UserManager;
import com.zendedex.spotlight.videofeeds.MultiplePostFragment;
import com.zendedex.spotlight.videofeeds.Post;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class TrackDetailFragment extends BaseFragment {
    /**
     * Bundle key for the Song; newInstance writes it and onCreate reads it back.
     */
    private static final String ARGS_TRACK = "com.zendedex.spotlight.track";
    /**
     * Order strings sent to getTrackPosts; mSelectedOrder holds one of them once a tab has been
     * clicked.
     */
    private static final String ORDER_POPULAR = "popular";
    private static final String ORDER_RECENT = "recent";
    private static final String LOG_TAG = "TrackDetailFragment";

    private Song mTrack;
    /**
     * Parsed from the song's string identifier in onCreate; stays null when no track argument is
     * present.
     */
    private Long mTrackId;
    private SpotlightApiManager mSpotlightApiManager;
    private CompositeDisposable mSubscriptions;
    private PostsAdapter mPopularPostsAdapter;
    private PostsAdapter mRecentPostsAdapter;
    private Paginator<Post, PostsAdapter.ViewHolder> mPopularPostsPaginator;
    private Paginator<Post, PostsAdapter.ViewHolder> mRecentPostsPaginator;
    DialogFragment mProgressViewFragment;
    private RecyclerView mPopularPostsRecyclerView;
    private RecyclerView mRecentPostsRecyclerView;
    private Button mCreateVideoButton;
    private ImageView mArtWorkImageView;
    private TextView mPopularTabSelector;
    private TextView mRecentTabSelector;
    /**
     * Null until a tab handler runs; onStart clicks the popular tab, so after each start it reads
     * popular until the user picks recent.
     */
    private String mSelectedOrder;
    private AudioPlayer mAudioPlayer;
    /**
     * Together with mPaused this encodes three player states: idle (both false), playing, and
     * paused; no handler sets both true.
     */
    private boolean mPlaying;
    private boolean mPaused;
    private ImageView mPlayPauseButton;


    /**
     * The instance number goes under its own key beside the track, and the Song is stored with
     * putSerializable.
     */
    public static TrackDetailFragment newInstance(int instance, Song track) {
        Bundle args = new Bundle();
        args.putInt("com.zendedex.spotlight.fragment", instance);
        args.putSerializable(ARGS_TRACK, track);

        TrackDetailFragment fragment = new TrackDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            mTrack = (Song) args.getSerializable(ARGS_TRACK);

            if (mTrack != null) {
                // Long.parseLong throws NumberFormatException unless the identifier is a plain
                // decimal number; onCreateView dereferences mTrack, so a track argument is
                // required.
                mTrackId = Long.parseLong(mTrack.getIdentifier());
            }
        }

        mSubscriptions = new CompositeDisposable();

        // The API manager and both adapters are only created when the fragment already has an
        // activity here.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            mSpotlightApiManager = SpotlightApiManager.getInstance(activity);
            mPopularPostsAdapter = new PostsAdapter(activity);
            mRecentPostsAdapter = new PostsAdapter(activity);
        }

        mAudioPlayer = new AudioPlayer();

        mPopularPostsPaginator = new Paginator<>();
        mPopularPostsPaginator.setLoggingContext("Track Detail Popular Posts");
        mPopularPostsPaginator.setPaginationAdapter(mPopularPostsAdapter);

        // Each paginator calls getData with an offset and a limit; the callback reads
        // mSpotlightApiManager and mTrackId when it runs, not when it is built.
        mPopularPostsPaginator.setSingleDataManager(new SingleDataManager<Post>() {
            @Override
            public Single<List<Post>> getData(int headerOffset, int itemLimit) {
                return mSpotlightApiManager.getTrackPosts(mTrackId, ORDER_POPULAR, headerOffset, itemLimit);
            }
        });

        mRecentPostsPaginator = new Paginator<>();
        mRecentPostsPaginator.setLoggingContext("Track Detail Recent Posts");
        mRecentPostsPaginator.setPaginationAdapter(mRecentPostsAdapter);

        mRecentPostsPaginator.setSingleDataManager(new SingleDataManager<Post>() {
            @Override
            public Single<List<Post>> getData(int headerOffset, int itemLimit) {
                return mSpotlightApiManager.getTrackPosts(mTrackId, ORDER_RECENT, headerOffset, itemLimit);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_track_detail, container, false);
        TextView artistNameTextView = (TextView) view.findViewById(R.id.artist_name);
        artistNameTextView.setText(mTrack.getDisplayName());

        mArtWorkImageView = (ImageView) view.findViewById(R.id.song_image);
        setSongImage(mTrack.getHighResArtworkUrl());

        TextView trackNameTextView = (TextView) view.findViewById(R.id.track_name);
        // The format joins the prefix string resource and the track name with a single space
        // between them.
        trackNameTextView.setText(String.format("%s %s", getString(R.string.track_name_prefix), mTrack.getTrackName()));

        // This activity is captured by the tab click listeners below to resolve text colours.
        Activity activity = getActivity();
        mCreateVideoButton = (Button) view.findViewById(R.id.btn_create_video);
        mCreateVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // A null user does nothing; an unregistered user is sent to SocialLogin; a
                    // registered user reaches the camera only if the parent-consent check returns
                    // false.
                    final User user = UserManager.getInstance(requireContext()).getUser();

                    if (user != null) {
                        if (user.isUnregisterUser()) {
                            requireContext().startActivity(new Intent(requireContext(), SocialLogin.class));
                        } else {
                            if (UserManager.getInstance(activity).showParentConsentIfNeeded()) {
                                return;
                            }

                            launchCamera(activity, mTrack);
                        }
                    }
                }
            }
        });

        mPlayPauseButton = (ImageView) view.findViewById(R.id.play_image_button);
        mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping cycles the states: playing goes to paused, paused resumes with play, and
                // idle starts a fresh stream.
                if (mPlaying) {
                    mAudioPlayer.pause();
                    mPlayPauseButton.setImageResource(R.drawable.ic_play);
                    mPlaying = false;
                    mPaused = true;
                } else {
                    if (mPaused) {
                        mAudioPlayer.play();
                        mPlayPauseButton.setImageResource(R.drawable.ic_pause);
                        mPlaying = true;
                        mPaused = false;
                    } else {
                        // Only from the idle state is the preview URL streamed, keyed by the track
                        // ID.
                        mAudioPlayer.playStream(mTrack.getPreviewUrl(), mTrackId);
                        mPlayPauseButton.setImageResource(R.drawable.ic_pause);
                        mPlaying = true;
                        mPaused = false;
                    }
                }
            }
        });

        mPopularPostsRecyclerView = (RecyclerView) view.findViewById(R.id.popular_track_post_recycler_view);
        if (activity != null) {
            // Three columns per row; nested scrolling is turned off for the grid, as for the
            // recent grid below.
            mPopularPostsRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            ViewCompat.setNestedScrollingEnabled(mPopularPostsRecyclerView, false);
        }

        mPopularTabSelector = (TextView) view.findViewById(R.id.popular_tab_selector);
        mPopularTabSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPopularTab(activity);
                // The adapter is attached only on a tab click, so the popular grid gets its
                // adapter through the click in onStart and the recent grid only once its tab is
                // tapped.
                mPopularPostsRecyclerView.setAdapter(mPopularPostsAdapter);
            }
        });

        mRecentPostsRecyclerView = (RecyclerView) view.findViewById(R.id.recent_track_post_recycler_view);
        if (activity != null) {
            mRecentPostsRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            ViewCompat.setNestedScrollingEnabled(mRecentPostsRecyclerView, false);
        }

        mRecentTabSelector = (TextView) view.findViewById(R.id.recent_tab_selector);
        mRecentTabSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRecentTab(activity);
                mRecentPostsRecyclerView.setAdapter(mRecentPostsAdapter);
            }
        });

        ImageView backButton = (ImageView) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        return view;
    }

    /**
     * A null URL clears the artwork to transparent; otherwise Glide loads the image into the view,
     * so mArtWorkImageView must already be assigned.
     */
    public void setSongImage(String url) {
        if (url == null) {
            mArtWorkImageView.setImageResource(android.R.color.transparent);
        } else {
            Glide.with(mArtWorkImageView.getContext()).load(url).into(mArtWorkImageView);
        }
    }

    /**
     * Styles the popular selector as selected and the recent one as unselected; INVISIBLE hides
     * the other grid while it keeps its layout space.
     */
    private void selectedPopularTab(Activity activity) {
        mSelectedOrder = ORDER_POPULAR;
        mPopularTabSelector.setTextColor(ContextCompat.getColor(activity, R.color.color_white));
        mPopularTabSelector.setBackgroundResource(R.drawable.box_rounded_left_black_border_selected);
        mPopularPostsRecyclerView.setVisibility(View.VISIBLE);

        mRecentTabSelector.setTextColor(ContextCompat.getColor(activity, R.color.dark_gray));
        mRecentTabSelector.setBackgroundResource(R.drawable.box_rounded_right_black_border_unselected);
        mRecentPostsRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Mirror of selectedPopularTab with the roles of the two selectors and grids swapped.
     */
    private void selectedRecentTab(Activity activity) {
        mSelectedOrder = ORDER_RECENT;
        mRecentTabSelector.setTextColor(ContextCompat.getColor(activity, R.color.color_white));
        mRecentTabSelector.setBackgroundResource(R.drawable.box_rounded_right_black_border_selected);
        mRecentPostsRecyclerView.setVisibility(View.VISIBLE);

        mPopularTabSelector.setTextColor(ContextCompat.getColor(activity, R.color.dark_gray));
        mPopularTabSelector.setBackgroundResource(R.drawable.box_rounded_left_black_border_unselected);
        mPopularPostsRecyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // callOnClick runs the popular listener, so every start resets the screen to the popular
        // tab and reattaches its adapter.
        mPopularTabSelector.callOnClick();

        mPopularPostsPaginator.onStart();
        mRecentPostsPaginator.onStart();
        mAudioPlayer.initialize();
        // One bus subscription per start, cleared again in onStop.
        mSubscriptions.add(subscribeToBusEvents());
    }

    @Override
    public void onStop() {
        if (mSubscriptions != null) {
            // clear() disposes the subscriptions but leaves the composite usable, which lets the
            // next onStart add to it again.
            mSubscriptions.clear();
        }

        mPopularPostsPaginator.onStop();
        mRecentPostsPaginator.onStop();
        // The player is released on every stop and re-initialized in onStart, so mPlaying and
        // mPaused are reset here as well.
        mAudioPlayer.release();
        mPlaying = false;
        mPaused = false;
        // Shows the play icon so it matches the idle state just restored.
        mPlayPauseButton.setImageResource(R.drawable.ic_play);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Both paginators are told the view is gone before the superclass tears it down.
        mPopularPostsPaginator.onDestroyView();
        mRecentPostsPaginator.onDestroyView();
        super.onDestroyView();
    }


    private void showProgressDialogFragment() {
        // Any fragment tagged "dialog" is removed in the same transaction that shows the new one,
        // and the transaction goes on the back stack.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment fragment = getFragmentManager().findFragmentByTag("dialog");

        if (fragment != null) {
            transaction.remove(fragment);
        }
        transaction.addToBackStack(null);

        // Passes one more than getFragmentCount() as the instance number, as the post-click
        // handler does for MultiplePostFragment.
        mProgressViewFragment = ProgressDialogFragment.newInstance(getFragmentCount() + 1, R.string.preparing_track_text);
        mProgressViewFragment.show(transaction, "dialog");
    }

    /**
     * Stores the track and posts a NORMAL_CAMERA bus event carrying it with a null second
     * argument.
     */
    private void launchCamera(Activity activity, Song track) {
        mTrack = track;

        RxBus.getInstance().post(new BusEvent(FenriroEventKeys.Companion.getNORMAL_CAMERA(),
                new FenriroCameraLaunchEvent(track, null)));
    }

    private Disposable subscribeToBusEvents() {
        return RxBus.getInstance().getEvents()
                .subscribe(event -> {
                    switch (event.getEventId()) {
                        // a post was tapped: open it among the posts of the selected tab
                        case EventIds.EVENT_POST_CLICK: {
                            Post post = (Post) event.getData();

                            if (post != null) {
                                ArrayList<Post> posts;

                                // Only an explicit recent selection uses the recent adapter;
                                // popular or null falls back to the popular list.
                                if (ORDER_RECENT.equals(mSelectedOrder)) {
                                    // The cast requires that the adapter's data be an ArrayList,
                                    // otherwise a ClassCastException reaches the error handler.
                                    posts = (ArrayList<Post>) mRecentPostsAdapter.getData();
                                } else {
                                    posts = (ArrayList<Post>) mPopularPostsAdapter.getData();
                                }

                                // indexOf relies on Post.equals and yields -1 when the tapped post
                                // is not in the selected list; that index is passed on unchanged.
                                int postIndex = posts.indexOf(post);
                                addFragmentToStack(MultiplePostFragment.newInstance(
                                        getFragmentCount() + 1, posts, postIndex));
                            }
                        }
                        break;

                        // playback ended: reset the play button
                        case EventIds.EVENT_AUDIO_PLAYER_COMPLETE: {
                            // Completion returns to the idle state, so the next tap streams the
                            // preview again rather than resuming.
                            mPlayPauseButton.setImageResource(R.drawable.ic_play);
                            mPlaying = false;
                            mPaused = false;
                        }
                        break;
                    }
                }, throwable -> {
                    // Under RxJava an error ends this subscription, so no further bus events are
                    // handled until the next onStart subscribes again.
                    Log.e(LOG_TAG, throwable.getMessage(), throwable);
                });
    }
}
