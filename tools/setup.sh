#!/usr/bin/env bash
# Installs Debian's aapt, framework-res.apk (API 29) and unzip when missing (as root).
set -euo pipefail
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null \
   || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -q
  apt-get install -y -q aapt android-framework-res unzip
fi
