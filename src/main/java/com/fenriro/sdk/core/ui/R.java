package com.fenriro.sdk.core.ui;

public final class R {

    private R() {
    }

    public static final class array {

        public static final int editor_text_sizes = 0x7f030003;

        public static final int throbber_colors = 0x7f030010;

        private array() {
        }
    }

    public static final class attr {

        public static final int active_appearance = 0x7f040030;

        public static final int alertDeleteBtnStyle = 0x7f040040;

        public static final int alertDescriptionTextStyle = 0x7f040041;

        public static final int alertNegativeBtnStyle = 0x7f040046;

        public static final int alertNegativeVerticalBtnStyle = 0x7f040047;

        public static final int alertParentViewStyle = 0x7f040048;

        public static final int alertPositiveBtnStyle = 0x7f040049;

        public static final int alertPositiveVerticalBtnStyle = 0x7f04004a;

        public static final int alertTitleTextStyle = 0x7f04004b;

        public static final int alert_draft_remove_icon_res = 0x7f04004f;

        public static final int alert_draft_restore_icon_res = 0x7f040050;

        public static final int alert_draft_save_icon_res = 0x7f040051;

        public static final int alert_draft_update_icon_res = 0x7f040052;

        public static final int alwaysPermanentIcon = 0x7f040062;

        public static final int backgroundSelectorColor = 0x7f0400ae;

        public static final int backgroundSelectorFrameColor = 0x7f0400af;

        public static final int blur_radius = 0x7f0400e1;

        public static final int border_drawable = 0x7f0400e6;

        public static final int bordered_image_border_drawable = 0x7f0400e7;

        public static final int bordered_image_corner_radius = 0x7f0400e8;

        public static final int checkableEffectTitleStyle = 0x7f040144;

        public static final int checkableProgressIndicatorStyle = 0x7f040145;

        public static final int circle_colors = 0x7f04016a;

        public static final int circle_width = 0x7f04016b;

        public static final int constraintCornerRadius = 0x7f0401de;

        public static final int corner_radius = 0x7f040206;

        public static final int crop_aspect_ratio_x = 0x7f04020d;

        public static final int crop_aspect_ratio_y = 0x7f04020e;

        public static final int crop_circle_dimmed_layer = 0x7f04020f;

        public static final int crop_dimmed_color = 0x7f040210;

        public static final int crop_frame_color = 0x7f040211;

        public static final int crop_frame_stroke_size = 0x7f040212;

        public static final int crop_grid_color = 0x7f040213;

        public static final int crop_grid_column_count = 0x7f040214;

        public static final int crop_grid_row_count = 0x7f040215;

        public static final int crop_grid_stroke_size = 0x7f040216;

        public static final int crop_show_frame = 0x7f040217;

        public static final int crop_show_grid = 0x7f040218;

        public static final int crop_show_oval_crop_frame = 0x7f040219;

        public static final int description = 0x7f04023b;

        public static final int descriptionAlignment = 0x7f04023c;

        public static final int descriptionApplyMarquee = 0x7f04023d;

        public static final int descriptionApplyShadow = 0x7f04023e;

        public static final int descriptionColor = 0x7f04023f;

        public static final int descriptionMarginEnd = 0x7f040240;

        public static final int descriptionMarginStart = 0x7f040241;

        public static final int descriptionPosition = 0x7f040242;

        public static final int descriptionSize = 0x7f040243;

        public static final int descriptionTypeface = 0x7f040244;

        public static final int download_icon = 0x7f040265;

        public static final int downsample_factor = 0x7f040266;

        public static final int editor_search_background = 0x7f0402de;

        public static final int editor_search_background_tint = 0x7f0402df;

        public static final int editor_search_cancel_text = 0x7f0402e0;

        public static final int editor_search_cancel_text_appearance = 0x7f0402e1;

        public static final int editor_search_cursor = 0x7f0402e2;

        public static final int editor_search_hint = 0x7f0402e3;

        public static final int editor_search_hint_color = 0x7f0402e4;

        public static final int editor_search_icon = 0x7f0402e5;

