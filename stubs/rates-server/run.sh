#!/usr/bin/env bash
# Runs a command beside the rates server stand-in: points rates.example at this machine (a hosts
# line; the app's URLs name no port, so the server takes port 80), starts the server, runs the
# command and stops the server. The command's exit code is this script's.
here=$(cd "$(dirname "$0")" && pwd)
grep -q "rates\.example" /etc/hosts || echo "127.0.0.1 rates.example" >> /etc/hosts
mkdir -p "$here/../../target"
java "$here/RatesServer.java" "$here/rates.txt" > "$here/../../target/rates-server.log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 100); do
  (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && break
  sleep 0.2
done
"$@"
