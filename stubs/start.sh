#!/bin/bash
# Starts the applet in its host (IcedTea-Web's javaws) against the back-end stand-in.
# Usage: stubs/start.sh [datadir]   (PORT=8642 by default; without datadir a sample tree under target/)
# Builds the jar, signs it with a throwaway key and trusts that key for IcedTea-Web, serves the
# data folder with stubs/BackendStub.java on 127.0.0.1 and runs javaws on the JNLP it serves.
set -e
cd "$(dirname "$0")/.."
PORT=${PORT:-8642}
DATA=${1:-target/sample}
mvn -B -q -DskipTests package

# throwaway key, made on the spot
KS=target/stub.keystore
rm -f $KS target/stub.cer
keytool -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 -validity 7 -dname CN=localhost \
	-keystore $KS -storepass changeit -keypass changeit
jarsigner -keystore $KS -storepass changeit target/netfile.jar stub >/dev/null
keytool -exportcert -alias stub -keystore $KS -storepass changeit -file target/stub.cer
ITW=~/.config/icedtea-web
mkdir -p $ITW/security
keytool -delete -alias netfile-stub -keystore $ITW/security/trusted.certs -storepass changeit >/dev/null 2>&1 || true
keytool -importcert -noprompt -alias netfile-stub -file target/stub.cer -keystore $ITW/security/trusted.certs -storepass changeit
for p in deployment.manifest.attributes.check=NONE deployment.security.level=ALLOW_UNSIGNED; do
	grep -qx "$p" $ITW/deployment.properties 2>/dev/null || echo "$p" >> $ITW/deployment.properties
done

# sample data: two machines, a share or two, a folder and a few text files
if [ -z "$1" ] && [ ! -d "$DATA" ]; then
	mkdir -p $DATA/alpha/docs/notes $DATA/alpha/public $DATA/beta/home
	echo WIN > $DATA/beta/.type
	echo "Hello from alpha." > $DATA/alpha/docs/readme.txt
	printf 'one\ntwo\nthree\n' > $DATA/alpha/docs/notes/list.txt
	echo "A public file." > $DATA/alpha/public/info.txt
	echo "Home of beta." > $DATA/beta/home/welcome.txt
fi

java stubs/BackendStub.java $PORT "$DATA" target/netfile.jar &
SERVER=$!
trap 'kill $SERVER' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; do
	kill -0 $SERVER || exit 1
	sleep 0.5
done
if [ -n "$DISPLAY" ]; then
	javaws -Xnofork http://127.0.0.1:$PORT/applet.jnlp
else
	xvfb-run -a javaws -Xnofork http://127.0.0.1:$PORT/applet.jnlp
fi
