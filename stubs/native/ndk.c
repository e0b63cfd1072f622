/*
 * Stand-in for the app's native library "ndk", whose source is not part of this project.
 * MainApplication loads it and calls getExtraName() for the database key. This build ships
 * plain SQLite databases, so the stand-in answers the empty key that opens them.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_ir_obsatra_MainApplication_getExtraName(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "");
}
