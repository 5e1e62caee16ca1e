package com.fenriro.sdk.audiobrowser;

public final class R {
  private R() {}

  public static final class attr {
    /** <p>Theme attribute for bottom sheet fragment
    */
    public static final int audioBrowserBottomSheetStyle = 0x7f040072;
    /** <p>Theme attribute for camera track name container
    */
    public static final int audioBrowserCameraTrackContainerStyle = 0x7f040073;
    /** <p>Theme attribute for camera track icon view
    */
    public static final int audioBrowserCameraTrackIconViewStyle = 0x7f040074;
    /** <p>Theme attribute for 'reset' camera track button
    */
    public static final int audioBrowserCameraTrackResetBtnStyle = 0x7f040075;
    /** <p>Theme attribute for camera track name
    */
    public static final int audioBrowserCameraTrackTitleViewStyle = 0x7f040076;
    /** <p>Theme attribute for category image item
    */
    public static final int audioBrowserCategoryImageStyle = 0x7f040077;
    /** <p>Theme attribute for category item drawable
    */
    public static final int audioBrowserCategoryItemDividerDrawable = 0x7f040078;
    /** <p>Theme attribute for category item
    */
    public static final int audioBrowserCategoryItemStyle = 0x7f040079;
    /** <p>Theme attribute for category name
    */
    public static final int audioBrowserCategoryNameStyle = 0x7f04007a;
    /** <p>Theme attribute for audio browser close icon
    */
    public static final int audioBrowserCloseViewStyle = 0x7f04007b;
    /** <p>Theme attribute for audio browser connection error button
    */
    public static final int audioBrowserConnectionErrorBtn = 0x7f04007c;
    /** <p>Theme attribute for audio browser connection error message
    */
    public static final int audioBrowserConnectionErrorMessage = 0x7f04007d;
    /** <p>Theme attribute for audio browser connection error spinner
    */
    public static final int audioBrowserConnectionErrorSpinner = 0x7f04007e;
    /** <p>Theme attribute for audio browser connection error title
    */
    public static final int audioBrowserConnectionErrorTitle = 0x7f04007f;
    /** <p>Theme attribute for download animation view
    */
    public static final int audioBrowserDownloadAnimationViewStyle = 0x7f040080;
    /** <p>Theme attribute for fragment download cancel view
    */
    public static final int audioBrowserDownloadCancelViewStyle = 0x7f040081;
    /** <p>Theme attribute for music library error title
    */
    public static final int audioBrowserErrorViewStyle = 0x7f040082;
    /** <p>Theme attribute for audio browser header icon
    */
    public static final int audioBrowserLibraryViewStyle = 0x7f040083;
    /** <p>Theme attribute for content recycler view
    */
    public static final int audioBrowserRecyclerViewStyle = 0x7f040084;
    /** <p>Theme attribute for audio browser search view
    */
    public static final int audioBrowserSearchViewStyle = 0x7f040085;
    /** <p>Theme attribute for sub category image item
    */
    public static final int audioBrowserSubCategoryImageStyle = 0x7f040086;
    /** <p>Theme attribute for sub category item divider drawable
    */
    public static final int audioBrowserSubCategoryItemDividerDrawable = 0x7f040087;
    /** <p>Theme attribute for sub category item
    */
    public static final int audioBrowserSubCategoryItemStyle = 0x7f040088;
    /** <p>Theme attribute for sub category name
    */
    public static final int audioBrowserSubCategoryNameStyle = 0x7f040089;
    /** <p>Theme attribute for audio browser throbber view
    */
    public static final int audioBrowserThrobberViewStyle = 0x7f04008a;
    /** <p>Theme attribute for audio browser title
    */
    public static final int audioBrowserTitleViewStyle = 0x7f04008b;
    /** <p>Theme attribute for audio browser's apply track button
    */
    public static final int audioBrowserTrackApplyBtnStyle = 0x7f04008c;
    /** <p>Theme attribute for track duration text
    */
    public static final int audioBrowserTrackDurationStyle = 0x7f04008d;
    /** <p>Theme attribute for track image with 'error' flag
    */
    public static final int audioBrowserTrackErrorImageStyle = 0x7f04008e;
    /** <p>Theme attribute for track item divider drawable
    */
    public static final int audioBrowserTrackItemDividerDrawable = 0x7f04008f;
    /** <p>Theme attribute for track item style
    */
    public static final int audioBrowserTrackItemStyle = 0x7f040090;
    /** <p>Theme attribute for 'track load more' item style
    */
    public static final int audioBrowserTrackLoadMoreItemStyle = 0x7f040091;
    /** <p>Theme attribute for 'track load more' text style
    */
    public static final int audioBrowserTrackLoadMoreStyle = 0x7f040092;
    /** <p>Theme attribute for track name
    */
    public static final int audioBrowserTrackNameStyle = 0x7f040093;
    /** <p>Theme attribute for 'track playback' button
    */
    public static final int audioBrowserTrackPlaybackBtnStyle = 0x7f040094;
    /** <p>Theme attribute for track seek bar
    */
    public static final int audioBrowserTrackSeekBarStyle = 0x7f040095;

    private attr() {}
  }
  public static final class color {
    public static final int bg_artist_color = 0x7f060048;
    /** <p>Color selector state for hint of search field
    */
    public static final int color_selector_search_hint = 0x7f06008b;
    public static final int dustyGray = 0x7f0600f6;
    public static final int lightShark = 0x7f060144;
    public static final int musicLibraryBlue = 0x7f0603dd;
    /** <p>Color of music library progress indicator of track item download
    */
    public static final int musicLibraryDownloadProgressIndicator = 0x7f0603de;
    /** <p>Color of music library progress track of track item download
    */
    public static final int musicLibraryDownloadProgressTrack = 0x7f0603df;
    public static final int musicLibraryPreviewGray = 0x7f0603e0;
    /** <p>Color of music library progress indicator of track item preview
    */
    public static final int musicLibraryProgressIndicator = 0x7f0603e1;
    /** <p>Color of music library progress track of track item preview
    */
    public static final int musicLibraryProgressTrack = 0x7f0603e2;
    public static final int musicLibraryTrackBackgroundGray = 0x7f0603e3;
    /** <p>Color of music library background
    */
    public static final int musicLibraryTrackBackgroundWhite = 0x7f0603e4;
    /** <p>Search field background color
    */
    public static final int searchBackground = 0x7f06043f;
    /** <p>Search field background color
    */
    public static final int searchBackground50 = 0x7f060440;
    /** <p>Search icon color
    */
    public static final int searchIcon = 0x7f060441;
    /** <p>Search icon color
    */
    public static final int searchIcon50 = 0x7f060442;
    public static final int soundstripeDark = 0x7f06044e;
    public static final int supernova = 0x7f060451;

