package com.zendedex.spotlight.camera

import androidx.fragment.app.Fragment

/**
 * Provider class for Fragment instances to work with viewModels extension.
 *
 * Supplies the Fragment itself as the owner producer for the
 * androidx.fragment.app.viewModels() delegate.
 *
 * @param fragment The Fragment instance to provide
 */
private class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    /**
     * Always hands back the same fragment instance, making the fragment its own owner.
     */
    override fun invoke(): Fragment = fragment
}
