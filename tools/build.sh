#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that Maven copied to target/aar (classes onto
# the class path, resources for aapt), makes R and the resource table with Debian's aapt, and tells
# Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar-res $t/generated-sources/r
mkdir -p $t/classes $t/aar-res $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S src/main/res) pkgs=com.beldalio.cardverify
for aar in $t/aar/*.aar; do
  n=$(basename "$aar" .aar)
  mkdir -p $t/aar-res/$n
  unzip -q -o "$aar" 'classes.jar' 'res/*' AndroidManifest.xml -d $t/aar-res/$n 2>/dev/null || true
  [ -f $t/aar-res/$n/classes.jar ] && unzip -q -o $t/aar-res/$n/classes.jar -x 'META-INF/*' -d $t/classes >/dev/null 2>&1
  [ -d $t/aar-res/$n/res ] && res+=(-S $t/aar-res/$n/res)
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar-res/$n/AndroidManifest.xml | head -1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  -F $t/resources.ap_ --extra-packages "$pkgs"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$t/resources.ap_" \
  "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
