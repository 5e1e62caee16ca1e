/*
 * Maps Android layout resource ids and view tags to the binding classes that wrap each inflated
 * layout, and maps binding-variable indexes to their names. A static SparseIntArray turns a
 * resource id into a dense local number from 1 to 84. getDataBinder switches on that number,
 * checks that the root view's tag names the same layout, and constructs the matching binding,
 * handing numbers above 50 to a second switch. getLayoutId goes the other way, from tag text to
 * resource id, and convertBrIdToString reads a small index-to-name table. Both string tables live
 * in nested holder classes that are initialized only when first read.
 */
package com.zendedex.spotlight;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zendedex.spotlight.databinding.ActivityConsentOptionHostBindingImpl;
import com.zendedex.spotlight.databinding.ActivityForgotPasswordBindingImpl;
import com.zendedex.spotlight.databinding.ActivitySignInBindingImpl;
import com.zendedex.spotlight.databinding.ActivitySignUpConfirmationBindingImpl;
import com.zendedex.spotlight.databinding.ActivitySignupNewBindingImpl;
import com.zendedex.spotlight.databinding.ActivitySubscriptionProductPageHostBindingImpl;
import com.zendedex.spotlight.databinding.ActivityUpdatePasswordBindingImpl;
import com.zendedex.spotlight.databinding.CategoryGridCellItemBindingImpl;
import com.zendedex.spotlight.databinding.CustomBindingRecyclerViewBindingImpl;
import com.zendedex.spotlight.databinding.DialogBadgeInfoBindingImpl;
import com.zendedex.spotlight.databinding.DialogCameraViewRewardedAdBindingImpl;
import com.zendedex.spotlight.databinding.DialogCommentModerationErrorBindingImpl;
import com.zendedex.spotlight.databinding.DialogConsentRecordInstructionBindingImpl;
import com.zendedex.spotlight.databinding.DialogNotificationPermissionBindingImpl;
import com.zendedex.spotlight.databinding.DialogNsfwWarningBindingImpl;
import com.zendedex.spotlight.databinding.FollowApplicationItemBindingImpl;
import com.zendedex.spotlight.databinding.FragmentAddSchoolBindingImpl;
import com.zendedex.spotlight.databinding.FragmentAdminNotificationBindingImpl;
import com.zendedex.spotlight.databinding.FragmentCategoriesBindingImpl;
import com.zendedex.spotlight.databinding.FragmentCommunityDetailBindingImpl;
import com.zendedex.spotlight.databinding.FragmentConsentLandingBindingImpl;
import com.zendedex.spotlight.databinding.FragmentConsentOptionsBindingImpl;
import com.zendedex.spotlight.databinding.FragmentCreateGroupBindingImpl;
import com.zendedex.spotlight.databinding.FragmentDanceChallengeBindingImpl;
import com.zendedex.spotlight.databinding.FragmentDeleteAccountBindingImpl;
import com.zendedex.spotlight.databinding.FragmentDiscoverBindingImpl;
import com.zendedex.spotlight.databinding.FragmentEditGroupBindingImpl;
import com.zendedex.spotlight.databinding.FragmentEditSchoolBindingImpl;
import com.zendedex.spotlight.databinding.FragmentGroupDetailBindingImpl;
import com.zendedex.spotlight.databinding.FragmentGroupListBindingImpl;
import com.zendedex.spotlight.databinding.FragmentInviteFriendsBindingImpl;
import com.zendedex.spotlight.databinding.FragmentKbaWebviewBindingImpl;
import com.zendedex.spotlight.databinding.FragmentManageAccountBindingImpl;
import com.zendedex.spotlight.databinding.FragmentNotificationBindingImpl;
import com.zendedex.spotlight.databinding.FragmentParentDirectNoticeBindingImpl;
import com.zendedex.spotlight.databinding.FragmentPickupOptionBindingImpl;
import com.zendedex.spotlight.databinding.FragmentPremiumPostFeedBindingImpl;
import com.zendedex.spotlight.databinding.FragmentSchoolListBindingImpl;
import com.zendedex.spotlight.databinding.FragmentSubscriptionProductPageBindingImpl;
import com.zendedex.spotlight.databinding.GroupInviteFriendsViewBindingImpl;
import com.zendedex.spotlight.databinding.ItemBadgeBindingImpl;
import com.zendedex.spotlight.databinding.ItemChipBindingImpl;
import com.zendedex.spotlight.databinding.ItemContactBindingImpl;
import com.zendedex.spotlight.databinding.ItemGroupApplicationBindingImpl;
import com.zendedex.spotlight.databinding.ItemGroupApplicationNotificationBindingImpl;
import com.zendedex.spotlight.databinding.ItemGroupListBindingImpl;
import com.zendedex.spotlight.databinding.ItemGroupMemberBindingImpl;
import com.zendedex.spotlight.databinding.ItemGroupsSectionBindingImpl;
import com.zendedex.spotlight.databinding.ItemInlineAdaptiveBannerBindingImpl;
import com.zendedex.spotlight.databinding.ItemPostBindingImpl;
import com.zendedex.spotlight.databinding.ItemPostChallengesBindingImpl;
import com.zendedex.spotlight.databinding.ItemPremiumPostBindingImpl;
import com.zendedex.spotlight.databinding.ItemPremiumPostDayrangeFilterBindingImpl;
import com.zendedex.spotlight.databinding.ItemPremiumPostWithTitleBindingImpl;
import com.zendedex.spotlight.databinding.ItemPremiumSectionBindingImpl;
import com.zendedex.spotlight.databinding.ItemPremiumSectionPostBindingImpl;
import com.zendedex.spotlight.databinding.ItemSchoolListBindingImpl;
import com.zendedex.spotlight.databinding.ItemSchoolsSectionBindingImpl;
import com.zendedex.spotlight.databinding.ItemSectionHeaderBindingImpl;
import com.zendedex.spotlight.databinding.ItemTopUsersBindingImpl;
import com.zendedex.spotlight.databinding.ItemTrendingBindingImpl;
import com.zendedex.spotlight.databinding.ItemUserGrowthBindingImpl;
import com.zendedex.spotlight.databinding.LayoutChallengesBindingImpl;
import com.zendedex.spotlight.databinding.LayoutChallengesScreenBindingImpl;
import com.zendedex.spotlight.databinding.LayoutGrowthBindingImpl;
import com.zendedex.spotlight.databinding.LayoutPastChallengesBindingImpl;
import com.zendedex.spotlight.databinding.NotificationListItemBindingImpl;
import com.zendedex.spotlight.databinding.SearchSongListItemBindingImpl;
import com.zendedex.spotlight.databinding.SheetBirthdayWarningBindingImpl;
import com.zendedex.spotlight.databinding.SheetDatePickerBindingImpl;
import com.zendedex.spotlight.databinding.SheetErrorBindingImpl;
import com.zendedex.spotlight.databinding.SheetGrantPremiumAccessBindingImpl;
import com.zendedex.spotlight.databinding.SheetNetworkErrorBindingImpl;
import com.zendedex.spotlight.databinding.SheetParentalConsentBindingImpl;
import com.zendedex.spotlight.databinding.SheetPremiumExpireBindingImpl;
import com.zendedex.spotlight.databinding.SheetReportCommentBindingImpl;
import com.zendedex.spotlight.databinding.SheetReportPostBindingImpl;
import com.zendedex.spotlight.databinding.SheetReportProfileBindingImpl;
import com.zendedex.spotlight.databinding.SheetSharePostBindingImpl;
import com.zendedex.spotlight.databinding.SheetSuccessBindingImpl;
import com.zendedex.spotlight.databinding.SheetUnknowErrorBindingImpl;
import com.zendedex.spotlight.databinding.SheetUserHasGroupBindingImpl;
import com.zendedex.spotlight.databinding.SheetWarningBindingImpl;
import com.zendedex.spotlight.databinding.TwoOptionSheetWarningBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the data binding library's DataBinderMapper so the library can ask this class for
 * bindings of this module's layouts. Each of the 84 layouts appears in four places: a LAYOUT_
 * constant, an INTERNAL_LAYOUT_ID_LOOKUP entry, a switch case and an InnerLayoutIdLookup entry.
 * Adding, renaming or removing a layout means editing all four in step, or one of the lookups will
 * miss it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers start at 1, not 0, because SparseIntArray.get returns 0 for a missing key
   * and getDataBinder treats any value of 0 or below as not handled here. A constant of 0 would
   * make that layout indistinguishable from an unknown resource id. The numbers are dense and
   * follow the alphabetical order of the layout names, which is also the order of the switch
   * cases.
   */
  private static final int LAYOUT_ACTIVITYCONSENTOPTIONHOST = 1;

  /**
   * Each later constant is one more than the previous one. The values serve only as switch labels
   * and as lookup values, so they must be distinct and positive. Beyond that, which switch holds a
   * layout's case is what decides whether it is bound directly or through the helper.
   */
  private static final int LAYOUT_ACTIVITYFORGOTPASSWORD = 2;

  private static final int LAYOUT_ACTIVITYSIGNIN = 3;

  private static final int LAYOUT_ACTIVITYSIGNUPCONFIRMATION = 4;

  private static final int LAYOUT_ACTIVITYSIGNUPNEW = 5;

  private static final int LAYOUT_ACTIVITYSUBSCRIPTIONPRODUCTPAGEHOST = 6;

  private static final int LAYOUT_ACTIVITYUPDATEPASSWORD = 7;

  private static final int LAYOUT_CATEGORYGRIDCELLITEM = 8;

  private static final int LAYOUT_CUSTOMBINDINGRECYCLERVIEW = 9;

  private static final int LAYOUT_DIALOGBADGEINFO = 10;

  private static final int LAYOUT_DIALOGCAMERAVIEWREWARDEDAD = 11;

  private static final int LAYOUT_DIALOGCOMMENTMODERATIONERROR = 12;

  private static final int LAYOUT_DIALOGCONSENTRECORDINSTRUCTION = 13;

  private static final int LAYOUT_DIALOGNOTIFICATIONPERMISSION = 14;

  private static final int LAYOUT_DIALOGNSFWWARNING = 15;

  private static final int LAYOUT_FOLLOWAPPLICATIONITEM = 16;

  private static final int LAYOUT_FRAGMENTADDSCHOOL = 17;

  private static final int LAYOUT_FRAGMENTADMINNOTIFICATION = 18;

  private static final int LAYOUT_FRAGMENTCATEGORIES = 19;

  private static final int LAYOUT_FRAGMENTCOMMUNITYDETAIL = 20;

  private static final int LAYOUT_FRAGMENTCONSENTLANDING = 21;

  private static final int LAYOUT_FRAGMENTCONSENTOPTIONS = 22;

  private static final int LAYOUT_FRAGMENTCREATEGROUP = 23;

  private static final int LAYOUT_FRAGMENTDANCECHALLENGE = 24;

  private static final int LAYOUT_FRAGMENTDELETEACCOUNT = 25;

  private static final int LAYOUT_FRAGMENTDISCOVER = 26;

  private static final int LAYOUT_FRAGMENTEDITGROUP = 27;

  private static final int LAYOUT_FRAGMENTEDITSCHOOL = 28;

  private static final int LAYOUT_FRAGMENTGROUPDETAIL = 29;

  private static final int LAYOUT_FRAGMENTGROUPLIST = 30;

  private static final int LAYOUT_FRAGMENTINVITEFRIENDS = 31;

  private static final int LAYOUT_FRAGMENTKBAWEBVIEW = 32;

  private static final int LAYOUT_FRAGMENTMANAGEACCOUNT = 33;

  private static final int LAYOUT_FRAGMENTNOTIFICATION = 34;

  private static final int LAYOUT_FRAGMENTPARENTDIRECTNOTICE = 35;

  private static final int LAYOUT_FRAGMENTPICKUPOPTION = 36;

  private static final int LAYOUT_FRAGMENTPREMIUMPOSTFEED = 37;

  private static final int LAYOUT_FRAGMENTSCHOOLLIST = 38;

  private static final int LAYOUT_FRAGMENTSUBSCRIPTIONPRODUCTPAGE = 39;

  private static final int LAYOUT_GROUPINVITEFRIENDSVIEW = 40;

  private static final int LAYOUT_ITEMBADGE = 41;

  private static final int LAYOUT_ITEMCHIP = 42;

  private static final int LAYOUT_ITEMCONTACT = 43;

  private static final int LAYOUT_ITEMGROUPAPPLICATION = 44;

  private static final int LAYOUT_ITEMGROUPAPPLICATIONNOTIFICATION = 45;

  private static final int LAYOUT_ITEMGROUPLIST = 46;

  private static final int LAYOUT_ITEMGROUPMEMBER = 47;

  private static final int LAYOUT_ITEMGROUPSSECTION = 48;

  private static final int LAYOUT_ITEMINLINEADAPTIVEBANNER = 49;

  /**
   * Number 50 is the last one handled by the switch inside getDataBinder. Every number from 51 on
   * is reached only through internalGetViewDataBinding1, so a new layout numbered after this point
   * needs its case in that helper.
   */
  private static final int LAYOUT_ITEMPOST = 50;

  /**
   * First number handled by internalGetViewDataBinding1 rather than by the switch in
   * getDataBinder. The split depends only on which switch contains a case, not on the value
   * itself: a case for any number placed in the first switch would be matched there before the
   * helper is ever called.
   */
  private static final int LAYOUT_ITEMPOSTCHALLENGES = 51;

  private static final int LAYOUT_ITEMPREMIUMPOST = 52;

  private static final int LAYOUT_ITEMPREMIUMPOSTDAYRANGEFILTER = 53;

  private static final int LAYOUT_ITEMPREMIUMPOSTWITHTITLE = 54;

  private static final int LAYOUT_ITEMPREMIUMSECTION = 55;

  private static final int LAYOUT_ITEMPREMIUMSECTIONPOST = 56;

  private static final int LAYOUT_ITEMSCHOOLLIST = 57;

  private static final int LAYOUT_ITEMSCHOOLSSECTION = 58;

  private static final int LAYOUT_ITEMSECTIONHEADER = 59;

  private static final int LAYOUT_ITEMTOPUSERS = 60;

  private static final int LAYOUT_ITEMTRENDING = 61;

  private static final int LAYOUT_ITEMUSERGROWTH = 62;

  private static final int LAYOUT_LAYOUTCHALLENGES = 63;

  private static final int LAYOUT_LAYOUTCHALLENGESSCREEN = 64;

  private static final int LAYOUT_LAYOUTGROWTH = 65;

  private static final int LAYOUT_LAYOUTPASTCHALLENGES = 66;

  private static final int LAYOUT_NOTIFICATIONLISTITEM = 67;

  private static final int LAYOUT_SEARCHSONGLISTITEM = 68;

  private static final int LAYOUT_SHEETBIRTHDAYWARNING = 69;

  private static final int LAYOUT_SHEETDATEPICKER = 70;

  private static final int LAYOUT_SHEETERROR = 71;

  private static final int LAYOUT_SHEETGRANTPREMIUMACCESS = 72;

  private static final int LAYOUT_SHEETNETWORKERROR = 73;

  private static final int LAYOUT_SHEETPARENTALCONSENT = 74;

  private static final int LAYOUT_SHEETPREMIUMEXPIRE = 75;

  private static final int LAYOUT_SHEETREPORTCOMMENT = 76;

  private static final int LAYOUT_SHEETREPORTPOST = 77;

  private static final int LAYOUT_SHEETREPORTPROFILE = 78;

  private static final int LAYOUT_SHEETSHAREPOST = 79;

  private static final int LAYOUT_SHEETSUCCESS = 80;

  private static final int LAYOUT_SHEETUNKNOWERROR = 81;

  private static final int LAYOUT_SHEETUSERHASGROUP = 82;

  private static final int LAYOUT_SHEETWARNING = 83;

  /**
   * Highest local number, and it equals the initial capacity of 84 given to
   * INTERNAL_LAYOUT_ID_LOOKUP and to the InnerLayoutIdLookup map. A new layout should raise those
   * sizes too, though both containers grow on their own if more entries are put in.
   */
  private static final int LAYOUT_TWOOPTIONSHEETWARNING = 84;

  /**
   * Translates a resource id from R.layout into the local number used by the switches. It is
   * filled once in the static block below when this class is initialized, before any of its
   * methods can run, and the methods only read it. SparseIntArray keeps int keys and values
   * without boxing them.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(84);

  static {
    // Each put pairs a resource id with its LAYOUT_ constant. If two entries used the same
    // resource id, the later put would overwrite the earlier one and one layout would become
    // unreachable. If a layout is missing here, getDataBinder returns null for it even though its
    // switch case exists.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_consent_option_host, LAYOUT_ACTIVITYCONSENTOPTIONHOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_forgot_password, LAYOUT_ACTIVITYFORGOTPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sign_in, LAYOUT_ACTIVITYSIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sign_up_confirmation, LAYOUT_ACTIVITYSIGNUPCONFIRMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_signup_new, LAYOUT_ACTIVITYSIGNUPNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_subscription_product_page_host, LAYOUT_ACTIVITYSUBSCRIPTIONPRODUCTPAGEHOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_update_password, LAYOUT_ACTIVITYUPDATEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.category_grid_cell_item, LAYOUT_CATEGORYGRIDCELLITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_binding_recycler_view, LAYOUT_CUSTOMBINDINGRECYCLERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_badge_info, LAYOUT_DIALOGBADGEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_camera_view_rewarded_ad, LAYOUT_DIALOGCAMERAVIEWREWARDEDAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_comment_moderation_error, LAYOUT_DIALOGCOMMENTMODERATIONERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_consent_record_instruction, LAYOUT_DIALOGCONSENTRECORDINSTRUCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_notification_permission, LAYOUT_DIALOGNOTIFICATIONPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_nsfw_warning, LAYOUT_DIALOGNSFWWARNING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.follow_application_item, LAYOUT_FOLLOWAPPLICATIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_school, LAYOUT_FRAGMENTADDSCHOOL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_admin_notification, LAYOUT_FRAGMENTADMINNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_categories, LAYOUT_FRAGMENTCATEGORIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_community_detail, LAYOUT_FRAGMENTCOMMUNITYDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_consent_landing, LAYOUT_FRAGMENTCONSENTLANDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_consent_options, LAYOUT_FRAGMENTCONSENTOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_create_group, LAYOUT_FRAGMENTCREATEGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dance_challenge, LAYOUT_FRAGMENTDANCECHALLENGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_delete_account, LAYOUT_FRAGMENTDELETEACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_discover, LAYOUT_FRAGMENTDISCOVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_group, LAYOUT_FRAGMENTEDITGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_school, LAYOUT_FRAGMENTEDITSCHOOL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_group_detail, LAYOUT_FRAGMENTGROUPDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_group_list, LAYOUT_FRAGMENTGROUPLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_invite_friends, LAYOUT_FRAGMENTINVITEFRIENDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_kba_webview, LAYOUT_FRAGMENTKBAWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_manage_account, LAYOUT_FRAGMENTMANAGEACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notification, LAYOUT_FRAGMENTNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_parent_direct_notice, LAYOUT_FRAGMENTPARENTDIRECTNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pickup_option, LAYOUT_FRAGMENTPICKUPOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_premium_post_feed, LAYOUT_FRAGMENTPREMIUMPOSTFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_school_list, LAYOUT_FRAGMENTSCHOOLLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_subscription_product_page, LAYOUT_FRAGMENTSUBSCRIPTIONPRODUCTPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.group_invite_friends_view, LAYOUT_GROUPINVITEFRIENDSVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_badge, LAYOUT_ITEMBADGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chip, LAYOUT_ITEMCHIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_contact, LAYOUT_ITEMCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_group_application, LAYOUT_ITEMGROUPAPPLICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_group_application_notification, LAYOUT_ITEMGROUPAPPLICATIONNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_group_list, LAYOUT_ITEMGROUPLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_group_member, LAYOUT_ITEMGROUPMEMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_groups_section, LAYOUT_ITEMGROUPSSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_inline_adaptive_banner, LAYOUT_ITEMINLINEADAPTIVEBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_post, LAYOUT_ITEMPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_post_challenges, LAYOUT_ITEMPOSTCHALLENGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_premium_post, LAYOUT_ITEMPREMIUMPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_premium_post_dayrange_filter, LAYOUT_ITEMPREMIUMPOSTDAYRANGEFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_premium_post_with_title, LAYOUT_ITEMPREMIUMPOSTWITHTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_premium_section, LAYOUT_ITEMPREMIUMSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_premium_section_post, LAYOUT_ITEMPREMIUMSECTIONPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_school_list, LAYOUT_ITEMSCHOOLLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_schools_section, LAYOUT_ITEMSCHOOLSSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_section_header, LAYOUT_ITEMSECTIONHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_top_users, LAYOUT_ITEMTOPUSERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trending, LAYOUT_ITEMTRENDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_user_growth, LAYOUT_ITEMUSERGROWTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_challenges, LAYOUT_LAYOUTCHALLENGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_challenges_screen, LAYOUT_LAYOUTCHALLENGESSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_growth, LAYOUT_LAYOUTGROWTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_past_challenges, LAYOUT_LAYOUTPASTCHALLENGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.notification_list_item, LAYOUT_NOTIFICATIONLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_song_list_item, LAYOUT_SEARCHSONGLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sheet_birthday_warning, LAYOUT_SHEETBIRTHDAYWARNING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sheet_date_picker, LAYOUT_SHEETDATEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sheet_error, LAYOUT_SHEETERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sheet_grant_premium_access, LAYOUT_SHEETGRANTPREMIUMACCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sheet_network_error, LAYOUT_SHEETNETWORKERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sheet_parental_consent, LAYOUT_SHEETPARENTALCONSENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sheet_premium_expire, LAYOUT_SHEETPREMIUMEXPIRE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sheet_report_comment, LAYOUT_SHEETREPORTCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sheet_report_post, LAYOUT_SHEETREPORTPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sheet_report_profile, LAYOUT_SHEETREPORTPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sheet_share_post, LAYOUT_SHEETSHAREPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sheet_success, LAYOUT_SHEETSUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sheet_unknow_error, LAYOUT_SHEETUNKNOWERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sheet_user_has_group, LAYOUT_SHEETUSERHASGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sheet_warning, LAYOUT_SHEETWARNING);
    // Last entry. After this block the table holds the 84 resource ids that getDataBinder can
    // bind, as long as all the R.layout ids listed are distinct.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.two_option_sheet_warning, LAYOUT_TWOOPTIONSHEETWARNING);
  }

  /**
   * Builds the binding for a single-root layout. The call succeeds only when layoutId is in the
   * table, the root view carries a tag, and the tag text is exactly the one expected for that
   * layout. It returns null for resource ids not in the table and throws for a missing or
   * mismatched tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown resource ids come back as 0, the SparseIntArray default, which the next check treats
    // as a miss. Example: passing R.layout.item_chip yields 42 (LAYOUT_ITEMCHIP), while an id
    // absent from the table yields 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive numbers are real entries, so the tag is read and checked only for layouts
    // listed here. For any other id the method skips straight to returning null and never touches
    // the view.
    if(localizedLayoutId > 0) {
      // The tag is read as an Object and compared to a String with equals. A tag of any other
      // type, such as an Integer, therefore fails every comparison and ends in the
      // IllegalArgumentException of its case.
      final Object tag = view.getTag();
      // A listed layout whose root has no tag cannot be verified, so it fails at once with a
      // RuntimeException instead of reaching the mismatch message of its case.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case either returns a new binding or throws. Control leaves this switch only when the
      // number has no case in it (51 to 84), and then it continues to the helper call below.
      switch(localizedLayoutId) {
        // Every case follows the same pattern: the tag must equal the string layout/<name>_0 for
        // that case's layout, and only then is the binding constructed with the given component
        // and root view. The check keeps a view from being paired with the binding class of a
        // different layout.
        case  LAYOUT_ACTIVITYCONSENTOPTIONHOST: {
          // equals is called on the string literal, not on the tag. The comparison cannot throw
          // for an unusual tag object, and only a String with identical text, including the _0
          // suffix, matches.
          if ("layout/activity_consent_option_host_0".equals(tag)) {
            return new ActivityConsentOptionHostBindingImpl(component, view);
          }
          // The message names the layout expected and the tag actually found. For example, a view
          // tagged layout/activity_sign_in_0 passed with the id of activity_consent_option_host
          // can be traced from the log.
          throw new IllegalArgumentException("The tag for activity_consent_option_host is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFORGOTPASSWORD: {
          if ("layout/activity_forgot_password_0".equals(tag)) {
            return new ActivityForgotPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_forgot_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSIGNIN: {
          if ("layout/activity_sign_in_0".equals(tag)) {
            return new ActivitySignInBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sign_in is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSIGNUPCONFIRMATION: {
          if ("layout/activity_sign_up_confirmation_0".equals(tag)) {
            return new ActivitySignUpConfirmationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sign_up_confirmation is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSIGNUPNEW: {
          if ("layout/activity_signup_new_0".equals(tag)) {
            return new ActivitySignupNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_signup_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUBSCRIPTIONPRODUCTPAGEHOST: {
          if ("layout/activity_subscription_product_page_host_0".equals(tag)) {
            return new ActivitySubscriptionProductPageHostBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_subscription_product_page_host is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUPDATEPASSWORD: {
          if ("layout/activity_update_password_0".equals(tag)) {
            return new ActivityUpdatePasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_update_password is invalid. Received: " + tag);
        }
        case  LAYOUT_CATEGORYGRIDCELLITEM: {
          if ("layout/category_grid_cell_item_0".equals(tag)) {
            return new CategoryGridCellItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for category_grid_cell_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMBINDINGRECYCLERVIEW: {
          if ("layout/custom_binding_recycler_view_0".equals(tag)) {
            return new CustomBindingRecyclerViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_binding_recycler_view is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBADGEINFO: {
          if ("layout/dialog_badge_info_0".equals(tag)) {
            return new DialogBadgeInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_badge_info is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCAMERAVIEWREWARDEDAD: {
          if ("layout/dialog_camera_view_rewarded_ad_0".equals(tag)) {
            return new DialogCameraViewRewardedAdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_camera_view_rewarded_ad is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCOMMENTMODERATIONERROR: {
          if ("layout/dialog_comment_moderation_error_0".equals(tag)) {
            return new DialogCommentModerationErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_comment_moderation_error is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCONSENTRECORDINSTRUCTION: {
          if ("layout/dialog_consent_record_instruction_0".equals(tag)) {
            return new DialogConsentRecordInstructionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_consent_record_instruction is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGNOTIFICATIONPERMISSION: {
          if ("layout/dialog_notification_permission_0".equals(tag)) {
            return new DialogNotificationPermissionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_notification_permission is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGNSFWWARNING: {
          if ("layout/dialog_nsfw_warning_0".equals(tag)) {
            return new DialogNsfwWarningBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_nsfw_warning is invalid. Received: " + tag);
        }
        case  LAYOUT_FOLLOWAPPLICATIONITEM: {
          if ("layout/follow_application_item_0".equals(tag)) {
            return new FollowApplicationItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for follow_application_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDSCHOOL: {
          if ("layout/fragment_add_school_0".equals(tag)) {
            return new FragmentAddSchoolBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_school is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADMINNOTIFICATION: {
          if ("layout/fragment_admin_notification_0".equals(tag)) {
            return new FragmentAdminNotificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_admin_notification is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCATEGORIES: {
          if ("layout/fragment_categories_0".equals(tag)) {
            return new FragmentCategoriesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_categories is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOMMUNITYDETAIL: {
          if ("layout/fragment_community_detail_0".equals(tag)) {
            return new FragmentCommunityDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_community_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONSENTLANDING: {
          if ("layout/fragment_consent_landing_0".equals(tag)) {
            return new FragmentConsentLandingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_consent_landing is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONSENTOPTIONS: {
          if ("layout/fragment_consent_options_0".equals(tag)) {
            return new FragmentConsentOptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_consent_options is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCREATEGROUP: {
          if ("layout/fragment_create_group_0".equals(tag)) {
            return new FragmentCreateGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_create_group is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDANCECHALLENGE: {
          if ("layout/fragment_dance_challenge_0".equals(tag)) {
            return new FragmentDanceChallengeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dance_challenge is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDELETEACCOUNT: {
          if ("layout/fragment_delete_account_0".equals(tag)) {
            return new FragmentDeleteAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_delete_account is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDISCOVER: {
          if ("layout/fragment_discover_0".equals(tag)) {
            return new FragmentDiscoverBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_discover is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEDITGROUP: {
          if ("layout/fragment_edit_group_0".equals(tag)) {
            return new FragmentEditGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_group is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEDITSCHOOL: {
          if ("layout/fragment_edit_school_0".equals(tag)) {
            return new FragmentEditSchoolBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_school is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPDETAIL: {
          if ("layout/fragment_group_detail_0".equals(tag)) {
            return new FragmentGroupDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_group_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPLIST: {
          if ("layout/fragment_group_list_0".equals(tag)) {
            return new FragmentGroupListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_group_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINVITEFRIENDS: {
          if ("layout/fragment_invite_friends_0".equals(tag)) {
            return new FragmentInviteFriendsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_invite_friends is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTKBAWEBVIEW: {
          if ("layout/fragment_kba_webview_0".equals(tag)) {
            return new FragmentKbaWebviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_kba_webview is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMANAGEACCOUNT: {
          if ("layout/fragment_manage_account_0".equals(tag)) {
            return new FragmentManageAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_manage_account is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTIFICATION: {
          if ("layout/fragment_notification_0".equals(tag)) {
            return new FragmentNotificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notification is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPARENTDIRECTNOTICE: {
          if ("layout/fragment_parent_direct_notice_0".equals(tag)) {
            return new FragmentParentDirectNoticeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_parent_direct_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPICKUPOPTION: {
          if ("layout/fragment_pickup_option_0".equals(tag)) {
            return new FragmentPickupOptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pickup_option is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPREMIUMPOSTFEED: {
          if ("layout/fragment_premium_post_feed_0".equals(tag)) {
            return new FragmentPremiumPostFeedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_premium_post_feed is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCHOOLLIST: {
          if ("layout/fragment_school_list_0".equals(tag)) {
            return new FragmentSchoolListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_school_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBSCRIPTIONPRODUCTPAGE: {
          if ("layout/fragment_subscription_product_page_0".equals(tag)) {
            return new FragmentSubscriptionProductPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subscription_product_page is invalid. Received: " + tag);
        }
        case  LAYOUT_GROUPINVITEFRIENDSVIEW: {
          if ("layout/group_invite_friends_view_0".equals(tag)) {
            return new GroupInviteFriendsViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for group_invite_friends_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBADGE: {
          if ("layout/item_badge_0".equals(tag)) {
            return new ItemBadgeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_badge is invalid. Received: " + tag);
        }
        // Worked example: getDataBinder(component, view, R.layout.item_chip) maps to 42 and lands
        // here. With the tag layout/item_chip_0 it returns a new ItemChipBindingImpl. With the tag
        // layout/item_badge_0 it throws IllegalArgumentException naming item_chip and the received
        // tag, rather than building the badge binding.
        case  LAYOUT_ITEMCHIP: {
          if ("layout/item_chip_0".equals(tag)) {
            return new ItemChipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_chip is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONTACT: {
          if ("layout/item_contact_0".equals(tag)) {
            return new ItemContactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_contact is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGROUPAPPLICATION: {
          if ("layout/item_group_application_0".equals(tag)) {
            return new ItemGroupApplicationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_group_application is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGROUPAPPLICATIONNOTIFICATION: {
          if ("layout/item_group_application_notification_0".equals(tag)) {
            return new ItemGroupApplicationNotificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_group_application_notification is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGROUPLIST: {
          if ("layout/item_group_list_0".equals(tag)) {
            return new ItemGroupListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_group_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGROUPMEMBER: {
          if ("layout/item_group_member_0".equals(tag)) {
            return new ItemGroupMemberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_group_member is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGROUPSSECTION: {
          if ("layout/item_groups_section_0".equals(tag)) {
            return new ItemGroupsSectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_groups_section is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINLINEADAPTIVEBANNER: {
          if ("layout/item_inline_adaptive_banner_0".equals(tag)) {
            return new ItemInlineAdaptiveBannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_inline_adaptive_banner is invalid. Received: " + tag);
        }
        // Last case of this switch, number 50. A number of 51 or more passes every case above and
        // reaches the helper call after the switch.
        case  LAYOUT_ITEMPOST: {
          if ("layout/item_post_0".equals(tag)) {
            return new ItemPostBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_post is invalid. Received: " + tag);
        }
      }
      // Layouts past the first fifty are resolved in a separate lookup
      return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
    }
    // Reached when the resource id is not in INTERNAL_LAYOUT_ID_LOOKUP, including 0 or any id this
    // class does not list. The null result tells the caller this mapper has no binding for that
    // layout, and the view's tag is never examined on this path.
    return null;
  }

  /**
   * Second half of the single-view dispatch, for local numbers 51 to 84. getDataBinder calls it
   * only after confirming a positive number and a non-null tag, so it does not repeat those
   * checks. The tag is passed in rather than read from the view again.
   */
  private  ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view,
      int localizedLayoutId, Object tag) {
    // Uses the same case pattern as getDataBinder: an exact tag match builds the binding, and any
    // other tag throws IllegalArgumentException with the received value.
    switch(localizedLayoutId) {
      // Example: R.layout.item_post_challenges maps to 51, which has no case in the first switch,
      // so it arrives here and needs the tag layout/item_post_challenges_0.
      case  LAYOUT_ITEMPOSTCHALLENGES: {
        if ("layout/item_post_challenges_0".equals(tag)) {
          return new ItemPostChallengesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_post_challenges is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPREMIUMPOST: {
        if ("layout/item_premium_post_0".equals(tag)) {
          return new ItemPremiumPostBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_premium_post is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPREMIUMPOSTDAYRANGEFILTER: {
        if ("layout/item_premium_post_dayrange_filter_0".equals(tag)) {
          return new ItemPremiumPostDayrangeFilterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_premium_post_dayrange_filter is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPREMIUMPOSTWITHTITLE: {
        if ("layout/item_premium_post_with_title_0".equals(tag)) {
          return new ItemPremiumPostWithTitleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_premium_post_with_title is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPREMIUMSECTION: {
        if ("layout/item_premium_section_0".equals(tag)) {
          return new ItemPremiumSectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_premium_section is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPREMIUMSECTIONPOST: {
        if ("layout/item_premium_section_post_0".equals(tag)) {
          return new ItemPremiumSectionPostBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_premium_section_post is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSCHOOLLIST: {
        if ("layout/item_school_list_0".equals(tag)) {
          return new ItemSchoolListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_school_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSCHOOLSSECTION: {
        if ("layout/item_schools_section_0".equals(tag)) {
          return new ItemSchoolsSectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_schools_section is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSECTIONHEADER: {
        if ("layout/item_section_header_0".equals(tag)) {
          return new ItemSectionHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_section_header is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMTOPUSERS: {
        if ("layout/item_top_users_0".equals(tag)) {
          return new ItemTopUsersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_top_users is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMTRENDING: {
        if ("layout/item_trending_0".equals(tag)) {
          return new ItemTrendingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_trending is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMUSERGROWTH: {
        if ("layout/item_user_growth_0".equals(tag)) {
          return new ItemUserGrowthBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_user_growth is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCHALLENGES: {
        if ("layout/layout_challenges_0".equals(tag)) {
          return new LayoutChallengesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_challenges is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCHALLENGESSCREEN: {
        if ("layout/layout_challenges_screen_0".equals(tag)) {
          return new LayoutChallengesScreenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_challenges_screen is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTGROWTH: {
        if ("layout/layout_growth_0".equals(tag)) {
          return new LayoutGrowthBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_growth is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPASTCHALLENGES: {
        if ("layout/layout_past_challenges_0".equals(tag)) {
          return new LayoutPastChallengesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_past_challenges is invalid. Received: " + tag);
      }
      case  LAYOUT_NOTIFICATIONLISTITEM: {
        if ("layout/notification_list_item_0".equals(tag)) {
          return new NotificationListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for notification_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SEARCHSONGLISTITEM: {
        if ("layout/search_song_list_item_0".equals(tag)) {
          return new SearchSongListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for search_song_list_item is invalid. Received: " + tag);
      }
      // Example of a helper-switch layout: R.layout.sheet_birthday_warning maps to 69 through
      // INTERNAL_LAYOUT_ID_LOOKUP and has no case in the first switch. It is bound here when the
      // tag reads layout/sheet_birthday_warning_0.
      case  LAYOUT_SHEETBIRTHDAYWARNING: {
        if ("layout/sheet_birthday_warning_0".equals(tag)) {
          return new SheetBirthdayWarningBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sheet_birthday_warning is invalid. Received: " + tag);
      }
      case  LAYOUT_SHEETDATEPICKER: {
        if ("layout/sheet_date_picker_0".equals(tag)) {
          return new SheetDatePickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sheet_date_picker is invalid. Received: " + tag);
      }
      case  LAYOUT_SHEETERROR: {
        if ("layout/sheet_error_0".equals(tag)) {
          return new SheetErrorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sheet_error is invalid. Received: " + tag);
      }
      case  LAYOUT_SHEETGRANTPREMIUMACCESS: {
        if ("layout/sheet_grant_premium_access_0".equals(tag)) {
          return new SheetGrantPremiumAccessBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sheet_grant_premium_access is invalid. Received: " + tag);
      }
      case  LAYOUT_SHEETNETWORKERROR: {
        if ("layout/sheet_network_error_0".equals(tag)) {
          return new SheetNetworkErrorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sheet_network_error is invalid. Received: " + tag);
      }
      case  LAYOUT_SHEETPARENTALCONSENT: {
        if ("layout/sheet_parental_consent_0".equals(tag)) {
          return new SheetParentalConsentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sheet_parental_consent is invalid. Received: " + tag);
      }
      case  LAYOUT_SHEETPREMIUMEXPIRE: {
        if ("layout/sheet_premium_expire_0".equals(tag)) {
          return new SheetPremiumExpireBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sheet_premium_expire is invalid. Received: " + tag);
      }
      case  LAYOUT_SHEETREPORTCOMMENT: {
        if ("layout/sheet_report_comment_0".equals(tag)) {
          return new SheetReportCommentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sheet_report_comment is invalid. Received: " + tag);
      }
      case  LAYOUT_SHEETREPORTPOST: {
        if ("layout/sheet_report_post_0".equals(tag)) {
          return new SheetReportPostBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sheet_report_post is invalid. Received: " + tag);
      }
      case  LAYOUT_SHEETREPORTPROFILE: {
        if ("layout/sheet_report_profile_0".equals(tag)) {
          return new SheetReportProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sheet_report_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_SHEETSHAREPOST: {
        if ("layout/sheet_share_post_0".equals(tag)) {
          return new SheetSharePostBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sheet_share_post is invalid. Received: " + tag);
      }
      case  LAYOUT_SHEETSUCCESS: {
        if ("layout/sheet_success_0".equals(tag)) {
          return new SheetSuccessBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sheet_success is invalid. Received: " + tag);
      }
      case  LAYOUT_SHEETUNKNOWERROR: {
        if ("layout/sheet_unknow_error_0".equals(tag)) {
          return new SheetUnknowErrorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sheet_unknow_error is invalid. Received: " + tag);
      }
      case  LAYOUT_SHEETUSERHASGROUP: {
        if ("layout/sheet_user_has_group_0".equals(tag)) {
          return new SheetUserHasGroupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sheet_user_has_group is invalid. Received: " + tag);
      }
      case  LAYOUT_SHEETWARNING: {
        if ("layout/sheet_warning_0".equals(tag)) {
          return new SheetWarningBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sheet_warning is invalid. Received: " + tag);
      }
      // Highest number, 84. A view tagged layout/two_option_sheet_warning_0 and passed with
      // R.layout.two_option_sheet_warning is bound here. The same view with any other tag raises
      // IllegalArgumentException.
      case  LAYOUT_TWOOPTIONSHEETWARNING: {
        if ("layout/two_option_sheet_warning_0".equals(tag)) {
          return new TwoOptionSheetWarningBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for two_option_sheet_warning is invalid. Received: " + tag);
      }
    }
    // Returns null for any number that has no case in this switch, so a number outside 51 to 84
    // yields no binding rather than an exception.
    return null;
  }

  /**
   * Overload that takes an array of views for one layout. For a listed layout it checks only that
   * the first view has a tag. Every path that does not throw ends in null, so no binding is built
   * through this overload for any layout in this class.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read. Without this check that read
    // would throw NullPointerException or ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same resource-id translation as the single-view overload. An unknown id gives 0 and skips
    // the tag check entirely.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected; tags on later views in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached both for unknown ids and for listed ids whose first view has a tag. The tag's text
    // is not compared with anything in this overload.
    return null;
  }

  /**
   * Reverse lookup from a root view's tag text to its R.layout resource id, so a caller holding
   * only a tagged view can find which layout it came from. Returns 0 both for a null tag and for a
   * tag not in the table, so 0 means no layout listed here.
   */
  @Override
  public int getLayoutId(String tag) {
    // Checked before InnerLayoutIdLookup is touched, so a null tag neither triggers that class's
    // initialization nor reaches the map. HashMap.get(null) would return null anyway, since no
    // null key is stored, so the result would still be 0.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys runs that class's static block and fills the
    // map; later calls read the filled map. Example: layout/item_post_0 yields R.layout.item_post,
    // while layout/item_post without the _0 suffix yields null, because keys must match exactly.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A null from the map becomes 0; otherwise the Integer is unboxed to the resource id.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding-variable index into its name using InnerBrLookup. Example: 0 gives _all, 4
   * gives data and 7 gives viewmodel. An index with no entry, such as 8 or a negative number,
   * gives null, because SparseArray.get returns null for missing keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Reading sKeys here is what first initializes InnerBrLookup. The eight-entry table is built
    // on the first call and reused afterwards.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists other mappers whose layouts and variables this one relies on. Each call builds a new
   * ArrayList holding a new instance of the base adapters mapper, so a caller that changes the
   * returned list does not affect later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added below. Adding another mapper only needs
    // another add, since ArrayList grows as needed.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Written with its full package name because the dependency has the same simple name,
    // DataBinderMapperImpl, as this class; importing it would clash with the enclosing class name.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the index-to-name table read by convertBrIdToString. As a static nested class it is
   * initialized the first time its field is read, not when the outer class loads, so the table is
   * not built until a name is requested.
   */
  private static class InnerBrLookup {
    /**
     * Indexes 0 to 7 are stored, matching the capacity of 8. The indexes are dense, and the names
     * after _all run in alphabetical order.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(8);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "adapterLeaderBoard");
      sKeys.put(2, "adapterRecycle");
      sKeys.put(3, "backgroundColor");
      sKeys.put(4, "data");
      sKeys.put(5, "icon");
      sKeys.put(6, "title");
      // Highest index, 7. A new variable needs its own put with a fresh index, because
      // SparseArray.put at an existing index replaces the earlier name.
      sKeys.put(7, "viewmodel");
    }
  }

  /**
   * Holder for the tag-to-resource-id map read by getLayoutId, initialized on first access to
   * sKeys just like InnerBrLookup. It is the inverse of the tag checks in the switch cases: each
   * key is the exact string a case expects, paired with the resource id that
   * INTERNAL_LAYOUT_ID_LOOKUP maps to that case.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap rounds the requested 84 up to a table of 128 buckets with a resize threshold of 96
     * at the default load factor. The 84 entries below therefore fit without a resize while the
     * block runs.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(84);

    static {
      // Keys follow the form layout/<resource name>_0, the same text the matching case in
      // getDataBinder compares against. If a key here and its case disagree, getLayoutId and
      // getDataBinder will no longer agree on which tag belongs to which layout.
      sKeys.put("layout/activity_consent_option_host_0", R.layout.activity_consent_option_host);
      sKeys.put("layout/activity_forgot_password_0", R.layout.activity_forgot_password);
      sKeys.put("layout/activity_sign_in_0", R.layout.activity_sign_in);
      sKeys.put("layout/activity_sign_up_confirmation_0", R.layout.activity_sign_up_confirmation);
      sKeys.put("layout/activity_signup_new_0", R.layout.activity_signup_new);
      sKeys.put("layout/activity_subscription_product_page_host_0", R.layout.activity_subscription_product_page_host);
      sKeys.put("layout/activity_update_password_0", R.layout.activity_update_password);
      sKeys.put("layout/category_grid_cell_item_0", R.layout.category_grid_cell_item);
      sKeys.put("layout/custom_binding_recycler_view_0", R.layout.custom_binding_recycler_view);
      sKeys.put("layout/dialog_badge_info_0", R.layout.dialog_badge_info);
      sKeys.put("layout/dialog_camera_view_rewarded_ad_0", R.layout.dialog_camera_view_rewarded_ad);
      sKeys.put("layout/dialog_comment_moderation_error_0", R.layout.dialog_comment_moderation_error);
      sKeys.put("layout/dialog_consent_record_instruction_0", R.layout.dialog_consent_record_instruction);
      sKeys.put("layout/dialog_notification_permission_0", R.layout.dialog_notification_permission);
      sKeys.put("layout/dialog_nsfw_warning_0", R.layout.dialog_nsfw_warning);
      sKeys.put("layout/follow_application_item_0", R.layout.follow_application_item);
      sKeys.put("layout/fragment_add_school_0", R.layout.fragment_add_school);
      sKeys.put("layout/fragment_admin_notification_0", R.layout.fragment_admin_notification);
      sKeys.put("layout/fragment_categories_0", R.layout.fragment_categories);
      sKeys.put("layout/fragment_community_detail_0", R.layout.fragment_community_detail);
      sKeys.put("layout/fragment_consent_landing_0", R.layout.fragment_consent_landing);
      sKeys.put("layout/fragment_consent_options_0", R.layout.fragment_consent_options);
      sKeys.put("layout/fragment_create_group_0", R.layout.fragment_create_group);
      sKeys.put("layout/fragment_dance_challenge_0", R.layout.fragment_dance_challenge);
      sKeys.put("layout/fragment_delete_account_0", R.layout.fragment_delete_account);
      sKeys.put("layout/fragment_discover_0", R.layout.fragment_discover);
      sKeys.put("layout/fragment_edit_group_0", R.layout.fragment_edit_group);
      sKeys.put("layout/fragment_edit_school_0", R.layout.fragment_edit_school);
      sKeys.put("layout/fragment_group_detail_0", R.layout.fragment_group_detail);
      sKeys.put("layout/fragment_group_list_0", R.layout.fragment_group_list);
      sKeys.put("layout/fragment_invite_friends_0", R.layout.fragment_invite_friends);
      sKeys.put("layout/fragment_kba_webview_0", R.layout.fragment_kba_webview);
      sKeys.put("layout/fragment_manage_account_0", R.layout.fragment_manage_account);
      sKeys.put("layout/fragment_notification_0", R.layout.fragment_notification);
      sKeys.put("layout/fragment_parent_direct_notice_0", R.layout.fragment_parent_direct_notice);
      sKeys.put("layout/fragment_pickup_option_0", R.layout.fragment_pickup_option);
      sKeys.put("layout/fragment_premium_post_feed_0", R.layout.fragment_premium_post_feed);
      sKeys.put("layout/fragment_school_list_0", R.layout.fragment_school_list);
      sKeys.put("layout/fragment_subscription_product_page_0", R.layout.fragment_subscription_product_page);
      sKeys.put("layout/group_invite_friends_view_0", R.layout.group_invite_friends_view);
      sKeys.put("layout/item_badge_0", R.layout.item_badge);
      sKeys.put("layout/item_chip_0", R.layout.item_chip);
      sKeys.put("layout/item_contact_0", R.layout.item_contact);
      sKeys.put("layout/item_group_application_0", R.layout.item_group_application);
      sKeys.put("layout/item_group_application_notification_0", R.layout.item_group_application_notification);
      sKeys.put("layout/item_group_list_0", R.layout.item_group_list);
      sKeys.put("layout/item_group_member_0", R.layout.item_group_member);
      sKeys.put("layout/item_groups_section_0", R.layout.item_groups_section);
      sKeys.put("layout/item_inline_adaptive_banner_0", R.layout.item_inline_adaptive_banner);
      // Example: getLayoutId("layout/item_post_0") returns R.layout.item_post. Passing that id to
      // getDataBinder with a view tagged the same way reaches case LAYOUT_ITEMPOST (50) and
      // returns an ItemPostBindingImpl, so the two lookups round-trip.
      sKeys.put("layout/item_post_0", R.layout.item_post);
      // First of the entries whose layouts are bound by internalGetViewDataBinding1. The map
      // itself makes no such split, so getLayoutId treats all 84 keys alike.
      sKeys.put("layout/item_post_challenges_0", R.layout.item_post_challenges);
      sKeys.put("layout/item_premium_post_0", R.layout.item_premium_post);
      sKeys.put("layout/item_premium_post_dayrange_filter_0", R.layout.item_premium_post_dayrange_filter);
      sKeys.put("layout/item_premium_post_with_title_0", R.layout.item_premium_post_with_title);
      sKeys.put("layout/item_premium_section_0", R.layout.item_premium_section);
      sKeys.put("layout/item_premium_section_post_0", R.layout.item_premium_section_post);
      sKeys.put("layout/item_school_list_0", R.layout.item_school_list);
      sKeys.put("layout/item_schools_section_0", R.layout.item_schools_section);
      sKeys.put("layout/item_section_header_0", R.layout.item_section_header);
      sKeys.put("layout/item_top_users_0", R.layout.item_top_users);
      sKeys.put("layout/item_trending_0", R.layout.item_trending);
      sKeys.put("layout/item_user_growth_0", R.layout.item_user_growth);
      sKeys.put("layout/layout_challenges_0", R.layout.layout_challenges);
      sKeys.put("layout/layout_challenges_screen_0", R.layout.layout_challenges_screen);
      sKeys.put("layout/layout_growth_0", R.layout.layout_growth);
      sKeys.put("layout/layout_past_challenges_0", R.layout.layout_past_challenges);
      sKeys.put("layout/notification_list_item_0", R.layout.notification_list_item);
      sKeys.put("layout/search_song_list_item_0", R.layout.search_song_list_item);
      sKeys.put("layout/sheet_birthday_warning_0", R.layout.sheet_birthday_warning);
      sKeys.put("layout/sheet_date_picker_0", R.layout.sheet_date_picker);
      sKeys.put("layout/sheet_error_0", R.layout.sheet_error);
      sKeys.put("layout/sheet_grant_premium_access_0", R.layout.sheet_grant_premium_access);
      sKeys.put("layout/sheet_network_error_0", R.layout.sheet_network_error);
      sKeys.put("layout/sheet_parental_consent_0", R.layout.sheet_parental_consent);
      sKeys.put("layout/sheet_premium_expire_0", R.layout.sheet_premium_expire);
      sKeys.put("layout/sheet_report_comment_0", R.layout.sheet_report_comment);
      sKeys.put("layout/sheet_report_post_0", R.layout.sheet_report_post);
      sKeys.put("layout/sheet_report_profile_0", R.layout.sheet_report_profile);
      sKeys.put("layout/sheet_share_post_0", R.layout.sheet_share_post);
      sKeys.put("layout/sheet_success_0", R.layout.sheet_success);
      // The key keeps the resource name exactly as spelled, sheet_unknow_error, because it must
      // equal both the tag on the inflated view and the string checked in case
      // LAYOUT_SHEETUNKNOWERROR.
      sKeys.put("layout/sheet_unknow_error_0", R.layout.sheet_unknow_error);
      sKeys.put("layout/sheet_user_has_group_0", R.layout.sheet_user_has_group);
      sKeys.put("layout/sheet_warning_0", R.layout.sheet_warning);
      // Last of the 84 entries. The map then holds one key per layout listed in
      // INTERNAL_LAYOUT_ID_LOOKUP, as long as every key string is distinct, since a repeated key
      // would overwrite the earlier entry.
      sKeys.put("layout/two_option_sheet_warning_0", R.layout.two_option_sheet_warning);
    }
  }
}
