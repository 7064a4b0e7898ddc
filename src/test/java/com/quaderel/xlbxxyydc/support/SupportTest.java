package com.quaderel.xlbxxyydc.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.quaderel.xlbxxyydc.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.device.util.DeviceUtils;
import app.json.model.JsonUtils;
import app.ui.model.DialogItem;

/** The support code every v3 request and every screen's data hand-over runs through. */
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
    public void jsonMapsFieldsBothWaysAndRejectsWhatDoesNotFit() {
        DialogItem book = new DialogItem();
        book.id = "11";
        book.title = "三年级上册";
        book.level = 3;
        DialogItem back = JsonUtils.fromJson(JsonUtils.toJson(book), DialogItem.class);
        assertEquals("11", back.id);
        assertEquals("三年级上册", back.title);
        assertEquals(3, back.level);

        ArrayList<DialogItem> list = JsonUtils.fromJsonData("[{\"id\":\"1\"},{\"id\":\"2\"}]", DialogItem.class);
        assertEquals(2, list.size());
        assertEquals("2", list.get(1).id);
        assertEquals(0, JsonUtils.fromJsonData("[]", DialogItem.class).size());

        assertNull(JsonUtils.fromJson("{\"id\":11}", DialogItem.class));
        assertNull(JsonUtils.fromJson("", DialogItem.class));
        assertNull(JsonUtils.fromJsonData("{\"id\":\"1\"}", DialogItem.class));
        assertNull(JsonUtils.parseJson("error 500"));
        assertTrue(JsonUtils.parseJson("[1]") != null && JsonUtils.parseJson("{}") != null);
    }
}
