#!/bin/sh
# Unpacks each aar named in $1 (a classpath): its classes.jar into target/classes, its res/ and
# package for aapt, which then makes R for the app and the aars and the resource package that
# Robolectric reads.
set -e
top=$(pwd)
res=""
packages=com.github.pridedor.datepicker
mkdir -p target/aar target/classes target/generated-sources/r
for aar in $(echo "$1" | tr ':' ' '); do
    dir=$top/target/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    (cd target/classes && jar xf "$dir/classes.jar")
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
    --extra-packages "$packages" -J target/generated-sources/r -F target/resources.ap_
