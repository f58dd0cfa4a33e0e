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
# The refresh layout on Maven Central is built on the old support library: map its references to
# AndroidX, as the Android build's jetifier does.
python3 - "$T/classes/com/scwang" <<'PY'
import pathlib, struct, sys
MAP = [('android/support/annotation/', 'androidx/annotation/'),
       ('android/support/design/widget/AppBarLayout', 'com/google/android/material/appbar/AppBarLayout'),
       ('android/support/design/widget/CoordinatorLayout', 'androidx/coordinatorlayout/widget/CoordinatorLayout'),
       ('android/support/v4/content/', 'androidx/core/content/'),
       ('android/support/v4/view/ViewPager', 'androidx/viewpager/widget/ViewPager'),
       ('android/support/v4/view/', 'androidx/core/view/'),
       ('android/support/v4/widget/', 'androidx/core/widget/'),
       ('android/support/v7/widget/', 'androidx/recyclerview/widget/')]
SIZE = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
for p in pathlib.Path(sys.argv[1]).rglob('*.class'):
    b = p.read_bytes()
    out, i, n = bytearray(b[:10]), 10, struct.unpack('>H', b[8:10])[0]
    k = 1
    while k < n:
        tag = b[i]
        if tag == 1:
            ln = struct.unpack('>H', b[i + 1:i + 3])[0]
            e = b[i + 3:i + 3 + ln]
            for a, z in MAP:
                e = e.replace(a.encode(), z.encode())
            out += bytes([1]) + struct.pack('>H', len(e)) + e
            i += 3 + ln
        else:
            out += b[i:i + 1 + SIZE[tag]]
            i += 1 + SIZE[tag]
            k += 1 if tag in (5, 6) else 0
        k += 1
    p.write_bytes(bytes(out + b[i:]))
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
