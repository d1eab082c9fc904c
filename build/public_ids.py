#!/usr/bin/env python3
"""Copies the resource folder and writes values/public.xml into the copy, so that aapt gives each
resource defined there the id that the app's R.java holds. Usage: public_ids.py RES R.java OUT"""
import os, re, shutil, sys
import xml.etree.ElementTree as ET

res, rjava, out = sys.argv[1:4]

ids = {}
for block in re.finditer(r"static final class (\w+) \{(.*?)\n    \}", open(rjava, encoding="utf-8").read(), re.S):
    if block.group(1) != "styleable":
        for name, value in re.findall(r"int (\w+) = (-?\d+);", block.group(2)):
            ids[(block.group(1), name)] = int(value)

defined = set()
layout_ids, value_ids = set(), set()
VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
               "array": "array", "string-array": "array", "integer-array": "array"}
for folder in sorted(os.listdir(res)):
    kind = folder.split("-")[0]
    for file in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, file)
        if kind != "values":
            defined.add((kind, file.split(".")[0]))
        if not file.endswith(".xml"):
            continue
        text = open(path, encoding="utf-8").read()
        layout_ids.update(re.findall(r'"@\+id/(\w+)"', text))
        if kind == "values":
            for el in ET.parse(path).getroot().iter():
                name = el.get("name")
                if el.tag == "item" and el.get("type"):
                    defined.add((el.get("type"), name))
                    if el.get("type") == "id":
                        value_ids.add(name)
                elif el.tag in VALUE_TYPES and name:
                    defined.add((VALUE_TYPES[el.tag], name))

if os.path.exists(out):
    shutil.rmtree(out)
shutil.copytree(res, out)
os.makedirs(os.path.join(out, "values"), exist_ok=True)
# aapt wants each public id defined in values: define there the ids that layouts create with @+id
defined.update(("id", n) for n in layout_ids)
with open(os.path.join(out, "values", "layout_ids.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for name in sorted(layout_ids - value_ids):
        f.write('    <item type="id" name="%s"/>\n' % name)
    f.write("</resources>\n")
with open(os.path.join(out, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind, name in sorted(defined):
        key = (kind, name.replace(".", "_"))
        if key in ids:
            f.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, ids[key]))
    f.write("</resources>\n")
