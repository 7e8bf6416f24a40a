#!/bin/bash
# Android step, run by Maven (generate-sources) after the AARs are copied to target/aars:
# unpack each AAR's classes (with META-INF) into target/classes, compile app + library resources
# with aapt (R.java -> target/generated-sources/r, binary resources -> target/resources.ap_),
# and write Robolectric's test_config.properties.
set -e
T=$PWD/target; X=$T/aar-unpacked
rm -rf "$X" "$T/generated-sources/r"; mkdir -p "$X" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES=(); PKGS=()
for aar in "$T"/aars/*.aar; do
  d=$X/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  [ -n "$(find "$d/res" -type f 2>/dev/null)" ] || continue
  # aapt (Android 10) knows no <id> element in values
  [ -f "$d/res/values/values.xml" ] && sed -i 's/<id name=/<item type="id" name=/g' "$d/res/values/values.xml"
  RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [[ " ${PKGS[*]} " == *" $p "* ]] || PKGS+=("$p")
done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.prirara.funracecaractivitygames
P
