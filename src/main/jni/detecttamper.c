/* The "detecttamper" library that MorningActivity loads: isApkTampered. An APK that cannot be read, that is
 * not a ZIP archive or that has no signature entry (META-INF/CERT.*) counts as tampered. */
#define _GNU_SOURCE
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jboolean JNICALL Java_com_teldatec_game_activity_MorningActivity_isApkTampered(JNIEnv *env, jobject self, jstring packageCodePath) {
    if (!packageCodePath)
        return JNI_TRUE;
    const char *path = (*env)->GetStringUTFChars(env, packageCodePath, NULL);
    FILE *apk = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, packageCodePath, path);
    if (!apk)
        return JNI_TRUE;
    fseek(apk, 0, SEEK_END);
    long size = ftell(apk);
    rewind(apk);
    char *data = size >= 4 ? malloc(size) : NULL;
    int intact = data && fread(data, 1, size, apk) == (size_t)size && memcmp(data, "PK\003\004", 4) == 0 &&
                 memmem(data, size, "META-INF/CERT.", 14) != NULL;
    free(data);
    fclose(apk);
    return intact ? JNI_FALSE : JNI_TRUE;
}
