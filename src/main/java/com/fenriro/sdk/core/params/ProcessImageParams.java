package com.fenriro.sdk.core.params;

/**
 * Options of one photo processing call; the pass-through effect player takes none.
 */
public class ProcessImageParams {
}
