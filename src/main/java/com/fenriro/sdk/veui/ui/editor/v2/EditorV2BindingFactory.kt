package com.fenriro.sdk.veui.ui.editor.v2

import androidx.fragment.app.Fragment

import com.fenriro.sdk.veui.databinding.FragmentEditorV2Binding

/**
 * Binds the editor layout to the fragment's view.
 */
private class EditorV2BindingFactory : (Fragment) -> FragmentEditorV2Binding {
    /**
     * requireView throws if the fragment has no view yet, so this is only valid after the view has
     * been created.
     */
    override fun invoke(fragment: Fragment): FragmentEditorV2Binding =
        FragmentEditorV2Binding.bind(fragment.requireView())
}
