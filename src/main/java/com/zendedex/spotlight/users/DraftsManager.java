/*
 * Keeps each user's draft videos as files in a per-user folder under the app's private files
 * directory, and stores each draft's caption and track id in a shared preferences file keyed by
 * the video's path. getDrafts turns the folder listing into Post objects, saveDraftData records
 * the metadata for a path, and deleteDraftData removes the file and its metadata together. One
 * process-wide instance is used, built on the application context. Metadata lookups match only
 * when callers pass the same path string that the folder listing produces.
 */
package com.zendedex.spotlight.users;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zendedex.spotlight.videofeeds.Post;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DraftsManager {

    private static DraftsManager instance;

    private static final String LOG_TAG = "DraftsManager";

    private Context mContext;

    private static final String SAVED_DRAFTS_DATA = "saved_drafts_data";
    private static final String SAVED_DRAFTS_DIR = "saved";

    private DraftsManager(Context context) {
        // The application context is kept so that the singleton does not hold on to the activity
        // that first asked for it.
        mContext = context.getApplicationContext();
    }

    public static synchronized DraftsManager getInstance(Context context) {
        // Only the first call's context is used; later calls ignore their argument.
        if (instance == null) {
            instance = new DraftsManager(context);
        }

        return instance;
    }

    public File getSavedDirectory() {
        UserManager userManager = UserManager.getInstance(mContext);
        String userName = userManager.getUser().getUserName();
        // For example, <filesDir>/saved/u1 for user name u1, so a different user name gives a
        // different drafts folder.
        String savedDirName = mContext.getFilesDir().getAbsolutePath() + File.separator
                                    + SAVED_DRAFTS_DIR + File.separator + userName;
        File savedDir = new File(savedDirName);

        // mkdirs also creates the saved parent folder; the File is returned whether or not
        // creation succeeded.
        if (!savedDir.exists())
            if (savedDir.mkdirs())
                Log.d(LOG_TAG, "Created saved directory: " + savedDirName);

        return savedDir;
    }

    public int getDraftsCount() {
        File savedDirectory = getSavedDirectory();
        File[] files = savedDirectory.listFiles();
        // Counts every entry in the folder, whether or not it has saved metadata.
        return files.length;
    }

    public Single<List<Post>> getDrafts() {

        // Nothing runs until subscription, so callers choose the thread with subscribeOn.
        return Single.create(new SingleOnSubscribe<List<Post>>() {
            @Override
            public void subscribe(SingleEmitter<List<Post>> e) {
                Context context = mContext;
                File savedDirectory = getSavedDirectory();
                Object[] files = Arrays.asList(savedDirectory.listFiles()).toArray();
                Log.d(LOG_TAG, files.length + " drafts");
                List<Post> draftPosts = new ArrayList<>();
                for (Object o: files)
                {
                    File file = (File) o;
                    Post post = new Post();
                    String filePath = file.getPath();
                    post.setShortClipUrl(filePath);
                    post.setClipUrl(filePath);

                    SharedPreferences prefs = context.getSharedPreferences(SAVED_DRAFTS_DATA, Context.MODE_PRIVATE);
                    // Missing entries fall back to an empty caption and a track id of "0".
                    String caption = prefs.getString("caption/" + filePath, "");
                    post.setCaption(caption);

                    // Strips the folder prefix, for example <dir>/clip.mp4 becomes clip.mp4, and
                    // the bare file name is stored as the created value.
                    String filename = file.getPath().replaceFirst(savedDirectory.getPath()+File.separator, "");
                    post.setCreated(filename);

                    String trackId = prefs.getString("trackId/" + filePath, "0");
                    post.setTrackId(trackId);

                    Log.d(LOG_TAG, "TrackId: " + trackId);
                    Log.d(LOG_TAG, "Created: " + filename);

                    draftPosts.add(post);
                }

                e.onSuccess(draftPosts);
            }
        });
    }

    public void saveDraftData(String caption, String trackId, String filePath) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(SAVED_DRAFTS_DATA, Context.MODE_PRIVATE).edit();
        // The keys embed the full path, so getDrafts finds this data only if filePath equals that
        // file's getPath().
        editor.putString("caption/" + filePath, caption);
        editor.putString("trackId/" + filePath, trackId);
        // apply() writes in the background and returns at once.
        editor.apply();
    }

    public Single<Boolean> deleteDraftData(final String filePath) {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> e) {
                File videoFile = new File(filePath);
                // Holds false if the file could not be deleted; the metadata below is removed
                // either way.
                Boolean deleteResult = videoFile.delete();

                SharedPreferences.Editor editor = mContext.getSharedPreferences(SAVED_DRAFTS_DATA, Context.MODE_PRIVATE).edit();
                editor.remove("caption/" + filePath);
                editor.remove("trackId/" + filePath);
                editor.apply();

                e.onSuccess(deleteResult);
            }
        });
    }
}
