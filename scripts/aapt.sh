#!/usr/bin/env bash
# Unpacks the AARs that Maven fetched, makes R.java for the app and every library package
# with Debian's aapt, links the resource apk, and points Robolectric at it.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target="$root/target"
aars="$target/aars"
gen="$target/generated-sources/r"
rm -rf "$aars" "$gen"
mkdir -p "$aars" "$gen" "$target/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$aars/$name"
  mkdir -p "$dir"
  (cd "$dir" && unzip -qo "$aar")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 can't read three newer forms: rewrite them in the unpacked copy
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g; s#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} +
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
# the AARs' classes go where the app's own classes go, as in an apk; the output directory
# is on every class path without a dependency that Maven would look for before this runs
rm -rf "$target/test-aar-classes"
for jar in "$aars"/*/classes.jar "$aars"/*/libs/*.jar; do
  [ -f "$jar" ] || continue
  case "$jar" in */monitor-*) dest="$target/test-aar-classes";; *) dest="$target/classes";; esac
  mkdir -p "$dest" && (cd "$dest" && unzip -qo "$jar")
done
rm -rf "$target/classes/META-INF"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_custom_package=com.obraren.game.commongamenew
PROPS
