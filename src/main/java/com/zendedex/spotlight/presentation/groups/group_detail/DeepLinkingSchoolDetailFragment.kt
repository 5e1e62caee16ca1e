/*
 * Shows a school detail page opened from a deep link: it sends unregistered users to social login
 * and guides registered users toward the join button with a looping finger animation. Every button
 * click goes through setupButtonWithFullError, which hides the animation and checks registration,
 * selection, full-group and pending-request state from viewModel.obsUserPermission before running
 * the action. onCreate records whether the user started out unregistered. onResume compares that
 * with the current state and, after a login, reloads the group and clicks whichever join button is
 * showing. The two Lottie views are created on first use, are shared between showFingerAnimation
 * and hideFingerAnimation, and are released in onDestroyView.
 */
package com.zendedex.spotlight.presentation.groups.group_detail

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.zendedex.spotlight.R
import com.zendedex.spotlight.presentation.featureddetail.DanceChallengeFragment
import com.zendedex.spotlight.presentation.navigator.Navigator
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.utils.IntentSenderUtils
import com.zendedex.spotlight.utils.extensions.observe
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class DeepLinkingSchoolDetailFragment : Hilt_DeepLinkingSchoolDetailFragment() {
    
    /**
     * Created on first use by showFingerAnimation and added to bottomContainerView, then reused on
     * later calls; set back to null in onDestroyView.
     */
    private var joinGroupFingerLottie: LottieAnimationView? = null
    private var askToJoinFingerLottie: LottieAnimationView? = null
    /**
     * Set in onCreate and cleared after the reload in onResume, so the login reload runs once for
     * each change from unregistered to registered.
     */
    private var wasUnregistered = false
    
    companion object {
        private const val ARG_GROUP_ID = "arg_group_id"
        private const val TAG = "DeepLinkingSchoolDetailFragment"
        
        /**
         * Stores groupId under ARG_GROUP_ID; onResume reads it back to reload the group, and a
         * fragment built without it skips the reload.
         */
        fun newInstance(groupId: String): DeepLinkingSchoolDetailFragment =
            DeepLinkingSchoolDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_GROUP_ID, groupId)
                }
            }
    }
    
    /**
     * The checks run in a fixed order: login first, then a selected button runs onClick directly,
     * then the full-group and request-sent checks.
     */
    override fun setupButtonWithFullError(button: Button, text: String, onClick: () -> Unit) {
        button.setOnClickListener {
            // Hide finger animation when any button is clicked
            hideFingerAnimation()
            
            // An unregistered user is sent to social login, and onClick does not run for that tap.
            if (UserManager.getInstance(requireContext()).isUnregisteredUser) {
                IntentSenderUtils.startSocialLoginActivity(
                    requireActivity(),
                    DanceChallengeFragment::class.java.toString()
                )
            } else if (button.isSelected) {
                onClick()
            } else {
                // A null permission counts as neither full nor requested, so the click falls
                // through to onClick.
                if (viewModel.obsUserPermission.value?.isGroupFull == true) {
                    mainNavigator.present(Navigator.AlertRoute.ErrorToast(getString(R.string.school_is_full), ""))
                    return@setOnClickListener
                }

                if (viewModel.obsUserPermission.value?.hasSentRequest == true) {
                    mainNavigator.present(Navigator.AlertRoute.WarningToast(getString(R.string.request_has_been_sent), ""))
                    return@setOnClickListener
                }
                onClick()
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Check initial unregistered state from context
        wasUnregistered = UserManager.getInstance(requireContext()).isUnregisteredUser
    }
    
    override fun onResume() {
        super.onResume()
        
        val isNowRegistered = !UserManager.getInstance(requireContext()).isUnregisteredUser
        
        // If we were unregistered before and now we're registered, reload the page
        if (wasUnregistered && isNowRegistered) {
            Log.d(TAG, "User has logged in, reloading school data")
            val groupId = arguments?.getString(ARG_GROUP_ID)
            if (groupId != null) {
                showLoading()
                // The loading indicator is hidden inside the callback, so it stays up until
                // loadGroupData reports back.
                viewModel.loadGroupData(groupId) {
                    hideLoading()
                    // Check if join button is visible and trigger click
                    if (baseBinding.joinGroupButtonContainer.isVisible) {
                        // performClick goes back through the listener from
                        // setupButtonWithFullError; because the user is now registered, the click
                        // reaches the selected, full and request checks.
                        baseBinding.joinGroupButton.performClick()
                    } else if (baseBinding.askToJoinButtonContainer.isVisible) {
                        baseBinding.askToJoinGroupButton.performClick()
                    }
                }
            }
            // Reset even when groupId is missing, so the reload is not retried on every later
            // resume.
            wasUnregistered = false
        }
    }
    
    override fun bindData() {
        super.bindData()
        observe(viewModel.obsUserPermission) { permission ->
            if (permission == null) return@observe
            // post defers the change until the root view's queue runs. Each non-null permission
            // emission hides the join container and shows ask-to-join, so showFingerAnimation then
            // takes its second branch.
            baseBinding.root.post {
                baseBinding.joinGroupButtonContainer.isGone = true
                baseBinding.askToJoinButtonContainer.isVisible = true
                showFingerAnimation()
            }
        }
    }
    
    private fun showFingerAnimation() {
        Log.d(TAG, "showFingerAnimation called")
        
        // Check join button first
        if (baseBinding.joinGroupButtonContainer.isVisible) {
            Log.d(TAG, "Join button container is visible")
            // The view is added to the container only once; later calls just show it again and
            // restart it.
            if (joinGroupFingerLottie == null) {
                joinGroupFingerLottie = createFingerLottieView()
                baseBinding.bottomContainerView.addView(joinGroupFingerLottie)
            }
            joinGroupFingerLottie?.apply {
                isVisible = true
                // bringToFront, together with the elevation set in createFingerLottieView, keeps
                // the finger drawn over the buttons in the same container.
                bringToFront()
                playAnimation()
                Log.d(TAG, "Join finger animation started")
            }
        } else if (baseBinding.askToJoinButtonContainer.isVisible) {
            Log.d(TAG, "Ask to join button container is visible")
            if (askToJoinFingerLottie == null) {
                askToJoinFingerLottie = createFingerLottieView()
                baseBinding.bottomContainerView.addView(askToJoinFingerLottie)
            }
            askToJoinFingerLottie?.apply {
                isVisible = true
                bringToFront()
                playAnimation()
                Log.d(TAG, "Ask to join finger animation started")
            }
        } else {
            // When neither button container is visible, any finger that is still running is
            // stopped.
            hideFingerAnimation()
        }
    }
    
    /**
     * Does nothing for a view that has not been created yet.
     */
    private fun hideFingerAnimation() {
        joinGroupFingerLottie?.apply {
            isGone = true
            cancelAnimation()
        }
        askToJoinFingerLottie?.apply {
            isGone = true
            cancelAnimation()
        }
    }
    
    private fun createFingerLottieView(): LottieAnimationView {
        val lottieView = LottieAnimationView(requireContext())
        
        // Anchored at the bottom center, raised by a fixed margin
        val buttonHeight = lottieView.resources.getDimensionPixelSize(R.dimen._64dp)
        val params = FrameLayout.LayoutParams(
            buttonHeight,
            buttonHeight
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            bottomMargin = lottieView.resources.getDimensionPixelSize(R.dimen._100dp)
        }
        
        lottieView.layoutParams = params
        lottieView.setAnimation(R.raw.lottie_finger)
        lottieView.repeatCount = LottieDrawable.INFINITE
        // Rotated 180 degrees, so the animation plays upside down.
        lottieView.rotation = 180f
        // Starts hidden until showFingerAnimation makes it visible.
        lottieView.isVisible = false
        lottieView.elevation = 10f // Ensure it's above other views
        
        return lottieView
    }
    
    override fun onDestroyView() {
        // The Lottie views belong to the destroyed view hierarchy; clearing them makes
        // showFingerAnimation build new ones for the next view.
        super.onDestroyView()
        joinGroupFingerLottie?.cancelAnimation()
        askToJoinFingerLottie?.cancelAnimation()
        joinGroupFingerLottie = null
        askToJoinFingerLottie = null
    }
}
