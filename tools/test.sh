#!/usr/bin/env bash
# Builds the app and runs its Robolectric tests against the server stand-in on 127.0.0.1:$PORT.
source "$(dirname "$0")/common.sh"
mvn -B -ntp test -Dserver.port="$PORT" "$@"
