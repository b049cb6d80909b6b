/*
 * tcyuserlibrary: the native half of com.uc108.mobile.tcy.userlibrary.UserUtils, the local account store.
 * The accounts live in the usl files whose paths UserUtils offers (the package file, the common file
 * and its backup), one line a user: stamp, name, password, user id, remember, phone, tcy account.
 * Names, passwords and phones are kept as encryptString gives them (each byte xor a key, then
 * base64); reading undoes that. The user with the highest stamp is the last one saved. Saving a user
 * replaces the record of its user id when that is set, else the record of its name.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
static const char KEY[] = "tcy.usl";

typedef struct {
    long stamp;
    char *name, *pwd, *phone; /* encoded */
    int userid, rem, issz;
} Record;

typedef struct {
    Record *items;
    int count;
} Store;

static char *encode(const char *in)
{
    size_t len = strlen(in), klen = strlen(KEY), o = 0;
    char *out = malloc((len + 2) / 3 * 4 + 1);
    for (size_t i = 0; i < len; i += 3) {
        unsigned v = 0;
        int n = 0;
        for (int j = 0; j < 3; j++) {
            v <<= 8;
            if (i + j < len) {
                v |= (unsigned char) (in[i + j] ^ KEY[(i + j) % klen]);
                n++;
            }
        }
        for (int j = 0; j < 4; j++)
            out[o++] = j <= n ? B64[(v >> (18 - 6 * j)) & 63] : '=';
    }
    out[o] = 0;
    return out;
}

static char *decode(const char *in)
{
    size_t len = strlen(in), klen = strlen(KEY), o = 0;
    char *out = malloc(len / 4 * 3 + 3);
    unsigned v = 0;
    int bits = 0;
    for (size_t i = 0; i < len && in[i] != '='; i++) {
        const char *p = strchr(B64, in[i]);
        if (p == NULL)
            break;
        v = (v << 6) | (unsigned) (p - B64);
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            out[o] = (char) (((v >> bits) & 0xFF) ^ KEY[o % klen]);
            o++;
        }
    }
    out[o] = 0;
    return out;
}

