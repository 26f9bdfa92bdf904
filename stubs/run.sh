#!/usr/bin/env bash
# Builds all, then starts the web stand-in and, in run/, the stand-in server with the stand-in
# plug-ins named as arguments.
set -e
cd "$(dirname "$0")/.."
mvn -B -q -f stubs/pom.xml install dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
mvn -B -q package -DskipTests
mkdir -p run/plugins
cp target/VIPHide-1.0.jar run/plugins/VIPHide.jar
CP="$PWD/stubs/target/classes:$(cat stubs/target/classpath.txt)"
java -cp "$CP" stubs.Web stubs/web.txt 8765 &
trap "kill $!" EXIT
sleep 1
URL=http://127.0.0.1:8765
cd run
java -Dviphide.accounts=$URL -Dviphide.sessions=$URL -Dviphide.updates=$URL -cp "$CP" stubs.Console "$@"
