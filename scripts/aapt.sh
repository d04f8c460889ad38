#!/usr/bin/env bash
# Builds R (app and libraries) and the resource package that Robolectric loads, with Debian's aapt2 (package aapt).
# The libraries' resources are taken from the unpacked AARs after the fix-ups aapt 1 needed (kept; aapt2 takes them too).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
# One run at a time: parallel runs would rewrite the same target/libres and target/flat.
mkdir -p "$T"
exec 9>"$T/.aapt.lock"
flock 9
rm -rf "$T/generated-sources/r"
mkdir -p "$T/libres" "$T/generated-sources/r"
args=()
pkgs=()
for d in "$T"/aar/*/; do
  n=$(basename "$d")
  [ -d "$d/res" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  out="$T/libres/$n"
  args+=(-S "$out")
  pkgs+=("$pkg")
  [ -f "$out/.ready" ] && continue
  rm -rf "$out"
  cp -r "$d/res" "$out"
  find "$out" -maxdepth 1 -type d -regex '.*-v3[0-9].*' -exec rm -rf {} +
  find "$out" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
    s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
    s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;
    s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g;
    s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="$1"/g;
    s/<dimen name="([^"]*)">([^<]*%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g;
  ' {} +
  grep -rl 'android:lStar=' "$out" | xargs -r perl -pi -e 's/ android:lStar="[^"]*"//g' || true
  find "$out" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
  macros=$(grep -rhoP '<macro name="[^"]*">[^<]*</macro>' "$out" || true)
  if [ -n "$macros" ]; then
    while IFS= read -r m; do
      name=$(sed -E 's/<macro name="([^"]*)">.*/\1/' <<<"$m")
      val=$(sed -E 's/<macro name="[^"]*">([^<]*)<\/macro>/\1/' <<<"$m")
      grep -rl "@macro/$name" "$out" | N="$name" V="$val" xargs -r perl -pi -e 's#\@macro/\Q$ENV{N}\E(?![\w.])#$ENV{V}#g' || true
    done <<<"$macros"
    grep -rl '<macro name=' "$out" | xargs -r perl -pi -e 's#\s*<macro name="[^"]*">[^<]*</macro>##g' || true
  fi
  touch "$out/.ready"
done
extra=$(IFS=:; echo "${pkgs[*]}")
# aapt2 (same Debian package as aapt) links the table: aapt 1 insists that attr be type 0x01, while the code's
# literal ids need anim 0x01 and attr 0x03 (res/values/public.xml fixes them). Each res folder is compiled to
# flat files; the libraries are overlays in turn, the app's own res last.
rm -rf "$T/flat"
mkdir -p "$T/flat"
links=()
for out in "${args[@]}"; do
  [ "$out" = "-S" ] && continue
  aapt2 compile --dir "$out" -o "$T/flat/$(basename "$out").zip"
  links+=(-R "$T/flat/$(basename "$out").zip")
done
aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
aapt2 link --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml -A src/main/assets "${links[@]}" -R "$T/flat/app.zip" \
  --java "$T/generated-sources/r" --extra-packages "$extra" -o "$T/resources.ap_" 2>&1 | { grep -v "warn: generated id" || true; }
test "${PIPESTATUS[0]}" -eq 0
