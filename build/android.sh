#!/usr/bin/env bash
# Android build step, run by Maven in generate-sources: unpacks the AARs that the pom copied to
# target/aars (classes into target/classes, res/ handed to aapt), runs Debian's aapt on the app's
# resources and the AARs' to make the R classes and the resource apk that Robolectric loads,
# writes Robolectric's test_config.properties, the stub server's truststore and the empty
# native library that SeedSecurity loads (stubs/native). Argument: the build directory.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
t=${1:-target}
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools $t/native
res=()
pkgs=()
for a in $t/aars/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*'; fi
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$(realpath $t)/resources.ap_
android_custom_package=kr.co.draralia.photostudio
PROPS
if [ ! -f $t/stub-truststore.p12 ] && [ -f stubs/server/stub-cert.pem ]; then
    keytool -importcert -noprompt -alias stub-server -file stubs/server/stub-cert.pem \
        -keystore $t/stub-truststore.p12 -storetype PKCS12 -storepass changeit >/dev/null
fi
gcc -shared -fPIC -o $t/native/libKISACrypto.so stubs/native/KISACrypto.c
