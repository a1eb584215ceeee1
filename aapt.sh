#!/bin/sh
# Build step (generate-sources): unpacks the AARs, puts their classes on the class path and runs
# Debian's aapt over our resources and theirs, giving the R classes and the resource package that
# Robolectric loads.
set -e
T=target
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools $T/classes
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    case "$a" in
      # served only in its android.support form: rewritten to androidx
      *ahbottomnavigation*) java -cp "$JETIFIER_CP" tools/Jetify.java "$a" "$a.x" 2>/dev/null && mv "$a.x" "$a" ;;
    esac
    mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  fi
done
S=""; P=""
for d in $T/aar/*; do
  [ -d "$d/res" ] && S="$S -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # androidx.cardview.R is committed under src/main/java with fixed ids
  [ -n "$p" ] && [ "$p" != "androidx.cardview" ] && P="$P:$p"
done
aapt package -f -m --auto-add-overlay --extra-packages "${P#:}" -M src/main/AndroidManifest.xml -S src/main/res $S \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.garmerex.arc.fa
P
