#!/usr/bin/env bash
# Runs at generate-sources: puts each unpacked aar's classes into target/classes, makes R for the app
# and every library package with Debian's aapt, and writes the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
aars=target/aars
mkdir -p target/classes/com/android/tools target/generated-sources/r
res=(-S src/main/res)
packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || (mkdir "$dir" && cd "$dir" && jar xf "$top/$aar")
  [ -f "$dir/classes.jar" ] && (cd target/classes && jar xf "$top/$dir/classes.jar")
  [ -d "$dir/res" ] || continue
  # aapt v1 refuses <id name="..."/>
  find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g' {} +
  res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/app.ap_ ${extra:+--extra-packages "$extra"}
cat > target/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$top/target/app.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.jalreza.ultimateradioplayerethiopia
PROPS