/* A Java string as a malloc'd modified-UTF-8 copy; null gives "". */
static char *utf(JNIEnv *env, jstring s)
{
    if (s == NULL)
        return strdup("");
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

static jstring decoded(JNIEnv *env, const char *enc)
{
    char *plain = decode(enc);
    jstring s = (*env)->NewStringUTF(env, plain);
    free(plain);
    return s;
}

/* Calls the static String method of UserUtils that names a usl file; NULL when it throws. */
static char *path(JNIEnv *env, jclass cls, const char *method)
{
    jmethodID m = (*env)->GetStaticMethodID(env, cls, method, "()Ljava/lang/String;");
    if (m == NULL)
        return NULL;
    jstring s = (jstring) (*env)->CallStaticObjectMethod(env, cls, m);
    if ((*env)->ExceptionCheck(env) || s == NULL)
        return NULL;
    char *p = utf(env, s);
    (*env)->DeleteLocalRef(env, s);
    return p;
}

static void free_record(Record *r)
{
    free(r->name);
    free(r->pwd);
    free(r->phone);
}

static void free_store(Store *st)
{
    for (int i = 0; i < st->count; i++)
        free_record(&st->items[i]);
    free(st->items);
    st->items = NULL;
    st->count = 0;
}

static int find(Store *st, const char *name)
{
    for (int i = 0; i < st->count; i++)
        if (strcmp(st->items[i].name, name) == 0)
            return i;
    return -1;
}

static void remove_at(Store *st, int i)
{
    free_record(&st->items[i]);
    memmove(&st->items[i], &st->items[i + 1], (st->count - i - 1) * sizeof(Record));
    st->count--;
}

/* Adds a record, kept in stamp order; of two records for one name the newer stays. */
static void put(Store *st, Record r)
{
    int i = find(st, r.name);
    if (i >= 0) {
        if (st->items[i].stamp >= r.stamp) {
            free_record(&r);
            return;
        }
        remove_at(st, i);
    }
    st->items = realloc(st->items, (st->count + 1) * sizeof(Record));
    for (i = st->count; i > 0 && st->items[i - 1].stamp > r.stamp; i--)
        st->items[i] = st->items[i - 1];
    st->items[i] = r;
    st->count++;
}

static void read_file(Store *st, const char *file)
{
    FILE *f = file ? fopen(file, "r") : NULL;
    if (f == NULL)
        return;
    char *line = NULL;
    size_t cap = 0;
    while (getline(&line, &cap, f) > 0) {
        char *field[7];
        int n = 0;
        char *p = line;
        line[strcspn(line, "\r\n")] = 0;
        while (n < 7) {
            field[n++] = p;
            p = strchr(p, '\t');
            if (p == NULL)
                break;
            *p++ = 0;
        }
        if (n < 7 || field[1][0] == 0)
            continue;
        Record r = { atol(field[0]), strdup(field[1]), strdup(field[2]), strdup(field[5]),
                     atoi(field[3]), atoi(field[4]), atoi(field[6]) };
        put(st, r);
    }
    free(line);
    fclose(f);
}

static void write_file(Store *st, const char *file)
{
    FILE *f = file ? fopen(file, "w") : NULL;
    if (f == NULL)
        return;
    for (int i = 0; i < st->count; i++) {
        Record *r = &st->items[i];
        fprintf(f, "%ld\t%s\t%s\t%d\t%d\t%s\t%d\n", r->stamp, r->name, r->pwd, r->userid, r->rem,
                r->phone, r->issz);
    }
    fclose(f);
}

/* Reads the package file and the common file as one list; 0 when UserUtils gave no paths. */
static int load(JNIEnv *env, jclass cls, Store *st)
{
    char *pkg = path(env, cls, "getPackageUslPath");
    char *common = pkg ? path(env, cls, "getCommonUslPath") : NULL;
    read_file(st, pkg);
    read_file(st, common);
    free(pkg);
    free(common);
    return !(*env)->ExceptionCheck(env);
}

static void save(JNIEnv *env, jclass cls, Store *st)
{
    const char *methods[] = { "getPackageUslPath", "getCommonUslPath", "getBackupCommonUslPath" };
    for (int i = 0; i < 3 && !(*env)->ExceptionCheck(env); i++) {
        char *p = path(env, cls, methods[i]);
        write_file(st, p);
        free(p);
    }
}

JNIEXPORT jstring JNICALL
Java_com_uc108_mobile_tcy_userlibrary_UserUtils_encryptString(JNIEnv *env, jclass cls, jstring s)
{
    if (s == NULL)
        return NULL;
    char *plain = utf(env, s);
    char *enc = encode(plain);
    jstring out = (*env)->NewStringUTF(env, enc);
    free(plain);
    free(enc);
    return out;
}

JNIEXPORT void JNICALL
Java_com_uc108_mobile_tcy_userlibrary_UserUtils_setUserNameAndPassword(JNIEnv *env, jclass cls,
        jstring name, jstring pwd, jint userid, jboolean rem, jstring phonenum, jboolean issz)
{
    Store st = { NULL, 0 };
    if (load(env, cls, &st)) {
        char *n = utf(env, name), *p = utf(env, pwd), *ph = utf(env, phonenum);
        Record r = { st.count ? st.items[st.count - 1].stamp + 1 : 1, encode(n), encode(p), encode(ph),
                     userid, rem ? 1 : 0, issz ? 1 : 0 };
        free(n);
        free(p);
        free(ph);
        for (int i = st.count - 1; userid != 0 && i >= 0; i--)
            if (st.items[i].userid == userid)
                remove_at(&st, i);
        put(&st, r);
        save(env, cls, &st);
    }
    free_store(&st);
}

JNIEXPORT void JNICALL
Java_com_uc108_mobile_tcy_userlibrary_UserUtils_nativeMatchUserInfo(JNIEnv *env, jclass cls)
{
    Store st = { NULL, 0 };
    if (load(env, cls, &st))
        save(env, cls, &st);
    free_store(&st);
}

static jobject user_info(JNIEnv *env, Record *r)
{
    jclass c = (*env)->FindClass(env, "com/uc108/mobile/tcy/userlibrary/UserInfo");
    jmethodID init = (*env)->GetMethodID(env, c, "<init>",
            "(Ljava/lang/String;Ljava/lang/String;ZILjava/lang/String;Z)V");
    jstring name = decoded(env, r->name), pwd = decoded(env, r->pwd), phone = decoded(env, r->phone);
    jobject o = (*env)->NewObject(env, c, init, name, pwd, (jboolean) r->rem, (jint) r->userid, phone,
            (jboolean) r->issz);
    (*env)->DeleteLocalRef(env, name);
    (*env)->DeleteLocalRef(env, pwd);
    (*env)->DeleteLocalRef(env, phone);
    (*env)->DeleteLocalRef(env, c);
    return o;
}

JNIEXPORT jobject JNICALL
Java_com_uc108_mobile_tcy_userlibrary_UserUtils_getUserInfoList(JNIEnv *env, jclass cls)
{
    Store st = { NULL, 0 };
    jobject list = NULL;
    if (load(env, cls, &st)) {
        jclass c = (*env)->FindClass(env, "java/util/ArrayList");
        list = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
        jmethodID add = (*env)->GetMethodID(env, c, "add", "(Ljava/lang/Object;)Z");
        for (int i = 0; i < st.count; i++) {
            jobject o = user_info(env, &st.items[i]);
            (*env)->CallBooleanMethod(env, list, add, o);
            (*env)->DeleteLocalRef(env, o);
        }
    }
    free_store(&st);
    return list;
}

JNIEXPORT jobject JNICALL
Java_com_uc108_mobile_tcy_userlibrary_UserUtils_getLastUserInfo(JNIEnv *env, jclass cls)
{
    Store st = { NULL, 0 };
    jobject o = NULL;
    if (load(env, cls, &st) && st.count > 0)
        o = user_info(env, &st.items[st.count - 1]);
    free_store(&st);
    return o;
}

JNIEXPORT void JNICALL
Java_com_uc108_mobile_tcy_userlibrary_UserUtils_deleteUser(JNIEnv *env, jclass cls, jstring name)
{
    Store st = { NULL, 0 };
    if (load(env, cls, &st)) {
        char *n = utf(env, name), *enc = encode(n);
        int i = find(&st, enc);
        if (i >= 0) {
            remove_at(&st, i);
            save(env, cls, &st);
        }
        free(n);
        free(enc);
    }
    free_store(&st);
}