        public static final int editor_search_max_query_length = 0x7f0402e6;

        public static final int iconHeight = 0x7f0403d8;

        public static final int iconSize = 0x7f0403da;

        public static final int iconWidth = 0x7f0403de;

        public static final int item_margin = 0x7f04044c;

        public static final int item_top_margin = 0x7f04044d;

        public static final int label_margin = 0x7f040456;

        public static final int label_position = 0x7f040457;

        public static final int normal_appearance = 0x7f0405ab;

        public static final int overlay_color = 0x7f0405c0;

        public static final int permanentIcon = 0x7f0405d8;

        public static final int playbackSelectorColor = 0x7f0405ec;

        public static final int radius = 0x7f04060d;

        public static final int recordButtonStyle = 0x7f040618;

        public static final int scale_checked = 0x7f040630;

        public static final int scale_unchecked = 0x7f040631;

        public static final int subtitle = 0x7f0406c3;

        public static final int subtitleApplyMarquee = 0x7f0406c4;

        public static final int subtitleApplyShadow = 0x7f0406c5;

        public static final int subtitleAvailable = 0x7f0406c6;

        public static final int subtitleColor = 0x7f0406c8;

        public static final int subtitleSize = 0x7f0406c9;

        public static final int subtitleTypeface = 0x7f0406cd;

        public static final int text_size_range = 0x7f04073c;

        public static final int throbberViewStyle = 0x7f040743;

        public static final int timerTextColor = 0x7f04079b;

        public static final int timerTextSize = 0x7f04079c;

        public static final int toastStyle = 0x7f0407af;

        public static final int toolbar_height = 0x7f0407b5;

        public static final int trackCutViewStyle = 0x7f0407c4;

        public static final int waitDialogTextStyle = 0x7f04084b;

        public static final int wait_dialog_throbber_bg = 0x7f04084c;

        public static final int waveColor = 0x7f04084e;

        private attr() {
        }
    }

    public static final class color {

        public static final int alabaster = 0x7f060021;

        public static final int backgroundDark = 0x7f06003b;

        public static final int black = 0x7f06004d;

        public static final int blackOpacity30 = 0x7f060051;

        public static final int black_a10 = 0x7f060052;

        public static final int black_a30 = 0x7f060054;

        public static final int black_a50 = 0x7f060056;

        public static final int black_a60 = 0x7f060057;

        public static final int black_a70 = 0x7f060058;

        public static final int blur_view_default_color = 0x7f060060;

        public static final int color_selector_me_original_sound_value = 0x7f06008a;

        public static final int custom_crop_bg = 0x7f0600b4;

        public static final int custom_crop_frame = 0x7f0600b5;

        public static final int custom_crop_grid = 0x7f0600b6;

        public static final int dustyGray = 0x7f0600f6;

        public static final int dustyGray_80 = 0x7f0600f7;

        public static final int editor_duration_inactive = 0x7f0600f8;

        public static final int lightDisabled = 0x7f060141;

        public static final int lightGray = 0x7f060142;

        public static final int lut_intensity_value_color = 0x7f06014a;

        public static final int neutralDark = 0x7f0603e6;

        public static final int neutralDarkOpacity30 = 0x7f0603e7;

        public static final int neutralDarkOpacity50 = 0x7f0603e8;

        public static final int neutralDarkOpacity70 = 0x7f0603e9;

        public static final int neutralLight = 0x7f0603ea;

        public static final int neutralLightOpacity10 = 0x7f0603eb;

        public static final int neutralLightOpacity20 = 0x7f0603ec;

        public static final int neutralLightOpacity30 = 0x7f0603ed;

        public static final int neutralLightOpacity50 = 0x7f0603ee;

        public static final int neutralLightOpacity60 = 0x7f0603ef;

        public static final int neutralLightOpacity70 = 0x7f0603f0;

        public static final int primaryBrandDark = 0x7f06041e;

        public static final int primaryBrandLight = 0x7f06041f;

        public static final int primaryBrandLightOpacity50 = 0x7f060420;

