#!/usr/bin/env python3
"""Android resources for a Maven build (run by exec-maven-plugin at generate-sources).
usage: res.py <app package> <class path> [more R packages, colon-separated]
For every jar of the class path that is an AAR's classes (tools/aars.sh put it beside
its .aar), takes the AAR's res/, assets/ and manifest. Writes:
  target/AndroidManifest.xml         app manifest merged with the libraries' manifests
  target/generated-sources/r/...     R.java for the app and for every library package
  target/resources.ap_               compiled resources (binary mode of Robolectric)
  target/test-classes/com/android/tools/test_config.properties   tells Robolectric
"""
import glob, os, re, shutil, subprocess, sys, zipfile, xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
T = '{http://schemas.android.com/tools}'
ET.register_namespace('android', A[1:-1]); ET.register_namespace('tools', T[1:-1])
pkg, classpath = sys.argv[1], sys.argv[2]
more_r = [p for p in (sys.argv[3] if len(sys.argv) > 3 else '').split(':') if p]
tgt = os.path.abspath(os.environ.get('BUILD_DIR', 'target'))  # Maven's build directory

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'  # API 29: what Debian's aapt can read
ATTRS = set(re.findall(r'android:attr/(\w+): flags=0x40000000', subprocess.run(
    ['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True, check=True).stdout))

def for_aapt1(d):  # rewrites aapt2-only syntax of library resources into what aapt (v1) reads
    for sub in glob.glob(os.path.join(d, 'res', '*-v[0-9]*')):  # needs a framework newer than API 29
        if int(re.search(r'-v(\d+)$', sub).group(1)) > 29:
            shutil.rmtree(sub)
    files = [f for f in glob.glob(os.path.join(d, 'res', '*', '*.xml')) if not os.path.basename(os.path.dirname(f)).startswith('raw')]
    texts = {f: open(f, encoding='utf-8').read() for f in files}
    macros = dict(m for t in texts.values() for m in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', t))
    stand_ins = set()
    for f, t in texts.items():
        t = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', t)
        while '@macro/' in t:
            t = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], t)
        t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', t)
        t = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', t)
        # framework attributes newer than API 29: a local stand-in keeps R.styleable.X_android_Y
        t = re.sub(r'<attr name="android:(\w+)"\s*/>', lambda m: m.group(0) if m.group(1) in ATTRS else f'<attr name="android_{m.group(1)}"/>', t)
        stand_ins.update(re.findall(r'<attr name="android_(\w+)"/>', t))
        t = re.sub(r'\s*<item name="android:(\w+)">[^<]*</item>', lambda m: m.group(0) if m.group(1) in ATTRS else '', t)
        t = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in ATTRS else '', t)
        t = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', t)
        with open(f, 'w', encoding='utf-8') as out:
            out.write(t)
    ids = sorted(set(re.findall(r'@\+id/(\w+)', ''.join(texts.values()))))  # aapt (v1) misses forward @id refs
    os.makedirs(os.path.join(d, 'res', 'values'), exist_ok=True)
    with open(os.path.join(d, 'res', 'values', 'aapt1.xml'), 'w') as out:
        out.write('<resources>' + ''.join(f'<item type="id" name="{i}"/>' for i in ids) +
                  ''.join(f'<attr name="android_{a}" format="string"/>' for a in sorted(stand_ins)) + '</resources>\n')

libs = []  # unpacked AARs, in class-path order
for jar in classpath.split(os.pathsep):
    aar = jar[:-4] + '.aar'
    if jar.endswith('.jar') and os.path.exists(aar):
        d = os.path.join(tgt, 'aars', os.path.basename(jar)[:-4])
        if not os.path.isdir(d):
            zipfile.ZipFile(aar).extractall(d + '.tmp')
            for_aapt1(d + '.tmp')
            os.rename(d + '.tmp', d)
        libs.append(d)

app = os.path.join(tgt, 'aars', '_app')  # the app's own res/ and assets/, also made aapt (v1)-ready
shutil.rmtree(app, ignore_errors=True)
for kind in ('res', 'assets'):
    if os.path.isdir(os.path.join('src/main', kind)):
        shutil.copytree(os.path.join('src/main', kind), os.path.join(app, kind))
for_aapt1(app)

def key(e):
    return e.tag, None if e.tag == 'application' else e.get(A + 'name')

def merge(into, frm):  # adds what `into` lacks; an element marked tools:node="remove" keeps it out
    have = {key(c): c for c in into}
    for c in frm:
        if c.tag == 'uses-sdk':
            continue
        if key(c) in have:
            if have[key(c)].get(T + 'node') != 'remove':
                merge(have[key(c)], c)
        else:
            into.append(c); have[key(c)] = c

man = ET.parse('src/main/AndroidManifest.xml').getroot()
man.set('package', pkg)
packages = []
for d in libs:
    with open(os.path.join(d, 'AndroidManifest.xml')) as f:
        lib = ET.fromstring(f.read().replace('${applicationId}', pkg))
    packages += [lib.get('package')] if lib.get('package') else []
    merge(man, lib)
for parent in list(man.iter()):  # drop tools:* markers and removed elements
    for c in list(parent):
        if c.get(T + 'node') == 'remove':
            parent.remove(c)
    for a in [a for a in parent.attrib if a.startswith(T)]:
        del parent.attrib[a]
ET.ElementTree(man).write(os.path.join(tgt, 'AndroidManifest.xml'), encoding='utf-8', xml_declaration=True)

rdir = os.path.join(tgt, 'generated-sources', 'r')
shutil.rmtree(rdir, ignore_errors=True)
os.makedirs(rdir)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', os.path.join(tgt, 'AndroidManifest.xml'), '-I', FRAMEWORK,
       '-J', rdir, '-F', os.path.join(tgt, 'resources.ap_')]
for d in [app] + libs:  # the app's resources first: they win
    for kind, flag in (('res', '-S'), ('assets', '-A')):
        if os.path.isdir(os.path.join(d, kind)):
            cmd += [flag, os.path.join(d, kind)]
subprocess.run(cmd, check=True)
# Library code reads its own R (e.g. androidx.appcompat.R$styleable). Each library's R
# gets nested classes that extend the app's, whose static fields the JVM then finds.
app_r = os.path.join(rdir, *pkg.split('.'), 'R.java')
src = open(app_r).read().replace('public static final class', 'public static class')
open(app_r, 'w').write(src)
kinds = re.findall(r'public static class (\w+)', src)
for lib in sorted(set(packages + more_r) - {pkg}):
    if os.path.exists(os.path.join(tgt, 'src-main', *lib.split('.'), 'R.java')):  # the compiled copy of src/main/java
        print(f'res.py: the build has {lib}.R, not generating it (its ids must match)', file=sys.stderr)
        continue
    os.makedirs(os.path.join(rdir, *lib.split('.')), exist_ok=True)
    with open(os.path.join(rdir, *lib.split('.'), 'R.java'), 'w') as f:
        f.write(f'package {lib};\npublic final class R {{\n' + ''.join(
            f'  public static final class {k} extends {pkg}.R.{k} {{}}\n' for k in kinds) + '}\n')

cfg = os.path.join(tgt, 'test-classes', 'com', 'android', 'tools')
os.makedirs(cfg, exist_ok=True)
with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
    f.write(f'android_merged_manifest={tgt}/AndroidManifest.xml\n'
            f'android_resource_apk={tgt}/resources.ap_\nandroid_custom_package={pkg}\n')
