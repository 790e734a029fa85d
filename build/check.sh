#!/usr/bin/env bash
# Developers' check: compiles every source file (src/main/java, stubs, R) with javac, going on past
# errors, and lists the files that don't compile yet. Needs build/prepare.sh run once.
#   build/check.sh                  all files; prints "errors FILE" lines, full log in the file it names
#   build/check.sh PATH...          only these files or folders (their references come in through -sourcepath)
set -uo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
cd "$top"
work=$(mktemp -d /tmp/check.XXXXXX)
if [ ! -f target/prep/check.cp ]; then
  mvn -q dependency:build-classpath -Dmdep.outputFile=target/prep/all.cp >/dev/null
  tr ':' '\n' < target/prep/all.cp | grep -E 'android-all|android-libs|okhttp|okio|gson|protobuf|zxing|httpcore|icepick' | paste -sd: - > target/prep/check.cp
fi
# R, made here privately so that checks running side by side don't collide
mkdir -p "$work/r"
extra=$( (sort -u target/prep/packages; echo com.facebook; echo com.facebook.ads) | paste -sd: -)
res=(-S src/main/res); for d in target/prep/libres/*; do res+=(-S "$d"); done
if ! aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
     -I /usr/share/android-framework-res/framework-res.apk -J "$work/r" --extra-packages "$extra" > "$work/aapt.log" 2>&1; then
  mkdir -p "$work/r"; echo "aapt failed:"; cat "$work/aapt.log"
fi
if [ $# -eq 0 ]; then set -- src/main/java stubs; fi
find "$@" "$work/r" -name '*.java' 2>/dev/null > "$work/files"
javac -J-Xmx4g -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW -implicit:none \
  -cp "$(cat target/prep/check.cp)" -sourcepath "src/main/java:stubs:$work/r" -d "$work/classes" @"$work/files" > "$work/javac.log" 2>&1
grep -oE '^[^ :]+\.java:[0-9]+: error' "$work/javac.log" | cut -d: -f1 | sort | uniq -c | sort -rn | awk '{print $1" "$2}' > "$work/errors"
echo "$(wc -l < "$work/errors") files with errors, $(grep -c ': error' "$work/javac.log") errors; log: $work/javac.log"
cat "$work/errors"
