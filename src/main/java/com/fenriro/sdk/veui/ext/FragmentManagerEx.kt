/*
 * Extensions on FragmentManager that pop back stack entries by name, remove a fragment, and look
 * up a tagged fragment cast to a given class.
 */
package com.fenriro.sdk.veui.ext

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.fenriro.sdk.veui.ui.editor.EditorFragment

fun FragmentManager.popFragmentByTag(tag: String): Boolean {
    // Pops entries down to and including the newest one with this name; returns false if none
    // matched.
    return popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
}

fun FragmentManager.removeFragment(fragment: Fragment?): Int? {
    return fragment?.let { beginTransaction().remove(it).commit() }
}

val FragmentManager.editorFragment: EditorFragment?
    get() {
        return findFragmentBy<EditorFragment>("EditorFragment", EditorFragment::class.java)
    }

fun <T : Fragment> FragmentManager.findFragmentBy(tag: String, clazz: Class<T>): T? {
    return findFragmentByTag(tag)?.let {
        // Throws ClassCastException if the fragment found under this tag is not a T.
        clazz.cast(it)
    }
}
