/*
 * Shows song categories from SpotlightApiManager in a three-column grid. Category-click events on
 * RxBus and the search bar each push a TrackListFragment onto the fragment stack. Each time the
 * view is created, a PickupOptionFragment opens; its upload option starts a gallery video picker,
 * and the chosen video is copied into the current SpotlightVideo's draft file before a
 * PostReviewFragment is pushed. Every subscription goes into one CompositeDisposable that is
 * filled in onStart and cleared in onStop, so network and bus callbacks only arrive while the
 * fragment is started. Unregistered users see a signup panel instead of the grid.
 */
package com.zendedex.spotlight.presentation.songs.category;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.zendedex.spotlight.BaseFragment;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.SocialLogin;
import com.zendedex.spotlight.api.SpotlightApiManager;
import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;
import com.zendedex.spotlight.camera.PostCreationManager;
import com.zendedex.spotlight.camera.PostReviewFragment;
import com.zendedex.spotlight.camera.SpotlightVideo;
import com.zendedex.spotlight.camera.SpotlightVideoClip;
import com.zendedex.spotlight.permissions.PermissionsManager;
import com.zendedex.spotlight.presentation.songs.search.TrackListFragment;
import com.zendedex.spotlight.recordoption.PickupOptionFragment;
import com.zendedex.spotlight.users.UserManager;
import com.zendedex.spotlight.utils.VideoUtilsKt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CategoriesFragment extends BaseFragment {

    private static final String LOG_TAG = "CategoriesFragment";

    /**
     * Created once in onCreate and cleared, not disposed, in onStop, so the same container takes
     * new subscriptions on each later onStart.
     */
    private CompositeDisposable mSubscriptions;

    private RelativeLayout mProgressView;

    /**
     * li_category and li_SignupLayout are toggled as a pair in onSuccess, and only one of them is
     * visible at a time.
     */
    LinearLayout li_category;
    LinearLayout li_SignupLayout;

    Button btn_signup;

    private TextView mRetryView;

    private LinearLayout mSearchLayout;

    private RelativeLayout mEmptyCategoriesLayout;

    private RecyclerView mCategoryGridView;

    private SpotlightApiManager mSpotlightApiManager;

    /**
     * Draft video taken from PostCreationManager in onCreateView; its file path is where a video
     * picked from the gallery is written.
     */
    private SpotlightVideo mCurrentVideo;

    private SpotlightVideoClip mCurrentClip;

    private PostCreationManager mPostCreationManager;

    /**
     * Created in onCreate, so it outlives view recreation; its item count also acts as the
     * "categories already loaded" check in onStart and onError.
     */
    private CategoryGridAdapter mCategoryGridAdapter;

    private  PermissionsManager permission = PermissionsManager.getInstance();
    /**
     * Request code sent with the gallery video chooser and matched in onActivityResult.
     */
    public static final int REQUEST_TAKE_GALLERY_VIDEO = 230;
    public static final int REQUEST_TAKE_GALLERY_IMAGE = 231;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the gallery permission request is handled; a grant opens the same chooser as
        // onUploadFromLibrary with the same request code, so onActivityResult handles both paths
        // alike.
        switch (requestCode) {
            case PermissionsManager.PERMISSION_GALLERY:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Pick a video from the gallery.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("video/*");
                    startActivityForResult(Intent.createChooser(intent, "Select Video"),
                             REQUEST_TAKE_GALLERY_VIDEO);
                } else {
                    // A denial or a cancelled request, whose result arrays are empty, only shows a
                    // short toast.
                    Toast.makeText(requireContext(),requireActivity().getString(R.string.requires_permission_msg), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before onStart, which adds the bus and category subscriptions to it.
        mSubscriptions = new CompositeDisposable();

        FragmentActivity activity;
        activity = getActivity();
        // The API manager, adapter and post manager are only set when an activity is attached at
        // this point; onCreateView and onStart use all three.
        if (activity != null) {
            mSpotlightApiManager = SpotlightApiManager.getInstance(activity);
            mCategoryGridAdapter = new CategoryGridAdapter(activity);
            mPostCreationManager = PostCreationManager.getInstance(activity);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_categories, container, false);
        // Find views and build listeners.
        FragmentActivity activity = getActivity();

        // Read here so that onActivityResult can write the picked video into this draft's file
        // path.
        mCurrentVideo = mPostCreationManager.getSpotlightVideo();

        mRetryView = root.findViewById(R.id.retry_view);
        mRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry runs the request again; the observer's onStart brings the progress
                // view back before the result arrives.
                mSubscriptions.add(subscribeGetCategories());
            }
        });

        li_category = root.findViewById(R.id.li_category);
        li_SignupLayout = root.findViewById(R.id.li_SignupLayout);
        btn_signup = root.findViewById(R.id.btn_signup);

        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SocialLogin.class));
            }
        });

        mCategoryGridView = root.findViewById(R.id.category_grid_view);
        mCategoryGridView.setLayoutManager(new GridLayoutManager(activity, 3));
        mCategoryGridView.setAdapter(mCategoryGridAdapter);

        mSearchLayout = root.findViewById(R.id.search_bar_layout);
        mSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes getFragmentCount() + 1, e.g. 2 when the count is 1; every fragment pushed
                // from this class gets its position the same way.
                TrackListFragment fragment = TrackListFragment.newInstance(getFragmentCount() + 1);
                addFragmentToStack(fragment);
            }
        });

        mProgressView = root.findViewById(R.id.progress_layout);
        mEmptyCategoriesLayout = root.findViewById(R.id.empty_categories_layout);
        // A new options dialog is shown as a child fragment each time the view is built, with the
        // listener attached before show so its choices come back here.
        PickupOptionFragment pickupOpt = PickupOptionFragment.newInstance();
        pickupOpt.listener = listener;
        pickupOpt.show(getChildFragmentManager(), "OptionFragment");
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Subscribe to events.
        mSubscriptions.add(subscribeToBusEvents());

        // Get the categories if not already downloaded.
        if (mCategoryGridAdapter.getItemCount() <= 0) {
            mSubscriptions.add(subscribeGetCategories());
        }
    }

    @Override
    public void onStop() {
        // Clearing drops the bus subscription and any request still in flight, so no callback
        // touches views after stop and the next onStart does not add a second bus listener.
        mSubscriptions.clear();

        super.onStop();
    }

    /**
     * Each of these three helpers makes exactly one of the progress view, empty layout and grid
     * visible; the grid is set INVISIBLE rather than GONE, so it keeps its layout space.
     */
    private void showCategoriesProgressView() {
        mProgressView.setVisibility(View.VISIBLE);
        mEmptyCategoriesLayout.setVisibility(View.GONE);
        mCategoryGridView.setVisibility(View.INVISIBLE);
    }

    private void showEmptyCategoriesLayout() {
        mProgressView.setVisibility(View.GONE);
        mEmptyCategoriesLayout.setVisibility(View.VISIBLE);
        mCategoryGridView.setVisibility(View.INVISIBLE);
    }

    private void showCategoryGridView() {
        mCategoryGridView.setVisibility(View.VISIBLE);
        mEmptyCategoriesLayout.setVisibility(View.GONE);
        mProgressView.setVisibility(View.GONE);
    }

    /**
     * The request runs on the io scheduler and its result comes back on the main thread because
     * every callback changes views; the observer's onStart runs on subscribe, before the request,
     * and shows the progress view.
     */
    private Disposable subscribeGetCategories() {
        return mSpotlightApiManager.getCategoryList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<Category>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        showCategoriesProgressView();
                    }

                    @Override
                    public void onSuccess(List<Category> categories) {
                        // A null list returns early, so the progress view stays up.
                        if (categories == null) {
                            return;
                        }

                        // Unregistered users get the signup panel, and the categories are not put
                        // in the adapter, so its count stays zero and the next onStart fetches
                        // again.
                        if(UserManager.getInstance(getContext()).isUnregisteredUser()){
                            li_SignupLayout.setVisibility(View.VISIBLE);
                            li_category.setVisibility(View.GONE);
                        }else {
                            li_SignupLayout.setVisibility(View.GONE);
                            li_category.setVisibility(View.VISIBLE);
                            mCategoryGridAdapter.updateData(categories);
                            mCategoryGridView.setAdapter(mCategoryGridAdapter);
                            showCategoryGridView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(LOG_TAG, e.getMessage(), e);
                        // The empty layout replaces the screen only when nothing has loaded yet;
                        // after a failed retry, categories already shown stay visible.
                        if (mCategoryGridAdapter.getItemCount() <= 0) {
                            showEmptyCategoriesLayout();
                        }
                    }
                });
    }

    /**
     * Subscribes to the app-wide RxBus and reacts only to EVENT_CATEGORY_CLICK, whose payload is
     * cast to Category.
     */
    private Disposable subscribeToBusEvents() {
        RxBus bus = RxBus.getInstance();
        return bus.getEvents()
                .subscribe(new Consumer<BusEvent>() {
                    @Override
                    public void accept(BusEvent busEvent) throws Exception {
                        if (busEvent.getEventId() == EventIds.EVENT_CATEGORY_CLICK) {
                            Category category = (Category) busEvent.getData();
                            // A null payload pushes nothing; otherwise the track list opens
                            // filtered by the clicked category's id at the next stack position.
                            if (category != null) {
                                TrackListFragment fragment = TrackListFragment
                                        .newInstanceByCategory(getFragmentCount() + 1, category.getId());
                                addFragmentToStack(fragment);
                            }
                        }
                    }
                });
    }

    /**
     * Callbacks from the pickup options dialog; browse and record only write a log line.
     */
    private PickupOptionFragment.OnPickerOptionClicked listener = new PickupOptionFragment.OnPickerOptionClicked() {
        @Override
        public void onBrowseSound() {
            Log.i("PICKUP-OPTION", "browse sound");
        }

        @Override
        public void onRecordNow() {
            Log.i("PICKUP-OPTION", "record now");
        }

        @Override
        public void onUploadFromLibrary() {
            // With the permission already granted, the chooser opens at once; otherwise it opens
            // from onRequestPermissionsResult once PERMISSION_GALLERY is granted.
            if (PermissionsManager.getInstance()
                    .arePermissionsGrantedFragment(CategoriesFragment.this,
                         PermissionsManager.PERMISSION_GALLERY)) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                startActivityForResult(Intent.createChooser(intent, "Select Video"),
                        REQUEST_TAKE_GALLERY_VIDEO);
            }
        }
    };



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the listener and the permission path use this request code; RESULT_OK copies the
        // picked URI's content to the draft path through createDraftFile, and any other result,
        // such as backing out of the chooser, only writes a log line.
        if (requestCode == REQUEST_TAKE_GALLERY_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                final Uri videoUri = data.getData();
                String filePath = mCurrentVideo.getVideoFilePath(FacebookSdk.getApplicationContext());
                VideoUtilsKt.createDraftFile(FacebookSdk.getApplicationContext(),
                        videoUri,filePath);
                // The draft file is written either way, but the review fragment for mCurrentVideo
                // is pushed only while an activity is attached.
                if (getActivity() != null) {
                    PostReviewFragment reviewFragment = PostReviewFragment.Companion.newInstance(getFragmentCount() + 1);
                    reviewFragment.setVideoAndSong(mCurrentVideo);
                    addFragmentToStack(reviewFragment);
                }
            } else {
                Log.i("PICKUP-OPTION", "selected path is null");
            }
        }
    }

    /**
     * Queries the MediaStore DATA column for the URI and returns its value from the first row; it
     * returns null when the query gives no cursor, and getColumnIndexOrThrow throws
     * IllegalArgumentException if the column is absent.
     */
    public String getPath(final Uri videoUri) {
        String[] projection = { MediaStore.Video.Media.DATA };
        Cursor cursor = FacebookSdk.getApplicationContext().getContentResolver().query(videoUri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else
            return null;
    }
}