    private color() {}
  }
  public static final class dimen {
    public static final int music_browser_action_button_size = 0x7f0704db;
    /** <p>End translation for music library accept animation
    */
    public static final int music_library_accept_end_translation = 0x7f0704e4;
    /** <p>Start translation for music library accept animation
    */
    public static final int music_library_accept_start_translation = 0x7f0704e5;
    /** <p>Music library rounding for collection images in service
    */
    public static final int music_library_collection_image_rounding = 0x7f0704e6;
    /** <p>Music library rounding for track images in service
    */
    public static final int music_library_track_image_rounding = 0x7f0704e7;
    public static final int soundstripe_category_inner_margin = 0x7f07050c;
    public static final int soundstripe_category_outer_margin = 0x7f07050d;
    public static final int soundstripe_headers_divider_spacing = 0x7f07050e;
    public static final int soundstripe_headers_spacing = 0x7f07050f;
    public static final int soundstripe_main_page_last_item_spacing = 0x7f070510;
    public static final int soundstripe_playlist_grid_bottom_margin = 0x7f070511;
    public static final int soundstripe_playlist_grid_top_margin = 0x7f070512;
    public static final int soundstripe_playlist_side_margin = 0x7f070513;

    private dimen() {}
  }
  public static final class drawable {
    public static final int bg_audio_browser = 0x7f08010c;
    public static final int bg_audio_browser_search_cursor = 0x7f08010d;
    public static final int bg_category_item = 0x7f08011c;
    public static final int bg_connection_retry_btn = 0x7f080121;
    public static final int bg_music_library = 0x7f08014b;
    /** <p>Drawable placeholder while loading collection image
    */
    public static final int bg_music_library_collection_placeholder = 0x7f08014c;
    /** <p>Drawable placeholder while loading track image
    */
    public static final int bg_music_library_track_placeholder = 0x7f08014d;
    public static final int bg_music_library_try_again = 0x7f08014e;
    public static final int bg_selector_track_search = 0x7f080176;
    /** <p>Background drawable for genres tab
    */
    public static final int bg_soundstripe_genres = 0x7f080177;
    /** <p>Background drawable for instruments tab
    */
    public static final int bg_soundstripe_instruments = 0x7f080178;
    /** <p>Background drawable for moods tab
    */
    public static final int bg_soundstripe_moods = 0x7f080179;
    /** <p>Background drawable for styles tab
    */
    public static final int bg_soundstripe_styles = 0x7f08017b;
    public static final int bg_soundstripe_search_cursor = 0x7f08017a;
    public static final int bg_soundstripe_tag = 0x7f08017c;
    public static final int bg_track_item = 0x7f08018c;
    /** <p>Horizontal divider for recyclers
    */
    public static final int bg_track_item_divider = 0x7f08018d;
    public static final int bg_v2_artist = 0x7f08019b;
    public static final int bg_v2_track = 0x7f08019c;
    public static final int btn_playback = 0x7f0801c9;
    public static final int ic_audio_browser_back = 0x7f080390;
    public static final int ic_audio_browser_close = 0x7f080391;
    public static final int ic_audio_browser_library = 0x7f080392;
    public static final int ic_audio_browser_navigate = 0x7f080393;
    public static final int ic_cancel_loading = 0x7f0803bf;
    /** <p>Placeholder drawable for category icon
    */
    public static final int ic_category_placeholder = 0x7f0803dc;
    public static final int ic_exclamation = 0x7f080434;
    public static final int ic_icon1 = 0x7f08044e;
    public static final int ic_icon10 = 0x7f08044f;
    public static final int ic_icon11 = 0x7f080450;
    public static final int ic_icon12 = 0x7f080451;
    public static final int ic_icon13 = 0x7f080452;
    public static final int ic_icon14 = 0x7f080453;
    public static final int ic_icon15 = 0x7f080454;
    public static final int ic_icon16 = 0x7f080455;
    public static final int ic_icon17 = 0x7f080456;
    public static final int ic_icon18 = 0x7f080457;
    public static final int ic_icon19 = 0x7f080458;
    public static final int ic_icon2 = 0x7f080459;
    public static final int ic_icon20 = 0x7f08045a;
    public static final int ic_icon3 = 0x7f08045b;
    public static final int ic_icon4 = 0x7f08045c;
    public static final int ic_icon5 = 0x7f08045d;
    public static final int ic_icon6 = 0x7f08045e;
    public static final int ic_icon7 = 0x7f08045f;
    public static final int ic_icon8 = 0x7f080460;
    public static final int ic_icon9 = 0x7f080461;
    /** <p>Drawable to cover error state for empty list
    */
    public static final int ic_music_error_empty_list = 0x7f080490;
    /** <p>Drawable to cover error state for RecyclerView loading
    */
    public static final int ic_music_error_loading = 0x7f080491;
    public static final int ic_music_library_accept = 0x7f080492;
    /** <p>Drawable of audio is unavailable
    */
    public static final int ic_music_library_audio_unavailable = 0x7f080493;
    /** <p>Drawable of back button for navigation in service
    */
    public static final int ic_music_library_back = 0x7f080494;
    /** <p>Drawable of bookmark for track item
    */
    public static final int ic_music_library_bookmark = 0x7f080495;
    public static final int ic_music_library_bookmark_selected = 0x7f080496;
    public static final int ic_music_library_bookmark_unselected = 0x7f080497;
    /** <p>Icon of downloading cancel button
    */
    public static final int ic_music_library_cancel_download = 0x7f080498;
    /** <p>Close icon for all branding views
    */
    public static final int ic_music_library_close = 0x7f080499;
    public static final int ic_music_library_search = 0x7f08049b;
    public static final int ic_music_library_search_delete = 0x7f08049c;
    /** <p>Drawable of default track image while loading image
    */
    public static final int ic_music_library_track_default = 0x7f08049e;
    /** <p>Background of retry button
    */
    public static final int ic_music_library_try_again_ripple = 0x7f08049f;
    /** <p>Icon for small text tag
    */
    public static final int ic_music_on = 0x7f0804a2;
    public static final int ic_pause_track = 0x7f0804c6;
    public static final int ic_play_track = 0x7f0804d4;
    public static final int ic_search_no_matches = 0x7f0804fd;
    public static final int ic_selector_track_search = 0x7f080501;
    /** <p>Accept drawable for tracks
    */
    public static final int ic_soundstripe_accept = 0x7f08050b;
    /** <p>Icon of downloading cancel button
    */
    public static final int ic_soundstripe_cancel_download = 0x7f08050c;
    public static final int ic_soundstripe_characteristics = 0x7f08050d;
    /** <p>Genres drawable for soundstripe service
    */
    public static final int ic_soundstripe_genres = 0x7f08050e;
    /** <p>Instruments drawable for soundstripe service
    */
    public static final int ic_soundstripe_instruments = 0x7f08050f;
    /** <p>Moods drawable for soundstripe service
    */
    public static final int ic_soundstripe_moods = 0x7f080510;
    public static final int ic_track_cut_apply = 0x7f08052f;
    public static final int ic_track_cut_close = 0x7f080530;
    public static final int ic_track_error = 0x7f080531;
    public static final int ic_track_search = 0x7f080532;
    public static final int ic_track_search_a50 = 0x7f080533;
    public static final int ic_triangle = 0x7f08056b;
    public static final int ic_v2_artist = 0x7f080583;
    public static final int ic_v2_track = 0x7f0805a0;
    /** <p>Custom divider drawable for vertical recycler in music library
    */
    public static final int music_library_home_divider_drawable = 0x7f08063a;
    /** <p>Background of search field
    */
    public static final int search_field_background = 0x7f08065f;

