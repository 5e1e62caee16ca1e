package com.fenriro.sdk.export;

public final class R {
    private R() {
	}

    public static final class drawable {
		public static final int ic_export_notification = 2131231798;

        private drawable() {
		}
	}

    public static final class string {
		public static final int error_not_valid_token = 2132017692;

		public static final int export_action_name = 2132017760;

		public static final int export_codec_error = 2132017761;

		public static final int export_notification_fail = 2132017762;

		public static final int export_notification_started = 2132017763;

		public static final int export_notification_success = 2132017764;

		public static final int export_result_error = 2132017765;

		public static final int export_unknown_error = 2132017766;

		public static final int internal_error = 2132017885;

		public static final int preview_error = 2132018190;

        private string() {
		}
	}
}
