#!/usr/bin/env bash
# Maven runs it in generate-sources: puts the AARs' classes on the class path, makes R and the
# resources apk with aapt, builds the native stand-in. Args: local repo, java.home, artifacts.
set -e
repo=$1 jhome=$2
shift 2
mkdir -p target/aar target/classes target/test-classes target/r target/native
for a in $(echo "$@" | tr -d '[],'); do
  IFS=: read -r group id type version scope <<< "$a"
  [ "$type" = aar ] || continue
  unzip -qo "$repo/${group//.//}/$id/$version/$id-$version.aar" classes.jar 'res/*' -d "target/aar/$id" || true
  out=target/classes
  [ "$scope" = test ] && out=target/test-classes
  unzip -qo "target/aar/$id/classes.jar" -d "$out"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  -S target/aar/recyclerview-v7/res --extra-packages android.support.v7.recyclerview \
  -I /usr/share/android-framework-res/framework-res.apk -J target/r -F target/resources.ap_
gcc -shared -fPIC -I"$jhome/include" -I"$jhome/include/linux" stubs/mmMisc.c -o target/native/libmmMisc.so
