#!/usr/bin/env bash
# Starts the stub server (stubs/server) from the test classes, on port 8089 or the one given:
#   bash stubs/start-server.sh [port]
set -euo pipefail
cd "$(dirname "$0")/.."
[ -f target/test-classes/stubserver/StubServer.class ] || mvn -B -q --no-transfer-progress test-compile
[ -f target/stub-classpath.txt ] || mvn -B -q --no-transfer-progress dependency:build-classpath \
    -Dmdep.includeArtifactIds=gson -Dmdep.outputFile=target/stub-classpath.txt
exec java -cp "target/test-classes:$(cat target/stub-classpath.txt)" stubserver.StubServer "${1:-8089}" stubs/data
