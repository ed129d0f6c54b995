#!/usr/bin/env bash
# Runs in Maven's generate-sources phase:
#  1. links the sources named in build/sources.txt into target/src (what the build compiles);
#  2. unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go into
#     target/classes (and target/test-classes for test-only AARs), their res/ goes to aapt;
#  3. runs aapt: R classes for every package in build/r-packages.txt and each AAR's package, and
#     the binary resources apk that Robolectric loads (com/android/tools/test_config.properties).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target="$root/target"
framework=/usr/share/android-framework-res/framework-res.apk

# 1. sources
rm -rf "$target/src"
mkdir -p "$target/src"
python3 - "$root" "$target/src" <<'PY'
import os, sys
root, out = sys.argv[1], sys.argv[2]
roots = ('src/main/java/', 'stubs/')
inc, exc = [], []
for line in open(os.path.join(root, 'build/sources.txt')):
    line = line.split('#', 1)[0].strip()
    if line:
        (exc if line.startswith('!') else inc).append(line.lstrip('!').rstrip('/'))
def files(path):
    full = os.path.join(root, path)
    if os.path.isfile(full):
        yield path
    for d, _, names in os.walk(full):
        for n in names:
            if n.endswith(('.java', '.kt')):
                yield os.path.relpath(os.path.join(d, n), root)
excluded = {f for e in exc for f in files(e)}
seen = {}
for i in inc:
    for f in files(i):
        if f in excluded:
            continue
        rel = next((f[len(r):] for r in roots if f.startswith(r)), None)
        if rel is None:
            sys.exit('not under a source root: ' + f)
        if rel in seen and seen[rel] != f:
            sys.exit('two sources for ' + rel + ': ' + seen[rel] + ', ' + f)
        seen[rel] = f
        dst = os.path.join(out, rel)
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        if not os.path.exists(dst):
            os.symlink(os.path.join(root, f), dst)
PY

# 2. AARs
aar_res=()
packages=$(grep -v '^#' "$root/build/r-packages.txt" | tr -s ' \n' ':' | sed 's/^://; s/:$//')
# compiled classes are made anew each build: R's ids are inlined into them
rm -rf "$target/classes" "$target/test-classes"
mkdir -p "$target/classes" "$target/test-classes" "$target/aar"
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      # aapt 1 rejects <id name="x"/> in values
      find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
  fi
  dest="$target/classes"
  case "$name" in androidx.test.*) dest="$target/test-classes" ;; esac
  [ -f "$dir/classes.jar" ] && (cd "$dest" && unzip -q -o "$dir/classes.jar" -x 'META-INF/*')
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aar_res+=(-S "$dir/res")
    packages="$packages:$pkg"
  fi
done

# 3. resources
args=(package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml"
      -I "$framework" -J "$target/src" -F "$target/resources.apk" -S "$root/src/main/res")
[ -d "$root/src/main/assets" ] && args+=(-A "$root/src/main/assets")
aapt "${args[@]}" "${aar_res[@]}" --extra-packages "$packages"
props="$target/test-classes/com/android/tools/test_config.properties"
mkdir -p "$(dirname "$props")"
manifest_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$root/src/main/AndroidManifest.xml" | head -1)
cat > "$props" <<PROPS
android_resource_apk=$target/resources.apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=$manifest_pkg
PROPS
