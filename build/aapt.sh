#!/bin/sh
# Unpacks the AARs onto the class path, makes R with Debian's aapt, writes Robolectric's config
# and the backend stand-in's key. Run by Maven in generate-sources: aapt.sh <target dir> <gen dir>
set -e
t=$1; gen=$2
mkdir -p "$t/classes" "$gen" "$t/test-classes/com/android/tools"
res=""; pkgs=""
for aar in "$t"/aars/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/classes"
  done
  [ -d "$d/res" ] && res="$res -S $d/res"
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    pkgs="$pkgs${pkgs:+:}$p"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$t/resources.ap_" \
  --extra-packages "$pkgs"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.welveno.seasone3
P
[ -f "$t/backend.p12" ] || {
  keytool -genkeypair -keystore "$t/backend.p12" -storetype PKCS12 -storepass backend -alias backend -keyalg RSA \
    -validity 36500 -dname CN=app-data.example -ext SAN=dns:app-data.example,dns:app.example
  keytool -exportcert -keystore "$t/backend.p12" -storepass backend -alias backend -file "$t/backend.cer"
  keytool -importcert -noprompt -keystore "$t/backend.p12" -storepass backend -alias trusted -file "$t/backend.cer"
}
