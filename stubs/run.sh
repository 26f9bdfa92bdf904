#!/usr/bin/env bash
# Builds the stand-in server and the plug-in, then starts the web stand-in (port 8765, data file
# stubs/web.txt) and the stand-in server in run/ with the stand-in plug-ins named as arguments
# (ProtocolLib, PointsAPI). Console lines are read from standard input.
set -e
cd "$(dirname "$0")/.."
mvn -B -q -f stubs/pom.xml install dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
mvn -B -q package -DskipTests
mkdir -p run/plugins
cp target/VIPHide-1.0.jar run/plugins/VIPHide.jar
CP="$PWD/stubs/target/classes:$(cat stubs/target/classpath.txt)"
java -cp "$CP" stubs.Web stubs/web.txt 8765 &
trap 'kill $!' EXIT
URL=http://127.0.0.1:8765
cd run
java -Dviphide.accounts=$URL -Dviphide.sessions=$URL -Dviphide.updates=$URL -cp "$CP" stubs.Console "$@"