    private drawable() {}
  }
  public static final class id {
    public static final int audioBrowserCameraTrackContainer = 0x7f0a00b7;
    /** <p>Icon for camera track.
    */
    public static final int audioBrowserCameraTrackIconView = 0x7f0a00b8;
    /** <p>Name for camera track.
    */
    public static final int audioBrowserCameraTrackName = 0x7f0a00b9;
    /** <p>'Reset' button for camera track.
    */
    public static final int audioBrowserCameraTrackResetBtn = 0x7f0a00ba;
    /** <p>Close button on the top view in audio browser.
    */
    public static final int audioBrowserCloseView = 0x7f0a00bb;
    /** <p>Audio browser 'retry to connect to server' button.
    */
    public static final int audioBrowserConnectionErrorBtn = 0x7f0a00bc;
    /** <p>Audio browser 'refresh to connect to server' progress bar.
    */
    public static final int audioBrowserConnectionErrorProgressBar = 0x7f0a00bd;
    /** <p>Audio browser "connection error" wrapper.
    */
    public static final int audioBrowserConnectionErrorView = 0x7f0a00be;
    public static final int audioBrowserLibraryView = 0x7f0a00bf;
    /** <p>"Title" for header in audio browser.
    */
    public static final int audioBrowserTitleView = 0x7f0a00c0;
    /** <p>Track list in audio browser.
    */
    public static final int audioBrowserTrackList = 0x7f0a00c1;
    public static final int audioBrowserTrackSearch = 0x7f0a00c2;
    public static final int audio_unavailable_image = 0x7f0a00cf;
    public static final int audio_unavailable_text = 0x7f0a00d0;
    public static final int background = 0x7f0a00e1;
    public static final int buttonsContainer = 0x7f0a013a;
    public static final int categoriesRecycler = 0x7f0a017f;
    public static final int categoryImage = 0x7f0a0180;
    public static final int categoryImageView = 0x7f0a0181;
    public static final int categoryName = 0x7f0a0182;
    public static final int choosePart = 0x7f0a019b;
    public static final int concat_recycler = 0x7f0a01c6;
    public static final int controlsBackground = 0x7f0a01dd;
    /** <p>Asynchronously loaded preview cover image of the item or placeholder.
    */
    public static final int coverView = 0x7f0a01eb;
    public static final int divider = 0x7f0a022e;
    /** <p>Progress bar inside the track item.
    */
    public static final int downloadProgress = 0x7f0a0238;
    /** <p>Clear search button
    */
    public static final int editorSearchCancelButton = 0x7f0a029c;
    public static final int editorSearchTextView = 0x7f0a029e;
    public static final int emptyView = 0x7f0a02d5;
    public static final int errorView = 0x7f0a02f7;
    public static final int featuredRecycler = 0x7f0a034e;
    public static final int fragment_container = 0x7f0a0370;
    public static final int header = 0x7f0a03c8;
    public static final int headerText = 0x7f0a03c9;
    public static final int loadMore = 0x7f0a0465;
    /** <p>Global recycler of all categories in audio browser.
    */
    public static final int mainRecycler = 0x7f0a0481;
    /** <p>Close button in the 'branding header' view in audio browser.
    */
    public static final int musicLibraryCloseView = 0x7f0a04d7;
    /** <p>Header view in music library.
    */
    public static final int musicLibraryHeader = 0x7f0a04d8;
    /** <p>Name of the track.
    */
    public static final int nameView = 0x7f0a04da;
    public static final int noMatchesText = 0x7f0a04fb;
    public static final int noMatchesView = 0x7f0a04fc;
    public static final int no_connection_background = 0x7f0a0501;
    public static final int no_connection_group = 0x7f0a0502;
    public static final int no_connection_header = 0x7f0a0503;
    public static final int no_connection_message = 0x7f0a0504;
    /** <p>Button to start/stop the preview.
    */
    public static final int playStopView = 0x7f0a055d;
    public static final int progress = 0x7f0a059d;
    public static final int progressBar = 0x7f0a059e;
    public static final int progressBarBackground = 0x7f0a059f;
    public static final int searchButton = 0x7f0a0622;
    /** <p>Search cancel button for tracks
    */
    public static final int searchDeleteButton = 0x7f0a0623;
    public static final int searchNoMatches = 0x7f0a0627;
    public static final int searchProgress = 0x7f0a0628;
    public static final int searchRecycler = 0x7f0a0629;
    /** <p>Search view for category
    */
    public static final int searchView = 0x7f0a062a;
    public static final int snackbarAnchor = 0x7f0a0680;
    public static final int subtitle = 0x7f0a06b9;
    public static final int timeStart = 0x7f0a0723;
    public static final int title = 0x7f0a0743;
    public static final int topErrorViewBarrier = 0x7f0a0757;
    public static final int trackAccept = 0x7f0a0771;
    public static final int trackBackground = 0x7f0a0772;
    public static final int trackBookmark = 0x7f0a0773;
    public static final int trackCancel = 0x7f0a0774;
    public static final int trackCover = 0x7f0a0775;
    public static final int trackCutApply = 0x7f0a0776;
    public static final int trackCutBackground = 0x7f0a0777;
    public static final int trackCutClose = 0x7f0a0778;
    public static final int trackCutView = 0x7f0a0779;
    public static final int trackDes = 0x7f0a077a;
    /** <p>Downloading animation lottie view
    */
    public static final int trackDownloadingAnimationView = 0x7f0a077b;
    /** <p>Cancel button for downloading animation
    */
    public static final int trackDownloadingCancelButton = 0x7f0a077c;
    public static final int trackDuration = 0x7f0a077d;
    /** <p>Track cut bottom barrier
    */
    public static final int trackEndBarrier = 0x7f0a077e;
    /** <p>Error Track image item with 'error' flag
    */
    public static final int trackErrorImage = 0x7f0a077f;
    public static final int trackItemParentView = 0x7f0a0780;
    public static final int trackLength = 0x7f0a0781;
    /** <p>Track name/des.
    */
    public static final int trackName = 0x7f0a0782;
    /** <p>Track playback button
    */
    public static final int trackPlaybackBtn = 0x7f0a0783;
    /** <p>Progress View. Visible if the player is loading preview.
    */
    public static final int trackProgress = 0x7f0a0784;
    public static final int trackRootView = 0x7f0a0785;
    /** <p>Track seek bar
    */
    public static final int trackSeekBar = 0x7f0a0786;
    public static final int trackSubtitle = 0x7f0a0787;
    public static final int trackTapArea = 0x7f0a0788;
    public static final int trackTitle = 0x7f0a0789;
    public static final int trackUseBtn = 0x7f0a078a;
    public static final int try_again = 0x7f0a07bb;
    /** <p>Button to explore full playlist
    */
    public static final int viewAllButton = 0x7f0a080f;
    public static final int warningImageView = 0x7f0a082f;

