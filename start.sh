#!/usr/bin/env bash
# The program's start under Robolectric (see start/java/start/GameStart.java): builds, then runs
# GameApplication and MainActivity and reads JSBridge calls, one a line, from standard input.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" start.GameStart
