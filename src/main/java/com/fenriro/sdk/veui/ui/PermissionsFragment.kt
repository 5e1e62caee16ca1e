/*
 * Asks the user for a set of runtime permissions and reports the outcome. newInstance stores a
 * non-empty permission array in the arguments. onViewCreated reads that array lazily and launches
 * the multiple-permission request. The result handler calls the Callback resolved in onAttach,
 * then pops this fragment from the activity's fragment manager by TAG. The callback is held only
 * between onAttach and onDetach, so a result that arrives outside that window reaches no one.
 */
package com.fenriro.sdk.veui.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ext.popFragmentByTag

internal class PermissionsFragment : Fragment(R.layout.fragment_permissions) {

    companion object {
        const val TAG = "PermissionsFragment"
        private const val EXTRA_PERMISSIONS_TO_REQUEST = "EXTRA_PERMISSIONS_TO_REQUEST"

        /**
         * Instantiate fragment with required permissions
         *
         * @param permissionsToRequest permission to request
         */
        fun newInstance(permissionsToRequest: Array<String>) =
            PermissionsFragment().apply {
                // Rejects an empty array before the arguments are set, so every instance has at
                // least one permission to ask for.
                if (permissionsToRequest.isEmpty()) throw IllegalStateException("Permissions must not be empty")
                arguments = bundleOf(EXTRA_PERMISSIONS_TO_REQUEST to permissionsToRequest)
            }
    }

    interface Callback {
        fun onPermissionsGranted()
        fun onPermissionDenied(permission : Array<String>)
    }

    private val permissionsToRequest: Array<String> by lazy {
        arguments?.getStringArray(EXTRA_PERMISSIONS_TO_REQUEST)
            ?: throw IllegalStateException("Permissions must be set")
    }

    /**
     * Registered as a property initializer because AndroidX requires launchers to be registered
     * before the fragment is started. Example: results {CAMERA=true, RECORD_AUDIO=false} report
     * only RECORD_AUDIO as denied, skip onPermissionsGranted, and still close the fragment.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { results ->
        if (results.containsValue(false)) {
            callback?.onPermissionDenied(results.filter {
                !it.value
            }.keys.toTypedArray())
            // Permission is not granted
            closeFragment()
            return@registerForActivityResult
        }

        callback?.onPermissionsGranted()
        closeFragment()
    }

    private var callback: Callback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A parent fragment that implements Callback takes precedence over the host context.
        callback = when {
            parentFragment is Callback -> parentFragment as Callback
            this.context is Callback -> this.context as Callback
            else -> {
                if (this.context == null) {
                    SdkLogger.error(javaClass.simpleName, "Fragment not attached to host")
                } else {
                    val error = "Can not get ${Callback::class.java.simpleName} callback"
                    SdkLogger.error(javaClass.simpleName, error)
                }
                null
            }
        }
    }

    override fun onDetach() {
        callback = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requestPermissionLauncher.launch(permissionsToRequest)
    }

    private fun closeFragment() {
        requireActivity().supportFragmentManager.popFragmentByTag(TAG)
    }
}
