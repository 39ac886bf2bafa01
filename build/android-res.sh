#!/usr/bin/env bash
# Android resources for a Maven build without the Android SDK. Runs in generate-sources, after
# dependency:copy-dependencies has put the AARs in target/aar/ (compile+runtime scope) and target/aar-test/ (test scope).
#   1. unzips each new AAR; its classes.jar (and libs/*.jar) go to target/classes (target/test-classes for test AARs),
#      where javac, kotlinc and surefire find them
#   2. rewrites aapt2-only syntax in the AARs' res/ so that aapt 10 takes it (FilterRes.java)
#   3. builds once a tiny "android" package holding, with their real ids, the framework attrs/colors newer than API 29
#   4. aapt: target/resources.ap_ and R.java for the app and each library that has an R.txt; javac compiles them
#   5. writes com/android/tools/test_config.properties for Robolectric's binary resources mode
# Usage: android-res.sh TARGET_DIR SRC_MAIN_DIR ANDROID_ALL_JAR APP_PACKAGE
set -euo pipefail
TARGET="$1"; SRC="$2"; ANDROID_ALL="$3"; PKG="$4"
BUILD_DIR="$(cd "$(dirname "$0")" && pwd)"; AAR_DIR="$TARGET/aar"; EXTRA_DIR="$TARGET/android-extra"; R_DIR="$TARGET/generated-sources/r"
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$TARGET/assets"

# 1.
NEW=()
unpack() {  # DIR_OF_AARS CLASSES_DIR
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    local d="${aar%.aar}"
    if [ -d "$d" ] && [ "$d" -nt "$aar" ]; then continue; fi
    rm -rf "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi; done
    if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$TARGET/assets/"; fi
    NEW+=("$d"); touch "$d"
  done
}
unpack "$AAR_DIR" "$TARGET/classes"
unpack "$TARGET/aar-test" "$TARGET/test-classes"
if [ -d "$SRC/assets" ]; then cp -r "$SRC/assets/." "$TARGET/assets/"; fi
# 2.
if [ ${#NEW[@]} -gt 0 ]; then java "$BUILD_DIR/FilterRes.java" "${NEW[@]}"; fi
# 3.
if [ ! -f "$EXTRA_DIR/android-extra.apk" ]; then
  aapt dump resources "$FRAMEWORK_RES" > "$TARGET/framework-res-29.txt"
  java "$BUILD_DIR/AndroidExtra.java" "$ANDROID_ALL" "$TARGET/framework-res-29.txt" "$EXTRA_DIR"
  aapt package -f -x -M "$EXTRA_DIR/AndroidManifest.xml" -S "$EXTRA_DIR/res" -F "$EXTRA_DIR/android-extra.apk"
fi
# 4. (skipped when nothing is newer than the last resources APK)
if [ -f "$TARGET/resources.ap_" ] && [ -z "$(find "$SRC/res" "$SRC/AndroidManifest.xml" "$AAR_DIR" "$TARGET/assets" -newer "$TARGET/resources.ap_" -print -quit)" ]; then
  echo "android-res: resources up to date"
else
  RES=(); PKGS=()
  for d in "$AAR_DIR"/*/; do
    if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
  done
  rm -rf "$R_DIR"; mkdir -p "$R_DIR"
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$SRC/AndroidManifest.xml" -S "$SRC/res" "${RES[@]}" -A "$TARGET/assets" \
    -I "$FRAMEWORK_RES" -I "$EXTRA_DIR/android-extra.apk" \
    --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx "$PKG" | paste -sd:)" \
    -J "$R_DIR" -F "$TARGET/resources.ap_" 2>&1 | { grep -v 'nothing matches overlay file\|libpng warning\|ResourceType W\|Package not found for resource #0101' || true; }
  javac -nowarn -encoding UTF-8 --release 17 -d "$TARGET/classes" $(find "$R_DIR" -name R.java)
fi
# 5.
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$SRC/AndroidManifest.xml
android_merged_assets=$TARGET/assets
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$PKG
PROPS
