#!/usr/bin/env bash
# Starts the app: the server stand-in on this machine (stubs/server, seed stubs/server/seed.json), then the
# app under Robolectric from its real start, pointed at that server. Prints what the launcher shows and
# writes its window to target/app-window.png. Builds first when needed.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8443}
UPLOAD_PORT=${UPLOAD_PORT:-8080}
mvn -B -q test-compile
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/run-classpath.txt -Dmdep.includeScope=test > /dev/null
java -cp "target/test-classes:target/classes:$(cat target/run-classpath.txt)" materialspace.stub.StubServer \
  --port "$PORT" --upload-port "$UPLOAD_PORT" --seed stubs/server/seed.json &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for _ in $(seq 50); do (echo > /dev/tcp/127.0.0.1/"$PORT") 2>/dev/null && break; sleep 0.2; done
mvn -B -q surefire:test -Dtest=AppRun -Dmaterialspace.server="https://127.0.0.1:$PORT" \
  -Dmaterialspace.upload="127.0.0.1:$UPLOAD_PORT" -Dsurefire.failIfNoSpecifiedTests=false