    private id() {}
  }
  public static final class layout {
    /** <p>Create a fragment audio browser
    */
    public static final int fragment_audio_browser = 0x7f0d0092;
    public static final int fragment_audio_browser_v2_bottom_sheet = 0x7f0d0093;
    public static final int fragment_audio_browser_v2_categories = 0x7f0d0094;
    public static final int fragment_audio_browser_v2_error = 0x7f0d0095;
    public static final int fragment_audio_browser_v2_main = 0x7f0d0096;
    public static final int fragment_audio_browser_v2_search = 0x7f0d0097;
    public static final int fragment_audio_browser_v2_tracks = 0x7f0d0098;
    public static final int fragment_track_cut_bottom_sheet = 0x7f0d00d2;
    /** <p>Service layout of category in audio browser
    */
    public static final int item_category = 0x7f0d00ec;
    public static final int item_concat_recycler = 0x7f0d00f0;
    /** <p>Item content category in audio browser recycler
    */
    public static final int item_content_category = 0x7f0d00f2;
    /** <p>Item content category in audio browser recycler
    */
    public static final int item_grid_content_category = 0x7f0d00fe;
    /** <p>Load more item layout in audio browser  recycler
    */
    public static final int item_load_more = 0x7f0d010c;
    /** <p>Item view in music library
    */
    public static final int item_music_category = 0x7f0d010d;
    public static final int item_music_library_load_more = 0x7f0d010e;
    public static final int item_music_library_track = 0x7f0d010f;
    public static final int item_music_playlist = 0x7f0d0110;
    /** <p>Item sub_category in audio browser recycler
    */
    public static final int item_subcategory = 0x7f0d0121;
    /** <p>Item track in audio browser recycler
    */
    public static final int item_track = 0x7f0d012c;
    public static final int view_audio_browser_v2_list_header = 0x7f0d01d4;
    /** <p>Music library search layout
    */
    public static final int view_music_library_search = 0x7f0d01e7;

