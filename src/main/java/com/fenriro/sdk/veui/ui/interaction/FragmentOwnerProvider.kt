/*
 * Returns the wrapped fragment unchanged each time it is invoked.
 */
package com.fenriro.sdk.veui.ui.interaction

import androidx.fragment.app.Fragment

internal class FragmentOwnerProvider(val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
