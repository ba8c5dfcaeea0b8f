#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs and apklibs that
# maven-dependency-plugin copied to target/aar, puts their classes on the class path (target/classes),
# makes R with Debian's aapt from src/main/res and the libraries' resources, and tells Robolectric where
# the app's resources and manifest are.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar-unpacked" "$t/apklib"
res_args=() packages=()
unjar() { unzip -q -o "$1" -d "$t/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }  # 11: no META-INF to leave out
for aar in "$t"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$t/aar-unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unjar "$dir/classes.jar"; fi
    for jar in "$dir"/libs/*.jar; do if [ -e "$jar" ]; then unjar "$jar"; fi; done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for lib in "$t"/aar/*.apklib; do
  [ -e "$lib" ] || continue
  name=$(basename "$lib" .apklib)
  dir="$t/apklib/$name"
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -q -o "$lib" -d "$dir"; }
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" -I "$fw" -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.drabenia.ralmefen
PROPS
# BuildConfig, as the Android build would make it for a debug build.
mkdir -p "$t/generated-sources/r/com/drabenia/ralmefen"
cat > "$t/generated-sources/r/com/drabenia/ralmefen/BuildConfig.java" <<JAVA
package com.drabenia.ralmefen;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    // The build's own field (a buildConfigField): debug-only toasts and logs of the track upload.
    public static final boolean debug = DEBUG;
    public static final String APPLICATION_ID = "com.drabenia.ralmefen";
}
JAVA
