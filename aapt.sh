#!/bin/bash
# Run by Maven before compiling: unpacks the .aar libraries in target/aar, puts their classes in
# target/classes, and makes R.java and target/resources.apk (for Robolectric) with Debian's aapt.
set -eu
cd "$(dirname "$0")"
out=target/aar-unpacked
rm -rf "$out"
res=() packages=
for aar in target/aar/*.aar; do
  dir=$out/$(basename "$aar" .aar)
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes; fi
  done
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
# Debian's aapt (Android 10) reads ids in values only in the older form <item type="id" .../>.
sed -i 's/<id name=/<item type="id" name=/' "$out"/*/res/values/values.xml
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  --extra-packages "${packages#:}" -J target/generated-sources/r -F target/resources.apk
