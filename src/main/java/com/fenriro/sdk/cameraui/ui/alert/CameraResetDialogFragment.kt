/*
 * Shows a modal dialog with a title, an optional icon and description, and up to three buttons
 * (start over, reset, cancel); each button dismisses the dialog and then runs its callback.
 * Callers configure it through Builder. Builder.build packs the display settings into a Parcelable
 * Params stored in the fragment arguments, and it assigns the click callbacks straight to the
 * fragment's public properties. Params is read lazily from the arguments on first use.
 * onCreateDialog sets the cancel flags and the window, onViewCreated binds texts and listeners,
 * and onStart sizes the window width as a share of the screen.
 */
package com.fenriro.sdk.cameraui.ui.alert

import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.databinding.CameraResetDialogBinding
import com.fenriro.sdk.core.ui.alert.AlertDialogTitleData
import kotlin.LazyThreadSafetyMode
import kotlinx.parcelize.Parcelize

class CameraResetDialogFragment : DialogFragment(R.layout.camera_reset_dialog) {

    companion object {
        const val TAG = "CameraResetDialogFragment"

        /**
         * A width of 85 percent of the screen; on a 1080 px wide display the dialog is 918 px
         * wide.
         */
        private const val DEFAULT_SCREEN_WIDTH_PERCENT = 85

        private const val EXTRA_ALERT_PARAMS = "EXTRA_ALERT_PARAMS"

        /**
         * Private, so Builder.build is the only way to create an instance with arguments.
         */
        private fun newInstance(
            args: Params
        ) = CameraResetDialogFragment().apply {
            arguments = bundleOf(EXTRA_ALERT_PARAMS to args)
        }

        /**
         * An iconResId equal to this value means the title gets no icon.
         */
        private const val NO_RESOURCE = 0
    }

    private val binding by viewBinding(CameraResetDialogBinding::bind)

    /**
     * Each callback defaults to a no-op. Builder.build assigns start-over, reset and cancel, and
     * doOnBack is left for the caller to set.
     */
    var doOnStartOver: () -> Unit = { }
    var doOnReset: () -> Unit = { }
    var doOnCancel: () -> Unit = { }
    var doOnBack: () -> Unit = { }

