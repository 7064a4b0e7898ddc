/*
 * Wraps a private SharedPreferences file: putString and remove stage changes in one lazily created
 * editor, commitWithTimestamp writes them, and getString reads the committed preferences.
 */
package app.prefs;

import app.core.lib.common.util.StringUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsCache {

    public Context context = null;
    public SharedPreferences prefs = null;
    public SharedPreferences.Editor editor = null;
    public String prefsName = "";
    public boolean noTimestamp = false;

    public SharedPrefsCache(Context context, String label, String prefsName, boolean flag, boolean noTimestamp) {
        this.noTimestamp = noTimestamp;
        this.prefsName = prefsName;
        this.context = context;
        // A null context leaves prefs null, so puts and removes do nothing and getString returns
        // an empty string.
        if (context != null) {
            this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }

    public boolean commitWithTimestamp() {
        boolean committed;
        long currentTimeMillis = System.currentTimeMillis();
        // With no editor nothing is written and true is returned; the timestamp goes into the same
        // commit unless noTimestamp is set.
        if (this.editor != null) {
            if (!this.noTimestamp && this.prefs != null) {
                this.editor.putLong("t", currentTimeMillis);
            }
            committed = this.editor.commit();
        } else {
            committed = true;
        }
        // Fetches the preferences object again after the commit.
        if (!(this.prefs == null || this.context == null)) {
            this.prefs = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        }
        return committed;
    }

    // The key "t" is reserved for the commit timestamp.
    public void putString(String key, String value) {
        if (!StringUtils.isEmpty(key) && !key.equals("t")) {
            ensureEditor();
            if (this.editor != null) {
                this.editor.putString(key, value);
            }
        }
    }

    /**
     * The editor is created at most once and kept, so staged changes accumulate across calls until
     * committed.
     */
    public final void ensureEditor() {
        if (this.editor == null && this.prefs != null) {
            this.editor = this.prefs.edit();
        }
    }

    public String getString(String key) {
        String value;
        // A missing key, a stored empty string and a null prefs all give an empty string, never
        // null.
        if (this.prefs == null || StringUtils.isEmpty(value = this.prefs.getString(key, ""))) {
            return "";
        }
        return value;
    }

    public void remove(String key) {
        // Empty keys are ignored.
        if (!StringUtils.isEmpty(key) && !key.equals("t")) {
            ensureEditor();
            if (this.editor != null) {
                this.editor.remove(key);
            }
        }
    }
}
