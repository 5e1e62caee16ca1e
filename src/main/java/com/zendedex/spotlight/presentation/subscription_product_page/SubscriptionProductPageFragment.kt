/*
 * Shows a paywall where the user picks a monthly or yearly premium plan and starts a purchase
 * through BillingViewModel. Product details from the billing view model become price texts for the
 * plans named "premium-monthly" and "premium-yearly". The plan container fades in only when both
 * offers are found; otherwise an error sheet appears, and dismissing it leaves the page. Card taps
 * store the choice in each card's isSelected flag, which the premium button reads when it starts
 * the purchase. Later results on the app-wide RxBus open a grant-access sheet or a support-email
 * dialog, and billing errors show a toast.
 */
package com.zendedex.spotlight.presentation.subscription_product_page

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.viewModels
import com.android.billingclient.api.ProductDetails
import com.zendedex.spotlight.R
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.databinding.FragmentSubscriptionProductPageBinding
import com.zendedex.spotlight.presentation.navigator.MainNavigator
import com.zendedex.spotlight.presentation.navigator.Navigator
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.BillingViewModel
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigKey
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import com.zendedex.spotlight.view.AppBottomSheet
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.text.NumberFormat
import java.util.Currency

/**
 * Hilt generates the Hilt_ superclass this extends; the type argument is the binding class whose
 * views baseBinding exposes.
 */
@AndroidEntryPoint
class SubscriptionProductPageFragment: Hilt_SubscriptionProductPageFragment<FragmentSubscriptionProductPageBinding>() {

    companion object {
        private const val TAG = "SubscriptionProductPageFragment"
    }

    /**
     * Both view models are scoped to this fragment by viewModels(), so they outlive configuration
     * changes but not the fragment itself.
     */
    private val viewModel: SubscriptionProductPageViewModel by viewModels()
    private val billingViewModel: BillingViewModel by viewModels()

