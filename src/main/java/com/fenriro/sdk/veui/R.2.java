package com.fenriro.sdk.veui;

public final class R {

    public static final class dimen {

        public static final int action_button_height = 0x7f070155;

        public static final int action_button_width = 0x7f070156;

        public static final int auto_cut_recycler_start_spacing = 0x7f07016e;

        public static final int blur_border_width = 0x7f070170;

        public static final int button_width = 0x7f07017a;

        public static final int captions_color_selector_size = 0x7f070185;

        public static final int card_corner_radius = 0x7f07018a;

        public static final int content_masks_height = 0x7f0701a7;

        public static final int editor_actions_margin_bottom = 0x7f0701e7;

        public static final int editor_interaction_text_size = 0x7f0701e9;

        public static final int editor_overlay_next_btn_margin_bottom = 0x7f0701ea;

        public static final int editor_overlay_top_actions_height = 0x7f0701ec;

        public static final int editor_overlay_visual_time_effects_height = 0x7f0701ed;

        public static final int editor_text_size_max = 0x7f0701f5;

        public static final int editor_text_viewpager_bottom_margin = 0x7f0701f6;

        public static final int editor_undo_button_drawable_padding = 0x7f0701f8;

        public static final int gallery_thumb_size = 0x7f070224;

        public static final int icon_size_32 = 0x7f070230;

        public static final int icon_size_48 = 0x7f070231;

        public static final int icon_size_56 = 0x7f070232;

        public static final int inapp_notification_margin_horizontal = 0x7f070233;

        public static final int inapp_notification_padding_horizontal = 0x7f070234;

        public static final int inapp_notification_padding_vertical = 0x7f070235;

        public static final int interaction_default_padding = 0x7f070238;

        public static final int interaction_default_size = 0x7f070239;

        public static final int interaction_horizontal_padding = 0x7f07023e;

        public static final int interaction_interest_drawable_padding = 0x7f07023f;

        public static final int interaction_interest_drawable_size = 0x7f070240;

        public static final int interaction_list_horizontal_margin = 0x7f070249;

        public static final int interaction_poll_divider_width = 0x7f07024f;

        public static final int interaction_poll_padding = 0x7f070252;

        public static final int interaction_poll_width = 0x7f070253;

        public static final int interaction_question_bottom_padding = 0x7f070254;

        public static final int interaction_question_top_padding = 0x7f070255;

        public static final int interaction_question_width = 0x7f070256;

        public static final int interaction_quiz_corner_radius = 0x7f07025a;

        public static final int interaction_quiz_question_padding = 0x7f07025c;

        public static final int interaction_quiz_width = 0x7f07025d;

        public static final int interaction_vertical_padding = 0x7f07025f;

        public static final int letter_spacing_small = 0x7f070263;

        public static final int lut_recycler_height = 0x7f070266;

        public static final int media_trimmer_height = 0x7f070410;

        public static final int media_trimmer_wave_height = 0x7f070414;

        public static final int music_editor_action_icon_size = 0x7f0704dc;

        public static final int music_editor_center_icon_margin = 0x7f0704dd;

        public static final int music_editor_center_icon_size = 0x7f0704de;

        public static final int music_editor_icon_padding = 0x7f0704df;

        public static final int music_editor_left_icon_size = 0x7f0704e0;

        public static final int music_editor_playback_icon_size = 0x7f0704e1;

        public static final int music_editor_right_icon_size = 0x7f0704e2;

        public static final int music_editor_video_volume_text_size = 0x7f0704e3;

        public static final int no_connection_retry_button_height = 0x7f0704e8;

        public static final int no_connection_retry_button_width = 0x7f0704e9;

        public static final int playback_controller_icon_padding = 0x7f070501;

        public static final int playback_controller_icon_size = 0x7f070502;

        public static final int playback_controller_view_horizontal_padding = 0x7f070503;

        public static final int playback_controller_view_vertical_padding = 0x7f070504;

        public static final int regular_space = 0x7f070508;

        public static final int template_editor_horizontal_margin = 0x7f07051b;

        public static final int throbber_circle_width_thin = 0x7f070523;

