/*
 * Test stand-in for the app's servers (not app code): the buying and activation endpoints
 * (PayDemoActivity, PayByQrcodeActivity, WXPayEntryActivity) on both back ends.
 *
 * Every order a request creates is kept (kind "payOrder": trade number -> userId|bookId). A payment
 * query answers paid only when a test itself called markPaid(userId, bookId) (or a code a test stored was
 * redeemed, see book_active) AND, where the query names a trade number, that number is an order of this user
 * for this book. No route marks anything paid by itself.
 *
 * v3 rows (DATA of the envelope), in the column order the app reads:
 *  bookdata/bookdetail (106)  [bookId, originalPrice, price, features ("\r\n"), description, paidCents (-1 unpaid),
 *                              payTime, validDate]   (the purchase's date and validity, as userdata/getpays gives them)
 *  ALIpay/alireqpay (110)     [bookId, orderInfo]
 *  WXpay/wxreqpay (109)       [0, "success", bookId, {appid (PayAdInfo.wx_appid), noncestr, package, partnerid,
 *                              prepayid, timestamp, sign, return_code, result_code, out_trade_no}]
 *  WXpay/getpaycode (112), ALIpay/getpaycode (113)  [0, "success", orderId "U<user>B<book>A<n>", qrText]
 *  WXpay/querypay (107, 114 with tradeno)   ["SUCCESS" | "NOTPAY", askReview, title, text]
 *  ALIpay/querypay (108, 115 with tradeno)  ["TRADE_SUCCESS" | "WAIT_BUYER_PAY", askReview, title, text]
 * content.example /index.php/api/<name>:
 *  unifiedorder3 -> PayOrder {orderInfo, outTradeNo ("ali...")}; unifiedorder -> Summary {heading appid,
 *  value partnerid, key prepayid, subtitle noncestr, priority timestamp, category sign, unit out_trade_no};
 *  queryorder3 -> {"trade_state":"SUCCESS"} or {"error":"NOTPAY"}; queryorder -> SUCCESS or NOTPAY;
 *  book_active -> {"result":"ok"} only for a code a test stored itself (state().put("activationCode", code,
 *  State.key(userId, bookId))): the licence is recorded for that user and book and the code is used up;
 *  else {"error":...}.
 */
package standin;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.book.reader.PayAdInfo;

public final class PayRoutes implements RouteSet {
    private static final AtomicInteger SEQ = new AtomicInteger(1);
    private static final String ORDER = "payOrder";
    private static final String CODE = "activationCode";

    static String newOrder(State st, String prefix, String userId, String bookId) {
        String no = prefix + "U" + userId + "B" + bookId + "A" + SEQ.getAndIncrement();
        st.put(ORDER, no, State.key(userId, bookId));
        return no;
    }

    /** Paid: marked by a test, and the trade number (when given) is this user's order for this book. */
    static boolean paid(State st, String userId, String bookId, String tradeNo) {
        if (tradeNo != null && !State.key(userId, bookId).equals(st.get(ORDER, tradeNo))) {
            return false;
        }
        return st.isPaid(userId, bookId);
    }

    static Object queryRow(boolean paid, String yes, String no) {
        return paid ? Json.arr(yes, 1, "感谢购买", "喜欢本应用的话，请到应用市场给个好评。") : Json.arr(no, 0, "", "");
    }

