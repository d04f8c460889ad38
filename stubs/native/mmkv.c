/*
 * A stand-in for libmmkv, the native half of the served MMKV library (com.tencent:mmkv 1.3.2), so that
 * MMKV's Java class runs on a plain JVM (Robolectric): each JNI method of com.tencent.mmkv.MMKV keeps
 * its values in memory, one table per MMKV id, for the life of the process. It is not MMKV: no files,
 * no encryption, no multi-process sharing, no expiry. scripts/native.sh builds it into target/native
 * as libmmkv.so. Plain C.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

enum kind { K_NUM, K_REAL, K_STR, K_BYTES, K_SET };

struct entry {
    char *key;
    enum kind kind;
    int64_t num;
    double real;
    char *str;          /* K_STR: modified UTF-8 */
    jbyte *bytes;       /* K_BYTES */
    jsize len;          /* K_BYTES: byte count; K_SET: string count */
    char **set;         /* K_SET */
};

struct store {
    char *id;
    struct entry *entries;
    int count, cap;
};

static pthread_mutex_t lock_all = PTHREAD_MUTEX_INITIALIZER;
static struct store *stores;
static int store_count, store_cap;

/* ---- helpers ---- */

static char *dup_utf(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *d = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return d;
}

/* Handles are 1-based store indexes, so 0 stays "no store". */
static jlong open_store(const char *id) {
    for (int i = 0; i < store_count; i++) {
        if (strcmp(stores[i].id, id) == 0) return i + 1;
    }
    if (store_count == store_cap) {
        store_cap = store_cap ? store_cap * 2 : 16;
        stores = realloc(stores, sizeof(struct store) * store_cap);
    }
    struct store *s = &stores[store_count];
    memset(s, 0, sizeof(*s));
    s->id = strdup(id);
    return ++store_count;
}

static struct store *get_store(jlong handle) {
    return (handle >= 1 && handle <= store_count) ? &stores[handle - 1] : NULL;
}

static jlong handle_of(JNIEnv *env, jobject self) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jfieldID f = (*env)->GetFieldID(env, cls, "nativeHandle", "J");
    return f == NULL ? 0 : (*env)->GetLongField(env, self, f);
}

static void free_value(struct entry *e) {
    free(e->str);
    e->str = NULL;
    free(e->bytes);
    e->bytes = NULL;
    if (e->set != NULL) {
        for (jsize i = 0; i < e->len; i++) free(e->set[i]);
        free(e->set);
        e->set = NULL;
    }
    e->len = 0;
}

static struct entry *find(struct store *s, const char *key) {
    if (s == NULL || key == NULL) return NULL;
    for (int i = 0; i < s->count; i++) {
        if (strcmp(s->entries[i].key, key) == 0) return &s->entries[i];
    }
    return NULL;
}

static void remove_key(struct store *s, const char *key) {
    struct entry *e = find(s, key);
    if (e == NULL) return;
    free_value(e);
    free(e->key);
    *e = s->entries[--s->count];
}

/* The entry for key, emptied and ready for a new value; NULL without a store. */
static struct entry *slot(struct store *s, const char *key) {
    if (s == NULL || key == NULL) return NULL;
    struct entry *e = find(s, key);
    if (e != NULL) {
        free_value(e);
        return e;
    }
    if (s->count == s->cap) {
        s->cap = s->cap ? s->cap * 2 : 16;
        s->entries = realloc(s->entries, sizeof(struct entry) * s->cap);
    }
    e = &s->entries[s->count++];
    memset(e, 0, sizeof(*e));
    e->key = strdup(key);
    return e;
}

static void clear_store(struct store *s) {
    if (s == NULL) return;
    for (int i = 0; i < s->count; i++) {
        free_value(&s->entries[i]);
        free(s->entries[i].key);
    }
    s->count = 0;
}

#define LOCK pthread_mutex_lock(&lock_all)
#define UNLOCK pthread_mutex_unlock(&lock_all)
#define M(name) Java_com_tencent_mmkv_MMKV_##name

/* ---- set-up and stores ---- */