        public static final int thumb_offset = 0x7f070524;

        public static final int timeline_add_audio_effect_icon_horizontal_margin = 0x7f07052a;

        public static final int timeline_add_audio_effect_text_size = 0x7f07052c;

        public static final int timeline_audio_effect_text_size = 0x7f07052e;

        public static final int timeline_audio_effect_wave_block_width = 0x7f070530;

        public static final int timeline_duration_text_size = 0x7f070533;

        public static final int timeline_editor_thumb_touchable_width = 0x7f070535;

        public static final int timeline_editor_view_height = 0x7f070537;

        public static final int timeline_music_trimmer_rect_outside_margin = 0x7f07053d;

        public static final int timeline_video_volume_icon_size = 0x7f070544;

        public static final int timeline_video_volume_inner_margin = 0x7f070545;

        public static final int timeline_video_volume_padding = 0x7f070547;

        public static final int top_toast_margin = 0x7f070551;

        public static final int track_cut_image_rounding = 0x7f070552;

        public static final int trimmer_timeline_split_size = 0x7f07056a;

        public static final int voice_record_undo_button_margin = 0x7f070570;

        public static final int voice_recording_button_height = 0x7f070571;

        public static final int voice_recording_button_stroke_width = 0x7f070572;

        public static final int voice_recording_button_width = 0x7f070573;

        public static final int voice_recording_icon_size = 0x7f070574;

        private dimen() {}

        public static final int ai_clipping_recommended_sound_adjust_height = 0x7f07015b;

        public static final int ai_clipping_recommended_sound_height = 0x7f07015c;

        public static final int ai_clipping_recommended_sound_volume_height = 0x7f07015d;

        public static final int ai_clipping_translation_recommended_sound = 0x7f07015e;

        public static final int ai_clipping_translation_recommended_sound_adjust = 0x7f07015f;

        public static final int ai_clipping_translation_recommended_sound_volume = 0x7f070160;

        public static final int auto_cut_image_corner_radius = 0x7f07016c;

        public static final int auto_cut_music_collection_image_rounding = 0x7f07016d;

        public static final int blur_effect_size_v1 = 0x7f070171;

        public static final int blur_effect_size_v2 = 0x7f070172;

        public static final int blur_icon_size = 0x7f070173;

        public static final int blur_square_size = 0x7f070174;

        public static final int board_delete_btn_padding = 0x7f070176;

        public static final int captions_bottom_sheet_divider_margin_top = 0x7f070182;

        public static final int captions_bottom_sheet_header_height = 0x7f070183;

        public static final int captions_color_selector_margin = 0x7f070184;

        public static final int captions_colors_margin = 0x7f070186;

        public static final int captions_editing_bottom_sheet_top_margin = 0x7f070187;

        public static final int captions_preview_padding_vertical = 0x7f070188;

        public static final int captions_progress_size = 0x7f070189;

        public static final int corner_radius_16 = 0x7f0701a8;

        public static final int cursor_playback_corner_radius = 0x7f0701b0;

        public static final int cursor_playback_width = 0x7f0701b1;

        public static final int editor_back_dialog_margin = 0x7f0701e8;

        public static final int editor_overlay_timeline_extra_margin = 0x7f0701eb;

        public static final int editor_sticker_default_size = 0x7f0701ee;

        public static final int editor_sticker_margin = 0x7f0701ef;

        public static final int editor_sticker_screen_padding = 0x7f0701f0;

        public static final int editor_text_background_padding = 0x7f0701f1;

        public static final int editor_text_color_item_size = 0x7f0701f2;

        public static final int editor_text_color_min_item_margin = 0x7f0701f3;

        public static final int editor_text_color_padding = 0x7f0701f4;

        public static final int editor_text_viewpager_horizontal_padding = 0x7f0701f7;

        public static final int extended_cover_thumbnail_bottom_margin = 0x7f07021d;

        public static final int grid_spacing = 0x7f070226;

        public static final int interaction_animation_vertical_translate = 0x7f070236;

        public static final int interaction_bottom_margin = 0x7f070237;

        public static final int interaction_entry_point_block_margin = 0x7f07023a;

