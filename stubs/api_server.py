#!/usr/bin/env python3
"""Stand-in for the app's API server, which can't be had here: Python 3 standard library only, state
in memory. It prints each image code and SMS code it makes; this console stands for reading the
picture and for the phone's SMS. WeChat's code exchange is stood in for too: the wxCode itself is
taken as the WeChat account's id.
Run: python3 stubs/api_server.py [port]   (default 8765, the port that Apis.BASE_URL names)"""
import json, random, secrets, struct, sys, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlparse

SUCCESS, FAIL, TOKEN_INVALID = 200, 400, 401  # ResultCode
# Digits 0-9 as 3x5 bitmaps, five rows of three pixels each, top row first.
FONT = ["111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
        "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"]
images, sms, users, tokens = {}, {}, {}, {}  # key -> image code, mobile -> SMS code, account -> user, token -> account


def png(code, scale=6):
    """A grey-scale PNG of the digits in black on white."""
    def ink(x, y):
        digit, column = divmod(x - 1, 4)
        return 0 < y < 6 and x > 0 and column < 3 and digit < len(code) and FONT[int(code[digit])][y * 3 - 3 + column] == "1"
    width, height = (4 * len(code) + 1) * scale, 7 * scale
    raw = b"".join(b"\0" + bytes(0 if ink(x // scale, y // scale) else 255 for x in range(width)) for y in range(height))
    chunk = lambda kind, data: struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 0, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def answer(status, message, data=None):
    return {"statusCode": status, "message": message, "data": data or {}}


def log_in(account, mobile=""):
    is_reg = account not in users
    if is_reg:
        users[account] = {"mobile": mobile, "password": "", "realName": "", "alipayAccount": ""}
    token = secrets.token_hex(16)
    tokens[token] = account
    return answer(SUCCESS, "登录成功", {"token": token, "isReg": is_reg})


def sms_ok(form, field="code"):
    return form["mobile"] != "" and sms.get(form["mobile"]) == form[field]


def send_sms(form, account):
    if form["vcode"] == "" or images.pop(form["key"], None) != form["vcode"]:
        return answer(FAIL, "图形验证码错误")
    sms[form["mobile"]] = "%06d" % random.randrange(1000000)
    print("SMS code for", form["mobile"], sms[form["mobile"]], flush=True)
    return answer(SUCCESS, "验证码已发送")


def login(form, account):
    if form["code"]:
        return log_in(form["mobile"], form["mobile"]) if sms_ok(form) else answer(FAIL, "验证码错误")
    user = users.get(form["mobile"])
    if user and form["password"] and user["password"] == form["password"]:
        return log_in(form["mobile"])
    return answer(FAIL, "手机号或密码错误")


def register(form, account):
    if not sms_ok(form):
        return answer(FAIL, "验证码错误")
    if form["mobile"] in users:
        return answer(FAIL, "该手机号已注册")
    reply = log_in(form["mobile"], form["mobile"])
    users[form["mobile"]]["password"] = form["password"]
    return reply


def reset(form, account):
    if not sms_ok(form):
        return answer(FAIL, "验证码错误")
    if form["mobile"] not in users:
        return answer(FAIL, "该手机号未注册")
    users[form["mobile"]]["password"] = form["password"]
    return answer(SUCCESS, "密码已重置")


def wxlogin(form, account):
    return log_in("wx:" + form["wxCode"], form["mobile"])


def user(form, account):
    return answer(SUCCESS, "", {k: v for k, v in users[account].items() if k != "password"})


def realname(form, account):
    if not sms_ok(form, "verificationCode"):
        return answer(FAIL, "验证码错误")
    users[account]["realName"] = unquote(form["realName"])
    return answer(SUCCESS, "实名认证成功")


def alipay(form, account):
    users[account].update(realName=unquote(form["realName"]), alipayAccount=form["alipayAccount"])
    return answer(SUCCESS, "支付宝绑定成功")


ROUTES = {"sms": send_sms, "login": login, "register": register, "reset": reset, "wxlogin": wxlogin}
TOKEN_ROUTES = {"user": user, "realname": realname, "alipay": alipay}
FIELDS = ["mobile", "code", "password", "vcode", "key", "wxCode", "verificationCode", "realName", "alipayAccount"]


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, body, kind):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        if url.path == "/captcha":
            key = parse_qs(url.query).get("key", [""])[0]
            images[key] = "%04d" % random.randrange(10000)
            print("image code for key", key, images[key], flush=True)
            self.reply(200, png(images[key]), "image/png")
        elif url.path == "/agreement":
            self.reply(200, "<html><body><h3>用户协议</h3><p>使用本应用即表示同意本协议。</p></body></html>".encode(), "text/html; charset=utf-8")
        else:
            self.reply(404, b"", "text/plain")

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
        form = dict.fromkeys(FIELDS, "")
        form.update((k, v[0]) for k, v in parse_qs(body, keep_blank_values=True).items())
        path = urlparse(self.path).path.strip("/")
        account = tokens.get(self.headers.get("token", ""))
        if path in TOKEN_ROUTES:
            result = TOKEN_ROUTES[path](form, account) if account else answer(TOKEN_INVALID, "登录已失效，请重新登录")
        elif path in ROUTES:
            result = ROUTES[path](form, account)
        else:
            return self.reply(404, b"", "text/plain")
        self.reply(200, json.dumps(result, ensure_ascii=False).encode(), "application/json; charset=utf-8")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    print("API stand-in on http://localhost:%d/" % port, flush=True)
    ThreadingHTTPServer(("localhost", port), Handler).serve_forever()
