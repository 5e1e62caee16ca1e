/*
 * Loads a list page by page, triggered by scrolling, and pushes each page into a
 * PaginationAdapter. Setup order matters. setPaginationAdapter must come first, because
 * setSingleDataManager calls reset, which clears the adapter. setRecyclerView then attaches the
 * scroll listener, and onStart fetches the first page. After each page loads, the listener watches
 * for the item at updatePosition to become visible and then requests the next lastOffset/limit
 * page. Paging stops after a short page or once maxOffset is reached. Progress, success and error
 * are reported as RxBus events, and onStop cancels any fetch in flight.
 */
package com.zendedex.spotlight.pagination;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This type does the heavy-lifting for paginating data.  The following
 * minimum requirements are necessary to use this type:
 *     +  A collection data type of type E(generic)
 *     +  A PaginationAdapter for type <E, VH> where <VH> is the RecyclerView.Adapter's
 *          view holder
 *     +  A SingleDataManager method that returns Single<List<E>>.  The data
 *          should be fetched from a repository in this method.
 *     +  If the application is event driven, various events ids can be defined:
 *           . success event defined by setSuccessEventId
 *           . error event defined by setErrorEventId
 *           . progress update event defined by setProgressEventId
 */

public class Paginator<E, VH extends RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "Paginator";
    private static final int START_OFFSET=0;
    /**
     * Page size used whenever no positive override was set.
     */
    private static final int DEFAULT_LIMIT=50;
    /**
     * Acts as "no cap" on how many items may be loaded in total.
     */
    private static final int MAX_OFFSET=Integer.MAX_VALUE;
    
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Adapter position whose visibility triggers the next fetch; it stays 0 until the first page
     * arrives, so scrolling cannot fetch before then.
     */
    private int updatePosition;
    /**
     * Last trigger position that started a fetch; a given trigger fires only once unless onStop
     * drops its fetch.
     */
    private int lastSubscribePosition;
    private int limit;
    /**
     * Kept apart from limit so a caller's page size survives the init() run by reset().
     */
    private int limitOverride;
    /**
     * Items loaded so far, sent as the offset of the next request; START_OFFSET means no page has
     * loaded yet.
     */
    private int lastOffset;
    private int maxOffset;
    private int maxOffsetOverride;
    private int lastPosition;
    /**
     * Turned off for good once the end of the data is reached, until reset() turns it back on.
     */
    private boolean paginationEnabled;
    /**
     * Success and progress events are posted only when their id is above zero.
     */
    private int successEventId;
    private int progressEventId;
    private int errorEventId;
    private SingleDataManager<E>  singleDataManager = null;
    private PaginationAdapter<E, VH> paginationAdapter = null;
    /**
     * Holds fetches in flight; clear() disposes them without stopping later additions.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();
    private RecyclerView recyclerView;
    private String loggingContext;

    public Paginator() {
        init();
        createScrollListener();
    }

    public void setLoggingContext(String context) {
        loggingContext = context;
    }

    public void setProgressEventId(int eventId) {
        progressEventId = eventId;
    }

    public void setErrorEventId(int eventId) {
        errorEventId = eventId;
    }

    public void setSuccessEventId(int eventId) {
        successEventId = eventId;
    }

    private void init() {
        // Only a positive override is used; for example, setLimit(0) followed by reset() falls
        // back to 50.
        if (limitOverride>0) {
            limit = limitOverride;
        } else {
            limit = DEFAULT_LIMIT;
        }

        if (maxOffsetOverride>0) {
            maxOffset = maxOffsetOverride;
        } else {
            maxOffset = MAX_OFFSET;
        }

        lastOffset = START_OFFSET;
        paginationEnabled = true;
        lastSubscribePosition = 0;
        updatePosition = 0;
    }

    public void setLimit(int newLimit) {
        limitOverride = newLimit;
        limit = newLimit;
    }

    public void setMaxOffset(int newOffset) {
        maxOffsetOverride = newOffset;
        maxOffset = newOffset;
    }

    public PaginationAdapter<E, VH> getPaginationAdapter() {
        return paginationAdapter;
    }

    public void setPaginationAdapter(PaginationAdapter<E,VH> adapter) {
        if (adapter==null) {
            return;
        }
        paginationAdapter = adapter;
    }

    public void setSingleDataManager(SingleDataManager<E> dataManager) {
        if (dataManager==null) {
            return;
        }

        // Resets before switching source so stale items, offsets and fetches from the old source
        // are dropped; this needs the pagination adapter to be set already.
        reset();
        singleDataManager = dataManager;
    }

    public void reset() {
        init();

        // Disposes pending fetches so a late result cannot append to the freshly cleared list.
        subscriptions.clear();

        paginationAdapter.clear();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        if (recyclerView==null) {
            // Passing null detaches the listener from the view it was added to, so a discarded
            // view stops driving fetches.
            if (this.recyclerView!=null) {
                this.recyclerView.removeOnScrollListener(scrollListener);
                this.recyclerView = null;
            }
            return;
        }

        // Compares identity with the pagination adapter itself, so this only passes when that
        // object is also the RecyclerView's adapter.
        if (recyclerView.getAdapter() != paginationAdapter) {
            Log.w(LOG_TAG, "Recycler view's adapter and Paginator's adapter are different");
            return;
        }

        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(scrollListener);
    }

    public void removeItemAt(int position) {
        List<E> data = paginationAdapter.getData();
        // Out-of-range positions are ignored rather than thrown.
        if (position<0 || position>=data.size()) {
            return;
        }
        data.remove(position);
        // Writes the list back in case the adapter holds its data somewhere other than the list it
        // returned.
        paginationAdapter.setData(data);
        paginationAdapter.getAdapter().notifyItemRemoved(position);
    }

    public void reloadItemAt(int position) {
        paginationAdapter.getAdapter().notifyItemChanged(position);
    }

    public void setData(List<E> data) {
        paginationAdapter.setData(data);
        // Replacing the whole list calls for a full redraw, since positions can no longer be
        // matched.
        paginationAdapter.getAdapter().notifyDataSetChanged();
    }

    private void createScrollListener() {
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The identity check ignores other views and views dropped by onDestroyView. The
                // position check means the trigger item is visible. The lastSubscribePosition
                // check lets each trigger fire once. For example, with updatePosition 24,
                // scrolling to item 24 sets lastSubscribePosition to 24, and further scrolling
                // past it starts no second fetch.
                if (recyclerView == Paginator.this.recyclerView
                        && getLastVisibleItemPosition() >= updatePosition
                        && lastSubscribePosition < updatePosition
                        && paginationEnabled) {
                    lastSubscribePosition = updatePosition;
                    subscriptions.add(subscribeToGetData());
                }
            }
        };
    }

    private int getLastVisibleItemPosition() {
        Class<?> LayoutManagerClass = recyclerView.getLayoutManager().getClass();

        // isAssignableFrom also accepts subclasses of LinearLayoutManager.
        if (LayoutManagerClass == LinearLayoutManager.class || LinearLayoutManager.class.isAssignableFrom(LayoutManagerClass)) {
            LinearLayoutManager layout =
                    ((LinearLayoutManager) recyclerView.getLayoutManager());

            return layout.findLastVisibleItemPosition();
        }
        else if (LayoutManagerClass == StaggeredGridLayoutManager.class || StaggeredGridLayoutManager.class.isAssignableFrom(LayoutManagerClass)) {
            StaggeredGridLayoutManager layout = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            // A staggered grid reports one last position per span; the largest is the bottom-most
            // visible item, for example [10, 12] gives 12.
            int[] lastPositions = layout.findLastVisibleItemPositions(null);
            List<Integer> lastPositionsList = new ArrayList<>();
            for(int lastPosition: lastPositions) {
                lastPositionsList.add(lastPosition);
            }
            return Collections.max(lastPositionsList);
        } else {
            // Any other layout manager cannot report a last visible position, so it fails at once
            // on the first scroll.
            throw new RuntimeException("Unknown LayoutManager class: "+LayoutManagerClass.toString());
        }
    }

    public void onDestroyView() {
        // Leaves the listener attached, but the identity check in onScrolled then rejects
        // callbacks from the old view.
        recyclerView = null;
    }

    public void onStart() {
        // No page yet (including after an empty first result) means fetch the first page;
        // otherwise the data is already there, so only the success event is posted again.
        if (lastOffset==START_OFFSET) {
            subscriptions.add(subscribeToGetData());
        } else {
            if (successEventId>0) {
                Log.d(LOG_TAG, loggingContext+" sending success event");
                RxBus.getInstance().post(new BusEvent(successEventId, null));
            }
        }
    }

    public void onStop() {
        subscriptions.clear();
        // Lets the same trigger position fire again, because any fetch it started was just
        // disposed.
        lastSubscribePosition = 0;
    }

    private Disposable subscribeToGetData() {
         // Fetches on the IO scheduler and delivers on the main thread, since the adapter and its
         // notifications must be touched on the UI thread.
         return singleDataManager.getData(lastOffset, limit)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<List<E>>() {
                        @Override
                        protected void onStart() {
                            super.onStart();

                            // Progress is only signalled for the first page, so later pages load
                            // without a full-screen progress state.
                            if (progressEventId > 0 && lastOffset==START_OFFSET) {
                                Log.d(LOG_TAG, loggingContext+" sending progress event");
                                RxBus.getInstance().post(new BusEvent(progressEventId, null));
                            }
                        }

                        @Override
                        public void onSuccess(@io.reactivex.annotations.NonNull List<E> listData) {
                            // An empty or null page posts the error event id even when it is 0,
                            // and leaves offsets unchanged.
                            if (listData == null || listData.size()<=0) { // no items
                                Log.d(LOG_TAG, loggingContext+" sending error event because there are no items");
                                RxBus.getInstance().post(new BusEvent(errorEventId, null));

                                return;
                            }

                            if (paginationAdapter!=null) {
                                paginationAdapter.append(listData);
                                // Follows append's range notice with a full redraw of the list.
                                paginationAdapter.getAdapter().notifyDataSetChanged();

                                lastOffset += listData.size();

                                // Sets the next trigger half a page before the end; for example,
                                // with limit 50, after the first page lastOffset is 50 and
                                // updatePosition is 50 - 1 - 25 = 24, and after the second it is
                                // 74.
                                updatePosition = lastOffset - 1 - limit / 2;

                                // A short page means the source has run out; for example, limit 50
                                // with 30 items returned makes lastOffset 80 and turns paging off.
                                // Reaching maxOffset turns it off as well.
                                if (listData.size() < limit || lastOffset >= maxOffset) {
                                    paginationEnabled = false;
                                    subscriptions.clear();
                                }
                            }

                            // Posted even when the adapter is null and nothing was appended.
                            if (successEventId>0) {
                                Log.d(LOG_TAG, loggingContext+" sending success event");
                                RxBus.getInstance().post(new BusEvent(successEventId, null));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(LOG_TAG, loggingContext + " Paginator: getData observer received onError. ", e);

                            // Failures leave lastOffset and lastSubscribePosition as they were, so
                            // the same trigger does not refire until onStop resets it.
                            if (errorEventId > 0) {
                                Log.d(LOG_TAG, loggingContext+" sending error event");
                                RxBus.getInstance().post(new BusEvent(errorEventId, null));
                            }
                        }
                    });
    }

}