        public static final int interaction_entry_point_padding_bottom = 0x7f07023b;

        public static final int interaction_entry_point_padding_horizontal = 0x7f07023c;

        public static final int interaction_entry_point_padding_top = 0x7f07023d;

        public static final int interaction_interest_padding_1 = 0x7f070241;

        public static final int interaction_interest_padding_2 = 0x7f070242;

        public static final int interaction_interest_padding_3 = 0x7f070243;

        public static final int interaction_interest_padding_4 = 0x7f070244;

        public static final int interaction_interest_text_size_1 = 0x7f070245;

        public static final int interaction_interest_text_size_2 = 0x7f070246;

        public static final int interaction_interest_text_size_3 = 0x7f070247;

        public static final int interaction_interest_text_size_4 = 0x7f070248;

        public static final int interaction_list_item_margin = 0x7f07024a;

        public static final int interaction_poll_answer_corner_radius = 0x7f07024b;

        public static final int interaction_poll_answer_elevation = 0x7f07024c;

        public static final int interaction_poll_answer_height = 0x7f07024d;

        public static final int interaction_poll_answer_width = 0x7f07024e;

        public static final int interaction_poll_max_text_size = 0x7f070250;

        public static final int interaction_poll_min_text_size = 0x7f070251;

        public static final int interaction_quiz_answer_check_icon_size = 0x7f070257;

        public static final int interaction_quiz_answer_margin_vertical = 0x7f070258;

        public static final int interaction_quiz_answer_padding_vertical = 0x7f070259;

        public static final int interaction_quiz_popup_width = 0x7f07025b;

        public static final int interaction_small_padding = 0x7f07025e;

        public static final int media_trimmer_player_pointer_width = 0x7f070411;

        public static final int media_trimmer_pointer_width = 0x7f070412;

        public static final int media_trimmer_vertical_padding = 0x7f070413;

        public static final int popup_height = 0x7f070505;

        public static final int popup_width = 0x7f070506;

        public static final int sound_wave_block_width = 0x7f07050a;

        public static final int sound_wave_description_text_size = 0x7f07050b;

        public static final int speed_seek_bar_height = 0x7f070514;

        public static final int template_clip_corner_radius = 0x7f070516;

        public static final int template_clip_height = 0x7f070517;

        public static final int template_clip_offset = 0x7f070518;

        public static final int template_clip_side_offset = 0x7f070519;

        public static final int template_clip_stroke_width = 0x7f07051a;

        public static final int template_editor_surface_translation = 0x7f07051c;

        public static final int text_color_size_selected = 0x7f07051d;

        public static final int text_color_size_unselected = 0x7f07051e;

        public static final int text_container_actions_margin_bottom = 0x7f07051f;

        public static final int thumbnail_picker_image_height = 0x7f070525;

        public static final int timeline_add_audio_button_horizontal_margin = 0x7f070526;

        public static final int timeline_add_audio_button_size = 0x7f070527;

        public static final int timeline_add_audio_button_text_size = 0x7f070528;

        public static final int timeline_add_audio_button_vertical_margin = 0x7f070529;

        public static final int timeline_add_audio_effect_icon_vertical_margin = 0x7f07052b;

        public static final int timeline_audio_effect_icon_margin = 0x7f07052d;

        public static final int timeline_audio_effect_wave_block_space = 0x7f07052f;

        public static final int timeline_audio_effect_wave_padding_top = 0x7f070531;

        public static final int timeline_duration_item_text_size = 0x7f070532;

        public static final int timeline_editor_thumb_height = 0x7f070534;

        public static final int timeline_editor_thumb_width = 0x7f070536;

        public static final int timeline_effect_view_padding = 0x7f070538;

        public static final int timeline_music_height = 0x7f070539;

        public static final int timeline_music_margin = 0x7f07053a;

        public static final int timeline_music_scroll_distance = 0x7f07053b;

        public static final int timeline_music_selection_rect_width = 0x7f07053c;

        public static final int timeline_music_trimmer_rect_width = 0x7f07053e;

        public static final int timeline_overlay_height = 0x7f07053f;

        public static final int timeline_transition_icon_image_size = 0x7f070540;

