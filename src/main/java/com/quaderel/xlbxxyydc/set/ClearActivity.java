/*
 * Screen that, after a confirmation dialog, empties the regular files under the app's internal
 * files directory on a background thread while a wait dialog is shown. The confirm listener first
 * closes the prompt, then opens the wait dialog, then starts a thread that walks the directory
 * with deleteFile and closes the wait dialog once the walk returns. The back row just finishes the
 * activity.
 */
package com.quaderel.xlbxxyydc.set;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.R;

import java.io.File;

import app.book.reader.dialog.GenericDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * title_tv is set right after super.onCreate, so the injected views must already be bound by the
 * time that call returns.
 */
@ContentView(R.layout.activity_clear)
public class ClearActivity extends BaseActivity {


    @ViewInject(R.id.title_tv)// 标题栏
    private TextView title_tv;

    @ViewInject(R.id.left_ll)// 返回
    public LinearLayout left_ll;

    @ViewInject(R.id.ll1)// 清除缓存按钮
    private LinearLayout ll1;

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_tv.setText("清除缓存");
    }

    @Override
    public void setListener() {
        super.setListener();
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion starts only from the positive button; the cancel listener below only
                // closes the prompt.
                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // showWaitDialog may give back null, which is why the thread checks
                        // msgDialog before dismissing it.
                        final Dialog msgDialog = showWaitDialog("", true, null);
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The walk runs off the main thread so that a large directory does
                                // not block the UI.
                                File dir = new File(getApplicationContext().getFilesDir().getPath());
                                deleteFile(dir);
                                if (msgDialog != null && msgDialog.isShowing()) {
                                    msgDialog.dismiss();
                                }
                            }
                        });
                        thread.start();
                    }
                };
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                GenericDialog.build(ClearActivity.this,
                        "缓存的存在将为您节省流量，确定要清空吗？", null, null,
                        "确定", okListener, "取消", cancelListener, false,
                        false).show();

            }
        });
    }

    /**
     * Deletes files depth-first: it recurses into subdirectories and deletes only non-directory
     * entries, so the directory tree itself is left in place. For example, files/a.txt and
     * files/sub/b.txt are both removed, while files/sub remains as an empty folder. Results of
     * delete are ignored.
     */
    public void deleteFile(File file) {
        for (File subFile : file.listFiles()) {
            String fpath = file.getName();
            System.out.println(fpath);
            if (subFile.isDirectory()) {
                deleteFile(subFile);
            } else {
                subFile.delete();
            }
        }

    }


}
