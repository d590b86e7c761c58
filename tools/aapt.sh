#!/usr/bin/env bash
# The resources step of the build (tools/android-libs, generate-sources): links the project's res/ with those of the AARs unpacked in target/aars through Debian's aapt, and generates the R classes:
# the project's (com.tencent.qqlive.modules.svpplayer), each package's R that code imports and no file
# holds, and the AARs' own. Robolectric finds the linked resources through test_config.properties.
set -euo pipefail
target=$1; framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
main=$root/001_com/src/main
gen=$target/generated-sources/r
aars=$target/aars
mkdir -p "$gen" "$target/test-config/com/android/tools"

res=(); [ -d "$main/res" ] && res=(-S "$main/res")
pkgs=()
for d in "$aars"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # what aapt v1 does not take: <id> tags and formats given again to android: attributes
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# R classes that code names and no source file holds: imported ones, fully qualified ones, and the
# own-package R of files that use R without importing it.
srcs=("$root"/00*/src/main/java)
have=$(find "${srcs[@]}" -name R.java | sed "s#.*/src/main/java/##; s#/R.java##; s#/#.#g" | sort -u)
want=$( { grep -rhoE --include=*.java --include=*.kt '^import ([a-z][a-z0-9_]*\.)+R\b' "${srcs[@]}" | sed -E 's/^import //; s/\.R$//'
          grep -rhoE --include=*.java --include=*.kt '\b(com|androidx)(\.[a-z][a-z0-9_]*)+\.R\.[a-z]+\.' "${srcs[@]}" | sed -E 's/\.R\.[a-z]+\.$//'
          grep -rlE --include=*.java --include=*.kt '(^|[^.A-Za-z0-9_])R\.(id|layout|string|drawable|color|dimen|anim|attr|style|styleable|raw|array|integer|bool)\.' "${srcs[@]}" \
            | xargs -r grep -LE '^import .*\.R;?$' | xargs -r grep -hoE '^package [a-z0-9_.]+' | sed 's/^package //'
        } | sort -u)
extra=$(comm -23 <(echo "$want") <(echo "$have") | grep -vx 'com.tencent.qqlive.modules.svpplayer' || true)
all=$(printf '%s\n' $extra "${pkgs[@]}" | grep -v '^$' | sort -u | paste -sd: -)

assets=()
[ -d "$main/assets" ] && assets=(-A "$main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$main/AndroidManifest.xml" -I "$framework" \
  "${res[@]}" "${assets[@]}" -J "$gen" ${all:+--extra-packages "$all"} -F "$target/resources.ap_"

cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_custom_package=com.tencent.qqlive.modules.svpplayer
PROPS
