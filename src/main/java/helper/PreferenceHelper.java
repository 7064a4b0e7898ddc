package helper;

import android.content.Context;

/**
 * The settings switch of set.SettingsActivity, kept as "1" (on) or "0" (off) in the app's
 * preferences file "kaouyu" (the file AppPrefs uses). Off until first set.
 */
public class PreferenceHelper {

    public static String getToggleState(Context context) {
        return context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).getString("toggle_state", "0");
    }

    public static void setToggleState(Context context, String state) {
        context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit().putString("toggle_state", state).apply();
    }
}