    /**
     * requireArguments throws if the fragment has no arguments, and requireNotNull throws with the
     * message if the Params entry is absent.
     */
    private val params by lazy(mode = LazyThreadSafetyMode.NONE) {
        requireNotNull(
            requireArguments().getParcelable<Params>(EXTRA_ALERT_PARAMS)
        ) { "'parcelable' data must be set!" }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // An anonymous Dialog subclass, so a back press dismisses the dialog and then runs
        // doOnBack instead of the default back handling.
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                dismiss()
                doOnBack()
            }
        }.apply {
            // On an Android Dialog, setCanceledOnTouchOutside(true) also turns cancelable on, so
            // the order of these two calls matters.
            setCancelable(params.isCancelable)
            setCanceledOnTouchOutside(params.isCanceledOnTouchOutside)
            // requestFeature has to run before the content view is set, which is why the window is
            // prepared here in onCreateDialog.
            window?.let { setupAlertDialogWindow(it) }
        }
    }

    override fun onStart() {
        super.onStart()

        // Runs each time the fragment starts, when the dialog window exists.
        setWidthPercent(params.screenWidthPercent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    private fun initViews() {
        // A local val lets the null check on cancelButtonText smart-cast below; a property
        // delegated to lazy would not.
        val params = params

        with(binding) {
            params.titleData.let { data ->
                alertTitleText.text = data.title
                // The icon is placed above the title text, and only when the id is nonzero.
                data.iconResId.takeIf { it != NO_RESOURCE }?.let { iconResId ->
                    alertTitleText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(requireContext(), iconResId), null, null)
                }
            }

            // An empty description hides the text view entirely.
            alertDescriptionText.isVisible = params.description.isNotEmpty()
            alertDescriptionText.text = params.description

            alertStartOverButton.applyTo(params.startOverButtonText, doOnStartOver)

            alertResetButton.applyTo(params.resetButtonText, doOnReset)

            // A null cancel text hides the button. An empty string still shows it, with no text.
            if (params.cancelButtonText != null) {
                alertCancelButton.applyTo(params.cancelButtonText, doOnCancel)
            } else {
                alertCancelButton.isVisible = false
            }
        }
    }

    private fun setupAlertDialogWindow(window: Window) {
        // Makes the window background transparent, so only the dialog layout's own drawing shows
        // around the content.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.requestFeature(Window.FEATURE_NO_TITLE)
    }

    /**
     * Dismisses first and then calls the listener, so a listener that opens another dialog runs
     * after this one is closed.
     */
    private fun TextView.applyTo(buttonText: String, listener: () -> Unit = {}) {
        text = buttonText
        setOnClickListener {
            dismiss()
            listener()
        }
    }

    private fun setWidthPercent(percentage: Int) {
        // For example, 85 becomes 0.85; with a 1080 px system display width the result is 918.0,
        // truncated to 918.
        val percent = percentage.toFloat() / 100
        val dimension = Resources.getSystem().displayMetrics.widthPixels * percent
        // Does nothing if the dialog or its window is null; the height follows the content.
        dialog?.window?.setLayout(dimension.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    @Parcelize
    private data class Params(
        val isCancelable: Boolean,
        val isCanceledOnTouchOutside: Boolean,
        val screenWidthPercent: Int,

        val titleData: AlertDialogTitleData,
        val description: String,
        val startOverButtonText: String,
        val resetButtonText: String,
        val cancelButtonText: String?
    ) : Parcelable {
        // Written by hand: the build has no Parcelize compiler plugin.
        override fun describeContents(): Int = 0

        /**
         * The write order here must match the read order in createFromParcel exactly.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (isCancelable) 1 else 0)
            dest.writeInt(if (isCanceledOnTouchOutside) 1 else 0)
            dest.writeInt(screenWidthPercent)
            dest.writeParcelable(titleData, flags)
            dest.writeString(description)
            dest.writeString(startOverButtonText)
            dest.writeString(resetButtonText)
            dest.writeString(cancelButtonText)
        }

        companion object CREATOR : Parcelable.Creator<Params> {
            /**
             * A null string read for the three required texts becomes an empty string. The cancel
             * text stays nullable, and !! throws if the title data is missing.
             */
            override fun createFromParcel(source: Parcel) = Params(
                source.readInt() != 0, source.readInt() != 0, source.readInt(),
                source.readParcelable(AlertDialogTitleData::class.java.classLoader)!!,
                source.readString().orEmpty(), source.readString().orEmpty(), source.readString().orEmpty(),
                source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<Params>(size)
        }
    }

    class Builder {
        /**
         * isCancelable and screenWidthPercent have no setters, so every built dialog uses these
         * starting values.
         */
        private var isCancelable: Boolean = false
        private var screenWidthPercent: Int = DEFAULT_SCREEN_WIDTH_PERCENT
        private var isCanceledOnTouchOutside: Boolean = true

        private var titleData: AlertDialogTitleData? = null
        private var description: String = ""
        private var startOverButtonText: String = ""
        private var resetButtonText: String = ""
        private var cancelButtonText: String? = null
        private var cancelListener: () -> Unit = {}
        private var startOverListener: () -> Unit = {}
        private var resetListener: () -> Unit = {}

        fun setTitleData(titleData: AlertDialogTitleData) = apply {
            this.titleData = titleData
        }

        fun setDescription(description: String) = apply {
            this.description = description
        }

        /**
         * Passing null as the text hides the cancel button.
         */
        fun setCancelButtonText(buttonText: String?, listener: () -> Unit = {}) = apply {
            this.cancelButtonText = buttonText
            this.cancelListener = listener
        }

        fun setStartOverButtonText(buttonText: String, listener: () -> Unit = {}) = apply {
            this.startOverButtonText = buttonText
            this.startOverListener = listener
        }

        fun setResetButtonText(buttonText: String, listener: () -> Unit = {}) = apply {
            this.resetButtonText = buttonText
            this.resetListener = listener
        }

        fun setCanceledOnTouchOutside(cancelable: Boolean) = apply {
            this.isCanceledOnTouchOutside = cancelable
        }

        fun build(): CameraResetDialogFragment {
            // Throws IllegalStateException when setTitleData was never called.
            val titleData = checkNotNull(titleData) { "Title data must be set" }

            return newInstance(
                Params(
                    isCancelable = this.isCancelable,
                    isCanceledOnTouchOutside = this.isCanceledOnTouchOutside,
                    screenWidthPercent = this.screenWidthPercent,
                    titleData = titleData,
                    description = this.description,
                    startOverButtonText = this.startOverButtonText,
                    resetButtonText = this.resetButtonText,
                    cancelButtonText = this.cancelButtonText
                )
            ).apply {
                // Listeners are set on the new instance rather than in the arguments, because
                // lambdas are not written to the Parcel.
                doOnCancel = cancelListener
                doOnStartOver = startOverListener
                doOnReset = resetListener
            }
        }
    }
}
