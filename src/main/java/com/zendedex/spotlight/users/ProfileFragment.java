/*
 * Shows a user profile screen: name, bio, link, country, picture, fan, following and star counts,
 * badges, group and school, a post list with popular, recent and drafts tabs, and follow, block
 * and report actions. The arguments decide whose profile is shown and in which mode. With no
 * arguments it is the signed-in user's own editable view; otherwise it is a viewed profile with a
 * back button. Profile and stats arrive through RxJava singles from SpotlightApiManager, held in
 * one CompositeDisposable that onStop clears and that onCreateView, onStart and reloadData refill;
 * badges, group, school, loading state and follow application arrive as ProfileViewModel LiveData
 * observed for the view's lifetime. updateUserUI is the hub: it fills the header, picks the post
 * tab and asks for the follow application, whose observer then sets the follow button and the
 * private-profile placeholder.
 */
package com.zendedex.spotlight.users;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.CombinedLoadStates;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.SocialLogin;
import com.zendedex.spotlight.api.SpotlightApiManager;
import com.zendedex.spotlight.api.SpotlightApiManager_ExtensionsKt;
import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;
import com.zendedex.spotlight.cleansource.domain.dto.BadgesUser;
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup;
import com.zendedex.spotlight.cleansource.domain.dto.FollowApplicationStatus;
import com.zendedex.spotlight.presentation.groups.group_detail.GroupDetailFragment;
import com.zendedex.spotlight.presentation.groups.group_detail.SchoolDetailFragment;
import com.zendedex.spotlight.presentation.navigator.MainNavigator;
import com.zendedex.spotlight.presentation.navigator.Navigator;
import com.zendedex.spotlight.presentation.parent_consent.ConsentDetectionService;
import com.zendedex.spotlight.presentation.premium_feed.premium_post_feed.PremiumPostAdapter;
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigKey;
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService;
import com.zendedex.spotlight.settings.SettingsFragment;
import com.zendedex.spotlight.utils.SharedPreferenceUtils;
import com.zendedex.spotlight.utils.Utils;
import com.zendedex.spotlight.videofeeds.Post;
import com.zendedex.spotlight.view.AppBottomSheet;
import com.zendedex.spotlight.view.TransparentBottomSheetDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

/**
 * Several fields are package-private (viewModel, mUser, postAdapter, postRecyclerView, loading
 * views), and the ProfileFragment_ExtensionsKt functions, which take this fragment as their only
 * or first argument, are called from the same package without an import.
 */
public class ProfileFragment extends Hilt_ProfileFragment {

    private static final String LOG_TAG = "ProfileFragment";

    /**
     * Bundle keys read back in initializeUser; the key for the fragment id is written as a literal
     * string in each newInstance rather than through a constant.
     */
    public static final String ARGS_USER_ID = "com.zendedex.spotlight.user.user_id";
    public static final String ARGS_POST = "com.zendedex.getUserIdIntspotlight.user.post";
    public static final String ARGS_FRAGMENT_ID = "com.zendedex.spotlight.fragment_id";
    /**
     * Order values passed to viewModel.getUserPosts; the recent tab sends ORDER_RECENT and the
     * popular tab sends ORDER_POPULAR.
     */
    private static final String ORDER_POPULAR = "popular";
    private static final String ORDER_RECENT = "recent";
    /**
     * Ids stored in mSelectedTab and dispatched by selectTab; the drafts tab has no post order of
     * its own, so reloadData treats any value other than TAB_RECENT as popular.
     */
    private static final int TAB_POPULAR = 1;
    private static final int TAB_RECENT = 2;
    private static final int TAB_DRAFT = 3;

    /**
     * mCurrentUser is true whenever the shown id equals the signed-in user's id, while
     * mCurrentUserEditView is true only when the fragment had no arguments at all, so opening your
     * own profile from another screen sets the first flag but not the second.
     */
    private boolean mCurrentUser;
    private boolean mCurrentUserEditView;

    /**
     * Id of the profile on screen; it is 0 when the arguments lack ARGS_USER_ID.
     */
    private int mUserId;
    /**
     * Only set through the three-argument newInstance that takes a string; the back button echoes
     * it in an EVENT_PROFILE_CLOSE_CLICK bus event.
     */
    private String mLaunchedFromFragmentId;

    private AppBarLayout mAppBarLayout;
    private ImageView mSchoolLogoImageView;

    ProfileViewModel viewModel;
    /**
     * Last successfully loaded stats and profile; initializeUser resets both to null, and the load
     * checks in onCreateView and onStart test these for null.
     */
    private UserStats mUserStats;
    User mUser;
    /**
     * Post this profile was opened from, if any; the follow button keeps its following-poster flag
     * in step with each follow or unfollow.
     */
    private Post mPost;

    private TextView mProfileName;
    private TextView mToolbarTitle;
    private TextView mProfileDescription;
    private TextView mSchoolNameTextView;
    private TextView mStarPowerCount;

    private TextView mCountryName;
    private TextView mCountryFlag;
    private View mSchoolLayout;
    private View groupContainerView;
    private ImageView mGroupImageView;
    private TextView mGroupNameTextView;

    private View badgeContainerView;
    private RecyclerView badgeRecycleView;
    private ItemBadgeAdapter itemBadgeAdapter;
    private TextView btnMoreBadge;
    private AppCompatButton btn_signup;
    private LinearLayout li_SignupLayout;
    /**
     * Full badge list from the last observer update; the adapter may be holding only its first
     * four entries.
     */
    private List<BadgesUser> listBadges;

    private ImageView mProfilePicture;
    private Button mFollowButton;
    private Button profileLinkButton;
    private TextView mBlockUnBlockTextView;
    private ImageView mBackButton;
    private ImageView mMoreOptionsButton;
    private ImageView mSettingsButton;

    private View verifyLottieView;
    private View premiumLottieView;

    private TextView mRecentTabSelector;
    private TextView mPopularTabSelector;
    private TextView mDraftsTabSelector;
    private TextView mFansCount;
    private LinearLayout mFansLayout;
    private TextView mFollowingCount;
    private LinearLayout mFollowingLayout;
    /**
     * Tab that selectTab re-clicks once the profile loads; defaults to TAB_RECENT in onCreate.
     */
    private int mSelectedTab;

    PremiumPostAdapter postAdapter;
    CombinedLoadStates latestCachedLoadStates;

    private UserManager mUserManager;
    /**
     * Holds the profile, stats and bus subscriptions; onStop and reloadData call clear rather than
     * dispose, which disposes the members but leaves the container usable for later adds.
     */
    private CompositeDisposable mSubscriptions;
    View emptyPostView;
    RecyclerView postRecyclerView;
    View loadMoreIndicatorView;
    View loadingContainerView;
    private View shimmerView;

    private View privateAccountPlaceholderView;
    private View postContentView;
    private View restrictedProfileLayout;
    private AppCompatButton unLockRestrictedButton;
    private TextView consentVerifyingTextView;

