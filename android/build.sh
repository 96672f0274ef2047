#!/bin/bash
# Android resources for the Maven build (run by exec-maven-plugin in generate-sources, cwd = project dir).
# In: target/aar/*.aar (copied there by maven-dependency-plugin). Out:
#  - target/src-java: src/main/java less the R$*.java tables and the files that android/out-of-build.txt names
#  - every AAR's classes.jar unpacked into target/classes (so kotlinc, javac and surefire see them)
#  - target/generated-sources/r: R.java for the app package, the packages of android/r-packages and every AAR package
#  - target/resources.ap_: compiled resources + manifest, which Robolectric loads (binary resources mode)
#  - target/test-classes/com/android/tools/test_config.properties pointing Robolectric at them
set -euo pipefail
T=$PWD/target; X=$T/aar-unpacked; FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "needs: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf $X $T/generated-sources/r $T/src-java; mkdir -p $X $T/generated-sources/r $T/src-java $T/classes $T/test-classes/com/android/tools
(cd src/main/java && find . -type f ! -name 'R$*.java' | sed 's|^\./||' |
  grep -vE -f <(sed -e '/^#/d;/^$/d;s|^|^|' ../../../android/out-of-build.txt) | tar -cf - -T - ) | tar -xf - -C $T/src-java
res=(); pkgs=()
for aar in $T/aar/*.aar; do
  d=$X/$(basename $aar .aar); unzip -qo $aar -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
  [ -d $d/res ] && res+=(-S $d/res)
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
pkgs+=($(sed '/^#/d' android/r-packages))   # more packages whose code imports R
java android/FixRes.java $X                  # aapt2-only syntax -> aapt1
rm -rf $X/*/res/*-v3[0-9]*                   # API 30+ resource variants (system colors etc.)
# framework attrs newer than API 29 (android:lStar), see android/stub
aapt package -f -x -M android/stub/AndroidManifest.xml -S android/stub/res -F $T/android-stub.apk
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I $FW -I $T/android-stub.apk \
  -J $T/generated-sources/r --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -F $T/resources.ap_ 2> >(grep -v 'beyond type entryCount\|entry count inconsistent' >&2)
find $T/generated-sources/r -name R.java -exec perl -0pi -e 's#/\*\*.*?\*/##gs' {} +   # javadoc is 80% of R.java
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$app_pkg
P