        public static final int timeline_transition_icon_view_size = 0x7f070541;

        public static final int timeline_video_height = 0x7f070542;

        public static final int timeline_video_height_v2 = 0x7f070543;

        public static final int timeline_video_volume_outer_margin = 0x7f070546;

        public static final int trim_video_frame_corner_radius = 0x7f07055c;

        public static final int trim_video_frame_cursor_corner_radius = 0x7f07055d;

        public static final int trim_video_frame_cursor_width = 0x7f07055e;

        public static final int trim_video_frame_stroke_width = 0x7f07055f;

        public static final int trim_video_frame_vertical_offset = 0x7f070560;

        public static final int trim_video_frame_width = 0x7f070561;

        public static final int trim_view_base_line = 0x7f070562;

        public static final int trim_view_black_line_height = 0x7f070563;

        public static final int trim_view_borders_margin = 0x7f070564;

        public static final int trim_view_height = 0x7f070565;

        public static final int trim_view_lines_stroke_width = 0x7f070566;

        public static final int trim_view_player_pointer = 0x7f070567;

        public static final int trim_view_side_rect_width = 0x7f070568;

        public static final int trim_view_thumb_height = 0x7f070569;

        public static final int viewpager_circle_indicator_size = 0x7f07056e;

        public static final int voice_record_button_animation_size = 0x7f07056f;
    }

    public static final class drawable {

        public static final int auto_cut_theme_cover;

        public static final int bg_ai_clipping_bottom_sheet = 0x7f080104;

        public static final int bg_ai_clipping_duration = 0x7f080105;

        public static final int bg_ai_clipping_rounded_progress = 0x7f080106;

        public static final int bg_aspect_settings = 0x7f08010b;

        public static final int bg_audio_trimmer_current_position = 0x7f08010e;

        public static final int bg_base_popup_window = 0x7f08010f;

        public static final int bg_border_rectangle_white_radius_4;

        public static final int bg_bottom_shadow = 0x7f080116;

        public static final int bg_bottom_timeline_increment_indicator = 0x7f080117;

        public static final int bg_captions_checkable_color;

        public static final int bg_checkable_color = 0x7f08011d;

        public static final int bg_close_effect_actions = 0x7f08011e;

        public static final int bg_close_sharing_button = 0x7f08011f;

        public static final int bg_crop_video_v2_bottom_container = 0x7f080123;

        public static final int bg_edit_volume = 0x7f080124;

        public static final int bg_editor_lut_item = 0x7f080125;

        public static final int bg_editor_music_top = 0x7f080126;

        public static final int bg_editor_seekbar = 0x7f080127;

        public static final int bg_editor_v2_checkable_effect = 0x7f080128;

        public static final int bg_editor_v2_transition_effect = 0x7f080129;

        public static final int bg_equalizer_effect_item = 0x7f08012f;

        public static final int bg_gradient_bottom = 0x7f080136;

        public static final int bg_gradient_top = 0x7f080137;

        public static final int bg_image_preview = 0x7f080142;

        public static final int bg_interaction_quiz_answers = 0x7f080143;

        public static final int bg_interaction_quiz_question = 0x7f080144;

        public static final int bg_item_typeface = 0x7f080146;

        public static final int bg_loading_screen = 0x7f080147;

        public static final int bg_music_trimmer_pointer;

        public static final int bg_outlined_button = 0x7f080151;

        public static final int bg_playback_v2_seekbar_progress = 0x7f080157;

        public static final int bg_poll_answer_left = 0x7f080158;

        public static final int bg_poll_answer_right = 0x7f080159;

        public static final int bg_preview_button = 0x7f08015b;

        public static final int bg_preview_next_button = 0x7f08015c;

        public static final int bg_preview_surface = 0x7f08015d;

        public static final int bg_quiz_item = 0x7f08015e;

        public static final int bg_quiz_popup = 0x7f08015f;

        public static final int bg_retry_button = 0x7f080162;

        public static final int bg_rounded_corner = 0x7f080167;

        public static final int bg_selectable_blur_circle;

        public static final int bg_selectable_blur_square;

        public static final int bg_selectable_object_effect;

