package com.fenriro.sdk.ve.flow;

public final class R {
    private R() {}

    public static final class anim {
        public static final int anim_slide_in_left = 0x7f01000c;
        public static final int anim_slide_in_right = 0x7f01000d;
        private anim() {}
    }

    public static final class attr {
        public static final int recordButtonRingDrawable = 0x7f040616;
        public static final int recordButtonSize = 0x7f040617;
        private attr() {}
    }

    public static final class dimen {
        public static final int camera_timer_animation_size = 0x7f070181;
        public static final int record_button_size = 0x7f070507;
        private dimen() {}
    }

    public static final class drawable {
        public static final int anim_rec_btn_photo_capturing = 0x7f0800c2;
        public static final int anim_rec_btn_photo_capturing_start = 0x7f0800c3;
        public static final int anim_rec_btn_photo_capturing_stop = 0x7f0800c4;
        public static final int anim_rec_btn_video_recording_start = 0x7f0800c5;
        public static final int anim_rec_btn_video_recording_stop = 0x7f0800c6;
        public static final int ic_captions_recreate = 0x7f0803d2;
        public static final int ic_close_background = 0x7f0803eb;
        public static final int ic_rec_btn_video_recording = 0x7f0804e3;
        public static final int ic_record_button_ring = 0x7f0804e5;
        public static final int ic_revoked_license = 0x7f0804f7;
        private drawable() {}
    }

    public static final class id {
        public static final int progressBar = 0x7f0a059e;
        public static final int revokedLicenseButton = 0x7f0a05e9;
        public static final int revokedLicenseLayout = 0x7f0a05ea;
        public static final int revokedLicenseMessage = 0x7f0a05eb;
        public static final int revokedLicenseParentView = 0x7f0a05ec;
        public static final int revokedLicensePicture = 0x7f0a05ed;
        public static final int videoCreationBlurView = 0x7f0a07f6;
        public static final int videoCreationFragmentContainer = 0x7f0a07f7;
        public static final int videoCreationParentView = 0x7f0a07f8;
        private id() {}
    }

    public static final class layout {
        public static final int activity_video_creation = 0x7f0d002d;
        public static final int layout_revoked_license = 0x7f0d0142;
        private layout() {}
    }

    public static final class raw {
        public static final int camera_timer_animation = 0x7f130003;
        private raw() {}
    }

    public static final class string {
        public static final int err_draft_export = 0x7f1401fe;
        public static final int err_video_creation = 0x7f140210;
        public static final int not_supported_dialog_close = 0x7f1403b4;
        public static final int not_supported_dialog_description = 0x7f1403b5;
        public static final int pip_not_supported = 0x7f1403f4;
        public static final int preview_saved = 0x7f14040f;
        public static final int video_creation_unavailable = 0x7f14050f;
        public static final int video_creation_unavailable_close_button = 0x7f140510;
        private string() {}
    }

    public static final class style {
        public static final int RecordButtonStyle = 0x7f150293;
        public static final int VideoCreationTheme = 0x7f150494;
        private style() {}
    }

    public static final class styleable {
        public static final int[] RecordButtonView = {
                0x7f040616, 0x7f040617
        };
        public static final int RecordButtonView_recordButtonRingDrawable = 0;
        public static final int RecordButtonView_recordButtonSize = 1;
        private styleable() {}
    }
}
