/*
 * Stand-in for the SDK's native video engine library (libnative-ve-sdk: FFmpeg decoding, audio formatting,
 * thumbnails), which can't be had: the pom builds this file with gcc for the host's arch. It holds the functions
 * whose callers run here: AudioData's sample copy, and FFmpegVideoDecoder, which hands on to the FFmpeg programs
 * (ffprobe for the stream's meta, ffmpeg for raw YUV 4:2:0 frames; the settings fenriro.ffprobe / fenriro.ffmpeg
 * point at them, as for the SDK's own FFmpeg runner), and FFmpegThumbCollector, which has ffmpeg decode each
 * thumbnail as RGBA and hands it back as a Bitmap. SingleAudioFormatter calls functions that are not written (its
 * path stops at the first call here).
 */
#include <jni.h>
#include <fcntl.h>
#include <pthread.h>
#include <signal.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

/* AudioData.getShortsArray: the decoded 16-bit samples (a direct buffer in native order) into the array; the
 * caller passes the buffer's size in bytes. */
JNIEXPORT void JNICALL
Java_com_fenriro_sdk_ve_media_AudioData_copyData(JNIEnv *env, jclass clazz, jobject src, jshortArray dst, jint bytes) {
    const char *data = (*env)->GetDirectBufferAddress(env, src);
    jlong available = (*env)->GetDirectBufferCapacity(env, src);
    jsize count = (*env)->GetArrayLength(env, dst);
    if (data == NULL) return;
    if (bytes > available) bytes = (jint) available;
    if (bytes / 2 < count) count = bytes / 2;
    (*env)->SetShortArrayRegion(env, dst, 0, count, (const jshort *) data);
}

/* ---- FFmpegVideoDecoder ---- */

#define COLOR_FORMAT_YUV420_PLANAR 19

typedef struct {
    char path[4096], ffmpeg[1024];
    jobject listener;
    int width, height, rotation, fps_num, fps_den;
    long long start_us, end_us, next_us, seek_us;
    volatile int interrupted, seek_pending, cleared;
    pid_t pid;
    int count;
    char **memory;
    jobject *buffers;
    int *in_use;
    pthread_mutex_t lock;
    pthread_cond_t freed;
} Decoder;

static void property(JNIEnv *env, const char *name, const char *fallback, char *out, size_t size) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
    const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : fallback;
    snprintf(out, size, "%s", chars);
    if (value) (*env)->ReleaseStringUTFChars(env, value, chars);
}

/* Runs the program with its standard output on a pipe (its input is empty: the JVM's own is not its to read); returns the pipe's read end, -1 on failure. */
static int spawn(char *const argv[], pid_t *pid) {
    int fds[2];
    if (pipe(fds) != 0) return -1;
    *pid = fork();
    if (*pid == 0) {
        int none = open("/dev/null", O_RDONLY);
        dup2(none, STDIN_FILENO);
        dup2(fds[1], STDOUT_FILENO);
        close(fds[0]);
        close(fds[1]);
        execvp(argv[0], argv);
        _exit(127);
    }
    close(fds[1]);
    if (*pid < 0) {
        close(fds[0]);
        return -1;
    }
    return fds[0];
}

static double rational(const char *text) {
    double num = 0, den = 1;
    if (sscanf(text, "%lf/%lf", &num, &den) < 1 || den == 0) return 0;
    return num / den;
}

/* Reads the first video stream's size, rotation (clockwise, as Android gives it), frame rate and time range. */
static int probe(Decoder *d, const char *ffprobe) {
    char *argv[] = {(char *) ffprobe, "-v", "error", "-select_streams", "v:0", "-show_entries",
                    "stream=width,height,avg_frame_rate,start_time:stream_tags=rotate:stream_side_data=rotation:"
                    "format=duration", "-of", "default=noprint_wrappers=1", d->path, NULL};
    pid_t pid;
    int fd = spawn(argv, &pid), status = 0;
    if (fd < 0) return 0;
    FILE *out = fdopen(fd, "r");
    char line[512];
    double start = 0, duration = 0, rate = 0;
    int rotate = 0;
    while (fgets(line, sizeof line, out)) {
        if (!strncmp(line, "width=", 6)) d->width = atoi(line + 6);
        else if (!strncmp(line, "height=", 7)) d->height = atoi(line + 7);
        else if (!strncmp(line, "avg_frame_rate=", 15)) rate = rational(line + 15);
        else if (!strncmp(line, "start_time=", 11)) start = atof(line + 11);
        else if (!strncmp(line, "duration=", 9)) duration = atof(line + 9);
        else if (!strncmp(line, "TAG:rotate=", 11)) rotate = atoi(line + 11);
        else if (!strncmp(line, "rotation=", 9)) rotate = -atoi(line + 9);
    }
    fclose(out);
    waitpid(pid, &status, 0);
    d->rotation = ((rotate % 360) + 360) % 360;
    d->fps_num = rate > 0 ? (int) (rate * 1000 + 0.5) : 30000;
    d->fps_den = 1000;
    d->start_us = (long long) (start * 1e6);
    d->end_us = d->start_us + (long long) (duration * 1e6);
    d->width &= ~1;
    d->height &= ~1;
    return WIFEXITED(status) && WEXITSTATUS(status) == 0 && d->width > 0 && d->height > 0;
}