        public static final int progress_red = 0x7f06042d;

        public static final int quartz = 0x7f060432;

        public static final int shark = 0x7f06044d;

        public static final int surfaceDark = 0x7f060453;

        public static final int surfaceLight = 0x7f060454;

        public static final int text_selector_dark = 0x7f06046c;

        public static final int trackCutGray = 0x7f060480;

        public static final int trackCutSelectionGray = 0x7f060481;

        public static final int trackCutWaveGray = 0x7f060482;

        public static final int transparent = 0x7f060483;

        public static final int transparent_black_background = 0x7f060485;

        public static final int venetianRed = 0x7f060487;

        public static final int warning = 0x7f060494;

        public static final int white = 0x7f060495;

        public static final int white50 = 0x7f060497;

        public static final int white60 = 0x7f060499;

        public static final int white_a70 = 0x7f06049c;

        private color() {
        }
    }

    public static final class dimen {

        public static final int action_icon_bottom_margin = 0x7f070157;

        public static final int action_icon_size = 0x7f070158;

        public static final int blur_view_default_radius = 0x7f070175;

        public static final int camera_action_icon_start_margin = 0x7f07017d;

        public static final int camera_gallery_preview_size = 0x7f07017f;

        public static final int close_icon_size = 0x7f07018f;

        public static final int crop_default_crop_frame_stoke_width = 0x7f0701ab;

        public static final int crop_default_crop_grid_stoke_width = 0x7f0701ac;

        public static final int crop_default_crop_rect_corner_touch_area_line_length = 0x7f0701ad;

        public static final int crop_default_crop_rect_corner_touch_threshold = 0x7f0701ae;

        public static final int crop_default_crop_rect_min_size = 0x7f0701af;

        public static final int editor_action_icon_start_margin = 0x7f0701e6;

        public static final int icon_size_32 = 0x7f070230;

        public static final int icon_size_48 = 0x7f070231;

        public static final int icon_size_56 = 0x7f070232;

        public static final int inapp_notification_margin_horizontal = 0x7f070233;

        public static final int inapp_notification_padding_horizontal = 0x7f070234;

        public static final int inapp_notification_padding_vertical = 0x7f070235;

        public static final int throbber_circle_width_regular = 0x7f070522;

        public static final int timer_text_size = 0x7f070548;

        public static final int top_toast_margin = 0x7f070551;

        public static final int track_cut_playback_margin = 0x7f070553;

        public static final int track_cut_playback_rounding = 0x7f070554;

        public static final int track_cut_selection_frame_width = 0x7f070555;

        public static final int track_cut_wave_max_height = 0x7f070556;

        public static final int track_cut_wave_min_height = 0x7f070557;

        public static final int track_cut_wave_rounding = 0x7f070558;

        public static final int track_cut_wave_spacing = 0x7f070559;

        public static final int track_cut_wave_vertical_margin = 0x7f07055a;

        public static final int track_cut_wave_width = 0x7f07055b;

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int bg_advanced_volume_seekbar_thumb = 0x7f080102;

        public static final int bg_advanced_volume_seekbar_thumb_disabled = 0x7f080103;

        public static final int bg_alert_button_light = 0x7f080107;

        public static final int bg_alert_button_quartz = 0x7f080108;

        public static final int bg_alert_dialog_dark = 0x7f080109;

        public static final int bg_alert_dialog_light = 0x7f08010a;

        public static final int bg_border_default = 0x7f080110;

        public static final int bg_color = 0x7f080120;

        public static final int bg_effect_error = 0x7f08012a;

        public static final int bg_effect_normal_new = 0x7f08012b;

        public static final int bg_effect_placeholder = 0x7f08012c;

        public static final int bg_effect_v2_normal = 0x7f08012d;

        public static final int bg_image_placeholder = 0x7f08013f;

        public static final int bg_image_placeholder_error = 0x7f080140;

        public static final int bg_image_placeholder_loading = 0x7f080141;

        public static final int bg_next_button = 0x7f080150;

        public static final int bg_toast = 0x7f080189;

        public static final int ic_default = 0x7f0803fa;

