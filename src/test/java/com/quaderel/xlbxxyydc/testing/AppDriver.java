package com.quaderel.xlbxxyydc.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as Android would: starts the launcher activity of the manifest, then each activity the
 * current one starts, and reads what a screen shows.
 */
public final class AppDriver {
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /** Starts the activity that the manifest names MAIN/LAUNCHER. */
    public Activity launch() throws ClassNotFoundException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, info.activityInfo.name);
        return start(main);
    }

    /** Starts the activity the intent names, as the system would (create, start, resume, visible). */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        Loopers.idle();
        return controller.get();
    }

    /** Waits until some open activity has started another one, then starts that one and returns it. */
    public Activity follow(long timeoutMillis) throws ClassNotFoundException {
        Intent[] next = new Intent[1];
        Loopers.idleMainUntil(() -> (next[0] = nextStarted()) != null, timeoutMillis);
        return start(next[0]);
    }

    private Intent nextStarted() {
        Intent intent = shadowOf((android.app.Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            for (ActivityController<? extends Activity> c : controllers) {
                intent = shadowOf(c.get()).getNextStartedActivity();
                if (intent != null) break;
            }
        }
        return intent;
    }

    /** The texts a person sees on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Ends every activity this driver started. */
    public void close() {
        for (ActivityController<? extends Activity> c : controllers) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }
}
