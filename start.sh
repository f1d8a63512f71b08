#!/usr/bin/env bash
# Runs the app under Robolectric and plays the host's part from SCRIPT (see the README):
#   ./start.sh SCRIPT [-Dapp.png=FILE]
# Builds when needed, starts the stub backend on a free loopback port, then runs the launcher
# class AppStart through Maven. The screen is saved to target/screen.png unless -Dapp.png says.
set -euo pipefail
usage() { echo "usage: $0 SCRIPT [-Dapp.png=FILE]" >&2; exit 2; }
[ $# -ge 1 ] || usage
[ -f "$1" ] || { echo "no such script: $1" >&2; exit 2; }
script=$(realpath -- "$1")            # paths are relative to the caller's directory
shift
png=
for a in "$@"; do
  case $a in -Dapp.png=?*) png=$(realpath -m -- "${a#-Dapp.png=}") ;; *) usage ;; esac
done
cd "$(dirname "$(realpath -- "${BASH_SOURCE[0]}")")"
png=${png:-$PWD/target/screen.png}

# Build when a class is missing or any source is newer than the last build.
mode=-o
stamp=target/test-classes/com/fensazo/android/parent/AppStart.class
if [ ! -f "$stamp" ] || [ ! -f target/classes/backend/StubBackend.class ] \
   || [ -n "$(find pom.xml build src stubs -type f -newer "$stamp" -print -quit)" ]; then
  echo "building..." >&2
  mvn -B -q -o test-compile || { echo "offline build failed; trying online" >&2; mode=; mvn -B -q test-compile; }
  touch "$stamp"
fi

# The stub backend runs from a copy of its classes, so a rebuild cannot pull them from under it.
tmp=$(mktemp -d)
pid=
cleanup() {
  if [ -n "$pid" ]; then kill "$pid" 2>/dev/null || true; wait "$pid" 2>/dev/null || true; fi
  rm -rf "$tmp"
}
trap cleanup EXIT
trap 'exit 130' INT TERM
cp -r target/classes/backend "$tmp/"
log=$PWD/target/stub-backend.log
: >"$log"                              # the port is read from this run's log only
java -cp "$tmp" backend.StubBackend 0 >"$log" 2>&1 &
pid=$!
port=
for _ in $(seq 100); do
  port=$(sed -n 's/^stub backend on port \([0-9][0-9]*\).*/\1/p' "$log")
  [ -n "$port" ] && break
  kill -0 "$pid" 2>/dev/null || { cat "$log" >&2; echo "the stub backend did not start" >&2; exit 1; }
  sleep 0.1
done
[ -n "$port" ] || { echo "the stub backend gave no port" >&2; exit 1; }
echo "stub backend on port $port (log: $log)"

# The build is current, so only the test goal runs (the test phase would compile everything again).
rc=0
mvn -B -q $mode surefire:test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstub.port="$port" -Dapp.script="$script" -Dapp.png="$png" || rc=$?
exit $rc
