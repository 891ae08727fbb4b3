#!/bin/bash
# Runs a command with the XMPP server (prosody) up on localhost:5222, then stops it.
# Accounts: the sample driver of stubs/server/data.json and the call centre's controller.
set -u
cfg=$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua
rm -rf /tmp/om-prosody && mkdir -p /tmp/om-prosody/data /tmp/om-prosody/certs
prosodyctl --config "$cfg" register 13800000000 localhost 123456
prosodyctl --config "$cfg" register controller localhost controller
prosody --config "$cfg" -F > /tmp/om-prosody/stdout.log 2>&1 &
pid=$!
for i in $(seq 50); do (echo > /dev/tcp/127.0.0.1/5222) 2>/dev/null && break; sleep 0.2; done
"$@"
rc=$?
kill $pid
exit $rc
