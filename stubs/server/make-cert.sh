#!/bin/sh
# Stand-in for the game server: makes its TLS key (server.jks), a trust store holding its certificate
# (truststore.jks) and a hosts file mapping the app's server names to this machine, all in target/.
# The key is made once per machine (in $TMPDIR/game-server-stand-in) and copied, so that a server started
# from one checkout is trusted by the tests of another. Passwords are "changeit".
# Usage: sh stubs/server/make-cert.sh [target-dir]
set -e
dir=${1:-target}
keys=${TMPDIR:-/tmp}/game-server-stand-in
mkdir -p "$dir" "$keys"
if ! [ -f "$keys/server.jks" ] || ! [ -f "$keys/truststore.jks" ]; then
  rm -f "$keys/server.jks" "$keys/truststore.jks" "$keys/server.cer"
  keytool -genkeypair -keystore "$keys/server.jks" -storepass changeit -keypass changeit -alias server \
      -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
      -ext SAN=dns:api.example,dns:app-server.example,dns:socket.example,dns:c1.zalvezo.com
  keytool -exportcert -keystore "$keys/server.jks" -storepass changeit -alias server -file "$keys/server.cer"
  keytool -importcert -noprompt -storetype JKS -keystore "$keys/truststore.jks" -storepass changeit -alias server -file "$keys/server.cer"
fi
cp "$keys/server.jks" "$keys/truststore.jks" "$dir/"
echo "127.0.0.1 localhost api.example app-server.example socket.example c1.zalvezo.com" > "$dir/hosts"
