#!/usr/bin/env bash
# Builds the Android side with Debian's aapt (v1), run by Maven before compiling:
# unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their classes into
# target/classes (test-only AARs into target/test-classes), makes R for the libraries and the
# resource APK of the app for Robolectric. The app's own R.java is committed and keeps its values
# through src/main/res/values/public.xml.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=()
pkgs=()
for f in "$T"/aar/*.aar; do
    n=$(basename "$f" .aar)
    d=$T/aar-x/$n
    mkdir -p "$d"
    (cd "$d" && unzip -qo "$f")
    out=$T/classes
    case $n in monitor|espresso-idling-resource) out=$T/test-classes ;; esac
    if [ -f "$d/classes.jar" ]; then (cd "$out" && unzip -qo "$d/classes.jar"); fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        rm -rf "$d"/res/*-v31
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
# Five things in these AARs' res/ that aapt v1 rejects, mended in the copies.
python3 - "$T/aar-x" <<'PY'
import pathlib, re, sys
for p in pathlib.Path(sys.argv[1]).glob('*/res/*/*.xml'):
    s = t = p.read_text(encoding='utf-8')
    if p.parent.name.startswith('values'):
        t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
        t = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', t)
        t = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', t)
        t = re.sub(r'<attr format="[^"]*" (name="android:)', r'<attr \1', t)
        t = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1" format="fraction">\2</item>', t)
    elif p.parent.name.startswith('layout'):
        t = t.replace('"@id/', '"@+id/')
    if t != s:
        p.write_text(t, encoding='utf-8')
PY
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$FW" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
rm -f "$T/generated-sources/r/com/obletia/R.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.obletia
PROPS
