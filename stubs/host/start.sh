#!/usr/bin/env bash
# Stand-in (host side): the start command. Builds with Maven (main and test classes), then runs
# the start driver (host.start.StartDriver) on the test class path: the app starts under
# Robolectric from its manifest and the driver reads commands from standard input.
#   stubs/host/start.sh              # interactive
#   stubs/host/start.sh < cmds.txt   # a script of commands
# The command "restart" ends the driver with exit code 3 after saving the app's data
# directories in target/start-phone; the driver then runs again with them and reads on.
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -q test-compile dependency:build-classpath \
    -Dmdep.outputFile=target/start-classpath.txt -Dmdep.includeScope=test >&2
rm -rf target/start-phone
while :; do
    rc=0
    java --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Xmx3g -Dstart.phoneData=target/start-phone \
        -cp "target/test-classes:target/classes:$(cat target/start-classpath.txt)" host.start.StartDriver || rc=$?
    [ "$rc" -eq 3 ] || exit "$rc"
done
