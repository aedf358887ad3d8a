/* The "morning" library that MorningApplication loads: the security token and the file log. */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

/* Gives a new token for the one that is kept: a hash of the old token, the time and fresh random bytes. */
JNIEXPORT jstring JNICALL Java_com_teldatec_game_MorningApplication_requestToken(JNIEnv *env, jclass clazz, jstring sample) {
    uint64_t hash = 1469598103934665603ULL;
    const char *text = sample ? (*env)->GetStringUTFChars(env, sample, NULL) : NULL;
    for (const char *p = text; p && *p; p++)
        hash = (hash ^ (unsigned char)*p) * 1099511628211ULL;
    if (text)
        (*env)->ReleaseStringUTFChars(env, sample, text);
    uint64_t noise[2] = {0, 0};
    FILE *random = fopen("/dev/urandom", "rb");
    if (random) {
        if (fread(noise, sizeof noise, 1, random) != 1)
            noise[0] = 0;
        fclose(random);
    }
    char token[33];
    snprintf(token, sizeof token, "%016llx%016llx", (unsigned long long)(hash ^ noise[0] ^ (uint64_t)time(NULL)),
             (unsigned long long)(noise[1] ^ (uint64_t)getpid()));
    return (*env)->NewStringUTF(env, token);
}

/* Appends the message as one line to the file at the path. */
JNIEXPORT void JNICALL Java_com_teldatec_game_MorningApplication_WriteLogExJNI(JNIEnv *env, jclass clazz, jstring filepath, jstring message) {
    if (!filepath || !message)
        return;
    const char *path = (*env)->GetStringUTFChars(env, filepath, NULL);
    const char *text = (*env)->GetStringUTFChars(env, message, NULL);
    FILE *file = fopen(path, "a");
    if (file) {
        fprintf(file, "%s\n", text);
        fclose(file);
    }
    (*env)->ReleaseStringUTFChars(env, message, text);
    (*env)->ReleaseStringUTFChars(env, filepath, path);
}
