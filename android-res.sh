#!/bin/bash
# Run by Maven: unpacks the AARs, puts their classes on the class path, makes R (the app's and the AARs') with aapt.
set -e
cd target && rm -rf aars gen && mkdir -p aars gen classes test-classes/com/android/tools
for a in aar/*.aar; do
  d=aars/$(basename $a .aar) && mkdir $d && (cd $d && jar xf ../../$a)
  [ -f $d/classes.jar ] && (cd classes && jar xf ../$d/classes.jar)
  if [ -d $d/res ]; then
    # aapt 1 reads neither <id name=".."/> nor a format on a redeclared android: attribute
    find $d/res -path '*values*' -name '*.xml' | xargs -r sed -i -E 's/<id name=/<item type="id" name=/; s/(<attr) format="[^"]*" (name="android:)/\1 \2/'
    res="$res -S $d/res" && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res --extra-packages ${pkgs#:} \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.ap_
echo "android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_resource_apk=$PWD/app.ap_
android_custom_package=com.glwfyx.live" > test-classes/com/android/tools/test_config.properties
