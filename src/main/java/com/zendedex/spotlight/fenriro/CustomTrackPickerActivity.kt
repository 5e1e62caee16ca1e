/*
 * Hosts the track picker fragment in a bottom sheet and reports how the user leaves. The close and
 * remove buttons each post an RxBus event and finish. The fragment's callback shows the lock
 * loading UI, then hides it and finishes. Callers build the launch intent through the companion,
 * which copies their extras onto an explicit intent for this activity.
 */
package com.zendedex.spotlight.fenriro

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zendedex.spotlight.R
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.databinding.ActivityCustomTrackPickerBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CustomTrackPickerActivity :
    Hilt_CustomTrackPickerActivity<ActivityCustomTrackPickerBinding>() {

    private lateinit var trackPickerFragmentCallbackImpl: TrackPickerFragmentCallbackImpl
    override fun getViewBinding(): ActivityCustomTrackPickerBinding =
        ActivityCustomTrackPickerBinding.inflate(layoutInflater)

    override fun onStart() {
        // Sets fade animations each time the activity starts, before the superclass runs.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupView()
    }

    private fun setupView() {
        // The first action shows the blocking loader. The second hides it before finishing, so the
        // loader is not left up.
        trackPickerFragmentCallbackImpl = TrackPickerFragmentCallbackImpl(this, {
            showLockUILoading()
        }, {
            hideLockUILoading()
            finish()
        })
        val fragment = TrackPickerFragment.newInstance(trackPickerFragmentCallbackImpl)
        val transaction = supportFragmentManager.beginTransaction()
        // Replace rather than add, so rerunning setup puts only one picker in the container.
        transaction.replace(R.id.bottom_sheet, fragment)
        transaction.commit()
        binding.closeButton.setOnClickListener {
            // The event is posted before finish so subscribers learn the exit reason. It carries
            // no payload.
            RxBus.getInstance().post(BusEvent(FenriroEventKeys.BACK_FROM_TRACK_SELECTION_CLOSE, null))
            finish()
        }
        binding.removeButton.setOnClickListener {
            // The remove path differs from close only in its event key.
            RxBus.getInstance().post(BusEvent(FenriroEventKeys.BACK_FROM_TRACK_SELECTION_REMOVE, null))
            finish()
        }
    }

    companion object {
        fun buildPickMusicResourceIntent(context: Context, extras: Bundle): Intent {
            val intent = Intent(context, CustomTrackPickerActivity::class.java)
            intent.putExtras(extras)
            return intent
        }

    }
}
