package com.fenriro.sdk.ve;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }
        public static final int df_fsfw = 0x7f080205;
    }
}
