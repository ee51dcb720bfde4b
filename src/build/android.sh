#!/usr/bin/env bash
# Android build steps Maven lacks: unpacks the AARs (classes into target/classes, test-only ones into
# target/test-classes), makes R and the resource apk with aapt, tells Robolectric where they are, and makes the
# self-signed localhost certificate of the stand-in server in stubs/ (keystore and the runs' trust store).
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/assets
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/assets/fontfamily
res=() pkgs=()
for a in $T/test-aars/*.aar; do
    name=$(basename "$a" .aar) d=$T/aar/$(basename "$a" .aar) out=$T/classes
    [ -f "$T/aars/$name.aar" ] || out=$T/test-classes
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $out
    done
    if [ "$out" = $T/classes ] && [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
cp /usr/share/fonts/truetype/lato/Lato-Regular.ttf $T/assets/fontfamily/
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A $T/assets \
    -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.mirator.protect
PROPS
C=$T/stub-certs
if [ ! -f $C/trust.p12 ]; then
    mkdir -p $C
    keytool -genkeypair -alias localhost -keyalg RSA -dname CN=localhost -ext SAN=dns:localhost -validity 3650 \
        -storetype PKCS12 -keystore $C/server.p12 -storepass changeit -keypass changeit
    keytool -exportcert -alias localhost -keystore $C/server.p12 -storepass changeit -file $C/localhost.cer
    keytool -importcert -noprompt -alias localhost -file $C/localhost.cer -storetype PKCS12 -keystore $C/trust.p12 \
        -storepass changeit
fi
