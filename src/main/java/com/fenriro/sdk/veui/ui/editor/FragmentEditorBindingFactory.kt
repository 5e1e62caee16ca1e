/*
 * Binds FragmentEditorBinding to the fragment's existing view, so it works only once that view
 * exists; requireView throws otherwise.
 */
package com.fenriro.sdk.veui.ui.editor

import androidx.fragment.app.Fragment
import com.fenriro.sdk.veui.databinding.FragmentEditorBinding

@Suppress("FunctionName")
internal class FragmentEditorBindingFactory : (Fragment) -> FragmentEditorBinding {
    override fun invoke(fragment: Fragment): FragmentEditorBinding {
        return FragmentEditorBinding.bind(fragment.requireView())
    }
}
