#!/usr/bin/env bash
# Builds into a private folder (resources with aapt, then javac) and prints only errors.
# Usage: bash build/check.sh /tmp/check-NAME [extra maven goals/args]
out=${1:?usage: check.sh OUTDIR}; shift
cd "$(dirname "$0")/.."
mvn -B -o ${@:-compile} -Dbuild.dir="$out" > "$out.log" 2>&1
rc=$?
grep -E "error:|ERROR\] /|cannot find symbol|symbol:|location:|Tests run:|FAIL|Exception" "$out.log" | grep -v "Failed to execute goal" | head -400
echo "rc=$rc (full log: $out.log)"
