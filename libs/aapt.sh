#!/usr/bin/env bash
# Unpacks the AARs copied by maven-dependency-plugin, mends what Debian's aapt (v1) can't read in
# their resources, runs aapt over the app's and their resources, and unpacks their classes.
# Usage: aapt.sh <target dir> <app src/main dir>
set -euo pipefail
target=$1 main=$2
work=$target/aar gen=$target/generated-sources/r classes=$target/classes stamp=$target/aapt.stamp
# Nothing to do when no input changed since the last run.
if [ -f "$stamp" ] && [ -d "$classes/androidx" ] && [ -z "$(find "$main/res" "$main/AndroidManifest.xml" "$target/aars" "$0" -newer "$stamp" | head -1)" ]; then
  exit 0
fi
rm -rf "$work" "$gen" && mkdir -p "$work" "$gen" "$classes"
res_args=() packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar) dir=$work/$(basename "$aar" .aar)
  mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"; done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
      's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g; s/<id name="([^"]+)"\s*>\s*<\/id>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*" (name="android:)/<attr $1/g' {} +
    find "$dir/res" \( -path '*/layout*' -o -path '*/xml*' -o -path '*/drawable*' \) -name '*.xml' \
      -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ "$pkg" != androidx.core ] && packages+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$main/res" "${res_args[@]}" \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra" --custom-package androidx.core
touch "$stamp"