        public static final int ic_effect_reload = 0x7f080426;

        public static final int ic_error_outline_white = 0x7f080433;

        public static final int ic_link_small = 0x7f08046b;

        public static final int ic_music_library_play = 0x7f08049a;

        public static final int ic_music_library_stop = 0x7f08049d;

        public static final int ic_object_editor_add_sticker = 0x7f0804b2;

        public static final int ic_object_editor_add_sticker_disabled = 0x7f0804b3;

        public static final int ic_object_editor_add_sticker_enabled = 0x7f0804b4;

        public static final int ic_object_editor_add_text = 0x7f0804b5;

        public static final int ic_object_editor_add_text_disabled = 0x7f0804b6;

        public static final int ic_object_editor_add_text_enabled = 0x7f0804b7;

        public static final int ic_object_editor_edit = 0x7f0804b8;

        public static final int ic_object_editor_edit_disabled = 0x7f0804b9;

        public static final int ic_object_editor_edit_enabled = 0x7f0804ba;

        public static final int ic_object_editor_icon_delete = 0x7f0804bb;

        public static final int ic_object_editor_icon_delete_disabled = 0x7f0804bc;

        public static final int ic_object_editor_icon_delete_enabled = 0x7f0804bd;

        public static final int ic_object_editor_style = 0x7f0804be;

        public static final int ic_object_editor_style_disabled = 0x7f0804bf;

        public static final int ic_object_editor_style_enabled = 0x7f0804c0;

        public static final int ic_search_clear = 0x7f0804fc;

        public static final int ic_v2_effect_normal = 0x7f08058a;

        public static final int light_cursor = 0x7f0805f1;

        public static final int seek_bar_background = 0x7f080660;

        public static final int seek_bar_disabled = 0x7f080661;

        public static final int seek_bar_enabled = 0x7f080662;

        public static final int seek_thumb = 0x7f080663;

        public static final int seek_thumb_disabled = 0x7f080664;

        public static final int seek_thumb_enabled = 0x7f080665;

        public static final int selector_seekbar_thumb = 0x7f080666;

        public static final int text_style_101 = 0x7f080673;

        public static final int text_style_102 = 0x7f080674;

        public static final int text_style_103 = 0x7f080675;

        public static final int text_style_104 = 0x7f080676;

        public static final int text_style_105 = 0x7f080677;

        public static final int text_style_107 = 0x7f080678;

        public static final int text_style_108 = 0x7f080679;

        public static final int text_style_201 = 0x7f08067a;

        public static final int text_style_202 = 0x7f08067b;

        public static final int text_style_204 = 0x7f08067c;

        public static final int text_style_205 = 0x7f08067d;

        public static final int text_style_206 = 0x7f08067e;

        public static final int text_style_207 = 0x7f08067f;

        public static final int text_style_301 = 0x7f080680;

        public static final int text_style_302 = 0x7f080681;

        public static final int text_style_303 = 0x7f080682;

        public static final int text_style_304 = 0x7f080683;

        public static final int text_style_305 = 0x7f080684;

        private drawable() {
        }
    }

    public static final class font {

        public static final int roboto = 0x7f090001;

        public static final int roboto_bold = 0x7f090002;

        public static final int roboto_italic = 0x7f090003;

        public static final int roboto_medium = 0x7f090004;

        private font() {
        }
    }

    public static final class id {

        public static final int alertDescriptionText = 0x7f0a0074;

        public static final int alertNegativeButton = 0x7f0a0076;

        public static final int alertOkayButton = 0x7f0a0077;

        public static final int alertParentView = 0x7f0a0078;

        public static final int alertPositiveButton = 0x7f0a0079;

        public static final int alertTitleText = 0x7f0a007d;

        public static final int allowButton = 0x7f0a0083;

        public static final int below_preview = 0x7f0a00f3;

        public static final int bottom = 0x7f0a00fb;

        public static final int center = 0x7f0a0186;

        public static final int downloadingAnimationView = 0x7f0a0239;

        public static final int editorSearchCancelButton = 0x7f0a029c;

