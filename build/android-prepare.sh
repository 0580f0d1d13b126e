#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes.jar into the class output dirs) and runs aapt, which writes the
# R classes of the app and of every AAR package, and the resources file that Robolectric loads. The fonts the app
# loads from assets/fonts are copies of the machine's DejaVu fonts, made here under the names the code uses.
# Usage: build/android-prepare.sh <build dir>
set -euo pipefail
cd "$(dirname "$0")/.."
B="$1"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/classes" "$B/test-classes" "$B/aar-x" "$B/generated-sources/r" "$B/aapt"

unpack() { # $1 = aar file, $2 = class output dir
    local name x
    name=$(basename "$1" .aar)
    x="$B/aar-x/$name"
    if [ ! -d "$x" ]; then
        mkdir -p "$x"
        unzip -q -o "$1" -d "$x"
    fi
    if [ -f "$x/classes.jar" ]; then
        unzip -q -o "$x/classes.jar" -d "$2"
        rm -f "$2/META-INF/MANIFEST.MF"
    fi
}

res_dirs=()
packages=()
for aar in "$B"/aar/*.aar; do
    unpack "$aar" "$B/classes"
    x="$B/aar-x/$(basename "$aar" .aar)"
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
        res_dirs+=(-S "$x/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
done
for aar in "$B"/test-aar/*.aar; do
    [ -f "$B/aar/$(basename "$aar")" ] || unpack "$aar" "$B/test-classes"
done

DEJAVU=/usr/share/fonts/truetype/dejavu
mkdir -p "$B/assets/fonts"
for font in Book:DejaVuSans Medium:DejaVuSans Black:DejaVuSans-Bold Bold:DejaVuSans-Bold Semibld:DejaVuSans-Bold \
        Light:DejaVuSans-ExtraLight; do
    cp "$DEJAVU/${font#*:}.ttf" "$B/assets/fonts/Whitney-${font%%:*}-ProGkCy.ttf"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -A "$B/assets" -I "$FRAMEWORK" -J "$B/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$B/aapt/resources.ap_"
