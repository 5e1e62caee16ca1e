/*
 * Registers the app's Glide module; it overrides nothing, so Glide's default configuration
 * applies.
 */
package com.zendedex.spotlight;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class SpotlightGlideApp extends AppGlideModule {
}
