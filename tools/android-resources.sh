#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (maven-antrun-plugin). For every AAR dependency:
# jetifies it (android.support.* -> androidx.*, as Gradle's android.enableJetifier=true would),
# unpacks it, then compiles the app's res plus every AAR's res into one resource package (.ap_)
# with Debian's aapt (v1), writing R.java for the app's package and for each AAR's package whose
# code reads R (AARs ship no R classes: the app build makes them).
#
# Usage: android-resources.sh FRAMEWORK_RES_APK MANIFEST APP_RES_DIR AAR_DIR GEN_DIR OUT_AP_
#   AAR_DIR holds main-aars.txt and test-aars.txt, written by dependency:build-classpath
#   (':'-separated .aar paths in Maven's dependency order). Each AAR ends up unpacked in
#   AAR_DIR/main/<artifactId>-<version>/ or AAR_DIR/test/<artifactId>-<version>/.
# Environment: JAVA (a java 11+ launcher), JETIFIER_CP (class path of jetifier-processor),
#   TOOLS_DIR (folder of Jetify.java), GENERATED_ASSETS (optional: a second assets folder).
# The app's res comes first on aapt's command line, then the libraries' in Maven's order: for
# aapt (v1) the first -S that defines a resource wins.
set -euo pipefail

framework=$1 manifest=$2 app_res=$3 aar_dir=$4 gen_dir=$5 out=$6

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t main_aars < <(list "$aar_dir/main-aars.txt")
mapfile -t test_aars < <(list "$aar_dir/test-aars.txt")

# 1. jetify what is not yet unpacked (or changed since), all in one JVM
todo=()
for aar in "${main_aars[@]}" "${test_aars[@]}"; do
  for kind in main test; do
    marker="$aar_dir/$kind/$(basename "$aar" .aar)/.unpacked"
    if [ -f "$marker" ] && [ "$(cat "$marker")" = "$aar" ] && [ ! "$aar" -nt "$marker" ]; then
      continue 2
    fi
  done
  todo+=("$aar")
done
if [ ${#todo[@]} -gt 0 ]; then
  "$JAVA" -cp "$JETIFIER_CP" "$TOOLS_DIR/Jetify.java" "$aar_dir/jetified" "${todo[@]}"
fi

# 2. unpack: unpack KIND AAR... prints nothing; one folder per AAR
unpack() {
  local kind=$1 aar name dir; shift
  for aar in "$@"; do
    name=$(basename "$aar" .aar)
    dir="$aar_dir/$kind/$name"
    if [ -f "$aar_dir/jetified/$name.aar" ] && [ "$aar_dir/jetified/$name.aar" -nt "$dir/.unpacked" -o ! -f "$dir/.unpacked" ]; then
      rm -rf "$dir" && mkdir -p "$dir"
      unzip -q -o "$aar_dir/jetified/$name.aar" -d "$dir"
      echo "$aar" > "$dir/.unpacked"
    elif [ "$(cat "$dir/.unpacked")" != "$aar" ]; then
      echo "two AARs unpack to $dir: $(cat "$dir/.unpacked") and $aar" >&2; exit 1
    fi
  done
}
mkdir -p "$aar_dir/main" "$aar_dir/test"
unpack main "${main_aars[@]}"
unpack test "${test_aars[@]}"

# drop folders of AARs that are no longer dependencies (their classes would still be unzipped)
prune() {
  local kind=$1 dir keep aar; shift
  for dir in "$aar_dir/$kind"/*/; do
    [ -d "$dir" ] || continue
    keep=
    for aar in "$@"; do [ "$(basename "$dir")" = "$(basename "$aar" .aar)" ] && keep=1; done
    [ -n "$keep" ] || { echo "removing stale $dir (run mvn clean if its classes are in target/)"; rm -rf "$dir"; }
  done
}
prune main "${main_aars[@]}"
prune test "${test_aars[@]}"

# 3. aapt
manifest_package() { tr '\n' ' ' < "$1" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p'; }
res_args=(-S "$app_res")
packages=()
for aar in "${main_aars[@]}"; do
  dir="$aar_dir/main/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  # an AAR whose R.txt is empty has no code that reads R: it needs no R class
  if [ -f "$dir/AndroidManifest.xml" ] && { [ ! -f "$dir/R.txt" ] || [ -s "$dir/R.txt" ]; }; then
    pkg=$(manifest_package "$dir/AndroidManifest.xml")
    if [ -n "$pkg" ]; then packages+=("$pkg"); fi
  fi
done
app_pkg=$(manifest_package "$manifest")
# androidx.cardview's R is src/main/java/androidx/cardview/R.java (first commit): no second copy
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vxF -e "$app_pkg" -e androidx.cardview | paste -sd: -)

# the app's assets go into the resource package, where the host reads them
asset_args=()
if [ -d "$(dirname "$app_res")/assets" ]; then asset_args=(-A "$(dirname "$app_res")/assets"); fi
# and those the build makes (GENERATED_ASSETS: the question banks)
if [ -n "${GENERATED_ASSETS:-}" ] && [ -d "$GENERATED_ASSETS" ]; then asset_args+=(-A "$GENERATED_ASSETS"); fi

rm -rf "$gen_dir"
mkdir -p "$gen_dir" "$(dirname "$out")"
set -x
aapt package -f -m \
  -M "$manifest" \
  -I "$framework" \
  "${res_args[@]}" \
  --auto-add-overlay \
  --no-version-vectors \
  --no-crunch \
  --extra-packages "$extra" \
  "${asset_args[@]}" \
  -J "$gen_dir" \
  --output-text-symbols "$(dirname "$out")" \
  -F "$out"
