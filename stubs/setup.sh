#!/usr/bin/env bash
# Lays the analysis server's folder /home/ubuntu/Bio-server with the stand-ins of stubs/
# and starts Redis. Run as root; running it twice is harmless.
set -e
here=$(cd "$(dirname "$0")" && pwd)
server=/home/ubuntu/Bio-server

missing=""
command -v redis-server >/dev/null || missing="$missing redis-server"
command -v rsvg-convert >/dev/null || missing="$missing librsvg2-bin"
command -v zip >/dev/null || missing="$missing zip"
command -v sudo >/dev/null || missing="$missing sudo"
command -v python >/dev/null || missing="$missing python-is-python3"
if [ -n "$missing" ]; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q $missing
fi

mkdir -p "$server/upload_dir" "$server/db" "$server/temp" "$server/bin/tmp" "$server/TypeStrain_ANI"
cp "$here"/TypeStrain_ANI/*.pl "$server/TypeStrain_ANI/"
cp "$here"/bin/*.pl "$here"/bin/*.sh "$here"/bin/*.py "$server/bin/"

if ! redis-cli ping >/dev/null 2>&1; then
    redis-server --daemonize yes
    for _ in $(seq 50); do redis-cli ping >/dev/null 2>&1 && break; sleep 0.1; done
fi
