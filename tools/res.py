#!/usr/bin/env python3
"""Resource helper for src/main/res (a developer's tool; the build does not run it).

  python3 tools/res.py public            rewrite res/values/public.xml (and ids.xml) so that every
                                         resource that exists keeps the id R.java gives it
  python3 tools/res.py png NAME RRGGBB [W H]
                                         write res/drawable/NAME.png, a solid placeholder
"""
import os, re, sys, struct, zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
RES = os.path.join(ROOT, "src/main/res")
RJAVA = os.path.join(ROOT, "src/main/java/com/lvrenyang/printescheme/R.java")


def r_ids():
    ids, cur = {}, None
    for line in open(RJAVA, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            cur = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
        if m and cur != "styleable":
            ids[(cur, m.group(1))] = m.group(2)
    return ids


def existing():
    found = set()
    for d in sorted(os.listdir(RES)):
        kind = d.split("-")[0]
        for f in sorted(os.listdir(os.path.join(RES, d))):
            path = os.path.join(RES, d, f)
            name = f.split(".")[0]
            if kind in ("layout", "drawable", "menu", "mipmap", "xml", "anim", "raw"):
                found.add((kind, name))
            text = open(path, encoding="utf-8", errors="ignore").read() if f.endswith(".xml") else ""
            for m in re.finditer(r"@\+id/(\w+)", text):
                found.add(("id", m.group(1)))
            if kind != "values" or f in ("public.xml", "ids.xml"):
                continue
            for m in re.finditer(r"<(string|color|dimen|style|bool|integer|attr|string-array|integer-array|array|declare-styleable)\s+name=\"([\w.]+)\"", text):
                t = {"string-array": "array", "integer-array": "array"}.get(m.group(1), m.group(1))
                if t != "declare-styleable":
                    found.add((t, m.group(2).replace(".", "_")))
            for m in re.finditer(r"<item\s+type=\"(\w+)\"\s+name=\"(\w+)\"", text):
                found.add((m.group(1), m.group(2)))
    return found


def public():
    ids = r_ids()
    found = existing()
    out, idnames = [], []
    for (t, n) in sorted(found):
        if (t, n) not in ids:
            print("not in R.java, left to aapt:", t, n)
            continue
        out.append('    <public type="%s" name="%s" id="%s"/>' % (t, n, ids[(t, n)]))
        if t == "id":
            idnames.append('    <item type="id" name="%s"/>' % n)
    vals = os.path.join(RES, "values")
    with open(os.path.join(vals, "public.xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Made by tools/res.py public: the ids of R.java. -->\n<resources>\n%s\n</resources>\n' % "\n".join(out))
    with open(os.path.join(vals, "ids.xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Made by tools/res.py public: ids that layouts create. -->\n<resources>\n%s\n</resources>\n' % "\n".join(idnames))
    print(len(out), "public entries")


def png(name, color, w=24, h=24):
    rgb = bytes.fromhex(color)
    raw = b"".join(b"\0" + rgb * w for _ in range(h))
    def chunk(tag, data):
        return struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data) & 0xffffffff)
    data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0)) \
        + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b"")
    d = os.path.join(RES, "drawable")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, name + ".png"), "wb") as f:
        f.write(data)


if __name__ == "__main__":
    if sys.argv[1] == "public":
        public()
    elif sys.argv[1] == "png":
        png(sys.argv[2], sys.argv[3], *[int(x) for x in sys.argv[4:6]])
