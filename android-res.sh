#!/bin/bash
# Run by Maven: unpacks the AARs in target/aar, puts their classes on the class path, and makes with aapt the R of the
# app and of each AAR with resources, and the resource file Robolectric reads.
set -e
cd target && rm -rf aars gen && mkdir -p aars gen classes test-classes/com/android/tools
for a in aar/*.aar; do
  d=aars/$(basename $a .aar) && mkdir $d && (cd $d && jar xf ../../$a)
  case $d in *monitor-*|*espresso-*) out=test-classes ;; *) out=classes ;; esac
  [ -f $d/classes.jar ] && (cd $out && jar xf ../$d/classes.jar)
  if [ -d $d/res ]; then
    # aapt 1 reads neither <id name=".."/> nor a format on a redeclared android: attribute
    find $d/res -path '*values*' -name '*.xml' | xargs -r sed -i -E 's/<id name=/<item type="id" name=/; s/(<attr) format="[^"]*" (name="android:)/\1 \2/'
    res="$res -S $d/res" && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res --extra-packages ${pkgs#:} \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.ap_
printf 'android_merged_manifest=%s/../src/main/AndroidManifest.xml\nandroid_resource_apk=%s/app.ap_\nandroid_custom_package=com.glwfyx.live\n' \
  $PWD $PWD > test-classes/com/android/tools/test_config.properties