        public static final int editorSearchClearButton = 0x7f0a029d;

        public static final int editorSearchTextView = 0x7f0a029e;

        public static final int effectDownloadBtn = 0x7f0a02c5;

        public static final int effectImageView = 0x7f0a02c7;

        public static final int effectTitleView = 0x7f0a02c8;

        public static final int end = 0x7f0a02e9;

        public static final int gravity = 0x7f0a0395;

        public static final int image = 0x7f0a03e6;

        public static final int image_view_crop = 0x7f0a03ef;

        public static final int inherit = 0x7f0a03f8;

        public static final int menuItemPaste = 0x7f0a04a6;

        public static final int midGuideline = 0x7f0a04a9;

        public static final int none = 0x7f0a0505;

        public static final int on_preview = 0x7f0a0524;

        public static final int start = 0x7f0a06a7;

        public static final int tagCurrentAnimator = 0x7f0a06c8;

        public static final int text = 0x7f0a06ed;

        public static final int textEnd = 0x7f0a06f3;

        public static final int textStart = 0x7f0a06f6;

        public static final int titledImageImage = 0x7f0a074b;

        public static final int titledImageText = 0x7f0a074c;

        public static final int titledImageTextContainer = 0x7f0a074d;

        public static final int titledImageTextSubtitle = 0x7f0a074e;

        public static final int viewEnd = 0x7f0a0814;

        public static final int viewStart = 0x7f0a0816;

        public static final int view_overlay = 0x7f0a0819;

        public static final int waitDialogBlurView = 0x7f0a082c;

        public static final int waitDialogImageView = 0x7f0a082d;

        private id() {
        }
    }

    public static final class layout {

        public static final int fragment_dialog_alert = 0x7f0d00a2;

        public static final int fragment_dialog_info_alert = 0x7f0d00a3;

        public static final int layout_item_action = 0x7f0d013b;

        public static final int layout_wait_dialog = 0x7f0d0144;

        public static final int view_checkable_effect = 0x7f0d01d7;

        public static final int view_control = 0x7f0d01d9;

        public static final int view_custom_crop = 0x7f0d01da;

        public static final int view_editor_search = 0x7f0d01df;

        private layout() {
        }
    }

    public static final class string {

        public static final int alert_loading = 0x7f140047;

        public static final int alert_saving = 0x7f14005c;

        public static final int draft_alert_delete_positive = 0x7f14018f;

        public static final int draft_alert_remove = 0x7f140190;

        public static final int draft_alert_remove_desc = 0x7f140191;

        public static final int draft_alert_remove_negative = 0x7f140192;

        public static final int draft_alert_restore = 0x7f140193;

        public static final int draft_alert_restore_desc = 0x7f140194;

        public static final int draft_alert_restore_negative = 0x7f140195;

        public static final int draft_alert_restore_positive = 0x7f140196;

        public static final int draft_alert_save = 0x7f140197;

        public static final int draft_alert_save_desc = 0x7f140198;

        public static final int draft_alert_save_negative = 0x7f140199;

        public static final int draft_alert_save_positive = 0x7f14019a;

        public static final int draft_alert_update = 0x7f14019b;

        public static final int draft_alert_update_desc = 0x7f14019c;

        public static final int draft_alert_update_negative = 0x7f14019d;

        public static final int draft_alert_update_positive = 0x7f14019e;

        public static final int err_no_space_left = 0x7f140206;

        public static final int menu_item_paste = 0x7f140336;

        public static final int msg_draft_saved = 0x7f140344;

        public static final int permission_dialog_allow = 0x7f1403df;

        public static final int permission_dialog_settings = 0x7f1403e0;

        public static final int text_style_basic = 0x7f1404af;

        public static final int text_style_gradient = 0x7f1404b0;

        public static final int text_style_multicolor = 0x7f1404b1;

        public static final int titled_image_icon_cd_empty = 0x7f1404bf;

        public static final int titled_image_icon_cd_permanent = 0x7f1404c0;

        public static final int titled_image_icon_cd_resource = 0x7f1404c1;