    SwipeRefreshLayout mSwipeRefreshLayout;
    private AppBarLayout.OnOffsetChangedListener mOffsetChangedListener;

    private View tabContainerView;

    /**
     * Set by reloadDraft; besides showing the drafts tab it chooses tab backgrounds, since the
     * popular tab is the right-hand end when drafts are hidden and a middle tab when they are
     * shown.
     */
    private boolean mShowDraftsLink;

    private SpotlightApiManager mSpotlightApiManager;

    /**
     * Builds a profile for userId with no launching-fragment id or post; since any arguments
     * bundle is present, the edit view is never chosen, even for the signed-in user.
     */
    public static ProfileFragment newInstance(int fragmentId, int userId) {
        Bundle args = new Bundle();
        args.putInt("com.zendedex.spotlight.fragment", fragmentId);
        args.putInt(ARGS_USER_ID, userId);
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the two-id variant, plus the id of the fragment that opened this one so the back
     * button can notify it.
     */
    public static ProfileFragment newInstance(int fragmentId, int userId, String fromFragmentId) {
        Bundle args = new Bundle();
        args.putInt("com.zendedex.spotlight.fragment", fragmentId);
        args.putInt(ARGS_USER_ID, userId);
        args.putString(ARGS_FRAGMENT_ID, fromFragmentId);
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the two-id variant, plus the post the profile was opened from, whose following flag
     * the follow button updates.
     */
    public static ProfileFragment newInstance(int fragmentId, int userId, Post post) {
        Bundle args = new Bundle();
        args.putInt("com.zendedex.spotlight.fragment", fragmentId);
        args.putInt(ARGS_USER_ID, userId);
        args.putParcelable(ARGS_POST, post);
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One composite per fragment instance; it survives view destruction and is only cleared,
        // never disposed, in the code here.
        mSubscriptions = new CompositeDisposable();
        mSelectedTab = TAB_RECENT;

        viewModel = new ViewModelProvider(this).get(ProfileViewModel.class);

        // initializeUser below dereferences mUserManager, so this relies on the fragment already
        // being attached to an activity when onCreate runs.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            mSpotlightApiManager = SpotlightApiManager.getInstance(activity);
            mUserManager = UserManager.getInstance(activity);
        }

        // Initialize itemBadgeAdapter here, not in onCreateView
        itemBadgeAdapter = new ItemBadgeAdapter(badge -> {
            // Tapping a badge shows a description dialog titled with the badge name; the listener
            // returns null because its function type expects a return value.
            Utils.INSTANCE.showDialogDescriptionExt(badge.getBadgeDescription(),
                    requireActivity(),
                    badge.getBadgeName());
            return null;
        });

        // Reads the arguments once here so the flags and mUserId exist before onCreateView builds
        // the view.
        initializeUser();
    }

    /**
     * Derives mUserId and both mode flags from the arguments and clears the cached profile and
     * stats; it runs in both onCreate and onStart, so each start re-reads the arguments.
     */
    private void initializeUser() {
        mCurrentUser = false;
        mCurrentUserEditView = false;

        Bundle arguments = this.getArguments();
        // With no arguments the profile is always the signed-in user's, shown in edit mode with
        // settings and without a back button.
        if (arguments == null) {

            // No arguments. Must be current user's profile page
            mCurrentUser = true;
            mCurrentUserEditView = true;
            mUserId = mUserManager.getUser().getUserId();

        } else {

            // For example, arguments holding user id 42 while the signed-in id is 42 give
            // mCurrentUser true but mCurrentUserEditView false, so the poster layout with a back
            // button is used.
            mUserId = arguments.getInt(ARGS_USER_ID, 0);

            if (mUserId == mUserManager.getUser().getUserId()) {
                mCurrentUser = true;
            }
            mPost = arguments.getParcelable(ARGS_POST);
            mLaunchedFromFragmentId = arguments.getString(ARGS_FRAGMENT_ID);
        }

        // Clearing both caches makes the null checks in onStart subscribe to fresh profile and
        // stats on every start.
        this.mUser = null;
        this.mUserStats = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Badges and groups are requested on each view creation; profile and stats only when no
        // cached copy exists.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        viewModel.getBadges(mUserId);
        viewModel.getUserGroups(mUserId);

        if (this.mUser == null) {
            this.mSubscriptions.add(subscribeUserProfile(mUserId));
        }

        if (this.mUserStats == null) {
            this.mSubscriptions.add(subscribeUserStats(mUserId));
        }

        mToolbarTitle = view.findViewById(R.id.title);

        consentVerifyingTextView = view.findViewById(R.id.consentVerifyingTextView);
        restrictedProfileLayout = view.findViewById(R.id.restrictedProfileLayout);
        postContentView = view.findViewById(R.id.postContentView);
        emptyPostView = view.findViewById(R.id.emptyContainerView);
        unLockRestrictedButton = view.findViewById(R.id.unLockRestrictedButton);
        // The restricted-profile layout's unlock button hands off to UserManager's parent-consent
        // flow.
        unLockRestrictedButton.setOnClickListener(it -> mUserManager.showParentConsentIfNeeded());
        privateAccountPlaceholderView = view.findViewById(R.id.privateAccountPlaceholderView);
        loadMoreIndicatorView = view.findViewById(R.id.loadMoreIndicatorView);
        loadingContainerView = view.findViewById(R.id.loadingContainerView);
        shimmerView = view.findViewById(R.id.shimmerView);

        verifyLottieView = view.findViewById(R.id.lottieVerify);
        premiumLottieView = view.findViewById(R.id.lottiePremium);

        mProfilePicture = view.findViewById(R.id.profile_picture);
        mProfileName = view.findViewById(R.id.profile_name);
        mProfileDescription = view.findViewById(R.id.profile_description);

        mCountryName = view.findViewById(R.id.country_name);
        mCountryFlag = view.findViewById(R.id.country_flag);
        groupContainerView = view.findViewById(R.id.groupContainerView);
        mGroupImageView = view.findViewById(R.id.view_group);
        mGroupNameTextView = view.findViewById(R.id.group_name);
        mSchoolLayout = view.findViewById(R.id.school_layout);
        mSchoolLogoImageView = view.findViewById(R.id.school_logo);
        mSchoolNameTextView = view.findViewById(R.id.school_name);

        mFollowingCount = view.findViewById(R.id.following_count);
        mStarPowerCount = view.findViewById(R.id.star_power_count);

        // Badge
        badgeContainerView = view.findViewById(R.id.linearbadge);
        badgeRecycleView = view.findViewById(R.id.listBadges);
        // Four columns match the collapsed badge view, which shows at most four badges in one row.
        int spanCount = 4;
        badgeRecycleView.setLayoutManager(new GridLayoutManager(requireContext(), spanCount, GridLayoutManager.VERTICAL, false));
        badgeRecycleView.setAdapter(itemBadgeAdapter);
        btnMoreBadge = view.findViewById(R.id.btnMoreBadge);

        btnMoreBadge.setOnClickListener(v -> {
            // The adapter size tells which state is showing: with 6 badges it starts at 4, a tap
            // submits all 6 and shows the remove icon, and the next tap sees 6 > 4 and trims back
            // to the first 4.
            boolean showAll = itemBadgeAdapter.getItemCount() > 4;
            if (showAll) {
                v.setBackgroundResource(R.drawable.ic_more);
                itemBadgeAdapter.submitList(listBadges.subList(0, 4));
            } else {
                v.setBackgroundResource(R.drawable.ic_remove);
                itemBadgeAdapter.submitList(listBadges);
            }
        });

        tabContainerView = view.findViewById(R.id.tab_selector_bar);

        mRecentTabSelector = view.findViewById(R.id.recent_tab_selector);
        mPopularTabSelector = view.findViewById(R.id.popular_tab_selector);
        mDraftsTabSelector = view.findViewById(R.id.drafts_link);

        mFansCount = view.findViewById(R.id.fans_count);
        mFansLayout = view.findViewById(R.id.fans_layout);

        li_SignupLayout = view.findViewById(R.id.li_SignupLayout);
        btn_signup = view.findViewById(R.id.btn_signup);
        btn_signup.setOnClickListener(v -> {
            // The sign-up button, shown to unregistered users by updateUserUI, opens the social
            // login screen.
            startActivity(new Intent(getContext(), SocialLogin.class));
        });

        mFansLayout.setOnClickListener(v -> {
            // Follower and following lists are pushed onto the stack with getFragmentCount() + 1
            // as the new fragment's id, like the other screens opened from here.
            FollowerFragment followerFragment = FollowerFragment.newInstance(getFragmentCount() + 1, mUserId);
            addFragmentToStack(followerFragment);
        });

        mFollowingLayout = view.findViewById(R.id.following_layout);
        mFollowingLayout.setOnClickListener(v -> {
            FollowingFragment followingFragment = FollowingFragment.newInstance(getFragmentCount() + 1, mUserId);
            addFragmentToStack(followingFragment);
        });

        // A null badge list hides the section without touching listBadges; an empty list also
        // hides it.
        viewModel.getDataBadges().observe(getViewLifecycleOwner(), badges -> {

            Log.i(LOG_TAG, "viewModel.getDataBadges().observe(getViewLifecycleOwner(): " + badges);
            if (badges == null) {
                badgeContainerView.setVisibility(View.GONE);
                return;
            }
            listBadges = badges;
            badgeContainerView.setVisibility(listBadges.isEmpty() ? View.GONE : View.VISIBLE);

            // More than four badges show the toggle button and only the first four; four or fewer
            // show them all and hide the toggle.
            if (listBadges.size() > 4) {
                btnMoreBadge.setVisibility(View.VISIBLE);
                itemBadgeAdapter.submitList(listBadges.subList(0, 4));
            } else {
                btnMoreBadge.setVisibility(View.GONE);
                itemBadgeAdapter.submitList(listBadges);
            }
        });

        // A non-null group shows its logo and name subject to two remote-config flags; a null
        // group hides both views.
        viewModel.getUserGroup().observe(getViewLifecycleOwner(), group -> {
            if (group != null) {
                // Apply Firebase Remote Config settings for group display
                boolean hideGroupLogo = FirebaseRemoteConfigService.Companion.getInstance().getBool(FirebaseRemoteConfigKey.hideGroupLogoImageView);
                boolean hideGroupName = FirebaseRemoteConfigService.Companion.getInstance().getBool(FirebaseRemoteConfigKey.hideGroupNameLabel);
                
                Log.d(LOG_TAG, "Firebase Remote Config - hideGroupLogo: " + hideGroupLogo + ", hideGroupName: " + hideGroupName);
                
                // Show group logo image view unless disabled by config
                if (hideGroupLogo) {
                    Log.d(LOG_TAG, "Hiding group logo due to Firebase Remote Config");
                    mGroupImageView.setVisibility(View.GONE);
                } else {
                    Log.d(LOG_TAG, "Showing group logo - URL: " + group.getGroupLogoUrl());
                    mGroupImageView.setVisibility(View.VISIBLE);
                    // An empty or missing logo URL shows the placeholder drawable instead of
                    // starting a Glide load.
                    if (group.getGroupLogoUrl() != null && !group.getGroupLogoUrl().isEmpty()) {
                        Glide.with(mGroupImageView.getContext())
                                .load(group.getGroupLogoUrl())
                                .placeholder(R.drawable.ic_group_placeholder)
                                .into(mGroupImageView);
                    } else {
                        mGroupImageView.setImageResource(R.drawable.ic_group_placeholder);
                    }
                }
                
                // Show group name label unless disabled by config
                if (hideGroupName) {
                    Log.d(LOG_TAG, "Hiding group name due to Firebase Remote Config");
                    mGroupNameTextView.setVisibility(View.GONE);
                } else {
                    Log.d(LOG_TAG, "Showing group name: " + group.getName());
                    mGroupNameTextView.setVisibility(View.VISIBLE);
                    mGroupNameTextView.setText(group.getName());
                }
                
                // The click handler reads the LiveData value at click time rather than the group
                // captured by this observer, so it always opens the latest group.
                View.OnClickListener groupClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewModel.getUserGroup().getValue() != null) {
                            DTOGroup group = viewModel.getUserGroup().getValue();
                            addFragmentToStack(GroupDetailFragment.Companion.newInstance(String.valueOf(group.getId())));
                        }
                    }
                };
                groupContainerView.setOnClickListener(groupClickListener);
            } else {
                // The container's click listener from an earlier group is left in place here; only
                // the logo and name views are hidden.
                Log.d(LOG_TAG, "Hiding group views - group is null or not current user");
                mGroupImageView.setVisibility(View.GONE);
                mGroupNameTextView.setVisibility(View.GONE);
            }
        });

        // The school row appears only when a school exists and the profile is the signed-in
        // user's, and then only if remote config does not hide it.
        viewModel.getUserSchool().observe(getViewLifecycleOwner(), school -> {
            if (school != null && mCurrentUser) {
                boolean hideSchool = FirebaseRemoteConfigService.Companion.getInstance().getBool(FirebaseRemoteConfigKey.hideSchoolOnProfile);
                Log.d(LOG_TAG, "Firebase Remote Config - hideSchoolOnProfile: " + hideSchool);
                
                if (hideSchool) {
                    Log.d(LOG_TAG, "Hiding school layout due to Firebase Remote Config");
                    mSchoolLayout.setVisibility(View.GONE);
                } else {
                    Log.d(LOG_TAG, "Showing school layout - name: " + school.getName() + ", URL: " + school.getGroupLogoUrl());
                    mSchoolLayout.setVisibility(View.VISIBLE);
                    mSchoolNameTextView.setText(school.getName());
                    
                    if (school.getGroupLogoUrl() != null && !school.getGroupLogoUrl().isEmpty()) {
                        Glide.with(mSchoolLogoImageView.getContext())
                                .load(school.getGroupLogoUrl())
                                .placeholder(R.drawable.ic_profile)
                                .into(mSchoolLogoImageView);
                    } else {
                        mSchoolLogoImageView.setImageResource(R.drawable.ic_profile);
                    }
                    
                    View.OnClickListener schoolClickListener = v -> {
                        if (viewModel.getUserSchool().getValue() != null) {
                            DTOGroup schoolGroup = viewModel.getUserSchool().getValue();
                            addFragmentToStack(SchoolDetailFragment.Companion.newInstance(String.valueOf(schoolGroup.getId())));
                        }
                    };
                    mSchoolLayout.setOnClickListener(schoolClickListener);
                }
            } else {
                Log.d(LOG_TAG, "Hiding school layout - school is null or not current user");
                mSchoolLayout.setVisibility(View.GONE);
            }
        });

        // Handles follow, unfollow and follow requests; it dereferences mUser, which is only set
        // after a profile load succeeds for a registered user.
        mFollowButton = view.findViewById(R.id.follow_button);
        mFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManager userManager = UserManager.getInstance(requireContext());

                // Unregistered users are sent to the social login screen instead of following.
                if (userManager.isUnregisteredUser()) {
                    Intent intent = new Intent(requireContext(), SocialLogin.class);
                    requireContext().startActivity(intent);
                } else {
                    // Already following means this tap unfollows, clearing the poster flag on the
                    // originating post first.
                    if (mUser.getIsFollowing()) {
                        if (mPost != null) {
                            mPost.setFollowingPoster(false);
                        }
                        ProfileFragment_ExtensionsKt.followUser(ProfileFragment.this, mUserId, false);
                    } else {
                        // Private profiles get a follow application rather than a direct follow.
                        if (mUser.isPrivateProfile()) {
                            // prevent sending application if already sent or followed the user
                            if (viewModel.getFollowApplication().getValue() != null) {
                                if (viewModel.getFollowApplication().getValue().getFollowStatus() != FollowApplicationStatus.REJECTED) {
                                    return;
                                }
                            }

                            // The result arrives through getFollowApplication, whose observer
                            // redraws the button as Requested.
                            viewModel.postFollowApplication(mUserId);
                        } else {
                            // Public profiles are followed directly, marking the originating post
                            // as followed.
                            if (mPost != null) {
                                mPost.setFollowingPoster(true);
                            }
                            ProfileFragment_ExtensionsKt.followUser(ProfileFragment.this, mUserId, true);
                        }
                    }
                }
            }
        });

        mSettingsButton = view.findViewById(R.id.settings_button);
        mSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings opens as the next fragment on the stack; the button is only visible in
                // the own-profile edit view.
                addFragmentToStack(SettingsFragment.Companion.newInstance(getFragmentCount() + 1));
            }
        });

        mMoreOptionsButton = view.findViewById(R.id.more_options_profile);
        mMoreOptionsButton.setOnClickListener(v -> openMoreOptionsDialog());

        mBackButton = view.findViewById(R.id.back_button);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goBack runs first, then the launching fragment, if its id was supplied, receives
                // the close event.
                goBack();

                // Notify the fragment this profile was launched from
                if (!TextUtils.isEmpty(mLaunchedFromFragmentId)) {
                    RxBus.getInstance().post(
                            new BusEvent(EventIds.EVENT_PROFILE_CLOSE_CLICK, mLaunchedFromFragmentId));
                }
            }
        });

        // Captured once so the tab click handlers below can resolve colors through it.
        final Activity activity = getActivity();

        postRecyclerView = view.findViewById(R.id.postRecyclerView);
        // These extension calls receive only the fragment, so postRecyclerView is assigned just
        // before them.
        ProfileFragment_ExtensionsKt.createPostAdapter(this);
        ProfileFragment_ExtensionsKt.setupRecyclerView(this);

        // Restyles the three tabs, records the choice and requests the popular order; selectTab
        // triggers this same path through callOnClick.
        mPopularTabSelector = view.findViewById(R.id.popular_tab_selector);
        mPopularTabSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPopularTab(activity);
                mSelectedTab = TAB_POPULAR;
                viewModel.getUserPosts(mUserId, ORDER_POPULAR);
            }
        });

        // Same as the popular tab but with the recent order.
        mRecentTabSelector = view.findViewById(R.id.recent_tab_selector);
        mRecentTabSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRecentTab(activity);
                mSelectedTab = TAB_RECENT;
                viewModel.getUserPosts(mUserId, ORDER_RECENT);
            }
        });

        // Restyles the tabs and, inside selectDraftsTab, opens the drafts screen when the drafts
        // link is showing.
        mDraftsTabSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDraftsTab(activity);
                // mSelectedTab stays on TAB_RECENT, so a later selectTab or reloadData shows
                // recent posts rather than reopening drafts.
                mSelectedTab = TAB_RECENT;
            }
        });

        // Edit mode shows settings and hides back and more-options; poster mode shows back and,
        // for other users, more-options.
        if (mCurrentUserEditView) {
            this.selectCurrentProfileMode();
        } else {
            this.selectPosterProfileMode();
        }

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // A pull re-subscribes to profile, stats and bus events and refetches posts and groups.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i(LOG_TAG, "onRefresh called from SwipeRefreshLayout");

                reloadData();
            }
        });
        // Enable swipe-to-refresh only while the app bar is fully expanded
        mAppBarLayout = view.findViewById(R.id.appbar);
        // Registered in onResume and removed in onPause, so the swipe gate only listens while the
        // fragment is resumed.
        mOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                mSwipeRefreshLayout.setEnabled(verticalOffset == 0);
            }
        };

        profileLinkButton = view.findViewById(R.id.profileLinkButton);
        // Reads the link from mUser at tap time rather than the text set on the button.
        profileLinkButton.setOnClickListener(view1 -> {
            String url = mUser.getProfileLink();
            if (url == null) return;
            // Links that URLUtil does not accept as an http or https URL are ignored rather than
            // handed to ACTION_VIEW.
            if (!URLUtil.isNetworkUrl(url)) return;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        });

        // Two view-model loading streams drive the same show and hide calls, so whichever emits
        // last decides what is visible.
        viewModel.isLoading().observe(getViewLifecycleOwner(), isLoading -> {
            if (isLoading) {
                showLoading();
            } else {
                hideLoading();
            }
        });

        // A null application counts as NONE; updates before the profile has loaded are skipped
        // because setFollowingButton reads mUser.
        viewModel.getFollowApplication().observe(getViewLifecycleOwner(), application -> {
            if (mUser != null) {
                setFollowingButton(mUser.getIsFollowing(), application == null ? FollowApplicationStatus.NONE : application.getFollowStatus());
            }
        });

        viewModel.getOnLoading().observe(getViewLifecycleOwner(), isLoading -> {
            if (isLoading) {
                showLoading();
            } else {
                hideLoading();
            }
        });

        // Decides drafts-link visibility before the first tab styling; updateUserUI calls it again
        // after each profile load.
        reloadDraft();

        // Called last, after every view and observer above is set up.
        ProfileFragment_ExtensionsKt.bindData(this);

        return view;
    }

    /**
     * Clears every current subscription, including the bus subscription that may be delivering the
     * event that called this, then adds fresh profile, stats and bus subscriptions.
     */
    private void reloadData() {
        this.mSubscriptions.clear();
        this.mSubscriptions.add(subscribeUserProfile(mUserId));
        this.mSubscriptions.add(subscribeUserStats(mUserId));
        this.mSubscriptions.add(subscribeToBusEvents());
        // Any tab other than recent, including TAB_DRAFT, is fetched in popular order.
        viewModel.getUserPosts(mUserId, mSelectedTab == TAB_RECENT ? ORDER_RECENT : ORDER_POPULAR);

        // Groups are refetched here, but badges are not.
        viewModel.getUserGroups(mUserId);
    }

    /**
     * Returns early if the fragment is detached, because DraftsManager needs the activity.
     */
    private void reloadDraft() {
        if (getActivity() == null) {
            return;
        }

        // The drafts link needs both the own-profile edit view and at least one saved draft;
        // viewing your own profile from elsewhere never shows it.
        mShowDraftsLink = mCurrentUserEditView && DraftsManager.getInstance(getActivity()).getDraftsCount() > 0;
        if (mShowDraftsLink) {
            showDraftsLink();
        } else {
            hideDraftsLink();
        }
    }

    /**
     * Expects at least two uppercase ASCII letters and maps each to its Unicode regional
     * indicator: for "US", 'U' (0x55) becomes 0x55 - 0x41 + 0x1F1E6 = 0x1F1FA and 'S' (0x53)
     * becomes 0x1F1F8, a pair that renders as a flag.
     */
    private String countryToFlagEmoji(String country) {
        int flagOffset = 0x1F1E6;
        int asciiOffset = 0x41;
        int firstChar = Character.codePointAt(country, 0) - asciiOffset + flagOffset;
        int secondChar = Character.codePointAt(country, 1) - asciiOffset + flagOffset;
        return new String(Character.toChars(firstChar)) + new String(Character.toChars(secondChar));
    }

    /**
     * Each of these three helpers selects one tab and unselects the other two, so exactly one tab
     * looks active afterwards.
     */
    private void selectedPopularTab(final Activity activity) {
        selectPopularTab(activity);
        unselectRecentTab(activity);
        unselectDraftsTab(activity);
    }

    private void selectedRecentTab(final Activity activity) {
        unselectPopularTab(activity);
        selectRecentTab(activity);
        unselectDraftsTab(activity);
    }

    private void selectedDraftsTab(final Activity activity) {
        unselectPopularTab(activity);
        unselectRecentTab(activity);
        selectDraftsTab(activity);
    }

    private void selectRecentTab(final Activity activity) {
        mRecentTabSelector.setTextColor(ContextCompat.getColor(activity, R.color.color_white));
        mRecentTabSelector.setBackgroundResource(R.drawable.box_rounded_left_black_border_selected);
    }

    private void unselectRecentTab(final Activity activity) {
        mRecentTabSelector.setTextColor(ContextCompat.getColor(activity, R.color.dark_gray));
        mRecentTabSelector.setBackgroundResource(R.drawable.box_rounded_left_black_border_unselected);
    }

    /**
     * Selected and unselected popular styles swap between a square box (drafts link shown, popular
     * in the middle) and a right-rounded box (popular at the right end).
     */
    private void selectPopularTab(final Activity activity) {
        if (mShowDraftsLink) {
            mPopularTabSelector.setTextColor(ContextCompat.getColor(activity, R.color.color_white));
            mPopularTabSelector.setBackgroundResource(R.drawable.box_not_rounded_with_border_selected);
        } else {
            mPopularTabSelector.setTextColor(ContextCompat.getColor(activity, R.color.color_white));
            mPopularTabSelector.setBackgroundResource(R.drawable.box_rounded_right_black_border_selected);
        }
    }

    private void unselectPopularTab(final Activity activity) {
        if (mShowDraftsLink) {
            mPopularTabSelector.setTextColor(ContextCompat.getColor(activity, R.color.dark_gray));
            mPopularTabSelector.setBackgroundResource(R.drawable.box_not_rounded_with_border);
        } else {
            mPopularTabSelector.setTextColor(ContextCompat.getColor(activity, R.color.dark_gray));
            mPopularTabSelector.setBackgroundResource(R.drawable.box_rounded_right_black_border_unselected);
        }
    }

    /**
     * Does nothing unless the drafts link is shown; otherwise it styles the drafts tab as selected
     * and pushes the drafts screen.
     */
    private void selectDraftsTab(final Activity activity) {
        if (mShowDraftsLink) {
            mDraftsTabSelector.setTextColor(ContextCompat.getColor(activity, R.color.color_white));
            mDraftsTabSelector.setBackgroundResource(R.drawable.box_rounded_right_black_border_selected);

            DraftsFragment draftsFragment = DraftsFragment.newInstance(getFragmentCount() + 1);
            addFragmentToStack(draftsFragment);
            // Keeps the recent tab as the remembered selection while drafts are open on top.
            mSelectedTab = TAB_RECENT;
        }
    }

    private void unselectDraftsTab(final Activity activity) {
        if (mShowDraftsLink) {
            mDraftsTabSelector.setTextColor(ContextCompat.getColor(activity, R.color.dark_gray));
            mDraftsTabSelector.setBackgroundResource(R.drawable.box_rounded_right_black_border_unselected);
        }
    }

    /**
     * The name view collapses when the name is null or empty; setToolbarTitle and
     * setProfileDescription follow the same rule.
     */
    private void setProfileFullName(String fullName) {
        if (TextUtils.isEmpty(fullName)) {
            mProfileName.setVisibility(View.GONE);
        } else {
            mProfileName.setText(fullName);
            mProfileName.setVisibility(View.VISIBLE);
        }
    }

    private void setToolbarTitle(String toolbarTitle) {
        if (TextUtils.isEmpty(toolbarTitle)) {
            mToolbarTitle.setVisibility(View.GONE);
        } else {
            mToolbarTitle.setText(toolbarTitle);
            mToolbarTitle.setVisibility(View.VISIBLE);
        }
    }

    private void setProfileDescription(String profileDescription) {
        if (TextUtils.isEmpty(profileDescription)) {
            mProfileDescription.setVisibility(View.GONE);
        } else {
            mProfileDescription.setText(profileDescription);
            mProfileDescription.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The button is hidden for a null or empty link; otherwise its label is the raw link text, and
     * a click opens it only if it is an http or https URL.
     */
    private void setProfileLink(String profileLink) {
        if (profileLink == null || profileLink.isEmpty()) {
            profileLinkButton.setVisibility(View.GONE);
        } else {
            profileLinkButton.setVisibility(View.VISIBLE);
            profileLinkButton.setText(profileLink);
        }
    }

    /**
     * A null count is shown as "0"; the following and star power setters below do the same.
     */
    private void setFansCount(String count) {
        if (count == null) {
            count = "0";
        }
        mFansCount.setText(count);
    }

    private void setFollowingCount(String count) {
        if (count == null) {
            count = "0";
        }
        mFollowingCount.setText(count);
    }

    private void setStarPowerCount(String count) {
        if (count == null) {
            count = "0";
        }
        mStarPowerCount.setText(count);
    }

    /**
     * An empty code hides both flag and name; otherwise the name comes from the default locale's
     * display name for that region code.
     */
    private void setCountryDetails(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            mCountryFlag.setVisibility(View.GONE);
            mCountryName.setVisibility(View.GONE);
        } else {
            Locale locale = new Locale("", countryCode);
            // The name view is hidden when the display name is the literal "NULL"; the flag is set
            // in either case.
            if (!locale.getDisplayCountry().equals("NULL")) {
                mCountryName.setText(locale.getDisplayCountry());
            } else {
                mCountryName.setVisibility(View.GONE);
            }
            mCountryFlag.setText(countryToFlagEmoji(countryCode));
        }
    }

    /**
     * A null or empty URL leaves whatever image is already in the view.
     */
    private void setProfileImage(String imageUrl) {
        if (imageUrl != null && !imageUrl.isEmpty()) {
            // The same drawable serves as both error and placeholder image.
            RequestOptions options = new RequestOptions().error(R.drawable.ic_profile_v2);
            Glide.with(mProfilePicture.getContext())
                    .load(imageUrl)
                    .apply(options)
                    .placeholder(R.drawable.ic_profile_v2)
                    .placeholder(R.drawable.ic_profile_v2)
                    .into(mProfilePicture);
        }
    }

    /**
     * Private shows the placeholder and hides both the tab bar and the post list; public does the
     * reverse.
     */
    private void setPrivateProfile(boolean isPrivate) {
        if (isPrivate) {
            privateAccountPlaceholderView.setVisibility(View.VISIBLE);
            tabContainerView.setVisibility(View.GONE);
            postContentView.setVisibility(View.GONE);

        } else {
            privateAccountPlaceholderView.setVisibility(View.GONE);
            tabContainerView.setVisibility(View.VISIBLE);
            postContentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Own profile: no follow button, no private placeholder, restricted layout per the user. Other
     * user: following shows Following; private and NONE shows Follow; PENDING or REJECTED shows
     * Requested; APPROVED shows Following; public shows Follow.
     */
    private void setFollowingButton(boolean isFollowing, FollowApplicationStatus status) {
        if (mCurrentUser || mCurrentUserEditView) {
            mFollowButton.setVisibility(View.GONE);
            privateAccountPlaceholderView.setVisibility(View.GONE);
            // Reads mUser, so this path requires the profile to have loaded.
            setRestrictedProfile(mUser.isRestrictedProfile());
        } else {
            mFollowButton.setVisibility(View.VISIBLE);
            if (isFollowing) {
                setPrivateProfile(false);
                renderFollowingButton();
            } else {
                if (mUser.isPrivateProfile()) {
                    // For example, a private profile with a rejected application still shows the
                    // placeholder and a Requested button, while a tap on it may send a new
                    // application.
                    switch (status) {
                        case NONE:
                            setPrivateProfile(true);
                            renderFollowButton();
                            break;

                        case PENDING:
                        case REJECTED:
                            setPrivateProfile(true);
                            renderRequestedButton();
                            break;

                        // An approved application is treated like following: posts are visible and
                        // the button reads Following.
                        case APPROVED:
                            setPrivateProfile(false);
                            renderFollowingButton();
                            break;
                    }

                } else {
                    setPrivateProfile(false);
                    renderFollowButton();
                }

            }
        }
    }


    /**
     * The three render helpers set label, text color and background; Requested shares the outlined
     * style with Following.
     */
    private void renderFollowButton() {
        mFollowButton.setText(R.string.follow_button_text);
        mFollowButton.setTextColor(getResources().getColor(R.color.white, null));
        mFollowButton.setBackgroundResource(R.drawable.box_rounded);
    }

    private void renderFollowingButton() {
        mFollowButton.setText(R.string.following_button_text);
        mFollowButton.setTextColor(getResources().getColor(R.color.black, null));
        mFollowButton.setBackgroundResource(R.drawable.box_rounded_white_outline);

    }

    private void renderRequestedButton() {
        mFollowButton.setText(R.string.requested);
        mFollowButton.setTextColor(getResources().getColor(R.color.black, null));
        mFollowButton.setBackgroundResource(R.drawable.box_rounded_white_outline);
    }

    /**
     * Re-runs argument parsing, restarts the profile and stats loads, and adds the bus
     * subscription that onStop cleared.
     */
    @Override
    public void onStart() {
        super.onStart();

        // initializeUser clears mUser and mUserStats before the checks below.
        initializeUser();

        if (this.mUser == null) {
            this.mSubscriptions.add(subscribeUserProfile(mUserId));
        } else {
            updateUserUI(this.mUser);
        }

        if (this.mUserStats == null) {
            this.mSubscriptions.add(subscribeUserStats(mUserId));
        } else {
            updateUserStatsUI(this.mUserStats);
        }

        // Added on every start and cleared in onStop, so bus events are handled only between
        // onStart and onStop.
        this.mSubscriptions.add(subscribeToBusEvents());

        // Resets the user-post-deleted flag if it was set; nothing else here reacts to it.
        if (mUserManager.getUserPostDeleted()) {
            mUserManager.setUserPostDeleted(false);
        }

        // A remembered drafts tab falls back to popular, so the next selectTab does not reopen
        // drafts.
        if (mSelectedTab == TAB_DRAFT) {
            mSelectedTab = TAB_POPULAR;
        }
    }

    /**
     * Replays the remembered tab through its click listener, which restyles the tabs and refetches
     * posts for that order.
     */
    private void selectTab() {
        switch (mSelectedTab) {
            case TAB_POPULAR:
                mPopularTabSelector.callOnClick();
                break;
            case TAB_RECENT:
                mRecentTabSelector.callOnClick();
                break;
            case TAB_DRAFT:
                mDraftsTabSelector.callOnClick();
                break;
        }
    }

    @Override
    public void onStop() {
        // Clearing ends in-flight loads and the bus subscription so no callbacks touch the view
        // while stopped; the null check guards against onStop without onCreate.
        if (this.mSubscriptions != null) {
            this.mSubscriptions.clear();
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the shimmer and hides both the content and the sign-up layout until updateUserUI
        // decides which to reveal.
        shimmerView.setVisibility(View.VISIBLE);
        li_SignupLayout.setVisibility(View.INVISIBLE);
        mSwipeRefreshLayout.setVisibility(View.INVISIBLE);
        // Paired with the removal in onPause, so the listener is registered at most once.
        mAppBarLayout.addOnOffsetChangedListener(mOffsetChangedListener);
        // Both extension calls run on each resume and decide for themselves whether to show their
        // subscription screens.
        ProfileFragment_ExtensionsKt.triggerSubscriptionProductPageIfNeeded(this);
        ProfileFragment_ExtensionsKt.triggerSubscriptionExpirationBottomSheetIfNeeded(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAppBarLayout.removeOnOffsetChangedListener(mOffsetChangedListener);
    }

    /**
     * The follow button starts hidden in both branches; setFollowingButton shows it later for
     * other users.
     */
    private void selectPosterProfileMode() {
        if (this.mCurrentUser) {
            mFollowButton.setVisibility(View.GONE);
            mMoreOptionsButton.setVisibility(View.GONE);
        } else {
            mFollowButton.setVisibility(View.GONE);
            mMoreOptionsButton.setVisibility(View.VISIBLE);
        }
        mBackButton.setVisibility(View.VISIBLE);
        mSettingsButton.setVisibility(View.GONE);
    }

    /**
     * Own-profile edit view: settings button only, with no back, follow or more-options buttons.
     */
    private void selectCurrentProfileMode() {
        this.mFollowButton.setVisibility(View.GONE);
        this.mSettingsButton.setVisibility(View.VISIBLE);
        this.mMoreOptionsButton.setVisibility(View.GONE);
        this.mBackButton.setVisibility(View.GONE);
    }

    private void showDraftsLink() {
        mDraftsTabSelector.setVisibility(View.VISIBLE);
    }

    private void hideDraftsLink() {
        mDraftsTabSelector.setVisibility(View.GONE);
    }

    /**
     * Ignores calls once the fragment has no context, so late async results do nothing after
     * detach.
     */
    void updateUserUI(User user) {

        if (getContext() == null) {
            return;
        }

        // The tab is selected and posts fetched only when they may be shown: not restricted for
        // the own profile, not private for others.
        if (this.mCurrentUser) {
            if (!user.isRestrictedProfile()) {
                this.selectTab();
            }
        } else {
            if (!user.isPrivateProfile()) {
                this.selectTab();
            }
        }

        // The shimmer is hidden on every path, including the unregistered one.
        shimmerView.setVisibility(View.INVISIBLE);
        // An unregistered account shows only the sign-up layout and returns before mUser is cached
        // or the header is filled.
        if (user.isUnregisterUser()) {
            shimmerView.setVisibility(View.INVISIBLE);
            li_SignupLayout.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.INVISIBLE);
            return;
        }

        li_SignupLayout.setVisibility(View.INVISIBLE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);

        // Cached here so the follow button, profile link and options dialog can read it.
        this.mUser = user;

        // Save current user information in shared prefs.
        if (this.mCurrentUser) {
            // The saved copy is the fallback that subscribeUserProfile uses when the load returns
            // null or fails.
            SharedPreferenceUtils.INSTANCE.saveUserProfile(getContext(), user);

            // Own profile only: the consent-verifying notice mirrors the consent service's current
            // state, and the preferred-name snackbar extension runs.
            if (ConsentDetectionService.Companion.getInstance(getContext()).isVerifying()) {
                consentVerifyingTextView.setVisibility(View.VISIBLE);
            } else {
                consentVerifyingTextView.setVisibility(View.GONE);
            }

            ProfileFragment_ExtensionsKt.showCreatePreferredNameSnackBar(this);

        } else {
            consentVerifyingTextView.setVisibility(View.GONE);
        }

        setProfileFullName(user.getUserFullName());
        setToolbarTitle(user.getDisplayName());
        setProfileDescription(user.getUserDescription());
        setProfileLink(user.getProfileLink());
        setCountryDetails(user.getCountry());
        setProfileImage(user.getUserImageUrl());

        // INVISIBLE rather than GONE keeps the badge spaces reserved, so the layout does not shift
        // between users.
        verifyLottieView.setVisibility(user.isCreator() ? View.VISIBLE : View.INVISIBLE);
        premiumLottieView.setVisibility(user.isPremiumSubscriber() ? View.VISIBLE : View.INVISIBLE);
        // Restricted view
        setRestrictedProfile(user.isRestrictedProfile());
        // Drafts may have changed since the view was built, so the link is re-evaluated after each
        // load.
        reloadDraft();
        // The response arrives through the follow-application observer, which then calls
        // setFollowingButton with this freshly cached mUser.
        viewModel.getFollowApplication(mUserId);
    }

    /**
     * Only affects the signed-in user's own profile; for others this method leaves the views
     * untouched.
     */
    private void setRestrictedProfile(boolean isRestrictedProfile) {
        if (mCurrentUser || mCurrentUserEditView) {
            if (isRestrictedProfile) {
                restrictedProfileLayout.setVisibility(View.VISIBLE);
                tabContainerView.setVisibility(View.GONE);
                postContentView.setVisibility(View.GONE);
            } else {
                restrictedProfileLayout.setVisibility(View.GONE);
                tabContainerView.setVisibility(View.VISIBLE);
                postContentView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each count passes through a setter that shows "0" for null.
     */
    private void updateUserStatsUI(UserStats userStats) {
        this.setFansCount(userStats.getFollowerCount());
        this.setFollowingCount(userStats.getFollowingCount());
        this.setStarPowerCount(userStats.getLikeCount());
    }

    /**
     * Creates a new {@link DisposableSingleObserver} that loads the user profile
     * and updates the UI with the result.
     */
    private Disposable subscribeUserProfile(int userId) {
        // Loads the profile for userId as seen by the signed-in user on the io scheduler and
        // delivers results on the main thread, where the view updates run.
        return SpotlightApiManager_ExtensionsKt
                .getUserProfile(this.mSpotlightApiManager, userId, mUserManager.getUser().getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<User>() {
                    @Override
                    public void onSuccess(User user) {
                        // Dismiss swipe to refresh after data refresh attempt was successful
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        if (getContext() != null) {

                            // A null result is ignored for other users; for the own profile it
                            // falls back to the copy saved in shared preferences.
                            if (user == null) {
                                if (!mCurrentUser) {
                                    return;
                                }

                                user = SharedPreferenceUtils.INSTANCE.getUserProfile(
                                        getContext());
                            }

                            mUser = user;
                            Log.i(LOG_TAG, "userId: " + mUser.getUserId());
                            updateUserUI(user);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the own profile falls back to the saved copy, while another
                        // user's profile shows an error sheet whose action leaves the screen.
                        Log.e(LOG_TAG, e.getMessage(), e);

                        if (getContext() == null || getActivity() == null) {
                            return;
                        }

                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        if (mCurrentUser) {
                            mUser = SharedPreferenceUtils.INSTANCE.getUserProfile(getContext());
                            updateUserUI(mUser);
                        } else {
                            AppBottomSheet.Companion.getInstance()
                                    .showErrorBottomSheet(getActivity(), "Oops!", "Something went wrong, please try again.", () -> {
                                        goBack();
                                        return null;
                                    });
                        }
                    }
                });
    }

    /**
     * Loads fan, following and like counts; a null result or an error keeps the current counts and
     * mUserStats unchanged.
     */
    private Disposable subscribeUserStats(int userId) {
        return mSpotlightApiManager
                .getUserStats(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<UserStats>() {
                    @Override
                    public void onSuccess(UserStats userStats) {
                        if (userStats == null) {
                            return;
                        }

                        // The UI is updated before caching, so onStart can redraw from mUserStats
                        // without a network call.
                        updateUserStatsUI(userStats);
                        mUserStats = userStats;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(LOG_TAG, e.getMessage(), e);
                    }
                });
    }

    /**
     * Receives app-wide bus events; it is recreated in onStart and reloadData and cleared in
     * onStop.
     */
    private Disposable subscribeToBusEvents() {
        return RxBus.getInstance().getEvents().subscribe(new Consumer<BusEvent>() {
            @Override
            public void accept(BusEvent busEvent) throws Exception {

                switch (busEvent.getEventId()) {

                    case 97:
                        // reloadData clears mSubscriptions, which disposes this very bus
                        // subscription and replaces it with a new one.
                        reloadData();
                        // fall through
                    case 98:
                        reloadData();
                        break;

                    // Only applied when viewing the signed-in user's profile: the event's data is
                    // cast to User, saved, and drawn.
                    case EventIds.EVENT_USER_PROFILE_UPDATE_SUCCESS:

                        if (mUserId == mUserManager.getUser().getUserId()) {
                            User user = (User) busEvent.getData();
                            SharedPreferenceUtils.INSTANCE.saveUserProfile(requireContext(), user);

                            updateUserUI(user);

                            // A locally stored picture URI, when present, replaces the picture
                            // that updateUserUI loaded from the profile's image URL.
                            if (mUserManager.getUserProfileImageLocalUri() != null) {
                                Glide.with(ProfileFragment.this)
                                        .load(mUserManager.getUserProfileImageLocalUri())
                                        .into(mProfilePicture);
                            }
                        }

                        break;
                }
            }
        });
    }

    private void openMoreOptionsDialog() {
        // No options for your own profile or when detached; unregistered users are sent to login
        // instead.
        if (mCurrentUser || getContext() == null) {
            return;
        }

        UserManager userManager = UserManager.getInstance(requireContext());
        if (userManager.isUnregisteredUser()) {
            Intent intent = new Intent(getContext(), SocialLogin.class);
            getContext().startActivity(intent);
            return;
        }

        User currentUser = UserManager.getInstance(getContext()).getUser();

        // The callback's pair holds the reported flag first and the blocked flag second; the
        // dialog is built only after this lookup answers, using mUser's display name.
        viewModel.getUserReportBlockStatus(mUserId, currentUser.getUserId(), (stringBooleanPair) -> {
            Boolean isReported = stringBooleanPair.getFirst();
            Boolean isBlocked = stringBooleanPair.getSecond();
            showMoreOptionDialog(mUserId, mUser.getDisplayName(), currentUser.getUserId(), isReported, isBlocked);
            return null;
        });
    }

    /**
     * Builds the block, report and cancel sheet; the labels and actions are fixed by the status
     * passed in, so each opening fetches a fresh status.
     */
    private void showMoreOptionDialog(
            Integer userId,
            String userDisplayName,
            Integer actionByUserId,
            Boolean isUserReported,
            Boolean isUserBlocked
    ) {
        Activity activity = getActivity();
        if (activity == null) {
            Log.d(LOG_TAG, "fragment is not attached. cannot setup more poptions dialog.");
            return;
        }

        // The navigator is built on the activity and shows the toasts reported after block and
        // report calls.
        MainNavigator navigator = new MainNavigator(activity);
        View dialogView = getLayoutInflater()
                .inflate(R.layout.profile_more_options_dialog, null);

        BottomSheetDialog dialog;
        dialog = new TransparentBottomSheetDialog(activity);
        dialog.setContentView(dialogView);

        mBlockUnBlockTextView = dialogView.findViewById(R.id.block_user_title);
        // The label offers the opposite of the current state: Unblock when blocked, Block
        // otherwise.
        mBlockUnBlockTextView.setText(isUserBlocked ? getResources().getString(R.string.unblock_user) : getResources().getString(R.string.block_user));
        mBlockUnBlockTextView.setOnClickListener(view -> {
            dialog.cancel();

            // Requests the new state !isUserBlocked; the toast wording follows the state before
            // the tap, so blocking a user shows the blocked message.
            viewModel.blockUser(userId, actionByUserId, !isUserBlocked, success -> {
                if (success) {
                    if (!isUserBlocked) {
                        navigator.present(new Navigator.AlertRoute.WarningToast(userDisplayName + " is now blocked", userDisplayName + " is removed as your follower and they will not be able to comment on your posts"));
                    } else {
                        navigator.present(new Navigator.AlertRoute.InformativeToast(userDisplayName + " is now unblocked", userDisplayName + " will be able to comment on your posts"));
                    }
                } else {
                    navigator.present(new Navigator.AlertRoute.ErrorToast("Something went wrong, please try again!", ""));
                }

                return null;
            });
        });

        TextView reportUserTitle = dialogView.findViewById(R.id.report_user_title);
        reportUserTitle.setText(isUserReported ? getResources().getString(R.string.un_report_user) : getResources().getString(R.string.report_user));

        reportUserTitle.setOnClickListener(view -> {
            dialog.cancel();

            // Reporting opens the report sheet extension; un-reporting calls reportUser with false
            // directly and shows a toast.
            if (!isUserReported) {
                ProfileFragment_ExtensionsKt.showReportProfileBottomSheet(this, userId, mUser.getDisplayName(), activity);
            } else {
                viewModel.reportUser(userId, actionByUserId, false, success -> {
                    if (success) {
                        navigator.present(new Navigator.AlertRoute.InformativeToast(userDisplayName + " is now un-reported", ""));
                    } else {
                        navigator.present(new Navigator.AlertRoute.ErrorToast("Something went wrong, please try again!", ""));
                    }

                    return null;
                });
            }
        });

        TextView mCancelTitle = dialogView.findViewById(R.id.cancel);
        // Cancel only closes the sheet if it is still showing.
        mCancelTitle.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
        });

        dialog.show();
    }
}
