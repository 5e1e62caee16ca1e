/*
 * Stand-in for the camera SDK's native library (libnative-camera-sdk), which can't be had: the pom builds this file
 * with gcc for the host's arch, so that Camera2's static block loads it and the camera's Java code runs on the JVM.
 * Only the functions that the camera screen's paths call here, and on this host they call none: processBufferBug
 * runs only on Xiaomi devices, rotate420/setCameraRGBATo420 only for a frame sender (none is set), processLut only
 * for a processed camera photo (nothing asks for one). So it defines no function.
 */
#include <jni.h>
