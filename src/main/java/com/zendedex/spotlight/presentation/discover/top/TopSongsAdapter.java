package com.zendedex.spotlight.presentation.discover.top;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;
import com.zendedex.spotlight.pagination.PaginatedRecyclerViewAdapter;
import com.zendedex.spotlight.presentation.songs.Song;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * <p>
 * Adapter that shows top songs as list items, each with
 * a play button, within a recycler view
 * </p>
 *
 */

public class TopSongsAdapter extends PaginatedRecyclerViewAdapter<Song, TopSongsAdapter.ViewHolder> {

    /**A tag for logging in logcat*/

    private static final String LOG_TAG = "TopSongsAdapter";

    /**Reference to the layout inflater*/
    private LayoutInflater mInflater;

    /**Reference to the calling activity context*/
    private Context mContext;

    /**Keeps track of currently playing button*/
    private ImageView mCurrentPlayingButton;

    /**Stores the value id for the song currently playing*/
    private long mCurrentPlayingSongId;

    /**Holds the bus event subscriptions of this adapter*/
    private CompositeDisposable mSubscriptions;

    /**
     * <p>
     * Initialize the layout inflator for creating views in the
     * adapter and store the context
     * </p>
     * @param context
     */

    public TopSongsAdapter(Context context) {
        // The context is kept both for inflating items and for resolving the placeholder colour
        // and drawable in setSongImage.
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mSubscriptions = new CompositeDisposable();
    }

    /**
     * The owner must call onStart and onStop itself. Play and stop events are only reflected while
     * subscribed, and onStart again without onStop would add a second subscription.
     */
    public void onStart() {
        mSubscriptions.add(subscribeToBusEvents());
    }

    public void onStop() {
        mSubscriptions.clear();
    }

    /**
     * <p>
     * Subscribes to all events related to this adapter
     * </p>
     *
     * @return
     */

    private Disposable subscribeToBusEvents() {
        return RxBus.getInstance().getEvents().subscribe(new Consumer<BusEvent>() {
            @Override
            public void accept(BusEvent busEvent) throws Exception {
                switch (busEvent.getEventId()) {
                    // song started playing
                    case EventIds.EVENT_AUDIO_PLAYER_STARTING:
                        Long songId = (Long) busEvent.getData();
                        if (songId != null) {
                            // The icon only changes when the event is for the song this adapter
                            // started. It is applied to the button recorded at the click, which
                            // may by then be bound to another row.
                            if (mCurrentPlayingSongId == songId) {
                                mCurrentPlayingButton.setImageResource(R.drawable.ic_pause);
                            }
                        }
                        break;

                    // song stopped
                    case EventIds.EVENT_AUDIO_PLAYER_COMPLETE:
                        Long songStopId = (Long) busEvent.getData();
                        if (songStopId != null) {
                            if (mCurrentPlayingSongId == songStopId) {
                                // The id is reset to -1 so no row matches when it is bound again.
                                // This relies on no track using -1 as its identifier.
                                mCurrentPlayingSongId = -1;
                                mCurrentPlayingButton.setImageResource(R.drawable.ic_play);
                            }
                        }
                        break;
                }
            }
        });
    }

    /***
     * <p>
     * Called when Recyclerview wants a new ViewHolder object
     * from AndroidX library.
     * </p>
     *
     * @param parent
     * @param viewType
     * @return
     */

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.top_songs_list_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * <p>
     * Used to update the data inside the ViewHolder
     * itemView to reflect the item at a given position
     * </p>
     *
     * @param holder
     * @param position
     */

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Song track = getData().get(position);
        holder.mTrackName.setText(track.getTrackName());
        holder.mArtistName.setText(track.getArtistName());
        // getUsedCount is passed straight to setText. If it returns an int, the value is treated
        // as a string resource id rather than shown as a number.
        holder.mUsedCount.setText(track.getUsedCount());
        holder.setSongImage(track.getArtworkUrl());
        // The position is zero-based, so the first row shows 1, the second 2, and so on.
        holder.mSerialNumber.setText(Integer.toString(position + 1));

