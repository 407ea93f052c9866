#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts each AAR's classes.jar on the class path
# (unpacked into target/classes) and runs Debian's aapt over the app's and the libraries'
# resources, making R for the app and each library package and the resources apk that
# Robolectric reads (target/app-res.apk, named in com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
root=$(pwd)
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() pkgs=()
for a in $t/aar/*.aar $t/aar-test/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}
    [ -d "$d" ] || unzip -qo "$a" -d "$d"
    out=$t/classes
    case "$d" in $t/aar-test/*) out=$t/test-classes ;; esac
    if [ ! -f "$d/.unpacked" ]; then
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d $out
        done
        # aapt v1 rejects <id name="…"/> in values: the same id as an item.
        grep -rlE '<id name=' "$d/res" 2>/dev/null | xargs -r sed -i -E 's|<id name="([^"]+)" */>|<item type="id" name="\1"/>|g' || true
        touch "$d/.unpacked"
    fi
    case "$d" in $t/aar-test/*) continue ;; esac
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J $t/generated-sources/r -F $t/app-res.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/app-res.apk
android_custom_package=com.veltalix.myrunner
android_merged_assets=$root/src/main/assets
PROPS
