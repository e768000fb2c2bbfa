#!/usr/bin/env python3
"""Finds which sources compile together, without Maven, and (with --write) rewrites the build list.

usage: python3 app/tools/buildlist.py [--all] [--write] [--report FILE] [--only PREFIX ...]
       python3 app/tools/buildlist.py --quick [PREFIX ...]   one Kotlin and one javac pass over every file;
         prints the errors in the files under the PREFIXes (paths under src/main/java), or in all files
  Candidates are the files of src/main/java not named in build-excluded.txt (--all: every file).
  Kotlin (with the Android extensions plugin) and then javac are run on the candidates; files with errors
  are dropped and the rest compiled again, until what is left compiles. The report lists each dropped
  file with its first errors (those of the first pass in which it failed).
  Needs one Maven build first (mvn -q test-compile), for app/target: class path, R, kapt output, plugin.
"""
ERRTEXT = ''
import os, re, subprocess, sys, tempfile, shutil, collections
ROOT = os.path.abspath(os.path.join(os.path.dirname(__file__), '..', '..'))
SRC = os.path.join(ROOT, 'src/main/java'); T = os.path.join(ROOT, 'app/target')
LIST = os.path.join(ROOT, 'build-excluded.txt')
args = sys.argv[1:]
report = args[args.index('--report') + 1] if '--report' in args else os.path.join(T, 'buildlist-report.txt')

def classpath():
    f = os.path.join(T, 'cp.txt')
    if not os.path.exists(f):
        subprocess.run(['mvn', '-B', '-q', '-o', '-pl', 'app', '-am', 'dependency:build-classpath',
                        '-Dmdep.outputFile=' + f, '-DincludeScope=compile'], cwd=ROOT, check=True,
                       stdout=subprocess.DEVNULL)
    return open(f).read().strip()

def m2(g, a, v):
    return os.path.expanduser(f'~/.m2/repository/{g.replace(".", "/")}/{a}/{v}/{a}-{v}.jar')

KV = '1.7.22'
KOTLINC = ':'.join([m2('org.jetbrains.kotlin', 'kotlin-compiler', KV), m2('org.jetbrains.kotlin', 'kotlin-stdlib', KV),
                    m2('org.jetbrains.kotlin', 'kotlin-script-runtime', KV), m2('org.jetbrains.kotlin', 'kotlin-reflect', KV),
                    m2('org.jetbrains.intellij.deps', 'trove4j', '1.0.20200330'),
                    m2('org.jetbrains.kotlin', 'kotlin-stdlib-common', KV), m2('org.jetbrains', 'annotations', '13.0')])

NO_KAPT = []

def gen_dirs():
    return [d for d in (os.path.join(T, 'generated-sources/r'), os.path.join(T, 'generated-sources/kapt/compile')) if os.path.isdir(d)]

def gen_files():
    out = []
    for d in gen_dirs():
        for r, _, fs in os.walk(d):
            out += [os.path.join(r, f) for f in fs if f.endswith('.java') and os.path.realpath(os.path.join(r, f)) not in NO_KAPT]
    return out

def parse(text, pat):
    errs = collections.defaultdict(list)
    for line in text.splitlines():
        m = re.match(pat, line)
        if m:
            p = os.path.realpath(os.path.join(ROOT, m.group(1)))
            errs[p].append(line)
    return errs

