#!/usr/bin/env bash
# Starts the stand-in server (stubs/) on 127.0.0.1:19190 and the MicroEmulator window with
# GameMidlet, whose GameMidlet.jad points the client at that server.
set -e
cd "$(dirname "$0")"
mvn -q test-compile
java -cp target/test-classes GameServer 19190 &
server=$!
trap 'kill $server' EXIT
mvn -q exec:exec
