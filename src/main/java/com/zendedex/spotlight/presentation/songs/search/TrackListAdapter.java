/*
 * Binds songs to rows showing track name, artist, artwork and a play/pause button, and turns taps
 * on a row into bus events for the hosting screen. It keeps one row as current, remembering its
 * track id and its button, so that player events from the bus can flip that button between pause
 * and play. onStart subscribes to the bus and onStop clears the subscription, so the icons follow
 * player events only between those calls. Rows come from the list the paginating base class holds,
 * read through getData.
 */
package com.zendedex.spotlight.presentation.songs.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class TrackListAdapter extends PaginatedRecyclerViewAdapter<Song, TrackListAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private static final String LOG_TAG = "TrackListAdapter";
    private CompositeDisposable mSubscriptions;
    /**
     * Track id of the row whose preview was last started from this adapter; -1 means no row is
     * current.
     */
    private long mCurrentPlayingSongId;
    /**
     * Play button of the current row, kept so bus events and taps can change its icon without
     * rebinding the row.
     */
    private ImageView mCurrentPlayingButton;

    public TrackListAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        // Holds the bus subscription made in onStart so that onStop can drop it.
        this.mSubscriptions = new CompositeDisposable();
    }

    public void onStart() {
        mSubscriptions.add(subscribeToBusEvents());
    }

    public void onStop() {
        // clear disposes the subscription but leaves the container usable, so a later onStart can
        // subscribe again.
        mSubscriptions.clear();
    }

    /**
     * Only two player events matter here; any other bus event falls through the switch untouched.
     * The event data is cast to Long, so these events must carry the track id as a Long or null.
     */
    private Disposable subscribeToBusEvents() {
        return RxBus.getInstance().getEvents().subscribe(busEvent -> {
            switch (busEvent.getEventId()) {
                // player started playing
                case EventIds.EVENT_AUDIO_PLAYER_STARTING:
                    Long trackId = (Long) busEvent.getData();
                    if(trackId != null) {
                        // A starting report for any other track leaves the icons alone; only the
                        // current row switches to pause.
                        if(mCurrentPlayingSongId == (long)trackId) {
                            mCurrentPlayingButton.setImageResource(R.drawable.ic_pause);
                        }
                    }
                    break;

                // player reached the end
                case EventIds.EVENT_AUDIO_PLAYER_COMPLETE:
                    trackId = (Long) busEvent.getData();
                    // When the current track finishes, the row stops being current, so the next
                    // bind or tap treats it as idle.
                    if(trackId != null && mCurrentPlayingSongId == (long)trackId) {
                        mCurrentPlayingSongId = -1;
                        mCurrentPlayingButton.setImageResource(R.drawable.ic_play);
                    }
                    break;
            };
        });
    }

    @Override
    public @NonNull
    ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.search_song_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Song track = getData().get(position);
        holder.mTrackNameView.setText(track.getTrackName());
        holder.mArtistNameView.setText(track.getArtistName());

        // Prefers artworkUrl and falls back to artworkUrl100 when it is null; setAlbumArtImage
        // shows the default icon if both are null.
        if(track.getArtworkUrl() != null) {
            holder.setAlbumArtImage(track.getArtworkUrl());
        } else {
            holder.setAlbumArtImage(track.getArtworkUrl100());
        }

        // The icon is recomputed on every bind because holders are reused; a holder that last
        // showed the playing row would otherwise keep showing pause.
        if(mCurrentPlayingSongId == track.getTrackIdentifier()) {
            holder.mPlayButton.setImageResource(R.drawable.ic_pause);
        } else {
            holder.mPlayButton.setImageResource(R.drawable.ic_play);
        }

        // Tapping the playing row stops it (event 7). Any other row becomes current and sends
        // event 6; the previous row's icon goes back to play.
        holder.mSongArtLayout.setOnClickListener(view -> {
            if(mCurrentPlayingSongId == track.getTrackIdentifier()) {
                mCurrentPlayingSongId = -1;
                mCurrentPlayingButton.setImageResource(R.drawable.ic_play);
                // Cleared so the next tap on another row has no previous button to reset.
                mCurrentPlayingButton = null;
                // stop playing
                RxBus.getInstance().post(new BusEvent(EventIds.EVENT_PAUSE_TRACK, track));
            } else {
                // Null when no row is current, for example on the first tap or after the current
                // row was stopped.
                if(mCurrentPlayingButton != null) {
                    mCurrentPlayingButton.setImageResource(R.drawable.ic_play);
                }
                mCurrentPlayingSongId = track.getTrackIdentifier();
                // Remembers this holder's button so later bus events and taps can reset it.
                mCurrentPlayingButton = holder.mPlayButton;
                // start playing
                RxBus.getInstance().post(new BusEvent(EventIds.EVENT_PLAY_TRACK, track));
            }
        });

        // The info icon, the art area and the rest of the row each post a different event, so what
        // a tap does depends on which view receives it; the fragment decides what each event
        // means.
        holder.mTrackInfo.setOnClickListener(view -> {
            // show song details
            RxBus.getInstance().post(new BusEvent(EventIds.EVENT_TRACK_INFO_CLICK, track));
        });

        holder.itemView.setOnClickListener(view -> {
            // launch camera with this song
            RxBus.getInstance().post(new BusEvent(EventIds.EVENT_TRACK_CLICK, track));
        });
    }

    /**
     * Looks up the row's child views once when the row is created, so each bind only sets values
     * on them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mSongArtLayout;
        private TextView mTrackNameView, mArtistNameView;
        private ImageView mSongAlbumArtView;
        private ImageView mPlayButton;
        private ImageView mTrackInfo;

        public ViewHolder(View view) {
            super(view);
            mSongArtLayout = view.findViewById(R.id.song_art_layout);
            mTrackNameView = view.findViewById(R.id.search_songs_track_name);
            mArtistNameView = view.findViewById(R.id.search_songs_artist_name);
            mSongAlbumArtView = view.findViewById(R.id.search_song_image);
            mPlayButton = view.findViewById(R.id.play_image_button);
            mTrackInfo = view.findViewById(R.id.track_info);
        }

        /**
         * A null URL shows the default icon at once; otherwise Glide shows that icon while it
         * loads the image into the view.
         */
        public void setAlbumArtImage(String artworkUrl) {
            if(artworkUrl == null) {
                mSongAlbumArtView.setImageResource(R.drawable.ic_top_songs);
            } else {
                Glide.with(mSongAlbumArtView.getContext()).load(artworkUrl)
                        .placeholder(R.drawable.ic_top_songs)
                        .into(mSongAlbumArtView);
            }
        }
    }
}
