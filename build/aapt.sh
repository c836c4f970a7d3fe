#!/bin/bash
# Stands in for the Android Gradle plugin: puts the classes of the AARs that Maven copied on the
# class path (target/classes, target/test-classes), links the app's resources with theirs through
# Debian's aapt into R classes with final ids and a resource APK, and tells Robolectric where they are.
set -euo pipefail
BASE=$1
T=$2
FW=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/aapt
rm -rf "$T/aar-x" "$GEN"
mkdir -p "$T/native" "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$GEN"
packages=com.hihonor.globalwrite.annotation:com.hihonor.globalwrite.annotation.view:com.hihonor.globalwrite.annotation.view.graffititool:com.hihonor.globalwrite.lasso:com.hihonor.globalwrite.ui:com.hihonor.uikit.hnbubble:com.hihonor.uikit.hnsnackbar:com.hihonor.uikit.phone.hnfloatingcapsulepattern
res=()
unpack() { # aar, classes dir
  local d=$T/aar-x/$(basename "$1" .aar)
  unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/*' >/dev/null 2>&1 || true
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt (1) reads ids declared as <item type="id">, not the <id> tag that newer AARs use
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$d/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
}
for a in "$T"/aar/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/aar-test/*.aar; do [ -e "$a" ] && unpack "$a" "$T/test-classes"; done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${res[@]}" -A "$BASE/src/main/assets" \
  -I "$FW" -J "$GEN" -F "$T/resources.ap_" --extra-packages "$packages"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.hihonor.globalwrite
PROPS
