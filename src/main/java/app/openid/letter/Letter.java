package app.openid.letter;

import android.text.TextUtils;

import app.device.net.LogUtil;

import org.json.JSONObject;

public final class Letter {

    public final String envelope;

    public final String body;

    public Letter(String envelope, String body) {
        this.envelope = envelope;
        this.body = body;
    }

    public String getEnvelope() {
        return envelope;
    }

    public String getBody() {
        return body;
    }

    public JSONObject toJsonObject() {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        JSONObject root = null;
        try {
            root = new JSONObject(body);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return root;
    }

    @Override
    public String toString() {
        return String.format("<Letter envelop=%s body=%s>", envelope, body);
    }
}
