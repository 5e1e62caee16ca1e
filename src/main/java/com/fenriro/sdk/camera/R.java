package com.fenriro.sdk.camera;

public final class R {
    private R() {}
}
