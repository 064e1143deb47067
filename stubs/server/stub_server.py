#!/usr/bin/env python3
"""Stand-in for the app's servers (login, version and service checks, retouch
history and upload, images, the core library's sample page), for tests and local
runs only. Every reply is computed from the JSON files in data/; a file of the same
name in $STUB_DATA_OVERRIDE (default <repo>/target/stub-data) wins, and files are
re-read on every request. Uploads live in memory for the life of the process.
HTTPS on 127.0.0.1:$STUB_PORT (default 443) with stub-cert.pem / stub-key.pem."""
import email.parser, email.policy, html, json, os, ssl, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(os.path.dirname(HERE))
PORT = int(os.environ.get("STUB_PORT", "443"))
OVERRIDE = os.environ.get("STUB_DATA_OVERRIDE", os.path.join(ROOT, "target", "stub-data"))
LOGIN_CODES = {"normal": "1", "dormant": "-11", "personal-only": "-3", "stopped": "0"}
lock = threading.Lock()
uploads = []      # requests added by uploads: same shape as data/requests.json entries
images = {}       # uploaded image name -> bytes
last_upload = {}  # userid -> time of the last accepted upload


def data_path(name):
    p = os.path.join(OVERRIDE, name)
    return p if os.path.isfile(p) else os.path.join(HERE, "data", name)


def load(name):
    with open(data_path(name), encoding="utf-8") as f:
        return json.load(f)


def version_tuple(v):
    parts = [int("".join(c for c in p if c.isdigit()) or 0) for p in str(v).strip().lstrip("vV").split(".")]
    while parts and parts[-1] == 0:
        parts.pop()
    return tuple(parts)


def today():
    return time.strftime("%Y.%m.%d")


def user_requests(userid):
    with lock:
        mine = [r for r in load("requests.json")["requests"] + uploads if r["userid"] == userid]
    # newest date first, newest request first within a date: the app adds a date header
    # whenever the date changes from the row before, so rows must come grouped by date
    return sorted(mine, key=lambda r: (r["date"].replace(".", ""), int(r["seq"])), reverse=True)


