#!/usr/bin/env bash
# Build step (Maven's generate-sources phase): unpacks the AARs that Maven copied, puts their classes on the class path
# (target/classes), compiles the resources with Debian's aapt into target/resources.ap_, generates
# com.ralvelia.R and the libraries' R classes, and tells Robolectric where the app's resources are.
set -euo pipefail
cd "$(dirname "$0")"
target=$PWD/target
aars=$target/aar
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res=(-S src/main/res)
packages=()
for aar in $(find "$aars" -name '*.aar' | sort); do
    dir=${aar%.aar}
    # unpacked once per AAR version: its jars go to target/classes then
    if [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ ! -f "$jar" ] || unzip -qo "$jar" -d "$target/classes"
        done
    fi
    manifest=$dir/AndroidManifest.xml
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)")
    # androidx and firebase resources repeat the support library's; no code here reads them.
    case "$dir" in
        "$aars"/androidx/*|"$aars"/com/google/*) ;;
        *) [ -d "$dir/res" ] && res+=(-S "$dir/res") ;;
    esac
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ralvelia
EOF
