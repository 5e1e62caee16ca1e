/*
 * Shows the current user's saved drafts in a three-column grid and opens a tapped draft in the
 * review screen. onCreate builds the adapter and the subscription container, and onCreateView
 * wires up the grid, the back button and the drafts manager. onStart then subscribes to the app
 * event bus and to a one-shot drafts load, and onStop drops both subscriptions, so the list is
 * reloaded and the bus is watched again each time the fragment becomes visible. When the loaded
 * list is empty, the fragment navigates back on its own.
 */
package com.zendedex.spotlight.users;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendedex.spotlight.BaseFragment;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;
import com.zendedex.spotlight.camera.PostReviewFragment;
import com.zendedex.spotlight.presentation.discover.top.PostsAdapter;
import com.zendedex.spotlight.videofeeds.Post;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DraftsFragment extends BaseFragment {

    private static final String LOG_TAG = "DraftsFragment";

    private RecyclerView mDraftsRecyclerView;
    private PostsAdapter mDraftsAdapter;

    private CompositeDisposable mSubscriptions;

    private DraftsManager mDraftsManager;

    /**
     * Stores fragmentCount in the arguments under a fixed key; arguments are restored by the
     * framework when the fragment is recreated, which a constructor parameter would not be.
     */
    public static DraftsFragment newInstance(int fragmentCount) {
        Bundle bundle =  new Bundle();
        bundle.putInt("com.zendedex.spotlight.fragment", fragmentCount);
        DraftsFragment fragment = new DraftsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here rather than in onStart, so the same container is reused across stop/start
        // cycles; onStop only clears it.
        mSubscriptions = new CompositeDisposable();

        FragmentActivity activity = getActivity();
        // The adapter is created once per fragment instance and outlives view recreation;
        // onCreateView reattaches the grid to it each time.
        if (activity != null)
            mDraftsAdapter = new PostsAdapter(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_drafts, container, false);

        FragmentActivity activity = getActivity();
        mDraftsRecyclerView = view.findViewById(R.id.drafts_recycler_view);
        if (activity != null) {
            // Three columns per row.
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
            mDraftsRecyclerView.setLayoutManager(layoutManager);
            ViewCompat.setNestedScrollingEnabled(mDraftsRecyclerView, false);
        }

        mDraftsRecyclerView.setAdapter(mDraftsAdapter);

        ImageView backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // Must be set before onStart, because subscribeToGetDrafts reads it; the fragment
        // lifecycle always runs onCreateView first.
        mDraftsManager = DraftsManager.getInstance(activity);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Both streams start on every onStart, so coming back from the review screen reloads the
        // drafts list.
        mSubscriptions.add(subscribeToBusEvents());
        mSubscriptions.add(subscribeToGetDrafts());
    }

    @Override
    public void onStop() {
        if (mSubscriptions != null)
            mSubscriptions.clear();

        super.onStop();
    }

    private Disposable subscribeToBusEvents() {
        return RxBus.getInstance()
                .getEvents()
                .subscribe(new Consumer<BusEvent>() {
                    @Override
                    public void accept(BusEvent busEvent) throws Exception {
                        // Event 4 carries a draft post to open in the review screen
                        if(busEvent.getEventId() == EventIds.EVENT_POST_CLICK) {
                            Post post = (Post) busEvent.getData();
                            if (post != null) {
                                // The review fragment is given one more than this fragment's
                                // count, placing it one level deeper.
                                PostReviewFragment postReviewFragment = PostReviewFragment.Companion.newInstance(getFragmentCount() + 1, post);
                                addFragmentToStack(postReviewFragment);
                            }
                        }
                    }
                });
    }

    private Disposable subscribeToGetDrafts() {
        // Reading the drafts folder and the preferences runs on the io scheduler; results arrive
        // on the main thread, where the adapter may be touched.
        return mDraftsManager.getDrafts()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<List<Post>>() {
                        @Override
                        public void onSuccess(List<Post> draftPosts) {
                            if (draftPosts != null) {
                                // The adapter's data is replaced wholesale and the whole grid is
                                // redrawn with notifyDataSetChanged.
                                mDraftsAdapter.setData(draftPosts);
                                mDraftsAdapter.notifyDataSetChanged();

                                Log.i(LOG_TAG, "done");

                                // An empty list means there is nothing to show, so the screen
                                // closes itself rather than staying blank.
                                if (draftPosts.isEmpty())
                                    goBack();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Load failures are only logged; the grid keeps whatever it showed
                            // before.
                            Log.e(LOG_TAG, e.getMessage(), e);
                        }
                    });
    }
}
