#!/usr/bin/env bash
# Runs a command with the local stand-ins (stubs/server.js: DynamoDB, S3 and the rounds cache API)
# running, and stops them after it, unless they were already running.
# Usage: bash stubs/run.sh COMMAND [ARG...]
set -euo pipefail
stubs=$(cd "$(dirname "$0")" && pwd)
if ! (exec 3<>/dev/tcp/127.0.0.1/4567) 2>/dev/null; then
  (cd "$stubs" && npm ci --no-audit --no-fund --loglevel=error)
  [ -f "$stubs/lib/s3proxy-2.9.0-jar-with-dependencies.jar" ] ||
    mvn -q -B dependency:copy -Dartifact=org.gaul:s3proxy:2.9.0:jar:jar-with-dependencies \
      -DoutputDirectory="$stubs/lib"
  log=$(mktemp)
  node "$stubs/server.js" >"$log" 2>&1 &
  server=$!
  trap 'kill $server 2>/dev/null; wait $server 2>/dev/null; rm -f "$log"' EXIT
  for _ in $(seq 240); do
    grep -q 'stand-ins ready' "$log" && break
    kill -0 $server 2>/dev/null || { cat "$log"; exit 1; }
    sleep 0.5
  done
  grep -q 'stand-ins ready' "$log" || { cat "$log"; echo "stand-ins did not start" >&2; exit 1; }
fi
"$@"
