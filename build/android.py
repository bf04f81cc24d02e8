#!/usr/bin/env python3
"""The Android part of the Maven build, run by exec-maven-plugin at generate-sources.

1. Unpacks each AAR that Maven copied to target/aars: its classes (classes.jar, libs/*.jar) go to
   target/classes, so that they are on the compile and test class path; its res/ is rewritten into a
   form that Debian's aapt1 reads.
2. Runs aapt over src/main/res (first) and the libraries' res (overlays) against framework-res.apk:
   resources.ap_, R.txt, and one R.java for the app's packages (same ids in each).
3. Writes each library's R.java from its own R.txt with the merged ids.
4. Writes the test_config.properties that Robolectric reads, and counts the first commit's files in
   the build.

usage: android.py BASEDIR TARGET FRAMEWORK_RES_APK
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

APP_PACKAGE = "com.welrovan.android"
EXTRA_PACKAGES = ["com.welrovan.android.myweather", "com.welrovan.browser", "com.android.billing",
                  "com.weatherport.android"]
FIRST_COMMIT_FILES = 643

base, target, framework = sys.argv[1:4]
aars = os.path.join(target, "aars")
unpacked = os.path.join(target, "aar")
classes = os.path.join(target, "classes")
gen = os.path.join(target, "generated-sources", "r")
android_attrs = None


def framework_attrs():
    """Names of the android: attributes that the framework linked against declares."""
    global android_attrs
    if android_attrs is None:
        out = subprocess.run(["aapt", "dump", "resources", framework], capture_output=True, text=True).stdout
        android_attrs = set(re.findall(r"spec resource 0x0101[0-9a-f]{4} android:attr/(\w+)", out))
    return android_attrs


def unzip_jar(data, dest):
    with zipfile.ZipFile(data) as z:
        for info in z.infolist():
            name = info.filename
            if info.is_dir() or (name.startswith("META-INF/") and not name.endswith(".kotlin_module")):
                continue
            out = os.path.join(dest, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with z.open(info) as src, open(out, "wb") as dst:
                shutil.copyfileobj(src, dst)


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(unpacked, name)
    stamp = os.path.join(dest, ".stamp")
    if not (os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar)):
        shutil.rmtree(dest, ignore_errors=True)
        os.makedirs(dest)
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        rewrite_res(dest)
        open(stamp, "w").close()
    # classes go in again every build: a clean may have emptied target/classes
    jars = [os.path.join(dest, "classes.jar")]
    libs = os.path.join(dest, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    marker = os.path.join(classes, "META-INF", "aar", name)
    if not os.path.exists(marker):
        for jar in jars:
            if os.path.exists(jar):
                unzip_jar(jar, classes)
        os.makedirs(os.path.dirname(marker), exist_ok=True)
        open(marker, "w").close()
    return dest


# ---- library resources, rewritten for aapt1 ----

def qualifier_api(folder):
    m = re.search(r"-v(\d+)$", folder)
    return int(m.group(1)) if m else 0


def rewrite_res(dest):
    res = os.path.join(dest, "res")
    if not os.path.isdir(res):
        return
    known = framework_attrs()
    # drop the folders for API 30 and up, keeping a placeholder for what only they define
    kept_names, dropped = set(), []
    for folder in os.listdir(res):
        kind = folder.split("-")[0]
        if qualifier_api(folder) >= 30:
            dropped.append(folder)
        elif kind != "values":
            for f in os.listdir(os.path.join(res, folder)):
                kept_names.add((kind, f.split(".")[0]))
    values_only_dropped = {}
    for folder in dropped:
        kind = folder.split("-")[0]
        path = os.path.join(res, folder)
        for f in os.listdir(path):
            key = (kind, f.split(".")[0])
            if kind == "values":
                values_only_dropped.update(
                    {m: None for m in re.findall(r'<(\w+) name="([^"]+)"', open(os.path.join(path, f)).read())})
            elif key not in kept_names:
                placeholder(res, kind, key[1])
                kept_names.add(key)
        shutil.rmtree(path)
    macros = {}
    for folder in os.listdir(res):
        for f in os.listdir(os.path.join(res, folder)):
            if f.endswith(".xml"):
                text = open(os.path.join(res, folder, f), encoding="utf-8").read()
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[m.group(1)] = m.group(2).strip()
    for folder in os.listdir(res):
        for f in os.listdir(os.path.join(res, folder)):
            if f.endswith(".xml"):
                path = os.path.join(res, folder, f)
                text = open(path, encoding="utf-8").read()
                new = rewrite_xml(text, folder.startswith("values"), known, macros)
                if new != text:
                    open(path, "w", encoding="utf-8").write(new)


def placeholder(res, kind, name):
    folder = os.path.join(res, kind)
    os.makedirs(folder, exist_ok=True)
    body = {"layout": '<View xmlns:android="http://schemas.android.com/apk/res/android"'
                      ' android:layout_width="0dp" android:layout_height="0dp"/>',
            "color": '<selector xmlns:android="http://schemas.android.com/apk/res/android">'
                     '<item android:color="#FF888888"/></selector>',
            "anim": '<alpha xmlns:android="http://schemas.android.com/apk/res/android"/>',
            "animator": '<objectAnimator xmlns:android="http://schemas.android.com/apk/res/android"/>',
            "interpolator": '<linearInterpolator xmlns:android="http://schemas.android.com/apk/res/android"/>',
            }.get(kind, '<shape xmlns:android="http://schemas.android.com/apk/res/android"/>')
    open(os.path.join(folder, name + ".xml"), "w").write('<?xml version="1.0" encoding="utf-8"?>\n' + body + "\n")


def rewrite_xml(text, is_values, known, macros):
    if is_values:
        text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
        text = re.sub(r"<id name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
        text = re.sub(r'<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>',
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)

        def styleable_attr(m):
            attr = m.group(1)
            if attr not in known:
                return '<attr name="android_%s"/>' % attr
            return '<attr name="android:%s"/>' % attr
        text = re.sub(r'<attr (?:format="[^"]*" )?name="android:(\w+)"[^>]*?/>', styleable_attr, text)
        unknown = set(re.findall(r'<attr name="android_(\w+)"/>', text))
        if unknown:
            decl = "".join('<attr name="android_%s" format="reference|float|color|dimension|boolean|integer|string"/>' % a
                           for a in sorted(unknown))
            text = re.sub(r"(<resources[^>]*>)", r"\1" + decl, text, count=1)
        text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                      lambda m: m.group(0) if m.group(1) in known else "", text)
    else:
        text = re.sub(r'\s+android:(\w+)="[^"]*"',
                      lambda m: m.group(0) if m.group(1) in known else "", text)
        text = re.sub(r'"@id/', '"@+id/', text)
    for name, value in macros.items():
        text = text.replace("@macro/" + name, value)
    return text


# ---- R classes ----

def read_symbols(path):
    symbols = {}
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def library_package(dest):
    manifest = os.path.join(dest, "AndroidManifest.xml")
    m = re.search(r'package="([^"]+)"', open(manifest).read()) if os.path.exists(manifest) else None
    return m.group(1) if m else None


def write_library_r(package, own, merged):
    lines = ["package %s;" % package, "", "public final class R {"]
    by_type = {}
    for (kind, name), (jtype, value) in own.items():
        by_type.setdefault(kind, []).append((name, jtype, merged.get((kind, name), (jtype, None))[1] or
                                             ("{}" if jtype == "int[]" else "0")))
    for kind in sorted(by_type):
        lines.append("  public static final class %s {" % kind)
        for name, jtype, value in sorted(by_type[kind]):
            lines.append("    public static %s %s = %s;" % (jtype, name, value))
        lines.append("  }")
    lines.append("}")
    out = os.path.join(gen, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    open(out, "w").write("\n".join(lines) + "\n")


def main():
    os.makedirs(classes, exist_ok=True)
    libraries = [unpack(os.path.join(aars, a)) for a in sorted(os.listdir(aars)) if a.endswith(".aar")]
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    symbols_dir = os.path.join(target, "r-txt")
    os.makedirs(symbols_dir, exist_ok=True)
    manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
           "-S", os.path.join(base, "src", "main", "res")]
    for lib in libraries:
        if os.path.isdir(os.path.join(lib, "res")):
            cmd += ["-S", os.path.join(lib, "res")]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", framework, "-J", gen, "--extra-packages", ":".join(EXTRA_PACKAGES),
            "--output-text-symbols", symbols_dir, "-F", apk]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit("aapt failed")
    merged = read_symbols(os.path.join(symbols_dir, "R.txt"))
    written = {APP_PACKAGE, *EXTRA_PACKAGES}
    for lib in libraries:
        package, r_txt = library_package(lib), os.path.join(lib, "R.txt")
        if package and package not in written and os.path.exists(r_txt) and os.path.getsize(r_txt):
            write_library_r(package, read_symbols(r_txt), merged)
            written.add(package)
    config = os.path.join(target, "test-classes", "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    open(config, "w").write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                            % (manifest, apk, APP_PACKAGE))
    git = ["git", "-C", base]
    first = subprocess.run(git + ["rev-list", "--max-parents=0", "HEAD"], capture_output=True, text=True).stdout.split()
    listed = subprocess.run(git + ["ls-tree", "-r", "--name-only", first[-1], "src/main/java"],
                            capture_output=True, text=True).stdout.split() if first else []
    compiled = sum(os.path.exists(os.path.join(target, "app-src", path[len("src/main/java/"):])) for path in listed)
    print("First commit files in the build: %d of %d" % (compiled, FIRST_COMMIT_FILES))


main()
