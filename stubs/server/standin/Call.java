/*
 * Test stand-in for the app's servers (not app code): what a route handler gets for one request.
 * For a v3 call (https://app.server.example/v3/...) the parameters are the fields of the posted
 * JsonData object (ApiClient.sendRequest); for any other route they are the form fields and query.
 */
package standin;

import java.util.Collections;
import java.util.Map;

public final class Call {
    public final Request request;
    public final State state;
    /** The route key: the v3 path ("Serve/userlogin2"), the content API name ("kuy_user") or the raw prefix. */
    public final String route;
    /** The parsed JsonData of a v3 call; empty otherwise. */
    public final Map<String, Object> json;
    /** v3 only: the request's funcid and nonce (0 and "" otherwise). */
    public final int funcId;
    public final String nonce;
    /** v3 reply: envelope [code, msg, nextFuncId, nonce, data]. The client accepts funcId <= nextFuncId <= funcId+5. */
    public int code = 0;
    public String msg = "";
    public int nextFuncId;
    private final boolean v3;

    Call(Request request, State state, String route, Map<String, Object> json) {
        this.request = request;
        this.state = state;
        this.route = route;
        this.v3 = json != null;
        this.json = json == null ? Collections.<String, Object>emptyMap() : json;
        this.funcId = json == null ? 0 : toInt(this.json.get("funcid"), 0);
        this.nonce = json == null ? "" : String.valueOf(this.json.getOrDefault("nonce", ""));
        this.nextFuncId = funcId;
    }

    public boolean isV3() {
        return v3;
    }

    /** A parameter: a JsonData field for v3 calls, else a form field or query parameter. Null if absent. */
    public String param(String name) {
        if (isV3()) {
            Object v = json.get(name);
            return v == null ? null : String.valueOf(v);
        }
        return request.param(name);
    }

    public String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    public int intParam(String name, int def) {
        return toInt(param(name), def);
    }

    /** The caller's user id: JsonData "userid" for v3, form field "user_id" otherwise ("" if absent). */
    public String userId() {
        return param(isV3() ? "userid" : "user_id", "");
    }

    /** An uploaded file part by field name (v3 audio uploads use "AudioScore"), or null. */
    public Request.Part file(String field) {
        return request.part(field);
    }

    /** Makes a v3 reply fail: the client shows msg as a toast and sends no message. */
    public Object fail(int code, String msg) {
        this.code = code;
        this.msg = msg;
        return Json.arr();
    }

    static int toInt(Object v, int def) {
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
