/*
 * Shows the parent-consent verification choices (question, payment, video) as three cards and
 * reacts to taps on them. The view model's consent-option LiveData drives each card's visibility,
 * colour and countdown label, and the view model checks whether a tapped option is disabled. A
 * successful purchase posts event 97 to RxBus. The fragment's own bus subscription, created in
 * onCreate and disposed in onDestroy, turns that event into viewModel.updateRestrictedProfile, and
 * the view model answers through the onSuccess/onFail callbacks set in bindData, which show a
 * bottom sheet.
 */
package com.zendedex.spotlight.presentation.parent_consent.options

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.zendedex.spotlight.R
import com.zendedex.spotlight.fenriro.FenriroEventKeys
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.cleansource.domain.dto.ConsentOptionType
import com.zendedex.spotlight.databinding.DialogConsentRecordInstructionBinding
import com.zendedex.spotlight.databinding.FragmentConsentOptionsBinding
import com.zendedex.spotlight.service.INAPPService
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.view.AppBottomSheet
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Hilt injects into this fragment through the generated Hilt_ConsentOptionsFragment base, which is
 * typed with this screen's data-binding class.
 */
@AndroidEntryPoint
class ConsentOptionsFragment :
    Hilt_ConsentOptionsFragment<FragmentConsentOptionsBinding>() {

    /**
     * The view model is scoped to this fragment, so it survives configuration changes but not the
     * fragment's removal.
     */
    private val viewModel: ConsentOptionsViewModel by viewModels()
    /**
     * It is nullable and set in onCreate, so the ?. calls do nothing before then; it holds only
     * the RxBus subscription.
     */
    private var mSubscriptions: CompositeDisposable? = null

    override fun getLayoutRes(): Int = R.layout.fragment_consent_options

    /**
     * Subscribing here rather than per view keeps the bus listener alive across view re-creation
     * until onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSubscriptions = CompositeDisposable()
        mSubscriptions?.add(subscribeToBusEvents())
    }

    /**
     * Listeners are attached before the observers, so taps are wired before the first option list
     * arrives.
     */
    override fun onCreateViews() {
        bindView()
        bindData()
    }

    /**
     * The loading overlay shown here is hidden only by the completion callback passed to
     * viewModel.onViewCreated; if context is null, neither call happens.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showLoading()
        context?.let {
            viewModel.onViewCreated(it) {
                hideLoading()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    /**
     * Disposing stops bus events from reaching the view model once the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mSubscriptions?.dispose()
    }

    private fun bindView() {
        baseBinding.closeButton.setOnClickListener {
            findNavController().popBackStack()
        }

        // The view model decides whether the question option is disabled and reports the answer
        // through the callback. When it is disabled the handler returns early; otherwise the
        // attempt is recorded before navigating to the KBA web view.
        baseBinding.verifyWithQuestionOptionView.setOnClickListener {
            activity?.let { activity: FragmentActivity ->
                viewModel.showDisabledConsentOptionErrorIfNeeded(
                    activity,
                    ConsentOptionType.QUESTION
                ) { isDisabled ->
                    if (isDisabled) return@showDisabledConsentOptionErrorIfNeeded
                    viewModel.updateConsentOptionAttempt(activity, ConsentOptionType.QUESTION)
                    findNavController()
                        .navigate(
                            ConsentOptionsFragmentDirections.actionConsentOptionsFragmentToKbaWebViewFragment()
                        )
                }
            }
        }

        // The payment path has no disabled check and does nothing when the user has no userId.
        // Loading is shown on onConfig and hidden by each of the other three callbacks. On success
        // it posts BusEvent 97, which subscribeToBusEvents receives and turns into
        // updateRestrictedProfile(false).
        baseBinding.verifyWithPaymentOptionView.setOnClickListener {
            activity?.let { activity ->
                UserManager.getInstance(activity).getUser().userId?.let { userId ->
                    INAPPService.getInstance(activity)
                        .launchBilling(userId.toString(), productId = "com.zendedex.parentconsentverifying",
                            onConfig = {
                                showLoading ()
                            }, onBillingFailure = {
                                hideLoading ()
                            }, onBillingSuccess = {
                                hideLoading ()
                                val busEvent = BusEvent(97, null)
                                RxBus.getInstance().post(busEvent)
                            }, onBillingLaunched = {
                                hideLoading ()
                            })
                }
            }
        }

        // After the disabled check, the video option shows the instruction dialog first. Only its
        // OK action records the attempt, finishes the host activity and then posts CONSENT_CAMERA
        // on the bus.
        baseBinding.verifyWithVideoOptionView.setOnClickListener {
            activity?.let { activity: FragmentActivity ->
                viewModel.showDisabledConsentOptionErrorIfNeeded(
                    activity,
                    ConsentOptionType.VIDEO
                ) { isDisabled ->
                    if (isDisabled) return@showDisabledConsentOptionErrorIfNeeded
                    showRecordInstructionAlert(
                        activity
                    ) {
                        viewModel.updateConsentOptionAttempt(activity, ConsentOptionType.VIDEO)
                        activity.finish()
                        RxBus.getInstance().post(BusEvent(FenriroEventKeys.CONSENT_CAMERA, null))
                    }
                }
            }
        }
    }

    private fun bindData() {
        val isLoadingLiveData = viewModel.isLoading
        // The fragment itself is the lifecycle owner, so this observer follows the fragment's
        // lifecycle rather than the view's.
        isLoadingLiveData.observe(this) { isLoading ->
            if (isLoading) {
                showLoading()
            } else {
                hideLoading()
            }
        }

        // The view model reports isRestricted. false shows a success sheet whose action finishes
        // the activity; true shows an error sheet whose action does nothing. hideLoading runs in
        // both cases, even when activity is null.
        viewModel.onSuccessUpdateRestrictedProfile = { isRestricted ->
            hideLoading()
            activity?.let { activity ->
                if (!isRestricted){
                    AppBottomSheet.getInstance()?.showSuccessBottomSheet(
                        activity,
                        "Full Access Granted", "Congrats! This account is unlocked and you can now use all of the features."
                    ) {
                        activity.finish()
                    }
                }else{
                    AppBottomSheet.getInstance()?.showErrorBottomSheet(
                        activity,
                        "Sorry, we were unable to verify your identity!", "Please try again or email us at support@app.example for more assistance.",
                        actionButtonTapped = {
                        })
                }
            }
        }
        // Here hideLoading sits inside activity?.let, so with no activity the overlay is not
        // hidden.
        viewModel.onFailToUpdateRestrictedProfile = {
            activity?.let {
                hideLoading()
                AppBottomSheet.getInstance()?.showErrorBottomSheet(
                    it,
                    "Sorry, we were unable to verify your identity!", "Please try again or email us at support@app.example for more assistance.",
                    actionButtonTapped = {

                    })
            }
        }

        // Each item's type string selects one card, and unknown types are ignored. isHidden
        // controls visibility. An active option gets blue_60 and hides its countdown label. An
        // inactive one gets lightGray, shows the label and starts it from
        // countDownRemainingSeconds. The matching view-model completion method is called when that
        // countdown finishes.
        val consentOptions = viewModel.getConsentOptions()
        consentOptions.observe(this) { items ->
            items.forEach { item ->
                when (item.type) {
                    "PAYMENT" -> {
                        baseBinding.verifyWithPaymentOptionView.isVisible = !item.isHidden
                        if (item.isActive) {
                            baseBinding.verifyWithPaymentOptionView.setCardBackgroundColor(
                                resources.getColor(
                                    R.color.blue_60, null
                                )
                            )
                            baseBinding.countdownPaymentOptionLabel.visibility = View.GONE
                        } else {
                            baseBinding.verifyWithPaymentOptionView.setCardBackgroundColor(
                                resources.getColor(
                                    R.color.lightGray, null
                                )
                            )
                            baseBinding.countdownPaymentOptionLabel.visibility = View.VISIBLE
                            baseBinding.countdownPaymentOptionLabel.start(item.countDownRemainingSeconds) {
                                viewModel.onCountDownPaymentOptionComplete()
                            }
                        }
                    }
                    "QUESTION" -> {
                        baseBinding.verifyWithQuestionOptionView.isVisible = !item.isHidden
                        if (item.isActive) {
                            baseBinding.verifyWithQuestionOptionView.setCardBackgroundColor(
                                resources.getColor(
                                    R.color.blue_60, null
                                )
                            )
                            baseBinding.countdownQuestionOptionLabel.visibility = View.GONE
                        } else {
                            baseBinding.verifyWithQuestionOptionView.setCardBackgroundColor(
                                resources.getColor(
                                    R.color.lightGray, null
                                )
                            )
                            baseBinding.countdownQuestionOptionLabel.visibility = View.VISIBLE
                            baseBinding.countdownQuestionOptionLabel.start(item.countDownRemainingSeconds) {
                                viewModel.onCountDownQuestionOptionComplete()
                            }
                        }
                    }

                    "VIDEO" -> {
                        baseBinding.verifyWithVideoOptionView.isVisible = !item.isHidden
                        if (item.isActive) {
                            baseBinding.verifyWithVideoOptionView.setCardBackgroundColor(
                                resources.getColor(
                                    R.color.blue_60, null
                                )
                            )
                            baseBinding.countdownVideoOptionLabel.visibility = View.GONE
                        } else {
                            baseBinding.verifyWithVideoOptionView.setCardBackgroundColor(
                                resources.getColor(
                                    R.color.lightGray, null
                                )
                            )
                            baseBinding.countdownVideoOptionLabel.visibility = View.VISIBLE
                            baseBinding.countdownVideoOptionLabel.start(item.countDownRemainingSeconds) {
                                viewModel.onCountDownVideoOptionComplete()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The subscription receives every RxBus event and reacts only to ids 97 and 98, passing false
     * and true respectively as the restricted flag; any other id is ignored. Event 97 is the one
     * posted by onBillingSuccess above.
     */
    private fun subscribeToBusEvents(): Disposable {
        // Events 97 and 98 are posted by the billing callbacks in bindView
        return RxBus.getInstance().events.subscribe { event: BusEvent ->
            when (event.eventId) {
                97 -> viewModel.updateRestrictedProfile(false)
                98 -> viewModel.updateRestrictedProfile(true)
            }
        }
    }

    /**
     * A custom-themed dialog holds the recording instructions, and its OK button stays locked
     * until a 4-second countdown ends.
     */
    private fun showRecordInstructionAlert(activity: FragmentActivity, okAction: () -> Unit) {
        val builder = AlertDialog.Builder(activity, R.style.CustomDialogTheme2)
        val binding: DialogConsentRecordInstructionBinding =
            DataBindingUtil.inflate(
                activity.layoutInflater,
                R.layout.dialog_consent_record_instruction,
                null,
                false
            )
        builder.setView(binding.root)
        val dialog = builder.create()

        // Disable the OK button initially
        binding.okButton.isEnabled = false

        // The dialog is dismissed before okAction runs, so the action's finish() does not leave
        // the dialog showing.
        binding.okButton.setOnClickListener {
            dialog.dismiss()
            okAction.invoke()
        }

        // Start the countdown timer for 4 seconds
        object : CountDownTimer(4000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so +1 rounds up. For example, 3999 ms gives 3+1,
                // shown as "OK (4s)", and 999 ms gives 0+1, shown as "OK (1s)".
                val secondsRemaining = (millisUntilFinished / 1000) + 1
                binding.okButton.text = "OK (${secondsRemaining}s)"
            }

            /**
             * OK becomes enabled only here, after the full countdown.
             */
            override fun onFinish() {
                binding.okButton.text = "OK"
                binding.okButton.isEnabled = true
            }
        }.start()
        // The timer has already started at this point; only the dialog's display is skipped when
        // the activity is finishing.
        if (!activity.isFinishing) {
            dialog.show()
        }
    }

    /**
     * newInstance takes no arguments and passes no Bundle, so the fragment needs no creation
     * arguments.
     */
    companion object {
        @JvmStatic
        fun newInstance(): ConsentOptionsFragment {
            return ConsentOptionsFragment()
        }
    }
}
