#!/usr/bin/env bash
# Runs from Maven's generate-sources phase (pom.xml). It
#  1. unpacks each AAR that maven-dependency-plugin copied to target/aar, mends three things in its res that
#     Debian's aapt (v1) cannot read, and unzips its classes.jar into target/classes (classes built against the
#     support library get the AndroidX names through build/Jetify.java, as Gradle's jetifier gives them);
#  2. lays the sources that compile (src/main/java and stubs/, less the files in build/left-out.txt) out in
#     target/src-main, which is the build's source directory, and copies the stand-ins' data files to
#     target/classes;
#  3. makes R for the app, the SDK, the IM kit stand-in (io.rong.imkit) and every AAR package, and the resource
#     file target/app.ap_ (with src/main/assets), with aapt;
#  4. writes com/android/tools/test_config.properties, through which Robolectric finds the resources.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/aar-x"

packages=com.garvorix.max_library:com.lib:io.rong.imkit
res_args=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar-x/$name
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        if [ -d "$dir/res" ]; then
            find "$dir/res" -name '*.xml' -path '*/values*' -exec perl -pi -e '
                s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
                s{<attr\s+format="[^"]*"\s+name="(android:[^"]*)"}{<attr name="$1"}g;
                s{<attr\s+name="(android:[^"]*)"\s+format="[^"]*"}{<attr name="$1"}g' {} +
            find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i 's/"@id\//"@+id\//g' {} +
        fi
        if [ -f "$dir/classes.jar" ]; then
            unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]
        fi
        touch "$dir/.done"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        packages=$packages:$pkg
    fi
done

# Classes of AARs built against the support library (SmartRefreshLayout's kernel) get the AndroidX names.
if grep -rlqaE 'android/support/(v4/view|v4/widget|v4/content|v7|design|annotation)/' "$target/classes" --include='*.class'; then
    "${JAVA_HOME:+$JAVA_HOME/bin/}java" "$base/build/Jetify.java" "$target/classes"
fi

src=$target/src-main
rm -rf "$src"
mkdir -p "$src"
left_out=$base/build/left-out.txt
(cd "$base" && find src/main/java $(ls -d stubs 2>/dev/null) -type f \( -name "*.java" -o -name "*.kt" \)) | sort |
    grep -v -x -F -f <(grep -v '^#' "$left_out" | sed '/^$/d') |
    while read -r f; do
        rel=${f#src/main/java/}
        rel=${rel#stubs/}
        mkdir -p "$src/$(dirname "$rel")"
        if [ -e "$src/$rel" ]; then echo "prepare.sh: $rel is both in src/main/java and stubs/" >&2; exit 1; fi
        cp -p "$base/$f" "$src/$rel"
    done

# Data files of the stand-ins (stubs/**, not sources) go on the class path as resources.
if [ -d "$base/stubs" ]; then
    (cd "$base" && find stubs -type f ! -name "*.java" ! -name "*.kt") | while read -r f; do
        rel=${f#stubs/}
        mkdir -p "$target/classes/$(dirname "$rel")"
        cp -p "$base/$f" "$target/classes/$rel"
    done
fi

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -J "$src" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    --extra-packages "$packages" -I "$framework" -F "$target/app.ap_"

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.valdadex.doctor
EOF
