/*
 * Warms Glide's cache with each post's short-clip URL before the posts are used. Each post gets
 * its own Single that finishes when Glide reports back, and cacheImages zips them so the caller
 * receives the original list only after every load attempt has ended.
 */
package com.zendedex.spotlight.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zendedex.spotlight.videofeeds.Post;

import io.reactivex.Single;

import java.util.List;
import java.util.stream.Collectors;

public class ImageCache {

    /**
     * Emits the post once Glide has tried the clip URL, whether the load succeeded or failed.
     */
    private static Single<Post> cacheSingleImage(Context context, Post post) {
        // Glide work begins only when the Single is subscribed, since create runs its body per
        // subscription; submit() starts a load with no view target.
        return Single.create(emitter -> Glide.with(context)
                .load(post.getShortClipUrl())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        emitter.onSuccess(post);
                        // Returning false lets Glide carry on its normal handling of the result
                        // after the post is emitted.
                        return false;
                    }
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        emitter.onSuccess(post);
                        return false;
                    }
                }).submit());
    }

    public static Single<List<Post>> cacheImages(Context context, List<Post> posts) {
        // An empty list is returned at once instead of zipping zero sources.
        if (posts.isEmpty()) return Single.just(posts);
        try {
            // Zip waits for every post and then emits the original list unchanged.
            return Single.zip(posts.stream()
                    .map((post) -> ImageCache.cacheSingleImage(context, post))
                    .collect(Collectors.toList()), (list) -> posts);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void clearImageCache(Context context) {
    }
}
