#!/bin/sh
# Run by exec-maven-plugin (generate-sources) from the project dir, with the build folder as $1. Unpacks the AARs that
# maven-dependency-plugin copied to target/aar/{main,all}: their classes.jar and libs/*.jar go onto
# the class path (target/classes for main AARs, target/test-classes for test-only ones). Then Debian's
# aapt turns app + library res/ (+ assets) into target/resources.ap_ and the R classes of the app and
# of every library with an R.txt, compiled into target/classes; last, Robolectric's
# com/android/tools/test_config.properties. Needs: aapt android-framework-res unzip gcc, a JDK.
set -eu
T="${1:-$PWD/target}"; A="$T/aar"; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$A/x" "$T/gen-r" "$T/assets"; mkdir -p "$A/x" "$T/gen-r" "$T/assets" "$T/classes" "$T/test-classes/com/android/tools"
res=""; pkgs=""
for f in "$A"/all/*.aar; do
  n=$(basename "$f" .aar); d="$A/x/$n"
  unzip -q -o "$f" -d "$d"
  dest="$T/test-classes"; [ -e "$A/main/$n.aar" ] && dest="$T/classes"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
  done
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  if [ -d "$d/assets" ]; then cp -R "$d/assets/." "$T/assets/"; fi
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
  fi
done
if [ -d src/main/assets ]; then cp -R src/main/assets/. "$T/assets/"; fi
find "$T/classes" "$T/test-classes" -name module-info.class -delete
# Debian's aapt is v1 with API 29 framework-res: it rejects the <id name=".."/> tag that AGP 8
# writes into AARs, and android:lStar (API 31, used by androidx.core's ColorStateListItem
# styleable) does not exist there: declare it as a local attr, which keeps the R field name
# ColorStateListItem_android_lStar that androidx.core reads.
find "$A/x" -path '*/res/values*' -name '*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
  -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' {} +
# The manifest of the test APK = app manifest + what ui-test-manifest would merge in: the host activity of
# createComposeRule(). Robolectric takes the activities from the APK's (binary) manifest.
sed 's|</application>|  <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n  </application>|' \
  src/main/AndroidManifest.xml > "$T/AndroidManifest.xml"
# shellcheck disable=SC2086
aapt package -f -m --non-constant-id --auto-add-overlay -M "$T/AndroidManifest.xml" -S src/main/res $res \
  -A "$T/assets" -I "$FW" -J "$T/gen-r" --extra-packages "${pkgs#:}" -F "$T/resources.ap_"
javac -nowarn -encoding UTF-8 --release 17 -d "$T/classes" $(find "$T/gen-r" -name R.java)
# Robolectric 4.18 needs only android_resource_apk (manifest, resources and assets all come from the APK);
# the other two keys are what AGP writes as well.
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$T/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n1)
PROPS
# The Filament stand-in's native libraries (stubs/native): MyApplication loads them with System.loadLibrary
mkdir -p "$T/native"
for lib in filament-jni gltfio-jni filament-utils-jni; do
  gcc -shared -fPIC -o "$T/native/lib$lib.so" stubs/native/filament_stub.c
done
