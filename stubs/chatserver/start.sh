#!/bin/bash
# Starts the chat server stand-in: Prosody (Debian's prosody package) with prosody.cfg.lua,
# listening on 127.0.0.1:5222 only, unless it is already running. Accounts, offline messages, log
# and pid go to $CHAT_DATA (default /tmp/chatserver).
DIR=$(cd "$(dirname "$0")" && pwd)
export CHAT_DATA=${CHAT_DATA:-/tmp/chatserver}
up() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
PID=$(cat "$CHAT_DATA/prosody.pid" 2>/dev/null)
[ -n "$PID" ] && kill -0 "$PID" 2>/dev/null && up && exit 0
command -v prosody >/dev/null || { echo "prosody is not installed (apt-get install -y prosody)"; exit 1; }
mkdir -p "$CHAT_DATA"
nohup prosody --config "$DIR/prosody.cfg.lua" >"$CHAT_DATA/stdout.log" 2>&1 </dev/null &
for i in $(seq 100); do
	up && exit 0
	sleep 0.1
done
echo "prosody did not start:"; cat "$CHAT_DATA/stdout.log" "$CHAT_DATA/prosody.log"
exit 1
