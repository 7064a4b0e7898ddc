/*
 * Persists and reads app settings and session values as key-value pairs in a single private
 * SharedPreferences file named "kaouyu", through static setter and getter pairs that take a
 * Context and share no fields. Every call fetches the file again by name, and Android returns the
 * same instance for the same name, so a value written by any setter is visible to the matching
 * getter across the process. Every setter writes with commit, which blocks the calling thread
 * until the disk write finishes, while clearAll wipes all keys with apply. Getters return a fixed
 * default when a key is absent, so an unset key reads the same as a stored default.
 */
package app.device.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each key string is written and read with one type (int or String); reading a key with a
 * different type than it was stored with makes SharedPreferences throw ClassCastException, so a
 * new accessor for an existing key must keep its type.
 */
public class AppPrefs {
    /**
     * The annotation silences the lint warning about commit; commit makes the value reach disk
     * before the method returns, at the cost of blocking the caller, which matters when this runs
     * on the main thread.
     */
    @SuppressLint("ApplySharedPref")
    public static void setIfFree(Context context, int value){
        // edit() starts a batch; nothing reaches the stored file until commit is called on this
        // same editor.
        SharedPreferences.Editor editor = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit();
        editor.putInt("if_free", value);
        editor.commit();
    }

	public static int getIfFree(Context context){
        SharedPreferences prefs = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        // Returns 0 both when "if_free" was never set and when 0 was stored, so callers cannot
        // tell the two apart.
        return prefs.getInt("if_free", 0);
	}

    @SuppressLint("ApplySharedPref")
    public static void setXieyi(Context context, int value){
        SharedPreferences.Editor editor = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit();
        editor.putInt("xieyi", value);
        editor.commit();
    }

	public static int getXieyi(Context context){
        SharedPreferences prefs = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return prefs.getInt("xieyi", 0);
	}

    @SuppressLint("ApplySharedPref")
    public static void setOutTradeNo(Context context, String value){
        SharedPreferences.Editor editor = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit();
        // Passing null as value removes "out_trade_no" instead of storing null, so getOutTradeNo
        // then returns "".
        editor.putString("out_trade_no", value);
        editor.commit();
    }

	public static String getOutTradeNo(Context context){
        SharedPreferences prefs = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        // An absent key yields the empty string, so callers can compare against "" for the unset
        // case.
        return prefs.getString("out_trade_no", "");
	}

    @SuppressLint("ApplySharedPref")
    public static void setDataBookId(Context context, String value){
        SharedPreferences.Editor editor = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit();
        editor.putString("data_book_id", value);
        editor.commit();
    }

	public static String getDataBookId(Context context){
        SharedPreferences prefs = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return prefs.getString("data_book_id", "");
	}

    @SuppressLint("ApplySharedPref")
    public static void setBookId(Context context, String value){
        SharedPreferences.Editor editor = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit();
        editor.putString("book_id", value);
        editor.commit();
    }

	public static String getBookId(Context context){
        SharedPreferences prefs = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return prefs.getString("book_id", "");
	}

    @SuppressLint("ApplySharedPref")
    public static void setLessonPosition(Context context, String value){
        SharedPreferences.Editor editor = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit();
        editor.putString("lesson_position", value);
        editor.commit();
    }

	public static String getLessonPosition(Context context){
        SharedPreferences prefs = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return prefs.getString("lesson_position", "");
	}

