#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks each AAR of the build (argument 1, a class path),
# puts its classes into target/classes (androidx.test's into target/test-classes), and runs aapt once
# over the app's resources and those of the AARs that hold resources of their own, giving R and
# target/resources.ap_.
set -euo pipefail
out=target/aars
rm -rf "$out"
mkdir -p "$out" target/classes target/test-classes target/generated-sources/r
n=0; res=(); pkgs=()
IFS=: read -ra aars <<< "$1"
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  n=$((n + 1)); d="$PWD/$out/$n"
  mkdir -p "$d"; (cd "$d" && jar xf "$aar")
  dest=target/classes
  case "$aar" in */androidx/test/*) dest=target/test-classes ;; esac
  [ -f "$d/classes.jar" ] && (cd "$dest" && jar xf "$d/classes.jar")
  if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets ${extra:+--extra-packages "$extra"} -I "$2" \
  -J target/generated-sources/r -F target/resources.ap_
