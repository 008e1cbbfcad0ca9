#!/usr/bin/env bash
# Build step called by the pom (generate-sources): unpacks the AARs (classes onto the class paths, res/ to
# aapt), makes R and the resource package with Debian's aapt, tells Robolectric where they are, and builds
# the native stand-in. Argument: the JDK home (for the JNI headers).
set -e
B=target; AAR=$B/aar; GEN=$B/generated-sources/r; NATIVE=$B/native
mkdir -p $B/classes $B/test-classes/com/android/tools $GEN $NATIVE
RES=(); PKGS=""
for a in $AAR/*.aar; do
  n=${a%.aar}; mkdir -p $n; unzip -qo $a -d $n
  case $(basename $n) in monitor-*) dest=$B/test-classes;; *) dest=$B/classes;; esac
  [ -f $n/classes.jar ] && unzip -qo $n/classes.jar -d $dest -x 'META-INF/*'
  if [ -d $n/res ] && [ -n "$(ls -A $n/res)" ]; then
    RES+=(-S $n/res); PKGS="$PKGS:$(grep -o 'package="[^"]*"' $n/AndroidManifest.xml | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $GEN --extra-packages ${PKGS#:} -F $B/app.ap_
D=$(pwd)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\nandroid_custom_package=tv.ralnemex.android\n' \
  $D/src/main/AndroidManifest.xml $D/$B/app.ap_ $D/src/main/assets > $B/test-classes/com/android/tools/test_config.properties
gcc -shared -fPIC -I$1/include -I$1/include/linux stubs/native/*.c -o $NATIVE/libralnemex-secure.so
