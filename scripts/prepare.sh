#!/bin/bash
# Run by Maven at generate-sources (exec-maven-plugin). Puts the AARs that maven-dependency-plugin copied to
# target/aars into the build, makes R and the resource package with aapt, writes Robolectric's
# test_config.properties and builds the two native libraries that classes load when they load.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/aar-res" "$target/generated-sources/r" "$target/native"

# Classes of each AAR; the test-only AARs that Robolectric pulls go to test-classes.
resdirs=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dest=$target/classes
    case "$name" in monitor-* | espresso-idling-resource-*) dest=$target/test-classes ;; esac
    unpacked=$target/aar-res/$name
    if [ ! -d "$unpacked" ]; then
        mkdir -p "$unpacked"
        unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$unpacked" 2>/dev/null || true
        for jar in "$unpacked"/classes.jar "$unpacked"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$dest"
        done
        # aapt v1 does not read <id name="x"/> in values files.
        if [ -d "$unpacked/res" ]; then
            find "$unpacked/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]+)"( */>|></id>)#<item type="id" name="\1"/>#g' {} +
        fi
    fi
    if [ -d "$unpacked/res" ] && [ -n "$(ls -A "$unpacked/res")" ]; then
        resdirs+=(-S "$unpacked/res")
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$unpacked/AndroidManifest.xml" | head -1)")
    fi
done

# R for the app's package and for each AAR that has resources, and the resource package.
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" -A src/main/assets \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.teldatec.morningjigsawbubble
EOF

# The native libraries, for surefire's java.library.path.
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for lib in morning detecttamper; do
    gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$target/native/lib$lib.so" "src/main/jni/$lib.c"
done
