/*
 * Stand-in for the SDK's native video engine library (libnative-ve-sdk: FFmpeg decoding, audio formatting,
 * thumbnails), which can't be had: the pom builds this file with gcc for the host's arch. The player's thread
 * (VideoPlayerThread) loads the library when its class starts and calls none of its functions on the playback
 * path, so the stand-in holds no function yet; FFmpegVideoDecoder, SingleAudioFormatter and FFmpegThumbCollector
 * call theirs, which are not written (their paths stop at the first call here).
 */
#include <jni.h>
