/*
 * Shows a short message as a Snackbar whose built-in text is left empty, with an inflated custom
 * layout inside it instead. showCustomToast defines local helpers and ends by calling showToast.
 * That function fills in the texts, asks setLayoutByState to pick one of four icon and colour
 * schemes, makes the close icon dismiss the bar, and places the bar near the top of the screen.
 * The View extension forwards to the same function, using its receiver as the anchor.
 */
package com.zendedex.spotlight.presentation.base.ui

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.google.android.material.snackbar.Snackbar
import com.zendedex.spotlight.R
import com.zendedex.spotlight.databinding.LayoutCustomToastBinding

fun showCustomToast(root: View, title: String, message: String, stateEnum: ToastStateEnum) {

    // Each state helper sets the same five views, so a view added to the layout needs styling in
    // all four.
    fun LayoutCustomToastBinding.setLayoutErrorState() {
        imgStatus.setImageDrawable(ContextCompat.getDrawable(this.root.context, R.drawable.ic_alert_red_base))
        tvTitleToast.setTextColor(ContextCompat.getColor(this.root.context, R.color.red_base))
        tvContentToast.setTextColor(ContextCompat.getColor(this.root.context, R.color.red_base))

        ctrParentLayout.background = ContextCompat.getDrawable(this.root.context, R.drawable.bg_ripple_border_red_96)
        imgClose.setImageDrawable(ContextCompat.getDrawable(this.root.context, R.drawable.ic_close_red_80))
    }

    fun LayoutCustomToastBinding.setLayoutWarningState() {
        imgStatus.setImageDrawable(ContextCompat.getDrawable(this.root.context, R.drawable.ic_alert_beige_3_base))
        tvTitleToast.setTextColor(ContextCompat.getColor(this.root.context, R.color.beige_30))
        tvContentToast.setTextColor(ContextCompat.getColor(this.root.context, R.color.beige_30))

        ctrParentLayout.background =
            ContextCompat.getDrawable(this.root.context, R.drawable.bg_ripple_border_beige_93)
        imgClose.setImageDrawable(ContextCompat.getDrawable(this.root.context, R.drawable.ic_close_beige_70))
    }

    fun LayoutCustomToastBinding.setLayoutInformationState() {
        imgStatus.setImageDrawable(ContextCompat.getDrawable(this.root.context, R.drawable.ic_information_ocean_base))
        tvTitleToast.setTextColor(ContextCompat.getColor(this.root.context, R.color.ocean_base))
        tvContentToast.setTextColor(ContextCompat.getColor(this.root.context, R.color.ocean_base))

        ctrParentLayout.background =
            ContextCompat.getDrawable(this.root.context, R.drawable.bg_ripple_border_pool_96)
        imgClose.setImageDrawable(ContextCompat.getDrawable(this.root.context, R.drawable.ic_close_ocean_75))
    }

    fun LayoutCustomToastBinding.setLayoutSuccessState() {
        imgStatus.setImageDrawable(
            ContextCompat.getDrawable(
                this.root.context,
                R.drawable.ic_checkbox_marked_circle_green_25
            )
        )
        tvTitleToast.setTextColor(ContextCompat.getColor(this.root.context, R.color.green_25))
        tvContentToast.setTextColor(ContextCompat.getColor(this.root.context, R.color.green_25))

        ctrParentLayout.background =
            ContextCompat.getDrawable(this.root.context, R.drawable.bg_ripple_border_green_90)
        imgClose.setImageDrawable(ContextCompat.getDrawable(this.root.context, R.drawable.ic_close_green_60))
    }

    // Used as an expression through return, so the when must stay exhaustive, and a new
    // ToastStateEnum constant will not compile until it gets a branch here.
    fun LayoutCustomToastBinding.setLayoutByState(tse: ToastStateEnum) {
        return when (tse) {
            ToastStateEnum.ERROR_STATE -> {
                setLayoutErrorState()
            }
            ToastStateEnum.WARNING_STATE -> {
                setLayoutWarningState()
            }
            ToastStateEnum.INFORMATION_STATE -> {
                setLayoutInformationState()
            }
            ToastStateEnum.SUCCESS_STATE -> {
                setLayoutSuccessState()
            }

        }
    }

    fun showToast(view: View, title: String, message: String, tse: ToastStateEnum) {

        // The text is empty because the visible content comes from the inflated binding added
        // below.
        val snackbar =
            Snackbar.make(view, "", Snackbar.LENGTH_LONG)

        val layout = snackbar.view as Snackbar.SnackbarLayout
        val inflater = LayoutInflater.from(view.context)

        // Inflated with no parent; the root is attached to the Snackbar layout only at the addView
        // call near the end.
        val binding = LayoutCustomToastBinding.inflate(
            inflater,
            null,
            false
        )



        // A non-empty title fills both views; an empty title puts the message in the title view
        // and hides the content view.
        if (title.isNotEmpty()) {
            binding.tvContentToast.text = message
            binding.tvTitleToast.text = title

        } else {
            binding.tvContentToast.visibility = View.GONE
            binding.tvTitleToast.text = message
        }



        // For title "Saved" and message "", this hides the content view that the branch above had
        // left with empty text.
        binding.tvContentToast.isVisible = message.isNotEmpty()

        binding.setLayoutByState(tse)

        binding.imgClose.setOnClickListener {
            snackbar.dismiss()
        }


        // Full width, pinned to the top and centred horizontally, instead of the default bottom
        // placement.
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        // getDimension returns pixels as a float, and toInt truncates it, so 168.7 becomes 168.
        params.topMargin = snackbar.context.resources.getDimension(R.dimen._64dp).toInt()


        // Overrides the LENGTH_LONG given to make. A positive duration is read as milliseconds, so
        // the bar stays for 3.5 seconds.
        snackbar.duration = 3500
        // Transparent, so only the state background set on ctrParentLayout is seen.
        snackbar.view.setBackgroundColor(Color.TRANSPARENT)
        snackbar.animationMode = Snackbar.ANIMATION_MODE_SLIDE
        snackbar.view.layoutParams = params

        // add view
        layout.addView(binding.root,)

        snackbar.show()

    }

    // Only this call runs; everything above only defines local functions.
    showToast(root, title, message, stateEnum)
}

/** The same toast, called on the view that it attaches to. */
@JvmName("showCustomToastOn")
fun View.showCustomToast(title: String, message: String, stateEnum: ToastStateEnum) =
    showCustomToast(this, title, message, stateEnum)