        public static final int bg_selectable_video_timeline;

        public static final int bg_selectable_videoediting_effect;

        public static final int bg_selected_blur_circle = 0x7f08016f;

        public static final int bg_selected_blur_square = 0x7f080170;

        public static final int bg_selected_music_effect;

        public static final int bg_selected_object_effect = 0x7f080172;

        public static final int bg_selected_video_timeline = 0x7f080173;

        public static final int bg_selected_videoediting_effect = 0x7f080174;

        public static final int bg_selection_text_style_group_indicator = 0x7f080175;

        public static final int bg_stickers_dialog = 0x7f08017d;

        public static final int bg_template_list_image_placeholder;

        public static final int bg_template_preview_action = 0x7f080182;

        public static final int bg_text_selected_background;

        public static final int bg_thumb_playback_v2 = 0x7f080184;

        public static final int bg_thumb_playback_v2_disabled = 0x7f080185;

        public static final int bg_thumb_playback_v2_enabled = 0x7f080186;

        public static final int bg_timeline_music;

        public static final int bg_timeline_voice;

        public static final int bg_top_shadow = 0x7f08018a;

        public static final int bg_top_timeline_increment_indicator = 0x7f08018b;

        public static final int bg_transition_icon;

        public static final int bg_transition_thumb = 0x7f08018f;

        public static final int bg_transition_thumb_active = 0x7f080190;

        public static final int bg_transition_thumb_inactive = 0x7f080191;

        public static final int bg_trimmer_left_pointer;

        public static final int bg_trimmer_right_pointer;

        public static final int bg_trimmer_thumb = 0x7f080194;

        public static final int bg_undo_dash = 0x7f080195;

        public static final int bg_undo_redo_selector = 0x7f080196;

        public static final int bg_undo_voice_track = 0x7f080197;

        public static final int bg_unselected_blur_circle = 0x7f080198;

        public static final int bg_unselected_blur_square = 0x7f080199;

        public static final int bg_unselected_video_timeline;

        public static final int bg_video_editor_next_button = 0x7f08019d;

        public static final int bg_voice_recording_button = 0x7f08019e;

        public static final int captions_color_selector_item_typeface_background = 0x7f0801d1;

        public static final int captions_not_selected_typeface = 0x7f0801d2;

        public static final int captions_selected_typeface = 0x7f0801d3;

        public static final int edit_volume_v2_thumb = 0x7f080207;

        public static final int edit_volume_v2_thumb_disabled = 0x7f080208;

        public static final int edit_volume_v2_thumb_enabled = 0x7f080209;

        public static final int extended_cover_button_foreground = 0x7f08025b;

        public static final int extended_cover_external_background = 0x7f08025c;

        public static final int ic_add_text_small = 0x7f080362;

        public static final int ic_add_track;

        public static final int ic_adjust;

        public static final int ic_adjust_clip = 0x7f080365;

        public static final int ic_apply_auto_cut_track = 0x7f080369;

        public static final int ic_aspect_16_9;

        public static final int ic_aspect_16_9_selected = 0x7f08036f;

        public static final int ic_aspect_16_9_unselected = 0x7f080370;

        public static final int ic_aspect_4_3;

        public static final int ic_aspect_4_3_selected = 0x7f080372;

        public static final int ic_aspect_4_3_unselected = 0x7f080373;

        public static final int ic_aspect_4_5;

        public static final int ic_aspect_4_5_selected = 0x7f080375;

        public static final int ic_aspect_4_5_unselected = 0x7f080376;

        public static final int ic_aspect_9_16;

        public static final int ic_aspect_9_16_selected = 0x7f080378;

        public static final int ic_aspect_9_16_unselected = 0x7f080379;

        public static final int ic_aspect_custom_selected = 0x7f08037a;

        public static final int ic_aspect_custom_unselected = 0x7f08037b;

        public static final int ic_aspect_original;

        public static final int ic_aspect_original_selected = 0x7f08037d;

        public static final int ic_aspect_original_unselected = 0x7f08037e;

        public static final int ic_aspect_v2_1_1;

        public static final int ic_aspect_v2_1_1_selected = 0x7f080380;
    }
}