        public static final int track_cut_duration_format = 0x7f1404ca;

        public static final int track_validation_error_broken = 0x7f1404ce;

        public static final int track_validation_error_min_duration = 0x7f1404cf;

        public static final int track_validation_error_network_uri = 0x7f1404d0;

        public static final int track_validation_error_not_supported = 0x7f1404d1;

        public static final int track_validation_error_path = 0x7f1404d2;

        private string() {
        }
    }

    public static final class style {

        public static final int AlertActionButtonStyle = 0x7f15000b;

        public static final int AlertDeleteButtonStyle = 0x7f15000c;

        public static final int AlertDescriptionTextStyle = 0x7f15000d;

        public static final int AlertNegativeHorizontalButtonStyle = 0x7f150010;

        public static final int AlertNegativeVerticalButtonStyle = 0x7f150011;

        public static final int AlertParentViewStyle = 0x7f150012;

        public static final int AlertPositiveHorizontalButtonStyle = 0x7f150013;

        public static final int AlertPositiveVerticalButtonStyle = 0x7f150014;

        public static final int AlertTitleTextStyle = 0x7f150015;

        public static final int BoldText = 0x7f15015d;

        public static final int BoldText_12_Uppercase = 0x7f15015e;

        public static final int CheckableEffectTitleStyle = 0x7f150183;

        public static final int CheckableProgressIndicatorStyle = 0x7f150184;

        public static final int LutIntensitySeekBarStyle = 0x7f150228;

        public static final int LutIntensityValueStyle = 0x7f150229;

        public static final int Text = 0x7f1502f5;

        public static final int TextBlack14 = 0x7f150374;

        public static final int TextEffectItemActive = 0x7f150375;

        public static final int TextEffectItemNormal = 0x7f150376;

        public static final int TextWhite14 = 0x7f150377;

        public static final int TextWhite17 = 0x7f150378;

        public static final int ThrobberViewStyle = 0x7f150459;

        public static final int TimerAnimationStyle = 0x7f15045e;

        public static final int TitleTextStyle = 0x7f15045f;

        public static final int ToastStyle = 0x7f150460;

        public static final int TrackCutViewStyle = 0x7f150462;

        public static final int WaitDialogTextStyle = 0x7f1504a4;

        private style() {
        }
    }

    public static final class styleable {

        public static final int[] AlertStyle = new int[]{
                R.attr.alertDeleteBtnStyle,
                R.attr.alertDescriptionTextStyle,
                R.attr.alertNegativeBtnStyle,
                R.attr.alertNegativeVerticalBtnStyle,
                R.attr.alertParentViewStyle,
                R.attr.alertPositiveBtnStyle,
                R.attr.alertPositiveVerticalBtnStyle,
                R.attr.alertTitleTextStyle
        };

        public static final int AlertStyle_alertDeleteBtnStyle = 0;

        public static final int AlertStyle_alertDescriptionTextStyle = 1;

        public static final int AlertStyle_alertNegativeBtnStyle = 2;

        public static final int AlertStyle_alertNegativeVerticalBtnStyle = 3;

        public static final int AlertStyle_alertParentViewStyle = 4;

        public static final int AlertStyle_alertPositiveBtnStyle = 5;

        public static final int AlertStyle_alertPositiveVerticalBtnStyle = 6;

        public static final int AlertStyle_alertTitleTextStyle = 7;

        public static final int[] AutoSizeEditText = new int[]{
                R.attr.text_size_range
        };

        public static final int AutoSizeEditText_text_size_range = 0;

        public static final int[] BlurView = new int[]{
                R.attr.blur_radius,
                R.attr.downsample_factor,
                R.attr.overlay_color
        };

        public static final int BlurView_blur_radius = 0;

        public static final int BlurView_downsample_factor = 1;

        public static final int BlurView_overlay_color = 2;

        public static final int[] BorderedImageView = new int[]{
                R.attr.bordered_image_border_drawable,
                R.attr.bordered_image_corner_radius
        };

        public static final int BorderedImageView_bordered_image_border_drawable = 0;

