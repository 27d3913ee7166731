#!/usr/bin/env bash
# Makes say.penis.clean.R (and the R of every support AAR that has resources) and the resources APK
# with Debian's aapt, and puts the unpacked AARs' classes on the class paths.
# Usage: tools/aapt.sh <folder of the AARs> <target folder>
set -euo pipefail
aars=$1
target=$2
main=$(cd "$(dirname "$0")/../src/main" && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
# Unzips a jar's classes, if it has any, into a folder.
classes() { if unzip -Z1 "$1" | grep '\.class$' >/dev/null; then unzip -qo "$1" '*.class' -d "$2"; fi; }
res_args=()
packages=()
for file in "$aars"/*.aar; do
  name=$(basename "$file" .aar)
  aar="$aars/$name"
  rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && unzip -qo "$file")
  if [ -f "$aar/classes.jar" ]; then
    # androidx.test's AARs come with Robolectric and are wanted by the tests alone.
    case "$name" in
      androidx.test*) classes "$aar/classes.jar" "$target/test-classes" ;;
      *) classes "$aar/classes.jar" "$target/classes" ;;
    esac
  fi
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$main/AndroidManifest.xml" -S "$main/res" "${res_args[@]}" -A "$main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_custom_package=say.penis.clean
PROPS
