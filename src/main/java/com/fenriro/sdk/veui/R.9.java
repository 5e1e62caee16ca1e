package com.fenriro.sdk.veui;

public final class R {

    public static final class styleable {
        public static final int ActionableEffectView_actionable_effect_border_drawable = 0;
        public static final int ActionableEffectView_actionable_effect_corner_radius = 1;
        public static final int ActionableEffectView_actionable_effect_download_icon = 2;
        public static final int ActionableEffectView_actionable_effect_scale_checked = 3;
        public static final int ActionableEffectView_actionable_effect_scale_unchecked = 4;
        public static final int ActionableEffectView_actionable_effect_title_visible = 5;
        public static final int[] ActionableEffectTitleStyle = {2130968615};
        public static final int[] ActionableEffectView = {
                2130968617, 2130968618, 2130968619, 2130968620, 2130968621, 2130968622
        };
        public static final int[] ActionableProgressIndicatorStyle = {2130968616};
        public static final int[] AdjustAudioBottomSheetStyle = {
                2130968634, 2130968635, 2130968636, 2130968637, 2130968638
        };
        public static final int[] AutoCutAttributes = {2130968729};
        public static final int BlurEffectView_blur_scale_icon = 0;
        public static final int[] BlurEffectView = {2130968802};
        public static final int BoardView_editor_board_background_color_active = 0;
        public static final int BoardView_editor_board_background_color_inactive = 1;
        public static final int BoardView_editor_board_delete_visible = 4;
        public static final int BoardView_editor_board_icon_delete = 5;
        public static final int[] BoardView = {
                2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303
        };
        public static final int[] CaptionsAttributes = {2130968874, 2130968875};
        public static final int[] DraftStyle = {
                2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197,
                2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204
        };
        public static final int DurationTimeLineView_timeline_duration_background_color = 0;
        public static final int DurationTimeLineView_timeline_duration_corner_radius = 1;
        public static final int DurationTimeLineView_timeline_duration_divider_color = 2;
        public static final int DurationTimeLineView_timeline_duration_divider_width = 3;
        public static final int DurationTimeLineView_timeline_duration_fit_color = 4;
        public static final int DurationTimeLineView_timeline_duration_limit_color = 5;
        public static final int DurationTimeLineView_timeline_duration_stable_color = 6;
        public static final int[] DurationTimeLineView = {
                2130970498, 2130970499, 2130970500, 2130970501, 2130970502, 2130970503,
                2130970504
        };
        public static final int[] EditTrackAttributes = {
                2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235
        };
        public static final int[] EditVolumeBottomSheetStyle = {
                2130969236, 2130969237, 2130969238, 2130969239, 2130969240
        };
        public static final int EditorActionsView_editor_act_icon_auto_cut_off = 0;
        public static final int EditorActionsView_editor_act_icon_auto_cut_on = 1;
        public static final int EditorActionsView_editor_act_icon_blur_off = 2;
        public static final int EditorActionsView_editor_act_icon_blur_on = 3;
        public static final int EditorActionsView_editor_act_icon_color_effect_off = 4;
        public static final int EditorActionsView_editor_act_icon_color_effect_on = 5;
        public static final int EditorActionsView_editor_act_icon_interactions_off = 6;
        public static final int EditorActionsView_editor_act_icon_interactions_on = 7;
        public static final int EditorActionsView_editor_act_icon_masks_off = 8;
        public static final int EditorActionsView_editor_act_icon_masks_on = 9;
        public static final int EditorActionsView_editor_act_icon_music_effect_off = 10;
        public static final int EditorActionsView_editor_act_icon_music_effect_on = 11;
        public static final int EditorActionsView_editor_act_icon_sticker_off = 12;
        public static final int EditorActionsView_editor_act_icon_sticker_on = 13;
        public static final int EditorActionsView_editor_act_icon_text_off = 14;
        public static final int EditorActionsView_editor_act_icon_text_on = 15;
        public static final int EditorActionsView_editor_act_icon_time_effect_off = 16;
        public static final int EditorActionsView_editor_act_icon_time_effect_on = 17;
        public static final int EditorActionsView_editor_act_icon_visual_effect_off = 18;
        public static final int EditorActionsView_editor_act_icon_visual_effect_on = 19;
        public static final int[] EditorActionsView = {
                2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283,
                2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291,
                2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297
        };
        public static final int EditorOverlayView_editor_effects_parent_view_background = 0;
        public static final int EditorOverlayView_editor_gradient_bottom = 1;
        public static final int EditorOverlayView_editor_gradient_top = 2;
        public static final int EditorOverlayView_editor_icon_back = 3;
        public static final int EditorOverlayView_editor_icon_close = 4;
        public static final int EditorOverlayView_editor_icon_trim = 5;
        public static final int EditorOverlayView_icon_music_off = 6;
        public static final int EditorOverlayView_icon_music_on = 7;
        public static final int[] EditorOverlayView = {
                2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309,
                2130969588, 2130969589
        };
        public static final int EditorTextActionsView_icon_edit_color = 0;
        public static final int EditorTextActionsView_icon_edit_font = 1;
        public static final int EditorTextActionsView_icon_fill_background_off = 2;
        public static final int EditorTextActionsView_icon_fill_background_on = 3;
        public static final int EditorTextActionsView_is_done_button_visible = 4;
        public static final int EditorTextActionsView_text_align_center = 5;
        public static final int EditorTextActionsView_text_align_end = 6;
        public static final int EditorTextActionsView_text_align_start = 7;
        public static final int[] EditorTextActionsView = {
                2130969575, 2130969576, 2130969578, 2130969579, 2130969645, 2130970423,
                2130970424, 2130970425
        };
        public static final int MediaTrimmerView_music_trimmer_border_line = 0;
        public static final int MediaTrimmerView_music_trimmer_left_pointer = 1;
        public static final int MediaTrimmerView_music_trimmer_right_pointer = 2;
        public static final int MediaTrimmerView_music_trimmer_volume_color = 3;
        public static final int MediaTrimmerView_trimmer_player_pointer_color = 4;
        public static final int MediaTrimmerView_trimmer_player_pointer_width = 5;
        public static final int MediaTrimmerView_trimmer_pointer_width = 6;
        public static final int MediaTrimmerView_trimmer_shadow_color = 7;
        public static final int[] MediaTrimmerView = {
                2130970013, 2130970014, 2130970015, 2130970016, 2130970627, 2130970628,
                2130970630, 2130970632
        };
        public static final int[] PlaybackControllerView = {2130970093};
        public static final int SoundWaveView_block_color = 0;
        public static final int SoundWaveView_block_sec_duration = 1;
        public static final int SoundWaveView_block_width = 2;
        public static final int SoundWaveView_description_bottom_padding = 3;
        public static final int SoundWaveView_description_start_padding = 4;
        public static final int SoundWaveView_description_text_color = 5;
        public static final int SoundWaveView_description_text_font_family = 6;
        public static final int SoundWaveView_description_text_size = 7;
        public static final int SoundWaveView_description_text_visibility = 8;
        public static final int SoundWaveView_description_top_padding = 9;
        public static final int SoundWaveView_display_mode = 10;
        public static final int[] SoundWaveView = {
                2130968794, 2130968795, 2130968796, 2130969157, 2130969158, 2130969159,
                2130969160, 2130969161, 2130969162, 2130969163, 2130969169
        };
        public static final int ThumbnailPickerView_thumbnail_corner_radius = 0;
        public static final int ThumbnailPickerView_thumbnail_picker_image_height = 1;
        public static final int ThumbnailPickerView_thumbnail_picker_pointer = 2;
        public static final int[] ThumbnailPickerView = {2130970451, 2130970452, 2130970453};
        public static final int TimeLineEditorView_timelineCornerRadius = 0;
        public static final int[] TimeLineEditorView = {
                2130970469, 2130970474, 2130970475, 2130970480, 2130970481, 2130970482,
                2130970505, 2130970506
        };
        public static final int[] NewTimelineContainerView = {};
        public static final int[] TimelineContainerView = {
                2130970465, 2130970466, 2130970467, 2130970468, 2130970471, 2130970472,
                2130970473, 2130970476, 2130970477, 2130970483, 2130970484, 2130970485, 2130970486, 2130970487,
                2130970488, 2130970489, 2130970490, 2130970491, 2130970492, 2130970493, 2130970494, 2130970495,
                2130970512, 2130970513, 2130970514, 2130970516, 2130970517, 2130970518
        };
        public static final int[] TimelineSingleView = {2130970496};
        public static final int[] TimelineEffectsContainerView = {
                2130970497, 2130970507, 2130970508, 2130970509, 2130970510,
                2130970511, 2130970515
        };
        public static final int[] TrimmerView = {
                2130970615, 2130970616, 2130970617, 2130970618, 2130970619, 2130970620, 2130970624,
                2130970625, 2130970626, 2130970629, 2130970631, 2130970633, 2130970634, 2130970635, 2130970636,
                2130970637, 2130970674
        };
        public static final int[] VideoEditorStyle = {
                2130968639, 2130968659, 2130968660, 2130968661, 2130968662, 2130968663,
                2130968664, 2130968665, 2130968666, 2130968798, 2130968799, 2130968800, 2130968868, 2130968872,
                2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248,
                2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256,
                2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264,
                2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272,
                2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969362, 2130969363, 2130969364,
                2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372,
                2130969373, 2130969374, 2130969628, 2130969629, 2130969630, 2130969631, 2130969632, 2130969633,
                2130969634, 2130969635, 2130969636, 2130969637, 2130969638, 2130969639, 2130969640, 2130969797,
                2130969798, 2130969799, 2130969800, 2130969801, 2130969802, 2130969960, 2130969961, 2130969962,
                2130969963, 2130969964, 2130969965, 2130969966, 2130969967, 2130969968, 2130969969, 2130969970,
                2130969971, 2130969972, 2130969973, 2130969974, 2130969975, 2130969976, 2130969977, 2130969978,
                2130969979, 2130969980, 2130969981, 2130969982, 2130969983, 2130969984, 2130969985, 2130969986,
                2130969987, 2130969988, 2130969989, 2130969990, 2130969991, 2130969992, 2130969993, 2130969994,
                2130969995, 2130969996, 2130969997, 2130969998, 2130969999, 2130970000, 2130970001, 2130970002,
                2130970003, 2130970004, 2130970005, 2130970006, 2130970007, 2130970008, 2130970009, 2130970010,
                2130970011, 2130970012, 2130970032, 2130970033, 2130970034, 2130970035, 2130970036, 2130970037,
                2130970293, 2130970294, 2130970295, 2130970296, 2130970297, 2130970361, 2130970464, 2130970470,
                2130970478, 2130970479, 2130970583, 2130970584, 2130970585, 2130970586, 2130970587, 2130970588,
                2130970589, 2130970590, 2130970591, 2130970592, 2130970593, 2130970594, 2130970595, 2130970596,
                2130970597, 2130970598, 2130970599, 2130970600, 2130970601, 2130970602, 2130970603, 2130970604,
                2130970605, 2130970606, 2130970607, 2130970608, 2130970609, 2130970610, 2130970611, 2130970612,
                2130970613, 2130970614, 2130970621, 2130970622, 2130970623, 2130970651, 2130970652, 2130970653,
                2130970654, 2130970655, 2130970656, 2130970657, 2130970658, 2130970659, 2130970660, 2130970661,
                2130970673
        };
        public static final int VideoVolumeControllerView_video_volume_volume_thumb_tint = 9;
        public static final int[] VideoVolumeControllerView = {
                2130970675, 2130970676, 2130970677, 2130970678, 2130970679,
                2130970680, 2130970681, 2130970682, 2130970683, 2130970684
        };
        public static final int VideoVolumeView_timeline_video_volume_background = 0;
        public static final int VideoVolumeView_timeline_video_volume_color = 1;
        public static final int VideoVolumeView_timeline_video_volume_icon = 2;
        public static final int VideoVolumeView_timeline_video_volume_text_size_factor = 3;
        public static final int[] VideoVolumeView = {2130970519, 2130970520, 2130970521, 2130970522};
        public static final int VoiceRecordingButton_voice_recording_btn_bg_start = 0;
        public static final int VoiceRecordingButton_voice_recording_btn_bg_stop = 1;
        public static final int VoiceRecordingButton_voice_recording_btn_icon_start = 2;
        public static final int VoiceRecordingButton_voice_recording_btn_icon_stop = 3;
        public static final int VoiceRecordingButton_voice_recording_icon_height = 4;
        public static final int VoiceRecordingButton_voice_recording_icon_width = 5;
        public static final int[] VoiceRecordingButton = {
                2130970692, 2130970693, 2130970694, 2130970695, 2130970697, 2130970698
        };
        public static final int VoiceRecordingControllerView_voice_recording_controller_icons_chain = 0;
        public static final int[] VoiceRecordingControllerView = {2130970696};

