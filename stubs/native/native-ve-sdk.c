/*
 * Stand-in for the SDK's native video engine library (libnative-ve-sdk: FFmpeg decoding, audio formatting,
 * thumbnails), which can't be had: the pom builds this file with gcc for the host's arch. It holds the functions
 * whose callers run here: AudioData's sample copy, and FFmpegVideoDecoder, which hands on to the FFmpeg programs
 * (ffprobe for the stream's meta, ffmpeg for raw YUV 4:2:0 frames; the settings fenriro.ffprobe / fenriro.ffmpeg
 * point at them, as for the SDK's own FFmpeg runner), and FFmpegThumbCollector, which has ffmpeg decode each
 * thumbnail as RGBA and hands it back as a Bitmap, and SingleAudioFormatter with its BufferQueue, which runs the
 * export's PCM through the filter graphs the SDK builds (fades, tempo) in C.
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

/* ---- BufferQueue: the buffers that SingleAudioFormatter hands its converted PCM in (shared by a track's
 * formatters); each change of the free count goes to the Kotlin queue's onNativeBufferQueueStatusUpdated. ---- */

#define QUEUE_BUFFER_BYTES 32768

typedef struct {
    int count, free, released;
    char **memory;
    jobject *buffers;
    int *in_use;
    jobject owner;
    pthread_mutex_t lock;
    pthread_cond_t freed;
} Queue;

/* Called with the lock held, so the counts reach the queue in order. */
static void queue_status(JNIEnv *env, Queue *q) {
    if (q->released) return;
    jmethodID update = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, q->owner),
                                           "onNativeBufferQueueStatusUpdated", "(I)V");
    (*env)->CallVoidMethod(env, q->owner, update, q->free);
}

static void queue_free(JNIEnv *env, Queue *q) {
    for (int i = 0; i < q->count; i++) {
        (*env)->DeleteGlobalRef(env, q->buffers[i]);
        free(q->memory[i]);
    }
    free(q->memory);
    free(q->buffers);
    free(q->in_use);
    free(q);
}

JNIEXPORT jlong JNICALL
Java_com_fenriro_sdk_ve_media_BufferQueue_nativeInit(JNIEnv *env, jobject thiz, jint buffers) {
    Queue *q = calloc(1, sizeof(Queue));
    q->count = q->free = buffers > 0 ? buffers : 1;
    q->memory = calloc(q->count, sizeof(char *));
    q->buffers = calloc(q->count, sizeof(jobject));
    q->in_use = calloc(q->count, sizeof(int));
    jclass orderClass = (*env)->FindClass(env, "java/nio/ByteOrder");
    jobject nativeOrder = (*env)->CallStaticObjectMethod(env, orderClass,
        (*env)->GetStaticMethodID(env, orderClass, "nativeOrder", "()Ljava/nio/ByteOrder;"));
    jmethodID order = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/nio/ByteBuffer"), "order",
                                          "(Ljava/nio/ByteOrder;)Ljava/nio/ByteBuffer;");
    for (int i = 0; i < q->count; i++) {
        q->memory[i] = malloc(QUEUE_BUFFER_BYTES);
        jobject buffer = (*env)->NewDirectByteBuffer(env, q->memory[i], QUEUE_BUFFER_BYTES);
        q->buffers[i] = (*env)->NewGlobalRef(env, (*env)->CallObjectMethod(env, buffer, order, nativeOrder));
    }
    q->owner = (*env)->NewGlobalRef(env, thiz);
    pthread_mutex_init(&q->lock, NULL);
    pthread_cond_init(&q->freed, NULL);
    queue_status(env, q);
    return (jlong) (intptr_t) q;
}

/* The memory goes once no buffer is out any more (a holder may still be released after the queue). */
JNIEXPORT void JNICALL
Java_com_fenriro_sdk_ve_media_BufferQueue_nativeRelease(JNIEnv *env, jobject thiz, jlong handle) {
    Queue *q = (Queue *) (intptr_t) handle;
    if (q == NULL) return;
    pthread_mutex_lock(&q->lock);
    q->released = 1;
    (*env)->DeleteGlobalRef(env, q->owner);
    pthread_cond_broadcast(&q->freed);
    int idle = q->free == q->count;
    pthread_mutex_unlock(&q->lock);
    if (idle) queue_free(env, q);
}

