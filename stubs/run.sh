#!/bin/sh
# Runs the app's tests (stubs/run.sh test [maven args]) or its start (stubs/run.sh start [stay seconds])
# inside the loopback-only namespace of stubs/netns.sh, with the stand-in server of stubs/server up.
# Maven resolves and builds first, outside the namespace; inside it runs offline.
set -e
cd "$(dirname "$0")/.."
mode=${1:-test}
[ $# -gt 0 ] && shift
mvn -B -q test -Dtest=NoSuchTest -Dsurefire.failIfNoSpecifiedTests=false
mvn -B -q dependency:get -Dartifact=org.apache.maven.surefire:surefire-junit4:3.5.2
if [ "$mode" = start ]; then
	set -- -Dtest=AppStart -Dstay.seconds="${1:-0}"
fi
exec stubs/netns.sh sh -c '
	java stubs/server/StubServer.java stubs/server target/stub-keystore.p12 > target/stub-server.log 2>&1 &
	server=$!
	until grep -q listening target/stub-server.log; do kill -0 $server || exit 1; sleep 0.2; done
	mvn -o -B surefire:test "$@"; rc=$?
	kill $server
	exit $rc
' run "$@"
