#!/usr/bin/env bash
# The start: builds the mod, then runs it in the stand-in client with run/ as the game directory.
# The client reads lines from standard input (see README.md) until the input ends.
# Usage: ./start.sh [username]   (under a display, e.g. xvfb-run -a ./start.sh)
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -DskipTests process-classes >&2
mkdir -p run
cd run
exec java -javaagent:../target/harriaddons-gaming-suite-1.0.0-agent.jar \
    -cp "../target/classes:$(cat ../target/classpath.txt)" \
    net.minecraft.client.main.Main --username "${1:-Player}"