    private layout() {}
  }
  public static final class string {
    /** <p>Apply selected track text.
    */
    public static final int apply_track = 0x7f140078;
    /** <p>Button text while connection error
    */
    public static final int audio_browser_connection_error_btn = 0x7f140084;
    /** <p>Message text while connection error
    */
    public static final int audio_browser_connection_error_message = 0x7f140085;
    /** <p>Title text while connection error
    */
    public static final int audio_browser_connection_error_title = 0x7f140086;
    /** <p>Toast text when audio browser can't connection to a server
    */
    public static final int audio_browser_connection_error_toast = 0x7f140087;
    public static final int audio_browser_error_categories_not_found = 0x7f140088;
    /** <p>Close button in the error dialog
    */
    public static final int audio_browser_error_dialog_close = 0x7f140089;
    /** <p>Description of the error dialog
    */
    public static final int audio_browser_error_dialog_description = 0x7f14008a;
    /** <p>Retry button in the error dialog
    */
    public static final int audio_browser_error_dialog_retry = 0x7f14008b;
    /** <p>Title of the error dialog
    */
    public static final int audio_browser_error_dialog_title = 0x7f14008c;
    /** <p>Empty Main screen description.
    */
    public static final int audio_browser_error_empty_library = 0x7f14008d;
    /** <p>Cannot get authorization.
    */
    public static final int audio_browser_error_license_access = 0x7f14008e;
    /** <p>Wrong API version of the SDK.
    */
    public static final int audio_browser_error_license_api_version = 0x7f14008f;
    /** <p>Your license has expired.
    */
    public static final int audio_browser_error_license_expired = 0x7f140090;
    /** <p>Your license is not active.
    */
    public static final int audio_browser_error_license_not_active = 0x7f140091;
    /** <p>Invalid token and wrong SDK.
    */
    public static final int audio_browser_error_license_wrong_key = 0x7f140092;
    /** <p>Tracks are not found or not loading to load.
    */
    public static final int audio_browser_error_tracks_not_found = 0x7f140093;
    /** <p>Unknown error.
    */
    public static final int audio_browser_error_unknown_client = 0x7f140094;
    /** <p>Unknown error on the server.
    */
    public static final int audio_browser_error_unknown_server = 0x7f140095;
    /** <p>Hint of search category in Categories screen.
    */
    public static final int audio_browser_hint_search_categories = 0x7f140096;
    /** <p>Hint of search category in Sub-categories screen.
    */
    public static final int audio_browser_hint_search_sub_categories = 0x7f140097;
    /** <p>Hint of search category in Tracks screen.
    */
    public static final int audio_browser_hint_search_tracks = 0x7f140098;
    /** <p>Hint of track start time text field.
    */
    public static final int audio_browser_hint_start_time = 0x7f140099;
    /** <p>Load more text.
    */
    public static final int audio_browser_load_more = 0x7f14009a;
    /** <p>Empty Local Files description.
    */
    public static final int audio_browser_local_empty_description = 0x7f14009b;
    /** <p>Category title.
    */
    public static final int audio_browser_title_category = 0x7f14009c;
    /** <p>Category title (empty result).
    */
    public static final int audio_browser_title_empty_category = 0x7f14009d;
    public static final int audio_browser_title_library = 0x7f14009e;
    /** <p>Text of permission when user need to restart the app to start using the audio browser.
    */
    public static final int audio_browser_v2_no_permission_description = 0x7f14009f;
    /** <p>Name for the category that contains all other categories that do not fall into the main listed categories.
    */
    public static final int audio_category_others = 0x7f1400a0;
    /** <p>Collection list text.
    */
    public static final int music_library_collections = 0x7f14038b;
    public static final int music_library_content_unavailable = 0x7f14038c;
    /** <p>Genre list text.
    */
    public static final int music_library_genres = 0x7f14038d;
    /** <p>Headline text to music tracks part
    */
    public static final int music_library_header_music = 0x7f14038e;
    /** <p>Text to reassure the user about internet connectivity.
    */
    public static final int music_library_no_connection = 0x7f14038f;
    /** <p>Text to reassure the user about internet connectivity.
    */
    public static final int music_library_no_connection_check = 0x7f140390;
    /** <p>Text to retry loading music tracks in case of no connection
    */
    public static final int music_library_no_connection_try_again = 0x7f140391;
    /** <p>Popular list text.
    */
    public static final int music_library_popular = 0x7f140392;
    /** <p>Hint of search field
    */
    public static final int music_library_search_hint = 0x7f140393;
    /** <p>No matches found for the current search query
    */
    public static final int music_library_search_no_matches = 0x7f140394;
    /** <p>Button text to show all tracks in music browser genre
    */
    public static final int music_library_show_more = 0x7f140395;
    /** <p>Button text to show all tracks in music browser collection
    */
    public static final int music_library_view_all = 0x7f140396;
    /** <p>Text of permission
    */
    public static final int permission_library_description_message = 0x7f1403e4;
    /** <p>Remove added track.
    */
    public static final int remove_track = 0x7f140420;
    public static final int soundstripe_categoties_header = 0x7f140488;
    /** <p>Genre list text.
    */
    public static final int soundstripe_genres = 0x7f140489;
    /** <p>Instruments text.
    */
    public static final int soundstripe_instruments = 0x7f14048a;
    /** <p>Moods text.
    */
    public static final int soundstripe_moods = 0x7f14048b;
    /** <p>SoundStripTracker playlists text
    */
    public static final int soundstripe_playlists_header = 0x7f14048c;
    /** <p>Hint of search field in SoundStripTracker
    */
    public static final int soundstripe_search_hint = 0x7f14048d;
    /** <p>Styles text.
    */
    public static final int soundstripe_styles = 0x7f14048e;
    public static final int soundtripe_artists = 0x7f14048f;
    public static final int soundtripe_trending_songs = 0x7f140490;
    public static final int track_cut_choose = 0x7f1404c9;
    /** <p>Toast shown when track loading failed
    */
    public static final int track_loading_failed = 0x7f1404cb;
    public static final int track_search_cancel = 0x7f1404cd;

    private string() {}
  }
  public static final class style {
    /** <p>Audio browser style for bottom sheet
    */
    public static final int AudioBrowserBottomSheetStyle = 0x7f150022;
    /** <p>Camera track name container style.
    */
    public static final int AudioBrowserCameraTrackContainerStyle = 0x7f150023;
    /** <p>Theme overlay for camera track icon view
    */
    public static final int AudioBrowserCameraTrackIconViewStyle = 0x7f150024;
    /** <p>'Reset' camera track button style.
    */
    public static final int AudioBrowserCameraTrackResetBtnStyle = 0x7f150025;
    /** <p>Camera track name style.
    */
    public static final int AudioBrowserCameraTrackTitleViewStyle = 0x7f150026;
    /** <p>Audio browser style for category image item
    */
    public static final int AudioBrowserCategoryImageStyle = 0x7f150027;
    /** <p>Audio browser style for category item
    */
    public static final int AudioBrowserCategoryItemStyle = 0x7f150028;
    /** <p>Audio browser style for category name
    */
    public static final int AudioBrowserCategoryNameStyle = 0x7f150029;
    /** <p>Close return button style in audio browser.
    */
    public static final int AudioBrowserCloseViewStyle = 0x7f15002a;
    /** <p>Connection error button style.
    */
    public static final int AudioBrowserConnectionErrorBtnStyle = 0x7f15002b;
    /** <p>Connection error message style.
    */
    public static final int AudioBrowserConnectionErrorMessageStyle = 0x7f15002c;
    /** <p>Connection error spinner drawable.
    */
    public static final int AudioBrowserConnectionErrorSpinner = 0x7f15002d;
    /** <p>Connection error title style.
    */
    public static final int AudioBrowserConnectionErrorTitleStyle = 0x7f15002e;
    /** <p>Audio browser style download animation view
    */
    public static final int AudioBrowserDownloadAnimationViewStyle = 0x7f15002f;
    /** <p>Download cancel button theme overlay
    */
    public static final int AudioBrowserDownloadCancelViewStyle = 0x7f150030;
    /** <p>Audio browser Error text style.
    */
    public static final int AudioBrowserErrorViewStyle = 0x7f150031;
    /** <p>Audio browser library label style.
    */
    public static final int AudioBrowserLibraryViewStyle = 0x7f150032;
    /** <p>Audio content recycler view style.
    */
    public static final int AudioBrowserRecyclerViewStyle = 0x7f150033;
    /** <p>Audio browser text style cancel search view
    */
    public static final int AudioBrowserSearchCancelTextStyle = 0x7f150034;
    /** <p>Audio browser search view style.
    */
    public static final int AudioBrowserSearchViewStyle = 0x7f150035;
    /** <p>Audio browser style for sub category image item
    */
    public static final int AudioBrowserSubCategoryImageStyle = 0x7f150036;
    /** <p>Audio browser style for sub category item
    */
    public static final int AudioBrowserSubCategoryItemStyle = 0x7f150037;
    /** <p>Audio browser style for indeterminate progress bar.
    */
    public static final int AudioBrowserThrobberViewStyle = 0x7f150038;
    /** <p>Audio browser header title style.
    */
    public static final int AudioBrowserTitleViewStyle = 0x7f150039;
    /** <p>Audio browser 'apply' button style.
    */
    public static final int AudioBrowserTrackApplyBtnStyle = 0x7f15003a;
    /** <p>Audio browser style for track duration text
    */
    public static final int AudioBrowserTrackDurationStyle = 0x7f15003b;
    /** <p>Audio browser style for track image with 'error' flag
    */
    public static final int AudioBrowserTrackErrorImageStyle = 0x7f15003c;
    /** <p>Audio browser style for track item
    */
    public static final int AudioBrowserTrackItemStyle = 0x7f15003d;
    /** <p>Audio browser style for 'track load more' item
    */
    public static final int AudioBrowserTrackLoadMoreItemStyle = 0x7f15003e;
    /** <p>Audio browser style for 'track load more' text
    */
    public static final int AudioBrowserTrackLoadMoreStyle = 0x7f15003f;
    /** <p>Audio browser style for track name text
    */
    public static final int AudioBrowserTrackNameStyle = 0x7f150040;
    /** <p>Audio browser style for 'track playback' button
    */
    public static final int AudioBrowserTrackPlaybackBtnStyle = 0x7f150041;
    /** <p>Audio browser style for track seek bar
    */
    public static final int AudioBrowserTrackSeekBarStyle = 0x7f150042;
    /** <p>Search field style
    */
    public static final int MusicLibrarySearchButtonStyle = 0x7f15025e;
    /** <p>Music library style for cancel search text.
    */
    public static final int MusicLibrarySearchCancelStyle = 0x7f15025f;
    public static final int MusicLibraryTabText = 0x7f150260;
    public static final int SoundstripeSearchButtonStyle = 0x7f1502e6;
    /** <p>Sound stripe style for cancel search button.
    */
    public static final int SoundstripeSearchCancelStyle = 0x7f1502e7;
    public static final int SoundstripeSearchViewStyle = 0x7f1502e8;
    /** <p>Bottom sheet theme for music library.
    */
    public static final int Theme_MusicLibraryBottomSheetTheme = 0x7f1503e5;

