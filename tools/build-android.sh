#!/usr/bin/env bash
# Android build step run by Maven at generate-sources (see pom.xml):
# puts each AAR's classes on the class paths, compiles the app's and the AARs' resources
# with Debian's aapt into R and a resources apk, and tells Robolectric where they are.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
work="$target/aar-unpacked"
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools" "$target/assets" "$target/generated-sources/r"

res_args=()
packages=()
for scope in main test; do
  for aar in "$target/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name="$(basename "$aar" .aar)"
    dir="$work/$name"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    fi
    classes="$target/classes"
    [ "$scope" = test ] && classes="$target/test-classes"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    [ "$scope" = test ] && continue
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/assets/"
    if [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; then
      [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done

extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" -A "$target/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS
