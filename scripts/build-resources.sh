#!/usr/bin/env bash
# Unpacks the AAR dependencies and runs Debian's aapt (v1) over the app's and the AARs' resources.
# Makes every R class (target/generated-sources/r) and the resource apk target/resources.ap_,
# and tells Robolectric where they are (com/android/tools/test_config.properties).
# Run by Maven in generate-sources; $1 is the framework-res.apk to compile against.
set -euo pipefail
cd "$(dirname "$0")/.."
framework="$1"
t=target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar"

# Classes of every AAR (Robolectric's test AARs too) go where javac and surefire look.
for aar in "$t"/aars-test/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  [ -d "$dir" ] && continue
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qqo "$jar" -d "$t/classes" -x 'META-INF/*'; done
  # aapt v1 rejects two constructs of these AARs: a format on an android: attr inside a
  # declare-styleable, and <id name=".."/> in values.
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
  fi
done

# Resources of the runtime AARs only.
res_args=()
packages=app.pay.sdk
for aar in "$t"/aars/*.aar; do
  dir="$t/aar/$(basename "$aar" .aar)"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done

mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_args[@]}" -A src/main/assets \
  --custom-package com.melnelia --extra-packages "$packages" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.melnelia
PROPS
