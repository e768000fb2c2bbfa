#!/bin/bash
# Compile resources with Debian's aapt (v1): R.java for the app package and, with the same ids, for
# net.sytador.common and every library package; plus the binary resource APK (with assets) that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
T=target; FW=/usr/share/android-framework-res/framework-res.apk; LIBS=../libs/target/aar
mkdir -p $T/generated-sources/r
# the app's own layouts may hold forward @id/ references, which aapt v1 refuses: compile a fixed copy
rm -rf $T/res && cp -r ../src/main/res $T/res && python3 ../libs/fix_res_for_aapt1.py $T/res
RES_ARGS=(-S $T/res)
EXTRA=net.sytador.common
for d in $LIBS/*/; do
  [ -d "${d}res" ] && RES_ARGS+=(-S "${d}res")
  if [ -f "${d}AndroidManifest.xml" ] && [ -s "${d}R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "${d}AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && EXTRA="$EXTRA:$pkg"
  fi
done
# assets: src/main/assets as it is, plus each folder src/main/contents/<name>/ zipped as <name>.zip
# (the bundled default contents, kept readable in the repository; AppInitializer installs <name>.zip)
rm -rf $T/assets && mkdir -p $T/assets
[ -d ../src/main/assets ] && cp -r ../src/main/assets/. $T/assets/
for c in ../src/main/contents/*/; do
  [ -d "$c" ] && (cd "$c" && python3 -c "import os,sys,zipfile
with zipfile.ZipFile(sys.argv[1],'w',zipfile.ZIP_DEFLATED) as z:
  [z.write(os.path.join(r,f),os.path.relpath(os.path.join(r,f),'.')) for r,_,fs in sorted(os.walk('.')) for f in sorted(fs)]" "$OLDPWD/$T/assets/$(basename "$c").zip")
done
ASSETS=(-A $T/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M ../src/main/AndroidManifest.xml "${RES_ARGS[@]}" "${ASSETS[@]}" -I $FW \
  -J $T/generated-sources/r --extra-packages "$EXTRA" \
  -F $T/resources.ap_