class Handler(BaseHTTPRequestHandler):
    timeout = 30
    def image_url(self, name):
        if not name or name.startswith("http"):
            return name or ""
        host = "app.photo-service.example" + ("" if PORT == 443 else ":%d" % PORT)
        return "https://%s/photostudio/images/%s" % (host, name)

    def reply(self, body, ctype="application/json; charset=utf-8", status=200):
        if not isinstance(body, bytes):
            body = (json.dumps(body, ensure_ascii=False) if ctype.startswith("application/json") else body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def page(self, title, lines):
        body = "".join("<p>%s</p>" % html.escape(str(l)) for l in lines)
        self.reply("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%s</title></head>"
                   "<body><h1>%s</h1>%s</body></html>" % (title, title, body), "text/html; charset=utf-8")

    def read_body(self):
        if "chunked" in self.headers.get("Transfer-Encoding", "").lower():
            out = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    self.rfile.readline()
                    return out
                out += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def form(self):
        """(fields, files): query string and urlencoded or multipart body; files: name -> (filename, bytes)."""
        url = urlsplit(self.path)
        fields = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        files = {}
        body = self.read_body() if self.command == "POST" else b""
        ctype = self.headers.get("Content-Type", "")
        if ctype.startswith("multipart/form-data"):
            msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + body)
            for part in msg.iter_parts():
                name = part.get_param("name", header="content-disposition")
                payload = part.get_payload(decode=True) or b""
                if part.get_filename() is not None:
                    files[name] = (part.get_filename(), payload)
                else:
                    fields[name] = payload.decode(part.get_content_charset() or "utf-8", "replace")
        elif body:
            text = body.decode("utf-8", "replace")
            fields.update({k: v[0] for k, v in parse_qs(text, keep_blank_values=True).items()})
        return fields, files

    def do_GET(self):
        path = urlsplit(self.path).path
        route = ROUTES.get(path.lower())
        try:
            if route:
                fields, files = self.form()
                route(self, fields, files)
            elif path.startswith("/photostudio/images/"):
                self.serve_image(os.path.basename(path))
            else:
                self.reply("not found: " + path, "text/plain; charset=utf-8", 404)
        except Exception as e:  # a broken data file: say so instead of hanging up
            self.reply("stub error: %r" % e, "text/plain; charset=utf-8", 500)

    do_POST = do_HEAD = do_GET

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s %s\n" % (time.strftime("%H:%M:%S"), self.headers.get("Host", "-") if self.headers else "-",
                                         fmt % args))

    # ---- endpoints ----
    def version_check(self, fields, files, key):
        posted, wanted = fields.get("code", ""), load("version.json")[key]
        lower = version_tuple(posted) < version_tuple(wanted)
        self.reply({"flag": "Y" if lower else "N", "msg": wanted})

    def app_check(self, fields, files):
        self.version_check(fields, files, "min_version")

    def latest_check(self, fields, files):
        self.version_check(fields, files, "latest_version")

    def service_check(self, fields, files):
        s = load("service.json")
        state = s.get("state", "Y")
        result = state if state in ("Y", "N") else " %s ~ %s" % (s.get("pause_from", ""), s.get("pause_to", ""))
        self.reply({"result": result})

    def login(self, fields, files):
        userid, passwd = fields.get("userid", "").strip(), fields.get("passwd", "")
        user = next((u for u in load("users.json")["users"] if userid and u["id"] == userid), None)
        if user is None:
            result = "-1"
        elif user["password"] != passwd:
            result = "-2"
        else:
            result = LOGIN_CODES.get(user.get("state", "normal"), "0")
        self.reply({"result": result})

    def resting_page(self, fields, files):
        self.page("휴면회원 해제", ["장기 미이용으로 휴면 처리된 계정입니다.",
                                "enc=" + fields.get("enc", ""), "site=" + fields.get("site", ""),
                                "device=" + fields.get("device", ""), "version=" + fields.get("version", "")])

    def join_page(self, fields, files):
        self.page("회원가입", ["샘플잡 개인회원 가입", "appcd=" + fields.get("appcd", ""),
                             "가입 회원 수: %d" % len(load("users.json")["users"])])

    def history(self, fields, files):
        rows = [{"SEQ": str(r["seq"]), "REQUEST_GBN": "APP", "USERID": r["userid"], "REG_DT": r["date"],
                 "TITLE": r["title"], "COMPLETE_YN": "Y" if r["status"] == "Y" else "N",
                 "VIEW_CNT": str(r.get("views", 0)), "DOWN_CNT": str(r.get("downloads", 0)),
                 "BEFORE_PHOTOURL": self.image_url(r.get("before")), "AFTER_PHOTOURL": self.image_url(r.get("after")),
                 "REQUEST_MSG": r.get("content", ""), "COMPLETE_MSG": r.get("message", ""), "STATUS": r["status"]}
                for r in user_requests(fields.get("userid", "").strip())]
        self.reply({"TOTCNT": str(len(rows)), "RESULT": rows})

    def upload(self, fields, files):
        rules = load("upload.json")
        userid, title = fields.get("userid", "").strip(), fields.get("title", "").strip()
        filename, photo = files.get("upfile", ("", b""))
        ext = os.path.splitext(filename or "")[1].lstrip(".").lower()
        known = any(u["id"] == userid for u in load("users.json")["users"])
        mine = user_requests(userid)
        now = time.time()
        if not photo:
            code = "_ERR_0"
        elif len(photo) > rules["max_bytes"]:
            code = "_ERR_1"
        elif ext not in rules["extensions"]:
            code = "_ERR_2"
        elif not userid or not known:
            code = "_ERR_3"
        elif not title:
            code = "_ERR_4"
        elif any(r["title"].strip() == title for r in mine):
            code = "_ERR_C"
        elif now - last_upload.get(userid, 0) < rules["min_interval_seconds"]:
            code = "_ERR_A"
        elif sum(r["date"] == today() for r in mine) >= rules["daily_max"]:
            code = "_ERR_B"
        else:
            with lock:
                seq = 1 + max([int(r["seq"]) for r in load("requests.json")["requests"] + uploads] + [0])
                name = "upload_%d.%s" % (seq, ext)
                images[name] = photo
                uploads.append({"seq": seq, "userid": userid, "date": today(), "title": title,
                                "content": fields.get("content", ""), "status": "N", "before": name, "after": ""})
                last_upload[userid] = now
            code = "OK %d" % seq
        self.reply(code, "text/plain; charset=utf-8")

    def serve_image(self, name):
        p = data_path(os.path.join("images", name))
        with lock:
            photo = images.get(name)
        if photo is None and os.path.isfile(p):
            with open(p, "rb") as f:
                photo = f.read()
        if photo is None:
            self.reply("no image: " + name, "text/plain; charset=utf-8", 404)
        else:
            kind = "gif" if name.lower().endswith(".gif") else "jpeg"
            self.reply(photo, "image/" + kind)

    def core_sample(self, fields, files):
        s = load("sample.json")
        limit = fields.get("max", "").strip()
        if limit and not limit.isdigit():
            return self.reply({"result": "N", "msg": "max must be a whole number of won"})
        prices = [p for p in s["prices"] if not limit or p["won"] <= int(limit)]
        self.reply({"result": "Y", "msg": s["title"], "count": len(prices),
                    "total": sum(p["won"] for p in prices), "list": prices})

    def reset(self, fields, files):
        with lock:
            n = len(uploads)
            uploads.clear(), images.clear(), last_upload.clear()
        self.reply("cleared %d uploads" % n, "text/plain; charset=utf-8")


ROUTES = {"/photostudio/init/appcheck.asp": Handler.app_check,
          "/photostudio/init/versioncheck.asp": Handler.latest_check,
          "/photostudio/init/servicecheck.asp": Handler.service_check,
          "/login/loginappproc.asp": Handler.login,
          "/login/restinguser.asp": Handler.resting_page,
          "/member/join/joinregformp.asp": Handler.join_page,
          "/photostudio/app_1.0/photoservicemylistdataloader.asp": Handler.history,
          "/photostudio/app_1.0/photoservicerequestproc.asp": Handler.upload,
          "/core/sample.asp": Handler.core_sample,
          "/stub/reset": Handler.reset}


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def get_request(self):
        sock, addr = super().get_request()
        # the TLS handshake runs in the request's own thread, on its first read
        return CONTEXT.wrap_socket(sock, server_side=True, do_handshake_on_connect=False), addr

    def handle_error(self, request, client_address):
        sys.stderr.write("connection from %s failed: %s\n" % (client_address[0], sys.exc_info()[1]))


CONTEXT = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
CONTEXT.load_cert_chain(os.path.join(HERE, "stub-cert.pem"), os.path.join(HERE, "stub-key.pem"))

if __name__ == "__main__":
    server = Server(("127.0.0.1", PORT), Handler)
    sys.stderr.write("stub server on https://127.0.0.1:%d, data %s, override %s\n" % (PORT, HERE + "/data", OVERRIDE))
    server.serve_forever()
