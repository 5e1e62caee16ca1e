package com.fenriro.sdk.cameraui.ui

import androidx.lifecycle.Observer
import com.fenriro.sdk.arcloud.R
import com.fenriro.sdk.arcloud.data.source.EffectNotFoundException
import com.fenriro.sdk.arcloud.data.source.EffectsServerException
import com.fenriro.sdk.arcloud.data.source.MaskNotFoundException
import com.fenriro.sdk.arcloud.data.source.NotEnoughDiskSpaceException
import com.fenriro.sdk.arcloud.ext.UnpackFileException
import com.fenriro.sdk.cameraui.databinding.FragmentCameraBinding
import com.fenriro.sdk.cameraui.domain.BgEffectVideoException
import com.fenriro.sdk.cameraui.domain.TakePhotoNoSpaceException
import com.fenriro.sdk.cameraui.domain.TakePhotoNoTimeException
import com.fenriro.sdk.core.ext.isNetworkUnavailableError
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.ext.showSnackbar
import java.util.concurrent.TimeUnit

internal class ExceptionMessageObserver2<T>(
    private val binding: FragmentCameraBinding,
    private val fragment: CameraFragment
) : Observer<Event<T?>> {

    override fun onChanged(event: Event<T?>) {
        event?.getContentIfNotHandled()?.let {
            // Content is assumed to be an Exception; any other type throws ClassCastException
            // here.
            it as Exception
            with(fragment) {
                binding.cameraParentView.showSnackbar(
                    when {
                        // Any exception isNetworkUnavailableError accepts gets the network
                        // message, whatever its type.
                        it.isNetworkUnavailableError() -> getString(R.string.exception_msg_network_unavailable)
                        it is UnpackFileException || it is EffectNotFoundException ->
                            getString(R.string.exception_msg_mask_is_not_found)
                        it is NotEnoughDiskSpaceException -> getString(R.string.exception_msg_no_space_left)
                        it is MaskNotFoundException -> getString(R.string.exception_msg_mask_is_not_available)
                        it is EffectsServerException -> getString(R.string.exception_msg_server_is_not_available)
                        it is TakePhotoNoSpaceException -> getString(
                            com.fenriro.sdk.core.ui.R.string.err_no_space_left
                        )
                        // The limit is shown in whole seconds: 60500 ms becomes 60 and then 60.0,
                        // since toSeconds truncates before toFloat.
                        it is TakePhotoNoTimeException -> getString(
                            com.fenriro.sdk.cameraui.R.string.err_no_time_left,
                            TimeUnit.MILLISECONDS.toSeconds(
                                cameraViewModel.maxRecordedTotalVideoDurationsMs
                            ).toFloat()
                        )
                        it is BgEffectVideoException -> getString(
                            com.fenriro.sdk.cameraui.R.string.background_effect_unsupported_video
                        )
                        else -> it.message ?: getString(R.string.exception_msg_unknown_error)
                    }
                )
            }
        }
    }
}
