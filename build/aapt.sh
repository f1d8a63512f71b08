#!/usr/bin/env bash
# Builds one resource table with Debian's aapt from src/main/res and the unpacked AARs' res/,
# writes R.java for the app, com.welmerel.commonlib and every library package, and the
# resource apk, manifest and assets that Robolectric reads (test_config.properties).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$base/target}
aars=$target/aars
out=$target/robolectric
rdir=$target/generated-sources/r
mkdir -p "$out/com/android/tools" "$rdir" "$target/assets" "$target/classes"
# each AAR into aars/<name>/, its classes.jar and libs/*.jar into target/classes
for f in "$target"/aar-files/*.aar; do
  d=$aars/$(basename "$f" .aar)
  [ -d "$d" ] && [ "$d" -nt "$f" ] && continue
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$target/classes"
  done
done
res=(-S "$base/src/main/res")
pkgs=(com.welmerel.commonlib)
for d in "$aars"/*/; do
  # androidx.* holds the same resources as the support library under new packages: R only
  case $(basename "$d") in androidx.*) ;; *) [ -d "$d/res" ] && res+=(-S "$d/res") ;; esac
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$rdir" --extra-packages "$extra" -F "$out/resources.ap_"
# the tree keeps its own Manifest.java for the custom permission
rm -f "$rdir"/com/fensazo/android/parent/Manifest.java
cat > "$out/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.fensazo.android.parent
PROPS