/* A free buffer's index (waiting for one if asked), -1 if none. */
static int queue_take(JNIEnv *env, Queue *q, int wait) {
    int index = -1;
    pthread_mutex_lock(&q->lock);
    while (index < 0 && !q->released) {
        for (int i = 0; i < q->count && index < 0; i++) if (!q->in_use[i]) index = i;
        if (index >= 0 || !wait) break;
        pthread_cond_wait(&q->freed, &q->lock);
    }
    if (index >= 0) {
        q->in_use[index] = 1;
        q->free--;
        queue_status(env, q);
    }
    pthread_mutex_unlock(&q->lock);
    return index;
}

static void queue_give_back(JNIEnv *env, Queue *q, int index) {
    pthread_mutex_lock(&q->lock);
    if (index >= 0 && index < q->count && q->in_use[index]) {
        q->in_use[index] = 0;
        q->free++;
        queue_status(env, q);
    }
    pthread_cond_broadcast(&q->freed);
    int done = q->released && q->free == q->count;
    pthread_mutex_unlock(&q->lock);
    if (done) queue_free(env, q);
}

/* ---- SingleAudioFormatter: runs PCM (16-bit or float, the Format's channels and rate, the same out as in)
 * through its filter graph: "afade" (t=in|out, st, d; times in s, ms or us, on the samples' own timestamps) and
 * "atempo" (tempo kept by overlap-add of triangular windows, 40 ms long, half overlapping: the pitch stays). The
 * result goes out in the queue's buffers through the listener's onAudioBufferConverted; codes as ConvertResult. ---- */

#define CODE_FINISH 0
#define CODE_SUCCESS 1
#define CODE_FAILED 2
#define CODE_RETRY_LATER 3
#define ENCODING_PCM_16BIT 2
#define ENCODING_PCM_FLOAT 4
#define MAX_FADES 4

typedef struct {
    int out;
    double start, duration;
} Fade;

typedef struct {
    Queue *queue;
    jobject listener;
    int channels, rate, is_float, frame_bytes, wait, failed, eof, cleared, started, fades;
    double tempo, first_pts;
    Fade fade[MAX_FADES];
    long long total_in, produced, delivered;
    float *in, *out, *window, *overlap;   /* input not yet stretched, output not yet handed on, the window's sum */
    int in_frames, in_cap, out_frames, out_cap, size, hop, skip;
    double in_pos;
} Formatter;

static double seconds(const char *text) {
    char *end;
    double value = strtod(text, &end);
    if (!strncmp(end, "ms", 2)) return value / 1e3;
    if (!strncmp(end, "us", 2)) return value / 1e6;
    return value;
}

static int parse_filters(Formatter *f, const char *graph) {
    char copy[1024], *outer, *inner;
    snprintf(copy, sizeof copy, "%s", graph);
    for (char *filter = strtok_r(copy, ",", &outer); filter; filter = strtok_r(NULL, ",", &outer)) {
        char *args = strchr(filter, '=');
        if (args) *args++ = 0; else args = "";
        if (!strcmp(filter, "atempo")) {
            double tempo = atof(strncmp(args, "tempo=", 6) ? args : args + 6);
            if (tempo <= 0) return 0;
            f->tempo *= tempo;
        } else if (!strcmp(filter, "afade") && f->fades < MAX_FADES) {
            Fade *fade = &f->fade[f->fades++];
            fade->duration = 1;
            for (char *opt = strtok_r(args, ":", &inner); opt; opt = strtok_r(NULL, ":", &inner)) {
                char *value = strchr(opt, '=');
                if (!value) continue;
                *value++ = 0;
                if (!strcmp(opt, "t") || !strcmp(opt, "type")) fade->out = !strcmp(value, "out");
                else if (!strcmp(opt, "st") || !strcmp(opt, "start_time")) fade->start = seconds(value);
                else if (!strcmp(opt, "d") || !strcmp(opt, "duration")) fade->duration = seconds(value);
            }
        } else {
            return 0;
        }
    }
    return 1;
}

static float *grow(float *data, int *capacity, int frames, int channels) {
    if (frames <= *capacity) return data;
    while (*capacity < frames) *capacity = *capacity ? *capacity * 2 : 4096;
    return realloc(data, (size_t) *capacity * channels * sizeof(float));
}

static void emit(Formatter *f, const float *from, int frames) {
    int skip = f->skip < frames ? f->skip : frames;
    f->skip -= skip;
    from += skip * f->channels;
    frames -= skip;
    f->out = grow(f->out, &f->out_cap, f->out_frames + frames, f->channels);
    memcpy(f->out + (size_t) f->out_frames * f->channels, from, (size_t) frames * f->channels * sizeof(float));
    f->out_frames += frames;
    f->produced += frames;
}

