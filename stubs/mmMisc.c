/*
 * Stand-in for the native security library behind com.alipay.alipaysecuritysdk.jnitools.mmMisc,
 * which can't be had. It reaches no network: sends answer with what they took, logs go to stderr.
 */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>

#define JNI(type, name) JNIEXPORT type JNICALL Java_com_alipay_alipaysecuritysdk_jnitools_mmMisc_##name
#define UTF(s) (*env)->GetStringUTFChars(env, s, NULL)
#define LEN(s) (*env)->GetStringUTFLength(env, s)
#define TEXT(s) (*env)->NewStringUTF(env, s)

JNI(jstring, uploadCustomData)(JNIEnv *env, jclass c, jstring key, jstring data, jint type, jint flags) {
    char out[512];
    snprintf(out, sizeof out, "uploaded key=%s bytes=%d type=%d flags=%d", UTF(key), LEN(data), type, flags);
    return TEXT(out);
}

JNI(jstring, uploadCustomFile)(JNIEnv *env, jclass c, jstring path) {
    char out[1024];
    const char *p = UTF(path);
    FILE *f = fopen(p, "rb");
    if (f == NULL) {
        snprintf(out, sizeof out, "error: cannot read %s", p);
    } else {
        fseek(f, 0, SEEK_END);
        snprintf(out, sizeof out, "uploaded file=%s bytes=%ld", p, ftell(f));
        fclose(f);
    }
    (*env)->ReleaseStringUTFChars(env, path, p);
    return TEXT(out);
}

JNI(jstring, sendSerializedData)(JNIEnv *env, jclass c, jobject context, jstring data) {
    char out[64];
    snprintf(out, sizeof out, "sent bytes=%d", LEN(data));
    return TEXT(out);
}

JNI(void, burnedPoint)(JNIEnv *env, jclass c, jstring point) {
    fprintf(stderr, "mmMisc point %s\n", UTF(point));
}

/* FNV-1a of the mode and the data */
JNI(jstring, mmDoubleCheck)(JNIEnv *env, jclass c, jstring data, jint mode) {
    char out[16];
    uint32_t hash = 2166136261u ^ (uint32_t) mode;
    for (const char *d = UTF(data); *d; d++) hash = (hash ^ (uint8_t) *d) * 16777619u;
    snprintf(out, sizeof out, "%08x", hash);
    return TEXT(out);
}

JNI(jstring, getPath)(JNIEnv *env, jclass c, jobject context) {
    jobject dir = (*env)->CallObjectMethod(env, context, (*env)->GetMethodID(env,
            (*env)->GetObjectClass(env, context), "getFilesDir", "()Ljava/io/File;"));
    return (*env)->CallObjectMethod(env, dir, (*env)->GetMethodID(env,
            (*env)->GetObjectClass(env, dir), "getAbsolutePath", "()Ljava/lang/String;"));
}

JNI(void, recordError)(JNIEnv *env, jclass c, jstring tag, jstring message, jint code) {
    fprintf(stderr, "mmMisc error %s: %s (%d)\n", UTF(tag), UTF(message), code);
}

JNI(jstring, getFatalSwitch)(JNIEnv *env, jclass c, jobject context, jint type) {
    return TEXT("0");
}

JNI(jboolean, isMainProcess)(JNIEnv *env, jclass c, jobject context) {
    return JNI_TRUE;
}

JNI(jstring, processFeature)(JNIEnv *env, jclass c) {
    return TEXT("feature: none");
}
