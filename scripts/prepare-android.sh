#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries, copies the sources that
# compile (src/main/java less the listed ones), makes R with aapt, writes Robolectric's
# test_config.properties and the stand-in server's TLS key and hosts file.
# Usage: prepare-android.sh <target dir> <excluded-sources list> <jetifier class path> <stand-in address>
set -euo pipefail
target="$1"; excluded="$2"; jetifier="$3"; address="$4"; base="$(pwd)"
framework=/usr/share/android-framework-res/framework-res.apk

# 1. AARs: classes into target/classes, resources and package names for aapt.
mkdir -p "$target/classes" "$target/aar-unpacked"
res_args=(); packages=()
for aar in "$target"/aar/*.aar; do
  [ -e "$aar" ] || continue
  dir="$target/aar-unpacked/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    case "$(basename "$aar")" in
      # Built on the old support library: rewritten to androidx, as Gradle's jetifier does.
      mvp-3*|presentermanager-3*|utils-fragment-3*) java -cp "$jetifier" scripts/Jetify.java "$aar" "$dir.aar" >/dev/null && aar="$dir.aar" ;;
    esac
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] || continue
      # unzip exits with 11 when a jar has no META-INF to leave out.
      unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes" || [ $? -eq 11 ]
      # Kotlin finds top-level and extension functions of Kotlin libraries through these indexes.
      unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$target/classes" 2>/dev/null || true
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

# 2. Sources: everything but the files that do not compile yet.
rm -rf "$target/src" && cp -r src/main/java "$target/src"
if [ -f "$excluded" ]; then
  { grep -v '^\s*\(#\|$\)' "$excluded" || true; } | while read -r f; do rm -f "$target/src/$f"; done
fi

# 3. R for the app and every AAR package, and the binary resources Robolectric loads.
mkdir -p "$target/generated-sources/r"
packages+=(com.synevik.library com.melderel)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -A src/main/assets ${extra:+--extra-packages "$extra"} -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" > "$target/aapt.log" 2>&1 \
  || { cat "$target/aapt.log" >&2; echo "aapt failed: see $target/aapt.log" >&2; exit 1; }

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.app.foodmandu
PROPS

# 4. The stand-in server's key (made here, never committed) and the hosts file that points the
#    code's host names at this machine.
standin="$target/standin"; mkdir -p "$standin"
if [ ! -f "$standin/keystore.p12" ]; then
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=app.example \
    -ext SAN=dns:app.example,dns:shop.example,dns:socket.tracking.example,dns:localhost,dns:standin.synevik.com,dns:ucr.images.example,dns:standin.chatsupport.com,dns:vimeo.com,dns:checkout.melderel.example,dns:api2.branch.io \
    -keystore "$standin/keystore.p12" -storetype PKCS12 -storepass standin -keypass standin >/dev/null 2>&1
  keytool -exportcert -alias standin -keystore "$standin/keystore.p12" -storepass standin -file "$standin/standin.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -alias standin -file "$standin/standin.cer" -keystore "$standin/truststore.p12" \
    -storetype PKCS12 -storepass standin >/dev/null 2>&1
fi
printf "%s app.example shop.example checkout.melderel.example api2.branch.io\n127.0.0.1 localhost\n" "$address" > "$standin/hosts"
# The chat stand-in (organisation "standin" of data.json; also the video host's oEmbed and the SDK's file CDN): REST and socket.io on two more loopback addresses.
printf "127.1.%s standin.synevik.com vimeo.com ucr.images.example\n127.2.%s standin.chatsupport.com\n" "${address#127.0.}" "${address#127.0.}" >> "$standin/hosts"
# The rider-tracking socket.io stand-in (stubs/server Tracking) on a third.
printf "127.3.%s socket.tracking.example\n" "${address#127.0.}" >> "$standin/hosts"
