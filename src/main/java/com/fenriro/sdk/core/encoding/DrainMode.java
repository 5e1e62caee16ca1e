package com.fenriro.sdk.core.encoding;

/**
 * How far an encoder's output is drained: what is ready now, or everything up to the end of stream.
 */
public enum DrainMode {
    AVAILABLE,
    UNTIL_END_OF_STREAM
}
