/*
 * Extension functions for ProfileFragment that cover a prompt to set a preferred name, a sheet for
 * reporting a profile, following users, the paged post grid, and delayed subscription prompts. For
 * the grid, createPostAdapter assigns postAdapter. setupRecyclerView and bindData both read
 * postAdapter, so createPostAdapter must run first. setupRecyclerView copies each load state into
 * latestCachedLoadStates, and its scroll listener reads that copy. The report and follow paths
 * call viewModel and show toasts through MainNavigator. The two subscription functions check a
 * remote config flag, wait on a Timer, and then post RxBus events 104 or 107.
 */
package com.zendedex.spotlight.users

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.zendedex.spotlight.R
import com.zendedex.spotlight.UserNameUpdateScreen
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.cleansource.domain.base.exception.FollowUserErrorType
import com.zendedex.spotlight.cleansource.domain.base.exception.FollowUserException
import com.zendedex.spotlight.databinding.SheetReportProfileBinding
import com.zendedex.spotlight.notifications.GridLayoutManagerWrapper
import com.zendedex.spotlight.presentation.navigator.MainNavigator
import com.zendedex.spotlight.presentation.navigator.Navigator
import com.zendedex.spotlight.presentation.premium_feed.premium_post_feed.PremiumPostAdapter
import com.zendedex.spotlight.presentation.subscription_product_page.SubscriptionProductPagePopupTrigger
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigKey
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import com.zendedex.spotlight.utils.extensions.millisecondsToDays
import com.zendedex.spotlight.utils.extensions.observe
import com.zendedex.spotlight.videofeeds.MultiplePostFragment
import com.zendedex.spotlight.videofeeds.Post
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The snackbar shows only when the fragment is attached, mUser is a social network account with an
 * empty preferred name, and no tap on the prompt was recorded within the last day.
 */
fun ProfileFragment.showCreatePreferredNameSnackBar() {
	if (context == null) {
		return
	}
	if (mUser == null || mUser!!.isSocialNetworkAccount == false) {
		return
	}
	if (mUser!!.getUserPreferredName().length > 0) {
		return
	}

	val updatePreferredNameAlertTimeInterval = SharedPreferenceUtils.getLong(
		requireContext(),
		"UPDATE_PREFERRED_NAME_ALERT_TIME_INTERVAL"
	)
	// Days since the prompt was last tapped. For example, a tap ten hours ago gives less than one
	// day, so the function returns. A stored value of zero or less skips the one-day check, so the
	// prompt shows.
	val currentDays = (Date().time - updatePreferredNameAlertTimeInterval).millisecondsToDays()
	if (updatePreferredNameAlertTimeInterval > 0 && currentDays < 1) {
		return
	}

	val snackbar = Snackbar.make(mSwipeRefreshLayout, "", Snackbar.LENGTH_INDEFINITE)
	val view: View = layoutInflater.inflate(R.layout.layout_update_preferredname, null)
	// Only a tap saves the timestamp. A snackbar that is never tapped stays up indefinitely and
	// saves nothing, so it can show again the next time this runs.
	view.setOnClickListener {
		SharedPreferenceUtils.saveLong(
			requireContext(),
			"UPDATE_PREFERRED_NAME_ALERT_TIME_INTERVAL",
			Date().time
		)

		snackbar.dismiss()
		if (mUser != null) {
			val intent = Intent(context, UserNameUpdateScreen::class.java)
			intent.putExtra("socialUsername", mUser!!.getUserName())
			activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
			startActivity(intent)
		}
	}

	// The custom layout goes in at index 0. The transparent background and zero padding leave only
	// that layout visible. If the cast fails, no custom view is added.
	val snackbarView = snackbar.view as? Snackbar.SnackbarLayout
	snackbarView?.addView(view, 0)

	snackbar.view.setBackgroundColor(resources.getColor(R.color.transparent, null))
	snackbar.view.setPadding(0, 0, 0, 0)

	snackbar.show()
}

