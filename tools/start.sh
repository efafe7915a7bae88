#!/usr/bin/env bash
# Starts the server stand-in and launches the app from its manifest's launcher activity in
# Robolectric (AppLauncher), printing the screen it reaches. Extra arguments go to Maven.
source "$(dirname "$0")/common.sh"
mvn -B -ntp -q test -Dserver.port="$PORT" -Dtest=AppLauncher -Dnoserver.skip=true "$@"
