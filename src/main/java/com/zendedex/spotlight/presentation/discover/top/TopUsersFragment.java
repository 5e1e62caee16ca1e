/*
 * Shows a paged, ranked list of users for a chosen time filter and opens a profile when a user is
 * tapped. onCreate builds a Paginator wired to the adapter, three bus event ids and a data source
 * that calls getTopUsers, and onCreateView attaches that paginator to the RecyclerView. Picking a
 * filter in the bottom sheet swaps the paginator's data source and calls its onStart again, while
 * mCurrentFilterOption keeps the title in step across restarts. The paginator's progress, error
 * and success events reach the screen only through RxBus, via the subscription made in onStart and
 * cleared in onStop.
 */
package com.zendedex.spotlight.presentation.discover.top;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zendedex.spotlight.BaseFragment;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.api.SpotlightApiManager;
import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;
import com.zendedex.spotlight.pagination.Paginator;
import com.zendedex.spotlight.pagination.SingleDataManager;
import com.zendedex.spotlight.users.ProfileFragment;
import com.zendedex.spotlight.users.User;
import com.zendedex.spotlight.view.TransparentBottomSheetDialog;
import com.wang.avi.AVLoadingIndicatorView;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class TopUsersFragment extends BaseFragment {

    private static final String LOG_TAG = "TopUsersFragment";

    /**
     * Holds the bus subscription while the fragment is started; onStop clears it and onStart adds
     * a new one.
     */
    private CompositeDisposable mSubscriptions;
    /**
     * Selected filter, 0 to 3, which setFilterOption uses to pick the title. It starts at 1,
     * matching the default source built in onCreate with first argument 7.
     */
    private int mCurrentFilterOption;

    /**
     * Puts the index into the arguments under the same key HashTagPostsFragment uses; nothing in
     * this class reads it back.
     */
    public static TopUsersFragment newInstance(int instance) {
        Bundle args = new Bundle();
        args.putInt("com.zendedex.spotlight.fragment", instance);

        TopUsersFragment fragment = new TopUsersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView mTopUserRecyclerView;
    private TextView mTopUserTitle;
    private BottomSheetDialog mTopUserMoreOptions;
    private AVLoadingIndicatorView mProgressView;
    private RelativeLayout mErrorUserLayout;

    /**
     * Null when onCreate runs without an attached activity, because it can only be built from one.
     */
    private @Nullable
    TopUsersAdapter mTopUserAdapter;
    /**
     * Pages users into mTopUserAdapter; its data manager is replaced each time a filter is chosen.
     */
    private Paginator<User, TopUsersAdapter.ViewHolder> mPaginator;
    private @Nullable
    SpotlightApiManager mSpotlightApiManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSubscriptions = new CompositeDisposable();

        // The API manager and the adapter both need the activity. With none attached both stay
        // null, and the paginator is handed a null adapter.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            mSpotlightApiManager = SpotlightApiManager.getInstance(activity);
            mTopUserAdapter = new TopUsersAdapter(activity);
        }

        // These event ids must match the cases in subscribeToBusEvents, since the paginator's
        // progress, error and success are seen only through the bus.
        mPaginator = new Paginator<>();
        mPaginator.setLoggingContext("Top Users");
        mPaginator.setProgressEventId(EventIds.EVENT_GET_TOP_USER_PROGRESS);
        mPaginator.setErrorEventId(EventIds.EVENT_GET_TOP_USER_ERROR);
        mPaginator.setSuccessEventId(EventIds.EVENT_GET_TOP_USER_SUCCESS);
        mPaginator.setPaginationAdapter(mTopUserAdapter);
        // The default source matches option 1 and the this-week title: it passes 7 as the first
        // argument, with offset and limit passed through from the paginator.
        mPaginator.setSingleDataManager(new SingleDataManager<User>() {
            @Override
            public Single<List<User>> getData(int offset, int limit) {
                return mSpotlightApiManager.getTopUsers(7, offset, limit);
            }
        });
        mCurrentFilterOption = 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_user, container, false);

        ImageView topUserMoreOptions = view.findViewById(R.id.top_user_more_options);

        // The bottom sheet is built fresh from the current context on each tap rather than kept
        // from onCreate.
        topUserMoreOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTopUserMoreOptionsDialog(getContext());
            }
        });

        mTopUserRecyclerView = view.findViewById(R.id.top_user_recycler_view);
        // The layout manager and divider are set only when an activity is attached. The divider
        // takes its orientation from the layout manager, which is vertical by default for
        // LinearLayoutManager.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            LinearLayoutManager transactionMessageLayoutManager = new LinearLayoutManager(activity);
            mTopUserRecyclerView.setLayoutManager(transactionMessageLayoutManager);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    activity,
                    transactionMessageLayoutManager.getOrientation()
            );
            mTopUserRecyclerView.addItemDecoration(dividerItemDecoration);
        }

        // Initialize Adapter
        mTopUserRecyclerView.setAdapter(mTopUserAdapter);

        // Initialize pagination helper with the recycler view
        mPaginator.setRecyclerView(mTopUserRecyclerView);

        mTopUserTitle = view.findViewById(R.id.top_user_title);

        mProgressView = view.findViewById(R.id.top_user_progress_view);

        ImageView backbutton = view.findViewById(R.id.back_button);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        mErrorUserLayout = view.findViewById(R.id.empty_user_layout);

        return view;
    }

    /**
     * Builds a new bottom sheet on every call and stores it in mTopUserMoreOptions, replacing any
     * earlier one. The handlers read the field, so they act on the most recently built sheet. Each
     * option row loads its filter first and then cancels the sheet.
     */
    private void openTopUserMoreOptionsDialog(final Context context) {
        // Inflated with a null parent because the sheet supplies its container through
        // setContentView.
        View view = LayoutInflater.from(context).inflate(R.layout.top_view_options, null);
        mTopUserMoreOptions = new TransparentBottomSheetDialog(context);
        mTopUserMoreOptions.setContentView(view);

        TextView todayTop = view.findViewById(R.id.today);
        todayTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadTopUsersToday();
                mTopUserMoreOptions.cancel();
            }
        });

        TextView thisWeekTop = view.findViewById(R.id.this_week);
        thisWeekTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadTopUsersThisWeek();
                mTopUserMoreOptions.cancel();
            }
        });

        TextView thisMonthTop = view.findViewById(R.id.this_month);
        thisMonthTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadTopUsersThisMonth();
                mTopUserMoreOptions.cancel();
            }
        });

        TextView allTimeTop = view.findViewById(R.id.all_time);
        allTimeTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadTopUsersAllTime();
                mTopUserMoreOptions.cancel();
            }
        });

        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guarded by isShowing, unlike the option rows, which cancel unconditionally.
                if (mTopUserMoreOptions.isShowing()) {
                    mTopUserMoreOptions.cancel();
                }
            }
        });
        mTopUserMoreOptions.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title is restored from mCurrentFilterOption here, after the view exists, because
        // setFilterOption writes to mTopUserTitle. The bus subscription is in place before
        // mPaginator.onStart runs.
        setFilterOption();
        mSubscriptions.add(subscribeToBusEvents());

        mPaginator.onStart();
    }

    /**
     * The list is set INVISIBLE rather than GONE, so it keeps its place in the layout while
     * hidden.
     */
    private void showTopUsersProgressView() {
        mProgressView.setVisibility(View.VISIBLE);
        mErrorUserLayout.setVisibility(View.GONE);
        mTopUserRecyclerView.setVisibility(View.INVISIBLE);
    }

    private void showErrorUserLayout() {
        mErrorUserLayout.setVisibility(View.VISIBLE);
        mTopUserRecyclerView.setVisibility(View.INVISIBLE);
        mProgressView.setVisibility(View.GONE);
    }

    private void showRecyclerUserLayout() {
        mErrorUserLayout.setVisibility(View.GONE);
        mTopUserRecyclerView.setVisibility(View.VISIBLE);
        mProgressView.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        // clear() disposes the current subscription but leaves the CompositeDisposable usable, so
        // the next onStart can add to it. dispose() would make later adds be disposed at once.
        if (mSubscriptions != null) {
            mSubscriptions.clear();
        }
        mPaginator.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mPaginator.onDestroyView();
        super.onDestroyView();
    }

    /**
     * Maps 0 to today, 1 to this week, 2 to this month and 3 to all time; any other value leaves
     * the title unchanged. It writes to mTopUserTitle, so it must only run once the view exists.
     */
    public void setFilterOption() {
        switch (mCurrentFilterOption) {
            case 0:
                mTopUserTitle.setText(R.string.top_today_title);
                break;
            case 1:
                mTopUserTitle.setText(R.string.top_this_week_title);
                break;
            case 2:
                mTopUserTitle.setText(R.string.top_this_month_title);
                break;
            case 3:
                mTopUserTitle.setText(R.string.top_all_time_title);
                break;
            default:
                // Do nothing
                break;
        }
    }

    /**
     * Each loadTopUsers method takes the same steps in the same order: set the title, record the
     * option so setFilterOption restores it after a restart, replace the data source, then call
     * mPaginator.onStart. Options 0, 1, 2 and 3 pass 1, 7, 30 and 365 as the first argument of
     * getTopUsers.
     */
    private void loadTopUsersToday() {
        mTopUserTitle.setText(R.string.top_today_title);
        mCurrentFilterOption = 0;
        mPaginator.setSingleDataManager(new SingleDataManager<User>() {
            @Override
            public Single<List<User>> getData(int offset, int limit) {
                return mSpotlightApiManager.getTopUsers(1, offset, limit);
            }
        });
        mPaginator.onStart();
    }

    private void loadTopUsersThisWeek() {
        mTopUserTitle.setText(R.string.top_this_week_title);
        mCurrentFilterOption = 1;
        mPaginator.setSingleDataManager(new SingleDataManager<User>() {
            @Override
            public Single<List<User>> getData(int offset, int limit) {
                return mSpotlightApiManager.getTopUsers(7, offset, limit);
            }
        });
        mPaginator.onStart();
    }

    private void loadTopUsersThisMonth() {
        mTopUserTitle.setText(R.string.top_this_month_title);
        mCurrentFilterOption = 2;
        mPaginator.setSingleDataManager(new SingleDataManager<User>() {
            @Override
            public Single<List<User>> getData(int offset, int limit) {
                return mSpotlightApiManager.getTopUsers(30, offset, limit);
            }
        });
        mPaginator.onStart();
    }

    private void loadTopUsersAllTime() {
        mTopUserTitle.setText(R.string.top_all_time_title);
        mCurrentFilterOption = 3;
        mPaginator.setSingleDataManager(new SingleDataManager<User>() {
            @Override
            public Single<List<User>> getData(int offset, int limit) {
                return mSpotlightApiManager.getTopUsers(365, offset, limit);
            }
        });
        mPaginator.onStart();
    }

    /**
     * Receives every bus event; ids not listed fall through to default and are ignored. No check
     * on the sender is made here.
     */
    private Disposable subscribeToBusEvents() {
        return RxBus.getInstance().getEvents()
                .subscribe(new Consumer<BusEvent>() {
                    @Override
                    public void accept(BusEvent busEvent) throws Exception {
                        switch (busEvent.getEventId()) {
                            case EventIds.EVENT_USER_CLICK: {
                                // The payload is cast to User and skipped when null. The profile
                                // is pushed with index getFragmentCount() + 1.
                                User user = (User) busEvent.getData();
                                if (user != null) {
                                    addFragmentToStack(ProfileFragment.newInstance(getFragmentCount() + 1, user.getUserId()));
                                }
                                break;
                            }
                            case EventIds.EVENT_GET_TOP_USER_PROGRESS:
                                showTopUsersProgressView();
                                break;
                            case EventIds.EVENT_GET_TOP_USER_ERROR: {
                                // A failed page after earlier pages loaded leaves the list on
                                // screen. The error layout appears only when the adapter is empty,
                                // as after a first-page failure with 0 items.
                                if (mTopUserAdapter.getItemCount() > 0) {
                                    break;
                                }
                                showErrorUserLayout();
                                break;
                            }
                            case EventIds.EVENT_GET_TOP_USER_SUCCESS:
                                showRecyclerUserLayout();
                                break;
                            default:
                                // Do nothing
                                break;
                        }
                    }
                });
    }
}
