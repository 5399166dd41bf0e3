#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by exec-maven-plugin in generate-sources:
# unpacks the AARs that maven-dependency-plugin copied to target/aars (classes.jar into
# target/classes, test libraries into target/test-classes), runs Debian's aapt over the app's and
# the libraries' resources (R for the app and every library package, target/resources.ap_ for
# Robolectric) and Debian's aidl over src/main/aidl.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r" "$T/generated-sources/aidl"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/generated-sources/aidl"
res_args=()
pkgs=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  unzip -q -o "$aar" -d "$dir"
  out=$T/classes
  case $name in monitor-*|espresso-*) out=$T/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  [ "$out" = "$T/classes" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 rejects <id name="x"/> in library values
    find "$dir/res" -path '*values*' -name '*.xml' \
      -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -I "$FW" --extra-packages "$extra" "${assets[@]}" \
  -F "$T/resources.ap_"
if [ -d src/main/aidl ]; then
  find src/main/aidl -name '*.aidl' | while read -r f; do
    aidl -Isrc/main/aidl -o"$T/generated-sources/aidl" "$f"
  done
fi