        public static final int BorderedImageView_bordered_image_corner_radius = 1;

        public static final int[] CheckableEffectTitleStyle = new int[]{
                R.attr.checkableEffectTitleStyle
        };

        public static final int CheckableEffectTitleStyle_checkableEffectTitleStyle = 0;

        public static final int[] CheckableEffectView = new int[]{
                R.attr.active_appearance,
                R.attr.border_drawable,
                R.attr.corner_radius,
                R.attr.download_icon,
                R.attr.iconSize,
                R.attr.item_margin,
                R.attr.item_top_margin,
                R.attr.label_margin,
                R.attr.label_position,
                R.attr.normal_appearance,
                R.attr.scale_checked,
                R.attr.scale_unchecked
        };

        public static final int CheckableEffectView_active_appearance = 0;

        public static final int CheckableEffectView_border_drawable = 1;

        public static final int CheckableEffectView_corner_radius = 2;

        public static final int CheckableEffectView_download_icon = 3;

        public static final int CheckableEffectView_iconSize = 4;

        public static final int CheckableEffectView_item_margin = 5;

        public static final int CheckableEffectView_item_top_margin = 6;

        public static final int CheckableEffectView_label_margin = 7;

        public static final int CheckableEffectView_label_position = 8;

        public static final int CheckableEffectView_normal_appearance = 9;

        public static final int CheckableEffectView_scale_checked = 10;

        public static final int CheckableEffectView_scale_unchecked = 11;

        public static final int[] CheckableProgressIndicatorStyle = new int[]{
                R.attr.checkableProgressIndicatorStyle
        };

        public static final int CheckableProgressIndicatorStyle_checkableProgressIndicatorStyle = 0;

        public static final int[] CustomCropView = new int[]{
                R.attr.crop_aspect_ratio_x,
                R.attr.crop_aspect_ratio_y,
                R.attr.crop_circle_dimmed_layer,
                R.attr.crop_dimmed_color,
                R.attr.crop_frame_color,
                R.attr.crop_frame_stroke_size,
                R.attr.crop_grid_color,
                R.attr.crop_grid_column_count,
                R.attr.crop_grid_row_count,
                R.attr.crop_grid_stroke_size,
                R.attr.crop_show_frame,
                R.attr.crop_show_grid,
                R.attr.crop_show_oval_crop_frame
        };

        public static final int CustomCropView_crop_aspect_ratio_x = 0;

        public static final int CustomCropView_crop_aspect_ratio_y = 1;

        public static final int CustomCropView_crop_circle_dimmed_layer = 2;

        public static final int CustomCropView_crop_dimmed_color = 3;

        public static final int CustomCropView_crop_frame_color = 4;

        public static final int CustomCropView_crop_frame_stroke_size = 5;

        public static final int CustomCropView_crop_grid_color = 6;

        public static final int CustomCropView_crop_grid_column_count = 7;

        public static final int CustomCropView_crop_grid_row_count = 8;

        public static final int CustomCropView_crop_grid_stroke_size = 9;

        public static final int CustomCropView_crop_show_frame = 10;

        public static final int CustomCropView_crop_show_grid = 11;

        public static final int CustomCropView_crop_show_oval_crop_frame = 12;

        public static final int[] EditorSearchView = new int[]{
                R.attr.editor_search_background,
                R.attr.editor_search_background_tint,
                R.attr.editor_search_cancel_text,
                R.attr.editor_search_cancel_text_appearance,
                R.attr.editor_search_cursor,
                R.attr.editor_search_hint,
                R.attr.editor_search_hint_color,
                R.attr.editor_search_icon,
                R.attr.editor_search_max_query_length
        };

        public static final int EditorSearchView_editor_search_background = 0;

        public static final int EditorSearchView_editor_search_background_tint = 1;

        public static final int EditorSearchView_editor_search_cancel_text = 2;

        public static final int EditorSearchView_editor_search_cancel_text_appearance = 3;

        public static final int EditorSearchView_editor_search_cursor = 4;

        public static final int EditorSearchView_editor_search_hint = 5;