def kotlinc(files, out):
    kt = [f for f in files if f.endswith('.kt')]
    if not kt: return True, {}
    cmd = ['java', '-Xmx5g', '-Xss8m', '-cp', KOTLINC, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
           '-no-stdlib', '-no-reflect', '-jvm-target', '17', '-Xskip-metadata-version-check',
           '-language-version', '1.8', '-opt-in=kotlin.ExperimentalStdlibApi', '-Xnullability-annotations=@android.annotation:ignore',
           '-Xplugin=' + os.path.join(T, 'kplugins/kotlin-android-extensions-maven.jar'),
           '-P', 'plugin:org.jetbrains.kotlin.android:package=net.sytador.shopping.sg',
           '-P', 'plugin:org.jetbrains.kotlin.android:variant=main;' + os.path.join(ROOT, 'src/main/res'),
           '-P', 'plugin:org.jetbrains.kotlin.android:experimental=true',
           '-cp', classpath(), '-d', out] + files + gen_files()
    r = subprocess.run(cmd, capture_output=True, text=True, cwd=ROOT)
    global ERRTEXT; ERRTEXT = r.stdout + r.stderr
    errs = parse(r.stdout + r.stderr, r'^(?:e: )?(?:file://)?([^:\s]+\.(?:kt|java)):\s?\(?\d+[:,] ?\d+\)?:? ?error')
    # "class a.b.C, unresolved supertypes: D" names no file: blame the file that declares C
    for m in re.finditer(r'class ([\w.$]+), unresolved supertypes', r.stdout + r.stderr):
        parts = m.group(1).split('.')
        for i in range(len(parts), 0, -1):
            for ext in ('.kt', '.java'):
                f = os.path.realpath(os.path.join(SRC, *parts[:i]) + ext)
                if os.path.exists(f):
                    errs[f].append(m.group(0)); break
            else:
                continue
            break
    return r.returncode == 0, errs

def javac(files, kout, out):
    jv = [f for f in files if f.endswith('.java')]
    if not jv: return True, {}
    cmd = ['javac', '-J-Xmx4g', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '-Xmaxerrs', '100000', '-d', out,
           '-cp', kout + ':' + classpath()] + jv + gen_files()
    r = subprocess.run(cmd, capture_output=True, text=True, cwd=ROOT)
    global ERRTEXT; ERRTEXT = r.stdout + r.stderr
    return r.returncode == 0, parse(r.stdout + r.stderr, r'^([^:\s]+\.java):\d+: error:')

def lock():
    import fcntl, time
    while True:  # at most 3 compiler runs at once on this machine
        for i in range(3):
            f = open(f'/tmp/buildlist-{i}.lock', 'w')
            try:
                fcntl.flock(f, fcntl.LOCK_EX | fcntl.LOCK_NB); return f
            except OSError:
                f.close()
        time.sleep(3)

def quick(prefixes):
    every = sorted(os.path.join(r, f) for r, _, fs in os.walk(SRC) for f in fs if f.endswith(('.kt', '.java')))
    tmp = tempfile.mkdtemp(prefix='buildlist-')
    try:
        ok, kerr = kotlinc(every, os.path.join(tmp, 'k'))
        if not ok and not kerr: print(ERRTEXT[-3000:])
        ok2, jerr = javac(every, os.path.join(tmp, 'k'), os.path.join(tmp, 'j'))
        open(os.path.join(T, 'quick-errors.txt'), 'w').write(ERRTEXT)  # the compilers' full messages
    finally:
        shutil.rmtree(tmp, True)
    n = 0
    for p, es in sorted(list(kerr.items()) + list(jerr.items())):
        r = os.path.relpath(p, SRC)
        if prefixes and not any(r.startswith(x) for x in prefixes): continue
        n += 1; print(r); print(''.join('    ' + e + '\n' for e in es[:40]), end='')
    print(f'kotlin {"ok" if ok else "failed"}, javac {"ok" if ok2 else "failed"}; {n} files with errors shown'
          + ('' if ok else ' (javac ran without the Kotlin classes: its errors about Kotlin classes are not real)'))

