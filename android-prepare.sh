#!/bin/sh
# Run by Maven at generate-sources: puts the classes of the AARs on the class path (the test-only
# ones on the test class path), then makes R and the resource apk with Debian's aapt.
set -e
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aars"
mkdir -p "$t/aars" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=""
pkgs=""
for a in "$t"/aar/*.aar "$t"/aar-test/*.aar; do
  [ -f "$a" ] || continue
  d=$t/aars/$(basename "$a" .aar)
  mkdir -p "$d"
  (cd "$d" && jar xf "$a")
  case $a in */aar-test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  if [ -f "$d/classes.jar" ]; then (cd "$out" && jar xf "$d/classes.jar"); fi
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res="$res -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
  --extra-packages "${pkgs#:}" -J "$t/generated-sources/r" -F "$t/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" \
  > "$t/test-classes/com/android/tools/test_config.properties"
