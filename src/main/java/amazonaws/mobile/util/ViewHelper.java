package amazonaws.mobile.util;

import android.app.Activity;
import android.app.AlertDialog;

/** Small view helpers for screens. */
public final class ViewHelper {
    private ViewHelper() {
    }

    /** Shows a dialog with a title, a message and an OK button, unless the activity is finishing. */
    public static void showDialog(Activity activity, String title, String body) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(body)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
