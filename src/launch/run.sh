#!/bin/bash
# Generates an Equinox config.ini from target/bundles and launches the e4 product.
# Usage: src/launch/run.sh [extra eclipse args...]   (DISPLAY must point to an X server)
set -euo pipefail
APP_DIR="$(cd "$(dirname "$0")/../.." && pwd)"
BUNDLES="$APP_DIR/target/bundles"
FW="$APP_DIR/target/framework/org.eclipse.osgi.jar"
RUN="$APP_DIR/target/run"
mkdir -p "$RUN/configuration"
rm -rf "$RUN/configuration/org.eclipse.osgi" "$RUN/configuration/.settings"   # fresh framework state each run

entries=()
for jar in "$BUNDLES"/*.jar; do
  mf=$(unzip -p "$jar" META-INF/MANIFEST.MF | tr -d '\r' | sed -e ':a;N;$!ba;s/\n //g')
  bsn=$(printf '%s\n' "$mf" | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p' | tr -d ' ')
  [ -z "$bsn" ] && { echo "WARN: not a bundle, skipped: $jar" >&2; continue; }
  case "$bsn" in
    org.eclipse.equinox.common|org.apache.felix.scr|org.eclipse.equinox.event) suffix="@2:start" ;;
    org.eclipse.core.runtime) suffix="@start" ;;
    *) suffix="" ;;   # lazy bundles are auto-activated; fragments must never be 'start'ed
  esac
  entries+=("reference:file:${jar}${suffix}")
done
osgi_bundles=$(IFS=,; echo "${entries[*]}")

cat > "$RUN/configuration/config.ini" <<INI
osgi.bundles=${osgi_bundles//,/,\\$'\n'  }
osgi.bundles.defaultStartLevel=4
osgi.instance.area=$RUN/workspace
osgi.user.area=$RUN/user
eclipse.product=com.brametix.mycollections.product
eclipse.application=org.eclipse.e4.ui.workbench.swt.E4Application
osgi.console.enable.builtin=false
INI

exec java ${JAVA_OPTS:-} -XX:ErrorFile=$RUN/hs_err_%p.log -jar "$FW" \
  -configuration "$RUN/configuration" -data "$RUN/workspace" \
  -product com.brametix.mycollections.product \
  -clearPersistedState -consoleLog "$@"
