/*
 * Declares only a file-private tag string and nothing else.
 */
package com.fenriro.sdk.veui.ui.widget

private const val TAG = "SoundEffectView"
