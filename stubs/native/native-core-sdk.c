/*
 * Stand-in for the SDK's native core library (libnative-core-sdk), which can't be had: the pom builds this file
 * with gcc for the host's arch so the SDK's Java/Kotlin code runs on the JVM. Only the functions that the code
 * calls: the device ABI (HardwareCapabilitiesDetector), 16-bit PCM mixing (AudioSamplesMixer) and the colour
 * lookup table's upload (LutUtils).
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

/*
 * Uploads a colour lookup table (LutUtils.loadLUTTexture): the image's RGB bytes row by row (width x height texels,
 * the N*N*N entries laid out as N slices of N x N, side by side and row after row, slice = blue, column = red,
 * row = green) become an N x N x N 3D texture through the platform's GL bindings (android.opengl). Returns the
 * texture's id, or 0 for a size that holds no table.
 */
JNIEXPORT jint JNICALL
Java_com_fenriro_sdk_core_lut_LutUtils_loadLUTTexture(JNIEnv *env, jclass clazz, jobject pixels, jint width,
                                                      jint height) {
    jint side = 0;
    for (jint n = 2; n <= 64; n *= 2) {
        if (n * n * n == width * height && width % n == 0 && height % n == 0) side = n;
    }
    const unsigned char *src = (*env)->GetDirectBufferAddress(env, pixels);
    if (side == 0 || src == NULL) return 0;
    jbyteArray cube = (*env)->NewByteArray(env, side * side * side * 3);
    jbyte *dst = (*env)->GetByteArrayElements(env, cube, NULL);
    jint slicesPerRow = width / side;
    for (jint b = 0; b < side; b++) {
        for (jint g = 0; g < side; g++) {
            for (jint r = 0; r < side; r++) {
                jint x = (b % slicesPerRow) * side + r, y = (b / slicesPerRow) * side + g;
                memcpy(dst + ((b * side + g) * side + r) * 3, src + (y * width + x) * 3, 3);
            }
        }
    }
    (*env)->ReleaseByteArrayElements(env, cube, dst, 0);
    jclass byteBuffer = (*env)->FindClass(env, "java/nio/ByteBuffer");
    jobject data = (*env)->CallStaticObjectMethod(env, byteBuffer,
            (*env)->GetStaticMethodID(env, byteBuffer, "wrap", "([B)Ljava/nio/ByteBuffer;"), cube);

    const jint TEXTURE_3D = 0x806F, LINEAR = 0x2601, CLAMP_TO_EDGE = 0x812F;
    jclass gl2 = (*env)->FindClass(env, "android/opengl/GLES20");
    jclass gl3 = (*env)->FindClass(env, "android/opengl/GLES30");
    jintArray ids = (*env)->NewIntArray(env, 1);
    (*env)->CallStaticVoidMethod(env, gl2, (*env)->GetStaticMethodID(env, gl2, "glGenTextures", "(I[II)V"), 1, ids, 0);
    jint id = 0;
    (*env)->GetIntArrayRegion(env, ids, 0, 1, &id);
    jmethodID bind = (*env)->GetStaticMethodID(env, gl2, "glBindTexture", "(II)V");
    jmethodID parameter = (*env)->GetStaticMethodID(env, gl2, "glTexParameteri", "(III)V");
    (*env)->CallStaticVoidMethod(env, gl2, bind, TEXTURE_3D, id);
    /* min and mag filter, then wrap s, t and r */
    const jint names[] = {0x2801, 0x2800, 0x2802, 0x2803, 0x8072}, values[] = {LINEAR, LINEAR, CLAMP_TO_EDGE,
                                                                             CLAMP_TO_EDGE, CLAMP_TO_EDGE};
    for (int i = 0; i < 5; i++) (*env)->CallStaticVoidMethod(env, gl2, parameter, TEXTURE_3D, names[i], values[i]);
    /* RGB8 internal format, RGB unsigned bytes */
    (*env)->CallStaticVoidMethod(env, gl3,
            (*env)->GetStaticMethodID(env, gl3, "glTexImage3D", "(IIIIIIIIILjava/nio/Buffer;)V"),
            TEXTURE_3D, 0, 0x8051, side, side, side, 0, 0x1907, 0x1401, data);
    (*env)->CallStaticVoidMethod(env, gl2, bind, TEXTURE_3D, 0);
    return id;
}
