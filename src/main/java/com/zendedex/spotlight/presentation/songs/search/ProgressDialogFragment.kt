/*
 * Shows a progress spinner beside a message, in a dialog that cannot be cancelled. newInstance
 * puts the message's string resource and an instance number into the arguments. onCreateView
 * builds the layout in code and reads the message back from those arguments.
 */
package com.zendedex.spotlight.presentation.songs.search

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.zendedex.spotlight.BaseFragment

/** A modal progress dialog with a message, shown while a track is prepared. */
class ProgressDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps do not dismiss it; the code that shows it must dismiss it.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // 24 dp in pixels; on a 2.0 density screen this is 48 px.
            val padding = (24 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context))
            addView(TextView(context).apply {
                setPadding(padding, 0, 0, 0)
                // requireArguments throws when the fragment was made without newInstance.
                setText(requireArguments().getInt(ARG_MESSAGE))
            })
        }
    }

    companion object {
        private const val ARG_MESSAGE = "message"

        @JvmStatic
        fun newInstance(instance: Int, @StringRes message: Int) = ProgressDialogFragment().apply {
            arguments = Bundle().apply {
                // The instance number goes under BaseFragment's shared argument key, next to the
                // message.
                putInt(BaseFragment.ARGS_INSTANCE, instance)
                putInt(ARG_MESSAGE, message)
            }
        }
    }
}
