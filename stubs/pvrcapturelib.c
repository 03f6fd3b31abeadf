/* A stand-in for the capture device's native library, with no camera, encoder or renderer behind it. */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <string.h>

enum { IDLE, CAMERA_OPENING, CAMERA_OPENED, CONFIGURED, PHOTO_CAPTURING, VIDEO_CAPTURING, VIDEO_PREVIEWING };
enum { OK = 0, STREAM_TIME_OUT = -100, RECORD_ERROR = -98, UNKNOWN = -95 };

static jobject callback;
static int state, eis, enhancement;
static char settings[512] = "{}";
static FILE *video;

#define JNI(function, ...) (*env)->function(env, __VA_ARGS__)
#define CAPTURE(name) Java_com_ralrara_capturelib_PXRCapture_##name
#define NATIVE(front, name, ...) JNIEXPORT jint JNICALL Java_com_ralrara_capturelib_##front##_##name(JNIEnv *env, jobject self, ##__VA_ARGS__)
/* PXRCamera's natives that take PXRCapture's arguments are the same function. */
#define BOTH(name, ...) NATIVE(PXRCamera, name, ##__VA_ARGS__) __attribute__((alias("Java_com_ralrara_capturelib_PXRCapture_" #name))); \
    NATIVE(PXRCapture, name, ##__VA_ARGS__)

static void tell(JNIEnv *env, const char *method, const char *signature, ...) {
    if (!callback) return;
    va_list args;
    va_start(args, signature);
    JNI(CallVoidMethodV, callback, JNI(GetMethodID, JNI(GetObjectClass, callback), method, signature), args);
    va_end(args);
}

static jint become(JNIEnv *env, int next) {
    tell(env, "captureOnStateChanged", "(I)V", state = next);
    return OK;
}

static char *copy(JNIEnv *env, jstring text, char *into, size_t size) {
    const char *chars = JNI(GetStringUTFChars, text, NULL);
    snprintf(into, size, "%s", chars);
    JNI(ReleaseStringUTFChars, text, chars);
    return into;
}

static FILE *create(JNIEnv *env, jstring path) {
    char name[4096];
    FILE *file = fopen(copy(env, path, name, sizeof name), "w");
    if (!file) tell(env, "captureOnError", "(I)V", RECORD_ERROR);
    return file;
}

BOTH(setCallback, jobject next) {
    if (callback) JNI(DeleteGlobalRef, callback);
    callback = next ? JNI(NewGlobalRef, next) : NULL;
    return OK;
}

BOTH(getCapability, jstring name) {
    char text[32];
    copy(env, name, text, sizeof text);
    return !strcmp(text, "enable-eis") || !strcmp(text, "enable-mvhevc") || !strcmp(text, "video-fps");
}

NATIVE(PXRCapture, openCameraAsync, jobject params) {
    become(env, CAMERA_OPENING);
    return become(env, CAMERA_OPENED);
}

NATIVE(PXRCamera, openCameraAsync) { return CAPTURE(openCameraAsync)(env, self, NULL); }

NATIVE(PXRCapture, configure, jobject params) {
    if (params) {
        jmethodID toString = JNI(GetMethodID, JNI(GetObjectClass, params), "toString", "()Ljava/lang/String;");
        copy(env, JNI(CallObjectMethod, params, toString), settings, sizeof settings);
    }
    return become(env, CONFIGURED);
}

NATIVE(PXRCamera, configure, jboolean enableMvHevc, jint videoFps) {
    snprintf(settings, sizeof settings, "{enable-mvhevc=%d, video-fps=%d}", enableMvHevc, videoFps);
    return become(env, CONFIGURED);
}

BOTH(enableEIS, jboolean enable) { eis = enable; return OK; }
BOTH(enableImageEnhancement, jboolean enable) { enhancement = enable; return OK; }

BOTH(startRecord, jstring path) {
    if (state != CONFIGURED) return STREAM_TIME_OUT;
    return (video = create(env, path)) ? become(env, VIDEO_CAPTURING) : RECORD_ERROR;
}

BOTH(stopRecord) {
    if (!video) return STREAM_TIME_OUT;
    fprintf(video, "%s eis=%d enhancement=%d\n", settings, eis, enhancement);
    fclose(video);
    video = NULL;
    return become(env, CONFIGURED);
}

BOTH(takePicture, jstring path) {
    if (state != CONFIGURED) {
        tell(env, "captureOnTakePictureTimeOut", "()V");
        return STREAM_TIME_OUT;
    }
    FILE *photo = create(env, path);
    if (!photo) return RECORD_ERROR;
    fclose(photo);
    become(env, PHOTO_CAPTURING);
    tell(env, "captureOnTakePictureComplete", "(FFFFF)V", 1.0, 0.0, 90.0, 90.0, 0.064);
    return become(env, CONFIGURED);
}

static jint preview(JNIEnv *env, jobject surface, jint mode) {
    if (state != CONFIGURED) return STREAM_TIME_OUT;
    return surface && mode >= 0 && mode <= 3 ? become(env, VIDEO_PREVIEWING) : UNKNOWN;
}

NATIVE(PXRCapture, startPreview, jobject surface, jint width, jint height, jint mode) { return preview(env, surface, mode); }
NATIVE(PXRCamera, startPreview, jobject surface, jint mode, jint width, jint height) { return preview(env, surface, mode); }

BOTH(stopPreview) { return become(env, CONFIGURED); }
BOTH(reset) { return become(env, CAMERA_OPENED); }
BOTH(closeCamera) { return become(env, IDLE); }

BOTH(release) {
    CAPTURE(setCallback)(env, self, NULL);
    strcpy(settings, "{}");
    state = eis = enhancement = 0;
    return OK;
}

static jint put(JNIEnv *env, jdoubleArray out, const double *values, jintArray length, jint count) {
    JNI(SetDoubleArrayRegion, out, 0, count, values);
    JNI(SetIntArrayRegion, length, 0, 1, &count);
    return OK;
}

BOTH(getCameraIntrinsics, jint width, jint height, jdouble fovHorizontal, jdouble fovVertical, jdoubleArray out, jintArray length) {
    if (JNI(GetArrayLength, out) < 4) return UNKNOWN;
    double values[] = {width / 2.0 / tan(fovHorizontal * M_PI / 360), height / 2.0 / tan(fovVertical * M_PI / 360), width / 2.0, height / 2.0};
    return put(env, out, values, length, 4);
}

BOTH(getCameraExtrinsics, jdoubleArray rotation, jintArray rotationLength, jdoubleArray translation, jintArray translationLength) {
    if (JNI(GetArrayLength, rotation) < 9 || JNI(GetArrayLength, translation) < 3) return UNKNOWN;
    put(env, rotation, (double[]) {1, 0, 0, 0, 1, 0, 0, 0, 1}, rotationLength, 9);
    return put(env, translation, (double[]) {0.064, 0, 0}, translationLength, 3);
}