        public static final int EditorSearchView_editor_search_hint_color = 6;

        public static final int EditorSearchView_editor_search_icon = 7;

        public static final int EditorSearchView_editor_search_max_query_length = 8;

        public static final int[] RecordButtonStyle = new int[]{
                R.attr.recordButtonStyle
        };

        public static final int RecordButtonStyle_recordButtonStyle = 0;

        public static final int[] RoundedConstraintLayout = new int[]{
                R.attr.constraintCornerRadius
        };

        public static final int RoundedConstraintLayout_constraintCornerRadius = 0;

        public static final int[] RoundedImageView = new int[]{
                R.attr.radius
        };

        public static final int RoundedImageView_radius = 0;

        public static final int[] ThrobberView = new int[]{
                R.attr.circle_colors,
                R.attr.circle_width
        };

        public static final int ThrobberView_circle_colors = 0;

        public static final int ThrobberView_circle_width = 1;

        public static final int[] TimerCounterAnimationView = new int[]{
                R.attr.timerTextColor,
                R.attr.timerTextSize
        };

        public static final int TimerCounterAnimationView_timerTextColor = 0;

        public static final int TimerCounterAnimationView_timerTextSize = 1;

        public static final int[] TitledImageView = new int[]{
                R.attr.alwaysPermanentIcon,
                R.attr.description,
                R.attr.descriptionAlignment,
                R.attr.descriptionApplyMarquee,
                R.attr.descriptionApplyShadow,
                R.attr.descriptionColor,
                R.attr.descriptionMarginEnd,
                R.attr.descriptionMarginStart,
                R.attr.descriptionPosition,
                R.attr.descriptionSize,
                R.attr.descriptionTypeface,
                R.attr.iconHeight,
                R.attr.iconWidth,
                R.attr.permanentIcon,
                R.attr.subtitle,
                R.attr.subtitleApplyMarquee,
                R.attr.subtitleApplyShadow,
                R.attr.subtitleAvailable,
                R.attr.subtitleColor,
                R.attr.subtitleSize,
                R.attr.subtitleTypeface
        };

        public static final int TitledImageView_alwaysPermanentIcon = 0;

        public static final int TitledImageView_description = 1;

        public static final int TitledImageView_descriptionAlignment = 2;

        public static final int TitledImageView_descriptionApplyMarquee = 3;

        public static final int TitledImageView_descriptionApplyShadow = 4;

        public static final int TitledImageView_descriptionColor = 5;

        public static final int TitledImageView_descriptionMarginEnd = 6;

        public static final int TitledImageView_descriptionMarginStart = 7;

        public static final int TitledImageView_descriptionPosition = 8;

        public static final int TitledImageView_descriptionSize = 9;

        public static final int TitledImageView_descriptionTypeface = 10;

        public static final int TitledImageView_iconHeight = 11;

        public static final int TitledImageView_iconWidth = 12;

        public static final int TitledImageView_permanentIcon = 13;

        public static final int TitledImageView_subtitle = 14;

        public static final int TitledImageView_subtitleApplyMarquee = 15;

        public static final int TitledImageView_subtitleApplyShadow = 16;

        public static final int TitledImageView_subtitleAvailable = 17;

        public static final int TitledImageView_subtitleColor = 18;

        public static final int TitledImageView_subtitleSize = 19;

        public static final int TitledImageView_subtitleTypeface = 20;

        public static final int[] ToastStyle = new int[]{
                R.attr.toastStyle
        };

        public static final int ToastStyle_toastStyle = 0;

        public static final int[] TrackCutView = new int[]{
                R.attr.backgroundSelectorColor,
                R.attr.backgroundSelectorFrameColor,
                R.attr.playbackSelectorColor,
                R.attr.waveColor
        };

        public static final int TrackCutView_backgroundSelectorColor = 0;

        public static final int TrackCutView_backgroundSelectorFrameColor = 1;

        public static final int TrackCutView_playbackSelectorColor = 2;

        public static final int TrackCutView_waveColor = 3;

        private styleable() {
        }
    }
}
