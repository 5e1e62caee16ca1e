/*
 * Runs the app's main screen: five bottom-bar buttons select tabs in a
 * FragmentNavigationController, which gets each tab's root fragment from getRootFragment and keeps
 * a fragment stack per tab, while FragmentHistory records tab presses so back presses can step
 * back through them. Launch intents, new intents and EventBus deep-link events end in switchTab,
 * sometimes followed by a pushed post or group detail fragment. One main-thread RxBus subscriber
 * handles shared UI events and relays camera requests to two FenriroCamera launchers, whose
 * exported videos return as further bus events that push review screens. onCreate must build the
 * controller and find the buttons before it routes the launch intent, and onDestroy releases the
 * bus subscription, the EventBus registration and the deep-link services. After a successful post,
 * a bottom sheet shares the exported file through FileProvider to other apps.
 */
package com.zendedex.spotlight

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.applovin.sdk.AppLovinPrivacySettings
import com.fenriro.sdk.export.data.ExportResult
import com.fenriro.sdk.export.data.ExportedVideo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.eggheadgames.siren.Siren
import com.eggheadgames.siren.SirenAlertType
import com.eggheadgames.siren.SirenVersionCheckType
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zendedex.spotlight.admob.AdmobManager
import com.zendedex.spotlight.admob.dto.AdPlacementType
import com.zendedex.spotlight.admob.showInterstitialAds
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.fenriro.FenriroCamera
import com.zendedex.spotlight.fenriro.FenriroCameraLaunchEvent
import com.zendedex.spotlight.fenriro.FenriroCameraResult
import com.zendedex.spotlight.fenriro.FenriroEventKeys
import com.zendedex.spotlight.fenriro.FenriroPIPLaunchEvent
import com.zendedex.spotlight.fenriro.CustomExportResultVideoContract
import com.zendedex.spotlight.bus.ActivityResult
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.EventIds
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.bus.events.DeepLinkNavigationEvent
import com.zendedex.spotlight.camera.PostReviewFragment
import com.zendedex.spotlight.databinding.ActivityMainBinding
import com.zendedex.spotlight.databinding.SheetSharePostBinding
import com.zendedex.spotlight.notifications.NotificationFragment
import com.zendedex.spotlight.presentation.discover.DiscoverFragment
import com.zendedex.spotlight.presentation.groups.group_detail.DeepLinkingGroupDetailFragment
import com.zendedex.spotlight.presentation.groups.group_detail.DeepLinkingSchoolDetailFragment
import com.zendedex.spotlight.presentation.parent_consent.ConsentDetectionService
import com.zendedex.spotlight.presentation.parent_consent.host.ConsentOptionHostActivity
import com.zendedex.spotlight.presentation.parent_consent.post_review.ConsentPostReviewFragment
import com.zendedex.spotlight.presentation.songs.category.CategoryFragment
import com.zendedex.spotlight.presentation.subscription_product_page.SubscriptionProductPageHostActivity
import com.zendedex.spotlight.service.FirebaseDynamicLinkService
import com.zendedex.spotlight.service.RefreshSignalService
import com.zendedex.spotlight.service.deeplink.DeepLinkingService
import com.zendedex.spotlight.service.deeplink.impl.CommunityChallengeDeepLinkingService
import com.zendedex.spotlight.service.deeplink.impl.GroupChallengeDeepLinkingService
import com.zendedex.spotlight.service.deeplink.impl.NormalAppSharingDeepLinkingService
import com.zendedex.spotlight.service.deeplink.impl.SchoolChallengeDeepLinkingService
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import com.zendedex.spotlight.users.ProfileFragment
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.utils.ImageCache
import com.zendedex.spotlight.utils.IntentSenderUtils
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import com.zendedex.spotlight.utils.Utils
import com.zendedex.spotlight.videofeeds.SinglePostFragment
import com.zendedex.spotlight.videofeeds.VideoFeedFragment
import com.zendedex.spotlight.videofeeds.VideoFeedFragmentBase
import com.zendedex.spotlight.view.AppBottomSheet
import com.zendedex.spotlight.view.CountdownDialog
import com.zendedex.spotlight.view.FragNavTransactionOptions
import com.zendedex.spotlight.view.FragmentNavigationController
import com.zendedex.spotlight.view.TaptargetView.TapTarget
import com.zendedex.spotlight.view.TaptargetView.TapTargetView
import com.unity3d.ads.metadata.MetaData
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Hilt entry point whose generic base receives the layout binding from getViewBinding. It serves
 * three navigation callbacks: fragments call pushFragment through BaseFragment.FragmentNavigation,
 * the controller calls getRootFragment to build tab roots, and the controller reports tab and
 * fragment transactions so the toolbar's up arrow can follow the stack depth.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity<ActivityMainBinding>(), BaseFragment.FragmentNavigation,
    FragmentNavigationController.TransactionListener, FragmentNavigationController.RootFragmentListener {

    /**
     * Supplies isLoading, which locks or unlocks the UI in onCreate's observer, and receives the
     * parent-consent verification outcomes that arrive as bus events.
     */
    private val viewModel: MainActivityViewModel by viewModels()

    /**
     * Holds the one RxBus subscription made by subscribeToBusEvents, through which every
     * bus-driven reaction of this activity flows; disposing it stops all of them at once.
     */
    private var mSubscription: Disposable? = null

    /**
     * Created in onCreate before the launch intent is routed; most methods dereference it with !!,
     * so none of them may run before that assignment.
     */
    private var mNavController: FragmentNavigationController? = null

    /**
     * Index last passed to switchTab. onNavItemClick compares a pressed tab against it to choose
     * between resetting the tab and recording history, and updateTabSelection marks the matching
     * button. The controller switch to -1 for app-open ads leaves it unchanged, which is what lets
     * the dismissal event switch back.
     */
    private var mCurrentTabIndex: Int = 0

    /**
     * Tab indices pushed by onNavItemClick for presses on a different tab; tabs opened from
     * intents or deep links are not pushed. onBackPressed reads and pops it once the current tab
     * is at its root fragment.
     */
    private var mFragmentHistory: FragmentHistory? = null

    /**
     * Supplies the layout binding to the generic base; the views below are still looked up with
     * findViewById.
     */
    override fun getViewBinding() = ActivityMainBinding.inflate(layoutInflater)

    /**
     * Both are assigned in onCreate after the bus subscription exists. Bus events posted during
     * onCreate, such as the colour event from onNewIntent, reach their handlers only after
     * onCreate returns because observeOn(mainThread) queues them, so the bar is set by then.
     */
    private lateinit var mContentFrame: FrameLayout
    private lateinit var mBottomNavBar: LinearLayout
    /**
     * Written only by onActivityResult for DANCE_CHALLENGE_REQUEST_CODE with RESULT_OK: true when
     * the "challenge_clicked" extra is "OK", false otherwise, including when the extra is missing.
     */
    var isChallengeClick: Boolean = false

    /**
     * Fetched in onCreate and used only for the community invite request.
     */
    private lateinit var mSpotlightApiManager: SpotlightApiManager

    /**
     * Found in onCreate; updateTabSelection sets isSelected on all of them except the record
     * button, whose look does not follow the current tab.
     */
    private var mVideoFeedButton: ImageButton? = null
    private var mDiscoverButton: ImageButton? = null
    private var mRecordVideoButton: ImageButton? = null
    private var mNotificationsButton: ImageButton? = null
    /**
     * Shows the unread count from EVENT_NOTIFICATION_BADGE_COUNT; hidden with INVISIBLE when the
     * count is zero or less.
     */
    private var mNotificationBadgeView: TextView? = null
    private var mProfileButton: ImageButton? = null
    /**
     * Set only when the first-visit tutorial is shown and null otherwise; deep-link navigation
     * dismisses it before opening its countdown dialog so the overlay does not sit above the
     * dialog.
     */
    private var tapTargetView: TapTargetView? = null

    /**
     * Registered as a property initializer so it exists before the activity starts, which the
     * Activity Result API requires; grant and denial are both ignored.
     */
    val requestNotificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        //Do Nothing
    }
    /**
     * Launcher-backed camera for the normal, track-selection and PIP editing flows. Its export
     * result becomes a RESULT bus event carrying the track and caption it last launched with. Set
     * to null in onDestroy, after which the bus handlers skip it.
     */
    private var fenriroCamera: FenriroCamera? = null
    /**
     * Separate camera used only by the consent flow; a second launcher lets each result callback
     * know which flow produced the video without any shared flag.
     */
    private var consentFenriroCamera: FenriroCamera? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers for onDeepLinkNavigationEvent; onDestroy unregisters.
        EventBus.getDefault().register(this)
        // registerForActivityResult must run before the activity reaches STARTED, so both
        // launchers are created here. Only an ExportResult.Success is handled, and of its videos
        // only the first; an empty list or any other result posts nothing.
        fenriroCamera =
            FenriroCamera(registerForActivityResult(CustomExportResultVideoContract()) { exportResult ->
                if (exportResult is ExportResult.Success) {
                    val firstVideo = exportResult.videoList.firstOrNull()
                    firstVideo?.let {
                        runOnUiThread {
                            handleFenriroResult(firstVideo)
                        }
                    }
                }
            })

        // Same handling as above, but the result goes to handleConsentFenriroResult, so it ends in
        // the consent review screen instead of the normal post review.
        consentFenriroCamera =
            FenriroCamera(registerForActivityResult(CustomExportResultVideoContract()) { exportResult ->
                if (exportResult is ExportResult.Success) {
                    val firstVideo = exportResult.videoList.firstOrNull()
                    firstVideo?.let {
                        runOnUiThread {
                            handleConsentFenriroResult(firstVideo)
                        }
                    }
                }
            })

        // Marks user consent as granted in the AppLovin and Unity ad SDK settings; the Unity
        // metadata takes effect once commit is called.
        AppLovinPrivacySettings.setHasUserConsent(true, SpotlightApp.getContext())
        val metaData = MetaData(this)
        metaData.set("gdpr.consent", true)
        metaData.commit()

        // Ad setup is nested in the remote config callback, so AdmobManager.config runs only after
        // remote config setup reports back.
        FirebaseRemoteConfigService.getInstance().setup(this) {
            AdmobManager.instance.config(this@MainActivity) {
                // Ad configure completed
            }
        }
        // The subscription is kept and disposed in onDestroy.
        mSubscription = subscribeToBusEvents()

        // The visible tab is chosen by the launch intent routed below; this only seeds the index
        // used for same-tab detection.
        mCurrentTabIndex = VIDEO_FEED_TAB_INDEX
        mSpotlightApiManager = SpotlightApiManager.getInstance(this)

        // Checks the remote version document right away, with FORCE as the alert type for
        // version-code updates.
        val siren: Siren = Siren.getInstance(applicationContext)
        siren.setVersionCodeUpdateAlertType(SirenAlertType.FORCE)
        siren.checkVersion(
            this,
            SirenVersionCheckType.IMMEDIATELY, SIREN_JSON_DOCUMENT_URL
        )

        // Starts empty on every creation and is not restored from savedInstanceState, so after
        // recreation back presses at a tab root start from an empty history.
        mFragmentHistory = FragmentHistory()

        mContentFrame = findViewById(R.id.content_frame)

        mBottomNavBar = findViewById(R.id.bottom_tab_layout)

        // savedInstanceState lets the controller restore its own state on recreation;
        // rootFragmentListener tells it how many tabs exist, each built by getRootFragment, and
        // transactionListener routes its transaction callbacks to the toolbar update below.
        mNavController = FragmentNavigationController.newBuilder(
            savedInstanceState,
            supportFragmentManager,
            R.id.content_frame
        )
            .transactionListener(this)
            .rootFragmentListener(this, TAB_COUNT)
            .build()

        mVideoFeedButton = findViewById(R.id.video_feed_button)
        mVideoFeedButton?.setOnClickListener {
            // The feed tab opens when no ad is shown, when the ad fails, or after a shown ad is
            // dismissed.
            AdmobManager.instance.showInterstitialAds(
                this@MainActivity,
                AdPlacementType.homeFeed,
                onClose = {
                    onNavItemClick(VIDEO_FEED_TAB_INDEX)
                }, onError = {
                    onNavItemClick(VIDEO_FEED_TAB_INDEX)
                })
        }

        mDiscoverButton = findViewById(R.id.discover_button)
        mDiscoverButton?.setOnClickListener { onNavItemClick(DISCOVER_TAB_INDEX) }

        mRecordVideoButton = findViewById(R.id.record_video_button)
        // Unregistered users are sent to social login and stay on the current tab. For registered
        // users a true result from showParentConsentIfNeeded stops here; false opens the category
        // tab and asks fenriroCamera, through the bus, to open the editor with no launch data.
        mRecordVideoButton?.setOnClickListener {
            if (UserManager.getInstance(this).isUnregisteredUser()) {
                IntentSenderUtils.startSocialLoginActivity(
                    this@MainActivity,
                    MainActivity::class.java.toString()
                )
            } else if (!UserManager.getInstance(this).showParentConsentIfNeeded()) {
                onNavItemClick(RECORD_VIDEO_TAB_INDEX)
                RxBus.getInstance()
                    .post(BusEvent(FenriroEventKeys.NORMAL_CAMERA, null))
            }
        }

        mNotificationsButton = findViewById(R.id.notification_button)
        mNotificationsButton?.setOnClickListener { onNavItemClick(NOTIFICATION_TAB_INDEX) }

        mProfileButton = findViewById(R.id.profile_button)
        mProfileButton?.setOnClickListener { onNavItemClick(PROFILE_TAB_INDEX) }

        mNotificationBadgeView = findViewById(R.id.notification_item_count)

        // Routes the launch intent through the same path as later intents. It must come after the
        // controller and the buttons are set, since DisplayIntent dereferences mNavController and
        // switchTab updates the buttons; an intent without a "screen" extra lands on the feed tab.
        onNewIntent(intent)

        // A stored referrer uid and challenge id, both non-zero, mean a referral was already
        // captured; the invite is then sent unless a previous request succeeded. Otherwise the
        // referral is read from the dynamic link.
        val openedDeeplink = SharedPreferenceUtils.getReferrerUid(this)
        val challengesId: Int = SharedPreferenceUtils.getChallengeId(this)

        if (openedDeeplink != 0 && challengesId != 0) {
            if (!SharedPreferenceUtils.getInvite(this)) {
                communityInvite(openedDeeplink, challengesId)
            }

        } else {
            // Referral action is "<referrerUid>-<challengeId>"
            FirebaseDynamicLinkService.retrieveReferralInformation(this) { action ->
                val ref = action.split("-".toRegex()).dropLastWhile {
                    it.isEmpty()
                }.toTypedArray()

                // Example: action "12-34" splits to ["12", "34"], saving challenge 34 and referrer
                // 12 before the request; dropLastWhile only removes trailing empty pieces, so
                // "12-34-" gives the same result. The ids are saved first and the invite flag is
                // set only on success, so a failed request is retried through the stored-ids
                // branch on the next launch.
                SharedPreferenceUtils.saveChallengeId(this, ref[1].toInt())
                SharedPreferenceUtils.saveReferrerUid(this, ref[0].toInt())
                communityInvite(ref[0].toInt(), ref[1].toInt())
            }


        }
        // Must run before increaseAppVisitCount below: the tutorial appears only while the stored
        // visit count is still 0, so swapping the two calls would skip it on the first visit.
        showTutorial()

        // Creating a channel with an existing id on each launch is allowed; Android then updates
        // its name and description but keeps the importance the user may have changed.
        createNotificationChannel()
        SharedPreferenceUtils.increaseAppVisitCount(this)
        // This call passes 60 * 1000, while the bus trigger event calls the same method with its
        // default argument.
        ConsentDetectionService.getInstance(this).startConsentDetectionIfNeeded(60 * 1000)

        showNotificationPermissionPopup()

        // The observer is bound to this activity's lifecycle; each true value shows the lock
        // loading UI and each false hides it.
        viewModel.isLoading.observe(this) {
            if (it) {
                showLockUILoading()
            } else {
                hideLockUILoading()
            }
        }
    }

    /**
     * Builds the RESULT event from the exported video's source uri. Track and caption come from
     * the normal launch data when present, else from the PIP launch event: a launch with hashTag
     * "#dance" gives caption "#dance", while a PIP-only launch uses the PIP caption. The bus
     * handler turns this into a PostReviewFragment.
     */
    private fun handleFenriroResult(exportTedVideo: ExportedVideo) {
        RxBus.getInstance().post(
            BusEvent(
                FenriroEventKeys.RESULT, FenriroCameraResult(
                    exportTedVideo.sourceUri,
                    fenriroCamera?.cameraLaunchData?.track ?: fenriroCamera?.pipLaunchEvent?.track,
                    fenriroCamera?.cameraLaunchData?.hashTag ?: fenriroCamera?.pipLaunchEvent?.caption
                )
            )
        )
    }

    /**
     * Consent recordings carry only the video uri; the bus handler pushes a
     * ConsentPostReviewFragment for it.
     */
    private fun handleConsentFenriroResult(exportTedVideo: ExportedVideo) {
        RxBus.getInstance().post(
            BusEvent(
                FenriroEventKeys.CONSENT_CAMERA_RESULT, FenriroCameraResult(
                    exportTedVideo.sourceUri,
                    null,
                    null
                )
            )
        )
    }

    private fun createNotificationChannel() {
        // Create channel to show notifications.
        val channelId = getString(R.string.default_notification_channel_id)
        val channelName: CharSequence = getString(R.string.channel_name)
        val channelDescription = getString(R.string.channel_description)
        // HIGH importance lets notifications on this channel appear as heads-up alerts.
        val importance = NotificationManager.IMPORTANCE_HIGH
        val notificationChannel = NotificationChannel(
            channelId, channelName, importance
        )
        notificationChannel.description = channelDescription
        val notificationManager = getSystemService(NotificationManager::class.java)
        notificationManager.createNotificationChannel(notificationChannel)
    }

    // helper method to show Nav
    fun showNav() {
        // Also called from onBackPressed on every back press, so a bar hidden by
        // EVENT_CHANGE_HIDE_NAV reappears when the user goes back.
        mBottomNavBar.visibility = View.VISIBLE
    }

    /**
     * Shown only when the stored visit count is 0, which holds before onCreate increments it on
     * the first launch. Tapping the highlighted target runs the discover button's click, opening
     * that tab through onNavItemClick; tapping outside or cancelling only dismisses the overlay.
     */
    private fun showTutorial() {
        if (SharedPreferenceUtils.getAppVisitCount(this) == 0) {
            tapTargetView = TapTargetView.showFor(
                this, TapTarget.forView(
                    findViewById(R.id.discover_button),
                    "Join Challenges here!",
                    ""
                )
                    .outerCircleColor(R.color.color_accent)      // Specify a color for the outer circle
                    .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle
                    .targetCircleColor(R.color.color_white)
                    .titleTextSize(18)                  // Specify the size (in sp) of the title text
                    .titleTextColor(R.color.color_white)      // Specify the color of the title text
                    .textColor(R.color.color_white)
                    .textTypeface(Typeface.DEFAULT_BOLD)// Specify a typeface for the text
                    .dimColor(R.color.black)            // Dim behind the view with the given color
                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                    .cancelable(true)                  // Whether tapping outside the outer circle dismisses the view
                    .tintTarget(true)
                    .transparentTarget(false).targetRadius(50),
                object : TapTargetView.Listener() {
                    override fun onTargetClick(view: TapTargetView) {
                        super.onTargetClick(view) // Always call super first
                        // mDiscoverButton is found in onCreate before showTutorial runs, so it is
                        // set when this click arrives.
                        mDiscoverButton!!.performClick()
                    }

                    override fun onTargetCancel(view: TapTargetView) {
                        super.onTargetCancel(view) // Always call super first
                        view.dismiss(true)
                    }

                    override fun onOuterCircleClick(view: TapTargetView) {
                        super.onOuterCircleClick(view) // Always call super first
                        view.dismiss(true)
                    }
                }
            )
        }
    }

    /**
     * Sends the referral to the server with the device's ANDROID_ID as deviceUuid and a platform
     * tag. The request runs on the io scheduler and its callbacks on the main thread; success
     * stores the invite flag that stops later launches from resending, and errors are only logged.
     */
    private fun communityInvite(userId: Int, challengesId: Int): Disposable {
        val androidID = Settings.Secure.getString(
            this.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        val data: HashMap<String, String> = HashMap()
        data["platform"] = "android"
        data["deviceUuid"] = androidID

        return mSpotlightApiManager.communityInvite(userId, challengesId, data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<Any>() {
                override fun onSuccess(response: Any) {
                    Log.d(LOG_TAG, "onSuccess: $response")
                    SharedPreferenceUtils.saveInvite(this@MainActivity, true)
                }

                override fun onError(t: Throwable) {
                    Log.d(LOG_TAG, "onError: $t")
                }
            })
    }

    override fun onStart() {
        super.onStart()
        // Branch's session: the link that opened the app leads to its screen through the deep link services.
        DeepLinkingService.instance.initSession(this, intent)
    }

    /**
     * Each time the activity leaves the screen it clears the image cache and starts a feed refresh
     * through a new RefreshSignalService.
     */
    override fun onStop() {
        super.onStop()
        ImageCache.clearImageCache(this)
        RefreshSignalService().startRefreshFeed()
    }

    /**
     * Releases what onCreate and onStart set up: the RxBus subscription, the EventBus registration
     * and each deep-link service.
     */
    override fun onDestroy() {
        super.onDestroy()
        ImageCache.clearImageCache(this)
        fenriroCamera = null
        mSubscription?.dispose()
        EventBus.getDefault().unregister(this)
        DeepLinkingService.instance.cleanup()
        GroupChallengeDeepLinkingService.getInstance().cleanup()
        SchoolChallengeDeepLinkingService.instance.cleanup()
        CommunityChallengeDeepLinkingService.instance.cleanup()
        NormalAppSharingDeepLinkingService.instance.cleanup()
    }

    /**
     * Drops cached images when the system reports low memory, as onStop and onDestroy also do.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        ImageCache.clearImageCache(this)
    }

    /**
     * EVENT_CHANGE_NAV_BAR_BG_COLOR carries a color resource id, not a color value; the handler passes it to
     * setBackgroundResource.
     */
    private fun DisplayIntent(screen: String, postId: String?, commentId: String?) {
        // EVENT_CHANGE_NAV_BAR_BG_COLOR sets the bottom navigation background
        when (screen) {
            "categories" -> {
                // Each branch posts a nav-bar colour resource and switches tab: transparent for
                // named screens, color_transparent_dark for "no_screen_intent" and unknown names,
                // and unknown names open the notification tab. These switches call switchTab
                // directly, so they are not added to FragmentHistory.
                RxBus.getInstance().post(BusEvent(EventIds.EVENT_CHANGE_NAV_BAR_BG_COLOR, R.color.transparent))

                switchTab(RECORD_VIDEO_TAB_INDEX)
            }
            "community" -> {
                RxBus.getInstance().post(BusEvent(EventIds.EVENT_CHANGE_NAV_BAR_BG_COLOR, R.color.transparent))

                switchTab(DISCOVER_TAB_INDEX)
                // The discover tab's current fragment is cast to DiscoverFragment and flagged with
                // receivedCommunity.
                val delegate = mNavController!!.currentFrag as DiscoverFragment
                delegate.receivedCommunity = true
            }
            "explore" -> {
                RxBus.getInstance().post(BusEvent(EventIds.EVENT_CHANGE_NAV_BAR_BG_COLOR, R.color.transparent))
                switchTab(DISCOVER_TAB_INDEX)
            }
            "notification" -> {
                RxBus.getInstance().post(BusEvent(EventIds.EVENT_CHANGE_NAV_BAR_BG_COLOR, R.color.transparent))

                switchTab(NOTIFICATION_TAB_INDEX)
                // EVENT_REFRESH_NOTIFICATION_LIST is posted after the notification tab is shown, with no data.
                RxBus.getInstance().post(BusEvent(EventIds.EVENT_REFRESH_NOTIFICATION_LIST, null))
                // With a postId the post opens on top of the notification tab. The new fragment's
                // depth is the current fragment's fragmentCount plus one, e.g. a root with
                // fragmentCount 1 gives 2, and it is added through that fragment's
                // addFragmentToStack rather than the controller. postId must be a decimal integer
                // string for toInt.
                if (postId != null) {
                    val delegate = mNavController!!.currentFrag as BaseFragment?
                    val singlePostFragment =
                        SinglePostFragment.newInstance(
                            delegate!!.fragmentCount + 1,
                            postId.toInt()
                        )
                    delegate.addFragmentToStack(singlePostFragment)
                }
            }
            "comment" -> {
                RxBus.getInstance().post(BusEvent(EventIds.EVENT_CHANGE_NAV_BAR_BG_COLOR, R.color.transparent))
                switchTab(NOTIFICATION_TAB_INDEX)
                // A comment opens only when both ids are present; with only a postId this branch
                // shows the notification tab and nothing more, unlike the notification branch.
                if (postId != null && commentId != null) {
                    val delegate = mNavController!!.currentFrag as BaseFragment?
                    val singlePostFragment = SinglePostFragment.newInstance(
                        delegate!!.fragmentCount + 1,
                        postId.toInt(),
                        commentId.toInt()
                    )
                    delegate.addFragmentToStack(singlePostFragment)
                }
            }
            "profile" -> {
                // The only branch that calls clearStack before switching, and it posts the colour
                // event after the switch rather than before.
                mNavController!!.clearStack()
                switchTab(PROFILE_TAB_INDEX)
                RxBus.getInstance().post(BusEvent(EventIds.EVENT_CHANGE_NAV_BAR_BG_COLOR, R.color.transparent))
            }
            "featured", "following" -> {
                // Both feed screens share this branch; a postId opens that post on the feed tab as
                // in the notification branch.
                RxBus.getInstance().post(BusEvent(EventIds.EVENT_CHANGE_NAV_BAR_BG_COLOR, R.color.transparent))
                switchTab(VIDEO_FEED_TAB_INDEX)
                if (postId != null) {
                    val delegate = mNavController!!.currentFrag as BaseFragment?
                    val singlePostFragment =
                        SinglePostFragment.newInstance(
                            delegate!!.fragmentCount + 1,
                            postId.toInt()
                        )
                    delegate.addFragmentToStack(singlePostFragment)
                }
            }
            "no_screen_intent" -> {
                // Default for intents with no "screen" extra, including a normal launch, so the
                // app opens on the feed with the darker bar background.
                RxBus.getInstance().post(BusEvent(EventIds.EVENT_CHANGE_NAV_BAR_BG_COLOR, R.color.color_transparent_dark))
                switchTab(VIDEO_FEED_TAB_INDEX)
            }
            else -> {
                RxBus.getInstance().post(BusEvent(EventIds.EVENT_CHANGE_NAV_BAR_BG_COLOR, R.color.color_transparent_dark))
                switchTab(NOTIFICATION_TAB_INDEX)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A link that reaches the app in front restarts Branch's session; one that brings it back starts it in onStart
        // (onCreate routes its own intent here before onStart has started one).
        setIntent(intent)
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            DeepLinkingService.instance.reInitSession(this, intent)
        }
        // setIntent above keeps later reads of intent, such as onStart's initSession, on this
        // newest intent. Example: extras screen "comment", postId "7", commentId "3" open post 7
        // at comment 3 on the notification tab.
        val screen = intent.getStringExtra("screen") ?: "no_screen_intent"
        val postId = intent.getStringExtra("postId")
        val commentId = intent.getStringExtra("commentId")

        DisplayIntent(screen, postId, commentId)
    }

    /**
     * Pressing the current tab's button calls clearStack and reselects it, returning to the tab's
     * root; pressing another tab records it in FragmentHistory first. Example: on the feed,
     * pressing discover pushes 1; pressing discover again clears discover's stack without pushing.
     */
    private fun onNavItemClick(tabIndex: Int) {
        if (isCurrentTab(tabIndex)) {
            mNavController!!.clearStack()
            switchTab(tabIndex)
        } else {
            mFragmentHistory!!.push(tabIndex)
            switchTab(tabIndex)
        }
    }

    private fun isCurrentTab(position: Int): Boolean {
        return position == mCurrentTabIndex
    }

    /**
     * Every tab change this activity makes passes here with fade animations; the index and button
     * states are updated after the controller switch, so isCurrentTab reflects the new tab from
     * then on.
     */
    private fun switchTab(position: Int) {
        mNavController!!.switchTab(
            position, FragNavTransactionOptions.newBuilder()
                .customAnimations(R.anim.fade_in, R.anim.fade_out).build()
        )
        mCurrentTabIndex = position
        updateTabSelection()
    }

    /**
     * The toolbar's up arrow, shown by updateToolbar when the stack is above the root, behaves
     * like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Order of checks: pop within the tab while above its root; at a root with empty history,
     * leave through super; with more than one history entry, switch to the tab popPrevious
     * returns; with exactly one, go to the feed and empty the history. Example: on the feed,
     * pressing discover pushes 1; back at discover's root sees size 1, shows the feed and empties
     * history; a second back at the feed root exits. Any exception is logged and that press does
     * nothing more.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        try {
            if (mNavController != null) {
                showNav()
                if (!mNavController!!.isRootFragment) {
                    mNavController!!.popFragment()
                } else {
                    if (mFragmentHistory?.isEmpty == true) {
                        super.onBackPressed()
                    } else {
                        if ((mFragmentHistory?.stackSize ?: 0) > 1) {
                            switchTab(mFragmentHistory!!.popPrevious())
                        } else {
                            switchTab(VIDEO_FEED_TAB_INDEX)
                            mFragmentHistory?.emptyStack()
                        }
                    }
                }
            }
        }catch (e: Exception){
            Log.e(LOG_TAG, "onBackPressed error: ${e.localizedMessage.orEmpty()}")
        }
    }

    private fun closeAllTabs() {
        mFragmentHistory!!.emptyStack()
        mNavController!!.clearStack()
    }

    private fun updateButton(imageView: ImageButton?, tabIndex: Int, selectedColorResId: Int) {
        if (tabIndex == RECORD_VIDEO_TAB_INDEX) return
        // Every button except the record one is selected exactly when its index equals
        // mCurrentTabIndex.
        imageView!!.isSelected = isCurrentTab(tabIndex)
    }

    /**
     * Walks indices 0 to TAB_COUNT - 1, one button per index, so adding a tab means adding both a
     * constant and a branch here.
     */
    private fun updateTabSelection() {
        for (i in 0 until TAB_COUNT) {
            when (i) {
                VIDEO_FEED_TAB_INDEX -> updateButton(mVideoFeedButton, i, R.color.color_white)
                DISCOVER_TAB_INDEX -> updateButton(mDiscoverButton, i, R.color.color_white)
                RECORD_VIDEO_TAB_INDEX -> updateButton(mRecordVideoButton, i, R.color.color_white)
                NOTIFICATION_TAB_INDEX -> updateButton(mNotificationsButton, i, R.color.color_white)
                PROFILE_TAB_INDEX -> updateButton(mProfileButton, i, R.color.color_white)
            }
        }
    }

    /**
     * Entry point for fragments through BaseFragment.FragmentNavigation; the push is dropped once
     * the fragment manager is destroyed or before the controller exists, since a transaction on a
     * destroyed manager would throw.
     */
    override fun pushFragment(fragment: Fragment) {
        if (!supportFragmentManager.isDestroyed && mNavController != null) {
            mNavController!!.pushFragment(fragment)
        }
    }

    /**
     * Called by the controller for each tab's root; each call returns a new fragment, and any
     * index outside the five tab constants throws IllegalStateException.
     */
    override fun getRootFragment(index: Int): Fragment {
        when (index) {
            VIDEO_FEED_TAB_INDEX -> {
                return VideoFeedFragment()
            }
            DISCOVER_TAB_INDEX -> {
                return DiscoverFragment()
            }
            RECORD_VIDEO_TAB_INDEX -> {
                return CategoryFragment()
            }
            NOTIFICATION_TAB_INDEX -> {
                return NotificationFragment()
            }
            PROFILE_TAB_INDEX -> {
                return ProfileFragment()
            }
            else -> throw IllegalStateException("Need to send an index that we know")
        }

    }

    /**
     * Both transaction callbacks only refresh the toolbar, and only when both an action bar and
     * the controller exist.
     */
    override fun onTabTransaction(fragment: Fragment, index: Int) {
        if (supportActionBar != null && mNavController != null) {
            updateToolbar()
        }
    }

    /**
     * Shows the up arrow whenever the current tab's stack is above its root; with no action bar it
     * returns at once.
     */
    private fun updateToolbar() {
        val actionBar = supportActionBar ?: return

        actionBar.setDisplayHomeAsUpEnabled(!mNavController!!.isRootFragment)
        actionBar.setDisplayShowHomeEnabled(!mNavController!!.isRootFragment)
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left)
    }

    override fun onFragmentTransaction(fragment: Fragment, transactionType: FragmentNavigationController.TransactionType) {
        if (supportActionBar != null && mNavController != null) {
            updateToolbar()
        }
    }

    /**
     * All events are handled on the main thread in one lambda that dispatches on eventId; ids with
     * no branch are ignored. An exception thrown inside a branch, such as a failed as Int cast, is
     * routed by RxJava to the error lambda, which logs it and ends this subscription.
     */
    private fun subscribeToBusEvents(): Disposable {
        return RxBus.getInstance().events
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { busEvent ->
                    when (busEvent.eventId) {
                        // show social login
                        EventIds.ACTIVITY_SOCIAL_LOGIN -> {
                            val myIntent = Intent(this@MainActivity, SocialLogin::class.java)
                            this@MainActivity.startActivity(myIntent)
                        }

                        // navigation bar background
                        EventIds.EVENT_CHANGE_NAV_BAR_BG_COLOR -> {
                            val color = busEvent.data as Int
                            mBottomNavBar.setBackgroundResource(color)
                        }
                        // notification badge count
                        EventIds.EVENT_NOTIFICATION_BADGE_COUNT -> {
                            // Counts of zero or less hide the badge, 1 to 999 show the number, and
                            // larger counts are capped: 1500 shows "999+".
                            val count = busEvent.data as Int
                            if (count <= 0) {
                                mNotificationBadgeView!!.visibility = View.INVISIBLE
                            } else {
                                val str: String = if (count > 999) {
                                    "999+"
                                } else {
                                    count.toString()
                                }
                                mNotificationBadgeView!!.text = str
                                mNotificationBadgeView!!.visibility = View.VISIBLE
                            }
                        }
                        // ignored
                        EventIds.EVENT_NETWORK_LOST -> {}
                        // success bottom sheet
                        EventIds.EVENT_SUCCESS_ALERT -> {
                            // The payload is read as a map with "title" and "message"; a non-map
                            // payload or a missing key gives empty strings, so the sheet still
                            // opens.
                            val displayDataSuccess = busEvent.data

                            val message = if (displayDataSuccess is Map<*, *>) {
                                displayDataSuccess["message"]?.toString() ?: ""
                            } else {
                                ""
                            }

                            val title = if (displayDataSuccess is Map<*, *>) {
                                displayDataSuccess["title"]?.toString() ?: ""
                            } else {
                                ""
                            }

                            AppBottomSheet.getInstance()!!
                                .showSuccessBottomSheet(this, title, message) {}
                        }

                        // error bottom sheet
                        EventIds.EVENT_FAIL_ALERT -> {
                            // Same extraction as the success alert, shown in the error bottom
                            // sheet.
                            val displayDataError = busEvent.data

                            val message = if (displayDataError is Map<*, *>) {
                                displayDataError["message"]?.toString() ?: ""
                            } else {
                                ""
                            }

                            val title = if (displayDataError is Map<*, *>) {
                                displayDataError["title"]?.toString() ?: ""
                            } else {
                                ""
                            }

                            AppBottomSheet.getInstance()!!
                                .showErrorBottomSheet(this, title, message) {}
                        }

                        // show / hide navigation
                        EventIds.EVENT_CHANGE_SHOW_NAV -> mBottomNavBar.visibility = View.VISIBLE

                        // INVISIBLE hides the bar while it keeps its layout space.
                        EventIds.EVENT_CHANGE_HIDE_NAV -> mBottomNavBar.visibility = View.INVISIBLE

                        // parental consent unlock popup
                        EventIds.PARENT_CONSENT -> {
                            // When the user confirms in the unlock sheet, an ongoing verification
                            // blocks the flow with an error sheet; otherwise the consent options
                            // screen starts.
                            AppBottomSheet.getInstance()?.showParentalConsentUnlockBottomSheet(
                                this
                            ) {
                                if (ConsentDetectionService.getInstance(this)
                                        .isVerifying()
                                ) {
                                    AppBottomSheet.getInstance()?.showErrorBottomSheet(
                                        this,
                                        "Oops!",
                                        "Parental consent is being verified.\nPlease wait 30 seconds..."
                                    ) {}
                                } else {
                                    startActivity(
                                        Intent(
                                            this,
                                            ConsentOptionHostActivity::class.java
                                        )
                                    )
                                }
                            }
                        }
                        // refresh video feed
                        EventIds.EVENT_APP_OPEN_ADS_OPEN -> {
                            // While a video feed is showing, the controller is switched to index
                            // -1 directly, bypassing this activity's switchTab, so
                            // mCurrentTabIndex and the buttons keep the real tab for the dismissal
                            // event below.
                            if (mNavController?.currentFrag is VideoFeedFragmentBase) {
                                mNavController?.switchTab(
                                    -1,
                                    FragNavTransactionOptions.newBuilder()
                                        .customAnimations(
                                            R.anim.fade_in,
                                            R.anim.fade_out
                                        ).build()
                                )
                            }
                        }

                        // refresh current tab
                        EventIds.EVENT_APP_OPEN_ADS_DISMISSED -> {
                            // Switches back to the stored tab, undoing the -1 switch made when the
                            // ad opened.
                            switchTab(mCurrentTabIndex)
                        }
                        FenriroEventKeys.SUCCESS_POST -> {
                            // Opens the share sheet only for a FenriroCameraResult with a non-null
                            // videoUri; anything else is ignored.
                            val result = busEvent.data as? FenriroCameraResult
                            if (result != null) {
                                val videoUri = result.videoUri
                                if (videoUri != null) {
                                    showSharePostBottomSheet(videoUri)
                                }
                            }
                        }
                        FenriroEventKeys.NORMAL_CAMERA -> {
                            // The record button posts this with null data, so the editor may open
                            // without launch data; a payload of another type is also treated as
                            // null.
                            fenriroCamera?.openVideoEditor(
                                this@MainActivity,
                                busEvent.data as? FenriroCameraLaunchEvent
                            )
                        }
                        FenriroEventKeys.BACK_FROM_TRACK_SELECTION_CLOSE -> {
                            // Reopens the editor with the launch data the camera kept from its
                            // last launch, so closing track selection returns to the same setup.
                            fenriroCamera?.let {
                                it.openVideoEditor(this@MainActivity, it.cameraLaunchData)
                            }
                        }
                        FenriroEventKeys.BACK_FROM_TRACK_SELECTION_REMOVE -> {
                            // Clears the track on the camera's own stored launch data, so later
                            // reopenings and results also see no track.
                            val cameraLaunchData = fenriroCamera?.cameraLaunchData
                            cameraLaunchData?.track = null
                            fenriroCamera?.let {
                                it.openVideoEditor(this@MainActivity, cameraLaunchData)
                            }
                        }
                        FenriroEventKeys.BACK_FROM_TRACK_SELECTION_SELECT_TRACK -> {
                            // Keeps the stored launch data, or a fresh empty one, and replaces
                            // only its track; a payload that is not a FenriroCameraLaunchEvent
                            // sets the track to null.
                            val selectedTrack = busEvent.data as? FenriroCameraLaunchEvent
                            val cameraLaunchData: FenriroCameraLaunchEvent =
                                fenriroCamera?.cameraLaunchData
                                    ?: FenriroCameraLaunchEvent(null, null)

                            cameraLaunchData.track = selectedTrack?.track
                            fenriroCamera?.let {
                                it.openVideoEditor(this@MainActivity, cameraLaunchData)
                            }
                        }
                        FenriroEventKeys.PIP -> {
                            // PIP opens only with a FenriroPIPLaunchEvent payload; other payloads
                            // are ignored.
                            val pipLaunchEvent = busEvent.data as? FenriroPIPLaunchEvent

                            pipLaunchEvent?.let {
                                fenriroCamera?.openPIP(this@MainActivity, it)
                            }
                        }
                        FenriroEventKeys.CONSENT_CAMERA -> {
                            consentFenriroCamera?.openConsent(this@MainActivity)
                        }
                        FenriroEventKeys.RESULT -> {
                            // Skipped once the fragment manager is destroyed. If the payload or
                            // its uri is null, toString yields the text "null" as the path.
                            if (!supportFragmentManager.isDestroyed) {
                                val cameraResult = busEvent.data as? FenriroCameraResult
                                val caption = cameraResult?.caption
                                val videoPath = cameraResult?.videoUri.toString()
                                val fragment =
                                    PostReviewFragment.newInstance(
                                        caption,
                                        videoPath,
                                        cameraResult?.track
                                    )
                                mNavController?.pushFragment(fragment)
                            }
                        }
                        FenriroEventKeys.CONSENT_CAMERA_RESULT -> {
                            if (!supportFragmentManager.isDestroyed) {
                                val cameraResult = busEvent.data as? FenriroCameraResult
                                // Same guard and path conversion as RESULT, leading to the consent
                                // review screen.
                                val videoPath = cameraResult?.videoUri.toString()
                                val fragment =
                                    ConsentPostReviewFragment.newInstance(videoPath)
                                mNavController?.pushFragment(fragment)
                            }
                        }
                        // start consent detection
                        EventIds.EVENT_CONSENT_DETECTION_SERVICE_TRIGGER -> {
                            // Calls the detection start with its default argument, unlike the call
                            // in onCreate.
                            ConsentDetectionService.getInstance(this).startConsentDetectionIfNeeded()
                        }
                        // parent consent verified
                        EventIds.EVENT_CONSENT_DETECTION_VERIFY_SUCCESS -> {
                            viewModel.onParentConsentDetectionVerifySuccess(this, false)
                        }
                        // parent consent verification failed
                        EventIds.EVENT_CONSENT_DETECTION_VERIFY_FAILED -> {
                            viewModel.onParentConsentDetectionVerifyFailed(this)
                        }
                        // get premium click
                        EventIds.EVENT_SHOW_SUB_PRODUCT_PAGE -> {
                            Log.i(LOG_TAG, "EVENT_GET_PREMIUM_CLICK")
                            startActivity(Intent(this@MainActivity, SubscriptionProductPageHostActivity::class.java))
                        }
                        // premium expiration popup
                        107 -> {
                            // Each failed check returns from this event's lambda only, so later
                            // events are still handled. The values must have exact types: a
                            // remainingDays sent as a Long fails the Int cast and no sheet
                            // appears.
                            val data = busEvent.data as? Map<*, *> ?: return@subscribe
                            val productId = data["productId"] as? String ?: return@subscribe
                            val remainingDays = data["remainingDays"] as? Int ?: return@subscribe

                            showPremiumExpirationBottomSheet(
                                productId,
                                remainingDays
                            )
                        }
                    }
                }
            ) { throwable -> Log.e(LOG_TAG, throwable.message, throwable) }
    }

    /**
     * Shows the share options for an exported video. videoUri's string is used as a plain file
     * path for the preview and for every FileProvider uri, so it must hold a path rather than a
     * file or content uri string.
     */
    private fun showSharePostBottomSheet(videoUri: Uri) {
        val bottomSheetDialog = BottomSheetDialog(
            this,
            R.style.AppBottomSheetDialogTheme
        )

        val binding: SheetSharePostBinding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.sheet_share_post,
            null,
            false
        )

        bottomSheetDialog.setContentView(binding.root)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding.buttonClose.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        // Loads a preview frame from the video file as a bitmap with both caches skipped, so a new
        // export at the same path is not served from cache. submit() loads into a future rather
        // than a view, so the listener sets the image itself.
        Glide.with(applicationContext)
            .asBitmap()
            .load(Uri.fromFile(File(videoUri.toString())))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .error(R.drawable.bg_image_placeholder_error)
            .listener(object : RequestListener<Bitmap> {
                // Returning true marks the failure as handled, so nothing is applied and the
                // progress view stays visible.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    return true
                }

                // Returning true tells Glide the listener consumed the bitmap. The listener may be
                // called off the main thread, so the views are updated through runOnUiThread.
                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: Target<Bitmap>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    runOnUiThread {
                        binding.exportProgressView.visibility = View.INVISIBLE
                        binding.previewImageView.setImageBitmap(resource)
                    }
                    return true
                }
            })
            .submit()

        binding.fbReelsBtn.setOnClickListener {
            shareFacebookReels(videoUri)
        }

        binding.fbStoriesBtn.setOnClickListener {
            shareFacebookStory(videoUri)
        }

        binding.instagramStoriesBtn.setOnClickListener {
            shareInstagramStory(videoUri)
        }

        binding.othersBtn.setOnClickListener {
            createShareIntent(videoUri)
        }

        bottomSheetDialog.show()
    }

    private fun shareFacebookReels(videoUri: Uri) {
        // Sends the video to the Facebook reels share action. The file is wrapped in a
        // FileProvider uri under the app's provider authority; getUriForFile throws if the path is
        // outside the paths that provider shares. FLAG_GRANT_READ_URI_PERMISSION lets the
        // receiving app read it.
        val intent = Intent("com.facebook.reels.SHARE_TO_REEL")

        val facebookAppId = "YOUR_FACEBOOK_APP_ID"
        intent.putExtra("com.facebook.platform.extra.APPLICATION_ID", facebookAppId)

        intent.setDataAndType(
            FileProvider.getUriForFile(
                this,
                "com.zendedex.spotlight.provider",
                File(videoUri.toString())
            ), "video/mp4"
        )

        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

        // resolveActivity returns null when no installed app handles the action, in which case a
        // toast replaces the launch; results come back to onActivityResult with request code 0.
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, 0)
        } else {
            Toast.makeText(
                this,
                "Facebook is not installed on your phone.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun shareFacebookStory(videoUri: Uri) {
        // Same FileProvider wrapping and read grant as the reels share, sent to the stories
        // action.
        val videoAsset = FileProvider.getUriForFile(
            this,
            "com.zendedex.spotlight.provider",
            File(videoUri.toString())
        )

        val intent = Intent("com.facebook.stories.ADD_TO_STORY")
        intent.setDataAndType(videoAsset, "video/mp4")
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

        val facebookAppId = "YOUR_FACEBOOK_APP_ID"
        intent.putExtra("com.facebook.platform.extra.APPLICATION_ID", facebookAppId)

        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, 0)
        } else {
            Toast.makeText(
                this,
                "Facebook is not installed on your phone.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Puts the app id under "source_application" rather than the platform extra used above;
     * setPackage below limits resolution to the Instagram app, so the installed check looks only
     * for that app.
     */
    private fun shareInstagramStory(videoUri: Uri) {
        val intent = Intent("com.instagram.share.ADD_TO_STORY")

        val facebookAppId = "YOUR_FACEBOOK_APP_ID"
        intent.putExtra("source_application", facebookAppId)

        intent.setDataAndType(
            FileProvider.getUriForFile(
                this,
                "com.zendedex.spotlight.provider",
                File(videoUri.toString())
            ), "video/mp4"
        )

        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

        intent.setPackage("com.instagram.android")

        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, 0)
        } else {
            Toast.makeText(
                this,
                "Instagram is not installed on your phone.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun createShareIntent(videoUri: Uri) {
        val shareIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "video/*"
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

            putExtra(
                Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    this@MainActivity,
                    "com.zendedex.spotlight.provider",
                    File(videoUri.toString())
                )
            )
        }
        startActivity(Intent.createChooser(shareIntent, "Share to"))
    }

    /**
     * Public entry for other screens; behaves exactly like a bottom-bar press, including the
     * same-tab reset and the history push.
     */
    fun switchToOtherTab(i: Int) {
        onNavItemClick(i)
    }

    /**
     * The gallery branch forwards a successful pick to EventBus subscribers as an ActivityResult;
     * a cancelled pick shows a toast.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IntentSenderUtils.DANCE_CHALLENGE_REQUEST_CODE && resultCode == RESULT_OK) {
            // A missing extra becomes the text "null" through toString, so the flag ends up false.
            val getOKData: String = data?.getStringExtra("challenge_clicked").toString()
            if (getOKData == "OK") {
                isChallengeClick = true
            } else {
                isChallengeClick = false
            }
        }
        // REQUEST_TAKE_GALLERY_VIDEO: gallery picker result
        if (requestCode == Utils.REQUEST_TAKE_GALLERY_VIDEO) {
            if (resultCode == RESULT_OK) {
                // A successful REQUEST_TAKE_GALLERY_VIDEO result with no data intent throws on the !! here.
                EventBus.getDefault().post(ActivityResult(Utils.REQUEST_TAKE_GALLERY_VIDEO, data!!))
            } else {
                Toast.makeText(this, "selected path is null", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(Bundle())
    }

    /**
     * Runs on the main thread through ThreadMode.MAIN and receives events only while registered,
     * from onCreate until onDestroy. Group and school links take parallel paths that differ only
     * in the detail screen opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeepLinkNavigationEvent(event: DeepLinkNavigationEvent) {
        Log.d(LOG_TAG, "onDeepLinkNavigationEvent: $event")

        when (event) {
            is DeepLinkNavigationEvent.NavigateToGroupPage -> {
                navigateToGroupPage(
                    event.groupId,
                    event.groupName,
                    event.groupLogoUrl,
                    event.communityChallengeId,
                    event.invitedByUserId
                )
            }
            is DeepLinkNavigationEvent.NavigateToSchoolPage -> {
                navigateToSchoolPage(
                    event.groupId,
                    event.groupName,
                    event.groupLogoUrl,
                    event.communityChallengeId,
                    event.invitedByUserId
                )
            }
        }
    }

    /**
     * communityChallengeId and invitedByUserId are only logged here. The event already arrives on
     * the main thread, so runOnUiThread runs the block at once. The detail page opens from the
     * countdown dialog's onDismiss, switching to discover first so the fragment is pushed onto
     * that tab's stack.
     */
    private fun navigateToGroupPage(
        groupId: Int,
        groupName: String,
        groupLogoUrl: String,
        communityChallengeId: Int,
        invitedByUserId: Int
    ) {
        Log.d(
            LOG_TAG,
            "navigateToGroupPage: groupId=$groupId, challengeId=$communityChallengeId, invitedBy=$invitedByUserId"
        )

        // Dismiss tapTargetView if it exists
        runOnUiThread {
            tapTargetView?.dismiss(true)
            // Show countdown dialog with 5 seconds
            val countdownDialog = CountdownDialog(
                context = this@MainActivity,
                groupName = groupName,
                groupLogoUrl = groupLogoUrl,
                seconds = 5,
                isSchool = false,
                onDismiss = {
                    // Navigate to group page after countdown
                    switchTab(DISCOVER_TAB_INDEX)
                    val groupDetailFragment = DeepLinkingGroupDetailFragment.newInstance(
                        groupId.toString()
                    )
                    mNavController?.pushFragment(groupDetailFragment)
                }
            )
            countdownDialog.show()
        }
    }

    /**
     * Mirror of navigateToGroupPage with isSchool set and DeepLinkingSchoolDetailFragment as the
     * pushed page.
     */
    private fun navigateToSchoolPage(
        groupId: Int,
        groupName: String,
        groupLogoUrl: String,
        communityChallengeId: Int,
        invitedByUserId: Int
    ) {
        Log.d(
            LOG_TAG,
            "navigateToSchoolPage: groupId=$groupId, challengeId=$communityChallengeId, invitedBy=$invitedByUserId"
        )

        // Dismiss tapTargetView if it exists
        runOnUiThread {
            tapTargetView?.dismiss(true)
            // Show countdown dialog with 5 seconds
            val countdownDialog = CountdownDialog(
                context = this@MainActivity,
                groupName = groupName,
                groupLogoUrl = groupLogoUrl,
                seconds = 5,
                isSchool = true,
                onDismiss = {
                    // Navigate to school page after countdown
                    switchTab(DISCOVER_TAB_INDEX)
                    val schoolDetailFragment = DeepLinkingSchoolDetailFragment.newInstance(
                        groupId.toString()
                    )
                    mNavController?.pushFragment(schoolDetailFragment)
                }
            )
            countdownDialog.show()
        }
    }

    /**
     * Tab indices match the order in getRootFragment and updateTabSelection; TAB_COUNT must equal
     * the number of indices, since the controller is built with it and updateTabSelection loops up
     * to it.
     */
    companion object {
        private const val LOG_TAG = "MainActivity"
        private const val SIREN_JSON_DOCUMENT_URL = "https://cdn.example/app/assets/android-siren.json"
        private const val VIDEO_FEED_TAB_INDEX = 0
        private const val DISCOVER_TAB_INDEX = 1
        private const val RECORD_VIDEO_TAB_INDEX = 2
        private const val NOTIFICATION_TAB_INDEX = 3
        private const val PROFILE_TAB_INDEX = 4
        private const val TAB_COUNT = 5
    }
}