fun ProfileFragment.showReportProfileBottomSheet(userId: Int, username: String, context: Activity) {
	val dialog = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
	val binding = DataBindingUtil.inflate<SheetReportProfileBinding>(
		context.layoutInflater,
		R.layout.sheet_report_profile,
		null,
		false
	)
	dialog.setContentView(binding.root)
	dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

	binding.buttonClose.setOnClickListener {
		dialog.dismiss()
	}

	binding.buttonClose.visibility = View.VISIBLE
	val navigator = MainNavigator(context)
	// With no signed-in user, the function returns before any option listener is attached and
	// before show, so the sheet never appears.
	val user = UserManager.getInstance(context).getUser() ?: return
	// All three options dismiss the sheet and call reportProfile with the same arguments, so which
	// option was picked does not reach the call.
	binding.bullyingOptionView.setOnClickListener {
		dialog.dismiss()
		reportProfile(userId, user, navigator)
	}

	binding.sexualOrDangerousOptionView.setOnClickListener {
		dialog.dismiss()
		reportProfile(userId, user, navigator)
	}

	binding.dontLikeOptionView.setOnClickListener {
		dialog.dismiss()
		reportProfile(userId, user, navigator)
	}

	dialog.setOnCancelListener { dialog.dismiss() }
	// A finishing activity would not host the dialog, so the sheet is skipped in that case.
	if (!context.isFinishing) {
		dialog.show()
	}
}

private fun ProfileFragment.reportProfile(
	userId: Int,
	user: User,
	navigator: MainNavigator
) {
	showLoading()
	// The Boolean result picks a warning toast on success or an error toast otherwise. hideLoading
	// runs on both paths, which pairs it with the showLoading above.
	viewModel.reportUser(userId, user.getUserId(), true) { result ->
		if (result) {
			navigator.present(
				Navigator.AlertRoute.WarningToast(
					"You have reported this user",
					"We will investigate as soon as possible"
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
		hideLoading()
	}
}

fun ProfileFragment.followUser(followingUserId: Int, isFollow: Boolean) {
	// The function returns silently when the fragment is detached or no user is signed in.
	val context = activity ?: return
	val userInfo = UserManager.getInstance(context).getUser() ?: return
	// onSuccess relies on mUser being set, because it is force-unwrapped before the UI is
	// refreshed with the new following flag.
	viewModel.followUser(
		followingUserId,
		userInfo.getUserId(),
		isFollow,
		onSuccess = {
			mUser!!.setIsFollowing(isFollow)
			updateUserUI(mUser!!)
		},
		onError = {
			followUserError(context, this, it)
		}
	)
}

private fun followUserError(context: FragmentActivity, fragment: ProfileFragment, exception: Throwable) {
	val navigator = MainNavigator(context)
	// A FollowUserException shows the message for its own type. Any other Throwable falls back to
	// the unknow type's message.
	if (exception is FollowUserException) {
		navigator.present(Navigator.AlertRoute.ErrorToast(exception.type.errorMessage, ""))
	} else {
		navigator.present(Navigator.AlertRoute.ErrorToast(FollowUserErrorType.unknow.errorMessage, ""))
	}
}

fun ProfileFragment.createPostAdapter() {
	postAdapter = PremiumPostAdapter { item ->
		val items = postAdapter.snapshot()
		val index = items.indexOf(item)
		if (index >= 0) {
			// The new fragment's index is one past the current fragmentCount.
			val postIndex = fragmentCount + 1
			// Only Post items are passed, so the clicked item's position is taken within this
			// filtered list rather than the full snapshot.
			val videoPosts = items.items.filterIsInstance<Post>()
			// indexOfFirst gives -1 if the clicked item is not a Post, and that value is passed on
			// unchanged.
			val videoIndex = videoPosts.indexOfFirst { it == item }
			addFragmentToStack(MultiplePostFragment.newInstance(postIndex, ArrayList(videoPosts), videoIndex))
		} else {
			android.util.Log.e("PremiumPostFeedFragment", "item not found: $index")
		}
	}
}

fun ProfileFragment.setupRecyclerView() {
	// The grid has three columns. A TITLED_PREMIUM item spans all 3, so it takes a row of its own.
	// Every other view type takes 1 column, so three of them share a row.
	val layoutManager = GridLayoutManagerWrapper(requireContext(), 3)
	layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
		override fun getSpanSize(position: Int): Int {
			val viewType = postAdapter.getItemViewType(position)
			return when (viewType) {
				PremiumPostAdapter.PostViewType.NORMAL.typeId -> 1
				PremiumPostAdapter.PostViewType.PREMIUM.typeId -> 1
				PremiumPostAdapter.PostViewType.TITLED_PREMIUM.typeId -> 3
				else -> 1
			}
		}
	})
	postRecyclerView.layoutManager = layoutManager
	postRecyclerView.itemAnimator = null
	// The adapter is set only when none is attached, so a repeat call keeps the current adapter.
	if (postRecyclerView.adapter == null) {
		postRecyclerView.adapter = postAdapter
	}

	// The collection runs in the view's lifecycle scope, so it stops when the view is destroyed.
	// collectLatest drops any unfinished handling of an older state when a new one arrives.
	viewLifecycleOwner.lifecycleScope.launch {
		postAdapter.loadStateFlow.collectLatest { loadStates: CombinedLoadStates ->
			latestCachedLoadStates = loadStates
			// The loading container shows whenever a refresh is loading, whether or not items are
			// already shown.
			val isListEmpty = loadStates.refresh is LoadState.Loading
			loadingContainerView.visibility = if (isListEmpty) View.VISIBLE else View.GONE

			// The empty view needs three things at once: zero items, an append that is not
			// loading, and the end of pagination reached. An empty list that may still load more
			// pages keeps the view hidden.
			emptyPostView.visibility =
				if (postAdapter.itemCount == 0 && loadStates.append is LoadState.NotLoading && loadStates.append.endOfPaginationReached) View.VISIBLE else View.GONE

			if (loadStates.append is LoadState.NotLoading) {
				loadMoreIndicatorView.visibility = View.GONE
			}
		}
	}

	postRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
		override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
			super.onScrollStateChanged(recyclerView, newState)

			// The indicator shows only when the list cannot scroll further down, scrolling has
			// stopped, and more pages exist. Scrolling to the last item keeps the indicator in
			// view. A null cached state fails the check, so the indicator is hidden.
			if (!recyclerView.canScrollVertically(1) &&
				newState == RecyclerView.SCROLL_STATE_IDLE &&
				latestCachedLoadStates?.append?.endOfPaginationReached == false
			) {
				loadMoreIndicatorView.visibility = View.VISIBLE
				postRecyclerView.scrollToPosition(postAdapter.itemCount - 1)
			} else {
				loadMoreIndicatorView.visibility = View.GONE
			}
		}
	})
}

