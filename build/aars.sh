#!/usr/bin/env bash
# Called by pom.xml: unpacks the AARs Maven copied to target/aars/<scope> onto the class
# paths (classes.jar and libs/*.jar into target/classes, test ones into target/test-classes), makes
# target/resources.ap_ and the R classes with aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target; u=$t/aar
rm -rf "$u" "$t/generated-sources/r"; mkdir -p "$u" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
unpack() { # <aar> <class dir>: unpacks the AAR under target/aar, its jars into the class dir
  local d=$u/$(basename "$1" .aar); unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done; return 0
}
# support-v4 (provided, for Glide 3) first, so androidx's copies of shared android.support classes win
for a in "$t"/aars/provided/*.aar; do [ -f "$a" ] && unpack "$a" "$t/classes"; done
for a in "$t"/aars/test/*.aar; do [ -f "$a" ] && unpack "$a" "$t/test-classes"; done
res=(); pkgs=com.tnartours.arapp
for a in "$t"/aars/compile/*.aar "$t"/aars/runtime/*.aar; do
  [ -f "$a" ] || continue
  unpack "$a" "$t/classes"; d=$u/$(basename "$a" .aar)
  pkgs+=" "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  # forms aapt 10 rejects: <id name=.../>, formats on android: attrs, @id/ of ids declared nowhere else
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_"
# com.tnartours.arapp and each AAR package get a small R whose classes inherit the app's ids
r=$t/generated-sources/r; sed -i 's/public static final class/public static class/' "$r/com/tallevia/tinytours/R.java"
for p in $pkgs; do
  mkdir -p "$r/${p//.//}"; { echo "package $p; public final class R {"
  sed -n 's/^ *public static class \([a-z]*\) {.*/  public static class \1 extends com.tallevia.tinytours.R.\1 {}/p' "$r/com/tallevia/tinytours/R.java"
  echo "}"; } > "$r/${p//.//}/R.java"
done
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.tallevia.tinytours
EOF
