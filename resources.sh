#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unzips the AARs that copy-dependencies put in
# target/aars, puts their classes in target/classes, lets Debian's aapt (aapt 1) read their
# resources, then makes R for the app and its libraries and the resource apk that Robolectric
# loads. Also makes the key store that the liturgy sites' stand-in serves https with.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r
packages=""
resources=()
for aar in $T/aars/*.aar; do
    dir=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d $T/classes
    fi
    if [ -d "$dir/res" ]; then
        resources+=(-S "$dir/res")
    fi
    # androidx.cardview's R is in src/main/java, with its own ids
    if [ -s "$dir/R.txt" ]; then
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        if [ "$package" != androidx.cardview ]; then
            packages="$packages:$package"
        fi
    fi
done
# aapt 1 reads neither aapt2's <id/> nor a format on android: attributes nor "@id/" before "@+id/"
find $T/aar -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's/<id name="([^"]*)" *\/>/<item type="id" name="\1"\/>/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
find $T/aar -path '*/res/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "${packages#:}"
if [ ! -f $T/sites.p12 ]; then
    keytool -genkeypair -keystore $T/sites.p12 -storetype PKCS12 -storepass liturgia -alias sites \
        -keyalg RSA -validity 3650 -dname CN=domtotal.com -ext SAN=dns:domtotal.com,dns:www.paulus.com.br
fi
