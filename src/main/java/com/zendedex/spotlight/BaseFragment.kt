package com.zendedex.spotlight

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Base of the tab screens: knows its depth in the tab's stack (argument "com.zendedex.spotlight.fragment",
 * set by each newInstance) and pushes the next screen through the hosting activity.
 */
open class BaseFragment : Fragment() {

    /** Implemented by the activity that holds the tab stacks (MainActivity). */
    interface FragmentNavigation {
        fun pushFragment(fragment: Fragment)
    }

    private var fragmentNavigation: FragmentNavigation? = null

    var fragmentCount: Int = 0
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentCount = arguments?.getInt(ARGS_INSTANCE) ?: 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentNavigation = context as? FragmentNavigation
    }

    override fun onDetach() {
        super.onDetach()
        fragmentNavigation = null
    }

    fun addFragmentToStack(fragment: Fragment) {
        fragmentNavigation?.pushFragment(fragment)
    }

    companion object {
        const val ARGS_INSTANCE = "com.zendedex.spotlight.fragment"
    }
}
