/*
 * Wraps the app's network calls in one shared ApiClient whose results reach callers only as
 * Android Handler messages, never as return values. There are two request styles. The v3 methods
 * fill a parameter map and pass it to sendRequest, which adds identity, time, a nonce and a
 * signature, posts everything as one JsonData field, and validates the reply array before
 * forwarding its payload. The older methods build RequestParams themselves and parse the reply in
 * their own callbacks with JsonUtils. A result usually arrives under a positive what code, and an
 * empty or rejected reply under the negated code. getInstance must run before any request, because
 * it sets the handler and the user id that sendRequest reads, and each later call replaces the
 * handler that pending replies go to.
 */
package app.network;

import app.pay.entity.OrderDetail;
import app.pay.base.OrderInfo;
import app.pay.entity.ConfirmFlag;
import app.pay.entity.PayMethod;
import app.pay.entity.UserInfo;
import app.ui.model.DialogItem;
import app.book.reader.model.ChapterList;
import app.lesson.model.ChannelInfo;
import app.lesson.model.DeviceInfo;
import app.lesson.model.TrackExtra;
import app.lesson.model.TrackInfo;
import app.model.summary.Summary;
import app.book.reader.pay.PayOrder;
import app.book.reader.entry.ExtendedRecord;
import app.book.reader.entry.Record;
import app.pay.base.AccountInfo;
import app.pay.entity.ShareInfo;
import app.book.reader.model.DialogModel;
import app.book.reader.state.BookState;
import app.model.catalog.Group;
import app.book.reader.dialog.ToastUtil;
import app.book.reader.word.ProfileRecord;
import app.book.reader.word.ScoreModel;
import app.book.reader.word.UnitItem;
import app.device.util.AppPrefs;
import app.device.util.DateStamp;
import app.device.util.DeviceUtils;
import app.device.util.TokenUtils;
import app.json.model.JsonUtils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.quaderel.xlbxxyydc.application.BaseApplication;
import com.quaderel.xlbxxyydc.application.MyApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ApiClient {
    /**
     * Created on the first getInstance call and kept for the rest of the process, so every screen
     * shares one handler field and one deviceId.
     */
    public static ApiClient instance;
    /**
     * Holds the numeric user id from BookState as text, not a hardware id. sendRequest sends it as
     * userid and parses it to refuse guarded calls while it is 0.
     */
    public String deviceId;
    /**
     * Receives every result message. Callbacks read this field when the reply arrives, not when
     * the request is made, so a reply goes to whichever handler the most recent getInstance call
     * set.
     */
    public Handler handler;
    /**
     * Sent as appid in every signed v3 request. The legacy form posts send their own fixed app id
     * fields instead.
     */
    public String appId;
    /**
     * Sent as appversion in every signed v3 request; the int 300007 becomes the string "300007".
     */
    public String appVersion;

    /**
     * Fixes only appId and appVersion. handler and deviceId stay null until initWithHandler runs,
     * and sendRequest cannot parse a null deviceId, so instances should come from getInstance.
     */
    public ApiClient() {
        new RequestParams();
        appId = "com.quaderel.xlbxxyydc";
        appVersion = String.valueOf(300007);
    }

    /**
     * Returns the shared client after pointing it at the given handler and refreshing the user id.
     * The instance is created once and reused on every later call.
     */
    public static ApiClient getInstance(Handler handler) {
        if (instance == null) {
            instance = new ApiClient();
        }
        // Runs on every call, not only on creation, so the latest caller's handler also receives
        // the replies of requests that earlier callers started.
        instance.initWithHandler(handler);
        return instance;
    }

    /**
     * Must run before the first request: it supplies the handler every callback posts to and the
     * deviceId that sendRequest checks and sends.
     */
    public void initWithHandler(Handler handler) {
        this.handler = handler;
        BookState bookState = MyApplication.bookState;
        // A non-positive id in the shared BookState counts as not loaded. It is read from the
        // kaouyu preferences under UserID, default 0, and written back into BookState for other
        // readers. Example: userId 0 with a stored 4521 gives deviceId "4521"; with nothing stored
        // it stays 0 and guarded v3 calls are refused.
        if (bookState.userId <= 0) {
            bookState.userId = MyApplication.getInstance().getSharedPreferences("kaouyu", Context.MODE_PRIVATE)
                    .getInt("UserID", 0);
        }
        // An id of 0 becomes "0", the exact value the guard in sendRequest rejects for function
        // ids above 100.
        this.deviceId = String.valueOf(bookState.userId);
    }


    /**
     * Legacy unsigned form post that reads the reply as a single object. It skips sendRequest, so
     * no user id guard, nonce or signature applies.
     */
    public void fetchAppConfig() {
        RequestParams params = new RequestParams();
        params.setUri("http://content.example/index.php/api//app");
        params.addBodyParameter("appid", "376211");

        // Every legacy callback has this shape: onError and onCancelled only show a toast, so
        // after a transport failure the handler gets no message and the caller cannot wait for
        // one.
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {
                Message msg;
                // A null body and the empty JSON array "[]" both count as failure, as does any
                // body containing the text error anywhere. Example: "[]" sends -17 with obj "",
                // while an object body without that text sends 17 carrying the parsed DeviceInfo.
                if (str != null && !str.equals("[]")) {
                    response = str;
                    if (!str.contains("error")) {
                        msg = handler.obtainMessage(17, "");
                        // The name is fully qualified because the imported DeviceInfo refers to
                        // app.lesson.model.DeviceInfo, a different class.
                        msg.obj = JsonUtils.fromJson(response, app.pay.entity.DeviceInfo.class);
                    } else {
                        msg = handler.obtainMessage(-17, "");
                    }
                } else {
                    msg = handler.obtainMessage(-17, "");
                }
                // Exactly one message leaves each successful callback, either 17 or -17.
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * funcId 103 is above 100, so sendRequest refuses this call while the user id is 0. A valid
     * reply arrives as any code from 103 to 108, with obj the payload array.
     */
    public void fetchBookStatus(String publishId) {
        Map<String, String> jsonData = new HashMap<String, String>();

        jsonData.put("bookid", publishId);

        // Reply codes 103 to 108 overlap those of fetchBookList (105 to 110), so the handler
        // cannot tell the two apart by what alone.
        sendRequest("https://app.server.example/v3/Transform/book_status", jsonData, 103, null, "", 0);
    }

    /**
     * 获取服务器上的课本列表
     */
    public void fetchBookList() {
        // marketid is the fixed value ZZ, as in most catalogue calls. Replies arrive as 105 to
        // 110, or as -105 when the body is empty.
        Map<String, String> jsonData = new HashMap<String, String>();
        jsonData.put("marketid", "ZZ");
        sendRequest("https://app.server.example/v3/Transform/getbooklist", jsonData, 105, null, "", 0);
    }

    /**
     * 从服务器获取课本详细信息
     */
    public void fetchBookDetail(String publishId) {
        // Sends the same bookid key as fetchBookStatus but under funcId 106, so replies arrive as
        // 106 to 111 and partly overlap that call's range.
        Map<String, String> jsonData = new HashMap<String, String>();
        jsonData.put("bookid", publishId);

        sendRequest("https://app.server.example/v3/bookdata/bookdetail", jsonData, 106, null, "", 0);
    }

    /**
     * 从服务器获取课本信息
     */
    public void fetchBookInfo(int publishId) {
        // Takes the id as an int and converts it to decimal text, unlike fetchBookDetail, which
        // takes it as a string. Replies arrive as 102 to 107.
        Map<String, String> jsonData = new HashMap<String, String>();
        jsonData.put("marketid", "ZZ");
        jsonData.put("bookid", String.valueOf(publishId));

        sendRequest("https://app.server.example/v3/bookdata/bookinfo2", jsonData, 102, null, "", 0);
    }

    /**
     * 获取服务器上的课本类型列表
     */
    public void fetchBookTypes() {
        // Replies arrive as 104 to 109, a range that overlaps fetchBookStatus and fetchBookList.
        Map<String, String> jsonData = new HashMap<String, String>();
        jsonData.put("marketid", "ZZ");
        sendRequest("https://app.server.example/v3/Transform/getbooktype", jsonData, 104, null, "", 0);
    }

    /**
     * 获取课本单词单元
     */
    public void fetchWordUnits(String bookId) {
        // bookId is sent exactly as given. Replies arrive as 130 to 135, or as -130 on an empty
        // body.
        Map<String, String> jsonData = new HashMap<String, String>();
        jsonData.put("marketid", "ZZ");
        jsonData.put("bookid", bookId);

        sendRequest("https://app.server.example/v3/bookdata/wordunit2", jsonData, 130, null, "", 0);
    }

    /**
     * 从服务器获取应用信息
     */
    public void fetchServerAppInfo() {
        // Sends no fields of its own: the request carries only the common fields and signature
        // that sendRequest adds. Replies arrive as 121 to 126.
        Map<String, String> jsonData = new HashMap<String, String>();

        sendRequest("https://app.server.example/v3/Serve/appinfo", jsonData, 121, null, "", 0);
    }

    /**
     * 通过deviceId和设备信息登录服务器
     */
    public void loginUser() {
        // deviceid here is MyApplication's device id, which differs from this client's deviceId
        // field; that field holds the user id and goes out separately as userid.
        String deviceId = MyApplication.getInstance().deviceId;

        Map<String, String> jsonData = new HashMap<String, String>();
        jsonData.put("deviceid", deviceId);
        jsonData.put("mobileinfo", DeviceUtils.getSystemInfo());
        jsonData.put("marketid", "ZZ");
        jsonData.put("advs", "1");
        jsonData.put("innerversion", "30000700");

        // funcId 97 is below the guard threshold of 100, so login goes through even while the user
        // id is still 0, before any id has been stored. Replies arrive as 97 to 102.
        sendRequest("https://app.server.example/v3/Serve/userlogin2", jsonData, 97, null, "", 0);
    }

    /**
     * 通过旧平台ID创建新平台用户
     */
    public void createTransformUser() {
        // Sends the stored old ids together with this device's identity under funcId 98.
        String deviceId = MyApplication.getInstance().deviceId;

        Map<String, String> jsonData = new HashMap<String, String>();

        // Integer.parseInt throws NumberFormatException if the stored value is not a decimal
        // integer, which ends the call before any request is built.
        int oldUserId = Integer.parseInt(AppPrefs.getUserId(BaseApplication.appContext));
        // Ids of 1 or less are replaced by -1. Example: a stored "0" or "1" sends olduserid "-1",
        // while "57" sends "57".
        if (oldUserId <= 1) {
            oldUserId = -1;
        }
        jsonData.put("oldappid", "376");
        jsonData.put("olduserid", String.valueOf(oldUserId));
        jsonData.put("oldbookid", AppPrefs.getBookId(BaseApplication.appContext));
        jsonData.put("wx_bookid", "376");
        jsonData.put("booktype", "3");
        jsonData.put("deviceid", deviceId);
        jsonData.put("marketid", "ZZ");
        jsonData.put("mobileinfo", DeviceUtils.getSystemInfo());
        jsonData.put("innerversion", "30000700");

        // funcId 98 also passes the guard while the user id is 0. Replies arrive as 98 to 103.
        sendRequest("https://app.server.example/v3/Transform/createuser", jsonData, 98, null, "", 0);
    }

    /**
     * 获取用户已购买的课本列表信息
     */
    public void fetchUserPays() {
        Map<String, String> jsonData = new HashMap<String, String>();

        sendRequest("https://app.server.example/v3/userdata/getpays", jsonData, 120, null, "", 0);
    }

    /**
     * 向服务器提交设备和课本版本信息，申请服务码
     */
    public void requestServiceCode() {
        // Every value is read at call time, so the request describes whatever book BookState holds
        // at that moment.
        BookState bookState = MyApplication.bookState;
        String deviceInfo = DeviceUtils.getSystemInfo();
        // A new random servcode with the bounds 100000 and 999999 is drawn on every call and sent
        // as text, so repeated calls send different codes.
        int servCode = DeviceUtils.randomIntInRange(100000, 999999);
        String deviceId = MyApplication.getInstance().deviceId;

        Map<String, String> jsonData = new HashMap<String, String>();
        jsonData.put("marketid", "ZZ");
        jsonData.put("bookid", String.valueOf(bookState.bookId));
        // versdk is the Android API level of the running device, from Build.VERSION.SDK_INT.
        jsonData.put("versdk", String.valueOf(Build.VERSION.SDK_INT));
        jsonData.put("verres", String.valueOf(bookState.resVersion));
        jsonData.put("verdata", String.valueOf(bookState.dataVersion));
        jsonData.put("mobileinfo", deviceInfo);
        jsonData.put("deviceid", deviceId);
        jsonData.put("servcode", String.valueOf(servCode));
        jsonData.put("innerversion", "30000700");

        // funcId 126 is guarded, so this call fails with a toast while the user id is 0. Replies
        // arrive as 126 to 131.
        sendRequest("https://app.server.example/v3/Serve/servicecode", jsonData, 126, null, "", 0);
    }

    /**
     * 微信支付，读取微信充值二维码
     */
    public void fetchWxPayQrCode() {
        Map<String, String> jsonData = new HashMap<String, String>();

        // Sends only the common fields. The result arrives as 123 to 128, with the payload array
        // in obj.
        sendRequest("https://app.server.example/v3/WXpay/qrcode", jsonData, 123, null, "", 0);
    }

    /**
     * 微信支付，通过二维码中的密码查询支付
     */
    public void queryWxPayByCode(String orderId) {
        Map<String, String> jsonData = new HashMap<String, String>();
        // The orderId argument goes out under the key code, together with MyApplication's device
        // id. Replies arrive as 122 to 127.
        jsonData.put("code", orderId);
        jsonData.put("deviceid", MyApplication.getInstance().deviceId);

        sendRequest("https://app.server.example/v3/WXpay/findpay", jsonData, 122, null, "", 0);
    }

    /**
     * 阿里支付，读取阿里授权的支付宝账号
     */
    public void queryAliAuth() {
        Map<String, String> jsonData = new HashMap<String, String>();

        // Sends only the common fields. Replies arrive as 124 to 129.
        sendRequest("https://app.server.example/v3/ALIpay/findaliauth", jsonData, 124, null, "", 0);
    }

    /**
     * 阿里支付，在授权的支付宝账号中查询支付
     */
    public void queryAliPay(String aliUserId, String authCode) {
        Map<String, String> jsonData = new HashMap<String, String>();
        // Both values go out exactly as given, together with MyApplication's device id. Replies
        // arrive as 125 to 130.
        jsonData.put("aliuserid", aliUserId);
        jsonData.put("authcode", authCode);
        jsonData.put("deviceid", MyApplication.getInstance().deviceId);

        sendRequest("https://app.server.example/v3/ALIpay/findpay", jsonData, 125, null, "", 0);
    }

    /**
     * 查询某本书的支付（阿里支付方式）
     */
    public void queryBookPay(int bookId) {

        Map<String, String> jsonData = new HashMap<String, String>();
        // Uses the same ALIpay querypay URL as queryPayByTradeNo but sends only bookid under
        // funcId 108; that call adds marketid and tradeno and uses 115. Replies here arrive as 108
        // to 113.
        jsonData.put("bookid", String.valueOf(bookId));

        sendRequest("https://app.server.example/v3/ALIpay/querypay", jsonData, 108, null, "", 0);
    }

    /**
     * 查询某本书的支付（微信支付方式）
     */
    public void queryPayByBook(int bookId) {

        Map<String, String> jsonData = new HashMap<String, String>();
        // WXpay counterpart of queryBookPay under funcId 107. queryWxPay posts to the same URL
        // under 114, so each call gets its own reply range: 107 to 112 here.
        jsonData.put("bookid", String.valueOf(bookId));

        sendRequest("https://app.server.example/v3/WXpay/querypay", jsonData, 107, null, "", 0);
    }

    /**
     * 通过交易编号查询支付（阿里支付方式）
     */
    public void queryPayByTradeNo(int bookId, String tradeNo) {

        Map<String, String> jsonData = new HashMap<String, String>();
        // bookId is sent as decimal text and tradeNo exactly as given. Replies arrive as 115 to
        // 120.
        jsonData.put("bookid", String.valueOf(bookId));
        jsonData.put("marketid", "ZZ");
        jsonData.put("tradeno", tradeNo);

        sendRequest("https://app.server.example/v3/ALIpay/querypay", jsonData, 115, null, "", 0);
    }

    /**
     * 通过交易编号查询微信支付
     */
    public void queryWxPay(int bookId, String orderId) {
        Map<String, String> jsonData = new HashMap<String, String>();
        // The orderId argument is sent under the key tradeno, mirroring the ALIpay trade query.
        // Replies arrive as 114 to 119.
        jsonData.put("bookid", String.valueOf(bookId));
        jsonData.put("marketid", "ZZ");
        jsonData.put("tradeno", orderId);

        sendRequest("https://app.server.example/v3/WXpay/querypay", jsonData, 114, null, "", 0);
    }

    /**
     * 通过微信购买请求获取二维码地址
     */
    public void requestWxPayCode(int bookId, String salePrice) {
        String deviceId = MyApplication.getInstance().deviceId;

        Map<String, String> jsonData = new HashMap<String, String>();
        // The price string is sent exactly as given, with no formatting or check. Replies arrive
        // as 112 to 117.
        jsonData.put("bookid", String.valueOf(bookId));
        jsonData.put("marketid", "ZZ");
        jsonData.put("saleprice", salePrice);
        jsonData.put("deviceid", deviceId);

        sendRequest("https://app.server.example/v3/WXpay/getpaycode", jsonData, 112, null, "", 0);
    }

    /**
     * 通过阿里购买请求获取二维码地址
     */
    public void requestAliPayCode(int bookId, String salePrice) {
        String deviceId = MyApplication.getInstance().deviceId;

        Map<String, String> jsonData = new HashMap<String, String>();
        // Same fields as requestWxPayCode, posted to the ALIpay path under funcId 113, so replies
        // arrive as 113 to 118.
        jsonData.put("bookid", String.valueOf(bookId));
        jsonData.put("marketid", "ZZ");
        jsonData.put("saleprice", salePrice);
        jsonData.put("deviceid", deviceId);

        sendRequest("https://app.server.example/v3/ALIpay/getpaycode", jsonData, 113, null, "", 0);
    }

    /**
     * 根据支付方式（0为微信，其他为阿里）向服务器发起支付请求
     */
    public void requestPayCode(int aliPay, String bookId, String salePrice) {
        String deviceId = MyApplication.getInstance().deviceId;
        Map<String, String> jsonData = new HashMap<String, String>();
        jsonData.put("bookid", bookId);
        jsonData.put("marketid", "ZZ");
        jsonData.put("deviceid", deviceId);
        // salePrice is already a String, so String.valueOf returns the same text.
        jsonData.put("saleprice", String.valueOf(salePrice));

        String reqUrl = "";
        int funcId = 0;
        // Only the exact value 0 chooses the WXpay request. Example: aliPay 1, 2 or -1 all post to
        // alireqpay under funcId 110 and accept replies 110 to 115, while 0 accepts 109 to 114.
        if (aliPay == 0) {
            funcId = 109;
            reqUrl = "https://app.server.example/v3/WXpay/wxreqpay";
        } else {
            funcId = 110;
            reqUrl = "https://app.server.example/v3/ALIpay/alireqpay";
        }
        sendRequest(reqUrl, jsonData, funcId, null, "", 0);
    }

    /**
     * 通过后台获取单元词列表
     */
    public void fetchWordList(String unitId, final int testId) {

        Map<String, String> jsonData = new HashMap<String, String>();
        jsonData.put("unitid", unitId);
        // A testId of 0 or less asks only for the unit's words. A positive one adds the exercise
        // fields. Example: testId 3 sends exercise "3" with count "2" and random "1".
        if (testId > 0) {
            jsonData.put("exercise", String.valueOf(testId));
            jsonData.put("type", "(1,2,3,4,5,6)"); // 练习类型
            jsonData.put("count", "2"); // 词数限制
            jsonData.put("random", "1");
        }

        // testId is not passed as flag, so arg1 of the reply is 0 in both cases. Replies arrive as
        // 131 to 136.
        sendRequest("https://app.server.example/v3/bookdata/wordlist3", jsonData, 131, null, "", 0);
    }

    /**
     * 通过后台获取单元句list
     */
    public void fetchSentenceList(String unitId) {

        Map<String, String> jsonData = new HashMap<String, String>();
        // Replies arrive as 134 to 139, so they overlap the textbook unit range 133 to 138.
        jsonData.put("unitid", unitId);

        sendRequest("https://app.server.example/v3/bookdata/sentancelist", jsonData, 134, null, "", 0);
    }

    /**
     * 通过后台获取课文单元
     */
    public void fetchTextbookUnits(String bookId) {

        Map<String, String> jsonData = new HashMap<String, String>();
        // Replies arrive as 133 to 138, or as -133 on an empty body.
        jsonData.put("marketid", "ZZ");
        jsonData.put("bookid", bookId);

        sendRequest("https://app.server.example/v3/bookdata/textbookunit", jsonData, 133, null, "", 0);
    }


    /**
     * 通过后台获取课本现有的视频单元
     */
    public void fetchVideoUnits(String bookId, int videoType) {

        Map<String, String> jsonData = new HashMap<String, String>();
        jsonData.put("marketid", "ZZ");
        jsonData.put("bookid", bookId);
        // videoType goes out as decimal text under videotype. Replies arrive as 148 to 153.
        jsonData.put("videotype", String.valueOf(videoType));

        sendRequest("https://app.server.example/v3/bookdata/videounit", jsonData, 148, null, "", 0);
    }

    /**
     * 通过后台获取单元学过的词汇
     */
    public void fetchStudiedWords(String unitId) {

        Map<String, String> jsonData = new HashMap<String, String>();
        // Replies arrive as 150 to 155, or as -150 on an empty body.
        jsonData.put("unitid", unitId);

        sendRequest("https://app.server.example/v3/bookdata/wordstudied", jsonData, 150, null, "", 0);
    }

    /**
     * 查询口语课本单元
     */
    public void fetchPatternUnits(String bookId) {
        Map<String, String> jsonData = new HashMap<String, String>();
        // Replies arrive as 163 to 168.
        jsonData.put("marketid", "ZZ");
        jsonData.put("bookid", bookId);

        sendRequest("https://app.server.example/v3/Lesson/patternunit", jsonData, 163, null, "", 0);
    }

    /**
     * 查询口语课本练习
     */
    public void fetchPatternList(String unitId) {
        Map<String, String> jsonData = new HashMap<String, String>();
        // Replies arrive as 164 to 169, one step above patternunit's range.
        jsonData.put("unitid", unitId);

        sendRequest("https://app.server.example/v3/Lesson/patternlist", jsonData, 164, null, "", 0);
    }

    /**
     * 通过后台获取课文单元
     */
    public void fetchLessonUnits(String bookId) {
        Map<String, String> jsonData = new HashMap<String, String>();
        // Replies arrive as 155 to 160, which overlaps the lesson list range starting at 156.
        jsonData.put("marketid", "ZZ");
        jsonData.put("bookid", bookId);

        sendRequest("https://app.server.example/v3/Lesson/lessonunit", jsonData, 155, null, "", 0);
    }

    /**
     * 查询课程列表
     */
    public void fetchLessonList(String bookId, String unitId) {
        Map<String, String> jsonData = new HashMap<String, String>();
        // Replies arrive as 156 to 161. fetchLessonListKw uses the same funcId on another URL.
        jsonData.put("marketid", "ZZ");
        jsonData.put("bookid", bookId);
        jsonData.put("unitid", unitId);

        sendRequest("https://app.server.example/v3/Lesson/lessonlist2", jsonData, 156, null, "", 0);
    }

    /**
     * 获取资源下载地址
     */
    public void fetchDownloadUrl(String filename) {
        Map<String, String> jsonData = new HashMap<String, String>();
        // The filename is sent exactly as given. Replies arrive as 166 to 171.
        jsonData.put("filename", filename);

        sendRequest("https://app.server.example/v3/Ufiles/getdownloadurl", jsonData, 166, null, "", 0);
    }

    /**
     * 获取页面内容
     */
    public void fetchHtml(String filename) {
        Map<String, String> jsonData = new HashMap<String, String>();
        jsonData.put("filename", filename);

        // funcId 96 is below the guard threshold, so this works while the user id is 0. Replies
        // arrive as 96 to 101.
        sendRequest("https://app.server.example/v3/Ufiles/gethtml", jsonData, 96, null, "", 0);
    }

    /**
     * 通过后台获取二维码
     */
    public void fetchQrCode() {
        Map<String, String> jsonData = new HashMap<String, String>();

        // Replies arrive as 165 to 170, overlapping fetchDownloadUrl's 166 to 171.
        sendRequest("https://app.server.example/v3/Ufiles/getqcode", jsonData, 165, null, "", 0);
    }

    /**
     * 语音评分
     */
    public void scoreAudio(File audioFile, String language, int score) {
        Map<String, String> jsonData = new HashMap<String, String>();
        // Only this call and scoreAudioSimple attach a file, which makes sendRequest switch to a
        // multipart body with the AudioScore and FileText parts.
        jsonData.put("format", "Samr");

        // score is passed as flag and returns unchanged as arg1 of the reply, so the receiver can
        // tell which scored item the result belongs to. Replies arrive as 500 to 505.
        sendRequest("https://app.server.example/v3/Ufiles/audioscore", jsonData, 500, audioFile, language, score);
    }

    /**
     * 语音评分(不带标记)
     */
    public void scoreAudioSimple(File audioFile, String language) {
        Map<String, String> jsonData = new HashMap<String, String>();
        jsonData.put("format", "Samr");

        // Always passes flag 0, so its replies cannot be told apart from a scoreAudio call made
        // with score 0.
        sendRequest("https://app.server.example/v3/Ufiles/audioscore", jsonData, 500, audioFile, language, 0);
    }

    /**
     * 索取全部练习单元
     */
    public void fetchExerciseUnits(String bookId) {
        Map<String, String> jsonData = new HashMap<String, String>();
        jsonData.put("marketid", "ZZ");
        jsonData.put("bookid", bookId);

        // Replies arrive as 135 to 140.
        sendRequest("https://app.server.example/v3/exerdata/exerunit", jsonData, 135, null, "", 0);
    }

    /**
     * 索取单元练习列表
     */
    public void fetchExerciseList(String unitId) {
        Map<String, String> jsonData = new HashMap<String, String>();
        jsonData.put("unitid", unitId);
        // Asks for 20 items, where fetchWordList's exercise mode asks for 2. Replies arrive as 136
        // to 141.
        jsonData.put("count", "20");
        jsonData.put("typelist", "(1,2,3,4,5,6)"); // 练习类型
        jsonData.put("random", "1");

        sendRequest("https://app.server.example/v3/exerdata/exerlist", jsonData, 136, null, "", 0);
    }

    /**
     * 索取某一单元的练习记录
     */
    public void fetchExerciseRecord(String unitId) {
        Map<String, String> jsonData = new HashMap<String, String>();
        jsonData.put("unitid", unitId);

        // Replies arrive as 137 to 142.
        sendRequest("https://app.server.example/v3/exerdata/getexerrecord", jsonData, 137, null, "", 0);
    }

    public void submitExerciseResult(String unitId, String jsonStr, String score, String seconds, String accuracy) {
        // The caller formats every value; score, usetimes, rightrate and answers go out exactly as
        // given. Replies arrive as 138 to 143.
        Map<String, String> jsonData = new HashMap<String, String>();
        jsonData.put("unitid", unitId);
        jsonData.put("score", score);
        jsonData.put("usetimes", seconds);
        jsonData.put("rightrate", accuracy);
        jsonData.put("answers", jsonStr);

        sendRequest("https://app.server.example/v3/exerdata/submitjsontest", jsonData, 138, null, "", 0);
    }

    /**
     * 获取单元列表
     */
    public void fetchSimpleUnits(String userId, String bookId) {
        // Legacy unsigned post with plain form fields and no user id guard, so it runs even while
        // the user id is 0.
        RequestParams params = new RequestParams();
        params.setUri("http://content.example/index.php/api/simple_units");
        params.addBodyParameter("user_id", userId);
        params.addBodyParameter("book_id", bookId);
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

                Message msg;
                // A null body sends nothing. Any non-null body, even empty or "[]", is parsed with
                // JsonUtils.fromJsonData against UnitItem and sent as 2.
                if (str != null) {
                    response = str;

                    msg = handler.obtainMessage(2, "");

                    msg.obj = JsonUtils.fromJsonData(response, UnitItem.class);
                    handler.sendMessage(msg);
                }

            }

        });
    }

    public void fetchSimpleUnitList(String userId, String bookId) {
        // Posts the same fields to the same simple_units endpoint as fetchSimpleUnits. Only the
        // parse type, ChannelInfo, and the message code, 51, differ.
        RequestParams params = new RequestParams();
        params.setUri("http://content.example/index.php/api/simple_units");
        params.addBodyParameter("user_id", userId);
        params.addBodyParameter("book_id", bookId);
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

                Message msg;
                if (str != null) {
                    response = str;

                    // A null body sends nothing, and no negative code exists for this call.
                    msg = handler.obtainMessage(51, "");

                    msg.obj = JsonUtils.fromJsonData(response, ChannelInfo.class);

                    handler.sendMessage(msg);
                }
            }

        });
    }

    public void fetchExercise(String userId, String lessonId) {
        // The lesson's exercise data may arrive twice, once from cache and once from the network,
        // both as 30.
        RequestParams params = new RequestParams();
        params.setUri("http://content.example/index.php/api/tongbu_exercise");
        params.addBodyParameter("user_id", userId);
        params.addBodyParameter("lesson_id", lessonId);

        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                // When a cached body exists it is parsed and sent as 30 immediately. Returning
                // false still lets the network request run, so the handler can receive 30 twice:
                // first the cached data, then the fresh reply.
                if (result == null) {
                    return false;
                } else {
                    response = result;

                    Message msg = handler.obtainMessage(30, "");

                    msg.obj = JsonUtils.fromJsonData(response, TrackInfo.class);
                    handler.sendMessage(msg);
                    return false;
                }  // true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

                Message msg;
                if (str != null) {
                    response = str;

                    // Uses the same code and parse type as the cached path. If the fresh body is
                    // null, the cached message is the only one sent.
                    msg = handler.obtainMessage(30, "");

                    msg.obj = JsonUtils.fromJsonData(response, TrackInfo.class);

                    handler.sendMessage(msg);
                }

            }

        });
    }

    public void addUserQuiz(String user_id, String unit_id, String answer, String f_score, String f_time, String accuracy) {
        // Sends the quiz result as unsigned form fields; f_time goes under time_long.
        RequestParams params = new RequestParams();
        params.setUri("http://content.example/index.php/api/add_user_quiz");
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("unit_id", unit_id);
        params.addBodyParameter("answer", answer);
        params.addBodyParameter("score", f_score);
        params.addBodyParameter("time_long", f_time);
        params.addBodyParameter("accuracy", accuracy);

        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

                Message msg;
                // null, "" and "[]" all give -60. Anything else is parsed with fromJsonData
                // against Record and sent as 60.
                if (str != null && !str.equals("[]") && !str.equals("")) {
                    response = str;

                    msg = handler.obtainMessage(60, "");

                    msg.obj = JsonUtils.fromJsonData(response, Record.class);
                } else {
                    msg = handler.obtainMessage(-60, "");
                }
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * 通过统一标识获取用户信息
     */
    public void fetchKuyUser(String user_DefinedId) {
        RequestParams params = new RequestParams();
        // Looks up a user by unionid. The token sent with it depends on that same unionid.
        params.setUri("http://content.example/index.php/api//kuy_user");
        params.addBodyParameter("unionid", user_DefinedId);
        params.addBodyParameter("app_id", "376");
        // TokenUtils builds the token from the fixed prefix, the unionid and the app id string
        // joined in that order, so changing any part or the order changes the token.
        String tokenStr = TokenUtils.buildToken("YOUR_TOKEN_SALT" + user_DefinedId + "376");
        params.addBodyParameter("token", tokenStr);
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

                Message msg;
                // A null body or any body containing error gives -11. Otherwise an OrderDetail is
                // parsed and sent as 11, with no check for an empty or "[]" body.
                if (str != null && !str.contains("error")) {
                    response = str;

                    msg = handler.obtainMessage(11, "");

                    OrderDetail info = JsonUtils.fromJson(response, OrderDetail.class);

                    msg.obj = info;
                } else {
                    msg = handler.obtainMessage(-11, "");
                }
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * 注册用户信息
     *
     * @param user_DefinedId 用户统一标示
     * @param wx_book_id     书ID
     */
    public void registerUser(String user_DefinedId, String wx_book_id) {

        RequestParams params = new RequestParams();
        // Registers or links a user. Either argument may be null.
        params.setUri("http://content.example/index.php/api/kuy_user_register");
        params.addBodyParameter("app_id", "376");
        // A null argument leaves its field out of the form entirely rather than sending an empty
        // value.
        if (user_DefinedId != null)
            params.addBodyParameter("unionid", user_DefinedId);
        if (wx_book_id != null)
            params.addBodyParameter("wx_book_id", wx_book_id);
        // Unlike fetchKuyUser and logoutUser, this token mixes in DateStamp.getDateStamp() instead
        // of the unionid, so it depends on the stamp at the moment of the call.
        String tokenStr = TokenUtils.buildToken("YOUR_TOKEN_SALT" + DateStamp.getDateStamp() + "376");
        params.addBodyParameter("token", tokenStr);
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

                Message msg;
                if (str != null) {
                    response = str;
                    // An empty reply, or one containing 4002 anywhere, gives -12; a null body
                    // sends nothing. Example: a body with 4002 inside any field is treated as
                    // failure even if it is otherwise a valid object.
                    if (!str.equals("") && response.indexOf("4002") < 0) {
                        msg = handler.obtainMessage(12, "");

                        OrderDetail info = JsonUtils.fromJson(response, OrderDetail.class);

                        msg.obj = info;
                    } else {
                        msg = handler.obtainMessage(-12, "");
                    }
                    handler.sendMessage(msg);
                }
            }

        });
    }

    /**
     * 注销用户信息
     *
     * @param user_DefinedId 用户统一标示
     */
    public void logoutUser(String user_DefinedId) {

        RequestParams params = new RequestParams();
        params.setUri("http://content.example/index.php/api/user_off");
        params.addBodyParameter("unionid", user_DefinedId);
        params.addBodyParameter("app_id", "376");
        // Same token recipe as fetchKuyUser: fixed prefix, unionid, app id string.
        String tokenStr = TokenUtils.buildToken("YOUR_TOKEN_SALT" + user_DefinedId + "376");
        params.addBodyParameter("token", tokenStr);
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

                Message msg;
                if (str != null) {
                    response = str;

                    AccountInfo info = JsonUtils.fromJson(str, AccountInfo.class);
                    // Success means the parsed token field equals "0", which sends 39. Any other
                    // value, or a failed parse, sends -39. Neither message carries the parsed
                    // object, and a null body sends nothing.
                    if (info != null && info.getToken().equals("0"))
                        msg = handler.obtainMessage(39, "");
                    else
                        msg = handler.obtainMessage(-39, "");
                    handler.sendMessage(msg);
                }
            }

        });
    }

    /**
     * 获取单元单词列表
     */
    public void fetchWords(String userId, String bookId, String unitId) {
        RequestParams params = new RequestParams();
        // Posts user, book and unit ids as plain form fields.
        params.setUri("http://content.example/index.php/api/words");
        params.addBodyParameter("user_id", userId);
        params.addBodyParameter("book_id", bookId);
        params.addBodyParameter("unit_id", unitId);
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

                Message msg;
                // A null body sends nothing; otherwise the body is parsed with fromJsonData
                // against ProfileRecord and sent as 3.
                if (str != null) {
                    response = str;

                    msg = handler.obtainMessage(3, "");

                    msg.obj = JsonUtils.fromJsonData(response, ProfileRecord.class);

                    handler.sendMessage(msg);
                }

            }

        });
    }

    /**
     * 获取课程中的图片列表
     */
    public void fetchAudioImage(String userId, String lessonId) {
        RequestParams params = new RequestParams();
        // The audio_image reply is parsed as app.lesson.model.DeviceInfo, the imported class, not
        // the pay entity.
        params.setUri("http://content.example/index.php/api/audio_image");
        params.addBodyParameter("user_id", userId);
        params.addBodyParameter("lesson_id", lessonId);
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

                Message msg;
                // A null body sends nothing; any other body, empty included, is parsed and sent as
                // 6.
                if (str != null) {
                    response = str;

                    msg = handler.obtainMessage(6, "");

                    msg.obj = JsonUtils.fromJsonData(response, DeviceInfo.class);
                    handler.sendMessage(msg);
                }
            }

        });
    }

    /**
     * 获取同步单元列表
     */
    public void fetchSyncSimpleUnits(String userId, String bookId) {
        RequestParams params = new RequestParams();
        // The tongbu_simple_units endpoint is parsed as ChannelInfo and reported as 35, where the
        // simple_units calls use 2, 32 and 51.
        params.setUri("http://content.example/index.php/api/tongbu_simple_units");
        params.addBodyParameter("user_id", userId);
        params.addBodyParameter("book_id", bookId);

        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

                Message msg;
                // A null body sends nothing; no negative code is used here.
                if (str != null) {
                    response = str;

                    msg = handler.obtainMessage(35, "");

                    msg.obj = JsonUtils.fromJsonData(response, ChannelInfo.class);
                    handler.sendMessage(msg);
                }

            }

        });
    }

    /**
     * 获取课堂课本列表
     */
    public void fetchClassroomBooks(String userId, String grade, String semester, String bookId) {


        RequestParams params = new RequestParams();
        // Asks for the classroom book list of one user. Optional filters are added only when
        // non-empty.
        params.setUri("http://content.example/index.php/api/classroom_books");
        params.addBodyParameter("user_id", userId);
        // bookId, grade and semester must be non-null, since equals is called on each; an empty
        // string leaves that field out. Example: grade "3" with semester "" and bookId "" sends
        // only user_id, grade and app_id.
        if (!bookId.equals(""))
            params.addBodyParameter("book_id", bookId);
        if (!grade.equals(""))
            params.addBodyParameter("grade", grade);
        if (!semester.equals(""))
            params.addBodyParameter("semester", semester);
        params.addBodyParameter("app_id", "376");
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {
                Message msg;
                if (str != null) {
                    response = str;
                    // An empty body or "[]" gives -1, while other content is parsed against
                    // DialogItem and sent as 1. A null body sends nothing.
                    if (!str.equals("") && !response.equals("[]")) {
                        msg = handler.obtainMessage(1, "");

                        msg.obj = JsonUtils.fromJsonData(response, DialogItem.class);
                    } else {
                        msg = handler.obtainMessage(-1, "");
                    }
                    handler.sendMessage(msg);
                }
            }

        });
    }

    /**
     * 检查当前App版本
     */
    public void checkAppVersion() {
        RequestParams params = new RequestParams();
        // Posts a fixed platform and book id and reads one object back.
        params.setUri("http://content.example/index.php/api//version");
        params.addBodyParameter("platform", "Android");
        params.addBodyParameter("book_id", "376");
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

                Message msg;
                // Same rule as fetchAppConfig: null, "[]" or any body containing error gives -16;
                // otherwise a UserInfo parsed with fromJson goes out as 16.
                if (str != null && !str.equals("[]")) {
                    response = str;
                    if (!str.contains("error")) {
                        msg = handler.obtainMessage(16, "");

                        UserInfo info = JsonUtils.fromJson(response, UserInfo.class);

                        msg.obj = info;
                    } else {
                        msg = handler.obtainMessage(-16, "");
                    }
                } else {
                    msg = handler.obtainMessage(-16, "");
                }
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * 获取广告信息
     */
    public void fetchAds() {
        RequestParams params = new RequestParams();
        params.setUri("http://content.example/index.php/api//ads");
        // This appid is a fixed form field of its own, not the appId field that sendRequest sends.
        params.addBodyParameter("appid", "37621");
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {
                Message msg;
                if (str != null && !str.equals("[]")) {
                    response = str;
                    // Error text gives -15. Otherwise the body is parsed with fromJsonData against
                    // ShareInfo, where checkAppVersion uses fromJson for a single object.
                    if (!str.contains("error")) {
                        msg = handler.obtainMessage(15, "");

                        msg.obj = JsonUtils.fromJsonData(response, ShareInfo.class);
                    } else {
                        msg = handler.obtainMessage(-15, "");
                    }
                } else {
                    msg = handler.obtainMessage(-15, "");
                }
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * 索取全部购买记录
     */
    public void fetchMyOrders(String userId) {
        RequestParams params = new RequestParams();
        // Lists the purchases of the given user id, which the caller supplies instead of reading
        // deviceId.
        params.setUri("http://content.example/index.php/api//myorder");
        params.addBodyParameter("user_id", userId);
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {
                Message msg;
                // null, "[]" or error text gives -18; otherwise the body is parsed with
                // fromJsonData against PayMethod and sent as 18.
                if (str != null && !str.equals("[]")) {
                    response = str;
                    if (!str.contains("error")) {

                        msg = handler.obtainMessage(18, "");

                        msg.obj = JsonUtils.fromJsonData(response, PayMethod.class);
                    } else {
                        msg = handler.obtainMessage(-18, "");
                    }
                } else {
                    msg = handler.obtainMessage(-18, "");
                }
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * 统一下单
     */
    public void createUnifiedOrder(String user_id, String book_id, String wxpay_book_id) {
        RequestParams params = new RequestParams();
        // Creates an order from user, book and wxpay book ids; the reply is read as a Summary.
        params.setUri("http://content.example/index.php/api/unifiedorder");
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("book_id", book_id);
        params.addBodyParameter("wxpay_book_id", wxpay_book_id);
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                // A cached body is only stored in response and never delivered; the network reply
                // overwrites it in onSuccess.
                response = result;
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

                Message msg;
                // Unlike most legacy calls, a null body is reported as -24 instead of being
                // ignored. Any non-null body, error text included, is parsed as Summary and sent
                // as 24.
                if (str != null) {
                    response = str;
                    msg = handler.obtainMessage(24, "");

                    Summary info = JsonUtils.fromJson(response, Summary.class);

                    msg.obj = info;
                } else {
                    msg = handler.obtainMessage(-24, "");
                }
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * V3 统一下单
     */
    public void createUnifiedOrderV3(String user_id, String book_id, String wxpay_book_id) {
        RequestParams params = new RequestParams();
        // Same fields as createUnifiedOrder, posted to unifiedorder3; the reply is read as
        // PayOrder.
        params.setUri("http://content.example/index.php/api/unifiedorder3");
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("book_id", book_id);
        params.addBodyParameter("wxpay_book_id", wxpay_book_id);
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

                Message msg;
                // A null body sends nothing. Otherwise a PayOrder parse is always sent as 9, with
                // no check for error text.
                if (str != null) {
                    response = str;
                    msg = handler.obtainMessage(9, "");

                    PayOrder info = JsonUtils.fromJson(response, PayOrder.class);

                    msg.obj = info;

                    handler.sendMessage(msg);
                }
            }

        });
    }

    /**
     * 统一查单
     */
    public void queryOrder(String user_id, String book_id, String wxpay_book_id, String out_trade_no) {
        RequestParams params = new RequestParams();
        // Queries one order by out_trade_no along with the user and book ids.
        params.setUri("http://content.example/index.php/api/queryorder");
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("book_id", book_id);
        params.addBodyParameter("wxpay_book_id", wxpay_book_id);
        params.addBodyParameter("out_trade_no", out_trade_no);
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                response = result;
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

                Message msg;
                if (str != null) {
                    response = str;
                    // A body without the text SUCCESS ends the callback with no message at all, so
                    // an unfinished order leaves the handler waiting. A body containing it sends
                    // 37 carrying only the empty string.
                    if (!str.contains("SUCCESS")) {
                        return;
                    }
                    msg = handler.obtainMessage(37, "");
                } else {
                    msg = handler.obtainMessage(-37, "");

                    AccountInfo info = JsonUtils.fromJson(response, AccountInfo.class);
                    msg.obj = info;
                }
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * V3 统一查单
     */
    public void queryOrderV3(String user_id, String book_id, String wxpay_book_id, String out_trade_no) {
        RequestParams params = new RequestParams();
        // V3 order query; its reply is only checked for error text and never parsed.
        params.setUri("http://content.example/index.php/api/queryorder3");
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("book_id", book_id);
        // The wxpay_book_id argument goes out under the key wx_book_id here, while queryOrder
        // sends it as wxpay_book_id.
        params.addBodyParameter("wx_book_id", wxpay_book_id);
        params.addBodyParameter("out_trade_no", out_trade_no);
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                response = result;
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

                Message msg;
                if (str != null) {
                    response = str;
                    // Error text ends the callback silently. Any other non-null body sends 10 with
                    // obj "" and is not parsed, and a null body sends -10.
                    if (str.contains("error")) {
                        return;
                    }
                    msg = handler.obtainMessage(10, "");
                } else {
                    msg = handler.obtainMessage(-10, "");
                }
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * 获取课文音频章节
     */
    public void fetchTextSections(String user_id, String book_id) {
        RequestParams params = new RequestParams();
        // user_id and book_id are joined into the path without encoding, so they must not contain
        // slashes or other characters that change the URL's structure.
        params.setUri("http://content.example/get_renjiao3/get_sections/text/" + user_id + "/" + book_id);
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {
                Message msg;
                // Only null or "" give -25. "[]" is not singled out: it is parsed against Group
                // and sent as 25.
                if (str != null && !str.equals("")) {
                    response = str;

                    msg = handler.obtainMessage(25, "");
                    msg.obj = JsonUtils.fromJsonData(response, Group.class);
                } else {
                    msg = handler.obtainMessage(-25, "");
                }
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * 获取对话音频章节
     */
    public void fetchDialogSections(String user_id, String book_id) {
        RequestParams params = new RequestParams();
        // Same path pattern as fetchTextSections with the dialog segment; the same encoding rule
        // applies to both ids.
        params.setUri("http://content.example/get_renjiao3/get_sections/dialog/" + user_id + "/" + book_id);
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {
                Message msg;
                // Empty or null gives -23; other content is parsed against ChapterList and sent as
                // 23.
                if (str != null && !str.equals("")) {
                    response = str;

                    msg = handler.obtainMessage(23, "");
                    msg.obj = JsonUtils.fromJsonData(response, ChapterList.class);
                } else {
                    msg = handler.obtainMessage(-23, "");
                }
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * 获取歌曲音频章节
     */
    public void fetchSongSections(String user_id, String book_id) {
        RequestParams params = new RequestParams();
        // Same path pattern with the song segment; the same encoding rule applies to both ids.
        params.setUri("http://content.example/get_renjiao3/get_sections/song/" + user_id + "/" + book_id);
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {
                Message msg;
                // Empty or null gives -22; other content is parsed against DialogModel and sent as
                // 22.
                if (str != null && !str.equals("")) {
                    response = str;

                    msg = handler.obtainMessage(22, "");
                    msg.obj = JsonUtils.fromJsonData(response, DialogModel.class);
                } else {
                    msg = handler.obtainMessage(-22, "");
                }
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * 索取微信分享内容
     */
    public void fetchWxShare() {
        RequestParams params = new RequestParams();
        // Uses the same fixed app id value as fetchAds, sent under the key app_id instead of
        // appid.
        params.setUri("http://content.example/index.php/api/app_share");
        params.addBodyParameter("app_id", "37621");
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {
                Message msg;
                // Any non-null body, even error text or "[]", is parsed against OrderInfo and sent
                // as 38; null gives -38.
                if (str != null) {
                    response = str;
                    msg = handler.obtainMessage(38, "");

                    msg.obj = JsonUtils.fromJsonData(response, OrderInfo.class);
                } else {
                    msg = handler.obtainMessage(-38, "");
                }
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * 通过用户ID获取课本状态
     */
    public void fetchUserBookStatus(String userId, String wxBookId) {
        RequestParams params = new RequestParams();
        // Checks one book's status for a user; wxBookId goes under book_id.
        params.setUri("http://content.example/index.php/api//book_status");
        params.addBodyParameter("user_id", userId);
        params.addBodyParameter("book_id", wxBookId);
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

                Message msg;
                if (str != null) {
                    response = str;

                    // Error text gives -14; otherwise a ConfirmFlag is parsed and sent as 14. A
                    // null body sends nothing.
                    if (!str.contains("error")) {
                        msg = handler.obtainMessage(14, "");

                        ConfirmFlag info = JsonUtils.fromJson(response, ConfirmFlag.class);

                        msg.obj = info;
                    } else {
                        msg = handler.obtainMessage(-14, "");
                    }

                    handler.sendMessage(msg);
                }
            }

        });
    }

    /**
     * 为用户设置课本
     */
    public void setUserBook(String userId, String bookId) {
        RequestParams params = new RequestParams();
        // Assigns the book to the user on the server; the reply body is never inspected.
        params.setUri("http://content.example/index.php/api//user_set_book");
        params.addBodyParameter("user_id", userId);
        params.addBodyParameter("book_id", bookId);
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

                Message msg;
                if (str != null) {
                    response = str;
                    // Any non-null reply, error text included, is reported as 13 with obj "", so
                    // the handler learns only that a reply arrived.
                    msg = handler.obtainMessage(13, "");

                    handler.sendMessage(msg);
                }
            }

        });
    }

    /**
     * 通过激活码激活课本
     */
    public void activateBook(String userId, String bookId, String code) {
        RequestParams params = new RequestParams();
        // Sends an activation code for one book.
        params.setUri("http://content.example/index.php/api//book_active");
        params.addBodyParameter("user_id", userId);
        params.addBodyParameter("book_id", bookId);
        params.addBodyParameter("code", code);
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

                Message msg;
                if (str != null && !str.equals("[]")) {
                    response = str;
                    // Success 19 carries no object, and only failure -19 carries the reply parsed
                    // as AccountInfo, so details are available to the receiver only when
                    // activation fails. A null or "[]" body sends nothing.
                    if (!str.contains("error")) {

                        msg = handler.obtainMessage(19, "");
                    } else {
                        msg = handler.obtainMessage(-19, "");
                        AccountInfo info = JsonUtils.fromJson(response, AccountInfo.class);
                        msg.obj = info;
                    }
                    handler.sendMessage(msg);
                }
            }

        });
    }

    /**
     * 查询用户单元测验记录
     */
    public void fetchUserQuiz(String user_id, String unit_id) {
        RequestParams params = new RequestParams();
        // Reads the user's stored quiz results for one unit.
        params.setUri("http://content.example/index.php/api/user_quiz");
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("unit_id", unit_id);
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {
                Message msg;
                // Same emptiness rule as addUserQuiz: null, "" and "[]" give -61; anything else is
                // parsed against Record and sent as 61.
                if (str != null && !str.equals("[]") && !str.equals("")) {
                    response = str;

                    msg = handler.obtainMessage(61, "");

                    msg.obj = JsonUtils.fromJsonData(response, Record.class);
                } else {
                    msg = handler.obtainMessage(-61, "");
                }
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * 获取测验列表
     */
    public void fetchQuizList(String userId, final String unitId) {
        RequestParams params = new RequestParams();
        // unitId is appended to the path without encoding and is the only value the request sends.
        params.setUri("http://content.example/admin/tongbu_quiz/get_quiz_list/" + unitId);

        // The only legacy call made as a GET, so no form body accompanies it.
        x.http().get(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {
                Message msg;
                // null, "" and "[]" give -52; otherwise the body is parsed against ExtendedRecord
                // and sent as 52.
                if (str != null && !str.equals("[]") && !str.equals("")) {
                    response = str;

                    msg = handler.obtainMessage(52, "");

                    msg.obj = JsonUtils.fromJsonData(response, ExtendedRecord.class);
                } else {
                    msg = handler.obtainMessage(-52, "");
                }
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * post提交数据
     */
    public void postForResult(Context c, RequestParams params) {
        // Posts the caller's RequestParams unchanged, so URL, fields and timeouts are all up to
        // the caller; only reply handling is fixed here.
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                response = result;
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                // Unlike most legacy calls, a transport error also notifies the handler: -27 with
                // a ScoreModel of score 0.0, sent before the toast.
                ScoreModel model = new ScoreModel();
                model.setScore(0.0);
                Message message = handler.obtainMessage(-27, "");
                message.obj = model;
                handler.sendMessage(message);

                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {
                Message msg;
                ScoreModel model;
                if (str != null && !str.equals("")) {
                    response = str;

                    // A null from JsonUtils.parseJson marks the body as not JSON. That case and an
                    // empty body both produce a zero-score model under -27.
                    if (JsonUtils.parseJson(str) != null) {
                        model = JsonUtils.fromJson(response, ScoreModel.class);
                        msg = handler.obtainMessage(27, "");
                    } else {
                        model = new ScoreModel();
                        model.setScore(0.0);
                        msg = handler.obtainMessage(-27, "");
                    }
                } else {
                    model = new ScoreModel();
                    model.setScore(0.0);
                    msg = handler.obtainMessage(-27, "");
                }
                // Every outcome with a reply sets obj, so a receiver of 27 or -27 can always read
                // a ScoreModel.
                msg.obj = model;
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * post提交数据(单词评分)
     */
    public void postForResultSingle(Context c, RequestParams params) {
        // Same flow as postForResult but under code 26, for single-word scoring as the method's
        // own doc states.
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                response = result;
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                // A transport error sends -26 with a 0.0 score model, just as postForResult sends
                // -27.
                ScoreModel model = new ScoreModel();
                model.setScore(0.0);
                Message message = handler.obtainMessage(-26, "");
                message.obj = model;
                handler.sendMessage(message);

                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {
                Message msg;
                ScoreModel model;
                if (str != null && !str.equals("")) {
                    response = str;

                    // Parseable JSON becomes a ScoreModel under 26; non-JSON or empty bodies
                    // become a zero model under -26.
                    if (JsonUtils.parseJson(str) != null) {
                        model = JsonUtils.fromJson(response, ScoreModel.class);
                        msg = handler.obtainMessage(26, "");
                    } else {
                        model = new ScoreModel();
                        model.setScore(0.0);
                        msg = handler.obtainMessage(-26, "");
                    }
                } else {
                    model = new ScoreModel();
                    model.setScore(0.0);
                    msg = handler.obtainMessage(-26, "");
                }
                msg.obj = model;
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * post提交数据(单元评分)
     */
    public void postForResultItem(Context c, RequestParams params) {
        // Posts the caller's RequestParams unchanged and reports under 48 or -48.
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                response = result;
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {
                Message msg;
                ScoreModel model;
                // Unlike postForResult, a null or empty body sends nothing, transport errors send
                // nothing, and -48 carries no model, only the empty string.
                if (str != null && !str.equals("")) {
                    response = str;

                    if (JsonUtils.parseJson(str) != null) {
                        model = JsonUtils.fromJson(response, ScoreModel.class);
                        msg = handler.obtainMessage(48, "");
                        msg.obj = model;
                        handler.sendMessage(msg);
                    } else {
                        // A negative message is sent only for a non-empty body that parseJson
                        // rejects.
                        msg = handler.obtainMessage(-48, "");
                        handler.sendMessage(msg);
                    }
                }

            }

        });
    }

    /**
     * post提交数据(带序号评分)，结果总是以48号消息发出
     */
    public void postForScore(Context c, RequestParams params, final int index) {
        // index is captured in the callback and written into every ScoreModel, so the receiver can
        // match each score to the item it requested.
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                response = result;
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {
                ScoreModel model;
                if (str != null && !str.equals("")) {
                    response = str;

                    // Every reply carries the caller's index, and an unparsable or empty body
                    // becomes score 0.0, so a 48 with score 0.0 may mean a real zero or no usable
                    // reply. Transport errors send nothing.
                    if (JsonUtils.parseJson(str) != null) {
                        model = JsonUtils.fromJson(response, ScoreModel.class);
                        model.setIndex(index);
                    } else {
                        model = new ScoreModel();
                        model.setIndex(index);
                        model.setScore(0.0);
                    }
                } else {
                    model = new ScoreModel();
                    model.setIndex(index);
                    model.setScore(0.0);
                }
                // Shares code 48 with postForResultItem, so a receiver handling both cannot tell
                // them apart by what alone.
                Message msg = handler.obtainMessage(48, "");
                msg.obj = model;
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * Common path for every v3 call. It refuses guarded calls without a user, adds shared fields
     * to the caller's map, signs it, posts it as one JsonData field and turns the reply array into
     * a handler message. The caller's map is modified in place, so it should not be reused for
     * another request.
     */
    public final void sendRequest(String url, Map<String, String> jsonData, int funcId, File audioFile, String language, final int flag) {
        // 如果用户信息无效则给出提示，禁止敏感操作。
        if (funcId > 100 && Integer.parseInt(deviceId) == 0) {
            // Only function ids above 100 are guarded. Example: with user id 0, loginUser (97)
            // proceeds while fetchBookList (105) stops here with a toast and no handler message.
            // parseInt also requires deviceId to have been set by initWithHandler.
            ToastUtil.show("用户信息无效，请退出App后重试。" + deviceId + ":" + funcId);
            return;
        }

        // The common fields are added after the caller's own, so a caller key with the same name,
        // such as userid or time, is overwritten.
        jsonData.put("userid", deviceId);
        jsonData.put("appid", this.appId);
        jsonData.put("appversion", this.appVersion);
        jsonData.put("api", "3");
        // time is Unix seconds at send time; funcid records the request's own id, which bounds the
        // accepted reply ids.
        int seconds = (int) (System.currentTimeMillis() / 1000);
        jsonData.put("time", String.valueOf(seconds));
        jsonData.put("funcid", String.valueOf(funcId));
        // A new 8-character nonce is made per request and captured by the callback, which requires
        // the reply to echo it in position 3.
        String nonce = DeviceUtils.randomString(8);
        jsonData.put("nonce", nonce);

        String signal = "";
        // The signature covers every field added so far but not signal itself, which is added only
        // afterwards. If building it throws, the request still goes out with an empty signal.
        try {
            signal = DeviceUtils.buildSignedQuery(jsonData, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        // Attaching a file switches the body to multipart; the file and the language text travel
        // as separate form parts beside JsonData.
        if (audioFile != null) {
            params.setMultipart(true);// 有上传文件时使用multipart表单
            params.addBodyParameter("AudioScore", audioFile);
            params.addBodyParameter("FileText", language);
        }
        // signal must be added after signing and before serialization, so that it is part of
        // JsonData without being part of its own input.
        jsonData.put("signal", signal);

        // The whole map, signal included, is serialized to one JSON string and sent as the single
        // JsonData field.
        params.addBodyParameter("JsonData", JsonUtils.toJson(jsonData));
        params.setUri(url);
        // Read and connect timeouts are both 30000 ms, that is 30 seconds each.
        params.setReadTimeout(30000);
        params.setConnectTimeout(30000);
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            // Transport errors only show a toast. No message reaches the handler, neither the
            // positive nor the negated function id.
            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                boolean httpError = ex instanceof HttpException;
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {
                Message msg;
                // The expected reply is a JSON array: status code, message text, reply function
                // id, echoed nonce, payload array.
                if (!TextUtils.isEmpty(str)) {
                    response = str;

                    JSONArray json = null;
                    // A body that is not a JSON array shows a toast and returns without any
                    // handler message.
                    try {
                        json = new JSONArray(str);
                    } catch (JSONException e) {
                        Toast.makeText(x.app(), "解析数据错误。", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        return;
                    }

                    // A missing status defaults to -1, so it fails like any non-zero status. The
                    // text in position 1 is shown as the toast, or nothing readable when it is
                    // absent.
                    int code = json.optInt(0, -1);
                    String msgStr = json.optString(1, "");

                    if (code != 0) {
                        Toast.makeText(x.app(), msgStr, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Example: funcId 131 accepts reply ids 131 through 136. A reply id of 130 or
                    // 137, or a nonce other than the one sent, fails the check below. A missing
                    // reply id reads as 0 and always fails.
                    int nextFuncId = json.optInt(2, 0);
                    String backToken = json.optString(3, "");

                    // 返回的功能号须在 funcId 到 funcId + 5 之间，且须带回本次的 nonce
                    if (nextFuncId < funcId || nextFuncId > funcId + 5 || !backToken.equals(nonce)) {
                        // A failed check shows the server's message text and sends nothing to the
                        // handler.
                        Toast.makeText(x.app(), msgStr, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The handler field is read at reply time; when it is null the reply is
                    // dropped without a message.
                    if (handler == null)
                        return;
                    msg = handler.obtainMessage(nextFuncId, "");

                    // obj is the payload from position 4, or null when that position is missing or
                    // not an array, so receivers must handle a null obj.
                    JSONArray infosData = json.optJSONArray(4);
                    msg.obj = infosData;
                    // arg1 carries the caller's flag, which is 0 for every call except scoreAudio.
                    msg.arg1 = flag;
                } else {
                    if (handler == null)
                        return;
                    // An empty body is the only case reported as the negated function id, for
                    // example -131 for fetchWordList; the other failures above only show a toast.
                    msg = handler.obtainMessage(-funcId, "");
                }
                handler.sendMessage(msg);
            }

        });
    }

    // 获取同步课程列表
    public void fetchSyncLessons(String user_id, String unit_id) {
        RequestParams params = new RequestParams();
        // Lists the lessons of one unit as unsigned form fields.
        params.setUri("http://content.example/index.php/api/tongbu_lesson");
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("unit_id", unit_id);

        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

                Message msg;
                // Empty or null gives -28; other content is parsed against TrackExtra and sent as
                // 28.
                if (str != null && !str.equals("")) {
                    response = str;

                    msg = handler.obtainMessage(28, "");

                    msg.obj = JsonUtils.fromJsonData(response, TrackExtra.class);
                } else {
                    msg = handler.obtainMessage(-28, "");
                }
                handler.sendMessage(msg);
            }

        });
    }

    public void fetchSyncImages(String userId, String lessonId) {
        // Fetches a lesson's images; the reply is parsed against app.lesson.model.DeviceInfo, as
        // in fetchAudioImage.
        RequestParams params = new RequestParams();
        params.setUri("http://content.example/index.php/api/tongbu_image");
        params.addBodyParameter("user_id", userId);
        params.addBodyParameter("lesson_id", lessonId);

        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

                Message msg;
                // null, "" and "[]" all send nothing, so an empty image list leaves the handler
                // without a message; other content goes out as 29.
                if (str != null && !str.equals("") && !str.equals("[]")) {
                    response = str;

                    msg = handler.obtainMessage(29, "");

                    msg.obj = JsonUtils.fromJsonData(response, DeviceInfo.class);

                    handler.sendMessage(msg);
                }
            }

        });
    }

    public void fetchAudioExercise(String userId, String lessonId) {
        // Fetches a lesson's audio exercise with the same form fields as fetchExercise, but with
        // no cache delivery.
        RequestParams params = new RequestParams();
        params.setUri("http://content.example/index.php/api/audio_exercise");
        params.addBodyParameter("user_id", userId);
        params.addBodyParameter("lesson_id", lessonId);

        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

                Message msg;
                // A null body sends nothing; any other body is parsed against TrackInfo and sent
                // as 7.
                if (str != null) {
                    response = str;
                    msg = handler.obtainMessage(7, "");

                    msg.obj = JsonUtils.fromJsonData(response, TrackInfo.class);

                    handler.sendMessage(msg);
                }
            }

        });
    }

    public void submitWordReadScore(String unitId, String wordId, String excount, String readScore) {
        // The three word score methods share the URL and funcId 132 and differ only in the score
        // key: readscore here, writescore and examplescore in the next two. Replies arrive as 132
        // to 137.
        Map<String, String> jsonData = new HashMap<String, String>();
        jsonData.put("unitid", unitId);
        jsonData.put("wordid", wordId);
        jsonData.put("excount", excount);
        jsonData.put("readscore", readScore);

        sendRequest("https://app.server.example/v3/Transform/word_task", jsonData, 132, null, "", 0);
    }

    public void submitWordWriteScore(String unitId, String wordId, String excount, String writeScore) {
        // Same request as submitWordReadScore with the value under writescore, so one call updates
        // one score kind.
        Map<String, String> jsonData = new HashMap<String, String>();
        jsonData.put("unitid", unitId);
        jsonData.put("wordid", wordId);
        jsonData.put("excount", excount);
        jsonData.put("writescore", writeScore);

        sendRequest("https://app.server.example/v3/Transform/word_task", jsonData, 132, null, "", 0);
    }

    public void submitWordExampleScore(String unitId, String wordId, String excount, String exampleScore) {
        // Same request again with the value under examplescore; excount is sent exactly as given
        // in all three.
        Map<String, String> jsonData = new HashMap<String, String>();
        jsonData.put("unitid", unitId);
        jsonData.put("wordid", wordId);
        jsonData.put("excount", excount);
        jsonData.put("examplescore", exampleScore);

        sendRequest("https://app.server.example/v3/Transform/word_task", jsonData, 132, null, "", 0);
    }

    public void fetchSyncSimpleUnitObjects(String userId, String bookId) {
        // Third caller of the simple_units endpoint. It parses against UnitItem like
        // fetchSimpleUnits but reports 32, and sends -32 on a null body.
        RequestParams params = new RequestParams();
        params.setUri("http://content.example/index.php/api/simple_units");
        params.addBodyParameter("user_id", userId);
        params.addBodyParameter("book_id", bookId);
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

                Message msg;
                // Unlike fetchSimpleUnits, a null body is reported as -32 instead of being
                // ignored.
                if (str != null) {
                    response = str;

                    msg = handler.obtainMessage(32, "");

                    msg.obj = JsonUtils.fromJsonData(response, UnitItem.class);
                } else {
                    msg = handler.obtainMessage(-32, "");
                }
                handler.sendMessage(msg);
            }

        });
    }

    //上传绑定词汇状态分数
    public void submitSynchTask(String userId, String bookId, String unitId, String wordId, String task1) {
        // The three submitSynchTask variants post the same fields to user_completed_task and
        // differ only in whether the value goes under task1, task2 or task3. The reply is
        // discarded and no message is sent, so callers get no confirmation.
        RequestParams params = new RequestParams();
        params.setUri("http://content.example/index.php/api/user_completed_task");
        params.addBodyParameter("user_id", userId);
        params.addBodyParameter("book_id", bookId);
        params.addBodyParameter("unit_id", unitId);
        params.addBodyParameter("word_id", wordId);
        params.addBodyParameter("task1", task1);
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                response = result;
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

            }

        });
    }

    //上传绑定词汇状态分数
    public void submitSynchTask2(String userId, String bookId, String unitId, String wordId, String task2) {
        // Same as submitSynchTask with the value under task2; errors still surface only as a
        // toast.
        RequestParams params = new RequestParams();
        params.setUri("http://content.example/index.php/api/user_completed_task");
        params.addBodyParameter("user_id", userId);
        params.addBodyParameter("book_id", bookId);
        params.addBodyParameter("unit_id", unitId);
        params.addBodyParameter("word_id", wordId);
        params.addBodyParameter("task2", task2);
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                response = result;
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

            }

        });
    }

    //上传绑定词汇状态分数
    public void submitSynchTask3(String userId, String bookId, String unitId, String wordId, String task3) {
        // Same as submitSynchTask with the value under task3. Unlike the other two variants,
        // onCache stores nothing.
        RequestParams params = new RequestParams();
        params.setUri("http://content.example/index.php/api/user_completed_task");
        params.addBodyParameter("user_id", userId);
        params.addBodyParameter("book_id", bookId);
        params.addBodyParameter("unit_id", unitId);
        params.addBodyParameter("word_id", wordId);
        params.addBodyParameter("task3", task3);
        x.http().post(params, new Callback.CacheCallback<String>() {
            public boolean failed = false;
            public String response = null;

            @Override
            public boolean onCache(String result) {
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                failed = true;
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    // 响应码
                    int code = httpEx.getCode();
                    // 响应消息
                    String msg = httpEx.getMessage();
                    // 响应的数据
                    String result = httpEx.getResult();
                }
            }

            @Override
            public void onFinished() {
                if (failed) {

                }
            }

            @Override
            public void onSuccess(String str) {

            }

        });
    }

    /**
     * 查询乐曲列表
     */
    public void fetchSongList(String bookId, String unitId) {
        Map<String, String> jsonData = new HashMap<String, String>();
        // Both ids go out as given. Replies arrive as 149 to 154.
        jsonData.put("bookid", bookId);
        jsonData.put("unitid", unitId);

        sendRequest("https://app.server.example/v3/Lesson/songlist", jsonData, 149, null, "", 0);
    }

    public void fetchLessonSlideKw(String lessonId) {
        // Replies arrive as 159 to 164, overlapping the slide exercise range 158 to 163.
        Map<String, String> jsonData = new HashMap<String, String>();
        jsonData.put("lessonid", lessonId);

        sendRequest("https://app.server.example/v3/Lesson/slide_kw", jsonData, 159, null, "", 0);
    }

    /**
     * 查询课程幻灯片
     */
    public void fetchLessonSlide(String lessonId) {
        Map<String, String> jsonData = new HashMap<String, String>();
        // Replies arrive as 157 to 162.
        jsonData.put("lessonid", lessonId);

        sendRequest("https://app.server.example/v3/Lesson/slide", jsonData, 157, null, "", 0);
    }

    /**
     * 查询课程幻灯片习题集
     */
    public void fetchLessonSlideExercise(String lessonId) {
        Map<String, String> jsonData = new HashMap<String, String>();
        jsonData.put("lessonid", lessonId);
        // Replies arrive as 158 to 163. The typelist value is the same one fetchExerciseList
        // sends.
        jsonData.put("typelist", "(1,2,3,4,5,6)");

        sendRequest("https://app.server.example/v3/Lesson/slideexer", jsonData, 158, null, "", 0);
    }

    /**
     * 查询课程幻灯片习题集
     */
    public void fetchLessonSlideExerciseKw(String lessonId) {
        Map<String, String> jsonData = new HashMap<String, String>();
        jsonData.put("lessonid", lessonId);
        // The Kw variant of the slide exercise request, under funcId 160; replies arrive as 160 to
        // 165.
        jsonData.put("typelist", "(1,2,3,4,5,6)");

        sendRequest("https://app.server.example/v3/Lesson/slideexer_kw", jsonData, 160, null, "", 0);
    }

    /**
     * 查询课程列表
     */
    public void fetchLessonListKw(String bookId, String unitId) {
        Map<String, String> jsonData = new HashMap<String, String>();
        // Reuses funcId 156 of fetchLessonList on a different URL, so replies of both calls arrive
        // under the same codes, 156 to 161.
        jsonData.put("marketid", "ZZ");
        jsonData.put("bookid", bookId);
        jsonData.put("unitid", unitId);

        sendRequest("https://app.server.example/v3/Lesson/lessonlist_kw", jsonData, 156, null, "", 0);
    }

    /**
     * 添加视频观看记录
     */
    public void trackVideo(String unitId, int videoType) {
        Map<String, String> jsonData = new HashMap<String, String>();
        jsonData.put("unitid", unitId);
        // videoType goes out as decimal text. Replies arrive as 162 to 167.
        jsonData.put("videotype", String.valueOf(videoType));

        sendRequest("https://app.server.example/v3/Transform/videotrack", jsonData, 162, null, "", 0);
    }

}