        static {
            TimeLineEditorView_timelineEffectsViewAlpha = 1;
            TimeLineEditorView_timelineEffectsViewHeight = 2;
            TimeLineEditorView_timelineThumbHeight = 3;
            TimeLineEditorView_timelineThumbWidth = 4;
            TimeLineEditorView_timelineThumbnailsViewHeight = 5;
            TimeLineEditorView_timeline_editor_seekbar_thumb = 6;
            TimeLineEditorView_timeline_editor_seekbar_thumb_color = 7;
            TimelineContainerView_timelineEffectLeftPointer = 4;
            TimelineContainerView_timelineEffectRightPointer = 5;
            TimelineContainerView_timelineTransitionIconBg = 13;
            TimelineContainerView_timelineTransitionIconImageSize = 14;
            TimelineContainerView_timelineTransitionIconViewSize = 15;
            TimelineContainerView_timelineVideoRangeLeftPointer = 17;
            TimelineContainerView_timelineVideoRangeRightPointer = 18;
            TimelineContainerView_timelineVideoViewBgColor = 20;
            TimelineContainerView_timeline_scroll_initial_offset = 22;
            TimelineContainerView_timeline_scroll_speed_multiplier = 23;
            TimelineContainerView_timeline_scrollable_area_percent = 24;
            TimelineContainerView_timeline_supports_add_new_video = 25;
            TimelineContainerView_timeline_video_corner_radius = 26;
            TimelineContainerView_timeline_video_timeline_height = 27;
            TimelineEffectsContainerView_timeline_effect_default_alpha = 1;
            TimelineEffectsContainerView_timeline_effect_drag_alpha = 2;
            TimelineEffectsContainerView_timeline_effect_drag_invalid_color = 3;
            TimelineEffectsContainerView_timeline_effect_height = 4;
            TimelineEffectsContainerView_timeline_effect_padding = 5;
            TimelineEffectsContainerView_timeline_single_line_vertical_margin = 6;
            TimelineSingleView_timeline_applying_effect_color = 0;
            TrimmerView_trimmer_base_line = 0;
            TrimmerView_trimmer_black_line_height = 1;
            TrimmerView_trimmer_border_line = 2;
            TrimmerView_trimmer_borders_margin = 3;
            TrimmerView_trimmer_corner_radius = 4;
            TrimmerView_trimmer_default_color = 5;
            TrimmerView_trimmer_left_pointer = 6;
            TrimmerView_trimmer_player_line_height = 8;
            TrimmerView_trimmer_pointer_center_line_color = 9;
            TrimmerView_trimmer_right_pointer = 10;
            TrimmerView_trimmer_shadow_offset = 11;
            TrimmerView_trimmer_side_rect_width = 12;
            TrimmerView_trimmer_thumb_height = 13;
            TrimmerView_trimmer_wrong_color = 15;
            TrimmerView_video_trimmer_player_pointer_color = 16;
        }

        private styleable() {}
    }
}
