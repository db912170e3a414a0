# Puts the jars and AARs that Ivy retrieved on the class path, test-only ones apart, and links the
# app's and the AARs' resources with aapt into R classes and the .ap_ that Robolectric loads.
set -e
cd target
mkdir -p aar r test-classes/com/android/tools
for f in lib/*/*; do
  n=${f##*/} d=classes
  case $f in lib/test/*) [ -e lib/main/$n ] && continue; d=test-classes;; esac
  case $n in
  *.aar)
    a=aar/$n
    unzip -qo $f -d $a
    [ -e $a/classes.jar ] && unzip -qo $a/classes.jar -d $d
    if [ $d = classes ] && [ -d $a/res ]; then
      S="$S -S $a/res"
      P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $a/AndroidManifest.xml)"
    fi;;
  *) unzip -qo $f -d $d;;
  esac
done
sed -i -e 's/<id name=\("[^"]*"\)/<item type="id" name=\1/' -e '/android:lStar/d' aar/*/res/values*/*.xml
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F app.ap_ --extra-packages ${P#:}
javac -nowarn -d classes $(find r -name R.java)
printf 'android_resource_apk=%s/app.ap_\nandroid_merged_manifest=%s/../src/main/AndroidManifest.xml\n' $PWD $PWD \
  > test-classes/com/android/tools/test_config.properties
