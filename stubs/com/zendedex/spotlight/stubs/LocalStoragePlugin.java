/*
 * Imitates Amplify's S3 storage plugin with a local folder. The uploadFile overloads that take a
 * String key hand off to upload, which copies the file into the folder set by
 * spotlight.storage.dir on one daemon worker thread and calls the callbacks from that thread.
 * Every other call, including each StoragePath upload, queues an error for onError and returns
 * null, where Amplify's plugin runs the request and returns an operation.
 */
package com.zendedex.spotlight.stubs;

import android.content.Context;
import android.util.Log;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.StorageException;
import com.amplifyframework.storage.StoragePlugin;
import com.amplifyframework.storage.TransferState;
import com.amplifyframework.storage.operation.StorageUploadFileOperation;
import com.amplifyframework.storage.result.StorageTransferProgress;
import com.amplifyframework.storage.result.StorageUploadFileResult;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Amplify's S3 storage plugin (aws-storage-s3, not served): an upload copies the file under its key
 * into the folder named by the setting spotlight.storage.dir (default target/storage), which the backend's
 * stand-in serves as https://{bucket}.../{key}. Progress is reported once, whole, then success. The calls that
 * the app never makes answer with an error.
 */
public final class LocalStoragePlugin extends StoragePlugin<Void> {
  private static final String TAG = "LocalStorage";
  private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
    Thread thread = new Thread(r, TAG);
    thread.setDaemon(true);
    return thread;
  });

  /**
   * Amplify's S3 plugin registers under awsS3StoragePlugin, so code that looks a storage plugin up
   * by that key won't find this one.
   */
  @Override
  public String getPluginKey() {
    return "localStoragePlugin";
  }

  /**
   * The body is empty, so the bucket and region that Amplify's S3 plugin reads from this
   * configuration are ignored here.
   */
  @Override
  public void configure(JSONObject pluginConfiguration, Context context) {
  }

  /**
   * Amplify's S3 plugin returns its underlying S3 client here, but this stub returns null.
   */
  @Override
  public Void getEscapeHatch() {
    return null;
  }

  @Override
  public String getVersion() {
    return "1.0";
  }

  private static File root() {
    return new File(System.getProperty("spotlight.storage.dir", "target/storage")).getAbsoluteFile();
  }

  private StorageUploadFileOperation<?> upload(String key, File local, Consumer<StorageTransferProgress> onProgress,
      Consumer<StorageUploadFileResult> onSuccess, Consumer<StorageException> onError) {
    Upload operation = new Upload(key);
    worker.execute(() -> {
      try {
        File target = new File(root(), key);
        File parent = target.getParentFile();
        if (parent != null) parent.mkdirs();
        Files.copy(local.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Log.i(TAG, "stored " + key + " at " + target);
        operation.state = TransferState.COMPLETED;
        // Progress is reported once, after the copy, with both counts set to the stored file's
        // length. Amplify's plugin reports progress repeatedly while the transfer runs.
        if (onProgress != null) onProgress.accept(new StorageTransferProgress(target.length(), target.length()));
        onSuccess.accept(StorageUploadFileResult.fromKey(key));
      } catch (IOException | RuntimeException e) {
        operation.state = TransferState.FAILED;
        onError.accept(new StorageException("Cannot store " + key, e, "Check that the file exists and the storage folder is writable."));
      }
    });
    return operation;
  }

  private void unsupported(Consumer<StorageException> onError) {
    worker.execute(() -> onError.accept(new StorageException("Not available in the local storage stand-in.", "Use uploadFile.")));
  }

  private static final class Upload extends StorageUploadFileOperation<String> {
    volatile TransferState state = TransferState.IN_PROGRESS;

    Upload(String key) {
      super(key);
    }

    @Override
    public TransferState getTransferState() {
      return state;
    }

    /**
     * The start, pause, resume and cancel methods do nothing in this stub. In Amplify they control
     * the running transfer, so a cancel here still lets the copy finish and onSuccess fire.
     */
    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void cancel() {
    }
  }

  /**
   * The getUrl overloads give no URL in this stub. They return null and send an error to onError,
   * where Amplify's plugin returns a presigned URL.
   */
  @Override
  public com.amplifyframework.storage.operation.StorageGetUrlOperation<?> getUrl(java.lang.String p0, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageGetUrlResult> p1, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p2) {
    unsupported(p2);
    return null;
  }

  @Override
  public com.amplifyframework.storage.operation.StorageGetUrlOperation<?> getUrl(com.amplifyframework.storage.StoragePath p0, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageGetUrlResult> p1, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p2) {
    unsupported(p2);
    return null;
  }

  @Override
  public com.amplifyframework.storage.operation.StorageGetUrlOperation<?> getUrl(java.lang.String p0, com.amplifyframework.storage.options.StorageGetUrlOptions p1, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageGetUrlResult> p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p3) {
    unsupported(p3);
    return null;
  }

  @Override
  public com.amplifyframework.storage.operation.StorageGetUrlOperation<?> getUrl(com.amplifyframework.storage.StoragePath p0, com.amplifyframework.storage.options.StorageGetUrlOptions p1, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageGetUrlResult> p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p3) {
    unsupported(p3);
    return null;
  }

  /**
   * None of the downloadFile overloads read anything back in this stub. Each one reports an error
   * and returns null.
   */
  @Override
  public com.amplifyframework.storage.operation.StorageDownloadFileOperation<?> downloadFile(java.lang.String p0, java.io.File p1, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageDownloadFileResult> p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p3) {
    unsupported(p3);
    return null;
  }

  @Override
  public com.amplifyframework.storage.operation.StorageDownloadFileOperation<?> downloadFile(com.amplifyframework.storage.StoragePath p0, java.io.File p1, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageDownloadFileResult> p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p3) {
    unsupported(p3);
    return null;
  }

  @Override
  public com.amplifyframework.storage.operation.StorageDownloadFileOperation<?> downloadFile(java.lang.String p0, java.io.File p1, com.amplifyframework.storage.options.StorageDownloadFileOptions p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageDownloadFileResult> p3, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p4) {
    unsupported(p4);
    return null;
  }

  @Override
  public com.amplifyframework.storage.operation.StorageDownloadFileOperation<?> downloadFile(com.amplifyframework.storage.StoragePath p0, java.io.File p1, com.amplifyframework.storage.options.StorageDownloadFileOptions p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageDownloadFileResult> p3, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p4) {
    unsupported(p4);
    return null;
  }

  @Override
  public com.amplifyframework.storage.operation.StorageDownloadFileOperation<?> downloadFile(java.lang.String p0, java.io.File p1, com.amplifyframework.storage.options.StorageDownloadFileOptions p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageTransferProgress> p3, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageDownloadFileResult> p4, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p5) {
    unsupported(p5);
    return null;
  }

  @Override
  public com.amplifyframework.storage.operation.StorageDownloadFileOperation<?> downloadFile(com.amplifyframework.storage.StoragePath p0, java.io.File p1, com.amplifyframework.storage.options.StorageDownloadFileOptions p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageTransferProgress> p3, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageDownloadFileResult> p4, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p5) {
    unsupported(p5);
    return null;
  }

  @Override
  public com.amplifyframework.storage.operation.StorageUploadFileOperation<?> uploadFile(java.lang.String p0, java.io.File p1, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageUploadFileResult> p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p3) {
    return upload(p0, p1, null, p2, p3);
  }

  /**
   * Uploads addressed by StoragePath are refused in this stub, although Amplify's plugin accepts
   * them. Only String keys reach upload.
   */
  @Override
  public com.amplifyframework.storage.operation.StorageUploadFileOperation<?> uploadFile(com.amplifyframework.storage.StoragePath p0, java.io.File p1, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageUploadFileResult> p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p3) {
    unsupported(p3);
    return null;
  }

  @Override
  public com.amplifyframework.storage.operation.StorageUploadFileOperation<?> uploadFile(java.lang.String p0, java.io.File p1, com.amplifyframework.storage.options.StorageUploadFileOptions p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageTransferProgress> p3, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageUploadFileResult> p4, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p5) {
    // The upload options in p2 are ignored, so any content type or metadata given there is not
    // applied.
    return upload(p0, p1, p3, p4, p5);
  }

  @Override
  public com.amplifyframework.storage.operation.StorageUploadFileOperation<?> uploadFile(com.amplifyframework.storage.StoragePath p0, java.io.File p1, com.amplifyframework.storage.options.StorageUploadFileOptions p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageTransferProgress> p3, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageUploadFileResult> p4, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p5) {
    unsupported(p5);
    return null;
  }

  @Override
  public com.amplifyframework.storage.operation.StorageUploadFileOperation<?> uploadFile(java.lang.String p0, java.io.File p1, com.amplifyframework.storage.options.StorageUploadFileOptions p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageUploadFileResult> p3, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p4) {
    return upload(p0, p1, null, p3, p4);
  }

  @Override
  public com.amplifyframework.storage.operation.StorageUploadFileOperation<?> uploadFile(com.amplifyframework.storage.StoragePath p0, java.io.File p1, com.amplifyframework.storage.options.StorageUploadFileOptions p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageUploadFileResult> p3, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p4) {
    unsupported(p4);
    return null;
  }

  /**
   * The uploadInputStream, getTransfer, remove and list calls are all refused the same way. Each
   * reports an error on the worker thread and returns null, or nothing for getTransfer.
   */
  @Override
  public com.amplifyframework.storage.operation.StorageUploadInputStreamOperation<?> uploadInputStream(java.lang.String p0, java.io.InputStream p1, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageUploadInputStreamResult> p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p3) {
    unsupported(p3);
    return null;
  }

  @Override
  public com.amplifyframework.storage.operation.StorageUploadInputStreamOperation<?> uploadInputStream(com.amplifyframework.storage.StoragePath p0, java.io.InputStream p1, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageUploadInputStreamResult> p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p3) {
    unsupported(p3);
    return null;
  }

  @Override
  public com.amplifyframework.storage.operation.StorageUploadInputStreamOperation<?> uploadInputStream(java.lang.String p0, java.io.InputStream p1, com.amplifyframework.storage.options.StorageUploadInputStreamOptions p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageUploadInputStreamResult> p3, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p4) {
    unsupported(p4);
    return null;
  }

  @Override
  public com.amplifyframework.storage.operation.StorageUploadInputStreamOperation<?> uploadInputStream(com.amplifyframework.storage.StoragePath p0, java.io.InputStream p1, com.amplifyframework.storage.options.StorageUploadInputStreamOptions p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageUploadInputStreamResult> p3, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p4) {
    unsupported(p4);
    return null;
  }

  @Override
  public com.amplifyframework.storage.operation.StorageUploadInputStreamOperation<?> uploadInputStream(java.lang.String p0, java.io.InputStream p1, com.amplifyframework.storage.options.StorageUploadInputStreamOptions p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageTransferProgress> p3, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageUploadInputStreamResult> p4, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p5) {
    unsupported(p5);
    return null;
  }

  @Override
  public com.amplifyframework.storage.operation.StorageUploadInputStreamOperation<?> uploadInputStream(com.amplifyframework.storage.StoragePath p0, java.io.InputStream p1, com.amplifyframework.storage.options.StorageUploadInputStreamOptions p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageTransferProgress> p3, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageUploadInputStreamResult> p4, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p5) {
    unsupported(p5);
    return null;
  }

  @Override
  public void getTransfer(java.lang.String p0, com.amplifyframework.core.Consumer<com.amplifyframework.storage.operation.StorageTransferOperation<?, ? extends com.amplifyframework.storage.result.StorageTransferResult>> p1, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p2) {
    unsupported(p2);
    return;
  }

  @Override
  public com.amplifyframework.storage.operation.StorageRemoveOperation<?> remove(java.lang.String p0, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageRemoveResult> p1, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p2) {
    unsupported(p2);
    return null;
  }

  @Override
  public com.amplifyframework.storage.operation.StorageRemoveOperation<?> remove(com.amplifyframework.storage.StoragePath p0, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageRemoveResult> p1, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p2) {
    unsupported(p2);
    return null;
  }

  @Override
  public com.amplifyframework.storage.operation.StorageRemoveOperation<?> remove(java.lang.String p0, com.amplifyframework.storage.options.StorageRemoveOptions p1, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageRemoveResult> p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p3) {
    unsupported(p3);
    return null;
  }

  @Override
  public com.amplifyframework.storage.operation.StorageRemoveOperation<?> remove(com.amplifyframework.storage.StoragePath p0, com.amplifyframework.storage.options.StorageRemoveOptions p1, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageRemoveResult> p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p3) {
    unsupported(p3);
    return null;
  }

  @Override
  public com.amplifyframework.storage.operation.StorageListOperation<?> list(java.lang.String p0, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageListResult> p1, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p2) {
    unsupported(p2);
    return null;
  }

  @Override
  public com.amplifyframework.storage.operation.StorageListOperation<?> list(java.lang.String p0, com.amplifyframework.storage.options.StorageListOptions p1, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageListResult> p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p3) {
    unsupported(p3);
    return null;
  }

  @Override
  public com.amplifyframework.storage.operation.StorageListOperation<?> list(java.lang.String p0, com.amplifyframework.storage.options.StoragePagedListOptions p1, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageListResult> p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p3) {
    unsupported(p3);
    return null;
  }

  @Override
  public com.amplifyframework.storage.operation.StorageListOperation<?> list(com.amplifyframework.storage.StoragePath p0, com.amplifyframework.storage.options.StoragePagedListOptions p1, com.amplifyframework.core.Consumer<com.amplifyframework.storage.result.StorageListResult> p2, com.amplifyframework.core.Consumer<com.amplifyframework.storage.StorageException> p3) {
    unsupported(p3);
    return null;
  }
}
