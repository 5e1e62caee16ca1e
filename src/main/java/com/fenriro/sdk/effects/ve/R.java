package com.fenriro.sdk.effects.ve;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_effect = 2131231781;
        public static final int ic_equalizer_effect_baritone = 2131231787;
        public static final int ic_equalizer_effect_echo = 2131231788;
        public static final int ic_equalizer_effect_elf = 2131231789;
        public static final int ic_equalizer_effect_giant = 2131231790;
        public static final int ic_equalizer_effect_robot = 2131231791;
        public static final int ic_equalizer_effect_squirrel = 2131231792;
        public static final int ic_equalizer_effect_vibrato = 2131231793;
        public static final int ic_time_effect_rapid = 2131232038;
        public static final int ic_time_effect_slow_motion = 2131232039;
        public static final int ic_timeline_transition = 2131232044;
        public static final int ic_transition_empty = 2131232052;
        public static final int ic_transition_empty_active = 2131232053;
        public static final int ic_transition_empty_inactive = 2131232054;
        public static final int ic_transition_on = 2131232055;
        public static final int ic_transition_thumb_blink = 2131232056;
        public static final int ic_transition_thumb_empty = 2131232057;
        public static final int ic_transition_thumb_fade = 2131232058;
        public static final int ic_transition_thumb_fade_active = 2131232059;
        public static final int ic_transition_thumb_fade_inactive = 2131232060;
        public static final int ic_transition_thumb_fading_from_white = 2131232061;
        public static final int ic_transition_thumb_from_dark = 2131232062;
        public static final int ic_transition_thumb_infinity_minus = 2131232063;
        public static final int ic_transition_thumb_infinity_plus = 2131232064;
        public static final int ic_transition_thumb_into_dark = 2131232065;
        public static final int ic_transition_thumb_retraction_minus = 2131232066;
        public static final int ic_transition_thumb_retraction_plus = 2131232067;
        public static final int ic_transition_thumb_rotation_minus = 2131232068;
        public static final int ic_transition_thumb_rotation_plus = 2131232069;
        public static final int ic_transition_thumb_scroll_down = 2131232070;
        public static final int ic_transition_thumb_scroll_down_active = 2131232071;
        public static final int ic_transition_thumb_scroll_down_inactive = 2131232072;
        public static final int ic_transition_thumb_scroll_left = 2131232073;
        public static final int ic_transition_thumb_scroll_left_active = 2131232074;
        public static final int ic_transition_thumb_scroll_left_inactive = 2131232075;
        public static final int ic_transition_thumb_scroll_mirrored_down = 2131232076;
        public static final int ic_transition_thumb_scroll_mirrored_left = 2131232077;
        public static final int ic_transition_thumb_scroll_mirrored_right = 2131232078;
        public static final int ic_transition_thumb_scroll_mirrored_up = 2131232079;
        public static final int ic_transition_thumb_scroll_right = 2131232080;
        public static final int ic_transition_thumb_scroll_right_active = 2131232081;
        public static final int ic_transition_thumb_scroll_right_inactive = 2131232082;
        public static final int ic_transition_thumb_scroll_up = 2131232083;
        public static final int ic_transition_thumb_scroll_up_active = 2131232084;
        public static final int ic_transition_thumb_scroll_up_inactive = 2131232085;
        public static final int ic_transition_thumb_spin = 2131232086;
        public static final int ic_transition_thumb_spin_active = 2131232087;
        public static final int ic_transition_thumb_spin_inactive = 2131232088;
        public static final int ic_transition_thumb_stretch_left = 2131232089;
        public static final int ic_transition_thumb_stretch_right = 2131232090;
        public static final int ic_transition_thumb_stretching2 = 2131232091;
        public static final int ic_transition_thumb_whip_down = 2131232092;
        public static final int ic_transition_thumb_whip_down_active = 2131232093;
        public static final int ic_transition_thumb_whip_down_inactive = 2131232094;
        public static final int ic_transition_thumb_whip_left = 2131232095;
        public static final int ic_transition_thumb_whip_left_active = 2131232096;
        public static final int ic_transition_thumb_whip_left_inactive = 2131232097;
        public static final int ic_transition_thumb_whip_right = 2131232098;
        public static final int ic_transition_thumb_whip_right_active = 2131232099;
        public static final int ic_transition_thumb_whip_right_inactive = 2131232100;
        public static final int ic_transition_thumb_whip_up = 2131232101;
        public static final int ic_transition_thumb_whip_up_active = 2131232102;
        public static final int ic_transition_thumb_whip_up_inactive = 2131232103;
        public static final int ic_transition_timeline_active = 2131232104;
        public static final int ic_transition_timeline_inactive = 2131232105;
        public static final int ic_visual_effect_acid_whip = 2131232170;
        public static final int ic_visual_effect_black_white_flash = 2131232171;
        public static final int ic_visual_effect_cathode = 2131232172;
        public static final int ic_visual_effect_coloring = 2131232173;
        public static final int ic_visual_effect_dslr_kaleidoscope = 2131232174;
        public static final int ic_visual_effect_dv_cam = 2131232175;
        public static final int ic_visual_effect_electrical_diagram = 2131232176;
        public static final int ic_visual_effect_film = 2131232177;
        public static final int ic_visual_effect_fireflies = 2131232178;
        public static final int ic_visual_effect_flash = 2131232179;
        public static final int ic_visual_effect_frames2 = 2131232180;
        public static final int ic_visual_effect_frames3 = 2131232181;
        public static final int ic_visual_effect_frames4 = 2131232182;
        public static final int ic_visual_effect_frames6 = 2131232183;
        public static final int ic_visual_effect_frames9 = 2131232184;
        public static final int ic_visual_effect_from_dark4 = 2131232185;
        public static final int ic_visual_effect_glitch = 2131232186;
        public static final int ic_visual_effect_glitch2 = 2131232187;
        public static final int ic_visual_effect_glitch3 = 2131232188;
        public static final int ic_visual_effect_grey_spin4 = 2131232189;
        public static final int ic_visual_effect_heat_map = 2131232190;
        public static final int ic_visual_effect_kaleidoscope = 2131232191;
        public static final int ic_visual_effect_lumiere = 2131232192;
        public static final int ic_visual_effect_mirror = 2131232193;
        public static final int ic_visual_effect_pendulum = 2131232196;
        public static final int ic_visual_effect_pixel_dynamic = 2131232197;
        public static final int ic_visual_effect_pixel_static = 2131232198;
        public static final int ic_visual_effect_polaroid = 2131232199;
        public static final int ic_visual_effect_random_monochrome = 2131232200;
        public static final int ic_visual_effect_rave = 2131232201;
        public static final int ic_visual_effect_revers2 = 2131232202;
        public static final int ic_visual_effect_soul = 2131232203;
        public static final int ic_visual_effect_stars = 2131232204;
        public static final int ic_visual_effect_three_frame_wb = 2131232205;
        public static final int ic_visual_effect_three_layer_mirror = 2131232206;
        public static final int ic_visual_effect_transition1 = 2131232207;
        public static final int ic_visual_effect_transition2 = 2131232208;
        public static final int ic_visual_effect_transition3 = 2131232209;
        public static final int ic_visual_effect_transition4 = 2131232210;
        public static final int ic_visual_effect_transition_defocus = 2131232211;
        public static final int ic_visual_effect_transition_diagonal = 2131232212;
        public static final int ic_visual_effect_transition_tunnel_mirrored = 2131232213;
        public static final int ic_visual_effect_transition_tunnel_vision = 2131232214;
        public static final int ic_visual_effect_tv_foam = 2131232215;
        public static final int ic_visual_effect_twitch = 2131232216;
        public static final int ic_visual_effect_vhs = 2131232217;
        public static final int ic_visual_effect_vhs2 = 2131232218;
        public static final int ic_visual_effect_zoom = 2131232219;
        public static final int ic_visual_effect_zoom2 = 2131232220;

        private drawable() {
        }
    }

    public static final class color {
        public static final int effect_default_color = 2131099904;
        public static final int time_effect_color_rapid = 2131100782;
        public static final int time_effect_color_slow_motion = 2131100783;
        public static final int visual_effect_color_acid_whip = 2131100808;
        public static final int visual_effect_color_cathode = 2131100809;
        public static final int visual_effect_color_flash = 2131100810;
        public static final int visual_effect_color_glitch = 2131100811;
        public static final int visual_effect_color_polaroid = 2131100812;
        public static final int visual_effect_color_rave = 2131100813;
        public static final int visual_effect_color_soul = 2131100814;
        public static final int visual_effect_color_tv_foam = 2131100815;
        public static final int visual_effect_color_vhs = 2131100816;
        public static final int visual_effect_color_zoom = 2131100817;

        private color() {
        }
    }

    public static final class string {
        public static final int editor_effect_empty_name = 2132017633;
        public static final int equalizer_effect_baritone = 2132017651;
        public static final int equalizer_effect_echo = 2132017652;
        public static final int equalizer_effect_elf = 2132017653;
        public static final int equalizer_effect_giant = 2132017654;
        public static final int equalizer_effect_robot = 2132017655;
        public static final int equalizer_effect_squirrel = 2132017656;
        public static final int equalizer_effect_vibrato = 2132017657;
        public static final int time_effect_rapid = 2132018355;
        public static final int time_effect_slow_motion = 2132018356;
        public static final int transition_effect_blink = 2132018387;
        public static final int transition_effect_empty = 2132018388;
        public static final int transition_effect_fade = 2132018389;
        public static final int transition_effect_fadingFromWhite = 2132018390;
        public static final int transition_effect_fromDark = 2132018391;
        public static final int transition_effect_infinityMinus = 2132018392;
        public static final int transition_effect_infinityPlus = 2132018393;
        public static final int transition_effect_intoDark = 2132018394;
        public static final int transition_effect_retractionMinus = 2132018395;
        public static final int transition_effect_retractionPlus = 2132018396;
        public static final int transition_effect_rotationMinus = 2132018397;
        public static final int transition_effect_rotationPlus = 2132018398;
        public static final int transition_effect_scrollMirroredDown = 2132018399;
        public static final int transition_effect_scrollMirroredLeft = 2132018400;
        public static final int transition_effect_scrollMirroredRight = 2132018401;
        public static final int transition_effect_scrollMirroredUp = 2132018402;
        public static final int transition_effect_scroll_down = 2132018403;
        public static final int transition_effect_scroll_left = 2132018404;
        public static final int transition_effect_scroll_right = 2132018405;
        public static final int transition_effect_scroll_up = 2132018406;
        public static final int transition_effect_spin = 2132018407;
        public static final int transition_effect_stretchLeft = 2132018408;
        public static final int transition_effect_stretchRight = 2132018409;
        public static final int transition_effect_stretching2 = 2132018410;
        public static final int transition_effect_whip_down = 2132018411;
        public static final int transition_effect_whip_left = 2132018412;
        public static final int transition_effect_whip_right = 2132018413;
        public static final int transition_effect_whip_up = 2132018414;
        public static final int visual_effect_acid_whip = 2132018463;
        public static final int visual_effect_blackWhiteFlash = 2132018464;
        public static final int visual_effect_cathode = 2132018465;
        public static final int visual_effect_coloring = 2132018466;
        public static final int visual_effect_dslr_kaleidoscope = 2132018467;
        public static final int visual_effect_dv_cam = 2132018468;
        public static final int visual_effect_electricalDiagram = 2132018469;
        public static final int visual_effect_film = 2132018470;
        public static final int visual_effect_fireflies = 2132018471;
        public static final int visual_effect_flash = 2132018472;
        public static final int visual_effect_frames2 = 2132018473;
        public static final int visual_effect_frames3 = 2132018474;
        public static final int visual_effect_frames4 = 2132018475;
        public static final int visual_effect_frames6 = 2132018476;
        public static final int visual_effect_frames9 = 2132018477;
        public static final int visual_effect_fromDark4 = 2132018478;
        public static final int visual_effect_glitch = 2132018479;
        public static final int visual_effect_glitch2 = 2132018480;
        public static final int visual_effect_greySpin4 = 2132018481;
        public static final int visual_effect_heat_map = 2132018482;
        public static final int visual_effect_kaleidoscope = 2132018483;
        public static final int visual_effect_lumiere = 2132018484;
        public static final int visual_effect_mirror = 2132018485;
        public static final int visual_effect_pendulum = 2132018486;
        public static final int visual_effect_pixel_dynamic = 2132018487;
        public static final int visual_effect_pixel_static = 2132018488;
        public static final int visual_effect_polaroid = 2132018489;
        public static final int visual_effect_randomMonochrome = 2132018490;
        public static final int visual_effect_rave = 2132018491;
        public static final int visual_effect_revers2 = 2132018492;
        public static final int visual_effect_soul = 2132018493;
        public static final int visual_effect_stars = 2132018494;
        public static final int visual_effect_threeFrameWB = 2132018495;
        public static final int visual_effect_threeLayerMirror = 2132018496;
        public static final int visual_effect_transition1 = 2132018497;
        public static final int visual_effect_transition2 = 2132018498;
        public static final int visual_effect_transition3 = 2132018499;
        public static final int visual_effect_transition4 = 2132018500;
        public static final int visual_effect_transition_defocus = 2132018501;
        public static final int visual_effect_transition_diagonal = 2132018502;
        public static final int visual_effect_transition_tunnel_mirrored = 2132018503;
        public static final int visual_effect_transition_tunnel_vision = 2132018504;
        public static final int visual_effect_tv_foam = 2132018505;
        public static final int visual_effect_twitch = 2132018506;
        public static final int visual_effect_vhs = 2132018507;
        public static final int visual_effect_vhs2 = 2132018508;
        public static final int visual_effect_zoom = 2132018509;
        public static final int visual_effect_zoom2 = 2132018510;

        private string() {
        }
    }
}
