#!/bin/sh
# Builds the app as Gradle would, then runs the tests; arguments go on to mvn.
set -e
npm ci
mvn -q dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory=target/aar
cap=node_modules/@capacitor/android/capacitor/src/main
res="-S src/main/res -S $cap/res" pkgs=com.getcapacitor.android
for a in target/aar/*.aar; do
  d=${a%.aar}; unzip -qo $a -d $d; unzip -qo $d/classes.jar -d target/classes
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  [ ! -d $d/res ] || res="$res -S $d/res"
done
sed -i 's/<id name/<item type="id" name/' target/aar/*/res/values/values.xml
mkdir -p target/gen
aapt package -f -m --auto-add-overlay -I $(find ~/.m2 -name 'android-all-14*.jar') -M src/main/AndroidManifest.xml \
  $res -A src/main/assets -A $cap/assets --extra-packages $pkgs -J target/gen -F target/app.ap_
# The app's own R is the committed one, not aapt's.
cp -r src/main/java/. $cap/java/. target/gen
mvn -ntp test "$@"