static void stop_process(Decoder *d) {
    if (d->pid > 0) {
        kill(d->pid, SIGTERM);
        waitpid(d->pid, NULL, 0);
        d->pid = 0;
    }
}

JNIEXPORT jlong JNICALL
Java_com_fenriro_sdk_ve_media_FFmpegVideoDecoder_nativeInit(JNIEnv *env, jobject thiz, jstring path, jint queue,
                                                           jobject listener) {
    Decoder *d = calloc(1, sizeof(Decoder));
    char ffprobe[1024];
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    snprintf(d->path, sizeof d->path, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, path, chars);
    property(env, "fenriro.ffprobe", "ffprobe", ffprobe, sizeof ffprobe);
    property(env, "fenriro.ffmpeg", "ffmpeg", d->ffmpeg, sizeof d->ffmpeg);
    if (d->path[0] == 0 || access(d->path, R_OK) != 0 || !probe(d, ffprobe)) {
        free(d);
        return -1;
    }
    d->count = queue > 0 ? queue : 1;
    d->memory = calloc(d->count, sizeof(char *));
    d->buffers = calloc(d->count, sizeof(jobject));
    d->in_use = calloc(d->count, sizeof(int));
    for (int i = 0; i < d->count; i++) {
        jlong size = (jlong) d->width * d->height * 3 / 2;
        d->memory[i] = malloc(size);
        d->buffers[i] = (*env)->NewGlobalRef(env, (*env)->NewDirectByteBuffer(env, d->memory[i], size));
    }
    d->listener = (*env)->NewGlobalRef(env, listener);
    d->next_us = d->start_us;
    pthread_mutex_init(&d->lock, NULL);
    pthread_cond_init(&d->freed, NULL);
    return (jlong) (intptr_t) d;
}

static int read_frame(int fd, char *into, size_t size) {
    size_t done = 0;
    while (done < size) {
        ssize_t n = read(fd, into + done, size - done);
        if (n <= 0) return 0;
        done += n;
    }
    return 1;
}

/* Decodes from the last seek (or where the previous call stopped) to the end or a stop: the meta first, then each
 * frame in a free buffer of the queue, waiting while the receiver holds them all. */