/* Each window of input (taken every hop * tempo frames) is added into the sum, whose first hop frames are done. */
static void stretch(Formatter *f) {
    int c = f->channels;
    while ((int) f->in_pos + f->size <= f->in_frames) {
        const float *from = f->in + (size_t) (int) f->in_pos * c;
        for (int i = 0; i < f->size * c; i++) f->overlap[i] += from[i] * f->window[i / c];
        emit(f, f->overlap, f->hop);
        memmove(f->overlap, f->overlap + f->hop * c, (size_t) (f->size - f->hop) * c * sizeof(float));
        memset(f->overlap + (f->size - f->hop) * c, 0, (size_t) f->hop * c * sizeof(float));
        f->in_pos += f->hop * f->tempo;
    }
    int used = (int) f->in_pos < f->in_frames ? (int) f->in_pos : f->in_frames;
    memmove(f->in, f->in + (size_t) used * c, (size_t) (f->in_frames - used) * c * sizeof(float));
    f->in_frames -= used;
    f->in_pos -= used;
}

/* At the end: silence after the input until the output is the input's length over the tempo. */
static void drain(Formatter *f) {
    if (f->tempo == 1) return;
    long long target = (long long) (f->total_in / f->tempo + 0.5);
    while (f->produced < target) {
        f->in = grow(f->in, &f->in_cap, f->in_frames + f->size, f->channels);
        memset(f->in + (size_t) f->in_frames * f->channels, 0, (size_t) f->size * f->channels * sizeof(float));
        f->in_frames += f->size;
        stretch(f);
    }
    f->out_frames -= (int) (f->produced - target);
    f->produced = target;
}

JNIEXPORT jlong JNICALL
Java_com_fenriro_sdk_ve_media_SingleAudioFormatter_nativeInit(JNIEnv *env, jobject thiz, jobject format,
        jstring filters, jboolean waitForNewBuffers, jobject callback, jlong queueHandle) {
    Formatter *f = calloc(1, sizeof(Formatter));
    jclass cls = (*env)->GetObjectClass(env, format);
    int encoding = (*env)->CallIntMethod(env, format, (*env)->GetMethodID(env, cls, "getFormat", "()I"));
    f->channels = (*env)->CallIntMethod(env, format, (*env)->GetMethodID(env, cls, "getChannelCount", "()I"));
    f->rate = (*env)->CallIntMethod(env, format, (*env)->GetMethodID(env, cls, "getSampleRate", "()I"));
    f->is_float = encoding == ENCODING_PCM_FLOAT;
    f->frame_bytes = f->channels * (f->is_float ? 4 : 2);
    f->queue = (Queue *) (intptr_t) queueHandle;
    f->listener = (*env)->NewGlobalRef(env, callback);
    f->wait = waitForNewBuffers;
    f->tempo = 1;
    const char *graph = (*env)->GetStringUTFChars(env, filters, NULL);
    f->failed = !parse_filters(f, graph) || f->queue == NULL || f->channels <= 0 || f->rate <= 0 ||
                (encoding != ENCODING_PCM_16BIT && !f->is_float);
    (*env)->ReleaseStringUTFChars(env, filters, graph);
    if (!f->failed && f->tempo != 1) {
        f->size = f->rate / 25 & ~1;
        f->hop = f->skip = f->in_frames = f->size / 2;   /* half a window of silence first, left out of the output */
        f->window = malloc(f->size * sizeof(float));
        for (int i = 0; i < f->size; i++) f->window[i] = 1 - (float) abs(2 * i - f->size) / f->size;
        f->overlap = calloc((size_t) f->size * f->channels, sizeof(float));
        f->in = grow(NULL, &f->in_cap, f->in_frames, f->channels);
        memset(f->in, 0, (size_t) f->in_frames * f->channels * sizeof(float));
    }
    return (jlong) (intptr_t) f;
}

