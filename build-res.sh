#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their
# classes where javac and surefire see them, and links the libraries' and the app's resources with
# Debian's aapt2 into target/app.apk (loaded by Robolectric) and the R classes.
set -e
cd target
rm -rf aar flat && mkdir -p aar flat classes test-classes
overlays=() packages=()
for f in aars/*.aar; do
  n=$(basename "$f" .aar) && d=aar/$n
  unzip -qo "$f" -d "$d"
  dest=classes; case $n in monitor-*|espresso-*) dest=test-classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $dest -x 'META-INF/*'; done
  if [ -n "$(ls "$d"/res 2>/dev/null)" ]; then
    aapt2 compile --dir "$d"/res -o flat/"$n".zip && overlays+=(-R flat/"$n".zip)
  fi
  p=$(grep -o 'package="[^"]*"' "$d"/AndroidManifest.xml | cut -d'"' -f2)
  # androidx.cardview keeps its committed R; other libraries get an R only where their classes use it.
  if [ "$p" != androidx.cardview ] && unzip -p "$d"/classes.jar | grep -qa "${p//.//}/R\\$"; then packages+=("$p"); fi
done
aapt2 compile --dir ../src/main/res -o flat/app.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
  --manifest ../src/main/AndroidManifest.xml -A ../src/main/assets "${overlays[@]}" -R flat/app.zip \
  --java generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" -o app.apk
