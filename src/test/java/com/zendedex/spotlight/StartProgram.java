/*
 * Walks the chain of activities the program opens, starting from the manifest's launch intent.
 * Each hop builds the intent's activity and stops there if its simple name equals the screen
 * property; otherwise it polls up to 15 seconds for the next started activity. The walk also ends
 * after ten hops, when no intent arrives, when an intent has no component, or when the named class
 * is not on the classpath. The last activity built is then printed as a view tree by print and
 * drawn into a PNG under target/screens.
 */
package com.zendedex.spotlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program under Robolectric from the launcher that the manifest names, follows the screens it
 * opens (up to the one named by -Dscreen, a class's simple name), prints the view tree of the last one with
 * its texts and saves a screenshot to target/screens/. Run by hand (see README.md); not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    @Test
    public void start() throws Exception {
        BackendServer.start();
        Context context = ApplicationProvider.getApplicationContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String wanted = System.getProperty("screen", "");
        Activity activity = null;
        for (int hops = 0; intent != null && hops < 10; hops++) {
            Class<? extends Activity> screen;
            try {
                // asSubclass throws ClassCastException if the component is not an Activity; a
                // missing class is caught below and ends the walk at the last activity built.
                screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException leftOut) {
                System.out.println("next screen " + intent.getComponent().getClassName() + " is left out of the build");
                break;
            }
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("screen: " + screen.getName());
            if (screen.getSimpleName().equals(wanted)) break;
            intent = null;
            // the screen may open the next one from a callback of another thread (a session, a request)
            for (long end = System.currentTimeMillis() + 15000; intent == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(activity).getNextStartedActivity();
                Thread.sleep(10);
            }
            // An intent without a component names no class to build, so it ends the walk like a
            // missing one.
            if (intent != null && intent.getComponent() == null) intent = null;
        }
        // Runs what the last screen posted before its tree is read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        print(root, "");
        File dir = new File("target/screens");
        dir.mkdirs();
        // A view that was never laid out has zero width or height, and createBitmap rejects zero
        // sizes, so each side is raised to at least one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped along with their whole subtree, so the print lists
        // only what can be seen.
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException noName) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