/* sampleCount frames from offset (bytes) of a direct buffer, at ptsNum/ptsDen s; no buffer: the input's end. */
JNIEXPORT jint JNICALL
Java_com_fenriro_sdk_ve_media_SingleAudioFormatter_nativeAdd(JNIEnv *env, jobject thiz, jlong handle, jobject samples,
        jint offset, jint sampleCount, jlong ptsNum, jlong ptsDen) {
    Formatter *f = (Formatter *) (intptr_t) handle;
    if (f == NULL || f->cleared || f->failed) return CODE_FAILED;
    if (f->eof) return CODE_FINISH;
    if (samples == NULL || sampleCount <= 0) {
        f->eof = 1;
        drain(f);
        return CODE_SUCCESS;
    }
    if (f->out_frames * f->frame_bytes >= QUEUE_BUFFER_BYTES) return CODE_RETRY_LATER;
    const char *data = (*env)->GetDirectBufferAddress(env, samples);
    if (data == NULL || offset + (jlong) sampleCount * f->frame_bytes > (*env)->GetDirectBufferCapacity(env, samples))
        return CODE_FAILED;
    data += offset;
    double pts = ptsDen ? (double) ptsNum / ptsDen : 0;
    if (!f->started) {
        f->started = 1;
        f->first_pts = pts;
    }
    int c = f->channels, n = sampleCount * c;
    f->in = grow(f->in, &f->in_cap, f->in_frames + sampleCount, c);
    float *into = f->in + (size_t) f->in_frames * c;
    for (int i = 0; i < n; i++) into[i] = f->is_float ? ((const float *) data)[i] : ((const short *) data)[i] / 32768.0f;
    for (int k = 0; k < f->fades; k++) {
        Fade *fade = &f->fade[k];
        for (int i = 0; i < sampleCount; i++) {
            double t = (pts + (double) i / f->rate - fade->start) / fade->duration;
            float gain = t <= 0 ? 0 : t >= 1 ? 1 : (float) t;
            if (fade->out) gain = 1 - gain;
            for (int ch = 0; ch < c; ch++) into[i * c + ch] *= gain;
        }
    }
    f->total_in += sampleCount;
    if (f->tempo == 1) {
        emit(f, into, sampleCount);
    } else {
        f->in_frames += sampleCount;
        stretch(f);
    }
    return CODE_SUCCESS;
}

/* Hands the output on in full queue buffers (the rest after the end), so a few of the queue's buffers carry a
 * track; FINISH once the end was added and all of it is out. */
JNIEXPORT jint JNICALL
Java_com_fenriro_sdk_ve_media_SingleAudioFormatter_nativeFlush(JNIEnv *env, jobject thiz, jlong handle) {
    Formatter *f = (Formatter *) (intptr_t) handle;
    if (f == NULL || f->cleared || f->failed) return CODE_FAILED;
    jmethodID converted = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, f->listener),
                                              "onAudioBufferConverted", "(ILjava/nio/ByteBuffer;JJI)V");
    int c = f->channels, full = QUEUE_BUFFER_BYTES / f->frame_bytes;
    while (f->out_frames >= full || (f->eof && f->out_frames > 0)) {
        int index = queue_take(env, f->queue, f->wait);
        if (index < 0) return CODE_RETRY_LATER;
        int frames = full < f->out_frames ? full : f->out_frames;
        char *to = f->queue->memory[index];
        for (int i = 0; i < frames * c; i++) {
            float v = f->out[i] < -1 ? -1 : f->out[i] > 1 ? 1 : f->out[i];
            if (f->is_float) ((float *) to)[i] = v;
            else ((short *) to)[i] = (short) (v * 32767);
        }
        jlong ptsUs = (jlong) (f->first_pts * 1e6 + 0.5) + f->delivered * 1000000 / f->rate;
        f->delivered += frames;
        f->out_frames -= frames;
        memmove(f->out, f->out + (size_t) frames * c, (size_t) f->out_frames * c * sizeof(float));
        (*env)->CallVoidMethod(env, f->listener, converted, index, f->queue->buffers[index], ptsUs, (jlong) 1000000,
                               frames);
        if ((*env)->ExceptionCheck(env)) return CODE_FAILED;
    }
    return f->eof ? CODE_FINISH : CODE_SUCCESS;
}

/* Frees the conversion; the handle stays (idle) for buffers that are handed back later. */
JNIEXPORT void JNICALL
Java_com_fenriro_sdk_ve_media_SingleAudioFormatter_nativeClear(JNIEnv *env, jobject thiz, jlong handle) {
    Formatter *f = (Formatter *) (intptr_t) handle;
    if (f == NULL || f->cleared) return;
    f->cleared = 1;
    (*env)->DeleteGlobalRef(env, f->listener);
    free(f->in);
    free(f->out);
    free(f->window);
    free(f->overlap);
    f->in = f->out = f->window = f->overlap = NULL;
}

JNIEXPORT void JNICALL
Java_com_fenriro_sdk_ve_media_SingleAudioFormatter_nativeReleaseBuffer(JNIEnv *env, jobject thiz, jlong handle,
                                                                      jint index) {
    Formatter *f = (Formatter *) (intptr_t) handle;
    if (f != NULL && f->queue != NULL) queue_give_back(env, f->queue, index);
}
