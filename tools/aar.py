#!/usr/bin/env python3
"""Android resource/AAR step for a Maven build (no Gradle, no SDK).
- unpacks classes.jar (+libs/*.jar) of every AAR into the classes dir (so javac/kotlinc/surefire see them)
- aapt2-compiles each AAR's res/ and the app's res/, links one resource APK against framework-res.apk
- generates R.java for every library package (--extra-packages); for the app package either keeps a
  committed R.java (ids pinned with --stable-ids derived from it) or emits a generated one
- writes com/android/tools/test_config.properties for Robolectric binary resources
"""
import io, argparse, os, re, subprocess, sys, zipfile, shutil, hashlib
p = argparse.ArgumentParser()
p.add_argument('--aars', required=True); p.add_argument('--work', required=True)
p.add_argument('--classes', help='unpack AAR classes.jar here (classes-only mode: no resource step)'); p.add_argument('--gen')
p.add_argument('--manifest'); p.add_argument('--res')
p.add_argument('--assets'); p.add_argument('--apk')
p.add_argument('--package'); p.add_argument('--committed-r')
p.add_argument('--test-config'); p.add_argument('--framework', default='/usr/share/android-framework-res/framework-res.apk')
p.add_argument('--aapt2', default='aapt2'); p.add_argument('--package-id', default='7f'); p.add_argument('--drop-res', default='', help='comma list of res subdir globs to drop, e.g. values-v31')
a = p.parse_args()
os.makedirs(a.work, exist_ok=True)


