package com.fenriro.sdk.cameraui;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int alert_camera_delete_video = 0x7f04004c;

        public static final int alert_camera_reset_all = 0x7f04004d;

        public static final int alert_camera_save = 0x7f04004e;

        public static final int alert_pip_use_headphones = 0x7f04005b;

        public static final int alert_use_mask = 0x7f04005c;

        public static final int backgroundEffectGalleryBorderedImageViewStyle = 0x7f0400a5;

        public static final int backgroundEffectGalleryThumbProgressStyle = 0x7f0400a6;

        public static final int backgroundEffectGalleryThumbStyle = 0x7f0400a7;

        public static final int backgroundEffectGalleryThumbTextStyle = 0x7f0400a8;

        public static final int background_color = 0x7f0400b4;

        public static final int background_radius = 0x7f0400b5;

        public static final int cameraActionButtonStyle = 0x7f04010e;

        public static final int cameraBackButtonStyle = 0x7f04010f;

        public static final int cameraCloseEffectBtnStyle = 0x7f040110;

        public static final int cameraEffectsItemStyle = 0x7f040111;

        public static final int cameraEffectsLabelStyle = 0x7f040112;

        public static final int cameraEffectsRecyclerStyle = 0x7f040113;

        public static final int cameraHideActionsControlStyle = 0x7f040114;

        public static final int cameraLutIntensitySeekBarStyle = 0x7f040115;

        public static final int cameraLutIntensityValueStyle = 0x7f040116;

        public static final int cameraMusicDeleteIconStyle = 0x7f040117;

        public static final int cameraMusicTitleStyle = 0x7f040118;

        public static final int cameraMusicTopIconStyle = 0x7f040119;

        public static final int cameraNextButtonStyle = 0x7f04011a;

        public static final int cameraOverlayStyle = 0x7f04011b;

        public static final int cameraRecordModeTabLayoutStyle = 0x7f04011c;

        public static final int cameraRecorderTimelineStyle = 0x7f04011d;

        public static final int cameraRecordingTimeStyle = 0x7f04011e;

        public static final int cameraRemoveLastPieceButtonStyle = 0x7f04011f;

        public static final int cameraSpeedPickerItemStyle = 0x7f040120;

        public static final int cameraSpeedPickerLabelStyle = 0x7f040121;

        public static final int cameraSpeedPickerViewStyle = 0x7f040122;

        public static final int cameraTimeIntervalButtonStyle = 0x7f040123;

        public static final int camera_effects_list_background = 0x7f040125;

        public static final int camera_gradient_bottom = 0x7f040126;

        public static final int camera_gradient_top = 0x7f040127;

        public static final int camera_speed_picker_background = 0x7f040129;

        public static final int corner_radius = 0x7f040206;

        public static final int delete_color = 0x7f040237;

        public static final int divider_color = 0x7f04025a;

        public static final int divider_width = 0x7f04025b;

        public static final int endCameraActionButtonStyle = 0x7f0402ed;

        public static final int galleryImageViewStyle = 0x7f040393;

        public static final int greenScreenBottomSheetStyle = 0x7f0403a4;

        public static final int greenScreenEmptyViewStyle = 0x7f0403a5;

        public static final int greenScreenPermissionsButtonStyle = 0x7f0403a6;

        public static final int greenScreenSelectFromGalleryStyle = 0x7f0403a7;

        public static final int greenScreenTitleStyle = 0x7f0403a8;

        public static final int handsFreeBottomSheetStyle = 0x7f0403b7;

        public static final int handsFreeRecordButtonStyle = 0x7f0403b8;

        public static final int handsFreeTimelineCurrentDurationStyle = 0x7f0403b9;

        public static final int handsFreeTimelineHintStyle = 0x7f0403ba;

        public static final int handsFreeTimelineRangeDurationStyle = 0x7f0403bb;

        public static final int handsFreeTimelineStyle = 0x7f0403bc;

        public static final int handsFreeTimerItemStyle = 0x7f0403bd;

        public static final int handsFreeTimerPickerStyle = 0x7f0403be;

        public static final int icon_back = 0x7f0403df;

        public static final int icon_beauty_off = 0x7f0403e0;

        public static final int icon_beauty_on = 0x7f0403e1;

        public static final int icon_camera_switch_animate = 0x7f0403e2;

        public static final int icon_camera_switch_off = 0x7f0403e3;

        public static final int icon_camera_switch_on = 0x7f0403e4;

        public static final int icon_color_off = 0x7f0403e5;

        public static final int icon_color_on = 0x7f0403e6;

        public static final int icon_empty_gallery = 0x7f0403e9;

        public static final int icon_flashlight_off = 0x7f0403ec;

        public static final int icon_flashlight_on = 0x7f0403ed;

        public static final int icon_gallery_background = 0x7f0403ee;

        public static final int icon_gallery_radius = 0x7f0403ef;

        public static final int icon_green_screen_off = 0x7f0403f0;

        public static final int icon_green_screen_on = 0x7f0403f1;

        public static final int icon_mask_off = 0x7f0403f2;

        public static final int icon_mask_on = 0x7f0403f3;

        public static final int icon_music_off = 0x7f0403f4;

        public static final int icon_music_on = 0x7f0403f5;

        public static final int icon_music_screen_position = 0x7f0403f6;

        public static final int icon_music_show_track_name = 0x7f0403f7;

        public static final int icon_mute_mic_off = 0x7f0403f8;

        public static final int icon_mute_mic_on = 0x7f0403f9;

        public static final int icon_pip_off = 0x7f0403fa;

        public static final int icon_pip_on = 0x7f0403fb;

        public static final int icon_recording_speed_x0_5 = 0x7f0403fc;

        public static final int icon_recording_speed_x0_5_selected = 0x7f0403fd;

        public static final int icon_recording_speed_x1 = 0x7f0403fe;

        public static final int icon_recording_speed_x1_selected = 0x7f0403ff;

        public static final int icon_recording_speed_x2 = 0x7f040400;

        public static final int icon_recording_speed_x2_selected = 0x7f040401;

        public static final int icon_recording_speed_x3 = 0x7f040402;

        public static final int icon_recording_speed_x3_selected = 0x7f040403;

        public static final int icon_remove_last_piece = 0x7f040404;

        public static final int icon_template = 0x7f040405;

        public static final int icon_timer = 0x7f040406;

        public static final int normal_color = 0x7f0405ac;

        public static final int pipActionItemStyle = 0x7f0405da;

        public static final int pipActionRecyclerStyle = 0x7f0405db;

        public static final int pipHeadphonesAlertConfirmationButtonStyle = 0x7f0405dc;

        public static final int pipHeadphonesAlertDescriptionTextStyle = 0x7f0405dd;

        public static final int pipHeadphonesAlertParentStyle = 0x7f0405de;

        public static final int pipHeadphonesAlertTitleTextStyle = 0x7f0405df;

        public static final int pipLayoutItemImageStyle = 0x7f0405e0;

        public static final int pipLayoutItemParentStyle = 0x7f0405e1;

        public static final int pipLayoutItemTextStyle = 0x7f0405e2;

        public static final int pipLayoutRecyclerStyle = 0x7f0405e3;

        public static final int pipParentStyle = 0x7f0405e4;

        public static final int pipTitleStyle = 0x7f0405e5;

        public static final int recording_speed_first_background = 0x7f040619;

        public static final int resetDialogDescriptionTextStyle = 0x7f040624;

        public static final int resetDialogTitleTextStyle = 0x7f040625;

        public static final int startCameraActionButtonStyle = 0x7f04069f;

        public static final int video_duration_timeline_corner_radius = 0x7f040826;

        public static final int video_duration_timeline_cursor_color = 0x7f040827;

        public static final int video_duration_timeline_cursor_width = 0x7f040828;

        public static final int video_duration_timeline_default_background_color = 0x7f040829;

        public static final int video_duration_timeline_default_lines_color = 0x7f04082a;

        public static final int video_duration_timeline_disabled_alpha = 0x7f04082b;

        public static final int video_duration_timeline_lines_height_percent = 0x7f04082c;

        public static final int video_duration_timeline_lines_interval_ms = 0x7f04082d;

        public static final int video_duration_timeline_lines_width = 0x7f04082e;

        public static final int video_duration_timeline_recorded_background_color = 0x7f04082f;

        public static final int video_duration_timeline_recorded_lines_color = 0x7f040830;
    }

    public static final class id {
        private id() {}

        public static final int alertCancelButton = 0x7f0a0071;

        public static final int alertDescriptionText = 0x7f0a0074;

        public static final int alertDiscardButton = 0x7f0a0075;

        public static final int alertParentView = 0x7f0a0078;

        public static final int alertResetButton = 0x7f0a007a;

        public static final int alertStartOverButton = 0x7f0a007b;

        public static final int alertTitleText = 0x7f0a007d;

        public static final int beautyIntensityParentView = 0x7f0a00ef;

        public static final int buttonsDivider = 0x7f0a013b;

        public static final int cameraBottomFadeGradient = 0x7f0a013e;

        public static final int cameraConfigViewerCloseView = 0x7f0a013f;

        public static final int cameraConfigViewerParentView = 0x7f0a0140;

        public static final int cameraConfigViewerText = 0x7f0a0141;

        public static final int cameraEffectsLabel = 0x7f0a0142;

        public static final int cameraEffectsListContainerView = 0x7f0a0143;

        public static final int cameraEffectsParentView = 0x7f0a0144;

        public static final int cameraEffectsRv = 0x7f0a0145;

        public static final int cameraGesturesView = 0x7f0a0146;

        public static final int cameraOverlayBackView = 0x7f0a0147;

        public static final int cameraOverlayBeautyBtn = 0x7f0a0148;

        public static final int cameraOverlayCameraFpsView = 0x7f0a0149;

        public static final int cameraOverlayColorEffectsBtn = 0x7f0a014a;

        public static final int cameraOverlayDebugBtn = 0x7f0a014b;

        public static final int cameraOverlayDeleteLastBtn = 0x7f0a014c;

        public static final int cameraOverlayExposureInfo = 0x7f0a014d;

        public static final int cameraOverlayFlashlightBtn = 0x7f0a014e;

        public static final int cameraOverlayGalleryBtn = 0x7f0a014f;

        public static final int cameraOverlayGalleryTv = 0x7f0a0150;

        public static final int cameraOverlayGreenScreenBtn = 0x7f0a0151;

        public static final int cameraOverlayLeftBottomIconsContainer = 0x7f0a0152;

        public static final int cameraOverlayMasksBtn = 0x7f0a0153;

        public static final int cameraOverlayMusicBottomBtn = 0x7f0a0154;

        public static final int cameraOverlayMusicDeleteBtn = 0x7f0a0155;

        public static final int cameraOverlayMusicTopBtn = 0x7f0a0156;

        public static final int cameraOverlayMusicTopBtnBackground = 0x7f0a0157;

        public static final int cameraOverlayMuteMicBtn = 0x7f0a0158;

        public static final int cameraOverlayNextBtn = 0x7f0a0159;

        public static final int cameraOverlayPipBtn = 0x7f0a015a;

        public static final int cameraOverlayRecordButtonContainer = 0x7f0a015b;

        public static final int cameraOverlayRemainingTime = 0x7f0a015c;

        public static final int cameraOverlayRenderFpsView = 0x7f0a015d;

        public static final int cameraOverlaySpeedBtn = 0x7f0a015e;

        public static final int cameraOverlaySpeedPickerParentView = 0x7f0a015f;

        public static final int cameraOverlaySpeedPickerView = 0x7f0a0160;

        public static final int cameraOverlaySwitchBtn = 0x7f0a0161;

        public static final int cameraOverlayTemplateView = 0x7f0a0162;

        public static final int cameraOverlayTimeLineRecorderView = 0x7f0a0163;

        public static final int cameraOverlayTimerBtn = 0x7f0a0164;

        public static final int cameraOverlayTimerContainer = 0x7f0a0165;

        public static final int cameraOverlayTopRightIconsContainer = 0x7f0a0166;

        public static final int cameraOverlayView = 0x7f0a0167;

        public static final int cameraParentView = 0x7f0a0168;

        public static final int cameraTopFadeGradient = 0x7f0a0169;

        public static final int cameraWaitDialog = 0x7f0a016a;

        public static final int checkableThumbTrobber = 0x7f0a0194;

        public static final int checkableThumbView = 0x7f0a0195;

        public static final int durationView = 0x7f0a0252;

        public static final int greenScreenEffectsView = 0x7f0a0396;

        public static final int greenScreenEmptyTextView = 0x7f0a0397;

        public static final int greenScreenParentView = 0x7f0a0398;

        public static final int greenScreenPermissionButton = 0x7f0a0399;

        public static final int greenScreenSelectFromGalleryView = 0x7f0a039a;

        public static final int greenScreenTitleView = 0x7f0a039b;

        public static final int guidelineLeft = 0x7f0a03b9;

        public static final int guidelineRight = 0x7f0a03ba;

        public static final int handsFreeParentView = 0x7f0a03bb;

        public static final int handsFreeRecordButton = 0x7f0a03bc;

        public static final int handsFreeTimeline = 0x7f0a03bd;

        public static final int handsFreeTimelineCurrentDuration = 0x7f0a03be;

        public static final int handsFreeTimelineGroup = 0x7f0a03bf;

        public static final int handsFreeTimelineHint = 0x7f0a03c0;

        public static final int handsFreeTimelineMaxDuration = 0x7f0a03c1;

        public static final int handsFreeTimelineMinDuration = 0x7f0a03c2;

        public static final int handsFreeTimerItemsParent = 0x7f0a03c3;

        public static final int intensityContainer = 0x7f0a03ff;

        public static final int intensityName = 0x7f0a0400;

        public static final int intensitySeekBar = 0x7f0a0401;

        public static final int intensityValue = 0x7f0a0402;

        public static final int left = 0x7f0a0437;

        public static final int leftGuideline = 0x7f0a0439;

        public static final int lutIntensityContainer = 0x7f0a047d;

        public static final int lutIntensitySeekBar = 0x7f0a047e;

        public static final int lutIntensityValue = 0x7f0a047f;

        public static final int pipLayoutSettingDescription = 0x7f0a0554;

        public static final int pipLayoutSettingImage = 0x7f0a0555;

        public static final int pipLayoutSettingParent = 0x7f0a0556;

        public static final int pipSettingActionsRecyclerView = 0x7f0a0557;

        public static final int pipSettingLayoutRecyclerView = 0x7f0a0558;

        public static final int pipSettingParentView = 0x7f0a0559;

        public static final int pipSettingTitleText = 0x7f0a055a;

        public static final int recordModeTabLayout = 0x7f0a05cd;

        public static final int rightGuideline = 0x7f0a05f2;

        public static final int rootConstraint = 0x7f0a05f9;

        public static final int snackbarAnchor = 0x7f0a0680;

        public static final int splitView = 0x7f0a0698;

        public static final int surfaceView = 0x7f0a06bf;

        public static final int thumbImageView = 0x7f0a071b;

        public static final int timeIntervalBtn = 0x7f0a071f;

        public static final int top = 0x7f0a0755;

        public static final int verticalDivider = 0x7f0a07f4;

        public static final int viewCameraConfigViewer = 0x7f0a0811;
    }

    public static final class layout {
        private layout() {}

        public static final int camera_reset_dialog = 0x7f0d0037;

        public static final int camera_reset_gallery_dialog = 0x7f0d0038;

        public static final int fragment_camera = 0x7f0d0099;

        public static final int fragment_green_screen = 0x7f0d00b2;

        public static final int fragment_hands_free = 0x7f0d00b5;

        public static final int fragment_pip_settings = 0x7f0d00bf;

        public static final int item_camera_effect = 0x7f0d00ea;

        public static final int item_pip_action = 0x7f0d0111;

        public static final int item_pip_layout = 0x7f0d0112;

        public static final int item_simple_gallery_thumb = 0x7f0d011f;

        public static final int item_speed_picker = 0x7f0d0120;

        public static final int item_timer_entry = 0x7f0d012a;

        public static final int view_camera_config_viewer = 0x7f0d01d5;

        public static final int view_camera_overlay = 0x7f0d01d6;

        public static final int view_checkable_gallery_item = 0x7f0d01d8;

        public static final int view_time_line_split = 0x7f0d01ef;
    }

    public static final class color {
        private color() {}

        public static final int black = 0x7f06004d;

        public static final int black30 = 0x7f06004e;

        public static final int black40 = 0x7f06004f;

        public static final int black50 = 0x7f060050;

        public static final int blue = 0x7f060059;

        public static final int camera_mode_tab_text_color = 0x7f06006f;

        public static final int color_selector_item_speed_picker_text = 0x7f060087;

        public static final int color_selector_timer_entry_text_new = 0x7f06008c;

        public static final int greenNeon = 0x7f060110;

        public static final int pip_mode_text_color = 0x7f060416;

        public static final int transparent_black = 0x7f060484;

        public static final int white50 = 0x7f060497;

        public static final int white56 = 0x7f060498;

        public static final int white90 = 0x7f06049a;
    }

    public static final class drawable {
        private drawable() {}

        public static final int bg_camera_effect_item = 0x7f080118;

        public static final int bg_camera_effects = 0x7f080119;

        public static final int bg_camera_time_interval = 0x7f08011a;

        public static final int bg_container_music_top = 0x7f080122;

        public static final int bg_empty_gallery_thumb = 0x7f08012e;

        public static final int bg_gallery = 0x7f080130;

        public static final int bg_hands_free_dialog_new = 0x7f08013c;

        public static final int bg_hands_free_record_button = 0x7f08013d;

        public static final int bg_hands_free_timer_parent_new = 0x7f08013e;

        public static final int bg_item_timer_entry_new = 0x7f080145;

        public static final int bg_permission_btn = 0x7f080152;

        public static final int bg_pip_action_new = 0x7f080153;

        public static final int bg_pip_headphones_dialog = 0x7f080154;

        public static final int bg_pip_headphones_positive_button = 0x7f080155;

        public static final int bg_pip_item_layout = 0x7f080156;

        public static final int bg_rounded_speed_option = 0x7f080168;

        public static final int bg_select_from_gallery = 0x7f080169;

        public static final int ic_beauty_off_new = 0x7f0803a5;

        public static final int ic_beauty_on_new = 0x7f0803a6;

        public static final int ic_camera_close = 0x7f0803ba;

        public static final int ic_camera_close_effects = 0x7f0803bb;

        public static final int ic_camera_hide_control_arrow = 0x7f0803bc;

        public static final int ic_camera_switch_off_new = 0x7f0803bd;

        public static final int ic_camera_switch_on_new = 0x7f0803be;

        public static final int ic_chevron_back_white = 0x7f0803e5;

        public static final int ic_color_off_new = 0x7f0803f0;

        public static final int ic_color_on_new = 0x7f0803f1;

        public static final int ic_control_load = 0x7f0803f3;

        public static final int ic_empty_gallery_new = 0x7f080428;

        public static final int ic_empty_thumb = 0x7f08042a;

        public static final int ic_flashlight_off_new = 0x7f08043b;

        public static final int ic_flashlight_on_new = 0x7f08043c;

        public static final int ic_green_screen_off = 0x7f080448;

        public static final int ic_green_screen_on = 0x7f080449;

        public static final int ic_mask_off_new = 0x7f080475;

        public static final int ic_mask_on_new = 0x7f080477;

        public static final int ic_music_on_white = 0x7f0804a3;

        public static final int ic_music_remove_track = 0x7f0804a4;

        public static final int ic_mute_mic_off_new = 0x7f0804a8;

        public static final int ic_mute_mic_on_new = 0x7f0804a9;

        public static final int ic_pip_action_centered = 0x7f0804c7;

        public static final int ic_pip_action_original = 0x7f0804c8;

        public static final int ic_pip_action_round = 0x7f0804c9;

        public static final int ic_pip_action_square = 0x7f0804ca;

        public static final int ic_pip_action_swap_horizontal = 0x7f0804cb;

        public static final int ic_pip_action_swap_vertical = 0x7f0804cc;

        public static final int ic_pip_layout_floating = 0x7f0804cd;

        public static final int ic_pip_layout_left_right = 0x7f0804ce;

        public static final int ic_pip_layout_react = 0x7f0804cf;

        public static final int ic_pip_layout_top_bottom = 0x7f0804d0;

        public static final int ic_pip_off_new = 0x7f0804d1;

        public static final int ic_pip_on_new = 0x7f0804d2;

        public static final int ic_recording_speed_x0_5_new = 0x7f0804e6;

        public static final int ic_recording_speed_x0_5_selected_new = 0x7f0804e7;

        public static final int ic_recording_speed_x1_new = 0x7f0804e8;

        public static final int ic_recording_speed_x1_selected_new = 0x7f0804e9;

        public static final int ic_recording_speed_x2_new = 0x7f0804ea;

        public static final int ic_recording_speed_x2_selected_new = 0x7f0804eb;

        public static final int ic_recording_speed_x3_new = 0x7f0804ec;

        public static final int ic_recording_speed_x3_selected_new = 0x7f0804ed;

        public static final int ic_remove_video_part = 0x7f0804f2;

        public static final int ic_select_from_gallery = 0x7f0804ff;

        public static final int ic_template_on = 0x7f08051b;

        public static final int ic_timer_new = 0x7f08052d;
    }

    public static final class string {
        private string() {}

        public static final int alert_delete_video_desc = 0x7f140043;

        public static final int alert_delete_video_message = 0x7f140044;

        public static final int alert_delete_video_negative = 0x7f140045;

        public static final int alert_delete_video_positive = 0x7f140046;

        public static final int alert_no_button = 0x7f140049;

        public static final int alert_pip_headphones_desc = 0x7f14004a;

        public static final int alert_pip_headphones_message = 0x7f14004b;

        public static final int alert_pip_headphones_positive = 0x7f14004c;

        public static final int alert_premium_audio_quality_desc = 0x7f14004e;

        public static final int alert_reset_all_desc = 0x7f14004f;

        public static final int alert_reset_all_message = 0x7f140050;

        public static final int alert_reset_all_negative = 0x7f140052;

        public static final int alert_reset_all_positive = 0x7f140053;

        public static final int alert_reset_all_start_over = 0x7f140054;

        public static final int alert_reset_gallery_message = 0x7f140055;

        public static final int alert_reset_gallery_negative = 0x7f140056;

        public static final int alert_reset_gallery_positive = 0x7f140057;

        public static final int alert_save_video_chunk_desc = 0x7f140058;

        public static final int alert_save_video_chunk_message = 0x7f140059;

        public static final int alert_save_video_negative = 0x7f14005a;

        public static final int alert_save_video_positive = 0x7f14005b;

        public static final int alert_use_mask_desc = 0x7f14005d;

        public static final int alert_use_mask_message = 0x7f14005e;

        public static final int alert_use_mask_positive = 0x7f14005f;

        public static final int background_effect_empty_view = 0x7f1400ac;

        public static final int background_effect_invalid_file = 0x7f1400ad;

        public static final int background_effect_list_hint = 0x7f1400ae;

        public static final int background_effect_list_permission = 0x7f1400af;

        public static final int background_effect_permission_btn = 0x7f1400b0;

        public static final int background_effect_unsupported_video = 0x7f1400b1;

        public static final int beauty_intensity = 0x7f1400b3;

        public static final int camera_alert_negative = 0x7f1400c9;

        public static final int camera_alert_positive = 0x7f1400ca;

        public static final int camera_mode_back = 0x7f1400cc;

        public static final int camera_mode_front = 0x7f1400cd;

        public static final int camera_next = 0x7f1400ce;

        public static final int camera_overlay_gallery = 0x7f1400cf;

        public static final int camera_record_mode_photo = 0x7f1400d0;

        public static final int camera_record_mode_video = 0x7f1400d1;

        public static final int control_description_beauty = 0x7f140150;

        public static final int control_description_camera_normal_close = 0x7f140152;

        public static final int control_description_color = 0x7f140154;

        public static final int control_description_flashlight = 0x7f140156;

        public static final int control_description_green_screen = 0x7f140157;

        public static final int control_description_mask = 0x7f140159;

        public static final int control_description_music = 0x7f14015b;

        public static final int control_description_mute = 0x7f14015d;

        public static final int control_description_pip = 0x7f14015e;

        public static final int control_description_speed = 0x7f14015f;

        public static final int control_description_switch = 0x7f140161;

        public static final int control_description_templates = 0x7f140162;

        public static final int control_description_timer = 0x7f140165;

        public static final int err_apply_mask_to_record_video = 0x7f1401fa;

        public static final int err_camera_recording = 0x7f1401fb;

        public static final int err_green_screen_broken_file = 0x7f140204;

        public static final int err_green_screen_not_supported_file = 0x7f140205;

        public static final int err_no_space_left_recording = 0x7f140207;

        public static final int err_no_time_left = 0x7f140208;

        public static final int hands_free_record_button_text = 0x7f1402b9;

        public static final int hands_free_timeline_duration_formater = 0x7f1402ba;

        public static final int hands_free_timeline_hint = 0x7f1402bb;

        public static final int hands_free_timer_duration_formater = 0x7f1402bc;

        public static final int label_camera_effects_luts = 0x7f1402eb;

        public static final int label_camera_effects_mask = 0x7f1402ec;

        public static final int message_record_first_video = 0x7f14033d;

        public static final int message_record_video_duration = 0x7f14033e;

        public static final int notification_damage_music_file = 0x7f1403b6;

        public static final int notification_mute_mic_off = 0x7f1403b7;

        public static final int notification_mute_mic_on = 0x7f1403b8;

        public static final int notification_speed_changed = 0x7f1403b9;

        public static final int number_percent = 0x7f1403c2;

        public static final int pip_action_centered = 0x7f1403ea;

        public static final int pip_action_original = 0x7f1403eb;

        public static final int pip_action_round = 0x7f1403ec;

        public static final int pip_action_square = 0x7f1403ed;

        public static final int pip_action_swap_horizontal = 0x7f1403ee;

        public static final int pip_action_swap_vertical = 0x7f1403ef;

        public static final int pip_mode_floating = 0x7f1403f0;

        public static final int pip_mode_left_right = 0x7f1403f1;

        public static final int pip_mode_react = 0x7f1403f2;

        public static final int pip_mode_top_bottom = 0x7f1403f3;

        public static final int pip_title = 0x7f1403f5;

        public static final int select_from_gallery = 0x7f140456;

        public static final int speed_0_5 = 0x7f140493;

        public static final int speed_1 = 0x7f140494;

        public static final int speed_2 = 0x7f140495;

        public static final int speed_3 = 0x7f140496;

        public static final int video_time_interval_formatter_minutes = 0x7f140515;

        public static final int video_time_interval_formatter_seconds = 0x7f140516;
    }

    public static final class dimen {
        private dimen() {}

        public static final int action_button_height = 0x7f070155;

        public static final int background_effect_gallery_thumb_radius = 0x7f07016f;

        public static final int camera_action_btn_margin_vertical = 0x7f07017b;

        public static final int camera_action_icon_bottom_margin = 0x7f07017c;

        public static final int camera_exposure_view_size = 0x7f07017e;

        public static final int camera_single_record_mode_bottom_margin = 0x7f070180;

        public static final int exit_shift_animation = 0x7f0701f9;

        public static final int pip_action_recycler_margin = 0x7f0704f9;

        public static final int pip_floating_bottom_offset = 0x7f0704fa;

        public static final int pip_floating_camera_radius = 0x7f0704fb;

        public static final int pip_floating_center_offset = 0x7f0704fc;

        public static final int pip_floating_top_offset = 0x7f0704fd;

        public static final int pip_react_start_offset = 0x7f0704fe;

        public static final int pip_react_top_offset = 0x7f0704ff;

        public static final int pip_react_video_radius = 0x7f070500;

        public static final int video_duration_timeline_corner_radius = 0x7f07056b;

        public static final int video_duration_timeline_line_width = 0x7f07056c;

        public static final int video_duration_timeline_pointer_width = 0x7f07056d;
    }

    public static final class style {
        private style() {}

        public static final int BackgroundEffectGalleryBorderedImageViewStyle = 0x7f150044;

        public static final int BackgroundEffectGalleryThumbProgressStyle = 0x7f150045;

        public static final int BackgroundEffectGalleryThumbStyle = 0x7f150046;

        public static final int BackgroundEffectGalleryThumbTextStyle = 0x7f150047;

        public static final int CameraActionButtonStyle = 0x7f150162;

        public static final int CameraBackButtonStyle = 0x7f150163;

        public static final int CameraCloseEffectBtnStyle = 0x7f150164;

        public static final int CameraCustomGalleryPermanentIconTestTheme = 0x7f150165;

        public static final int CameraCustomGalleryResourceIconTestTheme = 0x7f150166;

        public static final int CameraDialogNegativeButton = 0x7f150167;

        public static final int CameraDialogNormalButton = 0x7f150168;

        public static final int CameraDialogPositiveButton = 0x7f150169;

        public static final int CameraEffectLabelStyle = 0x7f15016a;

        public static final int CameraEffectsItemStyle = 0x7f15016b;

        public static final int CameraEffectsRecyclerStyle = 0x7f15016c;

        public static final int CameraHideActionsControlStyle = 0x7f15016d;

        public static final int CameraMusicDeleteIconStyle = 0x7f15016e;

        public static final int CameraMusicTitleStyle = 0x7f15016f;

        public static final int CameraMusicTopIconStyle = 0x7f150170;

        public static final int CameraNextButtonStyle = 0x7f150171;

        public static final int CameraOverlayStyle = 0x7f150172;

        public static final int CameraRecordModeTabLayoutStyle = 0x7f150173;

        public static final int CameraRecordingTimeStyle = 0x7f150174;

        public static final int CameraRemoveLastPieceButtonStyle = 0x7f150175;

        public static final int CameraSpeedPickerItemStyle = 0x7f150176;

        public static final int CameraSpeedPickerLabelStyle = 0x7f150177;

        public static final int CameraSpeedPickerViewStyle = 0x7f150178;

        public static final int CameraTestTheme = 0x7f150179;

        public static final int CameraTextEffectItemActive = 0x7f15017a;

        public static final int CameraTextEffectItemNormal = 0x7f15017b;

        public static final int CameraTimeIntervalButtonStyle = 0x7f15017c;

        public static final int CameraTimelineRecorderStyle = 0x7f15017d;

        public static final int CustomTextAppearance = 0x7f150188;

        public static final int EndCameraActionButtonStyle = 0x7f1501c7;

        public static final int GalleryImageViewStyle = 0x7f1501fd;

        public static final int GalleryImageViewWithPermanentIcon = 0x7f1501fe;

        public static final int GalleryImageViewWithResourceIcon = 0x7f1501ff;

        public static final int GreenScreenBottomSheetStyle = 0x7f150209;

        public static final int GreenScreenEmptyViewStyle = 0x7f15020a;

        public static final int GreenScreenPermissionsButtonStyle = 0x7f15020b;

        public static final int GreenScreenSelectFromGalleryStyle = 0x7f15020c;

        public static final int GreenScreenTitleStyle = 0x7f15020d;

        public static final int HandsFreeBottomSheetStyle = 0x7f15020e;

        public static final int HandsFreeRecordButtonStyle = 0x7f15020f;

        public static final int HandsFreeTimelineCurrentDurationStyle = 0x7f150210;

        public static final int HandsFreeTimelineHintStyle = 0x7f150211;

        public static final int HandsFreeTimelineRangeDurationStyle = 0x7f150212;

        public static final int HandsFreeTimelineStyle = 0x7f150213;

        public static final int HandsFreeTimerItemStyle = 0x7f150214;

        public static final int HandsFreeTimerPickerStyle = 0x7f150215;

        public static final int PipActionItemStyle = 0x7f150270;

        public static final int PipActionRecyclerStyle = 0x7f150271;

        public static final int PipHeadphonesAlertConfirmationButtonStyle = 0x7f150272;

        public static final int PipHeadphonesAlertDescriptionTextStyle = 0x7f150273;

        public static final int PipHeadphonesAlertParentStyle = 0x7f150274;

        public static final int PipHeadphonesAlertTitleTextStyle = 0x7f150275;

        public static final int PipLayoutItemImageStyle = 0x7f150276;

        public static final int PipLayoutItemParentStyle = 0x7f150277;

        public static final int PipLayoutItemTextStyle = 0x7f150278;

        public static final int PipLayoutRecyclerStyle = 0x7f150279;

        public static final int PipParentStyle = 0x7f15027a;

        public static final int PipTitleStyle = 0x7f15027b;

        public static final int StartCameraActionButtonStyle = 0x7f1502ea;

        public static final int Theme_IntensityBottomSheetTheme = 0x7f150397;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] BackgroundEffectStyle = { 0x7f0400a5, 0x7f0400a6, 0x7f0400a7, 0x7f0400a8 };

        public static final int BackgroundEffectStyle_backgroundEffectGalleryBorderedImageViewStyle = 0;

        public static final int BackgroundEffectStyle_backgroundEffectGalleryThumbProgressStyle = 1;

        public static final int BackgroundEffectStyle_backgroundEffectGalleryThumbStyle = 2;

        public static final int BackgroundEffectStyle_backgroundEffectGalleryThumbTextStyle = 3;

        public static final int[] CameraOverlayView = { 0x7f040125, 0x7f040126, 0x7f040127, 0x7f040129,
                                                       0x7f0403df, 0x7f0403e0, 0x7f0403e1, 0x7f0403e2, 0x7f0403e3,
                                                       0x7f0403e4, 0x7f0403e5, 0x7f0403e6, 0x7f0403e9, 0x7f0403ec,
                                                       0x7f0403ed, 0x7f0403ee, 0x7f0403ef, 0x7f0403f0, 0x7f0403f1,
                                                       0x7f0403f2, 0x7f0403f3, 0x7f0403f4, 0x7f0403f5, 0x7f0403f6,
                                                       0x7f0403f7, 0x7f0403f8, 0x7f0403f9, 0x7f0403fa, 0x7f0403fb,
                                                       0x7f0403fc, 0x7f0403fd, 0x7f0403fe, 0x7f0403ff, 0x7f040400,
                                                       0x7f040401, 0x7f040402, 0x7f040403, 0x7f040404, 0x7f040405,
                                                       0x7f040406, 0x7f040619 };

        public static final int CameraOverlayView_camera_effects_list_background = 0;

        public static final int CameraOverlayView_camera_gradient_bottom = 1;

        public static final int CameraOverlayView_camera_gradient_top = 2;

        public static final int CameraOverlayView_camera_speed_picker_background = 3;

        public static final int CameraOverlayView_icon_back = 4;

        public static final int CameraOverlayView_icon_beauty_off = 5;

        public static final int CameraOverlayView_icon_beauty_on = 6;

        public static final int CameraOverlayView_icon_camera_switch_animate = 7;

        public static final int CameraOverlayView_icon_camera_switch_off = 8;

        public static final int CameraOverlayView_icon_camera_switch_on = 9;

        public static final int CameraOverlayView_icon_color_off = 10;

        public static final int CameraOverlayView_icon_color_on = 11;

        public static final int CameraOverlayView_icon_empty_gallery = 12;

        public static final int CameraOverlayView_icon_flashlight_off = 13;

        public static final int CameraOverlayView_icon_flashlight_on = 14;

        public static final int CameraOverlayView_icon_gallery_background = 15;

        public static final int CameraOverlayView_icon_gallery_radius = 16;

        public static final int CameraOverlayView_icon_green_screen_off = 17;

        public static final int CameraOverlayView_icon_green_screen_on = 18;

        public static final int CameraOverlayView_icon_mask_off = 19;

        public static final int CameraOverlayView_icon_mask_on = 20;

        public static final int CameraOverlayView_icon_music_off = 21;

        public static final int CameraOverlayView_icon_music_on = 22;

        public static final int CameraOverlayView_icon_music_screen_position = 23;

        public static final int CameraOverlayView_icon_music_show_track_name = 24;

        public static final int CameraOverlayView_icon_mute_mic_off = 25;

        public static final int CameraOverlayView_icon_mute_mic_on = 26;

        public static final int CameraOverlayView_icon_pip_off = 27;

        public static final int CameraOverlayView_icon_pip_on = 28;

        public static final int CameraOverlayView_icon_recording_speed_x0_5 = 29;

        public static final int CameraOverlayView_icon_recording_speed_x0_5_selected = 30;

        public static final int CameraOverlayView_icon_recording_speed_x1 = 31;

        public static final int CameraOverlayView_icon_recording_speed_x1_selected = 32;

        public static final int CameraOverlayView_icon_recording_speed_x2 = 33;

        public static final int CameraOverlayView_icon_recording_speed_x2_selected = 34;

        public static final int CameraOverlayView_icon_recording_speed_x3 = 35;

        public static final int CameraOverlayView_icon_recording_speed_x3_selected = 36;

        public static final int CameraOverlayView_icon_remove_last_piece = 37;

        public static final int CameraOverlayView_icon_template = 38;

        public static final int CameraOverlayView_icon_timer = 39;

        public static final int CameraOverlayView_recording_speed_first_background = 40;

        public static final int[] CameraStyle = { 0x7f04004c, 0x7f04004d, 0x7f04004e, 0x7f04005b, 0x7f04005c,
                                                  0x7f04010e, 0x7f04010f, 0x7f040110, 0x7f040111, 0x7f040112,
                                                  0x7f040113, 0x7f040114, 0x7f040115, 0x7f040116, 0x7f040117,
                                                  0x7f040118, 0x7f040119, 0x7f04011a, 0x7f04011b, 0x7f04011c,
                                                  0x7f04011d, 0x7f04011e, 0x7f04011f, 0x7f040120, 0x7f040121,
                                                  0x7f040122, 0x7f040123, 0x7f0402ed, 0x7f04069f };

        public static final int CameraStyle_alert_camera_delete_video = 0;

        public static final int CameraStyle_alert_camera_reset_all = 1;

        public static final int CameraStyle_alert_camera_save = 2;

        public static final int CameraStyle_alert_pip_use_headphones = 3;

        public static final int CameraStyle_alert_use_mask = 4;

        public static final int CameraStyle_cameraActionButtonStyle = 5;

        public static final int CameraStyle_cameraBackButtonStyle = 6;

        public static final int CameraStyle_cameraCloseEffectBtnStyle = 7;

        public static final int CameraStyle_cameraEffectsItemStyle = 8;

        public static final int CameraStyle_cameraEffectsLabelStyle = 9;

        public static final int CameraStyle_cameraEffectsRecyclerStyle = 10;

        public static final int CameraStyle_cameraHideActionsControlStyle = 11;

        public static final int CameraStyle_cameraLutIntensitySeekBarStyle = 12;

        public static final int CameraStyle_cameraLutIntensityValueStyle = 13;

        public static final int CameraStyle_cameraMusicDeleteIconStyle = 14;

        public static final int CameraStyle_cameraMusicTitleStyle = 15;

        public static final int CameraStyle_cameraMusicTopIconStyle = 16;

        public static final int CameraStyle_cameraNextButtonStyle = 17;

        public static final int CameraStyle_cameraOverlayStyle = 18;

        public static final int CameraStyle_cameraRecordModeTabLayoutStyle = 19;

        public static final int CameraStyle_cameraRecorderTimelineStyle = 20;

        public static final int CameraStyle_cameraRecordingTimeStyle = 21;

        public static final int CameraStyle_cameraRemoveLastPieceButtonStyle = 22;

        public static final int CameraStyle_cameraSpeedPickerItemStyle = 23;

        public static final int CameraStyle_cameraSpeedPickerLabelStyle = 24;

        public static final int CameraStyle_cameraSpeedPickerViewStyle = 25;

        public static final int CameraStyle_cameraTimeIntervalButtonStyle = 26;

        public static final int CameraStyle_endCameraActionButtonStyle = 27;

        public static final int CameraStyle_startCameraActionButtonStyle = 28;

        public static final int[] GalleryImageViewStyle = { 0x7f040393 };

        public static final int GalleryImageViewStyle_galleryImageViewStyle = 0;

        public static final int[] GreenScreenStyle = { 0x7f0403a4, 0x7f0403a5, 0x7f0403a6,
                                                       0x7f0403a7, 0x7f0403a8 };

        public static final int GreenScreenStyle_greenScreenBottomSheetStyle = 0;

        public static final int GreenScreenStyle_greenScreenEmptyViewStyle = 1;

        public static final int GreenScreenStyle_greenScreenPermissionsButtonStyle = 2;

        public static final int GreenScreenStyle_greenScreenSelectFromGalleryStyle = 3;

        public static final int GreenScreenStyle_greenScreenTitleStyle = 4;

        public static final int[] HandsFreeStyle = { 0x7f0403b7, 0x7f0403b8, 0x7f0403b9, 0x7f0403ba, 0x7f0403bb,
                                                     0x7f0403bc, 0x7f0403bd, 0x7f0403be };

        public static final int HandsFreeStyle_handsFreeBottomSheetStyle = 0;

        public static final int HandsFreeStyle_handsFreeRecordButtonStyle = 1;

        public static final int HandsFreeStyle_handsFreeTimelineCurrentDurationStyle = 2;

        public static final int HandsFreeStyle_handsFreeTimelineHintStyle = 3;

        public static final int HandsFreeStyle_handsFreeTimelineRangeDurationStyle = 4;

        public static final int HandsFreeStyle_handsFreeTimelineStyle = 5;

        public static final int HandsFreeStyle_handsFreeTimerItemStyle = 6;

        public static final int HandsFreeStyle_handsFreeTimerPickerStyle = 7;

        public static final int[] PictureInPictureStyle = { 0x7f0405da, 0x7f0405db, 0x7f0405e0, 0x7f0405e1,
                                                            0x7f0405e2, 0x7f0405e3, 0x7f0405e4, 0x7f0405e5 };

        public static final int PictureInPictureStyle_pipActionItemStyle = 0;

        public static final int PictureInPictureStyle_pipActionRecyclerStyle = 1;

        public static final int PictureInPictureStyle_pipLayoutItemImageStyle = 2;

        public static final int PictureInPictureStyle_pipLayoutItemParentStyle = 3;

        public static final int PictureInPictureStyle_pipLayoutItemTextStyle = 4;

        public static final int PictureInPictureStyle_pipLayoutRecyclerStyle = 5;

        public static final int PictureInPictureStyle_pipParentStyle = 6;

        public static final int PictureInPictureStyle_pipTitleStyle = 7;

        public static final int[] PipHeadphonesAlertStyle =
                { 0x7f0405dc, 0x7f0405dd, 0x7f0405de, 0x7f0405df };

        public static final int PipHeadphonesAlertStyle_pipHeadphonesAlertConfirmationButtonStyle = 0;

        public static final int PipHeadphonesAlertStyle_pipHeadphonesAlertDescriptionTextStyle = 1;

        public static final int PipHeadphonesAlertStyle_pipHeadphonesAlertParentStyle = 2;

        public static final int PipHeadphonesAlertStyle_pipHeadphonesAlertTitleTextStyle = 3;

        public static final int[] ResetDialogStyle = { 0x7f040624, 0x7f040625 };

        public static final int ResetDialogStyle_resetDialogDescriptionTextStyle = 0;

        public static final int ResetDialogStyle_resetDialogTitleTextStyle = 1;

        public static final int[] TimeLineRecorderView = { 0x7f0400b4, 0x7f0400b5, 0x7f040206,
                                                           0x7f040237, 0x7f04025a, 0x7f04025b, 0x7f0405ac };

        public static final int TimeLineRecorderView_background_color = 0;

        public static final int TimeLineRecorderView_background_radius = 1;

        public static final int TimeLineRecorderView_corner_radius = 2;

        public static final int TimeLineRecorderView_delete_color = 3;

        public static final int TimeLineRecorderView_divider_color = 4;

        public static final int TimeLineRecorderView_divider_width = 5;

        public static final int TimeLineRecorderView_normal_color = 6;

        public static final int[] VideoDurationTimeline = { 0x7f040826, 0x7f040827, 0x7f040828, 0x7f040829,
                                                            0x7f04082a, 0x7f04082b, 0x7f04082c, 0x7f04082d,
                                                            0x7f04082e, 0x7f04082f, 0x7f040830 };

        public static final int VideoDurationTimeline_video_duration_timeline_corner_radius = 0;

        public static final int VideoDurationTimeline_video_duration_timeline_cursor_color = 1;

        public static final int VideoDurationTimeline_video_duration_timeline_cursor_width = 2;

        public static final int VideoDurationTimeline_video_duration_timeline_default_background_color = 3;

        public static final int VideoDurationTimeline_video_duration_timeline_default_lines_color = 4;

        public static final int VideoDurationTimeline_video_duration_timeline_disabled_alpha = 5;

        public static final int VideoDurationTimeline_video_duration_timeline_lines_height_percent = 6;

        public static final int VideoDurationTimeline_video_duration_timeline_lines_interval_ms = 7;

        public static final int VideoDurationTimeline_video_duration_timeline_lines_width = 8;

        public static final int VideoDurationTimeline_video_duration_timeline_recorded_background_color = 9;

        public static final int VideoDurationTimeline_video_duration_timeline_recorded_lines_color = 10;
    }
}
