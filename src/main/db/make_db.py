#!/usr/bin/env python3
"""Builds src/main/assets/db/generic-live.db and db.sqlite from generic-live.sql and db.sql.

Standard library only; AES-128-CTR (no padding) is done by `openssl enc`. Brand blobs and
DTC descriptions are encrypted with the app's constants (MainActivity.aesKey/aesIv, SHA-1).
Run: python3 src/main/db/make_db.py
"""
import hashlib, os, sqlite3, subprocess

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.normpath(os.path.join(HERE, '..', 'assets', 'db'))
KEY = hashlib.sha1(b'obdtest-brand-key').digest()[:16]
IV = hashlib.sha1(b'obdtest-brand-iv').digest()[:16]


def encrypt(data):
    return subprocess.run(['openssl', 'enc', '-aes-128-ctr', '-K', KEY.hex(), '-iv', IV.hex()],
                          input=data, stdout=subprocess.PIPE, check=True).stdout


def encrypt_brands(con):
    done = 0
    for (name,) in con.execute('SELECT name FROM brands ORDER BY _id').fetchall():
        plain = hashlib.sha1(name.encode('utf-8')).digest()  # 20 bytes: table id + 12 filler bytes
        blob = encrypt(plain)
        assert len(blob) == 20, name  # CTR keeps the length; DatabaseInitTask reads the first 8 bytes
        table = 't_' + plain[:8].hex()
        con.execute('UPDATE brands SET blob = ? WHERE name = ?', (blob, name))
        con.execute('CREATE TABLE %s (code TEXT PRIMARY KEY, text BLOB)' % table)
        rows = con.execute('SELECT code, text FROM dtc_source WHERE brand = ?', (name,)).fetchall()
        con.executemany('INSERT INTO %s VALUES (?, ?)' % table,
                        [(code, encrypt(text.encode('utf-8'))) for code, text in rows])
        done += len(rows)
    assert done == con.execute('SELECT COUNT(*) FROM dtc_source').fetchone()[0], 'unknown brand in dtc_source'
    con.execute('DROP TABLE dtc_source')


def build(source, target, post=None):
    path = os.path.join(OUT, target)
    if os.path.exists(path):
        os.remove(path)
    con = sqlite3.connect(path)
    with open(os.path.join(HERE, source), encoding='utf-8') as f:
        con.executescript(f.read())
    if post:
        post(con)
    con.commit()
    con.execute('VACUUM')  # rewrites the file: no freed page keeps plain text
    con.close()
    print('wrote', path)


if __name__ == '__main__':
    os.makedirs(OUT, exist_ok=True)
    build('generic-live.sql', 'generic-live.db')
    build('db.sql', 'db.sqlite', encrypt_brands)
