/*
 * A stand-in for the app's device-level native engine (libdivider2, libRouteTable, libtraceroute2, and the
 * libraries of com.jalvenex.DividerLib and both NativeUtils). It is not the real engine. Each JNI symbol the
 * app declares is a thin bridge to a static method of stubs.nativeengine.NativeEngine (stubs/src), which does
 * the plain work from the call's input. FindClass here runs inside the native method, so it resolves in the
 * class loader of the app class that declared it (Robolectric's sandbox loader in tests).
 * scripts/native.sh builds this one file into target/native under each library name the code loads.
 * Plain C, no architecture specifics (x86_64 and arm64 alike).
 */
#include <jni.h>

#define ENGINE "stubs/nativeengine/NativeEngine"

static jclass engine(JNIEnv *env, const char *name, const char *sig, jmethodID *mid) {
    jclass cls = (*env)->FindClass(env, ENGINE);
    if (cls == NULL) {
        return NULL;
    }
    *mid = (*env)->GetStaticMethodID(env, cls, name, sig);
    return *mid == NULL ? NULL : cls;
}

#define V(name, sig, ...) do { jmethodID m; jclass c = engine(env, name, sig, &m); \
    if (c != NULL) (*env)->CallStaticVoidMethod(env, c, m, __VA_ARGS__); } while (0)
#define Z(name, sig, ...) do { jmethodID m; jclass c = engine(env, name, sig, &m); \
    return c == NULL ? JNI_FALSE : (*env)->CallStaticBooleanMethod(env, c, m, __VA_ARGS__); } while (0)
#define J(name, sig, ...) do { jmethodID m; jclass c = engine(env, name, sig, &m); \
    return c == NULL ? (jlong) -1 : (*env)->CallStaticLongMethod(env, c, m, __VA_ARGS__); } while (0)
#define S(name, sig, ...) do { jmethodID m; jclass c = engine(env, name, sig, &m); \
    return c == NULL ? NULL : (jstring) (*env)->CallStaticObjectMethod(env, c, m, __VA_ARGS__); } while (0)

#define O "Ljava/lang/Object;"
#define STR "Ljava/lang/String;"
#define STRS "[Ljava/lang/String;"
#define BYTES "[B"

/* ---- com.sybetro.core.Divider (divider2) ---- */

JNIEXPORT void JNICALL Java_com_sybetro_core_Divider_startVPN(JNIEnv *env, jobject self, jint tProxyVersion,
        jint stunnelVersion, jint ratListenPort, jboolean debug, jlong rwBufferMaxSizeUdp, jlong rwBufferMaxSizeTcp,
        jbyteArray trafficIdentifyRules, jbyteArray p2pConfig, jbyteArray regionPacketRules, jbyteArray grpConfig,
        jbyteArray debugConfig) {
    V("dividerStartVPN", "(" O "IIIZJJ" BYTES BYTES BYTES BYTES BYTES ")V", self, tProxyVersion, stunnelVersion,
      ratListenPort, debug, rwBufferMaxSizeUdp, rwBufferMaxSizeTcp, trafficIdentifyRules, p2pConfig,
      regionPacketRules, grpConfig, debugConfig);
}

JNIEXPORT void JNICALL Java_com_sybetro_core_Divider_stopVPN(JNIEnv *env, jobject self) {
    V("dividerStopVPN", "(" O ")V", self);
}

JNIEXPORT void JNICALL Java_com_sybetro_core_Divider_printTCPConnectionsInfo(JNIEnv *env, jclass cls) {
    V("dividerPrintTCPConnectionsInfo", "(" O ")V", cls);
}

JNIEXPORT void JNICALL Java_com_sybetro_core_Divider_onDualChannelStateChanged(JNIEnv *env, jclass cls,
        jboolean needSendHeartBeat) {
    V("dividerOnDualChannelStateChanged", "(" O "Z)V", cls, needSendHeartBeat);
}

JNIEXPORT void JNICALL Java_com_sybetro_core_Divider_hearthstoneInstantDrop(JNIEnv *env, jclass cls, jstring from) {
    V("dividerHearthstoneInstantDrop", "(" O STR ")V", cls, from);
}

JNIEXPORT void JNICALL Java_com_sybetro_core_Divider_triggerNdkCrash(JNIEnv *env, jclass cls) {
    V("dividerTriggerNdkCrash", "(" O ")V", cls);
}

/* ---- com.jalvenex.DividerLib (netstack VPN core) ---- */

JNIEXPORT void JNICALL Java_com_jalvenex_DividerLib_00024Companion_closeFd(JNIEnv *env, jobject companion, jint fd) {
    V("netstackCloseFd", "(" O "I)V", companion, fd);
}

JNIEXPORT void JNICALL Java_com_jalvenex_DividerLib_startVpn(JNIEnv *env, jobject self, jint mtu, jint tunFd,
        jstring assetsPath, jstring filesPath, jstring cacheDir, jstring localIpV4Addr, jstring localIpV6Addr,
        jstring nameServerIpv4, jstring nameServerIpv6, jobjectArray blockedDomainList, jobjectArray blockedAppList,
        jobjectArray allowedAppList, jint allowedAppListSize, jbyteArray blockedUidList, jbyteArray allowedUidList,
        jstring localDirectList, jint localDirectListSize) {
    V("netstackStartVpn", "(" O "II" STR STR STR STR STR STR STR STRS STRS STRS "I" BYTES BYTES STR "I)V", self, mtu,
      tunFd, assetsPath, filesPath, cacheDir, localIpV4Addr, localIpV6Addr, nameServerIpv4, nameServerIpv6,
      blockedDomainList, blockedAppList, allowedAppList, allowedAppListSize, blockedUidList, allowedUidList,
      localDirectList, localDirectListSize);
}

