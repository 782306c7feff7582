#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar (classes into target/classes)
# and runs aapt to make R and the binary resources (target/resources.ap_).
set -e
cd "$(dirname "$0")"
T=$(realpath -m "${1:-target}")
mkdir -p $T/classes $T/generated-sources/r
for a in $T/aar/*.aar; do
    d=${a%.aar}
    if [ ! -d "$d" ]; then
        mkdir -p "$d"
        (cd "$d" && jar xf "$a")
    fi
    if [ -f "$d/classes.jar" ]; then
        (cd $T/classes && jar xf "$d/classes.jar")
    fi
done
rm -rf $T/classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
    -S $T/aar/appcompat-v7/res -S $T/aar/recyclerview-v7/res -S $T/aar/drawee/res \
    -S $T/aar/bga-banner/res -S $T/aar/swipy/res \
    $( [ -d src/main/assets ] && echo -A src/main/assets ) \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    -F $T/resources.ap_ \
    --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:com.facebook.drawee:cn.bingoogolapple.bgabanner:com.orangegangsters.github.swipyrefreshlayout.library
