#!/usr/bin/env bash
# Stand-in (host side): the start command. Builds with Maven (main and test classes), then runs
# the start driver (host.start.StartDriver) on the test class path: the app starts under
# Robolectric from its manifest and the driver reads commands from standard input.
#   stubs/host/start.sh              # interactive
#   stubs/host/start.sh < cmds.txt   # a script of commands
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -q test-compile dependency:build-classpath \
    -Dmdep.outputFile=target/start-classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Xmx3g \
    -cp "target/test-classes:target/classes:$(cat target/start-classpath.txt)" host.start.StartDriver
