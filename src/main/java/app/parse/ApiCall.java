package app.parse;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.client.core.app.session.Session;
import app.client.core.app.runtime.Holder;

public class ApiCall {
    public ArgMode config;
    public String[] parts;

    public ApiCall(String name, ArgMode config) {
        this.config = config;
    }

    // Stores a tid('key','value') call as a key/value pair in the session.
    public static void applyTid(ApiCall parse) {
        String[] parts = parse.getParts();
        // Only a three-part call whose first part is exactly "tid" is applied. An empty key or
        // value is skipped without error.
        if (parts.length == 3) {
            if (TextUtils.equals("tid", parts[0])) {
                Session app = Session.of(Holder.current().tid());
                if (!TextUtils.isEmpty(parts[1]) && !TextUtils.isEmpty(parts[2])) {
                    app.put(parts[1], parts[2]);
                }
            }
        }
    }

    public static List<ApiCall> fromJson(JSONObject jObject) {
        List<ApiCall> apiObjects = new ArrayList<>();
        if (jObject == null) {
            return apiObjects;
        }
        // A missing or empty "name" yields an empty list, never null.
        String[] names = splitNames(jObject.optString("name", ""));
        if (names == null) {
            return apiObjects;
        }
        for (int i = 0; i < names.length; i++) {
            ArgMode value = ArgMode.of(names[i]);
            // Names that map to ArgMode.None are dropped, so the list can be shorter than the
            // split names.
            if (value != ArgMode.None) {
                ApiCall apiObject = new ApiCall(names[i], value);
                apiObject.parts = parseArgs(names[i]);
                apiObjects.add(apiObject);
            }

        }


        return apiObjects;
    }

    public static String[] splitNames(String s) {
        return TextUtils.isEmpty(s) ? null : s.split(";");
    }

    // Extracts the quoted arguments between the outermost parentheses.
    public static String[] parseArgs(String s) {
        List<String> res = new ArrayList<>();
        int left = s.indexOf('(');
        int right = s.lastIndexOf(')');
        // No parentheses, or ')' before '(', returns null rather than an empty array.
        if (left == -1 || right == -1 || right <= left) {
            return null;
        }
        String substring = s.substring(left + 1, right);
        // Splitting on quote-comma-quote lets a value contain a bare comma. Limit -1 keeps
        // trailing empty arguments. For example, x('tid','k','v') gives tid, k and v.
        for (String trim : substring.split("' *, *'", -1)) {
            res.add(trim.trim().replaceAll("'", "").replaceAll("\"", ""));
        }
        return res.toArray(new String[]{});
    }

    public String[] getParts() {
        return parts;
    }


    public ArgMode getConfig() {
        return config;
    }
}
