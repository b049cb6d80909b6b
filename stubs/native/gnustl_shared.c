/*
 * Stand-in for the game engine's C++ runtime (gnustl_shared), which the agent loads before the game's
 * native side. The stand-in game (mc5.c) is plain C on the host's C library, so this runtime only has
 * to load and name the JNI version it works with.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
