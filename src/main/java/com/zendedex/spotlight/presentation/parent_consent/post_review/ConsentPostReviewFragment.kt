/*
 * Reuses the camera post-review screen to send a recorded clip for parental consent verification
 * instead of publishing it as a post. setupViews hides the save, caption, album-art and premium
 * controls. createUserPost passes the clip URL to the view model's verify call and acts on the
 * detection id it returns. A non-null id is saved to shared preferences, the screen closes, a
 * consent-detection trigger event is posted on the RxBus and a success sheet is shown. A null id
 * shows an error sheet, and the screen closes only from that sheet's callback.
 */
package com.zendedex.spotlight.presentation.parent_consent.post_review

import android.os.Bundle
import android.view.View
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.EventIds
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.camera.PostReviewFragment
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import com.zendedex.spotlight.view.AppBottomSheet

class ConsentPostReviewFragment : PostReviewFragment() {

    companion object {
        /**
         * The video path is handed over through setData on the new instance, not through the
         * arguments bundle, which is attached empty.
         */
        fun newInstance(mVideoPath: String): ConsentPostReviewFragment {
            val args = Bundle()

            val fragment = ConsentPostReviewFragment().apply {
                setData(mVideoPath)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun setupViews() {
        super.setupViews()
        // INVISIBLE keeps the save and premium areas' layout space, while GONE collapses the
        // caption and album-art views.
        mSaveButtonLayout?.visibility = View.INVISIBLE
        mCaptionEditText?.visibility = View.GONE
        albumArtButton?.visibility = View.GONE
        premiumContainerView?.visibility = View.INVISIBLE
    }

    override fun createUserPost(clipUrl: String) {
        // If the fragment is detached, it returns before showing the loading state, so nothing is
        // sent.
        val context = activity ?: return

        showLoading()
        viewModel?.postVerifyClip(context, clipUrl) { detectId ->
            hideLoading()
            if (detectId != null) {
                // The id is saved before the trigger event is posted, so it is already stored when
                // the event goes out.
                SharedPreferenceUtils.saveConsentDetectionId(context, detectId)
                this.goBack()
                RxBus.getInstance().post(BusEvent(EventIds.EVENT_CONSENT_DETECTION_SERVICE_TRIGGER, null))
                // Uses the activity captured on entry, so the sheet still has a context after
                // goBack.
                AppBottomSheet.getInstance()?.showSuccessBottomSheet(
                    context,
                    "Video upload successfully!",
                    "Parental consent is being verified.\nPlease wait 30 seconds...") {
                }

            } else {
                AppBottomSheet.getInstance()?.showErrorBottomSheet(
                    context,
                    "Sorry, we were unable to verify your identity!",
                    "Please try again or email us at help@contact.example for more assistance.") {
                    // On failure the screen stays open until the error sheet's callback runs.
                    this.goBack()
                }
            }
        }
    }
}
