/*
 * Stand-in for the SDK's native core library (libnative-core-sdk), which can't be had: the pom builds this file
 * with gcc for the host's arch so the SDK's Java/Kotlin code runs on the JVM. Only the functions that the code
 * calls: the device ABI (HardwareCapabilitiesDetector) and 16-bit PCM mixing (AudioSamplesMixer).
 */
#include <jni.h>
#include <string.h>
#include <stdint.h>

JNIEXPORT jobject JNICALL
Java_com_fenriro_sdk_core_HardwareCapabilitiesDetector_getAbi(JNIEnv *env, jclass clazz) {
#if defined(__aarch64__)
    const char *name = "ARM_V8";
#elif defined(__arm__)
    const char *name = "ARM_V7";
#elif defined(__x86_64__)
    const char *name = "X86_64";
#else
    const char *name = "X86";
#endif
    jclass abi = (*env)->FindClass(env, "com/fenriro/sdk/core/DeviceAbi");
    jfieldID field = (*env)->GetStaticFieldID(env, abi, name, "Lcom/fenriro/sdk/core/DeviceAbi;");
    return (*env)->GetStaticObjectField(env, abi, field);
}

static jint call_int(JNIEnv *env, jobject buffer, const char *method) {
    jclass cls = (*env)->GetObjectClass(env, buffer);
    return (*env)->CallIntMethod(env, buffer, (*env)->GetMethodID(env, cls, method, "()I"));
}

static void set_position(JNIEnv *env, jobject buffer, jint position) {
    jclass cls = (*env)->FindClass(env, "java/nio/Buffer");
    (*env)->CallObjectMethod(env, buffer, (*env)->GetMethodID(env, cls, "position", "(I)Ljava/nio/Buffer;"), position);
}

/* Adds the source's remaining samples into the mix buffer at volume/256, clamped; both positions move on. */
JNIEXPORT void JNICALL
Java_com_fenriro_sdk_core_data_AudioSamplesMixer_mixSamples(JNIEnv *env, jclass clazz, jobject source, jobject mix,
                                                            jint volume) {
    jint srcPos = call_int(env, source, "position"), mixPos = call_int(env, mix, "position");
    jint srcBytes = call_int(env, source, "limit") - srcPos, mixBytes = call_int(env, mix, "limit") - mixPos;
    jint bytes = (srcBytes < mixBytes ? srcBytes : mixBytes) & ~1;
    int16_t *src = (int16_t *) ((char *) (*env)->GetDirectBufferAddress(env, source) + srcPos);
    int16_t *dst = (int16_t *) ((char *) (*env)->GetDirectBufferAddress(env, mix) + mixPos);
    for (jint i = 0; i < bytes / 2; i++) {
        int32_t value = dst[i] + (src[i] * volume) / 256;
        dst[i] = (int16_t) (value > INT16_MAX ? INT16_MAX : value < INT16_MIN ? INT16_MIN : value);
    }
    set_position(env, source, srcPos + bytes);
    set_position(env, mix, mixPos + bytes);
}

/* Zeroes the buffer from its position to its limit. */
JNIEXPORT void JNICALL
Java_com_fenriro_sdk_core_data_AudioSamplesMixer_erase(JNIEnv *env, jclass clazz, jobject buffer) {
    jint position = call_int(env, buffer, "position");
    memset((char *) (*env)->GetDirectBufferAddress(env, buffer) + position, 0, call_int(env, buffer, "limit") - position);
}
