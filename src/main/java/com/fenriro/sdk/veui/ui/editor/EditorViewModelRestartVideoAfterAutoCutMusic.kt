/*
 * File-private wrapper that delegates to the model's restartVideo.
 */
package com.fenriro.sdk.veui.ui.editor

private fun restartVideoAfterAutoCutMusic(model : EditorViewModel) = model.restartVideo()
