#!/usr/bin/env bash
# Installs the Debian tools the build needs when they are missing: aapt, the framework resources it compiles
# against, unzip, and the DejaVu fonts the app's font assets are copied from.
set -euo pipefail
if command -v aapt >/dev/null && command -v unzip >/dev/null \
        && [ -f /usr/share/android-framework-res/framework-res.apk ] \
        && [ -f /usr/share/fonts/truetype/dejavu/DejaVuSans-ExtraLight.ttf ]; then
    exit 0
fi
SUDO=""
[ "$(id -u)" -ne 0 ] && SUDO=sudo
$SUDO apt-get update
DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y --no-install-recommends aapt android-framework-res unzip fonts-dejavu-core fonts-dejavu-extra
