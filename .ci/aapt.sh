#!/usr/bin/env bash
# Build step (generate-sources): puts the AARs' classes on the class path, the apklib's sources
# into the build, and makes R and target/resources.ap_ with aapt from src/main/res and each library's res.
set -eu
framework=$1
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/generated-sources/apklib
res=(-S src/main/res)
pkgs=com.jeremyfeinstein.slidingmenu.lib
for lib in $t/aar/*.aar $t/aar/*.apklib; do
  [ -e "$lib" ] || continue
  d=${lib%.*}
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$lib" -d "$d"
  case "$lib" in
    *.apklib) (cd "$d/src" && cp --parents com/viewpagerindicator/CirclePageIndicator.java com/viewpagerindicator/PageIndicator.java ../../../generated-sources/apklib/) ;;
    *monitor*|*androidx*|*junit*|*espresso*) [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/test-classes ;;
    *) [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes ;;
  esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
  "${res[@]}" --extra-packages "$pkgs" -I "$framework" $( [ -d src/main/assets ] && echo -A src/main/assets) -F $t/resources.ap_
