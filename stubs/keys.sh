#!/usr/bin/env bash
# Makes the stand-in servers' TLS key (target/standin/server.p12, read by standin.StandIns) and the
# truststore the test JVM is given (-Djavax.net.ssl.trustStore=target/standin/trust.jks), once.
set -euo pipefail
cd "$(dirname "$0")/.."
D=target/standin
[ -f "$D/trust.jks" ] && exit 0
rm -rf "$D" && mkdir -p "$D"
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.comics.example \
    -ext SAN=dns:api.comics.example,dns:app.updates.example \
    -keystore "$D/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias standin -keystore "$D/server.p12" -storepass changeit -file "$D/standin.crt"
keytool -importcert -noprompt -alias standin -file "$D/standin.crt" -keystore "$D/trust.jks" -storetype JKS -storepass changeit
