#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (their classes go on the classpath) and makes R
# and the resource apk that Robolectric reads with Debian's aapt (see ../shared/ANDROID-BUILD.md).
set -e
T=target; R=$T/aar; GEN=$T/generated-sources/r
rm -rf $R $GEN; mkdir -p $R $GEN $T/classes $T/test-classes
res=(); pkgs=()
for aar in $T/aars/*.aar; do
  d=$R/$(basename $aar .aar)
  unzip -q -o $aar -d $d
  out=$T/classes; case $d in */androidx.test.*) out=$T/test-classes;; esac
  for jar in $d/classes.jar $d/libs/*.jar; do
    [ -f $jar ] && { unzip -q -o $jar -d $out || { rc=$?; [ $rc = 1 ] || [ $rc = 11 ]; }; }
  done
  if [ $out = $T/classes ] && [ -n "$(ls $d/res 2>/dev/null)" ]; then
    sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; /<attr name="android:lStar"\/>/d' $d/res/values*/*.xml
    res+=(-S $d/res); pkgs+=($(sed -nE 's/.*package="([^"]+)".*/\1/p' $d/AndroidManifest.xml))
  fi
done
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages $(IFS=:; echo "${pkgs[*]}") -J $GEN -F $T/resources.ap_
sed -i -E 's/(int ColorStateListItem_lStar ?= ?([0-9]+);)/\1 public static final int ColorStateListItem_android_lStar = \2;/' $GEN/androidx/core/R.java
