#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml).
#  1. unpacks every AAR Maven resolved (lists written by dependency:build-classpath),
#     putting classes.jar (+ libs/*.jar) of main AARs into target/classes and of
#     test-only AARs (androidx.test:monitor) into target/test-classes;
#  2. links app res + every AAR's res with Debian's aapt (v1) into one resource APK,
#     aapt writes R.java for the app package; every other package (extra app packages,
#     each AAR's manifest package) gets a small R whose nested classes extend the app's;
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources).
set -euo pipefail

BASEDIR=$1            # ${project.basedir}
TARGET=$2             # ${project.build.directory}
APP_PACKAGE=$3        # package of the manifest (R that aapt writes first)
EXTRA_APP_PACKAGES=$4 # colon separated, more R packages sharing the table ('-' for none)
RES_FIXUP=${5:-false} # true: rewrite aapt2-only syntax in AAR res (needed for 2021 AndroidX)
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
STUB_RES=$BASEDIR/stubs/res
APP_ASSETS=$BASEDIR/src/main/assets
AAR_DIR=$TARGET/aar
GEN=$TARGET/generated-sources/r
APK=$TARGET/resources.ap_

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

# dependency:build-classpath writes ':'-separated paths, in Maven resolution order
# (declared order, depth first), which is also the resource priority order.
split() { tr ':' '\n' < "$1" | sed '/^$/d'; }
mapfile -t MAIN_AARS < <(split "$TARGET/aar-main.classpath")
mapfile -t ALL_AARS < <(split "$TARGET/aar-test.classpath")

is_main() { local a; for a in "${MAIN_AARS[@]}"; do [ "$a" = "$1" ] && return 0; done; return 1; }

mkdir -p "$AAR_DIR" "$TARGET/classes" "$TARGET/test-classes"
RES_ARGS=(-S "$APP_RES")
# the library stand-ins (stubs/) bring their own res, linked like the app's
if [ -d "$STUB_RES" ] && [ -n "$(ls -A "$STUB_RES")" ]; then RES_ARGS+=(-S "$STUB_RES"); fi
PACKAGES=()
[ "$EXTRA_APP_PACKAGES" != "-" ] && IFS=: read -r -a PACKAGES <<< "$EXTRA_APP_PACKAGES"

for aar in "${ALL_AARS[@]}"; do
  # <last groupId segment>_<artifactId>-<version>, from the local repository layout
  name=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")_$(basename "$aar" .aar)
  dir=$AAR_DIR/$name
  if is_main "$aar"; then classes=$TARGET/classes; else classes=$TARGET/test-classes; fi
  stamp=$dir/.unpacked; marker=$classes/.aar-unpacked/$name
  if [ ! -f "$marker" ] || [ "$aar" -nt "$stamp" ] || [ "$(cat "$stamp" 2>/dev/null)" != "fixup=$RES_FIXUP" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    rm -f "$classes/module-info.class"
    if [ "$RES_FIXUP" = true ] && [ -d "$dir/res" ]; then
      # aapt2-only syntax that aapt v1 rejects, rewritten to equivalent aapt v1 syntax:
      #  <id name="x"/>                        -> <item type="id" name="x"/>
      #  <attr format=".." name="android:x"/>  -> <attr name="android:x"/> (framework attr re-declared in a styleable)
      #  "@id/x" in layouts (forward reference) -> "@+id/x"
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"[^/]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    echo "fixup=$RES_FIXUP" > "$stamp"; mkdir -p "$classes/.aar-unpacked"; touch "$marker"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PACKAGES+=("$pkg")
  # the old support libraries (com.android.support, android.arch: Glide 3's and Paho's) are there for their
  # classes only; their res/ re-declares AndroidX attributes, so it stays out of the table
  case $aar in */com/android/support/*|*/android/arch/*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
done

EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | grep -vx "$APP_PACKAGE" | awk '!seen[$0]++' | paste -sd: -)
ASSET_ARGS=(); [ -d "$APP_ASSETS" ] && ASSET_ARGS=(-A "$APP_ASSETS")

rm -rf "$GEN"; mkdir -p "$GEN"
# aapt writes R.java for the app package only ...
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" --output-text-symbols "$TARGET" \
  -F "$APK"
# ... and every other package (extra app packages, each AAR's package) gets an R whose nested
# classes extend the app's: one resource table, one set of ids, and javac parses one 2 MB R.java
# instead of one per package (aapt's --extra-packages would write ~45 identical copies).
# Field lookups from compiled library code (getstatic androidx/appcompat/R$styleable.X) resolve
# through the superclass; javac/kotlinc still see compile-time constants.
APP_R=$GEN/${APP_PACKAGE//.//}/R.java
sed -i 's/^\(    public static\) final \(class [a-z_]* {\)/\1 \2/' "$APP_R"
mapfile -t TYPES < <(sed -n 's/^    public static class \([a-z_]*\) {.*/\1/p' "$APP_R")
for pkg in ${EXTRA//:/ }; do
  out=$GEN/${pkg//.//}/R.java; mkdir -p "$(dirname "$out")"
  {
    echo "/* Generated by tools/aar-res.sh: same resource table as $APP_PACKAGE.R */"
    echo "package $pkg;"
    echo "public final class R {"
    for t in "${TYPES[@]}"; do echo "    public static final class $t extends $APP_PACKAGE.R.$t { }"; done
    echo "}"
  } > "$out"
done

CFG=$TARGET/test-classes/com/android/tools
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
EOF
echo "aar-res: ${#ALL_AARS[@]} AARs, res/ dirs: $(( ${#RES_ARGS[@]} / 2 )), $(( $(tr -cd : <<< "$EXTRA" | wc -c) + 2 )) R packages -> $APK"