fun ProfileFragment.bindData() {
	// Each emission is submitted in its own coroutine in the view's lifecycle scope. Null
	// emissions are skipped.
	observe(viewModel.obsPosts) {
		viewLifecycleOwner.lifecycleScope.launch {
			it?.let {
				postAdapter.submitData(it)
			}
		}
	}
}

fun ProfileFragment.triggerSubscriptionProductPageIfNeeded() {
	if (FirebaseRemoteConfigService.getInstance().getBool(FirebaseRemoteConfigKey.enableSubscriptionFeature) == false) {
		return
	}

	val timer = Timer()
	// The task runs on the Timer's thread after 5000 ms. If the fragment has detached by then, its
	// context is null and nothing happens.
	timer.schedule(object : TimerTask() {
		override fun run() {
			val context = this@triggerSubscriptionProductPageIfNeeded.context ?: return
			SubscriptionProductPagePopupTrigger.triggerSubscriptionProductPageIfNeeded(
				context,
				canShowCallBack = {
					RxBus.getInstance().post(BusEvent(104, null))
				}
			)
		}
	}, 5000)
}

fun ProfileFragment.triggerSubscriptionExpirationBottomSheetIfNeeded() {
	if (FirebaseRemoteConfigService.getInstance()
			.getBool(FirebaseRemoteConfigKey.enableSubscriptionFeature) == false
	) {
		return
	}

	val context = this.context ?: return
	val userProfile = SharedPreferenceUtils.getUserProfile(context)
	// Unregistered users and non-subscribers are logged and skipped. A null userId also ends the
	// function before the Timer is scheduled.
	if (userProfile.isUnregisterUser || userProfile.isPremiumSubscriber == false) {
		Log.e(
			"ProfileFragment_Extensions",
			"triggerSubscriptionExpirationBottomSheetIfNeeded error: user is unregistered user or isPremiumSubscriber == false"
		)
		return
	}

	val userId: Int = userProfile.userId ?: return
	val timer = Timer()
	// After 10000 ms on the Timer's thread, the subscription status is fetched. Event 107 is
	// posted only when the status has a non-empty product and
	// canShowSubscriptionExpirationBottomSheet returns more than zero days. The event carries the
	// product id and that day count.
	timer.schedule(object : TimerTask() {
		override fun run() {
			viewModel.getSubscriptionStatus(
				userId = userId,
				onSuccess = { status ->
					if (status.product.isNullOrEmpty()) {
						return@getSubscriptionStatus
					}

					val product: String = status.product!!
					val expiredDays = viewModel.canShowSubscriptionExpirationBottomSheet(status)

					// If can show subscription expiration bottom sheet
					if (expiredDays > 0) {
						RxBus.getInstance().post(
							BusEvent(
								107, mapOf(
									"productId" to product,
									"remainingDays" to expiredDays
								)
							)
						)
					}
				},
				onError = {
					Log.e(
						"ProfileFragment_Extensions",
						"triggerSubscriptionExpirationBottomSheetIfNeeded error: ${it.localizedMessage}"
					)
				}
			)
		}
	}, 10000)
}
