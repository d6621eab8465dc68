#!/usr/bin/env bash
# Starts the stub server (stubs/server) from the test classes, on port 8089 or the one given:
#   bash stubs/start-server.sh [port]
set -euo pipefail
cd "$(dirname "$0")/.."
[ -f target/test-classes/stubserver/StubServer.class ] || mvn -B -q --no-transfer-progress test-compile
exec java -cp target/test-classes stubserver.StubServer "${1:-8089}" stubs/data
