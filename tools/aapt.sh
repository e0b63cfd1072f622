#!/usr/bin/env bash
# Builds R and the resources apk from src/main/res and each unpacked AAR's res/ with Debian's aapt.
# Usage: tools/aapt.sh <maven build directory>
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$1
for aar in "$target"/aars/*.aar; do
    dir=${aar%.aar}
    [ -d "$dir" ] || { mkdir -p "$dir" && (cd "$dir" && jar xf "$aar"); }
done
args=()
packages=ir.obsatra:com.nineoldandroids.mygs
for aar in "$target"/aars/*/; do
    [ -f "$aar/AndroidManifest.xml" ] || continue
    [ "$(basename "$aar")" = androidx.test.monitor ] && continue
    [ -d "$aar/res" ] && args+=(-S "$aar/res")
    packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)"
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" --extra-packages "$packages"
