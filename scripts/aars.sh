#!/usr/bin/env bash
# Unpacks the AARs Maven copied into target/aars (classes onto the class path) and runs aapt over
# the app's and the libraries' resources: R.java for each package and the resource apk Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; A=$T/aars
mkdir -p $T/classes $T/test-classes $T/android/assets $T/generated-sources/aapt $A/ids/values
unpack() { # aar dir, classes dir
  for aar in "$1"/*.aar; do
    d="${aar%.aar}"
    [ -d "$d" ] && continue
    mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
unpack $A/main $T/classes
[ -d $A/test ] && unpack $A/test $T/test-classes
S=(-S src/main/res); RES=(src/main/res); PKGS=()
for d in $A/main/*/; do
  [ -d "$d/res" ] || [ -s "$d/R.txt" ] || continue
  PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  [ -d "$d/res" ] || continue
  find "$d/res" -path '*/values*/values*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' {} +
  S+=(-S "$d/res"); RES+=("$d/res")
done
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "${RES[@]}" | sort -u | sed -E 's#@\+id/(.*)#  <item type="id" name="\1"/>#'
  echo '</resources>'; } > $A/ids/values/ids.xml
S+=(-S $A/ids)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${S[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J $T/generated-sources/aapt -F $T/android/resources.ap_