JNIEXPORT void JNICALL M(jniInitialize)(JNIEnv *env, jclass cls, jstring root, jstring cache, jint level,
        jboolean redirect) {
}

JNIEXPORT void JNICALL M(onExit)(JNIEnv *env, jclass cls) {
}

JNIEXPORT jint JNICALL M(pageSize)(JNIEnv *env, jclass cls) {
    return 4096;
}

JNIEXPORT jstring JNICALL M(version)(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "v1.3.2-jvm-stand-in");
}

static jlong open_by_jid(JNIEnv *env, jstring id) {
    char *c = dup_utf(env, id);
    LOCK;
    jlong h = open_store(c != NULL ? c : "mmkv.default");
    UNLOCK;
    free(c);
    return h;
}

JNIEXPORT jlong JNICALL M(getMMKVWithID)(JNIEnv *env, jclass cls, jstring id, jint mode, jstring key,
        jstring root, jlong capacity) {
    return open_by_jid(env, id);
}

JNIEXPORT jlong JNICALL M(getMMKVWithIDAndSize)(JNIEnv *env, jclass cls, jstring id, jint size, jint mode,
        jstring key) {
    return open_by_jid(env, id);
}

JNIEXPORT jlong JNICALL M(getDefaultMMKV)(JNIEnv *env, jclass cls, jint mode, jstring key) {
    LOCK;
    jlong h = open_store("mmkv.default");
    UNLOCK;
    return h;
}

JNIEXPORT jlong JNICALL M(getMMKVWithAshmemFD)(JNIEnv *env, jclass cls, jstring id, jint fd, jint metaFd,
        jstring key) {
    return open_by_jid(env, id);
}

