/*
 * Binds FragmentCameraBinding to a fragment's existing view; call it only after that view is
 * created, since requireView throws otherwise.
 */
package com.fenriro.sdk.cameraui.ui

import androidx.fragment.app.Fragment
import com.fenriro.sdk.cameraui.databinding.FragmentCameraBinding

internal class FragmentCameraBindingFactory : (Fragment) -> FragmentCameraBinding {
    override fun invoke(fragment: Fragment): FragmentCameraBinding {
        return FragmentCameraBinding.bind(fragment.requireView())
    }
}
