#!/bin/bash
# Unpacks each AAR that Maven copied to target/aars, puts its classes in target/classes, merges its
# assets with the app's into target/assets and makes R for the app and every library package with one
# aapt run.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/assets
cp -r src/main/assets/. $T/assets
RES=""
PKGS="com.ixranix.frames:com.ixranix.base:com.ixranix.utils:com.ixranix.utils.accessories:com.ixranix.utils.base:com.ixranix.utils.editor:com.ixranix.utils.gallery:com.ixranix.utils.imageeffect:com.ixranix.utils.chroma:com.ixranix.utils.review"
for aar in $T/aars/*.aar; do
	dir=$T/aars/$(basename "$aar" .aar)
	if [ ! -d "$dir" ]; then
		mkdir -p "$dir"
		unzip -q -o "$aar" -d "$dir"
	fi
	[ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*' || true
	[ -d "$dir/res" ] && RES="$RES -S $dir/res"
	[ -d "$dir/assets" ] && cp -r "$dir/assets/." $T/assets
	pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
	[ -n "$pkg" ] && PKGS="$PKGS:$pkg"
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res $RES \
	-A $T/assets -J $T/generated-sources/r --extra-packages "$PKGS" \
	-I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
