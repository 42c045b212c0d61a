#!/usr/bin/env bash
# Clean checkout -> all tests. Not -q: -q hides Surefire's "Tests run:" summary.
set -euo pipefail
cd "$(dirname "$0")/.."
tools/setup.sh
exec mvn -B clean test "$@"
