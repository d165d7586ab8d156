#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied every AAR
# to target/aar/<scope>/ and the assets/ of runtime jars to target/jar-assets/.
#  - unpacks each AAR; its classes.jar + libs/*.jar go to target/classes (test-scope AARs: target/test-classes)
#  - aapt v1 -> target/generated-sources/r (R for the app + one per AAR package) and target/resources.apk
#  - writes Robolectric's com/android/tools/test_config.properties
# Needs Debian packages: aapt, android-framework-res, unzip.
set -euo pipefail
B=$(cd "${1:-.}" && pwd); T=$B/target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
X=$T/aar-x; GEN=$T/generated-sources/r
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

res=(-S "$B/src/main/res"); assets=(); pkgs=()     # first -S wins: app res overrides library res
[ -d "$B/src/main/assets" ] && assets+=(-A "$B/src/main/assets")
[ -d "$T/jar-assets/assets" ] && assets+=(-A "$T/jar-assets/assets")
for f in "$T"/aar/*/*.aar; do
  d=$X/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  dest=$T/classes; [ "$(basename "$(dirname "$f")")" = test ] && dest=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
  done
  [ "$dest" = "$T/test-classes" ] && continue
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -n "$(ls -A "$d/assets" 2>/dev/null)" ]; then assets+=(-A "$d/assets"); fi
  # an R class for each AAR package whose R.txt lists symbols (or that has no R.txt)
  if [ -s "$d/R.txt" ] || [ ! -e "$d/R.txt" ]; then pkgs+=("$(pkg "$d/AndroidManifest.xml")"); fi
done

aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$B/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F "$T/resources.apk" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"

# Robolectric 4.18 reads only these three keys; in binary resources mode android_resource_apk is the one that matters
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=$(pkg "$B/src/main/AndroidManifest.xml")
P
