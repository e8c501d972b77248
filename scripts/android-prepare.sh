#!/usr/bin/env bash
# Unpacks the AndroidX / Material / Glide / Lottie / Flexbox AARs onto the class path and runs
# Debian's aapt over the app's res merged with every library's res, generating R for the app
# package, each library package and the extra packages that the code imports R from.
set -euo pipefail
target=$(cd "$1" && pwd)
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
extra_pkgs="app.resources:resources"

unpack() { # dir-of-aars classes-dir
  local aars=$1 classes=$2
  mkdir -p "$classes"
  for aar in "$aars"/*.aar; do
    [ -e "$aar" ] || continue
    local name dir
    name=$(basename "$aar" .aar)
    dir="$target/aars/$name"
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      (cd "$dir" && unzip -qo "$aar")
      touch "$dir/.done"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      (cd "$classes" && unzip -qqo "$jar" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ])
    done
  done
}
unpack "$target/aar-files" "$target/classes"
unpack "$target/test-aar-files" "$target/test-classes"

# Rewrite each library's res into a form aapt v1 accepts.
libres="$target/lib-res"
rm -rf "$libres"; mkdir -p "$libres"
packages=()
for dir in "$target"/aars/*/; do
  name=$(basename "$dir")
  case "$name" in monitor-*|espresso-*) continue ;; esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -s "$dir/R.txt" ] && [ -n "$pkg" ]; then packages+=("$pkg"); fi
  [ -d "$dir/res" ] || continue
  out="$libres/$name"
  cp -r "$dir/res" "$out"
  find "$out" -maxdepth 1 -type d -regextype egrep -regex '.*-v(3[0-9]|[4-9][0-9])($|-.*)' -exec rm -rf {} +
  find "$out" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
    s/<id name="([^"]*)"\s*>\s*<\/id>/<item type="id" name="$1"\/>/g;
    s/(<attr\s+)format="[^"]*"\s+(name="android:[^"]*")/$1$2/g;
    s/(<attr\s+name="android:[^"]*")\s+format="[^"]*"/$1/g;
    s/<dimen name="([^"]*)">([-0-9.]+%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;
    s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar"\/>/g;
    s/<item name="android:lStar">[^<]*<\/item>//g;
    s/<attr name="lStar" format="float"\/>//g;
  '
  find "$out" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's/android:lStar="[^"]*"//g; s/"\@id\//"\@+id\//g'
done

ids=$(IFS=:; echo "${packages[*]}")
args=()
for d in "$libres"/*/; do args+=(-S "$d"); done
mkdir -p "$target/generated-sources/r"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra_pkgs${ids:+:$ids}"
