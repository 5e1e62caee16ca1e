/*
 * Shows an unavailable-audio screen. When the passed action is an Error with non-empty text, that
 * text replaces the layout's message. The action is read from the arguments in onCreate, so it is
 * set before onViewCreated uses it.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.audiobrowser.R
import com.fenriro.sdk.audiobrowser.databinding.FragmentAudioBrowserV2ErrorBinding

internal class AudioBrowserV2ErrorFragment : Fragment(R.layout.fragment_audio_browser_v2_error) {

    private val binding: FragmentAudioBrowserV2ErrorBinding by viewBinding(FragmentAudioBrowserV2ErrorBinding::bind)

    /**
     * Stays null if the fragment was created without arguments, and then the layout's default text
     * is kept.
     */
    private var action: AudioContentAction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { action = it.getParcelable(KEY_ARG_ACTION) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any other action type, or an Error with empty text, leaves the message unchanged. The
        // explicit casts are needed because a mutable property cannot be smart-cast.
        if (action is AudioContentAction.Error &&
            (action as AudioContentAction.Error).text.isNotEmpty()
        ) {
            binding.audioUnavailableText.text = (action as AudioContentAction.Error).text
        }
    }

    companion object {

        private const val KEY_ARG_ACTION = "arg_action"

        fun newInstance(action: AudioContentAction) = AudioBrowserV2ErrorFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_ARG_ACTION, action)
            }
        }
    }
}
