#!/usr/bin/env bash
# Run by exec-maven-plugin (cwd = project basedir) after maven-dependency-plugin copied the AARs to target/aar/*.aar
set -euo pipefail
T=target; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/lib-res $T/generated-sources/r; mkdir -p $T/aar-x $T/classes $T/lib-res $T/generated-sources/r $T/test-classes/com/android/tools
pkgs=(); resargs=()
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar-x/$n/
  unzip -qo "$a" -d $d
  # classes.jar + libs/*.jar onto both classpaths
  for j in "$d"classes.jar "$d"libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi; done
  [ -d "$d"res ] || continue
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
  # sanitised copy of the library res for aapt v1 + API 29 framework-res
  r=$T/lib-res/$n; cp -r "$d"res $r
  # drop resource dirs for API 30+ (they use attrs/colors that API 29 framework-res lacks: android:lStar, system_neutral1_*)
  rm -rf $r/*-v3[0-9]*
  # aapt v1 wants @+id for ids first used as forward references (aapt2 does not)
  find $r -name '*.xml' -not -path '*/values*' | xargs -r sed -i 's#"@id/#"@+id/#g'
  # aapt2-only <macro>: inline @macro/x references (twice: macros may nest), then drop the definitions
  sed -n 's#.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\b|\2|g#p' $r/values/values.xml > $T/macros.sed 2>/dev/null || true
  if [ -s $T/macros.sed ]; then grep -rlE '@macro/|<macro ' $r | xargs -r sed -i -f $T/macros.sed -f $T/macros.sed -e '/<macro /d'; fi
  # aapt v1: <id name=x/> -> <item type="id"/>; 30% only as <item type="dimen">; no format= on redeclared android: attrs
  find $r -path '*/values*' -name '*.xml' | xargs -r sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen">\2</item>#g' \
    -e '/<attr name="android:lStar"\/>/d' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g'
  resargs+=(-S $T/lib-res/$n)
done
# stubs/: stand-ins for libraries the registries don't serve, with their own resource packages
pkgs+=(com.santalu.maskara); resargs+=(-S stubs/maskara/res)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" -A src/main/assets \
  -I $FW -F $T/resources.ap_ -J $T/generated-sources/r
# shrink R.java (drop javadoc: 125MB -> 28MB) and alias core's R.styleable.ColorStateListItem_android_lStar
# (android:lStar was removed above) to its app-namespace lStar index, so androidx.core links at runtime
find $T/generated-sources/r -name R.java | xargs perl -0pi -e 's#/\*\*.*?\*/##gs; s#\n\s*\n#\n#g;
  s#(\n\s*public static final int ColorStateListItem_)lStar( = \d+;)#$1lStar$2$1android_lStar$2#'
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$B/$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_custom_package=com.norbevan.book
P
