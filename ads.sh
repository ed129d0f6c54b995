#!/usr/bin/env bash
# The ad SDK's example under Robolectric (see start/java/start/AdSdkExample.java): builds, then starts
# the SDK through MBridgeSDKFactory and loads and shows each ad format, printing each listener call.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" start.AdSdkExample
