#!/usr/bin/env bash
# Starts the app under Robolectric from its launcher, with the content stand-in serving; prints the
# texts of the screen it reaches and writes it to target/screens/<Activity>.png. No test.
set -euo pipefail
cd "$(dirname "$0")/.."
tools/setup.sh
exec mvn -B test-compile exec:exec@start "$@"
