/*
 * Builds a new JSON object from the keys of two others without changing either input. When both
 * have a key, the second object's value wins because it is put last.
 */
package app.device.net;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    // Keys of the second object overwrite those of the first; null arguments are skipped.
    public static JSONObject merge(final JSONObject jsonObject, final JSONObject jsonObject2) {
        final JSONObject jsonObject3 = new JSONObject();
        try {
            for (final JSONObject jsonObject4 : new JSONObject[] { jsonObject, jsonObject2 }) {
                if (jsonObject4 != null) {
                    final Iterator keys = jsonObject4.keys();
                    while (keys.hasNext()) {
                        final String s = (String)keys.next();
                        jsonObject3.put(s, jsonObject4.get(s));
                    }
                }
            }
        }
        catch (JSONException ex) {
            // If a put throws, copying stops at that key and the partly filled result is still
            // returned after logging.
            LogUtil.logException(ex);
        }
        return jsonObject3;
    }
}
