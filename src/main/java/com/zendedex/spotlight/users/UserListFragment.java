/*
 * Base screen for lists of users. It builds the adapter and a Paginator in onCreate, wires the
 * RecyclerView in onCreateView, and exposes the paginator and API manager to subclasses through
 * getters. Results arrive on the global RxBus: a list load error or success switches between the
 * empty-state layout and the list, and a user click pushes a ProfileFragment. The bus subscription
 * lives only from onStart to onStop, and the paginator is started, stopped and released in step
 * with those lifecycle callbacks and onDestroyView.
 */
package com.zendedex.spotlight.users;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendedex.spotlight.BaseFragment;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.api.SpotlightApiManager;
import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;
import com.zendedex.spotlight.pagination.Paginator;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public abstract class UserListFragment extends BaseFragment {

    private ImageView mBackButton;
    private TextView mTitleView;
    private RelativeLayout mErrorUserLayout;
    private RecyclerView mUserListRecyclerView;
    private UserListAdapter mUserListAdapter;

    private Paginator<User, UserListAdapter.ViewHolder> mPaginator;
    private CompositeDisposable mSubscriptions;
    private SpotlightApiManager mSpotlightApiManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance and reused across start/stop cycles, which is why
        // onStop clears it instead of disposing it.
        mSubscriptions = new CompositeDisposable();
        FragmentActivity activity = getActivity();
        // Without an attached activity, neither the API manager nor the adapter is created, and
        // both stay null.
        if (activity != null) {
            mSpotlightApiManager = SpotlightApiManager.getInstance(activity);
            mUserListAdapter = new UserListAdapter(activity);
        }

        // The paginator exists before any view does, so onCreateView can hand it the RecyclerView
        // and onStart can start it.
        mPaginator = new Paginator<User, UserListAdapter.ViewHolder>();
        // 49: load user error event, 50: load user success event
        mPaginator.setErrorEventId(EventIds.EVENT_GET_USER_LIST_ERROR);
        mPaginator.setSuccessEventId(EventIds.EVENT_GET_USER_LIST_SUCCESS);
        mPaginator.setPaginationAdapter(mUserListAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user_list, container, false);
        mBackButton = view.findViewById(R.id.back_button);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        mTitleView = view.findViewById(R.id.user_list_title);

        mUserListRecyclerView = view.findViewById(R.id.user_list_recycler_view);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            mUserListRecyclerView.setLayoutManager(layoutManager);
            // Dividers follow the layout manager's orientation, which is vertical by default for
            // LinearLayoutManager.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, layoutManager.getOrientation());
            mUserListRecyclerView.addItemDecoration(dividerItemDecoration);
        }
        mUserListRecyclerView.setAdapter(mUserListAdapter);

        // The paginator gets the view here and is released in onDestroyView, matching the view's
        // lifetime.
        mPaginator.setRecyclerView(mUserListRecyclerView);
        mErrorUserLayout = view.findViewById(R.id.empty_user_layout);

        return view;
    }

    public Paginator<User, UserListAdapter.ViewHolder> getPaginator() {
        return mPaginator;
    }

    public SpotlightApiManager getSpotlightApiManager() { return mSpotlightApiManager; }

    /**
     * Valid only after onCreateView has run, because mTitleView is assigned there; an earlier call
     * hits a null view.
     */
    public void setTitleView(int resId) {
        mTitleView.setText(resId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bus subscription is in place before the paginator starts, so success or error events
        // posted from then on reach this fragment.
        mSubscriptions.add(subscribeToBusEvents());
        mPaginator.onStart();
    }

    private void showErrorUserLayout() {
        mErrorUserLayout.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the list's space in the layout while the error view shows;
        // hideErrorUserLayout restores it with VISIBLE.
        mUserListRecyclerView.setVisibility(View.INVISIBLE);
    }

    private void hideErrorUserLayout() {
        mErrorUserLayout.setVisibility(View.GONE);
        mUserListRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        if(mSubscriptions != null){
            // clear() disposes the bus subscription but keeps the container usable, so the next
            // onStart can add a new one; dispose() would make any later additions be disposed at
            // once.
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

    private Disposable subscribeToBusEvents() {
        return RxBus.getInstance()
                .getEvents()
                .subscribe(new Consumer<BusEvent>() {
                    // Runs for every event posted on the app-wide bus; ids not listed fall through
                    // the switch and are ignored.
                    @Override public void accept(BusEvent busEvent) throws Exception {
                        int eventId = busEvent.getEventId();
                        switch(eventId) {
                            case EventIds.EVENT_USER_CLICK : { // open user detail
                                // The cast relies on EVENT_USER_CLICK carrying a User, which is
                                // how UserListAdapter posts it.
                                User user = (User) busEvent.getData();
                                if (user != null) {
                                    // The new profile screen is given a number one past the
                                    // current fragment count, along with the clicked user's id.
                                    addFragmentToStack(ProfileFragment.newInstance(getFragmentCount() + 1, user.getUserId()));
                                }
                                break;
                            }
                            case EventIds.EVENT_GET_USER_LIST_ERROR : { // load user error
                                showErrorUserLayout();
                                break;
                            }
                            case EventIds.EVENT_GET_USER_LIST_SUCCESS : { // load user success
                                hideErrorUserLayout();
                                break;
                            }
                        }
                    }
                });
    }

}