    @SuppressLint("ApplySharedPref")
    public static void setShowDate(Context context, String value){
        SharedPreferences.Editor editor = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit();
        editor.putString("show_date", value);
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public static void setBook(Context context, String value){
        SharedPreferences.Editor editor = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit();
        editor.putString("book", value);
        editor.commit();
    }

	public static String getBook(Context context){
        SharedPreferences prefs = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return prefs.getString("book", "");
	}

	public static String getBookStatus(Context context){
        SharedPreferences prefs = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return prefs.getString("book_status", "");
	}

    /**
     * This setter also uses commit and blocks like the annotated ones; it differs only in lacking
     * the lint suppression.
     */
    public static void setBookStatus(Context context, String value){
        SharedPreferences.Editor editor = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit();
        editor.putString("book_status", value);
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public static void setOpenId(Context context, String value){
        SharedPreferences.Editor editor = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit();
        editor.putString("openid", value);
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public static void setUserId(Context context, String value){
        SharedPreferences.Editor editor = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit();
        editor.putString("user_id", value);
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public static void setUserInfo(Context context, String value){
        SharedPreferences.Editor editor = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit();
        editor.putString("user_info", value);
        editor.commit();
    }

	public static String getUserId(Context context){
        SharedPreferences prefs = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return prefs.getString("user_id", "");
	}

	public static void setShouldGoLogin(Context context, int value){
        SharedPreferences.Editor editor = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit();
        editor.putInt("should_go_login", value);
        editor.commit();
	}

	public static int getShouldGoLogin(Context context){
        SharedPreferences prefs = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        return prefs.getInt("should_go_login", 0);
	}

    public static void setAppShares(Context context, String value){
        SharedPreferences.Editor editor = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit();
        editor.putString("app_shares", value);
        editor.commit();
    }

    public static void setAppAds(Context context, String value){
        SharedPreferences.Editor editor = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit();
        editor.putString("app_ads", value);
        editor.commit();
    }
    public static String getAppAds(Context context){
        SharedPreferences prefs = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);

        return prefs.getString("app_ads", "");
    }

    /**
     * Stores the given string as-is under "user"; nothing here parses or checks that it is JSON,
     * so getUser returns exactly what was passed, or "" if nothing was.
     */
    public static void setUser(Context context, String json){
        SharedPreferences.Editor editor = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit();
        editor.putString("user", json);
        editor.commit();
    }

    public static String getUser(Context context){
        SharedPreferences prefs = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);

        return prefs.getString("user", "");
    }

    /**
     * Removes every key in the "kaouyu" file, including user, ad and word settings, so afterwards
     * each getter returns its default (0, "", 2 or 2000).
     */
    public static void clearAll(Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit();
        edit.clear();
        // apply updates the in-memory values at once, so getters called right after see the
        // cleared state, while the disk write runs in the background; unlike the setters, this
        // call does not wait for it.
        edit.apply();
    }

    public static void setHomeAd(Context context, int ad){
        SharedPreferences.Editor edit = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit();
        edit.putInt("home_ad", ad);
        edit.commit();
    }

    public static int getHomeAd(Context context){
        SharedPreferences prefs = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);

        return prefs.getInt("home_ad", 0);
    }

    public static void setWelcomeAd(Context context, int ad){
        SharedPreferences.Editor edit = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit();
        edit.putInt("welcome_ad", ad);
        edit.commit();
    }

    public static int getWelcomeAd(Context context){
        SharedPreferences prefs = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);

        return prefs.getInt("welcome_ad", 0);
    }

    public static void setAliUserId(Context context, String aliuserid){
        SharedPreferences.Editor edit = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit();
        edit.putString("aliuserid", aliuserid);
        edit.commit();
    }

    public static void setWordRdCs(Context context, int cs){
        SharedPreferences.Editor editor = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit();
        editor.putInt("word_rd_cs", cs);
        editor.commit();
    }

    public static int getWordRdCs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        // Unlike the other int getters, the fallback here is 2, so an unset "word_rd_cs" reads as
        // 2; an explicitly stored 0 is still returned as 0.
        return prefs.getInt("word_rd_cs", 2);
    }

    public static void setWordRdJg(Context context, int jg){
        SharedPreferences.Editor editor = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE).edit();
        editor.putInt("word_rd_jg", jg);
        editor.commit();
    }

    public static int getWordRdJg(Context context){
        SharedPreferences prefs = context.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        // Falls back to 2000 when "word_rd_jg" is unset; any stored value, including 0 or a
        // negative number, is returned unchanged.
        return prefs.getInt("word_rd_jg", 2000);
    }

}
