package com.quaderel.xlbxxyydc.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;



import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.testing.AppDriver;




import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import standin.State;
import standin.StandInServer;

/** What the user-centre tests share: the two accounts' stored state, rows, toasts and the WeChat app's part. */
final class UserScreens {
    private UserScreens() {}

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
    }

    /** The v3 path: this device's account on the stand-in and book 11 chosen, as the app persists them. */
    static State.Account deviceAccount(StandInServer server) {
        State.Account a = server.state().deviceAccount(MyApplication.getInstance().deviceId);
        prefs().edit().putInt("UserID", Integer.parseInt(a.userId)).putInt("CurBook", 11)
                .putString("user", "{\"remark\":\"" + a.userId + "\",\"amount\":\"11\"}").commit();
        MyApplication.getInstance().restoreState();
        return a;
    }

    /** The content.example path: a WeChat account stored as LoginActivity stores it, and what the sign-in wrote. */
    static State.Account weChatAccount(StandInServer server) {
        State.Account a = server.state().registerUnion("union-test");
        String user = "{\"orderNo\":\"union-test\",\"remark\":\"" + a.userId + "\",\"amount\":\"11\",\"createTime\":\"" + a.avatar + "\"}";
        prefs().edit().putString("user", user).putString("user_id", a.userId).putString("openid", "union-test")
                .putBoolean("night_mode", true).commit();
        MyApplication.getInstance().restoreState();
        return a;
    }

    /** The row views of a list, bound by its adapter. */
    static List<View> rows(ListView list) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(list.getAdapter().getView(i, null, list));
        }
        return out;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The menu row labelled so (UserCenterActivity / ContactUsActivity lists). */
    static View row(ListView list, String label) {
        for (View r : rows(list)) {
            if (text(r, R.id.tv).startsWith(label)) return r;
        }
        throw new AssertionError("no row " + label);
    }

    /** Opens the user centre (MainActivity starts it with no extras), taps the menu row and starts what it opens. */
    static Activity openFromMenu(AppDriver driver, String label) throws Exception {
        Activity center = driver.start(new Intent(app(), UserCenterActivity.class));
        row(center.findViewById(R.id.listview), label).performClick();
        return driver.follow(5_000);
    }

    /** The next activity the app asked to start, or null. */
    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Whether a toast with this text was shown (ToastUtil's own layout or Toast.makeText). */
    static boolean toasted(String text) {
        for (Toast t : shadowOf(app()).getShownToasts()) {
            TextView tv = t.getView() == null ? null : t.getView().findViewById(R.id.toast_content);
            if (tv != null && text.contentEquals(tv.getText())) return true;
        }
        return org.robolectric.shadows.ShadowToast.showedToast(text);
    }

    // ---- the WeChat app's part (see shared/notes/sdk.md) ----

    /** The request the SDK sent to WeChat (the next started activity of package com.tencent.mm). */
    static Intent requestToWeChat() {
        for (Intent i; (i = nextStarted()) != null; ) {
            if (i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName())) return i;
        }
        throw new AssertionError("nothing sent to WeChat");
    }
}