JNIEXPORT jboolean JNICALL
Java_com_fenriro_sdk_ve_media_FFmpegVideoDecoder_nativeDecode(JNIEnv *env, jobject thiz, jlong handle) {
    if (handle == -1) return JNI_FALSE;
    Decoder *d = (Decoder *) (intptr_t) handle;
    if (d->cleared) return JNI_FALSE;
    jclass cls = (*env)->GetObjectClass(env, d->listener);
    jmethodID onMeta = (*env)->GetMethodID(env, cls, "onMetaReceived", "(IIIIIJJ)V");
    jmethodID onSeek = (*env)->GetMethodID(env, cls, "onSeekPerformed", "(J)V");
    jmethodID onFrame = (*env)->GetMethodID(env, cls, "onFrameDecoded", "(ILjava/nio/ByteBuffer;J)V");
    size_t frameSize = (size_t) d->width * d->height * 3 / 2;
    d->interrupted = 0;
    (*env)->CallVoidMethod(env, d->listener, onMeta, d->width, d->height, COLOR_FORMAT_YUV420_PLANAR, d->rotation,
                           (d->fps_num + d->fps_den / 2) / d->fps_den, (jlong) d->start_us, (jlong) d->end_us);
    int ok = 1, fd = -1;
    long long frame = 0, from = d->next_us;
    while (ok && !d->interrupted && !(*env)->ExceptionCheck(env)) {
        if (fd < 0 || d->seek_pending) {
            if (fd >= 0) close(fd);
            stop_process(d);
            if (d->seek_pending) {
                d->seek_pending = 0;
                from = d->seek_us;
                (*env)->CallVoidMethod(env, d->listener, onSeek, (jlong) from);
            }
            char seek[32], crop[64];
            snprintf(seek, sizeof seek, "%.6f", (from - d->start_us) / 1e6);
            snprintf(crop, sizeof crop, "crop=%d:%d:0:0", d->width, d->height);
            char *argv[] = {d->ffmpeg, "-v", "error", "-noautorotate", "-ss", seek, "-i", d->path, "-map", "0:v:0",
                            "-vf", crop, "-fps_mode", "passthrough", "-f", "rawvideo", "-pix_fmt", "yuv420p", "-",
                            NULL};
            fd = spawn(argv, &d->pid);
            frame = 0;
            if (fd < 0) { ok = 0; break; }
        }
        pthread_mutex_lock(&d->lock);
        int index = -1;
        while (!d->interrupted && !d->seek_pending) {
            for (int i = 0; i < d->count && index < 0; i++) if (!d->in_use[i]) index = i;
            if (index >= 0) break;
            pthread_cond_wait(&d->freed, &d->lock);
        }
        if (index >= 0) d->in_use[index] = 1;
        pthread_mutex_unlock(&d->lock);
        if (index < 0) continue;
        if (!read_frame(fd, d->memory[index], frameSize)) {
            d->in_use[index] = 0;
            int status = 0;
            close(fd);
            fd = -1;
            waitpid(d->pid, &status, 0);
            d->pid = 0;
            ok = d->interrupted || (WIFEXITED(status) && WEXITSTATUS(status) == 0);
            d->next_us = d->start_us;
            break;
        }
        long long pts = from + frame * 1000000LL * d->fps_den / d->fps_num;
        frame++;
        d->next_us = pts + 1000000LL * d->fps_den / d->fps_num;
        (*env)->CallVoidMethod(env, d->listener, onFrame, index, d->buffers[index], (jlong) pts);
    }
    if (fd >= 0) close(fd);
    stop_process(d);
    return ok && !(*env)->ExceptionCheck(env) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_fenriro_sdk_ve_media_FFmpegVideoDecoder_nativeInterrupt(JNIEnv *env, jobject thiz, jlong handle) {
    if (handle == -1) return;
    Decoder *d = (Decoder *) (intptr_t) handle;
    pthread_mutex_lock(&d->lock);
    d->interrupted = 1;
    pthread_cond_broadcast(&d->freed);
    pthread_mutex_unlock(&d->lock);
}

JNIEXPORT void JNICALL
Java_com_fenriro_sdk_ve_media_FFmpegVideoDecoder_nativeSeekTo(JNIEnv *env, jobject thiz, jlong handle, jlong us) {
    if (handle == -1) return;
    Decoder *d = (Decoder *) (intptr_t) handle;
    pthread_mutex_lock(&d->lock);
    d->seek_us = us;
    d->seek_pending = 1;
    pthread_cond_broadcast(&d->freed);
    pthread_mutex_unlock(&d->lock);
}

JNIEXPORT void JNICALL
Java_com_fenriro_sdk_ve_media_FFmpegVideoDecoder_nativeReleaseBuffer(JNIEnv *env, jobject thiz, jlong handle,
                                                                    jint index) {
    if (handle == -1) return;
    Decoder *d = (Decoder *) (intptr_t) handle;
    pthread_mutex_lock(&d->lock);
    if (!d->cleared && index >= 0 && index < d->count) d->in_use[index] = 0;
    pthread_cond_broadcast(&d->freed);
    pthread_mutex_unlock(&d->lock);
}

/* Frees the frames and the listener; the handle stays valid (and idle) for calls that come after. */
JNIEXPORT void JNICALL
Java_com_fenriro_sdk_ve_media_FFmpegVideoDecoder_nativeClear(JNIEnv *env, jobject thiz, jlong handle) {
    if (handle == -1) return;
    Decoder *d = (Decoder *) (intptr_t) handle;
    pthread_mutex_lock(&d->lock);
    if (!d->cleared) {
        d->cleared = 1;
        for (int i = 0; i < d->count; i++) {
            (*env)->DeleteGlobalRef(env, d->buffers[i]);
            free(d->memory[i]);
        }
        (*env)->DeleteGlobalRef(env, d->listener);
    }
    pthread_mutex_unlock(&d->lock);
}

/* ---- FFmpegThumbCollector ---- */

typedef struct {
    char uuid[64], path[4096];
    long long start_us, duration_us;
    int count, rotation;
} ThumbVideo;

typedef struct {
    char ffmpeg[1024];
    jobject callback;
    int height, videos;
    ThumbVideo *video;
    volatile int interrupted;
    pid_t pid;
    pthread_mutex_t lock;
} Collector;

static void copy_string(JNIEnv *env, jobject obj, jfieldID field, char *out, size_t size) {
    jstring value = (*env)->GetObjectField(env, obj, field);
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(out, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

JNIEXPORT jlong JNICALL
Java_com_fenriro_sdk_ve_thumbs_FFmpegThumbCollector_nativeInit(JNIEnv *env, jobject thiz, jobject callback) {
    Collector *c = calloc(1, sizeof(Collector));
    property(env, "fenriro.ffmpeg", "ffmpeg", c->ffmpeg, sizeof c->ffmpeg);
    c->callback = (*env)->NewGlobalRef(env, callback);
    pthread_mutex_init(&c->lock, NULL);
    return (jlong) (intptr_t) c;
}

JNIEXPORT void JNICALL
Java_com_fenriro_sdk_ve_thumbs_FFmpegThumbCollector_nativeDestroy(JNIEnv *env, jobject thiz, jlong handle) {
    Collector *c = (Collector *) (intptr_t) handle;
    if (c == NULL) return;
    (*env)->DeleteGlobalRef(env, c->callback);
    free(c->video);
    free(c);
}

/* Keeps each video's path, range, thumb count and rotation (the Rotation's angle) and the thumbs' height. */
JNIEXPORT void JNICALL
Java_com_fenriro_sdk_ve_thumbs_FFmpegThumbCollector_nativeSetParams(JNIEnv *env, jobject thiz, jlong handle,
                                                                   jobjectArray meta, jint height) {
    Collector *c = (Collector *) (intptr_t) handle;
    if (c == NULL) return;
    int n = (*env)->GetArrayLength(env, meta);
    free(c->video);
    c->video = calloc(n > 0 ? n : 1, sizeof(ThumbVideo));
    c->videos = n;
    c->height = height;
    for (int i = 0; i < n; i++) {
        jobject item = (*env)->GetObjectArrayElement(env, meta, i);
        jclass cls = (*env)->GetObjectClass(env, item);
        ThumbVideo *v = &c->video[i];
        copy_string(env, item, (*env)->GetFieldID(env, cls, "uuid", "Ljava/lang/String;"), v->uuid, sizeof v->uuid);
        copy_string(env, item, (*env)->GetFieldID(env, cls, "path", "Ljava/lang/String;"), v->path, sizeof v->path);
        v->start_us = (*env)->GetLongField(env, item, (*env)->GetFieldID(env, cls, "startOnSourceMicroSec", "J"));
        v->duration_us = (*env)->GetLongField(env, item, (*env)->GetFieldID(env, cls, "durationMicroSec", "J"));
        v->count = (*env)->GetIntField(env, item, (*env)->GetFieldID(env, cls, "thumbsCount", "I"));
        jobject rotation = (*env)->GetObjectField(env, item,
                                                  (*env)->GetFieldID(env, cls, "rotation", "Lcom/fenriro/sdk/core/Rotation;"));
        jclass rotationClass = (*env)->GetObjectClass(env, rotation);
        v->rotation = (*env)->CallIntMethod(env, rotation, (*env)->GetMethodID(env, rotationClass, "getAngle", "()I"));
    }
}

/* One thumb: ffmpeg's RGBA frame at start + index * duration / count, turned clockwise by the rotation and
 * scaled to the height, as an ARGB_8888 Bitmap handed to the callback's onDecoded. */
static int decode_thumb(JNIEnv *env, Collector *c, ThumbVideo *v, int index) {
    char seek[32], filter[128];
    static const char *turns[] = {"", "transpose=1,", "hflip,vflip,", "transpose=2,"};
    snprintf(seek, sizeof seek, "%.6f", (v->start_us + (double) index * v->duration_us / v->count) / 1e6);
    snprintf(filter, sizeof filter, "%sscale=-2:%d", turns[(v->rotation / 90) & 3], c->height);
    char *argv[] = {c->ffmpeg, "-v", "error", "-noautorotate", "-ss", seek, "-i", v->path, "-map", "0:v:0",
                    "-frames:v", "1", "-vf", filter, "-f", "rawvideo", "-pix_fmt", "rgba", "-", NULL};
    pthread_mutex_lock(&c->lock);
    int fd = c->interrupted ? -1 : spawn(argv, &c->pid);
    pthread_mutex_unlock(&c->lock);
    if (fd < 0) return 0;
    size_t size = 0, capacity = 1 << 16;
    char *data = malloc(capacity);
    ssize_t n;
    while ((n = read(fd, data + size, capacity - size)) > 0)
        if ((size += n) == capacity) data = realloc(data, capacity *= 2);
    close(fd);
    int status = 0;
    pthread_mutex_lock(&c->lock);
    waitpid(c->pid, &status, 0);
    c->pid = 0;
    pthread_mutex_unlock(&c->lock);
    int width = c->height > 0 ? (int) (size / 4 / c->height) : 0;
    int ok = WIFEXITED(status) && WEXITSTATUS(status) == 0 && width > 0;
    if (ok) {
        jclass configClass = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
        jobject argb = (*env)->GetStaticObjectField(env, configClass,
            (*env)->GetStaticFieldID(env, configClass, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
        jclass bitmapClass = (*env)->FindClass(env, "android/graphics/Bitmap");
        jobject bitmap = (*env)->CallStaticObjectMethod(env, bitmapClass, (*env)->GetStaticMethodID(env, bitmapClass,
            "createBitmap", "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), width, c->height, argb);
        (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "copyPixelsFromBuffer",
            "(Ljava/nio/Buffer;)V"), (*env)->NewDirectByteBuffer(env, data, (jlong) width * c->height * 4));
        jmethodID onDecoded = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, c->callback), "onDecoded",
                                                  "(Ljava/lang/String;ILandroid/graphics/Bitmap;)V");
        (*env)->CallVoidMethod(env, c->callback, onDecoded, (*env)->NewStringUTF(env, v->uuid), index, bitmap);
        ok = !(*env)->ExceptionCheck(env);
    }
    free(data);
    return ok;
}

/* Each video's thumbs from first to last index (pairs in video order; first > last is none); a stop ends it early
 * without failing. */
static jboolean decode_ranges(JNIEnv *env, Collector *c, const jint *pairs, int count) {
    c->interrupted = 0;
    for (int i = 0; i < c->videos && i < count; i++) {
        ThumbVideo *v = &c->video[i];
        int from = pairs[2 * i] < 0 ? 0 : pairs[2 * i], to = pairs[2 * i + 1] < v->count ? pairs[2 * i + 1] : v->count - 1;
        for (int index = from; index <= to && !c->interrupted; index++)
            if (!decode_thumb(env, c, v, index) && !c->interrupted) return JNI_FALSE;
    }
    return JNI_TRUE;
}

/* The first thumb of every video, so each shows before the rest are decoded. */
JNIEXPORT jboolean JNICALL
Java_com_fenriro_sdk_ve_thumbs_FFmpegThumbCollector_nativeCollectFirstFrames(JNIEnv *env, jobject thiz, jlong handle) {
    Collector *c = (Collector *) (intptr_t) handle;
    if (c == NULL) return JNI_FALSE;
    jint *pairs = calloc(2 * (c->videos > 0 ? c->videos : 1), sizeof(jint));
    jboolean ok = decode_ranges(env, c, pairs, c->videos);
    free(pairs);
    return ok;
}

JNIEXPORT jboolean JNICALL
Java_com_fenriro_sdk_ve_thumbs_FFmpegThumbCollector_nativeDecodeThumbnails(JNIEnv *env, jobject thiz, jlong handle,
                                                                          jintArray thumbs) {
    Collector *c = (Collector *) (intptr_t) handle;
    if (c == NULL) return JNI_FALSE;
    jint *pairs = (*env)->GetIntArrayElements(env, thumbs, NULL);
    jboolean ok = decode_ranges(env, c, pairs, (*env)->GetArrayLength(env, thumbs) / 2);
    (*env)->ReleaseIntArrayElements(env, thumbs, pairs, JNI_ABORT);
    return ok;
}

JNIEXPORT void JNICALL
Java_com_fenriro_sdk_ve_thumbs_FFmpegThumbCollector_nativeInterruptDecoder(JNIEnv *env, jobject thiz, jlong handle) {
    Collector *c = (Collector *) (intptr_t) handle;
    if (c == NULL) return;
    pthread_mutex_lock(&c->lock);
    c->interrupted = 1;
    if (c->pid > 0) kill(c->pid, SIGTERM);
    pthread_mutex_unlock(&c->lock);
}
