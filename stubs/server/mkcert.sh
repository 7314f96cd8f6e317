#!/bin/sh
# Stand-in for the servers' public certificate: makes <out>/stub-keystore.p12 (key + certificate for every
# stand-in host name, loaded by StubServer) and <out>/stub-truststore.p12 (that certificate alone, the app
# JVM's -Djavax.net.ssl.trustStore). Password "changeit". Usage: stubs/server/mkcert.sh [out dir, default target]
set -e
OUT=${1:-target}
PASS=changeit
SAN=dns:localhost,dns:gw.example,dns:gw.vendor.example,dns:gw.market.example,dns:gw.update.example,dns:gw.video.example,dns:downloads.example,dns:vendor.example
mkdir -p "$OUT"
rm -f "$OUT/stub-keystore.p12" "$OUT/stub-truststore.p12" "$OUT/stub-cert.pem"
keytool -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
	-dname "CN=gw.example, O=Stand-in servers" -ext "SAN=$SAN" \
	-storetype PKCS12 -keystore "$OUT/stub-keystore.p12" -storepass $PASS -keypass $PASS
keytool -exportcert -rfc -alias stub -keystore "$OUT/stub-keystore.p12" -storepass $PASS -file "$OUT/stub-cert.pem"
keytool -importcert -noprompt -alias stub -file "$OUT/stub-cert.pem" \
	-storetype PKCS12 -keystore "$OUT/stub-truststore.p12" -storepass $PASS
