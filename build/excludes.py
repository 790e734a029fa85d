#!/usr/bin/env python3
"""Rewrites the one list of files kept out of the build (the compiler's excludes in pom.xml):
compiles every source file with javac and keeps out each file that has errors, then each file
that no longer compiles without them, until the rest compiles. Needs build/prepare.sh run first."""
import os, re, subprocess, sys, tempfile

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(top)
cp = open('target/prep/check.cp').read().strip() if os.path.exists('target/prep/check.cp') else None
if cp is None:
    subprocess.run(['bash', 'build/check.sh', 'stubs'], stdout=subprocess.DEVNULL)
    cp = open('target/prep/check.cp').read().strip()
roots = ['src/main/java', 'stubs', 'target/generated-sources/r']
files = []
for r in roots:
    for d, _, fs in os.walk(r):
        files += [os.path.join(d, f) for f in fs if f.endswith('.java')]
kept = set(files)
work = tempfile.mkdtemp(prefix='excludes.')
while True:
    with open(os.path.join(work, 'files'), 'w') as f:
        f.write('\n'.join(sorted(kept)))
    p = subprocess.run(['javac', '-J-Xmx4g', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '-Xmaxerrs', '100000',
                        '-XDshould-stop.ifError=FLOW', '-cp', cp, '-d', os.path.join(work, 'classes'),
                        '@' + os.path.join(work, 'files')], capture_output=True, text=True)
    bad = {m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', p.stdout + p.stderr, re.M)}
    bad = {os.path.relpath(b, top) if os.path.isabs(b) else b for b in bad}
    if not bad:
        break
    stray = [b for b in bad if not b.startswith(('src/main/java/', 'stubs/'))]
    if stray:
        sys.exit('these files must compile, not be kept out: ' + ' '.join(sorted(stray)) + '\n' + p.stdout[-3000:])
    kept -= bad
out = sorted(os.path.relpath(f, f.split('/')[0] if f.startswith('stubs/') else 'src/main/java')
             for f in files if f.startswith(('src/main/java/', 'stubs/')) and f not in kept)
pom = open('pom.xml').read()
body = ''.join('            <exclude>%s</exclude>\n' % o for o in out)
pom = re.sub(r'(<excludes>\n)(.*?)(          </excludes>)', lambda m: m.group(1) + body + m.group(3), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
total = sum(1 for f in files if f.startswith('src/main/java/'))
kept_out = sum(1 for f in files if f.startswith('src/main/java/') and f not in kept)
print('%d of %d files in src/main/java compile; %d kept out' % (total - kept_out, total, kept_out))
stubs_out = sorted(f for f in files if f.startswith('stubs/') and f not in kept)
if stubs_out:
    print('stand-ins that do not compile yet: ' + ' '.join(stubs_out))
