#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins each resource that res/ defines and the first
commit's R.java lists to the id R.java gives it. Run it after adding resources."""
import os, re, glob

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
res = os.path.join(root, 'src/main/res')
out = os.path.join(res, 'values/public.xml')

ids, typ = {}, None
for line in open(os.path.join(root, 'src/main/java/ru/lanlaren/acontactnext/R.java'), encoding='utf-8'):
    m = re.search(r'static final class (\w+)', line)
    if m:
        typ = m.group(1)
    m = re.search(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+)', line)
    if m:
        ids[(typ, m.group(1))] = m.group(2)

defined, declared_ids = set(), set()
tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'attr': 'attr', 'array': 'array',
        'string-array': 'array', 'integer-array': 'array', 'bool': 'bool', 'integer': 'integer', 'plurals': 'plurals'}
for f in glob.glob(os.path.join(res, '*/*')):
    folder = os.path.basename(os.path.dirname(f)).split('-')[0]
    text = open(f, encoding='utf-8', errors='ignore').read() if f.endswith('.xml') else ''
    if folder == 'values':
        if f == out:
            continue
        for tag, name in re.findall(r'<([\w-]+)\s+name="([^"]+)"', text):
            if tag in tags:
                defined.add((tags[tag], name))
        for t, name in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
            defined.add((t, name))
    else:
        defined.add((folder, os.path.basename(f).split('.')[0]))
    declared_ids.update(re.findall(r'@\+id/(\w+)', text))
defined.update(('id', n) for n in declared_ids)

lines = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Written by tools/public_xml.py: the ids of the first commit\'s R.java. -->', '<resources>']
for t, n in sorted(defined):
    if (t, n) in ids and t == 'id':
        lines.append('    <item type="id" name="%s"/>' % n)
for t, n in sorted(defined):
    if (t, n) in ids:
        lines.append('    <public type="%s" name="%s" id="%s"/>' % (t, n, ids[(t, n)]))
lines.append('</resources>')
open(out, 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
