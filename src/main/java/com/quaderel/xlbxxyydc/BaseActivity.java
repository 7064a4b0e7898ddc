package com.quaderel.xlbxxyydc;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.quaderel.xlbxxyydc.application.MyApplication;

import org.xutils.x;

/**
 * Base of the app's screens: injects the @ContentView layout and @ViewInject views, then runs the hooks
 * initImmersionBar, initView, initData and setListener; keeps the activity stack, the wait dialog, runtime
 * permissions and the right/wrong feedback sounds.
 */
public class BaseActivity extends FragmentActivity {
    public Dialog dialog;
    private final android.util.SparseArray<PermissionCallback> permissionCallbacks = new android.util.SparseArray<>();
    private ToneGenerator toneGenerator;

    public interface PermissionCallback {
        void onPermissionResult(int requestCode, int[] grantResults);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.addActivity(this);
        x.view().inject(this);
        initImmersionBar();
        initView();
        initData();
        setListener();
    }

    public void initImmersionBar() {
    }

    public void initView() {
    }

    public void initData() {
    }

    public void setListener() {
    }

    /**
     * Second hook set (book.BookActivity, set.SettingsActivity): the screen calls initialize() itself
     * after super.onCreate; it runs initViews, applyStatusBar, bindListeners and loadData in that order.
     */
    public boolean initialize() {
        initViews();
        applyStatusBar();
        bindListeners();
        loadData();
        return true;
    }

    public void initViews() {
    }

    public void applyStatusBar() {
    }

    public void bindListeners() {
    }

    public void loadData() {
    }

    @Override
    public void onDestroy() {
        MyApplication.removeActivity(this);
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /** Shows and returns a wait dialog with the message. */
    public Dialog showWaitDialog(String msg, boolean cancelable, Object tag) {
        return ProgressDialog.show(this, null, msg, true, cancelable);
    }

    public void requestPermission(int requestCode, PermissionCallback callback, String... permissions) {
        int[] grants = new int[permissions.length];
        boolean granted = true;
        for (int i = 0; i < permissions.length; i++) {
            grants[i] = ContextCompat.checkSelfPermission(this, permissions[i]);
            granted &= grants[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onPermissionResult(requestCode, grants);
        } else {
            permissionCallbacks.put(requestCode, callback);
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = permissionCallbacks.get(requestCode);
        permissionCallbacks.remove(requestCode);
        if (callback != null) {
            callback.onPermissionResult(requestCode, grantResults);
        }
    }

    public void playRightAudio() {
        playTone(ToneGenerator.TONE_PROP_ACK);
    }

    public void playErrorAudio() {
        playTone(ToneGenerator.TONE_PROP_NACK);
    }

    public void playRightAudioDing() {
        playTone(ToneGenerator.TONE_PROP_BEEP);
    }

    private void playTone(int tone) {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
        }
        toneGenerator.startTone(tone, 300);
    }
}
