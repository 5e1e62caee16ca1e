/*
 * Generic fragment base that inflates a data-binding layout chosen by the subclass and ties it to
 * the view lifecycle. It also starts a background timer whenever the fragment pauses. Subclasses
 * supply getLayoutRes and onCreateViews; onCreateViews runs after baseBinding is assigned, so it
 * can use it, but mixpanelAPI is set later, in onViewCreated. The timer is cancelled on resume and
 * destroy, so onScreenTimeoutInBackground fires only if the fragment stays paused for the full 30
 * minutes.
 */
package com.zendedex.spotlight.utils

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.lifecycleScope
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.zendedex.spotlight.service.MixpanelService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseFragment<VB : ViewDataBinding> : com.zendedex.spotlight.BaseFragment() {

    lateinit var baseBinding: VB
        protected set

    private var screenTimeoutJob: Job? = null
    /**
     * 1,800,000 ms is 30 minutes.
     */
    private val SCREEN_TIMEOUT_MS = 1_800_000
    var mixpanelAPI: MixpanelAPI? = null

    abstract fun getLayoutRes(): Int
    abstract fun onCreateViews()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        baseBinding = DataBindingUtil.inflate(inflater, getLayoutRes(), container, false)
        baseBinding.lifecycleOwner = viewLifecycleOwner
        onCreateViews()
        return baseBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mixpanelAPI stays null if getInstance returns null.
        mixpanelAPI = MixpanelService.getInstance(context)?.mixpanelAPI
    }

    override fun onPause() {
        super.onPause()
        startScreenTimeoutInBackground()
    }

    override fun onResume() {
        super.onResume()
        invalidateScreenTimeoutInBackground()
    }

    override fun onDestroy() {
        super.onDestroy()
        invalidateScreenTimeoutInBackground()
    }

    /**
     * This runs on the IO dispatcher, not the main thread, so overrides must switch to the main
     * thread before touching views.
     */
    open fun onScreenTimeoutInBackground() {
    }

    private fun startScreenTimeoutInBackground() {
        Log.i("BaseFragment", "startScreenTimeoutInBackground")
        // Cancelling first means a repeated onPause leaves at most one pending timer.
        this.screenTimeoutJob?.cancel()
        // lifecycleScope belongs to the fragment, not its view, so the job also ends when the
        // fragment is destroyed.
        this.screenTimeoutJob = lifecycleScope.launch(Dispatchers.IO) {
            delay(SCREEN_TIMEOUT_MS.toLong())
            Log.i("BaseFragment", "onScreenTimeoutInBackground")
            onScreenTimeoutInBackground()
        }
    }

    private fun invalidateScreenTimeoutInBackground() {
        this.screenTimeoutJob?.cancel()
    }

    open fun showConfirmDialog(
        title: String,
        message: String,
        confirmAction: () -> Unit
    ) {
        // Returns early when there is no activity or it is finishing; requireContext below would
        // throw if the fragment were detached.
        if (activity == null || activity?.isFinishing == true) {
            return
        }
        activity?.runOnUiThread {
            AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setTitle(title)
                .setPositiveButton("Yes") { _, _ -> confirmAction() }
                .setNegativeButton("No", null)
                .show()
        }
    }
}
