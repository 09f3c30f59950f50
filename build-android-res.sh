#!/usr/bin/env bash
# Compiles Android resources with Debian's aapt for `mvn test` (run by exec-maven-plugin in generate-sources).
#   in : target/aar-classpath.txt (dependency:build-classpath), src/main/AndroidManifest.xml, src/main/res
#   out: target/classes/**            classes.jar of every AAR (so javac and the tests see them)
#        target/generated-sources/aapt R.java for the app and for every AAR package
#        target/resources.ap_         binary resources + manifest, loaded by Robolectric
#        target/test-classes/com/android/tools/test_config.properties  (tells Robolectric where they are)
#        target/test-tls/{server.p12,hosts}  self-signed cert + hosts file for the NWatch API stand-in
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-target}; PASS=${2:-changeit}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FRAMEWORK ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
unz() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else mkdir -p "$2"; (cd "$2" && jar xf "$1"); fi; }

rm -rf "$T/aars" "$T/generated-sources/aapt"
mkdir -p "$T/aars" "$T/classes" "$T/generated-sources/aapt" "$T/test-classes/com/android/tools"
RES=(-S src/main/res); PKGS=()
for aar in $(tr ':' '\n' < "$T/aar-classpath.txt" | grep '\.aar$'); do
  d="$T/aars/$(basename "$aar" .aar)"
  unz "$aar" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$T/classes"; done
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ]; then
    # aapt1 vs. aapt2-era AARs: `<id name=x/>` -> `<item type="id" name=x/>`; no format= on redeclared android: attrs;
    #   fraction-valued <dimen> -> <item format="fraction">; forward references to ids in layouts: "@id/x" -> "@+id/x"
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    rm -rf "$d"/res/*-v3[0-9]  # API 30+ variants need framework attrs/colors newer than framework-res.apk (API 29)
    RES+=(-S "$d/res")
  fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF"

ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" -I $FRAMEWORK \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/aapt" -F "$T/resources.ap_"

A=$(cd "$T" && pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$A/resources.ap_
android_custom_package=com.zentebex.nwatch
PROPS

# TLS material for the NWatch API stand-in (stubs/api): the app's five API hosts and its two picture hosts resolve to
# this machine through -Djdk.net.hosts.file, and -Djavax.net.ssl.trustStore trusts this self-signed certificate for them
HOSTS="api.acme.example nwatch.example nwatch.provider.example service.example video-portal.example acme.example www.provider.example"
mkdir -p "$T/test-tls"
[ -f "$T/test-tls/server.p12" ] || keytool -genkeypair -noprompt -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=api.acme.example -ext "san=$(printf 'dns:%s,' $HOSTS)dns:localhost,ip:127.0.0.1" \
  -storetype PKCS12 -keystore "$T/test-tls/server.p12" -storepass "$PASS" -keypass "$PASS"
printf '127.0.0.1 %s\n' $HOSTS localhost > "$T/test-tls/hosts"
