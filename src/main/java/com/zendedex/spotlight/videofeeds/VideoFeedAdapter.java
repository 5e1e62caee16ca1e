/*
 * Binds a paged list of Post objects into video feed rows and turns each tap on a row into an
 * event on the shared RxBus instead of acting on it here. Every tap handler except the get-premium
 * button first asks the app to show the login page, and stops if it does. The constructor
 * subscribes to the bus so that a successful comment send raises the matching post's comment
 * count. That subscription and every track lookup started from album art share one
 * CompositeDisposable, which clearSubscription empties when the owner is done with the list. The
 * inner ViewHolder loads images through Glide and sizes the video container from the post image's
 * shape.
 */
package com.zendedex.spotlight.videofeeds;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.SpotlightApp;
import com.zendedex.spotlight.api.SpotlightApiManager;
import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;
import com.zendedex.spotlight.comment.Comment;
import com.zendedex.spotlight.comment.CommentDialogFragmentViewModel;
import com.zendedex.spotlight.pagination.PaginatedRecyclerViewAdapter;
import com.zendedex.spotlight.presentation.songs.Song;
import com.zendedex.spotlight.ui.component.AutoLinkTextView.AutoLinkMode;
import com.zendedex.spotlight.ui.component.AutoLinkTextView.AutoLinkOnClickListener;
import com.zendedex.spotlight.ui.component.AutoLinkTextView.AutoLinkTextView;
import com.zendedex.spotlight.users.UserManager;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class VideoFeedAdapter extends PaginatedRecyclerViewAdapter<Post, VideoFeedAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private static final String LOG_TAG = "VideoFeedAdapter";
    private Context mContext;
    /**
     * Read only by bindGetPremiumButton; while false the get-premium button stays hidden on every
     * row.
     */
    private boolean mIsFromPremiumFeed;

    /**
     * Holds the bus subscription made in the constructor plus one disposable per album-art tap, so
     * a single clear cancels all of them.
     */
    private CompositeDisposable mSubscriptions;

    /**
     * Defaults to a non-premium feed, so rows never show the get-premium button.
     */
    public VideoFeedAdapter(Context context) {
        this(context, false);
    }

    public VideoFeedAdapter(Context context, boolean isFromPremiumFeed) {
        this.mContext = context;

        this.mInflater = LayoutInflater.from(this.mContext);
        mSubscriptions = new CompositeDisposable();
        mIsFromPremiumFeed = isFromPremiumFeed;
        // The subscription stays active from construction until clearSubscription is called.
        mSubscriptions.add(subscribeToBusEvents());
    }

    /**
     * clear disposes the bus subscription too, and nothing adds it back, so after this call
     * comment-count updates no longer reach the list; the container itself stays usable for later
     * track lookups.
     */
    public void clearSubscription() {
        if (mSubscriptions != null) {
            mSubscriptions.clear();
        }
    }

    /**
     * Removes, in place, the first post whose id equals postId from the list getData returns, and
     * animates only that position. A negative id, a missing list or an id that isn't present
     * changes nothing.
     */
    public void remove(int postId) {
        if (postId < 0) {
            return;
        }

        List<Post> posts = getData();
        if (posts == null) {
            return; // data source not available
        }

        for (int position=0; position < posts.size(); position++) {
            Post post = posts.get(position);
            if (post.getId().intValue() == postId) {
                posts.remove(position);
                notifyItemRemoved(position);
                // Stops at the first match, so a second post with the same id stays in the list.
                return;
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false gives the row its layout params while leaving
        // attachment to the RecyclerView.
        View view = mInflater.inflate(R.layout.video_feed_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // The position indexes getData directly, so the row shows whatever post sits there now.
        final Post post = getData().get(position);

        holder.setPostImage(post.getShortClipUrl());
        holder.setProfileImage(post.getUserImageUrl());
        holder.setAlbumArtImage(post.getTrackArtworkUrl());
        holder.setPostProfileName(post.getLinkableUserName());
        holder.setCommentCount(post.getCommentCount());
        holder.setStarCount(post.getLikeCount());
        holder.updateStarButton(mContext, post.isStarAdded());
        holder.updateFollowButton(post.isFollowingPoster());
        holder.bindPostLabel(post);

        // INVISIBLE rather than GONE keeps the badge's space, so names line up the same on every
        // row.
        holder.verifyIconView.setVisibility(post.isCreator() ? View.VISIBLE : View.INVISIBLE);
        holder.premiumIconView.setVisibility(post.isPremiumSubscriber() ? View.VISIBLE : View.INVISIBLE);

        // Needs a user object from UserManager, because its id decides whether this is the
        // viewer's own post.
        int currentUserId = UserManager.getInstance(mContext).getUser().getUserId();
        boolean isCurrentUserPost = (post.getUserId() == currentUserId);

        // The follow button shows only when the viewer neither follows the poster nor wrote the
        // post; e.g. an own post the viewer doesn't follow still hides it.
        if (!post.isFollowingPoster() && !isCurrentUserPost) {
            holder.mFollowButton.setVisibility(View.VISIBLE);
        }
        else {
            holder.mFollowButton.setVisibility(View.INVISIBLE);
        }

        // Listeners are set again on every bind and replace the ones from the row's previous post,
        // so each closure captures the post for this position.
        holder.mProfileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpotlightApp.Companion.getInstance().showLoginPageViewControllerIfNeeded()) {
                    return;
                }

                RxBus.getInstance().post(new BusEvent(EventIds.EVENT_PROFILE_CLICK, post));
            }
        });

        holder.mStarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpotlightApp.Companion.getInstance().showLoginPageViewControllerIfNeeded()) {
                    return;
                }

                // Flips the star locally and redraws the icon and count at once, before the event
                // goes out; the event carries the post already toggled.
                post.toggleStar(!post.isStarAdded());
                holder.updateStarButton(mContext, post.isStarAdded());
                holder.setStarCount(post.getLikeCount());

                RxBus.getInstance().post(new BusEvent(EventIds.EVENT_STAR_CLICK, post));
            }
        });

        holder.mFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpotlightApp.Companion.getInstance().showLoginPageViewControllerIfNeeded()) {
                    return;
                }

                // Marks the post as followed locally so the button switches to the check icon
                // right away.
                post.setFollowingPoster(true);
                holder.updateFollowButton(post.isFollowingPoster());

                // The Handler takes the looper of the click's thread, the main thread, so the
                // delayed hide runs on the UI; the 250 ms delay leaves the check mark visible
                // briefly before the button disappears.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.mFollowButton.setVisibility(View.INVISIBLE);
                    }
                }, 250);

                RxBus.getInstance().post(new BusEvent(EventIds.EVENT_FOLLOW_CLICK, post));
            }
        });

        holder.mMoreOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpotlightApp.Companion.getInstance().showLoginPageViewControllerIfNeeded()) {
                    return;
                }

                RxBus.getInstance().post(new BusEvent(EventIds.EVENT_OPEN_FEED_OPTIONS_CLICK, post));


            }
        });

        holder.mCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpotlightApp.Companion.getInstance().showLoginPageViewControllerIfNeeded()) {
                    return;
                }

                // Unlike the other taps, the event data here is launch data wrapping the post, not
                // the post itself.
                RxBus.getInstance().post(new BusEvent(EventIds.EVENT_COMMENT_CLICK,
                        new CommentDialogFragmentViewModel.CommentDialogFragmentLaunchData(post, null)));


            }
        });

        holder.mPosterUserNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpotlightApp.Companion.getInstance().showLoginPageViewControllerIfNeeded()) {
                    return;
                }

                RxBus.getInstance().post(new BusEvent(EventIds.EVENT_PROFILE_CLICK, post));
            }
        });

        holder.mAlbumArtImageView.setOnClickListener(view -> {
            if (SpotlightApp.Companion.getInstance().showLoginPageViewControllerIfNeeded()) {
                return;
            }

            // The track id is held as a String; with none, the tap does nothing.
            if (post.getTrackId() == null) {
                return;
            }

            // The spinner is shown before the request, and the onSuccess or onError callback in
            // subscribeGetTrack hides it again.
            holder.mTrackInfoProgressView.show();

            try {
                // parseInt throws for a track id that isn't a number, which lands in the catch
                // below before any request starts.
                Disposable disposable = subscribeGetTrack(Integer.parseInt(post.getTrackId()), holder.mTrackInfoProgressView);
                // Kept in mSubscriptions so clearSubscription also cancels a lookup still in
                // flight.
                mSubscriptions.add(disposable);
                holder.mTrackInfoProgressView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                KProgressHUD.create(mContext)
                        .dismiss();
                // On any failure to start the lookup, the spinner is hidden again so it doesn't
                // spin forever.
                holder.mTrackInfoProgressView.hide();
            }
        });

        holder.mPostDescriptionView.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode mode, String matchedText) {

                if (SpotlightApp.Companion.getInstance().showLoginPageViewControllerIfNeeded()) {
                    return;
                }

                // Drops the first character of the trimmed match, e.g. " #rock" becomes "rock", so
                // listeners get the bare tag or name.
                String linkText = matchedText.trim().substring(1);
                Log.i(LOG_TAG, linkText);

                // The ViewHolder enables only the hashtag and mention modes, so any other mode is
                // logged as an error and ignored.
                switch (mode) {
                    case MODE_MENTION:
                        RxBus.getInstance().post(new BusEvent(EventIds.EVENT_MENTION_CLICK, linkText));
                        break;
                    case MODE_HASHTAG:
                        RxBus.getInstance().post(new BusEvent(EventIds.EVENT_HASH_TAG_CLICK, linkText));
                        break;
                    default:
                        Log.e(LOG_TAG, "autoLinkMode incorrect");
                }
            }
        });

        // Link colours are set before the text is assigned below, so the new caption is styled
        // with them.
        holder.mPostDescriptionView.setHashtagModeColor(mContext.getResources().getColor(R.color.color_white, null));
        holder.mPostDescriptionView.setMentionModeColor(mContext.getResources().getColor(R.color.color_white, null));
        holder.setPostDescription(post.getCaption());

        // Unlike the other taps, this one posts its event without the login check.
        holder.getPremiumButton.setOnClickListener(view -> {
            RxBus.getInstance().post(new BusEvent(EventIds.EVENT_SHOW_SUB_PRODUCT_PAGE, post));
        });
        holder.bindGetPremiumButton(post);
    }

    /**
     * Fetches the song on the io scheduler and delivers the result on the main thread. Success
     * hides the spinner and, for a non-null song, posts it as a track-info event; an error is
     * logged and only hides the spinner. The spinner is passed in so the callback updates the row
     * that was tapped.
     */
    private Disposable subscribeGetTrack(int trackId, View progressView) {
        return SpotlightApiManager.getInstance(mContext).getTrack(trackId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Song>() {
                    @Override
                    public void onSuccess(Song song) {
                        progressView.setVisibility(View.GONE);
                        if (song != null) {
                            RxBus.getInstance().post(new BusEvent(EventIds.EVENT_TRACK_INFO_CLICK, song));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(LOG_TAG, e.getMessage(), e);
                        progressView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Sees every bus event but acts only on a comment-send success that carries data. It then
     * finds the first post whose id equals the comment's post id, increments its count and redraws
     * just that row. No observeOn is applied, so notifyItemChanged runs on whichever thread posted
     * the event.
     */
    private Disposable subscribeToBusEvents() {
        return RxBus.getInstance().getEvents()
                .subscribe(new Consumer<BusEvent>() {
                    @Override
                    public void accept(BusEvent busEvent) throws Exception {
                        if (busEvent.getEventId() != EventIds.EVENT_SENDING_COMMENT_SUCCESS || busEvent.getData() == null) {
                            return;
                        }

                        // The cast relies on this event id always carrying a Comment.
                        Comment comment = (Comment) busEvent.getData();

                        for (int i=0; i<getItemCount(); i++) {
                            Post post = getData().get(i);
                            // equals is used because both ids are boxed; == would compare
                            // references.
                            if (post != null && post.getId().equals(comment.getPostId())) {
                                post.incrementCommentCount();
                                notifyItemChanged(i);
                                return;
                            }
                        }
                    }
                });
    }

    /**
     * Non-static, so it can read the adapter's mIsFromPremiumFeed in bindGetPremiumButton.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageButton mFollowButton;
        private AppCompatImageView mStarView;
        private TextView mStarCountView;
        private ImageButton mCommentView;
        private TextView mCommentCountView;
        private CircleImageView mAlbumArtImageView;
        private ImageButton mMoreOption;
        private ImageView mProfileImageView;
        public ImageView mPostImageView;
        private TextView mPosterUserNameView;
        private AutoLinkTextView mPostDescriptionView;
        public FrameLayout mVideoContainer;
        private AVLoadingIndicatorView mTrackInfoProgressView;
        public View verifyIconView;
        public View premiumIconView;
        private CardView postLabelContainerView;
        private TextView postLabelTextView;
        public View getPremiumButton;

        public ViewHolder(View postView) {
            super(postView);

            mFollowButton = postView.findViewById(R.id.follow);
            mStarView = postView.findViewById(R.id.star);
            mStarCountView = postView.findViewById(R.id.star_count);
            mCommentView = postView.findViewById(R.id.comment);
            mCommentCountView = postView.findViewById(R.id.comment_count);
            mAlbumArtImageView = postView.findViewById(R.id.album_art_image);
            mMoreOption = postView.findViewById(R.id.more_options);
            mProfileImageView = postView.findViewById(R.id.profile);
            mPostImageView = postView.findViewById(R.id.post_image_view);
            mPosterUserNameView= postView.findViewById(R.id.poster_user_name_link);
            mPostDescriptionView = postView.findViewById(R.id.post_description);
            mVideoContainer = postView.findViewById(R.id.video_layout);
            mTrackInfoProgressView = postView.findViewById(R.id.track_info_progress);

            // Enables hashtag and mention links once per row, matching the two cases handled in
            // the adapter's link listener.
            mPostDescriptionView.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_MENTION);
            verifyIconView = postView.findViewById(R.id.lottieVerify);
            premiumIconView = postView.findViewById(R.id.lottiePremium);
            postLabelContainerView = postView.findViewById(R.id.postLabelContainerView);
            postLabelTextView = postView.findViewById(R.id.labelTextView);
            getPremiumButton = postView.findViewById(R.id.getPremiumButton);
        }

        /**
         * Loads only from Glide's cache, never the network; if the URL isn't cached,
         * onResourceReady isn't called and the view and container keep what they had. A landscape
         * image sets the container to a third of the screen height, e.g. a 1280x720 image on a
         * 1920 px tall screen gives 640 px; portrait or square images leave the height as it is.
         */
        private void setPostImage(String postImageUrl) {
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(mPostImageView.getContext())
                    .applyDefaultRequestOptions(options)
                    .load(postImageUrl)
                    .onlyRetrieveFromCache(true)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                            // Get the drawable intrinsic size
                            int originalWidth = resource.getIntrinsicWidth(), originalHeight = resource.getIntrinsicHeight();

                            // Get the video container's layout params and the screen size
                            ViewGroup.LayoutParams videoContainerLayoutParams = mVideoContainer.getLayoutParams();
                            // Resources.getSystem gives the whole screen's metrics, not those of
                            // the view's window.
                            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

                            int height = displayMetrics.heightPixels;

                            //Modify the image height, only if the image is landscape
                            if (originalWidth > originalHeight) {

                                //Set the video container height to a third of the screen height
                                videoContainerLayoutParams.height = height/3;

                            }

                            //Set the container's layout parameter with modified params
                            mVideoContainer.setLayoutParams(videoContainerLayoutParams);

                            //Set loaded resource into the post image view
                            mPostImageView.setImageDrawable(resource);
                        }
                    });
            // Logged right after the request is started, before the image has actually loaded.
            Log.d(LOG_TAG, "Got the Image");

        }

        private void setProfileImage(String profileImageUrl) {
            // A null URL clears the row's image to the default one, so a recycled row does not
            // keep the previous user's.
            if (profileImageUrl == null) {
                Glide.with(mProfileImageView.getContext()).clear(mProfileImageView);
                mProfileImageView.setImageResource(R.drawable.ic_profile);
                return;
            }
            Glide.with(mProfileImageView.getContext()).load(profileImageUrl).into(mProfileImageView);
        }

        /**
         * The placeholder colour fills the circle while the artwork loads.
         */
        private void setAlbumArtImage(String albumArtImageUrl) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.color.color_dark_white);
            Glide.with(mAlbumArtImageView.getContext())
                    .load(albumArtImageUrl)
                    .apply(requestOptions)
                    .into(mAlbumArtImageView);
        }

        /**
         * Counts arrive already formatted as strings from Post.
         */
        private void setStarCount(String starCount) {
            mStarCountView.setText(starCount);
        }

        private void setCommentCount(String commentCount) {
            mCommentCountView.setText(commentCount);
        }

        /**
         * Following shows a check on the primary circle; not following shows a plus on the accent
         * circle.
         */
        private void updateFollowButton(boolean isFollowing) {

            if (isFollowing) {
                mFollowButton.setBackgroundResource(R.drawable.primary_circle);
                mFollowButton.setImageResource(R.drawable.ic_check);

            } else {
                mFollowButton.setBackgroundResource(R.drawable.accent_circle);
                mFollowButton.setImageResource(R.drawable.ic_add);

            }

        }

        /**
         * Tints the star gold when starred and white otherwise. The drawable is wrapped so
         * DrawableCompat.setTint also works on older API levels; if the resource can't be loaded,
         * the image is set to null.
         */
        private void updateStarButton(Context context, boolean starMarked) {

            int colorId;

            if (starMarked) {
                colorId = ContextCompat.getColor(context, R.color.color_gold);

            } else {
                colorId = ContextCompat.getColor(context, R.color.color_white);

            }

            Drawable starOffDrawable = ContextCompat.getDrawable(context, R.drawable.star_icon);

            if (starOffDrawable != null) {
                starOffDrawable = DrawableCompat.wrap(starOffDrawable);
            }

            if (starOffDrawable != null) {
                DrawableCompat.setTint(starOffDrawable, colorId);
            }

            mStarView.setImageDrawable(starOffDrawable);
        }

        private void setPostProfileName(String userName) {
            mPosterUserNameView.setText(userName);
        }

        /**
         * A null or empty caption sets empty text, so a recycled row never shows the previous
         * post's caption.
         */
        private void setPostDescription(String postDescription) {
            if (!TextUtils.isEmpty(postDescription)) {
                mPostDescriptionView.setAutoLinkText(postDescription);
            } else {
                mPostDescriptionView.setAutoLinkText("");
            }
        }

        /**
         * The label shows only for premium content whose label exists and reports itself valid;
         * its background colour is parsed from the label's hex string. Otherwise the card is GONE
         * and takes no space.
         */
        public void bindPostLabel(Post post) {
            if (post.isPremiumContent() && post.getPostLabel() != null && post.getPostLabel().isValidLabel()) {
                postLabelContainerView.setVisibility(View.VISIBLE);
                postLabelTextView.setText(post.getPostLabel().getLabel());
                postLabelContainerView.setCardBackgroundColor(Color.parseColor(post.getPostLabel().getHexColor()));
            } else {
                postLabelContainerView.setVisibility(View.GONE);
            }
        }

        /**
         * The button shows only when all three hold: this is the premium feed, the app instance
         * exists and billing can show its flow.
         */
        public void bindGetPremiumButton(Post post) {
            if (!mIsFromPremiumFeed) { // don't show if not from Premium feed
                getPremiumButton.setVisibility(View.GONE);
                return;
            }

            SpotlightApp app = SpotlightApp.Companion.getInstance();
            if (app == null) {
                getPremiumButton.setVisibility(View.GONE);
                return;
            }

            if (app.getBillingClientLifecycle().canShowBillingFlow()) { // show if can show billing flow
                getPremiumButton.setVisibility(View.VISIBLE);
            } else {
                getPremiumButton.setVisibility(View.GONE);
            }
        }
    }

}