JNIEXPORT jboolean JNICALL M(checkProcessMode)(JNIEnv *env, jclass cls, jlong handle) {
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL M(mmapID)(JNIEnv *env, jobject self) {
    LOCK;
    struct store *s = get_store(handle_of(env, self));
    jstring r = s == NULL ? NULL : (*env)->NewStringUTF(env, s->id);
    UNLOCK;
    return r;
}

JNIEXPORT jstring JNICALL M(cryptKey)(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT jboolean JNICALL M(reKey)(JNIEnv *env, jobject self, jstring key) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL M(checkReSetCryptKey)(JNIEnv *env, jobject self, jstring key) {
}

JNIEXPORT void JNICALL M(setLogLevel)(JNIEnv *env, jclass cls, jint level) {
}

JNIEXPORT void JNICALL M(setCallbackHandler)(JNIEnv *env, jclass cls, jboolean log, jboolean error) {
}

JNIEXPORT void JNICALL M(setWantsContentChangeNotify)(JNIEnv *env, jclass cls, jboolean notify) {
}

JNIEXPORT void JNICALL M(checkContentChangedByOuterProcess)(JNIEnv *env, jobject self) {
}

/* ---- writes ---- */

static jboolean put_num(JNIEnv *env, jlong h, jstring key, int64_t v) {
    char *k = dup_utf(env, key);
    LOCK;
    struct entry *e = slot(get_store(h), k);
    if (e != NULL) {
        e->kind = K_NUM;
        e->num = v;
    }
    UNLOCK;
    free(k);
    return e != NULL;
}

static jboolean put_real(JNIEnv *env, jlong h, jstring key, double v) {
    char *k = dup_utf(env, key);
    LOCK;
    struct entry *e = slot(get_store(h), k);
    if (e != NULL) {
        e->kind = K_REAL;
        e->real = v;
    }
    UNLOCK;
    free(k);
    return e != NULL;
}

/* A null string, byte array or set removes the key, as MMKV does. */
static jboolean put_str(JNIEnv *env, jlong h, jstring key, jstring value) {
    char *k = dup_utf(env, key);
    char *v = dup_utf(env, value);
    LOCK;
    struct entry *e = NULL;
    if (v == NULL) {
        remove_key(get_store(h), k);
    } else {
        e = slot(get_store(h), k);
        if (e != NULL) {
            e->kind = K_STR;
            e->str = v;
            v = NULL;
        }
    }
    UNLOCK;
    free(k);
    free(v);
    return JNI_TRUE;
}

static jboolean put_bytes(JNIEnv *env, jlong h, jstring key, jbyteArray value) {
    char *k = dup_utf(env, key);
    jsize len = value == NULL ? 0 : (*env)->GetArrayLength(env, value);
    jbyte *copy = NULL;
    if (value != NULL) {
        copy = malloc(len > 0 ? len : 1);
        (*env)->GetByteArrayRegion(env, value, 0, len, copy);
    }
    LOCK;
    if (value == NULL) {
        remove_key(get_store(h), k);
    } else {
        struct entry *e = slot(get_store(h), k);
        if (e != NULL) {
            e->kind = K_BYTES;
            e->bytes = copy;
            e->len = len;
            copy = NULL;
        }
    }
    UNLOCK;
    free(k);
    free(copy);
    return JNI_TRUE;
}

static jboolean put_set(JNIEnv *env, jlong h, jstring key, jobjectArray value) {
    char *k = dup_utf(env, key);
    jsize len = value == NULL ? 0 : (*env)->GetArrayLength(env, value);
    char **items = NULL;
    if (value != NULL) {
        items = calloc(len > 0 ? len : 1, sizeof(char *));
        for (jsize i = 0; i < len; i++) {
            jstring s = (jstring) (*env)->GetObjectArrayElement(env, value, i);
            items[i] = dup_utf(env, s);
            (*env)->DeleteLocalRef(env, s);
        }
    }
    LOCK;
    if (value == NULL) {
        remove_key(get_store(h), k);
    } else {
        struct entry *e = slot(get_store(h), k);
        if (e != NULL) {
            e->kind = K_SET;
            e->set = items;
            e->len = len;
            items = NULL;
        }
    }
    UNLOCK;
    if (items != NULL) {
        for (jsize i = 0; i < len; i++) free(items[i]);
        free(items);
    }
    free(k);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL M(encodeBool)(JNIEnv *env, jobject self, jlong h, jstring key, jboolean v) {
    return put_num(env, h, key, v ? 1 : 0);
}
JNIEXPORT jboolean JNICALL M(encodeBool_12)(JNIEnv *env, jobject self, jlong h, jstring key, jboolean v, jint d) {
    return put_num(env, h, key, v ? 1 : 0);
}
JNIEXPORT jboolean JNICALL M(encodeInt)(JNIEnv *env, jobject self, jlong h, jstring key, jint v) {
    return put_num(env, h, key, v);
}
JNIEXPORT jboolean JNICALL M(encodeInt_12)(JNIEnv *env, jobject self, jlong h, jstring key, jint v, jint d) {
    return put_num(env, h, key, v);
}
JNIEXPORT jboolean JNICALL M(encodeLong)(JNIEnv *env, jobject self, jlong h, jstring key, jlong v) {
    return put_num(env, h, key, v);
}
JNIEXPORT jboolean JNICALL M(encodeLong_12)(JNIEnv *env, jobject self, jlong h, jstring key, jlong v, jint d) {
    return put_num(env, h, key, v);
}
JNIEXPORT jboolean JNICALL M(encodeFloat)(JNIEnv *env, jobject self, jlong h, jstring key, jfloat v) {
    return put_real(env, h, key, v);
}
JNIEXPORT jboolean JNICALL M(encodeFloat_12)(JNIEnv *env, jobject self, jlong h, jstring key, jfloat v, jint d) {
    return put_real(env, h, key, v);
}
JNIEXPORT jboolean JNICALL M(encodeDouble)(JNIEnv *env, jobject self, jlong h, jstring key, jdouble v) {
    return put_real(env, h, key, v);
}
JNIEXPORT jboolean JNICALL M(encodeDouble_12)(JNIEnv *env, jobject self, jlong h, jstring key, jdouble v, jint d) {
    return put_real(env, h, key, v);
}
JNIEXPORT jboolean JNICALL M(encodeString)(JNIEnv *env, jobject self, jlong h, jstring key, jstring v) {
    return put_str(env, h, key, v);
}
JNIEXPORT jboolean JNICALL M(encodeString_12)(JNIEnv *env, jobject self, jlong h, jstring key, jstring v, jint d) {
    return put_str(env, h, key, v);
}
JNIEXPORT jboolean JNICALL M(encodeSet)(JNIEnv *env, jobject self, jlong h, jstring key, jobjectArray v) {
    return put_set(env, h, key, v);
}
JNIEXPORT jboolean JNICALL M(encodeSet_12)(JNIEnv *env, jobject self, jlong h, jstring key, jobjectArray v,
        jint d) {
    return put_set(env, h, key, v);
}
JNIEXPORT jboolean JNICALL M(encodeBytes)(JNIEnv *env, jobject self, jlong h, jstring key, jbyteArray v) {
    return put_bytes(env, h, key, v);
}
JNIEXPORT jboolean JNICALL M(encodeBytes_12)(JNIEnv *env, jobject self, jlong h, jstring key, jbyteArray v,
        jint d) {
    return put_bytes(env, h, key, v);
}

/* ---- reads ---- */

static int get_num(JNIEnv *env, jlong h, jstring key, int64_t *out) {
    char *k = dup_utf(env, key);
    LOCK;
    struct entry *e = find(get_store(h), k);
    int found = e != NULL && (e->kind == K_NUM || e->kind == K_REAL);
    if (found) *out = e->kind == K_NUM ? e->num : (int64_t) e->real;
    UNLOCK;
    free(k);
    return found;
}

static int get_real(JNIEnv *env, jlong h, jstring key, double *out) {
    char *k = dup_utf(env, key);
    LOCK;
    struct entry *e = find(get_store(h), k);
    int found = e != NULL && (e->kind == K_NUM || e->kind == K_REAL);
    if (found) *out = e->kind == K_REAL ? e->real : (double) e->num;
    UNLOCK;
    free(k);
    return found;
}

JNIEXPORT jboolean JNICALL M(decodeBool)(JNIEnv *env, jobject self, jlong h, jstring key, jboolean def) {
    int64_t v;
    return get_num(env, h, key, &v) ? (v != 0) : def;
}
JNIEXPORT jint JNICALL M(decodeInt)(JNIEnv *env, jobject self, jlong h, jstring key, jint def) {
    int64_t v;
    return get_num(env, h, key, &v) ? (jint) v : def;
}
JNIEXPORT jlong JNICALL M(decodeLong)(JNIEnv *env, jobject self, jlong h, jstring key, jlong def) {
    int64_t v;
    return get_num(env, h, key, &v) ? (jlong) v : def;
}
JNIEXPORT jfloat JNICALL M(decodeFloat)(JNIEnv *env, jobject self, jlong h, jstring key, jfloat def) {
    double v;
    return get_real(env, h, key, &v) ? (jfloat) v : def;
}
JNIEXPORT jdouble JNICALL M(decodeDouble)(JNIEnv *env, jobject self, jlong h, jstring key, jdouble def) {
    double v;
    return get_real(env, h, key, &v) ? v : def;
}

JNIEXPORT jstring JNICALL M(decodeString)(JNIEnv *env, jobject self, jlong h, jstring key, jstring def) {
    char *k = dup_utf(env, key);
    char *copy = NULL;
    LOCK;
    struct entry *e = find(get_store(h), k);
    if (e != NULL && e->kind == K_STR) copy = strdup(e->str);
    UNLOCK;
    free(k);
    if (copy == NULL) return def;
    jstring r = (*env)->NewStringUTF(env, copy);
    free(copy);
    return r;
}

JNIEXPORT jbyteArray JNICALL M(decodeBytes)(JNIEnv *env, jobject self, jlong h, jstring key) {
    char *k = dup_utf(env, key);
    jbyte *copy = NULL;
    jsize len = 0;
    LOCK;
    struct entry *e = find(get_store(h), k);
    if (e != NULL && e->kind == K_BYTES) {
        len = e->len;
        copy = malloc(len > 0 ? len : 1);
        memcpy(copy, e->bytes, len);
    }
    UNLOCK;
    free(k);
    if (copy == NULL) return NULL;
    jbyteArray r = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, r, 0, len, copy);
    free(copy);
    return r;
}

/* Copies strings out under the lock, then builds the Java array without it. */
static jobjectArray to_java(JNIEnv *env, char **items, jsize len) {
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jobjectArray r = (*env)->NewObjectArray(env, len, string, NULL);
    for (jsize i = 0; i < len; i++) {
        jstring s = (*env)->NewStringUTF(env, items[i]);
        (*env)->SetObjectArrayElement(env, r, i, s);
        (*env)->DeleteLocalRef(env, s);
        free(items[i]);
    }
    free(items);
    return r;
}

JNIEXPORT jobjectArray JNICALL M(decodeStringSet)(JNIEnv *env, jobject self, jlong h, jstring key) {
    char *k = dup_utf(env, key);
    char **items = NULL;
    jsize len = 0;
    LOCK;
    struct entry *e = find(get_store(h), k);
    if (e != NULL && e->kind == K_SET) {
        len = e->len;
        items = calloc(len > 0 ? len : 1, sizeof(char *));
        for (jsize i = 0; i < len; i++) items[i] = strdup(e->set[i]);
    }
    UNLOCK;
    free(k);
    return items == NULL ? NULL : to_java(env, items, len);
}

JNIEXPORT jboolean JNICALL M(containsKey)(JNIEnv *env, jobject self, jlong h, jstring key) {
    char *k = dup_utf(env, key);
    LOCK;
    jboolean r = find(get_store(h), k) != NULL;
    UNLOCK;
    free(k);
    return r;
}

JNIEXPORT jobjectArray JNICALL M(allKeys)(JNIEnv *env, jobject self, jlong h, jboolean filterExpire) {
    char **items;
    jsize len = 0;
    LOCK;
    struct store *s = get_store(h);
    len = s == NULL ? 0 : s->count;
    items = calloc(len > 0 ? len : 1, sizeof(char *));
    for (jsize i = 0; i < len; i++) items[i] = strdup(s->entries[i].key);
    UNLOCK;
    return to_java(env, items, len);
}

JNIEXPORT jlong JNICALL M(count)(JNIEnv *env, jobject self, jlong h, jboolean filterExpire) {
    LOCK;
    struct store *s = get_store(h);
    jlong r = s == NULL ? 0 : s->count;
    UNLOCK;
    return r;
}

static jlong value_size(struct entry *e) {
    switch (e->kind) {
        case K_STR: return (jlong) strlen(e->str);
        case K_BYTES: return e->len;
        case K_SET: {
            jlong n = 0;
            for (jsize i = 0; i < e->len; i++) n += (jlong) strlen(e->set[i]);
            return n;
        }
        default: return 8;
    }
}

JNIEXPORT jlong JNICALL M(totalSize)(JNIEnv *env, jobject self, jlong h) {
    LOCK;
    struct store *s = get_store(h);
    jlong n = 0;
    for (int i = 0; s != NULL && i < s->count; i++) n += (jlong) strlen(s->entries[i].key) + value_size(&s->entries[i]);
    UNLOCK;
    return n;
}

JNIEXPORT jlong JNICALL M(actualSize)(JNIEnv *env, jobject self, jlong h) {
    return M(totalSize)(env, self, h);
}

JNIEXPORT jint JNICALL M(valueSize)(JNIEnv *env, jobject self, jlong h, jstring key, jboolean actual) {
    char *k = dup_utf(env, key);
    LOCK;
    struct entry *e = find(get_store(h), k);
    jint r = e == NULL ? 0 : (jint) value_size(e);
    UNLOCK;
    free(k);
    return r;
}

/* ---- removal and upkeep ---- */

JNIEXPORT void JNICALL M(removeValueForKey)(JNIEnv *env, jobject self, jlong h, jstring key) {
    char *k = dup_utf(env, key);
    LOCK;
    remove_key(get_store(h), k);
    UNLOCK;
    free(k);
}

JNIEXPORT void JNICALL M(removeValuesForKeys)(JNIEnv *env, jobject self, jobjectArray keys) {
    jlong h = handle_of(env, self);
    jsize len = keys == NULL ? 0 : (*env)->GetArrayLength(env, keys);
    for (jsize i = 0; i < len; i++) {
        jstring key = (jstring) (*env)->GetObjectArrayElement(env, keys, i);
        M(removeValueForKey)(env, self, h, key);
        (*env)->DeleteLocalRef(env, key);
    }
}

JNIEXPORT void JNICALL M(clearAll)(JNIEnv *env, jobject self) {
    jlong h = handle_of(env, self);
    LOCK;
    clear_store(get_store(h));
    UNLOCK;
}

JNIEXPORT void JNICALL M(clearAllWithKeepingSpace)(JNIEnv *env, jobject self) {
    M(clearAll)(env, self);
}

JNIEXPORT void JNICALL M(trim)(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL M(close)(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL M(clearMemoryCache)(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL M(sync)(JNIEnv *env, jobject self, jboolean blocking) {
}

JNIEXPORT void JNICALL M(lock)(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL M(unlock)(JNIEnv *env, jobject self) {
}

JNIEXPORT jboolean JNICALL M(tryLock)(JNIEnv *env, jobject self) {
    return JNI_TRUE;
}

/* ---- features the stand-in doesn't have ---- */

JNIEXPORT jboolean JNICALL M(isFileValid)(JNIEnv *env, jclass cls, jstring id, jstring root) {
    return JNI_TRUE;
}
JNIEXPORT jboolean JNICALL M(backupOneToDirectory)(JNIEnv *env, jclass cls, jstring id, jstring dst, jstring root) {
    return JNI_FALSE;
}
JNIEXPORT jboolean JNICALL M(restoreOneMMKVFromDirectory)(JNIEnv *env, jclass cls, jstring id, jstring src,
        jstring root) {
    return JNI_FALSE;
}
JNIEXPORT jlong JNICALL M(backupAllToDirectory)(JNIEnv *env, jclass cls, jstring dst) {
    return 0;
}
JNIEXPORT jlong JNICALL M(restoreAllFromDirectory)(JNIEnv *env, jclass cls, jstring src) {
    return 0;
}
JNIEXPORT jboolean JNICALL M(enableAutoKeyExpire)(JNIEnv *env, jobject self, jint seconds) {
    return JNI_FALSE;
}
JNIEXPORT jboolean JNICALL M(disableAutoKeyExpire)(JNIEnv *env, jobject self) {
    return JNI_TRUE;
}
JNIEXPORT void JNICALL M(nativeEnableCompareBeforeSet)(JNIEnv *env, jobject self) {
}
JNIEXPORT void JNICALL M(disableCompareBeforeSet)(JNIEnv *env, jobject self) {
}
JNIEXPORT jboolean JNICALL M(isCompareBeforeSetEnabled)(JNIEnv *env, jobject self) {
    return JNI_FALSE;
}
JNIEXPORT jboolean JNICALL M(isEncryptionEnabled)(JNIEnv *env, jobject self) {
    return JNI_FALSE;
}
JNIEXPORT jboolean JNICALL M(isExpirationEnabled)(JNIEnv *env, jobject self) {
    return JNI_FALSE;
}
JNIEXPORT jint JNICALL M(ashmemFD)(JNIEnv *env, jobject self) {
    return -1;
}
JNIEXPORT jint JNICALL M(ashmemMetaFD)(JNIEnv *env, jobject self) {
    return -1;
}
JNIEXPORT jlong JNICALL M(createNB)(JNIEnv *env, jclass cls, jint size) {
    return 0;
}
JNIEXPORT void JNICALL M(destroyNB)(JNIEnv *env, jclass cls, jlong ptr, jint size) {
}
JNIEXPORT jint JNICALL M(writeValueToNB)(JNIEnv *env, jobject self, jlong h, jstring key, jlong ptr, jint size) {
    return -1;
}
