#!/usr/bin/env bash
# Prepares what Maven can't: fetches the served Android libraries (build/libs/pom.xml), renames the
# support library to androidx (build/Jetify.java), unpacks their classes into one jar that it installs
# in the local Maven repository, and makes R and the packed resources for Robolectric with Debian's aapt.
# Run from anywhere; the fetch and rename are done once, aapt every time.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
out=$top/target/prep
mkdir -p "$out"
if [ ! -f "$out/libs.done" ]; then
  rm -rf "$out/deps" "$out/jet" "$out/classes" "$out/libres"
  mvn -q -f "$top/build/libs/pom.xml" dependency:copy-dependencies -Dmdep.prependGroupId=true -DoutputDirectory="$out/deps"
  mvn -q -f "$top/build/libs/jetifier/pom.xml" dependency:build-classpath -Dmdep.outputFile="$out/jetifier.cp"
  java -cp "$(cat "$out/jetifier.cp")" "$top/build/Jetify.java" "$out/deps" "$out/jet"
  mkdir -p "$out/classes" "$out/libres"
  : > "$out/packages"
  for f in "$out"/jet/*; do
    name=$(basename "$f"); name=${name%.*}
    case "$f" in
      *.jar) (cd "$out/classes" && unzip -qo "$f" -x 'META-INF/*' || true) ;;
      *.aar)
        tmp=$out/aar/$name; rm -rf "$tmp"; mkdir -p "$tmp"; unzip -qo "$f" -d "$tmp"
        for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
          [ -f "$j" ] && (cd "$out/classes" && unzip -qo "$j" -x 'META-INF/*' || true)
        done
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1 | sed 's/^android.support.constraint$/androidx.constraintlayout.widget/')
        if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
          cp -r "$tmp/res" "$out/libres/$name"; echo "$pkg" >> "$out/packages"
        fi ;;
    esac
  done
  find "$out/classes" \( -name 'R.class' -o -name 'R$*.class' \) -delete
  (cd "$out/classes" && jar cf "$out/android-libs.jar" .)
  mvn -q install:install-file -Dfile="$out/android-libs.jar" -DgroupId=com.lantazo.vendor.build \
      -DartifactId=android-libs-androidx -Dversion=1 -Dpackaging=jar
  touch "$out/libs.done"
fi
# R for the app and every library that has resources, and the packed resources for Robolectric.
gen=$top/target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen" "$out/test-config/com/android/tools"
extra=$( (sort -u "$out/packages"; echo com.facebook; echo com.facebook.ads) | grep -v '^com.lantazo.vendor$' | paste -sd: -)
res=(-S "$top/src/main/res")
for d in "$out"/libres/*; do res+=(-S "$d"); done
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$top/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$extra" \
  -F "$out/resources.ap_"
cat > "$out/test-config/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.lantazo.vendor
EOT
