#!/bin/bash
# Start command: ./screen.sh                      -> the app from its launcher, following its start flow
#                ./screen.sh NAME [k=v,k2=v2]     -> one activity by class name with string extras
# Prints each screen's visible texts; writes target/screens/NAME.png where native graphics load (Linux x86_64, macOS).
# -o as first argument: surefire:test only (after one `mvn test-compile`).
set -e
cd "$(dirname "$0")"
goal=test; [ "$1" = -o ] && { goal=surefire:test; shift; }
mode=LEGACY
case "$(uname -s)/$(uname -m)" in Linux/x86_64|Linux/amd64|Darwin/*) mode=NATIVE ;; esac
exec mvn -q $goal -Dtest=ScreenRunner -Dsurefire.failIfNoSpecifiedTests=false \
  -Dscreen="${1:-launcher}" -Dextras="${2:-}" -Drobolectric.graphicsMode="${GRAPHICS:-$mode}"
