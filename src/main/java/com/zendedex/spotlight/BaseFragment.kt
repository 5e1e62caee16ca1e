package com.zendedex.spotlight

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zendedex.spotlight.service.AuthManager
import io.github.rupinderjeet.kprogresshud.KProgressHUD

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

    /** The sign-in service over the hosting activity, made in onCreate as BaseActivity makes its own. */
    @JvmField
    var authManager: AuthManager? = null
    private var progressHUD: KProgressHUD? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentCount = arguments?.getInt(ARGS_INSTANCE) ?: 0
        authManager = AuthManager(requireActivity())
        progressHUD = KProgressHUD.create(requireActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
    }

    /** Shows the progress HUD (once) with the given label. */
    @JvmOverloads
    fun showLoading(title: String? = null) {
        progressHUD?.let {
            it.setLabel(title)
            if (!it.isShowing) it.show()
        }
    }

    fun hideLoading() {
        progressHUD?.let { if (it.isShowing) it.dismiss() }
    }

    /** Back within the tab: the activity pops the tab's stack or finishes (MainActivity.onBackPressed). */
    fun goBack() {
        activity?.onBackPressed()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentNavigation = context as? FragmentNavigation
    }

    override fun onDetach() {
        super.onDetach()
        fragmentNavigation = null
    }

    fun addFragmentToStack(fragment: Fragment?) {
        fragmentNavigation?.pushFragment(fragment ?: return)
    }

    companion object {
        const val ARGS_INSTANCE = "com.zendedex.spotlight.fragment"
    }
}
