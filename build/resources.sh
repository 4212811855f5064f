#!/usr/bin/env bash
# Compiles and links the app's resources with Debian's aapt2, run by Maven in generate-sources.
# - unpacks each AAR of target/aars once: classes into target/classes, res/ compiled per library;
# - builds once a small "android" shim apk with the attrs and colors that android-all knows and
#   Debian's framework-res.apk (API 29) lacks, so library resources that name them link;
# - links target/resources.ap_ (read by Robolectric) with R.java's ids pinned (--stable-ids),
#   and fails when a resource that R.java names gets another id;
# - writes the libraries' R classes to target/generated-sources/r (the app's own R is R.java).
# Argument: the path of the android-all jar.
set -euo pipefail
ANDROID_ALL=$1
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
PKG=com.galvotor.barfiangashtuser
cd "$(dirname "$0")/.."
T=target
STAMP=$T/resources.ap_
trap 'rm -f "$STAMP"' ERR
mkdir -p $T/aar $T/flat $T/classes $T/generated-sources/r $T/test-classes/com/android/tools

# 1. AARs: unpack, classes onto the class path, res compiled.
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes; done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ ! -f $T/flat/$name.zip ]; then
    # This aapt2 does not know <macro>: put each macro's value in its place.
    python3 - "$dir/res" <<'EOF'
import os, re, sys
res = sys.argv[1]; macros = {}
for root, _, files in os.walk(res):
    for f in files:
        p = os.path.join(root, f)
        if f.endswith('.xml'):
            s = open(p, encoding='utf-8').read()
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', s):
                macros[m.group(1)] = m.group(2).strip()
if macros:
    for root, _, files in os.walk(res):
        for f in files:
            p = os.path.join(root, f)
            if not f.endswith('.xml'): continue
            s = open(p, encoding='utf-8').read()
            t = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
            t = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], t)
            if t != s: open(p, 'w', encoding='utf-8').write(t)
EOF
    aapt2 compile --dir "$dir/res" -o $T/flat/$name.zip
  fi
done

# 2. The shim of framework attrs and colors newer than framework-res.apk.
SHIM=$T/shim/shim.apk
if [ ! -f $SHIM ]; then
  mkdir -p $T/shim/res/values
  aapt2 dump resources $FRAMEWORK | awk '/resource 0x01/ {print $3}' > $T/shim/have.txt
  javap -constants -cp "$ANDROID_ALL" 'android.R$attr' 'android.R$color' > $T/shim/all.txt
  python3 - $T/shim <<'EOF'
import re, sys
d = sys.argv[1]
have = set(open(d + '/have.txt').read().split())
out = ['<resources>']
kind = None
for line in open(d + '/all.txt'):
    m = re.match(r'public final class android\.R\$(\w+)', line)
    if m: kind = m.group(1); continue
    m = re.search(r'public static final int (\w+) = (-?\d+);', line)
    if not m or kind is None: continue
    name, rid = m.group(1), int(m.group(2)) & 0xffffffff
    if f'{kind}/{name}' in have: continue
    if kind == 'attr':
        out.append(f'<attr name="{name}" format="reference|string|integer|boolean|color|float|dimension|fraction"/>')
    else:
        out.append(f'<color name="{name}">#ff000000</color>')
    out.append(f'<public type="{kind}" name="{name}" id="0x{rid:08x}"/>')
out.append('</resources>')
open(d + '/res/values/values.xml', 'w').write('\n'.join(out))
open(d + '/AndroidManifest.xml', 'w').write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>')
EOF
  aapt2 compile --dir $T/shim/res -o $T/shim/res.zip
  aapt2 link -x -o $SHIM --manifest $T/shim/AndroidManifest.xml -I $FRAMEWORK $T/shim/res.zip
fi

# 3. R.java's ids as stable ids (style fields have '.' written as '_').
python3 - $T <<'EOF'
import glob, re, sys
t = sys.argv[1]
styles = {}
for f in glob.glob('src/main/res/values*/*.xml'):
    for n in re.findall(r'<style\s+name="([^"]+)"', open(f, encoding='utf-8').read()):
        styles[n.replace('.', '_')] = n
src = open('src/main/java/com/galvotor/barfiangashtuser/R.java', encoding='utf-8').read()
lines = []
for kind, body in re.findall(r'static final class (\w+) \{(.*?)\n    \}', src, re.S):
    for name, val in re.findall(r'int (\w+) = (\d+);', body):
        if kind == 'style': name = styles.get(name, name)
        lines.append(f'com.galvotor.barfiangashtuser:{kind}/{name} = 0x{int(val):08x}')
open(t + '/stable-ids.txt', 'w').write('\n'.join(lines) + '\n')
EOF

# 4. Compile the app's resources and link everything; libraries are overlays, the app last.
rm -f $T/flat/app.zip
aapt2 compile --dir src/main/res -o $T/flat/app.zip
libs=() pkgs=()
for z in $T/flat/*.zip; do
  [ "$z" = $T/flat/app.zip ] && continue
  libs+=(-R "$z")
  name=$(basename "$z" .zip)
  if [ -s "$T/aar/$name/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/$name/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt2 link -o $STAMP --manifest src/main/AndroidManifest.xml -I $FRAMEWORK -I $SHIM \
  --auto-add-overlay "${libs[@]}" -R $T/flat/app.zip -A src/main/assets \
  --min-sdk-version 24 --target-sdk-version 34 --stable-ids $T/stable-ids.txt \
  --output-text-symbols $T/R.txt --java $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
rm -f $T/generated-sources/r/com/galvotor/barfiangashtuser/R.java

# 5. Every resource that R.java names must carry R.java's id; the generated R files lose their
#    javadoc (javac is much faster without it).
python3 - $T <<'EOF'
import glob, os, re, sys
t = sys.argv[1]
linked = {}
for line in open(t + '/R.txt'):
    p = line.split()
    if len(p) == 4 and p[0] == 'int': linked[(p[1], p[2])] = int(p[3], 16)
src = open('src/main/java/com/galvotor/barfiangashtuser/R.java', encoding='utf-8').read()
bad = missing = 0
for kind, body in re.findall(r'static final class (\w+) \{(.*?)\n    \}', src, re.S):
    for name, val in re.findall(r'int (\w+) = (\d+);', body):
        got = linked.get((kind, name))
        if got is None: missing += 1
        elif got != int(val):
            bad += 1; print(f'R.java {kind}/{name} = 0x{int(val):08x}, linked as 0x{got:08x}')
print(f'resources: {missing} R.java fields have no resource (not used)')
if bad: sys.exit('resource ids differ from R.java')
for f in glob.glob(t + '/generated-sources/r/**/R.java', recursive=True):
    s = open(f).read()
    open(f, 'w').write(re.sub(r'/\*\*.*?\*/\s*', '', s, flags=re.S))
EOF

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$(pwd)/$STAMP
android_custom_package=$PKG
EOF