        // Rows are recycled, so each bind must set the icon explicitly, or a reused row would keep
        // another song's pause icon.
        if (mCurrentPlayingSongId == track.getTrackIdentifier()) {
            holder.mPlayButton.setImageResource(R.drawable.ic_pause);
        } else {
            holder.mPlayButton.setImageResource(R.drawable.ic_play);
        }

        holder.mSongImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the artwork of the playing song requests a stop with event 7. Clicking
                // any other song records it as current and requests play with event 6; the pause
                // icon only appears when event 8 confirms playback.
                if (mCurrentPlayingSongId == track.getTrackIdentifier()) {
                    mCurrentPlayingSongId = -1;
                    // The stop icon is set right away rather than waiting for event 9. The button
                    // is then cleared, so a later event 9 for this id no longer matches and does
                    // not touch a null button.
                    mCurrentPlayingButton.setImageResource(R.drawable.ic_play);
                    mCurrentPlayingButton = null;
                    // request to stop the song
                    RxBus.getInstance().post(new BusEvent(EventIds.EVENT_PAUSE_TRACK, track));
                } else {
                    if (mCurrentPlayingButton != null) {
                        mCurrentPlayingButton.setImageResource(R.drawable.ic_play);
                    }
                    mCurrentPlayingSongId = track.getTrackIdentifier();
                    // Only one song is tracked at a time, so selecting a new song replaces both
                    // the stored id and the stored button.
                    mCurrentPlayingButton = holder.mPlayButton;
                    // request to play the song
                    RxBus.getInstance().post(new BusEvent(EventIds.EVENT_PLAY_TRACK, track));

                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // song item selected
                RxBus.getInstance().post(new BusEvent(EventIds.EVENT_TRACK_CLICK, track));
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**Displays song position in list of top songs*/
        private TextView mSerialNumber;
        /**Displays track name of song*/
        private TextView mTrackName;
        /**Displays artist of song*/
        private TextView mArtistName;
        /**Displays how often the song was used*/
        private TextView mUsedCount;
        /**Displays song image for artist*/
        private ImageView mSongImageView;
        /**Displays play button for each song*/
        private ImageView mPlayButton;

        /**
         * <p>
         * Create ViewHolder, with the correct view passed in to the constructor
         * </p>
         *
         * @param itemView
         */

        public ViewHolder(View itemView) {
            super(itemView);
            mSerialNumber = itemView.findViewById(R.id.serial_number);
            mTrackName = itemView.findViewById(R.id.top_songs_trackname);
            mArtistName = itemView.findViewById(R.id.artist_name);
            mUsedCount = itemView.findViewById(R.id.used_count);
            mSongImageView = itemView.findViewById(R.id.top_song_image);
            mPlayButton = itemView.findViewById(R.id.play_image_button);
        }


        /**
         * <p>
         * Load the artwork url into the imageview, or show a tinted
         * placeholder drawable when there is no artwork url
         * </p>
         *
         * @param artworkUrl
         */

        public void setSongImage(String artworkUrl) {

            // Only a null url gets the placeholder. An empty string still goes to Glide.
            if (artworkUrl == null) {
                int color = ContextCompat.getColor(mContext, R.color.color_soft_gray);
                Drawable songDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_top_songs);
                Drawable wrappedDrawable = null;
                // The drawable is wrapped before tinting so the tint also applies on older
                // platform versions. If the drawable lookup returns null, the image is cleared.
                if (songDrawable != null) {
                    wrappedDrawable = DrawableCompat.wrap(songDrawable);
                }
                if (wrappedDrawable != null) {
                    DrawableCompat.setTint(wrappedDrawable, color);
                }
                mSongImageView.setImageDrawable(wrappedDrawable);
                // The padding is set in raw pixels and is never reset in the Glide branch. A
                // recycled view that once showed the placeholder keeps this padding when it later
                // shows artwork.
                mSongImageView.setPadding(50, 50, 50, 50);
            } else {
                Glide.with(mSongImageView.getContext()).load(artworkUrl).into(mSongImageView);
            }
        }
    }
}
