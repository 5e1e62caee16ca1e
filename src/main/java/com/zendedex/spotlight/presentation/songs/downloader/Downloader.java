/*
 * Copies an HTTP response body to a file. getInstance hands out one shared Downloader, made on
 * first use. downloadFile maps the Retrofit response: a failed status or missing body becomes an
 * error, and otherwise the body is streamed to the path in 8 KB chunks.
 */
package com.zendedex.spotlight.presentation.songs.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Single;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Downloads a file by its full URL ({@link DownloadApi}) to a local path; the Single gives true once
 * the whole body is on disk.
 */
public class Downloader {

    /**
     * Created lazily; getInstance is synchronized, so concurrent first calls still make only one.
     */
    private static Downloader sInstance;

    private final DownloadApi mDownloadApi;

    private Downloader() {
        // Every call passes a full URL, which replaces this base.
        mDownloadApi = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(DownloadApi.class);
    }

    public static synchronized Downloader getInstance() {
        if (sInstance == null) {
            sInstance = new Downloader();
        }
        return sInstance;
    }

    public Single<Boolean> downloadFile(String url, String filePath) {
        return mDownloadApi.downloadFile(url).map(response -> {
            ResponseBody body = response.body();
            // The exception thrown inside map reaches subscribers as the Single's error.
            if (!response.isSuccessful() || body == null) {
                throw new Exception("Download failed (" + response.code() + "): " + url);
            }
            File file = new File(filePath);
            File parent = file.getParentFile();
            // Missing folders on the path are created first, so a path in a new cache subfolder
            // can be written.
            if (parent != null) {
                parent.mkdirs();
            }
            // try-with-resources closes both streams whether the copy finishes or throws.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // The Single never gives false: it is true or an error.
            return true;
        });
    }
}