    /**
     * Holds the bus subscription, which is added in onCreate and cleared in onDestroy.
     */
    private val mSubscriptions: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_subscription_product_page
    }

    /**
     * The bus is subscribed here rather than with the view, so events are handled for the whole
     * life of the fragment, even while its view is recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mSubscriptions.add(subscribeToBusEvents())
    }

    override fun onDestroy() {
        // Disposing before the superclass tears down means no bus event reaches a destroyed
        // fragment.
        mSubscriptions.clear()
        super.onDestroy()
    }

    override fun onCreateViews() {
        bindView()
        bindData()
    }

    private fun bindView() {
        baseBinding.backButton.setOnClickListener {
            goBack()
        }

        baseBinding.whyChangeFeatureTextView.setOnClickListener {
            activity?.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://help.example/support/premium-explainer.html")
                )
            )
        }

        // The label is read from Remote Config once, when the view is built, so a later fetch does
        // not relabel the button.
        baseBinding.getPremiumButton.text =
            FirebaseRemoteConfigService.getInstance().getString(FirebaseRemoteConfigKey.getPremiumButtonText)

        // Passes both raw selection flags rather than a plan, so the view model decides which
        // plan, if any, to buy; without an activity the tap does nothing.
        baseBinding.getPremiumButton.setOnClickListener {
            activity?.let {
                billingViewModel.getPremiumButtonTapped(
                    it,
                    baseBinding.monthlyCardView.isSelected,
                    baseBinding.yearlyCardView.isSelected
                )
            }
        }

        // Each tap goes through a select method, which keeps at most one card selected.
        baseBinding.monthlyCardView.setOnClickListener {
            selectMonthlyOption()
        }

        baseBinding.yearlyCardView.setOnClickListener {
            selectYearlyOption()
        }
    }

    /**
     * An empty message is replaced with generic text, and the sheet's callback leaves the page;
     * nothing is shown if the fragment has no activity.
     */
    private fun showErrorBottomSheet(
        errorMessage: String = ""
    ) {
        val activity = this.activity ?: return

        AppBottomSheet.getInstance()?.showErrorBottomSheet(
            activity,
            errorMessage.ifEmpty { "Something went wrong, please try again!" },
            ""
        ) {
            goBack()
        }
    }

    private fun bindData() {
        // Touch the view model so it is created with the view
        viewModel

        // Both isLoading and loading drive the same overlay, so whichever LiveData emitted last
        // decides its state.
        billingViewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            Log.e("PostReviewFragment", "isLoading: $isLoading")
            if (isLoading) {
                showLoading()
            } else {
                hideLoading()
            }
        }

        // Added while the fragment is already created, the observer is replayed the lifecycle
        // events up to the current state and then follows the fragment, not the view.
        lifecycle.addObserver(billingViewModel.billingClientLifecycle)

        // Both base plans must be found. Monthly is drawn first, so if the yearly plan is missing
        // the monthly text is already set when the error sheet appears.
        billingViewModel.premiumSubProductWithProductDetails.observe(viewLifecycleOwner) { productDetails ->
            val monthlyOfferDetail = billingViewModel.getOfferDetail(
                productDetails,
                "premium-monthly"
            )
            if (monthlyOfferDetail != null) {
                renderMonthlyOffer(monthlyOfferDetail)

                val yearlyOfferDetail = billingViewModel.getOfferDetail(
                    productDetails,
                    "premium-yearly"
                )

                if (yearlyOfferDetail != null) {
                    renderYearlyOffer(productDetails!!, yearlyOfferDetail)

                    // The container fades to full opacity over one second while the separate
                    // loading indicator is removed.
                    baseBinding.let {
                        it.subscriptionOptionContainerView.animate()
                            .alpha(1f)
                            .setDuration(1000)
                            .setInterpolator(DecelerateInterpolator())
                            .start()
                        it.loadingIndicatorView.visibility = View.GONE
                    }
                } else {
                    showErrorBottomSheet()
                }
            } else {
                showErrorBottomSheet()
            }
        }

        billingViewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                showLoading()
            } else {
                hideLoading()
            }
        }

        // A null or empty message falls back to the generic text; nothing is shown without an
        // activity.
        billingViewModel.errorEvent.observe(viewLifecycleOwner) { message ->
            val activity = this.activity ?: return@observe
            val navigator = MainNavigator(activity)

            if (!message.isNullOrEmpty()) {
                navigator.present(
                    Navigator.AlertRoute.ErrorToast(
                        message,
                        ""
                    )
                )
            } else {
                navigator.present(
                    Navigator.AlertRoute.ErrorToast(
                        "Something went wrong, please try again!",
                        ""
                    )
                )
            }
        }
    }

    /**
     * Both buttons end by leaving the page. The email body carries the user id, product and
     * purchase token of the failed payment.
     */
    private fun showSupportEmail(
        context: Context,
        userId: Int,
        product: String,
        purchaseToken: String
    ) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Oh, something went wrong")
        builder.setMessage("The payment failed due to a technical error. You can contact support directly at hello@help.example.")

        builder.setPositiveButton("Send email") { _, _ ->
            activity?.let {
                launchComposeEmail(
                    it,
                    "hello@help.example",
                    "Premium Subscription Issue",
                    """
                        What is your username?
                          -
                        What is your email?
                          -
                        What is your issue?
                          -
                        
                        - userId: $userId
                        - product: $product
                        - purchaseToken: $purchaseToken
                    """.trimIndent()
                )

                goBack()
            }
        }

        builder.setNegativeButton("Cancel") { _, _ ->
            goBack()
        }

        val dialog = builder.create()
        dialog.show()
    }

    private fun renderMonthlyOffer(monthlyOfferDetail: ProductDetails.SubscriptionOfferDetails) {
        // Play Billing reports a null offerId for a base plan, so a non-null one is treated as the
        // trial offer. The trial length is fixed text and is not read from the pricing phases.
        val trialDescription = if (monthlyOfferDetail.offerId != null) {
            "7-day free trial\nThen "
        } else {
            ""
        }

        // The first phase with a non-zero price skips a free phase. For example, phases [0,
        // 9,990,000 micros shown as "$9.99"] give "$9.99 per month".
        baseBinding.monthlyDescriptionTextView.text =
            "${trialDescription}${monthlyOfferDetail.pricingPhases.pricingPhaseList.firstOrNull { it.priceAmountMicros != 0L }?.formattedPrice} per month"
    }

    private fun renderYearlyOffer(
        productDetails: ProductDetails,
        yearlyOfferDetail: ProductDetails.SubscriptionOfferDetails
    ) {
        val trialDescription = if (yearlyOfferDetail.offerId != null) {
            "7-day free trial\nThen "
        } else {
            ""
        }

        // Converts micros to units, so 59,990,000 becomes 59.99; with no paid phase the result is
        // 0.0.
        val offerPrice = (yearlyOfferDetail.pricingPhases.pricingPhaseList.firstOrNull { it.priceAmountMicros != 0L }?.priceAmountMicros?.toDouble() ?: 0.0) / 1000000
        // These base-plan prices feed the savings figure and the formatter's currency code.
        val monthlySubscriptionPrice = billingViewModel.getSubscriptionPrice(productDetails, "premium-monthly")
        val yearlySubscriptionPrice = billingViewModel.getSubscriptionPrice(productDetails, "premium-yearly")

        // Formats numbers in the default locale, but with the yearly price's currency code.
        val formatter = NumberFormat.getCurrencyInstance().apply {
            this.currency = Currency.getInstance(yearlySubscriptionPrice?.priceCurrencyCode)
        }

        // For example, 59.99 / 12 = 4.999… is printed rounded to the currency's fraction digits,
        // about 5.00 per month.
        baseBinding.yearlyDescriptionTextView.text =
            "${trialDescription}${yearlySubscriptionPrice?.formattedPrice} per year\n(${formatter.format(offerPrice / 12)} mo.)"

        // All of this is Long arithmetic that truncates. Yearly 59,990,000 / 12 = 4,999,166, times
        // 100 = 499,916,600, divided by monthly 9,990,000 gives 50. A missing monthly price
        // divides by 1.
        val discount = (yearlySubscriptionPrice?.priceAmountMicros ?: 0L) / 12 * 100 / (monthlySubscriptionPrice?.priceAmountMicros
            ?: 1L)

        // Subtracts the yearly cost, as a percentage of twelve monthly payments, from 100, so the
        // example shows "Save 50%".
        baseBinding.discountPercentTextView.text = "Save ${100 - discount.toInt()}%"
    }

    /**
     * Sets the bordered background and the selected flag on the monthly card and clears both on
     * the yearly card; the premium button sends these flags.
     */
    private fun selectMonthlyOption() {
        baseBinding.monthlyContentLayout.background =
            resources.getDrawable(R.drawable.bg_grey_radius_16_bordered, null)
        baseBinding.monthlyCardView.isSelected = true
        baseBinding.yearlyContentLayout.background =
            resources.getDrawable(R.drawable.bg_grey_radius_16, null)
        baseBinding.yearlyCardView.isSelected = false
    }

    /**
     * Mirrors selectMonthlyOption for the yearly card.
     */
    private fun selectYearlyOption() {
        baseBinding.yearlyContentLayout.background =
            resources.getDrawable(R.drawable.bg_grey_radius_16_bordered, null)
        baseBinding.yearlyCardView.isSelected = true
        baseBinding.monthlyContentLayout.background =
            resources.getDrawable(R.drawable.bg_grey_radius_16, null)
        baseBinding.monthlyCardView.isSelected = false
    }

    /**
     * Events are observed on the main thread because the handlers open sheets and dialogs. Events
     * are ignored while the fragment has no activity, and ids other than 105 and 106 are ignored.
     * An error ends the stream after logging, so no later events are handled.
     */
    private fun subscribeToBusEvents(): Disposable {
        return RxBus.getInstance().events
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                val activity = this.activity ?: return@subscribe
                when (event.eventId) {
                    // Opens the grant-premium sheet, whose action button leaves the page.
                    105 -> {
                        AppBottomSheet.getInstance()?.showGrantPremiumAccessBottomSheet(
                            activity,
                            actionButtonTapped = {
                                goBack()
                            }
                        )
                    }

                    // Needs a map with an Int userId and String product and purchaseToken. If the
                    // data is not a map, or any entry is missing or has another type, the event is
                    // dropped.
                    106 ->
                        (event.data as? Map<*, *>)?.let {
                            val userId = it["userId"] as? Int ?: return@subscribe
                            val product = it["product"] as? String ?: return@subscribe
                            val purchaseToken = it["purchaseToken"] as? String ?: return@subscribe

                            showSupportEmail(
                                activity,
                                userId,
                                product,
                                purchaseToken
                            )
                        }
                }
            }, { error ->
                Log.e(TAG, error.message, error)
            })
    }

    /**
     * The SEND intent carries the recipient, subject and body, while the mailto SENDTO selector
     * limits which apps can resolve it. EXTRA_EMAIL must be given as an array.
     */
    private fun launchComposeEmail(
        context: Activity,
        recipient: String,
        subject: String,
        body: String
    ) {
        val emailIntent = Intent(Intent.ACTION_SEND).apply {
            val selectorEmailIntent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:")
            }

            // Only email apps should handle this
            selector = selectorEmailIntent
            putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
        }

        // Wrapping the intent in a chooser with an empty title lets the user pick among the
        // matching apps each time.
        val shareIntent = Intent.createChooser(emailIntent, "")
        context.startActivity(shareIntent)
    }
}