def users_of(bad, cand):
    """Candidates that name a class declared in a bad file (same package, import or qualified name)."""
    decl, info = {}, {}
    for p in cand:
        if p not in _INFO:
            t = open(p, encoding='utf-8', errors='replace').read()
            m = re.search(r'^\s*package\s+([\w.]+)', t, re.M)
            names = re.findall(r'^(?:(?:public|internal|abstract|open|data|sealed|final|enum|annotation)\s+)*(?:class|interface|object|@interface)\s+(\w+)', t, re.M)
            imports = set(re.findall(r'^\s*import\s+([\w.*]+)', t, re.M))
            _INFO[p] = (m.group(1) if m else '', set(re.findall(r'\b[A-Z]\w*', t)), imports, set(re.findall(r'[a-z][\w]*(?:\.[a-z]\w*)*\.[A-Z]\w*', t)), names)
        pkg, tokens, imports, qualified, names = _INFO[p]
        info[p] = (pkg, tokens, imports, qualified)
        for n in names: decl.setdefault(pkg + '.' + n, p)
    badfq = [(fq.rpartition('.')[0], fq.rpartition('.')[2], fq) for fq, p in decl.items() if p in bad]
    out = set()
    for p, (pkg, tokens, imports, qualified) in info.items():
        if p in bad: continue
        for bpkg, n, fq in badfq:
            if n in tokens and (bpkg == pkg or fq in imports or fq in qualified or bpkg + '.*' in imports):
                out.add(p); break
    return out

_INFO = {}

def main():
    _l = lock()
    if '--quick' in args:
        return quick([a for a in args if not a.startswith('--')])
    every = sorted(os.path.join(r, f) for r, _, fs in os.walk(SRC) for f in fs if f.endswith(('.kt', '.java')))
    rel = lambda p: os.path.relpath(p, SRC)
    excluded = {l.split('#')[0].strip() for l in open(LIST)} - {''}
    cand = [p for p in every if '--all' in args or rel(p) not in excluded]
    if '--only' in args:
        pre = [a for a in args[args.index('--only') + 1:] if not a.startswith('--')]
        cand = [p for p in cand if rel(p) not in excluded or any(rel(p).startswith(x) for x in pre)]
    first = {}
    tmp = tempfile.mkdtemp(prefix='buildlist-')
    try:
        while True:
            cand = [p for p in cand if os.path.exists(p)]  # others may be editing the tree
            kout = os.path.join(tmp, 'k'); jout = os.path.join(tmp, 'j')
            shutil.rmtree(kout, True); shutil.rmtree(jout, True)
            ok, errs = kotlinc(cand, kout)
            bad = {p for p in errs if p in set(map(os.path.realpath, cand))}
            if not ok and not bad:
                print("kotlinc failed with no file to blame"); print(ERRTEXT[-3000:]); sys.exit(2)
            if not bad:
                ok, errs = javac(cand, kout, jout)
                bad = {p for p in errs if p in set(map(os.path.realpath, cand))}
                if not ok and not bad and errs and all('generated-sources/kapt' in p for p in errs):
                    NO_KAPT.extend(errs); continue  # kapt's output that names classes which dropped out
                if not ok and not bad:
                    print('javac failed with no file to blame'); print(ERRTEXT[-3000:]); sys.exit(2)
            for p in bad: first.setdefault(p, errs[p][:8])
            print('  with errors: ' + ' '.join(sorted(os.path.relpath(p, SRC) for p in bad))[:3000], flush=True)
            if '--fast' in args and bad:  # drop their users at once instead of waiting for the compiler to find them
                rc = set(map(os.path.realpath, cand)); more = set(bad)
                while True:
                    new = users_of(more, [p for p in rc if p not in more] + list(more)) - more
                    if not new: break
                    more |= new
                for p in more - bad: first.setdefault(p, ['(uses a class of a file that does not compile)'])
                bad = more
            print(f'{len(cand)} candidates, {len(bad)} with errors', flush=True)
            if not bad: break
            cand = [p for p in cand if os.path.realpath(p) not in bad]
    finally:
        shutil.rmtree(tmp, True)
    with open(report, 'w') as f:
        for p in sorted(first):
            f.write(rel(p) + '\n' + ''.join('    ' + e.replace(ROOT + '/', '') + '\n' for e in first[p]))
    print(f'compiles: {len(cand)} of {len(every)} files; report: {report}')
    if '--write' in args:
        keep = {rel(p) for p in cand}
        with open(LIST, 'w') as f:
            f.write(''.join(rel(p) + '\n' for p in every if rel(p) not in keep))

main()
