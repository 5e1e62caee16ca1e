/*
 * Shows a group detail screen reached from a deep link and steers the user toward joining. It
 * records whether the user was unregistered at creation. If they have logged in by the next
 * onResume, it reloads the group and clicks whichever join button is visible. Join button clicks
 * send unregistered users to social login, then block full groups and already-sent requests. A
 * looping finger animation points at the visible join button each time permissions arrive, is
 * hidden on any click, and is released in onDestroyView.
 */
package com.zendedex.spotlight.presentation.groups.group_detail

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout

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
class DeepLinkingGroupDetailFragment : Hilt_DeepLinkingGroupDetailFragment() {
    
    companion object {
        private const val ARG_GROUP_ID = "arg_group_id"
        private const val TAG = "DeepLinkingGroupDetailFragment"
        
        fun newInstance(groupId: String) = DeepLinkingGroupDetailFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_GROUP_ID, groupId)
            }
        }
    }
    
    private var joinGroupFingerLottie: LottieAnimationView? = null
    private var askToJoinFingerLottie: LottieAnimationView? = null
    private var wasUnregistered = false
    
    override fun setupButtonWithFullError(
        button: Button,
        text: String,
        onClick: () -> Unit,
    ) {
        // Each early return skips onClick, and the order matters: login comes first, then the
        // selected state, then the full group, then the already-sent request.
        button.setOnClickListener {
            hideFingerAnimation()
            if (UserManager.getInstance(requireContext()).isUnregisteredUser()) {
                IntentSenderUtils.startSocialLoginActivity(requireActivity(), DanceChallengeFragment::class.java.toString())
                return@setOnClickListener
            }
            
            // A selected button bypasses both the full-group check and the sent-request check.
            if (button.isSelected) {
                onClick()
                return@setOnClickListener
            }
            
            // When permission data has not arrived yet, both flags read as not true and the click
            // falls through to onClick.
            if (viewModel.obsUserPermission.value?.isGroupFull == true) {
                mainNavigator.present(Navigator.AlertRoute.ErrorToast(getString(R.string.group_is_full), ""))
                return@setOnClickListener
            }
            
            if (viewModel.obsUserPermission.value?.hasSentRequest == true) {
                mainNavigator.present(Navigator.AlertRoute.WarningToast(getString(R.string.request_has_been_sent), ""))
                return@setOnClickListener
            }
            onClick()
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is read once per fragment instance, and onResume compares against it to detect a
        // login that happened on the social login screen.
        wasUnregistered = UserManager.getInstance(requireContext()).isUnregisteredUser()
    }
    
    override fun onResume() {
        super.onResume()
        
        if (!isAdded || isDetached) {
            Log.w(TAG, "Fragment not properly attached in onResume")
            return
        }
        
        // A reload happens only on the transition from unregistered to registered, never for users
        // who were already registered at creation.
        val isNowRegistered = !UserManager.getInstance(requireContext()).isUnregisteredUser()
        if (wasUnregistered && isNowRegistered) {
            Log.d(TAG, "User has logged in, reloading group data")
            
            // Without a group id argument nothing reloads, but wasUnregistered is still cleared
            // below.
            arguments?.getString(ARG_GROUP_ID)?.let { groupId ->
                if (isAdded && !isDetached && view != null) {
                    showLoading()
                    viewModel.loadGroupData(groupId) {
                        // The state is checked again because the callback may arrive after the
                        // view has been destroyed.
                        if (isAdded && !isDetached && view != null) {
                            hideLoading()
                            // performClick runs the listener from setupButtonWithFullError, which
                            // now passes the login check and applies the full and sent checks. The
                            // join button takes precedence over ask-to-join.
                            if (baseBinding.joinGroupButtonContainer.isVisible) {
                                baseBinding.joinGroupButton.performClick()
                            } else if (baseBinding.askToJoinButtonContainer.isVisible) {
                                baseBinding.askToJoinGroupButton.performClick()
                            }
                        }
                    }
                }
            }
            // Clearing the flag keeps later resumes from reloading and auto-clicking again.
            wasUnregistered = false
        }
    }
    
    override fun bindData() {
        super.bindData()
        observe(viewModel.obsUserPermission) { permission ->
            if (permission == null) return@observe
            
            // Posting defers the visibility checks in showFingerAnimation until the current
            // main-thread work finishes.
            baseBinding.root.post {
                showFingerAnimation()
            }
        }
    }
    
    private fun showFingerAnimation() {
        Log.d(TAG, "showFingerAnimation called")
        
        // Only one finger plays at a time, with join checked before ask-to-join. If neither
        // container is visible, both fingers are hidden.
        when {
            baseBinding.joinGroupButtonContainer.isVisible -> {
                Log.d(TAG, "Join button container is visible")
                // Each finger view is created lazily once per view lifecycle and reused on later
                // permission updates.
                if (joinGroupFingerLottie == null) {
                    joinGroupFingerLottie = createFingerLottieView().also {
                        baseBinding.bottomContainerView.addView(it)
                    }
                }
                
                joinGroupFingerLottie?.apply {
                    isVisible = true
                    // Keeps the finger above the buttons already in bottomContainerView.
                    bringToFront()
                    playAnimation()
                    Log.d(TAG, "Join finger animation started")
                }
            }
            
            baseBinding.askToJoinButtonContainer.isVisible -> {
                Log.d(TAG, "Ask to join button container is visible")
                if (askToJoinFingerLottie == null) {
                    askToJoinFingerLottie = createFingerLottieView().also {
                        baseBinding.bottomContainerView.addView(it)
                    }
                }
                
                askToJoinFingerLottie?.apply {
                    isVisible = true
                    bringToFront()
                    playAnimation()
                    Log.d(TAG, "Ask to join finger animation started")
                }
            }
            
            else -> {
                hideFingerAnimation()
            }
        }
    }
    
    private fun hideFingerAnimation() {
        joinGroupFingerLottie?.apply {
            isVisible = false
            cancelAnimation()
        }
        
        askToJoinFingerLottie?.apply {
            isVisible = false
            cancelAnimation()
        }
    }
    
    private fun createFingerLottieView(): LottieAnimationView {
        return LottieAnimationView(requireContext()).apply {
            // The view is a 64dp square anchored at bottom centre with a 100dp bottom margin.
            val size = resources.getDimensionPixelSize(R.dimen._64dp)
            layoutParams = FrameLayout.LayoutParams(size, size).apply {
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                bottomMargin = resources.getDimensionPixelSize(R.dimen._100dp)
            }
            
            setAnimation(R.raw.lottie_finger)
            // It loops until cancelAnimation is called in hideFingerAnimation or onDestroyView.
            repeatCount = LottieDrawable.INFINITE
            
            rotation = 180f
            // Views start hidden so that adding them shows nothing until showFingerAnimation makes
            // them visible.
            isVisible = false
            
            elevation = 10f
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops the infinite loop, and nulling the fields makes the next view lifecycle
        // create fresh views inside its own new container.
        joinGroupFingerLottie?.cancelAnimation()
        askToJoinFingerLottie?.cancelAnimation()
        joinGroupFingerLottie = null
        askToJoinFingerLottie = null
    }
}
