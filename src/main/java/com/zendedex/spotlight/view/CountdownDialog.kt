/*
 * Shows a borderless dialog that names a group or school, loads its logo as a circle, counts down
 * whole seconds and then closes itself. All setup runs in init: the layout is inflated, the window
 * sized, views bound and filled, and the timer started. Every dismissal goes through the
 * overridden dismiss, which stops the timer before closing and then calls onDismiss.
 */
package com.zendedex.spotlight.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.zendedex.spotlight.R

class CountdownDialog(
    context: Context,
    private val groupName: String,
    private val groupLogoUrl: String,
    private val seconds: Int,
    private val isSchool: Boolean = false,
    private val onDismiss: () -> Unit
) : Dialog(context) {

    private lateinit var countdownTextView: TextView
    private lateinit var titleTextView: TextView
    private lateinit var groupImageView: ImageView
    private var countDownTimer: CountDownTimer? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_countdown, null)
        setContentView(view)

        // Set dialog width to screen width minus margins
        val displayMetrics = context.resources.displayMetrics
        val margin = context.resources.getDimensionPixelSize(R.dimen._36dp)
        // Example: a 100px margin on a 1080px-wide screen gives a width of 880px.
        val width = displayMetrics.widthPixels - (margin * 2)
        window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)

        // Bound before setupViews and startCountdown run, since both read these lateinit fields.
        countdownTextView = view.findViewById(R.id.countdownTextView)
        titleTextView = view.findViewById(R.id.titleTextView)
        groupImageView = view.findViewById(R.id.groupImageView)

        setupViews()
        startCountdown()
    }

    private fun setupViews() {
        val entityType = if (isSchool) "school" else "group"
        titleTextView.text = "Opening $groupName $entityType in..."

        // Load entity logo with Glide
        Glide.with(context)
            .load(groupLogoUrl)
            .placeholder(R.drawable.ic_group_placeholder)
            .error(R.drawable.ic_group_placeholder)
            .transition(DrawableTransitionOptions.withCrossFade())
            .circleCrop()
            .into(groupImageView)
    }

    private fun startCountdown() {
        countDownTimer = object : CountDownTimer((seconds * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 4999 ms left shows 4.
                val secondsLeft = (millisUntilFinished / 1000).toInt()
                countdownTextView.text = secondsLeft.toString()
            }

            override fun onFinish() {
                // Calls the overridden dismiss, so the timer is cancelled and onDismiss runs when
                // time expires.
                dismiss()
            }
        }.start()
    }

    override fun dismiss() {
        // Cancelled first so no further tick or finish fires after an early close.
        countDownTimer?.cancel()
        super.dismiss()
        onDismiss()
    }
}
