#!/usr/bin/env python3
"""Build step that Maven runs before compiling (pom.xml, phase generate-sources).

1. Copies src/main/java to target/app-src, less the files named in tools/leave-out.txt.
2. Unpacks the classes of each AAR (target/aars, target/test-aars) into target/classes or
   target/test-classes, and a copy of its res/ rewritten for Debian's aapt (aapt 1).
3. Runs aapt: the app's R, each library's R with the app's ids, target/resources.ap_.
4. Writes com/android/tools/test_config.properties for Robolectric.
"""
import fnmatch, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
T = os.path.abspath(sys.argv[2]) if len(sys.argv) > 2 else os.path.join(ROOT, "target")
APP_PACKAGE = "com.miradex.shargo"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def leave_out_patterns():
    with open(os.path.join(ROOT, "tools", "leave-out.txt")) as f:
        return [l.strip() for l in f if l.strip() and not l.startswith("#")]


def copy_sources():
    src, dst = os.path.join(ROOT, "src/main/java"), os.path.join(T, "app-src")
    patterns = leave_out_patterns()
    shutil.rmtree(dst, ignore_errors=True)
    for d, _, names in os.walk(src):
        for n in names:
            rel = os.path.relpath(os.path.join(d, n), src)
            if any(rel == p or rel.startswith(p.rstrip("*").rstrip("/") + "/") or fnmatch.fnmatch(rel, p)
                   for p in patterns):
                continue
            os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(d, n), os.path.join(dst, rel))


def unpack_jar(jar, out):
    with zipfile.ZipFile(jar) as z:
        for e in z.infolist():
            n = e.filename
            if e.is_dir() or n.endswith("module-info.class") or n.startswith("META-INF/versions/"):
                continue
            target = os.path.join(out, n)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            data = z.read(e)
            if n.startswith("META-INF/services/") and os.path.exists(target):
                with open(target, "rb") as f:
                    if data in f.read():
                        continue
                with open(target, "ab") as f:
                    f.write(b"\n" + data)
            else:
                with open(target, "wb") as f:
                    f.write(data)


def rewrite_res(src, dst):
    for d, _, names in os.walk(src):
        rel = os.path.relpath(d, src)
        values = rel.split(os.sep)[0].startswith("values")
        for n in names:
            os.makedirs(os.path.join(dst, rel), exist_ok=True)
            p, q = os.path.join(d, n), os.path.join(dst, rel, n)
            if not n.endswith(".xml"):
                shutil.copy2(p, q)
                continue
            with open(p, encoding="utf-8") as f:
                text = f.read()
            if values:
                text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
                text = re.sub(r"<declare-styleable.*?</declare-styleable>",
                              lambda m: re.sub(r"<attr\b[^>]*\bname=\"android:[^>]*>",
                                               lambda a: re.sub(r"\s+format=\"[^\"]*\"", "", a.group(0)), m.group(0)),
                              text, flags=re.S)
            else:
                text = text.replace('"@id/', '"@+id/')
            with open(q, "w", encoding="utf-8") as f:
                f.write(text)


def unpack_aars(folder, classes):
    libs = []
    if not os.path.isdir(folder):
        return libs
    for name in sorted(os.listdir(folder)):
        if not name.endswith(".aar"):
            continue
        out = os.path.join(T, "aar", name[:-4])
        stamp = out + ".done"
        if not os.path.exists(stamp):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(folder, name)) as z:
                z.extractall(out)
            jars = [os.path.join(out, "classes.jar")]
            libdir = os.path.join(out, "libs")
            if os.path.isdir(libdir):
                jars += [os.path.join(libdir, j) for j in os.listdir(libdir) if j.endswith(".jar")]
            for jar in jars:
                if os.path.exists(jar):
                    try:
                        unpack_jar(jar, classes)
                    except zipfile.BadZipFile:
                        print("warning: empty or unreadable jar " + jar)
            if os.path.isdir(os.path.join(out, "res")):
                rewrite_res(os.path.join(out, "res"), os.path.join(T, "aar-res", name[:-4]))
            open(stamp, "w").close()
        libs.append(out)
    return libs


def library_package(lib):
    with open(os.path.join(lib, "AndroidManifest.xml"), encoding="utf-8") as f:
        m = re.search(r'package="([^"]+)"', f.read())
    return m.group(1) if m else None


def read_symbols(path):
    symbols = {}
    with open(path) as f:
        for line in f:
            kind, typ, name, value = line.rstrip("\n").split(" ", 3)
            symbols[(typ, name)] = (kind, value)
    return symbols


def write_library_r(libs, app_symbols, out):
    packages = {}
    for lib in libs:
        rtxt = os.path.join(lib, "R.txt")
        pkg = os.path.exists(rtxt) and library_package(lib)
        if not pkg or pkg == APP_PACKAGE:
            continue
        with open(rtxt) as f:
            for line in f:
                parts = line.split(" ", 3)
                if len(parts) == 4 and (parts[1], parts[2]) in app_symbols:
                    packages.setdefault(pkg, set()).add((parts[1], parts[2]))
    for pkg, names in packages.items():
        types = {}
        for typ, name in sorted(names):
            types.setdefault(typ, []).append(name)
        body = ["package %s;" % pkg, "", "public final class R {"]
        for typ, entries in types.items():
            body.append("  public static final class %s {" % typ)
            for name in entries:
                kind, value = app_symbols[(typ, name)]
                if kind == "int[]":
                    body.append("    public static final int[] %s = %s;" % (name, value))
                else:
                    body.append("    public static final int %s = %s;" % (name, value))
            body.append("  }")
        body.append("}")
        d = os.path.join(out, *pkg.split("."))
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, "R.java"), "w") as f:
            f.write("\n".join(body) + "\n")


def main():
    copy_sources()
    libs = unpack_aars(os.path.join(T, "aars"), os.path.join(T, "classes"))
    unpack_aars(os.path.join(T, "test-aars"), os.path.join(T, "test-classes"))
    gen, symbols = os.path.join(T, "generated-sources", "r"), os.path.join(T, "aapt")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(symbols, exist_ok=True)
    manifest = os.path.join(ROOT, "src/main/AndroidManifest.xml")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", FRAMEWORK,
           "-S", os.path.join(ROOT, "src/main/res")]
    for lib in libs:
        res = os.path.join(T, "aar-res", os.path.basename(lib))
        if os.path.isdir(res):
            cmd += ["-S", res]
    if os.path.isdir(os.path.join(ROOT, "src/main/assets")):
        cmd += ["-A", os.path.join(ROOT, "src/main/assets")]
    cmd += ["-J", gen, "--output-text-symbols", symbols, "-F", os.path.join(T, "resources.ap_")]
    subprocess.run(cmd, check=True)
    write_library_r(libs, read_symbols(os.path.join(symbols, "R.txt")), gen)
    config = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (manifest, os.path.join(T, "resources.ap_"), APP_PACKAGE))


if __name__ == "__main__":
    main()
