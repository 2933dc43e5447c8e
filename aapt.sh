# Unpacks the support library AARs into target/classes, then builds R and the packed resources with Debian's aapt.
set -e
cd target
mkdir -p classes generated-sources/r
S=""; P=""
for a in aars/*.aar; do d=${a%.aar}; mkdir -p $d; (cd $d && unzip -qo ../$(basename $a))
  [ -f $d/classes.jar ] && (cd classes && unzip -qo ../$d/classes.jar -x 'META-INF/*')
  [ -d $d/res ] && S="$S -S $d/res"
  P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
done
aapt package -f -m -M ../src/main/AndroidManifest.xml -S ../src/main/res $S -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ --auto-add-overlay --extra-packages ${P#:}
mkdir -p classes/com/android/tools
printf 'android_resource_apk=%s/resources.ap_\nandroid_merged_manifest=%s/../src/main/AndroidManifest.xml\n' "$PWD" "$PWD" > classes/com/android/tools/test_config.properties