JNIEXPORT void JNICALL Java_com_jalvenex_DividerLib_stopVpn(JNIEnv *env, jobject self, jboolean force) {
    V("netstackStopVpn", "(" O "Z)V", self, force);
}

JNIEXPORT void JNICALL Java_com_jalvenex_DividerLib_reload(JNIEnv *env, jobject self, jboolean immediately) {
    V("netstackReload", "(" O "Z)V", self, immediately);
}

JNIEXPORT void JNICALL Java_com_jalvenex_DividerLib_enableAdblockNative(JNIEnv *env, jobject self, jboolean enable) {
    V("netstackEnableAdblock", "(" O "Z)V", self, enable);
}

JNIEXPORT void JNICALL Java_com_jalvenex_DividerLib_noticeAdblockQueryResult(JNIEnv *env, jobject self, jlong queryId,
        jboolean isBlocked) {
    V("netstackNoticeAdblockQueryResult", "(" O "JZ)V", self, queryId, isBlocked);
}

/* ---- com.jalvevio.utils.NativeUtils (Kotlin object, instance natives) ---- */

JNIEXPORT void JNICALL Java_com_jalvevio_utils_NativeUtils_init(JNIEnv *env, jobject self) {
    V("utilsInit", "(" O ")V", self);
}

JNIEXPORT jstring JNICALL Java_com_jalvevio_utils_NativeUtils_getNativeAPI(JNIEnv *env, jobject self, jstring name,
        jstring key, jstring iv, jstring data, jstring appId) {
    S("utilsGetNativeAPI", "(" O STR STR STR STR STR ")" STR, self, name, key, iv, data, appId);
}

JNIEXPORT jstring JNICALL Java_com_jalvevio_utils_NativeUtils_getSecretKey(JNIEnv *env, jobject self) {
    S("utilsGetSecretKey", "(" O ")" STR, self);
}

JNIEXPORT jboolean JNICALL Java_com_jalvevio_utils_NativeUtils_checkDeviceRoot(JNIEnv *env, jobject self) {
    Z("utilsCheckDeviceRoot", "(" O ")Z", self);
}

JNIEXPORT jboolean JNICALL Java_com_jalvevio_utils_NativeUtils_checkBuildTags(JNIEnv *env, jobject self) {
    Z("utilsCheckBuildTags", "(" O ")Z", self);
}

/* ---- com.sybetro.utils.NativeUtils (@JvmStatic, static natives) ---- */

JNIEXPORT jstring JNICALL Java_com_sybetro_utils_NativeUtils_getNativeAPI(JNIEnv *env, jclass cls, jstring first,
        jstring second, jstring third) {
    S("sdkGetNativeAPI", "(" O STR STR STR ")" STR, cls, first, second, third);
}

JNIEXPORT jstring JNICALL Java_com_sybetro_utils_NativeUtils_getDeviceName(JNIEnv *env, jclass cls) {
    S("sdkGetDeviceName", "(" O ")" STR, cls);
}

JNIEXPORT jboolean JNICALL Java_com_sybetro_utils_NativeUtils_checkDeviceUidReadable(JNIEnv *env, jclass cls) {
    Z("sdkCheckDeviceUidReadable", "(" O ")Z", cls);
}

/* ---- com.ps.routetable.NativeRouteTable (RouteTable) ---- */

JNIEXPORT jlong JNICALL Java_com_ps_routetable_NativeRouteTable_init(JNIEnv *env, jobject self, jbyteArray list) {
    J("routeTableInit", "(" O BYTES ")J", self, list);
}

JNIEXPORT void JNICALL Java_com_ps_routetable_NativeRouteTable_insertRoutes(JNIEnv *env, jobject self, jlong handle,
        jbyteArray route) {
    V("routeTableInsertRoutes", "(" O "J" BYTES ")V", self, handle, route);
}

JNIEXPORT jboolean JNICALL Java_com_ps_routetable_NativeRouteTable_lookup(JNIEnv *env, jobject self, jlong handle,
        jstring ip, jstring mask) {
    Z("routeTableLookup", "(" O "J" STR STR ")Z", self, handle, ip, mask);
}

JNIEXPORT void JNICALL Java_com_ps_routetable_NativeRouteTable_release(JNIEnv *env, jobject self, jlong handle) {
    V("routeTableRelease", "(" O "J)V", self, handle);
}

/* ---- com.ps.booster.traceroute.TraceRoute (traceroute2) ---- */

JNIEXPORT jstring JNICALL Java_com_ps_booster_traceroute_TraceRoute_traceroute(JNIEnv *env, jobject self,
        jstring destination, jint maxHops) {
    S("traceroute", "(" O STR "I)" STR, self, destination, maxHops);
}
