/*
 * Stand-in for the game's native side (mc5): BusinessUtils' eight natives.
 * - nativeOnPlatformNotify: the game takes the platform's notice and answers the platform with it,
 *   through BusinessUtils.notifyPlatform(code, msg, extra).
 * - the game's values come from the app's manifest meta-data: AppCode, AppVersion, UMENG_APPKEY,
 *   UMENG_CHANNEL, TcyLogSDK and TcyLogSDKGPS (true/false); a Umeng game is one with a UMENG_APPKEY.
 *   An absent value gives "" (false).
 */
#include <jni.h>
#include <string.h>

static jobject call(JNIEnv *env, jobject obj, const char *name, const char *sig, jobject arg) {
    jmethodID id = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, sig);
    return arg ? (*env)->CallObjectMethod(env, obj, id, arg) : (*env)->CallObjectMethod(env, obj, id);
}

/* String.valueOf(meta-data value of key), or NULL when there is no activity or no value. */
static jstring meta(JNIEnv *env, const char *key) {
    jclass agent = (*env)->FindClass(env, "com/uc108/mobile/library/mcagent/MCAgent");
    jobject activity = (*env)->GetStaticObjectField(env, agent,
            (*env)->GetStaticFieldID(env, agent, "activity", "Landroid/app/Activity;"));
    if (activity == NULL)
        return NULL;
    jobject pm = call(env, activity, "getPackageManager", "()Landroid/content/pm/PackageManager;", NULL);
    jobject pkg = call(env, activity, "getPackageName", "()Ljava/lang/String;", NULL);
    jmethodID getInfo = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, pm), "getApplicationInfo",
            "(Ljava/lang/String;I)Landroid/content/pm/ApplicationInfo;");
    jobject info = (*env)->CallObjectMethod(env, pm, getInfo, pkg, 128 /* GET_META_DATA */);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jobject data = (*env)->GetObjectField(env, info,
            (*env)->GetFieldID(env, (*env)->GetObjectClass(env, info), "metaData", "Landroid/os/Bundle;"));
    if (data == NULL)
        return NULL;
    jobject value = call(env, data, "get", "(Ljava/lang/String;)Ljava/lang/Object;", (*env)->NewStringUTF(env, key));
    if (value == NULL)
        return NULL;
    jclass string = (*env)->FindClass(env, "java/lang/String");
    return (jstring) (*env)->CallStaticObjectMethod(env, string,
            (*env)->GetStaticMethodID(env, string, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;"), value);
}

static jstring metaString(JNIEnv *env, const char *key) {
    jstring value = meta(env, key);
    return value ? value : (*env)->NewStringUTF(env, "");
}

/* The meta-data value of key compared with "true"; with empty, whether it is absent or "". */
static jboolean metaIs(JNIEnv *env, const char *key, const char *expected) {
    jstring value = meta(env, key);
    if (value == NULL)
        return expected[0] == '\0';
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    jboolean same = strcmp(chars, expected) == 0;
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return same;
}

JNIEXPORT void JNICALL Java_com_uc108_mobile_library_mcagent_BusinessUtils_nativeOnPlatformNotify(
        JNIEnv *env, jclass utils, jint code, jstring msg, jstring extra) {
    jmethodID notify = (*env)->GetStaticMethodID(env, utils, "notifyPlatform", "(ILjava/lang/String;Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, utils, notify, code, msg, extra);
}

JNIEXPORT jstring JNICALL Java_com_uc108_mobile_library_mcagent_BusinessUtils_nativeGetAppCode(JNIEnv *env, jclass utils) {
    return metaString(env, "AppCode");
}

JNIEXPORT jstring JNICALL Java_com_uc108_mobile_library_mcagent_BusinessUtils_nativeGetAppVersion(JNIEnv *env, jclass utils) {
    return metaString(env, "AppVersion");
}

JNIEXPORT jstring JNICALL Java_com_uc108_mobile_library_mcagent_BusinessUtils_nativeGetUmengAppKey(JNIEnv *env, jclass utils) {
    return metaString(env, "UMENG_APPKEY");
}

JNIEXPORT jstring JNICALL Java_com_uc108_mobile_library_mcagent_BusinessUtils_nativeGetUmengChannelID(JNIEnv *env, jclass utils) {
    return metaString(env, "UMENG_CHANNEL");
}

JNIEXPORT jboolean JNICALL Java_com_uc108_mobile_library_mcagent_BusinessUtils_nativeIsUmengGame(JNIEnv *env, jclass utils) {
    return !metaIs(env, "UMENG_APPKEY", "");
}

JNIEXPORT jboolean JNICALL Java_com_uc108_mobile_library_mcagent_BusinessUtils_nativeIsSupportTcyLogSDK(JNIEnv *env, jclass utils) {
    return metaIs(env, "TcyLogSDK", "true");
}

JNIEXPORT jboolean JNICALL Java_com_uc108_mobile_library_mcagent_BusinessUtils_nativeIsTcyLogSDKSupportGPS(JNIEnv *env, jclass utils) {
    return metaIs(env, "TcyLogSDKGPS", "true");
}
