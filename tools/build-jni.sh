#!/usr/bin/env bash
# Run by exec-maven-plugin in compile (see pom.xml): builds the native library's stand-in
# (stubs/jni/*.c) into target/jni/libNetworkJni.so with gcc and the JDK's JNI headers.
# Tests and the start find it through java.library.path=target/jni.
set -euo pipefail
BASEDIR=$1; TARGET=$2; JAVA_HOME_DIR=$3
SRC=("$BASEDIR"/stubs/jni/*.c)
[ -f "${SRC[0]}" ] || exit 0
# java.home may be a JRE inside the JDK
INC=$JAVA_HOME_DIR/include; [ -d "$INC" ] || INC=$JAVA_HOME_DIR/../include
mkdir -p "$TARGET/jni"
gcc -shared -fPIC -O2 -Wall -I"$INC" -I"$INC/linux" -o "$TARGET/jni/libNetworkJni.so" "${SRC[@]}"
