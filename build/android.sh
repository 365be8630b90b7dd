#!/usr/bin/env bash
# The Android part of the build, run by Maven before javac: unpacks the AARs that Maven copied to
# target/aar, puts their classes in target/classes (seen by javac and Robolectric), runs aapt once
# for R of the app and of every library package and for the resource APK Robolectric loads, and
# makes the stand-in API's key store and the trust store that points the app at it.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
t=target
rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar-unpacked" "$t/classes" "$t/generated-sources/r"

res=()
packages=()
for aar in "$t"/aar/*.aar; do
  dir="$t/aar-unpacked/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$t/classes"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay \
  -J "$t/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I "$framework" -F "$t/resources.ap_"

if [ ! -f "$t/stub-api-trust.p12" ] || [ stubs/hosts -nt "$t/stub-api-trust.p12" ]; then
  rm -f "$t"/stub-api*
  hosts=$(awk '!/^#/ {for (i = 2; i <= NF; i++) printf "dns:%s,", $i}' stubs/hosts)
  keytool -genkeypair -alias stub-api -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=stub-api" -ext "SAN=${hosts}ip:127.0.0.1" \
    -storetype PKCS12 -keystore "$t/stub-api.p12" -storepass stubpass -keypass stubpass
  keytool -exportcert -alias stub-api -keystore "$t/stub-api.p12" -storepass stubpass -file "$t/stub-api.cer"
  keytool -importcert -noprompt -alias stub-api -file "$t/stub-api.cer" \
    -storetype PKCS12 -keystore "$t/stub-api-trust.p12" -storepass stubpass
fi
