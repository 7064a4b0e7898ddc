/*
 * Static helpers for bitmap composition, device identification, request signing and opening an
 * app-store page. Request signing runs from buildSignedQuery through getAppSignatureMd5, which
 * hashes the first signing certificate from getPackageSignatures with bytesToHexLower, and then
 * into hmacSha1Sign keyed by MyApplication.apiSignKey. getDeviceId combines getBuildHash with
 * either the serial plus getWlanMacAddress or ANDROID_ID into a UUID. openAppMarket picks a store
 * intent from the getBrandTag result, using getVersionCode and openMarketPackage for some tags. No
 * fields are kept; the only shared inputs are MyApplication's static instance and key and the
 * Build constants.
 */
package app.device.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.quaderel.xlbxxyydc.application.MyApplication;

import app.book.reader.dialog.ToastUtil;
import androidx.core.content.ContextCompat;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DeviceUtils {

    /**
     * Returns null for a null bitmap and the same bitmap for a null watermark; otherwise draws
     * both onto a new ARGB_8888 bitmap of the base size, leaving the input untouched. A ratio
     * outside 0..1 becomes 0.2, and the watermark is stretched separately on each axis so it
     * covers that fraction of the width and height, centred.
     */
    public static Bitmap addWatermark(Bitmap bitmap, Bitmap watermark, float ratio) {
        if (bitmap == null) {
            return null;
        }

        if (watermark == null) {
            return bitmap;
        }

        if (ratio < 0f || ratio > 1.0f) {
            ratio = 0.2f;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int ww = watermark.getWidth();
        int wh = watermark.getHeight();

        Bitmap newbmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newbmp);

        canvas.drawBitmap(bitmap, 0, 0, null);

        float scale = (float) w * ratio / (float) ww;
        float scaleY = (float) h * ratio / (float) wh;

        // Scaling about the centre keeps the watermark centred: with w=1000, ww=100 and ratio 0.2
        // the scale is 2, so the unscaled span 450..550 drawn below becomes 400..600, which is 20%
        // of the width.
        canvas.scale(scale, scaleY, (float) w / 2f, (float) h / 2f);
        canvas.drawBitmap(watermark, w / 2 - ww / 2, h / 2 - wh / 2, null);

        return newbmp;
    }

    /**
     * Finds the interface named wlan0 and formats its hardware address as colon-separated
     * two-digit lowercase hex; returns null when no such interface exists or enumeration throws a
     * SocketException.
     */
    public static String getWlanMacAddress() {
        String mac = null;
        try {
            Enumeration<NetworkInterface> networkInterface = NetworkInterface.getNetworkInterfaces();
            while (networkInterface.hasMoreElements()) {
                NetworkInterface networkInterface1 = networkInterface.nextElement();
                if (networkInterface1.getName().equals("wlan0")) {
                    StringBuilder mac6 = new StringBuilder();
                    byte[] macs = networkInterface1.getHardwareAddress();
                    // Masking with 0xFF maps a signed byte to 0..255, so -1 gives ff rather than
                    // ffffffff; one-digit values are left-padded, turning 0x0a into 0a.
                    String hex1 = Integer.toHexString(macs[0] & 0xFF);
                    if (hex1.length() == 1) {
                        mac6.append('0');
                    }
                    mac6.append(hex1);
                    for (int i = 1; i < macs.length; ++i) {
                        mac6.append(':');
                        String hex = Integer.toHexString(macs[i] & 0xFF);
                        if (hex.length() == 1) {
                            mac6.append('0');
                        }
                        mac6.append(hex);
                    }
                    mac = mac6.toString();
                    break;
                }
            }
        } catch (SocketException ex) {
        }
        return mac;
    }

    /**
     * Returns the signing certificates requested with GET_SIGNATURES, or null for a null or empty
     * name or for a package that is not installed.
     */
    public static Signature[] getPackageSignatures(Context context, String packageName) {
        if ((packageName == null) || (packageName.length() == 0)) {
            return null;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                return packageInfo.signatures;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return null;
    }

    // With isFirst == 1 the sorted query string is returned with the URL-encoded signature appended,
    // otherwise only the signature is returned.
    public static String buildSignedQuery(Map<String, String> params, int isFirst) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        // First sort the query string.
        Map<String, String> sysOrderedParams = new TreeMap<String, String>(params);
        // Concat query like key1=value1&key2=value2&... from the sorted map.
        StringBuilder builder = new StringBuilder();

        // TreeMap iterates keys in natural String order, so uppercase letters sort before
        // lowercase. The signal key and empty values are skipped, and every kept pair ends with &,
        // e.g. {b=2, a=1, c=} gives a=1&b=2&.
        for (Map.Entry<String, String> param : sysOrderedParams.entrySet()) {
            String key = param.getKey();
            String value = param.getValue();
            if (key.equals("signal") || value.equals("")) {
                continue;
            }
            builder.append(key).append("=").append(value).append("&");
        }
        String singleStrip = builder.toString();
        // Only the signed text carries appsignature, the lowercase MD5 hex of the app's signing
        // certificate, or an empty value if that lookup failed; it is never added to the returned
        // query.
        String doubleStrip = singleStrip + "appsignature=" + getAppSignatureMd5();
        if (isFirst == 1) {
            // isFirst is passed on as the encoding flag, so the Base64 signature is URL-encoded
            // only in this branch, where it goes into a query string.
            singleStrip = "?" + singleStrip + "&signal=" + hmacSha1Sign(doubleStrip, MyApplication.apiSignKey, isFirst);
        } else {
            singleStrip = hmacSha1Sign(doubleStrip, MyApplication.apiSignKey, isFirst);
        }
        return singleStrip;
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 40 uppercase hex
     * digits, or an empty string if SHA-1 is unavailable.
     */
    public static String sha1Hex(String value) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(value.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (messageDigest != null) {
            byte[] md = messageDigest.digest();
            return bytesToHexUpper(md);
        } else {
            return "";
        }
    }

    /**
     * Builds a stable identifier from two strings: the length-digit string from getBuildHash and a
     * per-device code. Below Android O that code is the WLAN MAC prepended to the build serial;
     * from O on it is ANDROID_ID. Empty inputs fall back to fixed strings, so the UUID is never
     * built from empty text.
     */
    public static String getDeviceId(Context context) {
        String buildSN = getBuildHash();
        String settingSNCode = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            settingSNCode = "serial";
            try {
                // The serial is read by reflection; if that throws, the code keeps the literal
                // placeholder set just above, and a null field gets the same fallback used for an
                // empty code below.
                Object serial = Build.class.getField("SERIAL").get(null);
                if (serial != null) {
                    settingSNCode = serial.toString();
                } else {
                    settingSNCode = "kaouyu";
                }
            } catch (Exception e) {
            }
            String mac = getWlanMacAddress();
            if (!TextUtils.isEmpty(mac)) {
                settingSNCode = mac + settingSNCode;
            }
        } else {
            settingSNCode = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(buildSN)) {
            buildSN = "PsuedoID";
        }
        if (TextUtils.isEmpty(settingSNCode)) {
            settingSNCode = "kaouyu";
        }
        // Each 32-bit hashCode is sign-extended to a long, so a hash of 5 gives 00000000-0000-0005
        // as the first half while -1 gives ffffffff-ffff-ffff.
        return new UUID(buildSN.hashCode(), settingSNCode.hashCode()).toString();
    }

    /**
     * Each character is, with equal chance from java.util.Random, a lowercase letter (97 is 'a',
     * so 97..122) or a single digit; a length of zero or less yields an empty string.
     */
    public static String randomString(int length) {
        StringBuilder buffer = new StringBuilder();

        Random random = new Random();

        for (int i = 0; i < length; ++i) {
            if (random.nextInt(2) % 2 == 0) {
                buffer.append((char) (random.nextInt(26) + 97));
            } else {
                buffer.append(random.nextInt(10));
            }
        }

        return buffer.toString();
    }

    // 16进制小写
    public static String bytesToHexLower(byte[] bytes) {
        // Null input gives null; each byte is rendered in base 16 and padded to two digits, so a
        // 16-byte MD5 becomes 32 characters.
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; ++i) {
            String temp = Integer.toString(bytes[i] & 0xFF, 16);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            sb.append(temp);
        }
        return sb.toString();
    }

    // 16进制大写
    public static String bytesToHexUpper(byte[] bytes) {
        // Uses the same two-digit padding as the lowercase variant, then uppercases the whole
        // string, so bytes 0x0a and 0xff give 0AFF.
        StringBuilder buffer = new StringBuilder();
        for (byte aByte : bytes) {
            String des = Integer.toHexString(aByte & 0xFF);
            if (des.length() == 1) {
                buffer.append("0");
            }
            buffer.append(des);
        }

        return buffer.toString().toUpperCase();
    }

    /**
     * Joins language, OS release, model and brand with #, as in en#<release>#<model>#<brand>; when
     * isHarmonyOs is true, an extra #-prefixed OS tag is added, followed directly by Build.DISPLAY
     * with no separator.
     */
    public static String getSystemInfo() {
        String language = Locale.getDefault().getLanguage();
        String sysInfo = language + "#" + Build.VERSION.RELEASE + "#"
                + Build.MODEL + "#" + Build.BRAND;
        if (isHarmonyOs()) {
            sysInfo += "#HarmonyOS";
            sysInfo += getDisplayVersion();
        }
        return sysInfo;
    }

    /**
     * Returns a value from min inclusive to max exclusive, e.g. (3, 7) yields 3..6; when max is
     * not greater than min it returns 0 without calling Random.
     */
    public static int randomIntInRange(int min, int max) {
        if (max > min) {
            return new Random().nextInt(max - min) + min;
        }
        return 0;
    }

    /**
     * Renders the drawable resource stretched over a new w by h ARGB_8888 bitmap. With
     * needRoundRect a white backing shape is painted first: a rounded rectangle with corner radii
     * of 30% of width and height on API 21 and later, a plain rectangle before that. A missing
     * drawable yields a transparent bitmap.
     */
    public static Bitmap createDrawableBitmap(Context context, int resId, int w, int h, boolean needRoundRect) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        if (w < 0) {
            w = canvas.getWidth();
        }

        if (h < 0) {
            h = canvas.getHeight();
        }

        if (drawable != null) {
            if (needRoundRect) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setColor(0xffffffff);
                if (Build.VERSION.SDK_INT >= 21) {
                    canvas.drawRoundRect(0, 0, w, h, (float) w * 0.3f, (float) h * 0.3f, paint);
                } else {
                    canvas.drawRect(0, 0, w, h, paint);
                }
            }
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public static String getDisplayVersion() {
        return Build.DISPLAY;
    }

    // Hex digits of the lengths of several Build fields.
    public static String getBuildHash() {
        // Each non-null field adds one hex digit of its length mod 16, so a 7-character brand adds
        // 7 and an 18-character model adds 2; the result has at most ten digits.
        String[] abis = android.os.Build.SUPPORTED_ABIS;
        StringBuilder sb = new StringBuilder();

        // If SUPPORTED_ABIS is null the loop throws, sb becomes null and the ABI digit is left
        // out, so the string is one digit shorter.
        try {
            for (String str : abis) {
                sb.append(str);
            }
        } catch (Exception e) {
            sb = null;
        }

        String deviceId = "";

        if (Build.BOARD != null) {
            deviceId += Integer.toHexString(Build.BOARD.length() % 16);
        }

        if (Build.BRAND != null) {
            deviceId += Integer.toHexString(Build.BRAND.length() % 16);
        }

        if (sb != null) {
            deviceId += Integer.toHexString(sb.length() % 16);
        }

        if (Build.DEVICE != null) {
            deviceId += Integer.toHexString(Build.DEVICE.length() % 16);
        }

        if (Build.MANUFACTURER != null) {
            deviceId += Integer.toHexString(Build.MANUFACTURER.length() % 16);
        }

        if (Build.MODEL != null) {
            deviceId += Integer.toHexString(Build.MODEL.length() % 16);
        }

        if (Build.PRODUCT != null) {
            deviceId += Integer.toHexString(Build.PRODUCT.length() % 16);
        }

        if (Build.DISPLAY != null) {
            deviceId += Integer.toHexString(Build.DISPLAY.length() % 16);
        }

        if (Build.ID != null) {
            deviceId += Integer.toHexString(Build.ID.length() % 16);
        }

        if (Build.FINGERPRINT != null) {
            deviceId += Integer.toHexString(Build.FINGERPRINT.length() % 16);
        }

        return deviceId;
    }

    public static void openAppMarket(Activity activity) {
        String brand = getBrandTag();
        if (brand.equals("isHuawei") || brand.equals("isHarmony")) {
            try {
                Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
                intent.setPackage("com.huawei.appmarket");
                intent.putExtra("APP_PACKAGENAME", "com.quaderel.xlbxxyydc");
                activity.startActivity(intent);
                return;
            } catch (Exception e) {
                ToastUtil.show("您的手机没有安装华为应用市场");
                e.printStackTrace();
            }
        } else if (brand.equals("isHonor")) {
            try {
                Uri uri = Uri.parse("honormarket://details?id=com.quaderel.xlbxxyydc");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return;
            } catch (Exception e) {
                ToastUtil.show("您的手机没有安装荣耀应用市场");
                e.printStackTrace();
            }
        } else if (brand.equals("isOppo") || brand.equals("isOnePlus") || brand.equals("isRealme")) {
            // getVersionCode returns -1 for a package that is not installed, so a missing store
            // never passes the 84000 threshold and the code moves on to the next check.
            if (getVersionCode(activity, "com.heytap.market") >= 84000) {
                openMarketPackage(activity, Uri.parse("oaps://mk/developer/comment?pkg=com.quaderel.xlbxxyydc"), "com.heytap.market");
            }
            if (getVersionCode(activity, "com.oppo.market") >= 84000) {
                openMarketPackage(activity, Uri.parse("oaps://mk/developer/comment?pkg=com.quaderel.xlbxxyydc"), "com.oppo.market");
                return;
            }
            try {
                Uri uri = Uri.parse("market://details?id=com.quaderel.xlbxxyydc");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return;
            } catch (Exception e) {
                ToastUtil.show("您的手机没有安装Android应用市场");
                e.printStackTrace();
            }
        } else if (brand.equals("isVivo")) {
            try {
                Uri uri = Uri.parse("market://details?id=com.quaderel.xlbxxyydc&th_name=need_comment");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.bbk.appstore");
                activity.startActivity(intent);
                return;
            } catch (Exception e) {
                ToastUtil.show("您的手机没有安装Vivo应用市场");
                e.printStackTrace();
            }
        } else if (brand.equals("isXiaomi")) {
            try {
                Uri uri = Uri.parse("mimarket://comments?id=com.quaderel.xlbxxyydc");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setPackage("com.xiaomi.market");
                activity.startActivity(intent);
                return;
            } catch (Exception e) {
                ToastUtil.show("您的手机没有安装小米应用市场");
                e.printStackTrace();
            }
        } else {
            try {
                Uri uri = Uri.parse("market://details?id=com.quaderel.xlbxxyydc");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return;
            } catch (Exception e) {
                ToastUtil.show("您的手机没有安装Android应用市场");
                e.printStackTrace();
            }
        }
    }

    /**
     * Encodes key and message as UTF-8, computes the 20-byte HMAC-SHA1 and Base64-encodes it to 28
     * characters ending in =. Base64.DEFAULT adds line breaks, which the regex strips. With m == 1
     * the result is URL-encoded, so +, / and = become %2B, %2F and %3D.
     */
    public static String hmacSha1Sign(String baseString, String accessKeySecret, int m) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        Charset charset = StandardCharsets.UTF_8;
        byte[] keyBytes = accessKeySecret.getBytes(charset);
        SecretKey signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(baseString.getBytes(charset));
        String ret = Base64.encodeToString(rawHmac, Base64.DEFAULT).replaceAll("[\r\n]", "");
        if (m == 1) {
            return URLEncoder.encode(ret, "UTF-8");
        }
        return ret;
    }

    /**
     * Sends ACTION_VIEW for the URI to one explicit package and returns true if startActivity did
     * not throw; otherwise it shows a toast and returns false, which openAppMarket does not check.
     */
    public static boolean openMarketPackage(Activity activity, Uri data, String pkg) {
        try {
            Intent goToMarket = new Intent();
            goToMarket.setAction(Intent.ACTION_VIEW);
            goToMarket.addCategory(Intent.CATEGORY_DEFAULT);
            goToMarket.setPackage(pkg);
            goToMarket.setData(data);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(goToMarket);
            return true;
        } catch (Exception e) {
            ToastUtil.show("您的手机没有安装Oppo应用市场");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the 32-digit lowercase MD5 hex of the first signing certificate of the app's fixed
     * package name, or an empty string on any failure, including a null signature array from
     * getPackageSignatures.
     */
    public static String getAppSignatureMd5() {
        String signatureMd5 = "";
        Signature[] signatures = getPackageSignatures(MyApplication.getInstance().getApplicationContext(),
                "com.quaderel.xlbxxyydc");
        try {
            MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(signatures[0].toByteArray());
            signatureMd5 = bytesToHexLower(md.digest());
        } catch (Exception ignored) {
        }
        return signatureMd5;
    }

    /**
     * Calls a vendor build class's static getOsBrand by reflection and returns true only if the
     * result matches the literal checked below, ignoring case; a missing class or method, or any
     * other Throwable, yields false.
     */
    public static boolean isHarmonyOs() {
        try {
            Class<?> clz = Class.forName("com.huawei.system.BuildEx");
            Method method = clz.getMethod("getOsBrand");
            Object brand = method.invoke(clz);
            return brand != null && "harmony".equalsIgnoreCase(brand.toString());
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Returns the installed version code, using the long form that includes the major version on
     * Android P and later and the int field before that, or -1 if the package is not installed.
     */
    public static long getVersionCode(Context context, String packageName) {
        long versionCode = -1;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (info != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    return info.getLongVersionCode();
                } else {
                    return info.versionCode;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * Lowercases Build.BRAND and maps known brand names to fixed tags, with some aliases sharing
     * one tag; a null or unlisted brand gives an empty string. Only some tags have their own
     * branch in openAppMarket; the rest take its generic path.
     */
    public static String getBrandTag() {
        String manufacturer = Build.BRAND;
        if (manufacturer != null) {
            manufacturer = manufacturer.toLowerCase();
            if (manufacturer.equals("huawei") || manufacturer.equals("nova")) {
                return "isHuawei";
            }
            if (manufacturer.equals("harmony")) {
                return "isHarmony";
            }
            if (manufacturer.equals("honor")) {
                return "isHonor";
            }
            if (manufacturer.equals("xiaomi") || manufacturer.equals("redmi")) {
                return "isXiaomi";
            }
            if (manufacturer.equals("oppo")) {
                return "isOppo";
            }
            if (manufacturer.equals("vivo")) {
                return "isVivo";
            }
            if (manufacturer.equals("meizu")) {
                return "isMeizu";
            }
            if (manufacturer.equals("samsung")) {
                return "isSamsung";
            }
            if (manufacturer.equals("letv") || manufacturer.equals("lemobile")) {
                return "isLetv";
            }
            if (manufacturer.equals("smartisan")) {
                return "isChuizi";
            }
            if (manufacturer.equals("sony")) {
                return "isSony";
            }
            if (manufacturer.equals("oneplus")) {
                return "isOnePlus";
            }
            if (manufacturer.equals("realme")) {
                return "isRealme";
            }
            if (manufacturer.equals("lenovo")) {
                return "isLenovo";
            }
            if (manufacturer.equals("lg")) {
                return "isLg";
            }
            if (manufacturer.equals("htc")) {
                return "isHtc";
            }
            if (manufacturer.equals("zte")) {
                return "isZte";
            }
            if (manufacturer.equals("coolpad")) {
                return "isCoolpad";
            }
        }
        return "";
    }
}