    @Override
    public void register(Routes r) {
        // ---- v3 ----
        r.v3("bookdata/bookdetail", c -> {
            Catalogue.Book b = Catalogue.book(c.param("bookid", ""));
            if (b == null) {
                return null;
            }
            boolean paid = c.state.isPaid(c.userId(), b.id);
            return Json.arr(Integer.valueOf(b.id), b.originalPrice, b.price, b.features.replace("|", "\r\n"), b.intro,
                    paid ? b.price : -1, paid ? UserRoutes.payDate(c.state, c.userId(), b.id) : "", paid ? "永久" : "");
        });
        r.v3("ALIpay/alireqpay", c -> {
            String bookId = c.param("bookid", "");
            String no = newOrder(c.state, "ali", c.userId(), bookId);
            return Json.arr(bookId, "app_id=2021000000000000&biz_content={\"out_trade_no\":\"" + no
                    + "\",\"total_amount\":\"" + c.param("saleprice", "") + "\"}&method=alipay.trade.app.pay&sign=stand-in");
        });
        r.v3("WXpay/wxreqpay", c -> {
            String bookId = c.param("bookid", "");
            String no = newOrder(c.state, "wx", c.userId(), bookId);
            return Json.arr(0, "success", bookId, wxOrder(no));
        });
        r.v3("WXpay/getpaycode", c -> {
            String no = newOrder(c.state, "", c.userId(), c.param("bookid", ""));
            return Json.arr(0, "success", no, "weixin://wxpay/bizpayurl?pr=" + no);
        });
        r.v3("ALIpay/getpaycode", c -> {
            String no = newOrder(c.state, "", c.userId(), c.param("bookid", ""));
            return Json.arr(0, "success", no, "https://qr.alipay.com/" + no);
        });
        r.v3("WXpay/querypay", c -> queryRow(paid(c.state, c.userId(), c.param("bookid", ""), c.param("tradeno")),
                "SUCCESS", "NOTPAY"));
        r.v3("ALIpay/querypay", c -> queryRow(paid(c.state, c.userId(), c.param("bookid", ""), c.param("tradeno")),
                "TRADE_SUCCESS", "WAIT_BUYER_PAY"));

        // ---- content.example ----
        r.content("unifiedorder3", c -> {
            String no = newOrder(c.state, "ali", c.userId(), c.param("book_id", ""));
            return Json.obj("orderInfo", "app_id=2021000000000000&biz_content={\"out_trade_no\":\"" + no
                    + "\"}&method=alipay.trade.app.pay&sign=stand-in", "outTradeNo", no);
        });
        r.content("unifiedorder", c -> {
            String no = newOrder(c.state, "wx", c.userId(), c.param("book_id", ""));
            Map<String, Object> o = wxOrder(no);
            return Json.obj("heading", o.get("appid"), "value", o.get("partnerid"), "key", o.get("prepayid"),
                    "subtitle", o.get("noncestr"), "priority", Integer.valueOf((String) o.get("timestamp")),
                    "category", o.get("sign"), "unit", no);
        });
        r.content("queryorder3", c -> paid(c.state, c.userId(), c.param("book_id", ""), c.param("out_trade_no", ""))
                ? Json.obj("trade_state", "SUCCESS") : Replies.error("NOTPAY"));
        r.content("queryorder", c -> Json.obj("trade_state",
                paid(c.state, c.userId(), c.param("book_id", ""), c.param("out_trade_no", "")) ? "SUCCESS" : "NOTPAY"));
        r.content("book_active", c -> {
            String code = c.param("code", "");
            String bookId = c.param("book_id", "");
            synchronized (c.state) {
                if (State.key(c.userId(), bookId).equals(c.state.get(CODE, code))) {
                    c.state.put(CODE, code, null); // used up
                    c.state.markPaid(c.userId(), bookId); // the licence, as a paid order gives it
                    return Json.obj("result", "ok");
                }
            }
            return Replies.error("invalid code");
        });
    }

    static Map<String, Object> wxOrder(String no) {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        return Json.obj("appid", PayAdInfo.wx_appid, "noncestr", "n" + no, "package", "Sign=WXPay",
                "partnerid", "1600000000", "prepayid", "wx" + ts + no, "timestamp", ts,
                "sign", Integer.toHexString((no + ts).hashCode()).toUpperCase(), "return_code", "SUCCESS",
                "result_code", "SUCCESS", "out_trade_no", no);
    }
}
