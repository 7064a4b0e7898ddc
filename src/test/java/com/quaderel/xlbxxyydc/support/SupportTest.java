package com.quaderel.xlbxxyydc.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Base64;

import com.alipay.apmobilesecuritysdk.storage.SecureStore;

import com.quaderel.xlbxxyydc.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.device.util.DeviceUtils;

/** The support code every v3 request runs through, and the security SDK's value file. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    private static String hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(MyApplication.apiSignKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    @Test
    public void requestSignatureCoversTheSortedNonEmptyParamsButNotSignal() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("c", "");
        params.put("signal", "old");
        String signed = hmac("a=1&b=2&appsignature=" + DeviceUtils.getAppSignatureMd5());

        assertEquals(signed, DeviceUtils.buildSignedQuery(params, 0));
        assertEquals("?a=1&b=2&&signal=" + URLEncoder.encode(signed, "UTF-8"), DeviceUtils.buildSignedQuery(params, 1));
        params.put("a", "9");
        assertTrue(!signed.equals(DeviceUtils.buildSignedQuery(params, 0)));
    }

    @Test
    public void valuesPutToTheSecureFileAreReadBackEachUnderItsKey() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SecureStore.putValueToFile("device_store", "token", "abc");
        SecureStore.putValueToFile("device_store", "apdid", "x1");
        assertEquals("abc", SecureStore.getValueFromFile("device_store", "token"));
        assertEquals("x1", SecureStore.getValueFromFile("device_store", "apdid"));
    }
}
