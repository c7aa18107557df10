#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res for linking) and links the app's
# resources with Debian's aapt: writes R.java for the app and the library packages and the resource apk.
set -euo pipefail
base=$1; out=$2; fw=$3
cd "$base"
aars=$out/aars; res=$out/aar-res; gen=$out/generated-sources/r
mkdir -p "$out/classes" "$out/test-classes" "$res" "$gen"
stamp=$out/aar-res/.stamp
if [ ! -f "$stamp" ] || [ -n "$(find "$aars" "$out/aars-test" -newer "$stamp" -name '*.aar' 2>/dev/null)" ]; then
  rm -rf "${res:?}"/*
  for kind in aars aars-test; do
    dest=$out/classes; [ $kind = aars-test ] && dest=$out/test-classes
    for a in "$out/$kind"/*.aar; do
      [ -e "$a" ] || continue
      n=$(basename "$a" .aar); d=$res/$n
      mkdir -p "$d"
      unzip -qo "$a" 'classes.jar' 'AndroidManifest.xml' 'res/*' -d "$d" 2>/dev/null || true
      [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x "META-INF/*" -d "$dest" 2>/dev/null || true
      rm -f "$d/classes.jar"
      [ $kind = aars-test ] && rm -rf "$d"
    done
  done
  # aapt v1 rewrites: <id name> items, format= on android: attrs in styleables, ids used before declared
  find "$res" -name '*.xml' -path '*/values*' -print0 | xargs -0 sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
  ids=$(grep -rhoE '@id/[A-Za-z0-9_]+' "$res" --include='*.xml' | sed 's#@id/##' | sort -u)
  mkdir -p "$res/zz-ids/res/values"
  { echo '<resources>'; for i in $ids; do echo "<item type=\"id\" name=\"$i\"/>"; done; echo '</resources>'; } > "$res/zz-ids/res/values/ids.xml"
  touch "$stamp"
fi
pkgs=""; dirs=()
for d in "$res"/*/; do
  [ -d "$d/res" ] || continue
  dirs+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    pkgs="$pkgs:$p"
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${dirs[@]}" "${assets[@]}" \
  -I "$fw" -J "$gen" -F "$out/resources.ap_" --extra-packages "${pkgs#:}"
