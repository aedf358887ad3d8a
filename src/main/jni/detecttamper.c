/* The "detecttamper" library that MorningActivity loads: isApkTampered. An APK that cannot be read, that is
 * not a ZIP archive or that carries no signature block under META-INF counts as tampered. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

JNIEXPORT jboolean JNICALL Java_com_teldatec_game_activity_MorningActivity_isApkTampered(JNIEnv *env, jobject self, jstring packageCodePath) {
    if (!packageCodePath)
        return JNI_TRUE;
    const char *path = (*env)->GetStringUTFChars(env, packageCodePath, NULL);
    FILE *apk = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, packageCodePath, path);
    if (!apk)
        return JNI_TRUE;
    char buffer[65536];
    size_t length = fread(buffer, 1, sizeof buffer, apk);
    int zip = length >= 4 && memcmp(buffer, "PK\003\004", 4) == 0;
    int signature = 0;
    while (zip && !signature && length > 0) {
        for (size_t i = 0; i + 12 <= length && !signature; i++)
            signature = memcmp(buffer + i, "META-INF/", 9) == 0 &&
                        (memcmp(buffer + i + 9, "CERT", 4) == 0 || memcmp(buffer + i + 9, "MANIFEST", 8) == 0);
        if (length == sizeof buffer) {
            fseek(apk, -16, SEEK_CUR);
            length = fread(buffer, 1, sizeof buffer, apk);
            if (length <= 16)
                break;
        } else {
            break;
        }
    }
    fclose(apk);
    return zip && signature ? JNI_FALSE : JNI_TRUE;
}
