#!/bin/bash
# Unpacks the AAR dependencies (classes for javac and the tests, resources for aapt),
# links the app's resources with Debian's aapt into R classes and target/resources.ap_,
# and writes the file Robolectric reads to find them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar-unpacked $T/aar-classes $T/classes $T/generated-sources/r
res_args=()
packages="com.dorbeno.common:com.dorbeno.upgrade"
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-unpacked/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd $T/aar-classes && jar xf "$jar")
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
rm -rf $T/aar-classes/META-INF/*.SF $T/aar-classes/META-INF/*.RSA $T/aar-classes/META-INF/*.DSA
cp -r $T/aar-classes/. $T/classes/
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I $FRAMEWORK --extra-packages "$packages" \
  -J $T/generated-sources/r -F $T/resources.ap_
# com.dorbeno.network.R is hand-written: its ids are pinned by res/values/public.xml.
rm -f $T/generated-sources/r/com/dorbeno/network/R.java
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.obvotix.customer
PROPS
