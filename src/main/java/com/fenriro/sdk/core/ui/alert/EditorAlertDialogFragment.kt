/*
 * Shows a one- or two-button alert as a DialogFragment whose content comes from a Parcelable
 * Params object built by the nested Builder. Builder collects and clamps settings, and build()
 * requires title data and stores Params in the fragment arguments through newInstance. The
 * fragment reads those arguments lazily when creating the dialog, binding the views and sizing the
 * window in onStart. Click callbacks live in public var fields, so callers assign them on the
 * built fragment before showing it. Each button and the back press dismiss the dialog first and
 * then call the matching callback.
 */
package com.fenriro.sdk.core.ui.alert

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
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.ui.R
import com.fenriro.sdk.core.ui.databinding.FragmentDialogAlertBinding

/**
 * Key under which Params is stored in the fragment arguments and read back by params.
 */
private const val EXTRA_ALERT_PARAMS = "EXTRA_ALERT_PARAMS"
/**
 * Icon id that means no drawable; initViews skips the top drawable when iconResId equals it.
 */
private const val NO_RESOURCE = 0

/**
 * Default window width as a percent of the display; the bounds below are the clamp range used by
 * setScreenWidthPercent.
 */
private const val DEFAULT_SCREEN_WIDTH_PERCENT = 85
private const val LOWEST_SCREEN_WIDTH_PERCENT = 50L
private const val HIGHEST_SCREEN_WIDTH_PERCENT = 100L

class EditorAlertDialogFragment : DialogFragment(R.layout.fragment_dialog_alert) {

    class Builder {
        private var screenWidthPercent: Int = DEFAULT_SCREEN_WIDTH_PERCENT
        private var titleData: AlertDialogTitleData? = null
        private var description: String = ""
        private var positiveButtonText: String = ""
        private var negativeButtonText: String? = null
        private var isCancelable: Boolean = false
        private var isCanceledOnTouchOutside: Boolean = true

        /**
         * Values outside 50..100 are clamped, e.g. 30 becomes 50 and 120 becomes 100.
         */
        fun setScreenWidthPercent(value: Int) = apply {
            this.screenWidthPercent = value
                .coerceIn(LOWEST_SCREEN_WIDTH_PERCENT.toInt(), HIGHEST_SCREEN_WIDTH_PERCENT.toInt())
        }

        fun setTitleData(titleData: AlertDialogTitleData) = apply {
            this.titleData = titleData
        }

        fun setDescription(description: String) = apply {
            this.description = description
        }

        // The listener is not stored; button callbacks are set on the built fragment.
        fun setNegativeButtonText(
            buttonText: String?,
            listener: () -> Unit = {}
        ) = apply {
            this.negativeButtonText = buttonText
        }

        fun setPositiveButtonText(
            buttonText: String,
            listener: () -> Unit = {}
        ) = apply {
            this.positiveButtonText = buttonText
        }

        fun setCancelable(cancelable: Boolean) = apply {
            this.isCancelable = cancelable
        }

        fun setCanceledOnTouchOutside(cancelable: Boolean) = apply {
            this.isCanceledOnTouchOutside = cancelable
        }

        fun build(): EditorAlertDialogFragment {
            // Title data is the only required field; without it build throws
            // IllegalStateException, while other fields keep their defaults (empty description,
            // empty positive text, no negative button, not cancelable).
            val data = titleData ?: error("Title data must be set")

            Params(
                isCancelable = isCancelable,
                isCanceledOnTouchOutside = isCanceledOnTouchOutside,
                screenWidthPercent = screenWidthPercent,
                titleData = data,
                description = description,
                positiveButtonText = positiveButtonText,
                negativeButtonText = negativeButtonText,
            ).run {
                return newInstance(this)
            }
        }
    }

