#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin has copied
# every AAR to target/aar/<scope>/<groupId>.<artifactId>-<version>.aar.
#  1. unzips each AAR into target/aar/<scope>/<name>/ and puts the classes of its classes.jar
#     (and libs/*.jar) into target/classes, or target/test-classes for test-scope AARs,
#     since Maven puts no AAR on a class path;
#  2. runs aapt: R.java for the app package and for every AAR package that has resources,
#     and target/resources.ap_, which Robolectric reads (see test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
BUILD_DIR=${BUILD_DIR:-$PWD/target}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install -y android-framework-res" >&2; exit 1; }

# unzip if the machine has it (fast), else the JDK's jar tool
unzip_to() { # unzip_to DIR ZIP
  if command -v unzip >/dev/null; then unzip -q -o "$2" -d "$1"; else (cd "$1" && jar xf "$2"); fi
}

res_args=(); packages=()
for aar in $(find "$BUILD_DIR/aar" -name '*.aar' | sort); do
  scope=$(basename "$(dirname "$aar")")
  dir=${aar%.aar}
  rm -rf "$dir"; mkdir -p "$dir"
  unzip_to "$dir" "$aar"
  case $scope in
    test) classes="$BUILD_DIR/test-classes" ;;
    *)    classes="$BUILD_DIR/classes" ;;
  esac
  mkdir -p "$classes"
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && unzip_to "$classes" "$j"
  done
  if [ "$scope" != test ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
rm -f "$BUILD_DIR/classes/META-INF/MANIFEST.MF" "$BUILD_DIR/test-classes/META-INF/MANIFEST.MF"

gen="$BUILD_DIR/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
set -x
"$AAPT" package -f -m --auto-add-overlay --no-crunch \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK_RES" \
  -S src/main/res "${res_args[@]}" \
  "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$BUILD_DIR/resources.ap_"