    private style() {}
  }
  public static final class styleable {
    /** Attributes that can be used with a AudioBrowserStyle.
     <p>Includes the following attributes:</p>
     <table>
     <colgroup align="left" />
     <colgroup align="left" />
     <tr><th>Attribute</th><th>Description</th></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserBottomSheetStyle com.fenriro.sdk.audiobrowser:audioBrowserBottomSheetStyle}</code></td><td> Theme attribute for bottom sheet fragment</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserCameraTrackContainerStyle com.fenriro.sdk.audiobrowser:audioBrowserCameraTrackContainerStyle}</code></td><td> Theme attribute for camera track name container</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserCameraTrackIconViewStyle com.fenriro.sdk.audiobrowser:audioBrowserCameraTrackIconViewStyle}</code></td><td> Theme attribute for camera track icon view</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserCameraTrackResetBtnStyle com.fenriro.sdk.audiobrowser:audioBrowserCameraTrackResetBtnStyle}</code></td><td> Theme attribute for 'reset' camera track button</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserCameraTrackTitleViewStyle com.fenriro.sdk.audiobrowser:audioBrowserCameraTrackTitleViewStyle}</code></td><td> Theme attribute for camera track name</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserCategoryImageStyle com.fenriro.sdk.audiobrowser:audioBrowserCategoryImageStyle}</code></td><td> Theme attribute for category image item</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserCategoryItemDividerDrawable com.fenriro.sdk.audiobrowser:audioBrowserCategoryItemDividerDrawable}</code></td><td> Theme attribute for category item drawable</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserCategoryItemStyle com.fenriro.sdk.audiobrowser:audioBrowserCategoryItemStyle}</code></td><td> Theme attribute for category item</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserCategoryNameStyle com.fenriro.sdk.audiobrowser:audioBrowserCategoryNameStyle}</code></td><td> Theme attribute for category name</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserCloseViewStyle com.fenriro.sdk.audiobrowser:audioBrowserCloseViewStyle}</code></td><td> Theme attribute for audio browser close icon</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserConnectionErrorBtn com.fenriro.sdk.audiobrowser:audioBrowserConnectionErrorBtn}</code></td><td> Theme attribute for audio browser connection error button</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserConnectionErrorMessage com.fenriro.sdk.audiobrowser:audioBrowserConnectionErrorMessage}</code></td><td> Theme attribute for audio browser connection error message</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserConnectionErrorSpinner com.fenriro.sdk.audiobrowser:audioBrowserConnectionErrorSpinner}</code></td><td> Theme attribute for audio browser connection error spinner</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserConnectionErrorTitle com.fenriro.sdk.audiobrowser:audioBrowserConnectionErrorTitle}</code></td><td> Theme attribute for audio browser connection error title</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserDownloadAnimationViewStyle com.fenriro.sdk.audiobrowser:audioBrowserDownloadAnimationViewStyle}</code></td><td> Theme attribute for download animation view</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserDownloadCancelViewStyle com.fenriro.sdk.audiobrowser:audioBrowserDownloadCancelViewStyle}</code></td><td> Theme attribute for fragment download cancel view</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserErrorViewStyle com.fenriro.sdk.audiobrowser:audioBrowserErrorViewStyle}</code></td><td> Theme attribute for music library error title</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserLibraryViewStyle com.fenriro.sdk.audiobrowser:audioBrowserLibraryViewStyle}</code></td><td> Theme attribute for audio browser header icon</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserRecyclerViewStyle com.fenriro.sdk.audiobrowser:audioBrowserRecyclerViewStyle}</code></td><td> Theme attribute for content recycler view</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserSearchViewStyle com.fenriro.sdk.audiobrowser:audioBrowserSearchViewStyle}</code></td><td> Theme attribute for audio browser search view</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserSubCategoryImageStyle com.fenriro.sdk.audiobrowser:audioBrowserSubCategoryImageStyle}</code></td><td> Theme attribute for sub category image item</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserSubCategoryItemDividerDrawable com.fenriro.sdk.audiobrowser:audioBrowserSubCategoryItemDividerDrawable}</code></td><td> Theme attribute for sub category item divider drawable</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserSubCategoryItemStyle com.fenriro.sdk.audiobrowser:audioBrowserSubCategoryItemStyle}</code></td><td> Theme attribute for sub category item</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserSubCategoryNameStyle com.fenriro.sdk.audiobrowser:audioBrowserSubCategoryNameStyle}</code></td><td> Theme attribute for sub category name</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserThrobberViewStyle com.fenriro.sdk.audiobrowser:audioBrowserThrobberViewStyle}</code></td><td> Theme attribute for audio browser throbber view</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserTitleViewStyle com.fenriro.sdk.audiobrowser:audioBrowserTitleViewStyle}</code></td><td> Theme attribute for audio browser title</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserTrackApplyBtnStyle com.fenriro.sdk.audiobrowser:audioBrowserTrackApplyBtnStyle}</code></td><td> Theme attribute for audio browser's apply track button</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserTrackDurationStyle com.fenriro.sdk.audiobrowser:audioBrowserTrackDurationStyle}</code></td><td> Theme attribute for track duration text</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserTrackErrorImageStyle com.fenriro.sdk.audiobrowser:audioBrowserTrackErrorImageStyle}</code></td><td> Theme attribute for track image with 'error' flag</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserTrackItemDividerDrawable com.fenriro.sdk.audiobrowser:audioBrowserTrackItemDividerDrawable}</code></td><td> Theme attribute for track item divider drawable</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserTrackItemStyle com.fenriro.sdk.audiobrowser:audioBrowserTrackItemStyle}</code></td><td> Theme attribute for track item style</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserTrackLoadMoreItemStyle com.fenriro.sdk.audiobrowser:audioBrowserTrackLoadMoreItemStyle}</code></td><td> Theme attribute for 'track load more' item style</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserTrackLoadMoreStyle com.fenriro.sdk.audiobrowser:audioBrowserTrackLoadMoreStyle}</code></td><td> Theme attribute for 'track load more' text style</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserTrackNameStyle com.fenriro.sdk.audiobrowser:audioBrowserTrackNameStyle}</code></td><td> Theme attribute for track name</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserTrackPlaybackBtnStyle com.fenriro.sdk.audiobrowser:audioBrowserTrackPlaybackBtnStyle}</code></td><td> Theme attribute for 'track playback' button</td></tr>
     <tr><td><code>{@link #AudioBrowserStyle_audioBrowserTrackSeekBarStyle com.fenriro.sdk.audiobrowser:audioBrowserTrackSeekBarStyle}</code></td><td> Theme attribute for track seek bar</td></tr>
     </table>
     @see #AudioBrowserStyle_audioBrowserBottomSheetStyle
     @see #AudioBrowserStyle_audioBrowserCameraTrackContainerStyle
     @see #AudioBrowserStyle_audioBrowserCameraTrackIconViewStyle
     @see #AudioBrowserStyle_audioBrowserCameraTrackResetBtnStyle
     @see #AudioBrowserStyle_audioBrowserCameraTrackTitleViewStyle
     @see #AudioBrowserStyle_audioBrowserCategoryImageStyle
     @see #AudioBrowserStyle_audioBrowserCategoryItemDividerDrawable
     @see #AudioBrowserStyle_audioBrowserCategoryItemStyle
     @see #AudioBrowserStyle_audioBrowserCategoryNameStyle
     @see #AudioBrowserStyle_audioBrowserCloseViewStyle
     @see #AudioBrowserStyle_audioBrowserConnectionErrorBtn
     @see #AudioBrowserStyle_audioBrowserConnectionErrorMessage
     @see #AudioBrowserStyle_audioBrowserConnectionErrorSpinner
     @see #AudioBrowserStyle_audioBrowserConnectionErrorTitle
     @see #AudioBrowserStyle_audioBrowserDownloadAnimationViewStyle
     @see #AudioBrowserStyle_audioBrowserDownloadCancelViewStyle
     @see #AudioBrowserStyle_audioBrowserErrorViewStyle
     @see #AudioBrowserStyle_audioBrowserLibraryViewStyle
     @see #AudioBrowserStyle_audioBrowserRecyclerViewStyle
     @see #AudioBrowserStyle_audioBrowserSearchViewStyle
     @see #AudioBrowserStyle_audioBrowserSubCategoryImageStyle
     @see #AudioBrowserStyle_audioBrowserSubCategoryItemDividerDrawable
     @see #AudioBrowserStyle_audioBrowserSubCategoryItemStyle
     @see #AudioBrowserStyle_audioBrowserSubCategoryNameStyle
     @see #AudioBrowserStyle_audioBrowserThrobberViewStyle
     @see #AudioBrowserStyle_audioBrowserTitleViewStyle
     @see #AudioBrowserStyle_audioBrowserTrackApplyBtnStyle
     @see #AudioBrowserStyle_audioBrowserTrackDurationStyle
     @see #AudioBrowserStyle_audioBrowserTrackErrorImageStyle
     @see #AudioBrowserStyle_audioBrowserTrackItemDividerDrawable
     @see #AudioBrowserStyle_audioBrowserTrackItemStyle
     @see #AudioBrowserStyle_audioBrowserTrackLoadMoreItemStyle
     @see #AudioBrowserStyle_audioBrowserTrackLoadMoreStyle
     @see #AudioBrowserStyle_audioBrowserTrackNameStyle
     @see #AudioBrowserStyle_audioBrowserTrackPlaybackBtnStyle
     @see #AudioBrowserStyle_audioBrowserTrackSeekBarStyle
     */
    public static final int[] AudioBrowserStyle = {
      0x7f040072, 0x7f040073, 0x7f040074, 0x7f040075,
      0x7f040076, 0x7f040077, 0x7f040078, 0x7f040079,
      0x7f04007a, 0x7f04007b, 0x7f04007c, 0x7f04007d,
      0x7f04007e, 0x7f04007f, 0x7f040080, 0x7f040081,
      0x7f040082, 0x7f040083, 0x7f040084, 0x7f040085,
      0x7f040086, 0x7f040087, 0x7f040088, 0x7f040089,
      0x7f04008a, 0x7f04008b, 0x7f04008c, 0x7f04008d,
      0x7f04008e, 0x7f04008f, 0x7f040090, 0x7f040091,
      0x7f040092, 0x7f040093, 0x7f040094, 0x7f040095
    };
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserBottomSheetStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserBottomSheetStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserBottomSheetStyle
    */
    public static final int AudioBrowserStyle_audioBrowserBottomSheetStyle = 0;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserCameraTrackContainerStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserCameraTrackContainerStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserCameraTrackContainerStyle
    */
    public static final int AudioBrowserStyle_audioBrowserCameraTrackContainerStyle = 1;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserCameraTrackIconViewStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserCameraTrackIconViewStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserCameraTrackIconViewStyle
    */
    public static final int AudioBrowserStyle_audioBrowserCameraTrackIconViewStyle = 2;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserCameraTrackResetBtnStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserCameraTrackResetBtnStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserCameraTrackResetBtnStyle
    */
    public static final int AudioBrowserStyle_audioBrowserCameraTrackResetBtnStyle = 3;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserCameraTrackTitleViewStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserCameraTrackTitleViewStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserCameraTrackTitleViewStyle
    */
    public static final int AudioBrowserStyle_audioBrowserCameraTrackTitleViewStyle = 4;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserCategoryImageStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserCategoryImageStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserCategoryImageStyle
    */
    public static final int AudioBrowserStyle_audioBrowserCategoryImageStyle = 5;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserCategoryItemDividerDrawable}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserCategoryItemDividerDrawable</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserCategoryItemDividerDrawable
    */
    public static final int AudioBrowserStyle_audioBrowserCategoryItemDividerDrawable = 6;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserCategoryItemStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserCategoryItemStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserCategoryItemStyle
    */
    public static final int AudioBrowserStyle_audioBrowserCategoryItemStyle = 7;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserCategoryNameStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserCategoryNameStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserCategoryNameStyle
    */
    public static final int AudioBrowserStyle_audioBrowserCategoryNameStyle = 8;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserCloseViewStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserCloseViewStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserCloseViewStyle
    */
    public static final int AudioBrowserStyle_audioBrowserCloseViewStyle = 9;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserConnectionErrorBtn}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserConnectionErrorBtn</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserConnectionErrorBtn
    */
    public static final int AudioBrowserStyle_audioBrowserConnectionErrorBtn = 10;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserConnectionErrorMessage}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserConnectionErrorMessage</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserConnectionErrorMessage
    */
    public static final int AudioBrowserStyle_audioBrowserConnectionErrorMessage = 11;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserConnectionErrorSpinner}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserConnectionErrorSpinner</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserConnectionErrorSpinner
    */
    public static final int AudioBrowserStyle_audioBrowserConnectionErrorSpinner = 12;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserConnectionErrorTitle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserConnectionErrorTitle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserConnectionErrorTitle
    */
    public static final int AudioBrowserStyle_audioBrowserConnectionErrorTitle = 13;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserDownloadAnimationViewStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserDownloadAnimationViewStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserDownloadAnimationViewStyle
    */
    public static final int AudioBrowserStyle_audioBrowserDownloadAnimationViewStyle = 14;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserDownloadCancelViewStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserDownloadCancelViewStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserDownloadCancelViewStyle
    */
    public static final int AudioBrowserStyle_audioBrowserDownloadCancelViewStyle = 15;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserErrorViewStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserErrorViewStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserErrorViewStyle
    */
    public static final int AudioBrowserStyle_audioBrowserErrorViewStyle = 16;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserLibraryViewStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserLibraryViewStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserLibraryViewStyle
    */
    public static final int AudioBrowserStyle_audioBrowserLibraryViewStyle = 17;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserRecyclerViewStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserRecyclerViewStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserRecyclerViewStyle
    */
    public static final int AudioBrowserStyle_audioBrowserRecyclerViewStyle = 18;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserSearchViewStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserSearchViewStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserSearchViewStyle
    */
    public static final int AudioBrowserStyle_audioBrowserSearchViewStyle = 19;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserSubCategoryImageStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserSubCategoryImageStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserSubCategoryImageStyle
    */
    public static final int AudioBrowserStyle_audioBrowserSubCategoryImageStyle = 20;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserSubCategoryItemDividerDrawable}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserSubCategoryItemDividerDrawable</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserSubCategoryItemDividerDrawable
    */
    public static final int AudioBrowserStyle_audioBrowserSubCategoryItemDividerDrawable = 21;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserSubCategoryItemStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserSubCategoryItemStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserSubCategoryItemStyle
    */
    public static final int AudioBrowserStyle_audioBrowserSubCategoryItemStyle = 22;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserSubCategoryNameStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserSubCategoryNameStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserSubCategoryNameStyle
    */
    public static final int AudioBrowserStyle_audioBrowserSubCategoryNameStyle = 23;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserThrobberViewStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserThrobberViewStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserThrobberViewStyle
    */
    public static final int AudioBrowserStyle_audioBrowserThrobberViewStyle = 24;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserTitleViewStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserTitleViewStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserTitleViewStyle
    */
    public static final int AudioBrowserStyle_audioBrowserTitleViewStyle = 25;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserTrackApplyBtnStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserTrackApplyBtnStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserTrackApplyBtnStyle
    */
    public static final int AudioBrowserStyle_audioBrowserTrackApplyBtnStyle = 26;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserTrackDurationStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserTrackDurationStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserTrackDurationStyle
    */
    public static final int AudioBrowserStyle_audioBrowserTrackDurationStyle = 27;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserTrackErrorImageStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserTrackErrorImageStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserTrackErrorImageStyle
    */
    public static final int AudioBrowserStyle_audioBrowserTrackErrorImageStyle = 28;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserTrackItemDividerDrawable}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserTrackItemDividerDrawable</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserTrackItemDividerDrawable
    */
    public static final int AudioBrowserStyle_audioBrowserTrackItemDividerDrawable = 29;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserTrackItemStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserTrackItemStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserTrackItemStyle
    */
    public static final int AudioBrowserStyle_audioBrowserTrackItemStyle = 30;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserTrackLoadMoreItemStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserTrackLoadMoreItemStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserTrackLoadMoreItemStyle
    */
    public static final int AudioBrowserStyle_audioBrowserTrackLoadMoreItemStyle = 31;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserTrackLoadMoreStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserTrackLoadMoreStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserTrackLoadMoreStyle
    */
    public static final int AudioBrowserStyle_audioBrowserTrackLoadMoreStyle = 32;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserTrackNameStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserTrackNameStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserTrackNameStyle
    */
    public static final int AudioBrowserStyle_audioBrowserTrackNameStyle = 33;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserTrackPlaybackBtnStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserTrackPlaybackBtnStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserTrackPlaybackBtnStyle
    */
    public static final int AudioBrowserStyle_audioBrowserTrackPlaybackBtnStyle = 34;
    /**
      <p>This symbol is the offset where the {@link com.fenriro.sdk.audiobrowser.R.attr#audioBrowserTrackSeekBarStyle}
      attribute's value can be found in the {@link #AudioBrowserStyle} array.


      <p>Use <code>R.styleable.AudioBrowserStyle_audioBrowserTrackSeekBarStyle</code>
      to get the value of the R attribute in the TypedArray.

      <p>May be a reference to another resource, in the form
      "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
      or to a theme attribute in the form
      "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
      @attr name com.fenriro.sdk.audiobrowser:audioBrowserTrackSeekBarStyle
    */
    public static final int AudioBrowserStyle_audioBrowserTrackSeekBarStyle = 35;

    private styleable() {}
  }
}