    /**
     * Snapshot of all display settings, carried in the arguments bundle so the fragment can
     * rebuild its dialog and views from it.
     */
    private data class Params(
        val isCancelable: Boolean,
        val isCanceledOnTouchOutside: Boolean,
        val screenWidthPercent: Int,
        val titleData: AlertDialogTitleData,
        val description: String,
        val positiveButtonText: String,
        val negativeButtonText: String?,
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(
            parcel: Parcel,
            flags: Int
        ) {
            // Field order must match createFromParcel exactly; booleans go out as 1 or 0 ints, and
            // titleData writes its own fields inline between the width and the strings.
            parcel.apply {
                writeInt(if (isCancelable) 1 else 0)
                writeInt(if (isCanceledOnTouchOutside) 1 else 0)
                writeInt(screenWidthPercent)
                titleData.writeToParcel(this, flags)
                writeString(description)
                writeString(positiveButtonText)
                writeString(negativeButtonText)
            }
        }

        companion object CREATOR : Parcelable.Creator<Params> {
            override fun createFromParcel(parcel: Parcel): Params {
                return Params(
                    isCancelable = parcel.readInt() != 0,
                    isCanceledOnTouchOutside = parcel.readInt() != 0,
                    screenWidthPercent = parcel.readInt(),
                    titleData = AlertDialogTitleData.CREATOR.createFromParcel(parcel),
                    description = parcel.readString()!!,
                    positiveButtonText = parcel.readString()!!,
                    negativeButtonText = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Params?> {
                return arrayOfNulls(size)
            }
        }

    }

    companion object {
        const val TAG = "EditorAlertDialogFragment"

        private fun newInstance(args: Params) = EditorAlertDialogFragment().apply {
            arguments = bundleOf(EXTRA_ALERT_PARAMS to args)
        }
    }

    /**
     * Callbacks are not part of Params; they default to doing nothing until a caller assigns them.
     */
    var doOnPositive: () -> Unit = {}
    var doOnNegative: () -> Unit = {}
    var doOnBack: () -> Unit = {}

    private val binding by viewBinding(FragmentDialogAlertBinding::bind)

    /**
     * Parsed once on first access without synchronization; throws IllegalArgumentException when
     * the arguments hold no Params entry, e.g. for a fragment not created through Builder.
     */
    private val params by lazy(mode = LazyThreadSafetyMode.NONE) {
        requireArguments()
            .getParcelable<Params>(EXTRA_ALERT_PARAMS)
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        object : Dialog(requireActivity(), theme) {
            // The override does not call super, so back dismisses and runs doOnBack even when
            // isCancelable is false.
            override fun onBackPressed() {
                dismiss()
                doOnBack()
            }
        }.apply {
            setCancelable(params.isCancelable)
            setCanceledOnTouchOutside(params.isCanceledOnTouchOutside)
            window?.let { setupAlertDialogWindow(it) }
        }

    override fun onStart() {
        super.onStart()

        // By onStart the dialog window exists, so setLayout on it takes effect.
        setWidthPercent(params.screenWidthPercent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    @Suppress("MagicNumber")
    private fun initViews() {
        val data = params.titleData
        binding.alertTitleText.text = data.title
        // The icon is drawn above the title text only when a resource id other than NO_RESOURCE is
        // given.
        data.iconResId
            .takeIf { it != NO_RESOURCE }
            ?.let {
                binding.alertTitleText.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(requireContext(), it),
                    null,
                    null
                )
            }

        // An empty description hides the text view.
        binding.alertDescriptionText.isVisible = params.description.isNotEmpty()
        binding.alertDescriptionText.text = params.description

        applyTo(binding.alertPositiveButton, params.positiveButtonText, doOnPositive)

        // With null or empty negative text, the two-button row is hidden and a single okay button
        // carries the positive text and doOnPositive. applyTo returns Unit, so let yields non-null
        // and the run block runs only in that empty case.
        params.negativeButtonText
            .takeIf { it.isNullOrEmpty().not() }
            ?.let {
                applyTo(binding.alertNegativeButton, it, doOnNegative)
            }
            ?: run {
                binding.alertNegativeButton.isGone = true
                binding.alertPositiveButton.isGone = true
                binding.alertOkayButton.isVisible = true

                applyTo(binding.alertOkayButton, params.positiveButtonText, doOnPositive)
            }
    }

    private fun setupAlertDialogWindow(window: Window) {
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // requestFeature has to happen before content is set on the window; onCreateDialog runs
        // before the fragment attaches its view.
        window.requestFeature(Window.FEATURE_NO_TITLE)
    }

    private fun applyTo(button: TextView, buttonText: String, listener: () -> Unit = {}) {
        button.text = buttonText

        button.setOnClickListener {
            // The listener runs after dismiss has been requested, for every button this is applied
            // to.
            dismiss()
            listener()
        }
    }

    @Suppress("MagicNumber")
    private fun setWidthPercent(percentage: Int) {
        // Example: 85 gives 0.85, so on a 1080-pixel-wide display the window becomes 918 pixels
        // wide with wrapped height. Width comes from the system display metrics, i.e. the whole
        // screen.
        val percent = percentage.toFloat() / 100
        val dm = Resources.getSystem().displayMetrics
        val percentWidth = dm.run { widthPixels * percent }
        dialog?.window?.setLayout(percentWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
