/*
 * Turns each request code into the runtime permissions it needs and keeps only the ones not yet
 * granted. It then asks for those through an activity or a fragment, so the result returns to
 * whichever one called. One shared instance, made on first use, serves every caller.
 */
package com.zendedex.spotlight.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions by request code: 100000 picks a video from the gallery, 200000 records (camera and
 * microphone), 300000 takes a picture. A check that finds a permission missing asks for it with that request
 * code and answers false; the caller goes on in its onRequestPermissionsResult.
 */
public class PermissionsManager {

    public static final int PERMISSION_GALLERY = 100000;
    public static final int PERMISSION_RECORD = 200000;
    public static final int PERMISSION_IMAGE = 300000;

    private static PermissionsManager instance;

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public boolean arePermissionsGranted(Activity activity, int requestCode) {
        String[] missing = missingPermissions(activity, requestCode);
        // With everything granted, no dialog is shown and the caller can go on at once.
        if (missing.length == 0) return true;
        ActivityCompat.requestPermissions(activity, missing, requestCode);
        return false;
    }

    public boolean arePermissionsGrantedFragment(Fragment fragment, int requestCode) {
        // requireContext throws if the fragment is not attached, so this check only works while it
        // is attached.
        String[] missing = missingPermissions(fragment.requireContext(), requestCode);
        if (missing.length == 0) return true;
        // Asking through the fragment sends the answer to the fragment's
        // onRequestPermissionsResult rather than the activity's.
        fragment.requestPermissions(missing, requestCode);
        return false;
    }

    private String[] missingPermissions(Context context, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissionsFor(requestCode)) {
            // Example: for 200000 with camera granted and microphone denied, only RECORD_AUDIO
            // ends up in the array that is requested.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    private static String[] permissionsFor(int requestCode) {
        switch (requestCode) {
            case PERMISSION_GALLERY:
                // From Android 13 (Tiramisu), video reads use the per-media READ_MEDIA_VIDEO
                // permission; earlier versions use READ_EXTERNAL_STORAGE.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? new String[]{Manifest.permission.READ_MEDIA_VIDEO}
                        : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            case PERMISSION_RECORD:
                return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            case PERMISSION_IMAGE:
                return new String[]{Manifest.permission.CAMERA};
            default:
                // Any other code throws from both public checks before any request is made.
                throw new IllegalArgumentException("Unknown permission request " + requestCode);
        }
    }
}
