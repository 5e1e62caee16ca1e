package com.fenriro.sdk.veui;

public final class R {

  public static final class id {
    private id() {}
  }

  public static final class integer {
    public static final int interaction_interest_length_limit = 2131427341;

    public static final int interaction_invalid_animation_duration = 2131427342;

    public static final int interaction_poll_answer_lines_limit = 2131427343;

    public static final int interaction_question_lines_limit = 2131427344;

    public static final int interaction_quiz_answer_length_limit = 2131427345;

    public static final int interaction_quiz_answer_lines_limit = 2131427346;

    public static final int interaction_quiz_max_answers = 2131427347;

    public static final int interaction_quiz_popup_appearance_duration = 2131427348;

    private integer() {}
  }

  public static final class layout {
    public static final int base_popup_window_layout = 2131558452;

    public static final int captions_bottom_sheet = 2131558457;

    public static final int captions_delete_dialog_fragment = 2131558458;

    public static final int captions_editing_bottom_sheet = 2131558459;

    public static final int captions_editing_list_item = 2131558460;

    public static final int captions_language_list_item = 2131558461;

    public static final int captions_preview_list_item = 2131558462;

    public static final int captions_style_action_view = 2131558463;

    public static final int dialog_edit_equalizer_effects = 2131558507;

    public static final int dialog_edit_track = 2131558508;

    public static final int edit_v2_bottom_actions = 2131558523;

    public static final int edit_volume_v2_bottom_sheet = 2131558524;

    public static final int effects_v2_bottom_sheet = 2131558525;

    public static final int fragment_adjust_audio_v2 = 2131558542;

    public static final int fragment_advanced_audio_volume_bottom_sheet = 2131558544;

    public static final int fragment_ai_clipping = 2131558545;

    public static final int fragment_crop_video_v2 = 2131558559;

    public static final int fragment_drafts = 2131558565;

    public static final int fragment_edit_volume = 2131558568;

    public static final int fragment_editor = 2131558569;

    public static final int fragment_editor_interaction_on_video = 2131558570;

    public static final int fragment_editor_interactions = 2131558571;

    public static final int fragment_editor_stickers = 2131558572;

    public static final int fragment_editor_text = 2131558573;

    public static final int fragment_editor_v2 = 2131558574;

    public static final int fragment_extended_cover_image = 2131558575;

    public static final int fragment_loading = 2131558585;

    public static final int fragment_permissions = 2131558589;

    public static final int fragment_template_editor = 2131558603;

    public static final int fragment_template_preview = 2131558604;

    public static final int fragment_templates_list = 2131558605;

    public static final int fragment_timeline_editor = 2131558606;

    public static final int fragment_video_preview_v2 = 2131558614;

    public static final int fragment_video_sharing = 2131558615;

    public static final int fragment_video_trimmer = 2131558616;

    public static final int item_actionable_mask_effect = 2131558625;

    public static final int item_actionable_time_effect = 2131558626;

    public static final int item_actionable_visual_effect = 2131558627;

    public static final int item_aspect_settings = 2131558629;

    public static final int item_aspect_settings_v2 = 2131558630;

    public static final int item_autocut_music = 2131558631;

    public static final int item_autocut_theme = 2131558632;

    public static final int item_captions_typeface = 2131558635;

    public static final int item_checkable_thumb = 2131558638;

    public static final int item_draft = 2131558644;

    public static final int item_editor_gif_progress = 2131558645;

    public static final int item_editor_lut = 2131558646;

    public static final int item_editor_sticker = 2131558647;

    public static final int item_editor_text_color = 2131558648;

    public static final int item_editor_text_teypeface = 2131558649;

    public static final int item_editor_v2_effect = 2131558650;

    public static final int item_editor_v2_transition_effect = 2131558651;

    public static final int item_equalizer_effect = 2131558652;

    public static final int item_interaction = 2131558666;

    public static final int item_interest = 2131558667;

    public static final int item_quiz = 2131558682;

    public static final int item_template = 2131558690;

    public static final int item_template_list_category = 2131558691;

    public static final int item_template_list_title = 2131558692;

    public static final int item_text_captions_color = 2131558693;

    public static final int item_text_editor_color = 2131558694;

    public static final int item_text_editor_typeface = 2131558695;

    public static final int item_text_style = 2131558696;

    public static final int item_text_style_group = 2131558697;

    public static final int item_transition = 2131558701;

    public static final int item_trimmer_action_button = 2131558703;

    public static final int layount_error_try_again = 2131558707;

    public static final int layout_drafts_popup = 2131558711;

    public static final int layout_editor_back_popup = 2131558712;

    public static final int layout_quiz_popup = 2131558721;

    public static final int new_view_media_timeline_container = 2131558801;

    public static final int speed_v2_bottom_sheet = 2131558845;

    public static final int text_style_bottom_sheet = 2131558850;

    public static final int video_drag_drop_v2_bottom_sheet = 2131558858;

    public static final int video_trim_v2_bottom_sheet = 2131558861;

    public static final int view_actionable_effect = 2131558862;

    public static final int view_ai_clipping_recommended_sound = 2131558863;

    public static final int view_ai_clipping_recommended_sound_adjust_track = 2131558864;

    public static final int view_ai_clipping_recommended_sound_volume = 2131558865;

    public static final int view_animated_processing_state = 2131558867;

    public static final int view_editor_actions = 2131558875;

    public static final int view_editor_board = 2131558876;

    public static final int view_editor_config_viewer = 2131558877;

    public static final int view_editor_overlay = 2131558878;

    public static final int view_holder_action_button = 2131558880;

    public static final int view_interaction_interest = 2131558881;

    public static final int view_interaction_poll = 2131558882;

    public static final int view_interaction_question = 2131558883;

    public static final int view_interaction_quiz = 2131558884;

    public static final int view_media_timeline_container = 2131558885;

    public static final int view_media_trimmer_container = 2131558886;

    public static final int view_no_connection = 2131558888;

    public static final int view_playback_controller = 2131558889;

    public static final int view_player_content_v2 = 2131558890;

    public static final int view_text_editor_actions = 2131558893;

    public static final int view_text_editor_v2_actions = 2131558894;

    public static final int view_timeline_editor = 2131558896;

    public static final int view_transition_icon = 2131558897;

    public static final int view_v2_playback = 2131558898;

    public static final int view_v2_text_container = 2131558899;

    public static final int view_v2_top_container = 2131558900;

    public static final int view_video_volume = 2131558901;

    public static final int view_voice_recording_button = 2131558902;

    private layout() {}
  }

  public static final class raw {
    public static final int thumbs_loading_animation = 2131951638;

    private raw() {}
  }
}
