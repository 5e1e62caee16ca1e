/*
 * Inflates the splash layout through its generated binding on the application context and reads
 * back what the resources give. It checks four results: the image has a drawable, the sign-in
 * button is gone and labelled "Sign in", and the text view carries R.id.splash_text.
 */
package com.zendedex.spotlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.zendedex.spotlight.databinding.ActivitySplashNewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resource step: a given binding inflates its layout from the resource apk that aapt built. */
@RunWith(RobolectricTestRunner.class)

public class ResourceStepTest {
    @Test
    public void splashBindingInflatesItsLayout() {
        Context context = ApplicationProvider.getApplicationContext();
        // The theme is set before inflating so that attributes the layout takes from the theme
        // resolve.
        context.setTheme(R.style.Theme_Spotlight);
        ActivitySplashNewBinding binding = ActivitySplashNewBinding.inflate(LayoutInflater.from(context));
        assertNotNull(binding.splashImage.getDrawable());
        assertEquals(View.GONE, binding.btnAutosignin.getVisibility());
        assertEquals("Sign in", binding.btnAutosignin.getText().toString());
        assertEquals(R.id.splash_text, binding.splashText.getId());
    }
}
