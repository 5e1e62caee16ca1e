package com.fenriro.sdk.core.ext;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Conversions between the time units used by decoders (micro), GL and encoders (nano) and the UI (milli).
 */
public final class CoreTimeUtils {

    private CoreTimeUtils() {
    }

    public static long micro2milli(long micro) {
        return TimeUnit.MICROSECONDS.toMillis(micro);
    }

    public static long micro2nano(long micro) {
        return TimeUnit.MICROSECONDS.toNanos(micro);
    }

    public static long milli2micro(long milli) {
        return TimeUnit.MILLISECONDS.toMicros(milli);
    }

    public static long milli2nano(long milli) {
        return TimeUnit.MILLISECONDS.toNanos(milli);
    }

    public static double milli2sec(long milli) {
        return milli / 1000.0;
    }

    public static long nano2micro(long nano) {
        return TimeUnit.NANOSECONDS.toMicros(nano);
    }

    public static int nano2milli(long nano) {
        return (int) TimeUnit.NANOSECONDS.toMillis(nano);
    }

    public static double nano2sec(long nano) {
        return nano / 1e9;
    }

    public static long second2nano(double sec) {
        return (long) (sec * 1e9);
    }

    public static String formatNsToMs(long nano) {
        return String.format(Locale.US, "%.3f", nano / 1e6);
    }
}
