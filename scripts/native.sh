#!/usr/bin/env bash
# Builds the native engine's stand-in (stubs/native) into target/native, under each library name the code loads.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/native
if [ -z "${JAVA_HOME:-}" ] || [ ! -f "$JAVA_HOME/include/jni.h" ]; then
  JAVA_HOME="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
fi
# divider2: com.sybetro.core.Divider; RouteTable: com.ps.routetable.NativeRouteTable;
# traceroute2: com.ps.booster.traceroute.TraceRoute; netstack: com.jalvenex.DividerLib;
# nativeutils: com.jalvevio.utils.NativeUtils; sdkutils: com.sybetro.utils.NativeUtils.
NAMES="divider2 RouteTable traceroute2 netstack nativeutils sdkutils"
out=target/native/libnativeengine.so
gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -o "$out" stubs/native/nativeengine.c
for name in $NAMES; do
  cp -f "$out" "target/native/lib$name.so"
done
rm -f "$out"
# mmkv: com.tencent.mmkv.MMKV (the served AAR's own JNI library is built for Android only)
gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -o target/native/libmmkv.so stubs/native/mmkv.c
