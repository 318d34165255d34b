#!/bin/sh
# Unpacks the AAR dependencies that Maven copied to target/aar (main) and target/aar-test (test):
# their classes go to target/classes or target/test-classes, their resources go to aapt with the
# app's own, which writes R for every package and the resource apk that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res="-S src/main/res"
pkgs=":com.elnoren.reader:com.elnoren.readerex.phone"
for kind in aar:classes aar-test:test-classes; do
  for aar in "$t/${kind%%:*}"/*.aar; do
    [ -f "$aar" ] || continue
    d="$t/aar-x/$(basename "$aar" .aar)"
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    [ -f "$d/classes.jar" ] && (cd "$t/${kind#*:}" && jar xf "$d/classes.jar")
    [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ] && res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  done
done
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -J "$t/generated-sources/r" \
  -M src/main/AndroidManifest.xml $res -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
