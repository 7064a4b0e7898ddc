/*
 * Test stand-in for the app's servers (not app code): the user-centre endpoints (UserCenterActivity,
 * UserOrderActivity, ContactUsActivity, the html pages, WXEntryActivity) on both back ends, and the
 * WeChat OAuth token exchange.
 *
 * v3 rows (DATA of the envelope), in the column order the app reads:
 *  userdata/getpays (120)  rows [bookTitle, bookSubtitle, bookId, orderNo, payDate, validity, price, marketId, payType]
 *                          for the caller's paid books (payType 99: a purchase the stand-in was told of by a test)
 *  WXpay/findpay (122)     rows [1, userId, bookId, bookName, grade, "yyyy-MM-dd HH:mm:ss", deviceId, devices]:
 *                          every purchase of the device accounts linked to the WeChat user the code signs in (its
 *                          union id, unionId(code), as the token reply gives it; a test links them with
 *                          State.linkWeChat); devices is the number of those accounts holding that book (the app
 *                          refuses a record of another device once it is on 2 or more)
 *  Ufiles/getqcode (165)   [account, qrFileName, qrText, companyId, serviceUrl]
 *  Serve/servicecode (126) [serviceCode] (kept per code with the device it was issued to)
 *  Ufiles/gethtml (96)     [html] of that file in stubs/server-data (report.html, xieyi.html, yinsi.html, about.html)
 * content.example /index.php/api/<name>:
 *  user_off     {"token":"0"} and the union id is forgotten; {"token":"1","error":..} for an unknown one
 *  myorder      [{extra, label, channel, type, hint} ...] (app.pay.entity.PayMethod) or "[]"
 *  app_share    [{orderId: label, orderNo: icon url} ...] (app.pay.base.OrderInfo)
 * https://api.weixin.qq.com/sns/oauth2/access_token: WeChat's token reply for a code (each code once).
 */
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class UserRoutes implements RouteSet {

    /** The purchase date, fixed the first time any endpoint reports the purchase. */
    static String payDate(State st, String userId, String bookId) {
        String key = State.key(userId, bookId);
        synchronized (st) {
            Object d = st.get("payDate", key);
            if (d == null) {
                d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                st.put("payDate", key, d);
            }
            return (String) d;
        }
    }

    /** The union id of the WeChat user a sign-in code stands for. */
    public static String unionId(String code) {
        return "u" + code;
    }

    static String orderNo(String userId, String bookId) {
        return "ZZ" + userId + "B" + bookId;
    }

    @Override
    public void register(Routes r) {
        // ---- v3 (https://app.server.example/v3/...) ----
        r.v3("userdata/getpays", c -> {
            List<Object> rows = new ArrayList<>();
            String user = c.userId();
            for (String bookId : c.state.paidBooks(user)) {
                Catalogue.Book b = Catalogue.book(bookId);
                rows.add(Json.arr(b == null ? bookId : b.title, b == null ? "" : b.subtitle, bookId,
                        orderNo(user, bookId), payDate(c.state, user, bookId), "永久", b == null ? 0 : b.price, "ZZ", 99));
            }
            return rows;
        });
        r.v3("WXpay/findpay", c -> {
            if (c.param("code", "").isEmpty()) {
                return c.fail(1, "微信授权码无效。");
            }
            State st = c.state;
            String union = unionId(c.param("code", ""));
            List<Object> rows = new ArrayList<>();
            for (State.Account a : st.accounts()) {
                if (a.deviceId == null || !union.equals(a.unionId)) {
                    continue;
                }
                for (String bookId : st.paidBooks(a.userId)) {
                    int devices = 0;
                    for (State.Account o : st.accounts()) {
                        if (o.deviceId != null && union.equals(o.unionId) && st.isPaid(o.userId, bookId)) {
                            devices++;
                        }
                    }
                    Catalogue.Book b = Catalogue.book(bookId);
                    rows.add(Json.arr(1, Integer.valueOf(a.userId), Integer.valueOf(bookId), b == null ? bookId : b.title,
                            b == null ? "" : b.subtitle, payDate(st, a.userId, bookId), a.deviceId, devices));
                }
            }
            return rows;
        });
        r.v3("Ufiles/getqcode", c -> Json.arr("xlbxxyydc_kefu", "wx_kefu_qcode.jpg",
                "https://weixin.qq.com/r/xlbxxyydc_kefu", "ww_xlbxxyydc", "https://work.weixin.qq.com/kfid/xlbxxyydc"));
        r.v3("Serve/servicecode", c -> {
            String code = c.userId() + c.param("servcode", "");
            c.state.put("serviceCode", code, c.param("deviceid", ""));
            return Json.arr(code);
        });
        r.v3("Ufiles/gethtml", c -> {
            String name = c.param("filename", "");
            File f = new File(Media.locateData(), name);
            if (!name.matches("[A-Za-z0-9_-]+\\.html") || !f.isFile()) {
                return c.fail(1, "文件不存在。");
            }
            return Json.arr(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        });

        // ---- content.example /index.php/api/<name> ----
        r.content("user_off", c -> {
            State.Account a = c.state.unionAccount(c.param("unionid"));
            if (a == null) {
                Map<String, Object> out = Json.obj("token", "1");
                out.putAll(Replies.error("no such user"));
                return out;
            }
            c.state.forgetUnion(a.unionId);
            return Json.obj("token", "0", "user_id", a.userId);
        });
        r.content("myorder", c -> {
            String user = c.param("user_id", "");
            List<Object> out = new ArrayList<>();
            for (String bookId : c.state.paidBooks(user)) {
                Catalogue.Book b = Catalogue.book(bookId);
                out.add(Json.obj("extra", b == null ? bookId : b.title + " " + b.subtitle, "label", orderNo(user, bookId),
                        "channel", payDate(c.state, user, bookId), "type", 99, "hint", "永久"));
            }
            return out.isEmpty() ? Replies.EMPTY_LIST : out;
        });
        r.content("app_share", c -> Json.arr(
                Json.obj("orderId", "微信好友", "orderNo", "http://images.example/upload/share/wx_friend.png"),
                Json.obj("orderId", "朋友圈", "orderNo", "http://images.example/upload/share/wx_moments.png")));

        // ---- WeChat OAuth (https://api.weixin.qq.com/sns/oauth2/access_token) ----
        r.raw("api.weixin.qq.com", "/sns/oauth2/access_token", c -> {
            String code = c.param("code", "");
            if (code.isEmpty() || c.param("appid", "").isEmpty() || c.param("secret", "").isEmpty()
                    || !"authorization_code".equals(c.param("grant_type"))) {
                return Json.obj("errcode", 40029, "errmsg", "invalid code");
            }
            synchronized (c.state) {
                if (c.state.get("wxCode", code) != null) {
                    return Json.obj("errcode", 40163, "errmsg", "code been used");
                }
                c.state.put("wxCode", code, "o" + code);
            }
            return Json.obj("access_token", "AT_" + code, "expires_in", 7200, "refresh_token", "RT_" + code,
                    "openid", "o" + code, "scope", "snsapi_userinfo", "unionid", unionId(code));
        });
    }
}
