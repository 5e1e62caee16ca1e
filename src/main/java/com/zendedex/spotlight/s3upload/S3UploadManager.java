/*
 * Chooses the storage bucket name for user uploads, based on whether AppConfiguration reports a
 * dev build. The three getters make the same two-way choice between the same two names, so posts,
 * logos and profile pictures share one bucket. A dev build gets the dev bucket and every other
 * build gets the production one.
 */
package com.zendedex.spotlight.s3upload;

import com.zendedex.spotlight.AppConfiguration;

/**
 * Manager class to handle S3 upload files.
 */
public class S3UploadManager {
    private static final String LOG_TAG = "S3UploadManager";

    private static final String PROD_POSTS_BUCKET = "spotlight-user-clips";
    private static final String PROD_POSTS_BUCKET_DEV = "spotlight-user-clips-dev";

    public static String getPostsBucketName() {
        // For example, when isDevBuild is true this returns the name ending in -dev; otherwise it
        // returns the production name.
        if (AppConfiguration.Companion.isDevBuild()) {
            return PROD_POSTS_BUCKET_DEV;
        } else {
            return PROD_POSTS_BUCKET;
        }
    }

    /**
     * Makes the same choice as getPostsBucketName, so logo uploads go to the posts bucket.
     */
    public static String getUploadLogoBucketName() {
        if (AppConfiguration.Companion.isDevBuild()) {
            return PROD_POSTS_BUCKET_DEV;
        } else {
            return PROD_POSTS_BUCKET;
        }
    }

    /**
     * Makes the same choice again, so profile pictures also share the posts bucket.
     */
    public static String getProfilePicturesBucketName() {
        if (AppConfiguration.Companion.isDevBuild()) {
            return PROD_POSTS_BUCKET_DEV;
        } else {
            return PROD_POSTS_BUCKET;
        }
    }
}
