#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs copied to target/aar so that their classes
# are on the class path (target/classes), runs aapt on the app's manifest, res and assets with
# every AAR's res, writing R for the app and each library package and target/resources.ap_, and
# tells Robolectric where those are.
set -euo pipefail
cd "$(dirname "$0")"
app_package=$1
t=target
mkdir -p $t/classes/com/android/tools $t/generated-sources/r
res_args=()
packages=()
for aar in $t/aar/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d $t/classes
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" "$app_package" \
    > $t/classes/com/android/tools/test_config.properties
