#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied to target/aars by maven-dependency-plugin) into
# target/classes, makes the R classes with Debian's aapt from src/main/res and the AARs'
# resources, and writes Robolectric's test_config.properties. Run by Maven in `initialize`.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-unpacked
stamp=$T/aar-unpacked/.done
if [ ! -f $stamp ] || [ -n "$(find $T/aars -newer $stamp -name '*.aar' 2>/dev/null)" ]; then
  rm -rf $T/aar-unpacked/*
  for aar in $T/aars/*.aar; do
    d=$T/aar-unpacked/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    # META-INF/*.kotlin_module stays: Kotlin finds top-level functions through it
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/MANIFEST.MF'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/MANIFEST.MF'; done
    if [ -d "$d/res" ]; then
      # aapt v1 fixes: <id name=""/> in values, format= on redeclared android: attrs, @id/ in layouts
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  done
  touch $stamp
fi
pkgs=() resdirs=()
for d in $T/aar-unpacked/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && resdirs+=(-S "$d/res")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s:' "${pkgs[@]}")com.zalnoren.basemodule:com.zalnoren.farmbatchmodule
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${resdirs[@]}" "${assets[@]}" -I $FW --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
# The R classes are compiled here, so Kotlin sees them as classes and kapt as sources.
find $T/generated-sources/r -name R.java > $T/r-files.txt
javac --release 8 -nowarn -d $T/classes @$T/r-files.txt
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_assets=$(pwd)/src/main/assets
android_custom_package=com.eastmind.jzn
PROPS
