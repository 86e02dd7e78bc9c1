#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs onto the class paths, links the
# Android resources with Debian's aapt, and makes the stand-in's certificate and hosts file.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/aapt $T/standin $T/lstar/res/values

# Unzips an AAR, then its classes.jar and libs/*.jar into the given class directory.
unpack() {
    local dir=$T/aar/$(basename "$1" .aar)
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    return 0
}

res=()
packages=()
for aar in $T/aars/main/*.aar; do
    unpack "$aar" $T/classes
    dir=$T/aar/$(basename "$aar" .aar)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then
        # aapt1 rejects the <id name="..."/> shorthand.
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
    fi
done
for aar in $T/aars/test/*.aar; do
    [ -f "$aar" ] && unpack "$aar" $T/test-classes
done

# framework-res.apk (API 29) lacks android:attr/lStar (API 31), which core uses.
echo '<manifest package="android"/>' > $T/lstar/AndroidManifest.xml
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x0101064b"/></resources>' \
    > $T/lstar/res/values/values.xml
aapt package -f -x -M $T/lstar/AndroidManifest.xml -S $T/lstar/res -F $T/lstar/lstar.apk

aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -I $FW -I $T/lstar/lstar.apk \
    -S src/main/res "${res[@]}" --custom-package com.lorbenia.aapt \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $T/generated-sources/aapt -F $T/resources.ap_ 2>&1 \
    | { grep -v "entry index\|entry count" || true; }

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.lorbenia
PROPS

# The backend stand-in's self-signed certificate (once per clean build) and the hosts file that
# points the backend's names at this machine.
S=$T/standin
if [ ! -f $S/trust.jks ]; then
    keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.portal.example \
        -ext SAN=dns:api.portal.example,dns:api.service.example,dns:api.backend-service.example \
        -keystore $S/server.jks -storepass changeit -keypass changeit
    keytool -exportcert -alias standin -keystore $S/server.jks -storepass changeit -file $S/standin.cer
    keytool -importcert -noprompt -alias standin -file $S/standin.cer -keystore $S/trust.jks -storepass changeit
fi
echo '127.0.0.1 localhost api.portal.example api.service.example api.backend-service.example' > $S/hosts
