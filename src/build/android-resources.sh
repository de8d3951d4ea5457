#!/bin/bash
# Turns the AARs that maven-dependency-plugin copied into target/aar/<scope>/ into what
# javac, kotlinc and Robolectric need:
#   - classes.jar (and libs/*.jar) of the AARs -> target/classes (test-only AARs -> target/test-classes)
#   - Debian's aapt (v1) compiles src/main/res and the res of every AAR into target/android/resources.ap_
#     and writes R.java for the app package and for every AAR package that has resources
#   - target/test-classes/com/android/tools/test_config.properties tells Robolectric where they are
# Usage: android-resources.sh <project basedir> <project build dir> <app package>
set -euo pipefail
base=$1; out=$2; app_pkg=$3
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

x=$out/aar-unpacked; gen=$out/generated-sources/r
rm -rf "$x" "$gen"; mkdir -p "$x" "$gen" "$out/classes" "$out/test-classes" "$out/android"

unpack_classes() { # $1 = unpacked AAR dir, $2 = destination class folder
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qq -o "$j" -d "$2"; fi
  done
  rm -f "$2"/META-INF/MANIFEST.MF "$2"/META-INF/*.SF "$2"/META-INF/*.RSA "$2"/META-INF/*.DSA
}

res_dirs=("$base/src/main/res")
pkgs=()
for aar in "$out"/aar/compile/*.aar "$out"/aar/runtime/*.aar; do
  [ -f "$aar" ] || continue
  d=$x/$(basename "$aar" .aar); mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  unpack_classes "$d" "$out/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_dirs+=("$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
for aar in "$out"/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  d=$x/test/$(basename "$aar" .aar); mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  unpack_classes "$d" "$out/test-classes"
done

# aapt v1 does not take two forms that newer AARs use in res/values*: <id name=".."/> (write it as
# <item type="id" .../>) and a format= on an android: attr inside a declare-styleable (drop the format).
find "${res_dirs[@]:1}" -path '*/values*' -name '*.xml' -exec sed -i \
  -e 's/<id name=/<item type="id" name=/g' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
  -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' {} +

# aapt v1 rejects a reference to an id (@id/x) that comes before the @+id/x that makes it:
# declare every id named anywhere in one extra values file.
mkdir -p "$out/android/ids/values"
{ echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_]+' "${res_dirs[@]}" | sed -E 's#@\+?id/##' | sort -u |
    sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$out/android/ids/values/ids.xml"
res_dirs+=("$out/android/ids")
s_args=(); for d in "${res_dirs[@]}"; do s_args+=(-S "$d"); done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$app_pkg" | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${s_args[@]}" \
  -J "$gen" ${extra:+--extra-packages "$extra"} -F "$out/android/resources.ap_"

# BuildConfig, as the Android build would write it
mkdir -p "$gen/${app_pkg//.//}"
printf 'package %s;\n\npublic final class BuildConfig {\n    public static final String APPLICATION_ID = "%s";\n}\n' \
  "$app_pkg" "$app_pkg" > "$gen/${app_pkg//.//}/BuildConfig.java"

mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/android/resources.ap_
android_custom_package=$app_pkg
PROPS