def run(cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.stderr.write(' '.join(cmd)[:2000] + '\n' + r.stdout + r.stderr); sys.exit(r.returncode)
    return r

def unjar(jarbytes_or_path, dest):
    with zipfile.ZipFile(jarbytes_or_path) as z:
        for n in z.namelist():
            if n.endswith('/') or n.upper().startswith('META-INF/') and (n.upper().endswith(('.SF', '.RSA', '.DSA', '.EC')) or n.upper() == 'META-INF/MANIFEST.MF'):
                continue
            out = os.path.join(dest, n); os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f: f.write(z.read(n))

if a.classes:
    os.makedirs(a.classes, exist_ok=True)
    for aar in sorted(f for f in os.listdir(a.aars) if f.endswith('.aar')):
        with zipfile.ZipFile(os.path.join(a.aars, aar)) as z:
            for n in z.namelist():
                if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar')):
                    unjar(io.BytesIO(z.read(n)), a.classes)
    print(f'[aar.py] unpacked classes of AARs into {a.classes}'); sys.exit(0)

# Framework attrs newer than the framework-res.apk we link against (API 29) that AARs declare in a
# declare-styleable. aapt2 cannot resolve android:X, so X becomes a library-local attr "android_X" (same
# R.styleable field name <Styleable>_android_X, so the library bytecode still links); style items that
# set android:X are dropped.  name -> format
NEWER_FRAMEWORK_ATTRS = {'lStar': 'float'}  # API 31; androidx.core >= 1.7 ColorStateListItem

def rewrite_newer_framework_attrs(resdir, label):
    if not os.path.isdir(resdir): return
    for sub in sorted(os.listdir(resdir)):
        if not sub.startswith('values'): continue
        for fn in os.listdir(os.path.join(resdir, sub)):
            f = os.path.join(resdir, sub, fn); s = open(f, encoding='utf-8').read(); o = s
            for n, fmt in NEWER_FRAMEWORK_ATTRS.items():
                s = re.sub(r'<attr\s+name="android:%s"\s*/>' % n, '<attr name="android_%s" format="%s"/>' % (n, fmt), s)
                s = re.sub(r'<item\s+name="android:%s"[^>]*>[^<]*</item>' % n, '', s)
            if s != o:
                open(f, 'w', encoding='utf-8').write(s); print(f'[aar.py] {label}: rewrote API>29 framework attrs in {sub}/{fn}')

flats, pkgs = [], []
for aar in sorted(f for f in os.listdir(a.aars) if f.endswith('.aar')):
    name = aar[:-4]; src = os.path.join(a.aars, aar); d = os.path.join(a.work, name)
    stamp = os.path.join(d, '.done')
    if not (os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(src)):
        shutil.rmtree(d, ignore_errors=True); os.makedirs(d)
        with zipfile.ZipFile(src) as z:
            names = z.namelist()
            for n in names:
                if n.startswith('res/') or n in ('AndroidManifest.xml', 'R.txt') or n.startswith('assets/'):
                    z.extract(n, d)
        for g in filter(None, a.drop_res.split(',')):
            shutil.rmtree(os.path.join(d, 'res', g), ignore_errors=True)
        rewrite_newer_framework_attrs(os.path.join(d, 'res'), name)
        if os.path.isdir(os.path.join(d, 'res')) and os.listdir(os.path.join(d, 'res')):
            run([a.aapt2, 'compile', '--dir', os.path.join(d, 'res'), '-o', os.path.join(d, 'res.zip')])
        open(stamp, 'w').close()
    m = re.search(r'package="([^"]+)"', open(os.path.join(d, 'AndroidManifest.xml')).read())
    if m and m.group(1) != a.package and m.group(1) not in pkgs: pkgs.append(m.group(1))
    if os.path.exists(os.path.join(d, 'res.zip')): flats.append(os.path.join(d, 'res.zip'))

app_flat = []
if a.res and os.path.isdir(a.res) and os.listdir(a.res):
    out = os.path.join(a.work, '_app_res.zip')
    run([a.aapt2, 'compile', '--dir', a.res, '-o', out]); app_flat = [out]

def link(extra, java=True):
    cmd = [a.aapt2, 'link', '-o', a.apk, '-I', a.framework, '--manifest', a.manifest, '--auto-add-overlay', '--warn-manifest-validation']  # Debian's aapt2 predates <queries>
    for f in flats + app_flat: cmd += ['-R', f]
    if a.assets and os.path.isdir(a.assets): cmd += ['-A', a.assets]
    if java:
        shutil.rmtree(a.gen, ignore_errors=True); os.makedirs(a.gen)
        cmd += ['--java', a.gen]
        if pkgs: cmd += ['--extra-packages', ':'.join(pkgs)]
    run(cmd + extra)

ids_out = os.path.join(a.work, '_ids.txt')
if a.committed_r:
    # R.java -> stable ids. R field names mangle '.'/'-' to '_', so map them back with a first link's emitted names.
    link(['--emit-ids', ids_out], java=False)
    real = {}
    for line in open(ids_out):
        n = line.split(' = ')[0]; pk, rest = n.split(':', 1); t, e = rest.split('/', 1)
        if pk == a.package: real[(t, re.sub(r'[.\-]', '_', e))] = e
    src = open(a.committed_r).read(); wanted = {}
    for cm in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', src, re.S):
        t = cm.group(1)
        if t == 'styleable': continue
        for fm in re.finditer(r'public static (?:final )?int (\w+) = (0x[0-9a-fA-F]+|\d+);', cm.group(2)):
            wanted[(t, fm.group(1))] = int(fm.group(2), 0)
    stable = os.path.join(a.work, '_stable_ids.txt')
    with open(stable, 'w') as f:
        for (t, n), v in sorted(wanted.items(), key=lambda x: x[1]):
            if (t, n) not in real: continue  # no such resource in res/ (yet): nothing to pin
            f.write(f"{a.package}:{t}/{real.get((t, n), n)} = 0x{v:08x}\n")
    link(['--stable-ids', stable, '--emit-ids', ids_out])
    got = {}
    for line in open(ids_out):
        n, v = line.strip().split(' = '); pk, rest = n.split(':', 1); t, e = rest.split('/', 1)
        if pk == a.package: got[(t, re.sub(r'[.\-]', '_', e))] = int(v, 16)
    bad = [(k, v, got.get(k)) for k, v in wanted.items() if k in got and got[k] != v]
    missing = [k for k in wanted if k not in got]
    print(f"[aar.py] stable ids: {len(wanted)} in R.java, {len(got)} app resources linked, {len(bad)} mismatched, {len(missing)} R.java entries without a resource")
    for b in bad[:20]: print('[aar.py] MISMATCH', b)
    # R.java ids whose resource is gone may have been handed to another resource: code using them gets the wrong one
    byid = {v: k for k, v in got.items()}
    taken = [k for k in missing if wanted[k] in byid]
    print(f'[aar.py] {len(taken)} R.java ids without a resource now belong to other resources (code must not use those fields)')
    # styleable arrays are not pinned by aapt2: every app attr id in them must be the id the attr got
    attr_ids = {v for (t, n), v in got.items() if t == 'attr'}
    sm = re.search(r'public static final class styleable \{(.*?)\n    \}', src, re.S)
    for am in re.finditer(r'public static (?:final )?int\[\] (\w+) = \{([^}]*)\};', sm.group(1) if sm else ''):
        for v in [int(x, 0) for x in re.findall(r'0x[0-9a-fA-F]+|\d+', am.group(2))]:
            if v >> 24 == int(a.package_id, 16) and v not in attr_ids:
                bad.append(('styleable', am.group(1), f'0x{v:08x} is not an attr id')); print(f'[aar.py] MISMATCH R.styleable.{am.group(1)} contains 0x{v:08x}, not the id of any linked attr')
    if bad: sys.exit(3)
    gr = os.path.join(a.gen, *a.package.split('.'), 'R.java')
    if os.path.exists(gr): os.remove(gr)  # keep the committed one
else:
    link(['--emit-ids', ids_out])
if a.test_config:
    os.makedirs(os.path.dirname(a.test_config), exist_ok=True)
    with open(a.test_config, 'w') as f:
        f.write(f"android_resource_apk={os.path.abspath(a.apk)}\n")
        f.write(f"android_merged_manifest={os.path.abspath(a.manifest)}\n")
        if a.assets and os.path.isdir(a.assets): f.write(f"android_merged_assets={os.path.abspath(a.assets)}\n")
        f.write(f"android_custom_package={a.package}\n")
print(f"[aar.py] {len(flats)} AAR res sets + app res linked into {a.apk}; R.java for {len(pkgs)} library packages")
