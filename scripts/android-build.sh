#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes onto the class paths, res/ into aapt) and makes R
# and the resources APK with Debian's aapt. Called by the pom in generate-sources.
set -euo pipefail
target=$1
framework=$2
res_args=()
packages=()
unpack() { # $1 AAR folder, $2 classes folder
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        out="$target/aars/unpacked/$(basename "$aar" .aar)"
        if [ ! -d "$out" ]; then
            mkdir -p "$out"
            unzip -qo "$aar" -d "$out"
            mkdir -p "$2"
            for jar in "$out"/classes.jar "$out"/libs/*.jar; do
                [ -e "$jar" ] && { unzip -qo "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; }
            done
        fi
        if [ "$1" = "$target/aars/main" ]; then
            [ -d "$out/res" ] && res_args+=(-S "$out/res")
            if [ -s "$out/R.txt" ]; then
                packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
            fi
        fi
    done
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-aar-classes"
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" -A src/main/assets --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
