package com.fenriro.sdk.ve.media

/**
 * Specify output params for Decoder: it means Surface for [DecoderOutputSurface] or Callback for [DecoderOutputBuffer]
 */
sealed class DecoderOutputConfig
