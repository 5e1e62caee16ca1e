/*
 * Shadows GLES20 through Robolectric. Framebuffer ids generated while the calling thread's stack
 * holds a method named handleTakeScreenshot go into made, and every id passed to
 * glDeleteFramebuffers goes into deleted. Both sets are static and concurrent, so ids from any
 * thread collect in one place.
 */
package com.fenriro.sdk.veui.ui.cover;

import android.opengl.GLES20;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/** Robolectric's GLES20, noting the framebuffers made while the player takes a screenshot and the ones deleted. */
@Implements(GLES20.class)
public class ScreenshotFramebuffers extends ShadowGLES20 {

    public static final Set<Integer> made = ConcurrentHashMap.newKeySet();
    public static final Set<Integer> deleted = ConcurrentHashMap.newKeySet();

    @Implementation
    protected static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        ShadowGLES20.glGenFramebuffers(n, framebuffers, offset);
        // The match is by method name alone and at any depth, so any method with that name on this
        // thread's stack counts.
        final boolean screenshot = Arrays.stream(Thread.currentThread().getStackTrace())
                .anyMatch(e -> e.getMethodName().equals("handleTakeScreenshot"));
        for (int i = 0; screenshot && i < n; i++) {
            made.add(framebuffers[offset + i]);
        }
    }

    @Implementation
    protected static void glDeleteFramebuffers(int n, int[] framebuffers, int offset) {
        // Ids are recorded whatever the caller, and the base shadow is not called.
        for (int i = 0; i < n; i++) {
            deleted.add(framebuffers[offset + i]);
        }
    }
}
