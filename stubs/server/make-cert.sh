#!/bin/sh
# Stand-in for the game server: makes its TLS key (server.jks), a trust store holding its certificate
# (truststore.jks) and a hosts file mapping the app's server names to this machine, all in target/.
# Passwords are "changeit". Usage: sh stubs/server/make-cert.sh [target-dir]
set -e
dir=${1:-target}
mkdir -p "$dir"
[ -f "$dir/server.jks" ] && [ -f "$dir/truststore.jks" ] && [ -f "$dir/hosts" ] && exit 0
rm -f "$dir/server.jks" "$dir/truststore.jks" "$dir/server.cer"
keytool -genkeypair -keystore "$dir/server.jks" -storepass changeit -keypass changeit -alias server \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
    -ext SAN=dns:api.example,dns:app-server.example,dns:socket.example,dns:c1.zalvezo.com
keytool -exportcert -keystore "$dir/server.jks" -storepass changeit -alias server -file "$dir/server.cer"
keytool -importcert -noprompt -storetype JKS -keystore "$dir/truststore.jks" -storepass changeit -alias server -file "$dir/server.cer"
echo "127.0.0.1 localhost api.example app-server.example socket.example c1.zalvezo.com" > "$dir/hosts"
