#!/bin/bash
# Copies ../src/main/java into target/build-src, less the files named in ../build-excluded.txt
# (the build list: sources not in the build yet, one path under src/main/java a line; # starts a comment).
set -euo pipefail
cd "$(dirname "$0")"
python3 - <<'PY'
import os, shutil
src, dst = '../src/main/java', 'target/build-src'
out = {l.split('#')[0].strip() for l in open('../build-excluded.txt', encoding='utf-8')} - {''}
shutil.rmtree(dst, ignore_errors=True)
for root, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), src)
        if rel in out: continue
        os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
        shutil.copy2(os.path.join(src, rel), os.path.join(dst, rel))
PY
