#!/usr/bin/env python3
"""Stand-in for the app's API server, which can't be had here; state in memory. It prints each image and
SMS code it makes, standing for the picture and the phone's SMS. For WeChat's code exchange it takes the
wxCode as the account's id. Run: python3 stubs/api_server.py [port]  (default 8765, as Apis.BASE_URL)"""
import json, random, secrets, struct, sys, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlparse

SUCCESS, FAIL, TOKEN_INVALID = 200, 400, 401  # ResultCode
# Digits 0-9 as 3x5 bitmaps, 15 bits each, the top row's left pixel highest.
FONT = [31599, 11415, 29671, 29647, 23497, 31183, 31215, 29257, 31727, 31695]
images, sms, users, tokens = {}, {}, {}, {}  # key -> image code, mobile -> SMS code, account -> user, token -> account


def png(code, scale=6):
    def ink(x, y):
        digit, column = divmod(x - 1, 4)
        return 0 < y < 6 and x > 0 and column < 3 and digit < len(code) and FONT[int(code[digit])] >> (17 - 3 * y - column) & 1
    width, height = (4 * len(code) + 1) * scale, 7 * scale
    raw = b"".join(b"\0" + bytes(0 if ink(x // scale, y // scale) else 255 for x in range(width)) for y in range(height))
    chunk = lambda kind, data: struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 0, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def answer(status, message, data={}):
    return {"statusCode": status, "message": message, "data": data}


def log_in(account, mobile=""):
    is_reg = account not in users
    users.setdefault(account, {"mobile": mobile, "password": "", "realName": "", "alipayAccount": ""})
    token = secrets.token_hex(16)
    tokens[token] = account
    return answer(SUCCESS, "登录成功", {"token": token, "isReg": is_reg})


def post(path, f, account):
    """Answers a form POST: f holds its fields, account the token's account or None."""
    mobile = f.get("mobile", "")
    sms_ok = mobile != "" and sms.get(mobile) == f.get("verificationCode" if path == "realname" else "code")
    if path == "sms":
        if f.get("vcode", "") == "" or images.pop(f.get("key"), None) != f["vcode"]:
            return answer(FAIL, "图形验证码错误")
        sms[mobile] = "%06d" % random.randrange(1000000)
        print("SMS code for", mobile, sms[mobile], flush=True)
        return answer(SUCCESS, "验证码已发送")
    if path == "wxlogin":
        return log_in("wx:" + f.get("wxCode", ""), mobile)
    if path == "login" and not f.get("code"):
        user = users.get(mobile)
        ok = user and f.get("password") and user["password"] == f["password"]
        return log_in(mobile) if ok else answer(FAIL, "手机号或密码错误")
    if path in ("user", "realname", "alipay") and account is None:
        return answer(TOKEN_INVALID, "登录已失效，请重新登录")
    if path in ("login", "register", "reset", "realname") and not sms_ok:
        return answer(FAIL, "验证码错误")
    if path == "login":
        return log_in(mobile, mobile)
    if path in ("register", "reset"):
        if (mobile in users) == (path == "register"):
            return answer(FAIL, "该手机号已注册" if path == "register" else "该手机号未注册")
        reply = log_in(mobile, mobile) if path == "register" else answer(SUCCESS, "密码已重置")
        users[mobile]["password"] = f.get("password", "")
        return reply
    user = users[account]
    if path == "user":
        return answer(SUCCESS, "", {k: v for k, v in user.items() if k != "password"})
    user["realName"] = unquote(f.get("realName", ""))  # the app URL-encodes it
    if path == "realname":
        return answer(SUCCESS, "实名认证成功")
    user["alipayAccount"] = f.get("alipayAccount", "")
    return answer(SUCCESS, "支付宝绑定成功")


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, body, kind):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        if url.path == "/captcha":
            key = parse_qs(url.query).get("key", [""])[0]
            images[key] = "%04d" % random.randrange(10000)
            print("image code for key", key, images[key], flush=True)
            self.reply(200, png(images[key]), "image/png")
        else:
            self.reply(200, "<h3>用户协议</h3><p>使用本应用即表示同意本协议。</p>".encode(), "text/html; charset=utf-8")

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
        form = {k: v[0] for k, v in parse_qs(body).items()}
        path = urlparse(self.path).path.strip("/")
        if path not in ("sms", "login", "register", "reset", "wxlogin", "user", "realname", "alipay"):
            return self.reply(404, b"", "text/plain")
        result = post(path, form, tokens.get(self.headers.get("token", "")))
        self.reply(200, json.dumps(result, ensure_ascii=False).encode(), "application/json; charset=utf-8")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    print("API stand-in on http://localhost:%d/" % port, flush=True)
    ThreadingHTTPServer(("localhost", port), Handler).serve_forever()
