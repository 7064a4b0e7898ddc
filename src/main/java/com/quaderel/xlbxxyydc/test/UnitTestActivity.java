/*
 * Shows a grid of units for the current book and opens a test for the tapped unit, or the payment
 * screen when the unit is locked. onCreate chooses one of two ApiClient requests by the shared
 * BookState nightMode flag and passes unitsHandler as the reply target. The handler turns the
 * reply, either a ChannelInfo list or raw JSON rows, into ChannelInfo items and installs a
 * UnitGridAdapter. The adapter reads the same nightMode flag and currentBook to choose where each
 * icon loads from, and reads AppPrefs to decide locking. Fetching and binding therefore both
 * depend on that shared state.
 */
package com.quaderel.xlbxxyydc.test;

import app.book.reader.adapter.BaseListAdapter;
import app.book.reader.dialog.ToastUtil;
import app.book.reader.state.BookState;
import app.device.util.AppPrefs;
import app.lesson.model.ChannelInfo;
import app.network.ApiClient;
import com.gyf.immersionbar.ImmersionBar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.alipay.PayDemoActivity;
import com.quaderel.xlbxxyydc.application.MyApplication;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 单元练习 exercise
 * 简单单元测试 exam
 */
@ContentView(R.layout.activity_unit_lesson)
public class UnitTestActivity extends BaseActivity  {

    /**
     * Shared application-wide state whose nightMode and currentBook are read at load time and
     * again each time a grid cell is bound.
     */
    private final BookState userState = MyApplication.bookState;

    @Override
    public void initImmersionBar() {
        // Treats the toolbar as the title bar so it sits below the status bar, and switches status
        // bar icons to dark.
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();
    }

    @ViewInject(R.id.close_iv)
    public ImageView close_iv;

    @ViewInject(R.id.tbkt_in_rl)
    public RelativeLayout tbkt_in_rl;

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    @ViewInject(R.id.gridView)
    public GridView gridView;

    public ImageOptions imageOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One option set is reused for every cell. Icons decode at 120dp square with 5dp rounded
        // corners, center-cropped, and the launcher icon shows both while loading and when loading
        // fails. Because EmptyProgressCallback ignores every event, these drawables are the only
        // visible sign of a failed load.
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120)).setRadius(DensityUtil.dip2px(5)).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.mipmap.ic_launcher).setFailureDrawableId(R.mipmap.ic_launcher).build();

        title_tv.setText("单元测验");

        // nightMode picks the request: one keyed by user id and data book id, or one keyed by
        // currentBook. The two replies differ in shape, and unitsHandler accepts both.
        if (userState.nightMode){
            ApiClient.getInstance(unitsHandler).fetchSimpleUnitList(AppPrefs.getUserId(this), AppPrefs.getDataBookId(getBaseContext()));
        }else {
            ApiClient.getInstance(unitsHandler).fetchExerciseUnits(String.valueOf(userState.currentBook));
        }
    }

    @Override
    public void setListener() {
        super.setListener();

        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbkt_in_rl.setVisibility(View.GONE);
            }
        });

        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Bound to the main looper so the reply can set gridView's adapter directly. A null message or
     * an unmatched what value is ignored.
     */
    public Handler unitsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg != null) {
                switch(msg.what) {

                    // exercise unit list
                    case 51:
                        ArrayList<ChannelInfo> unitList = (ArrayList<ChannelInfo>) msg.obj;
                        if (unitList.size() > 0) {
                            // Only the last entry is checked, and it is dropped when its title is
                            // exactly "Review", so a five-item reply ending in Review shows four
                            // cells. An empty list leaves the grid without an adapter and shows no
                            // message.
                            if (unitList.get(unitList.size() -1).getTitle().equals("Review")) {
                                unitList.remove(unitList.size() -1);
                            }
                            gridView.setAdapter(new UnitGridAdapter(getBaseContext(), unitList));
                        }
                        break;

                    // simple unit list as raw JSON rows
                    case 135:
                        String msg2 = "数据整理中..";
                        JSONArray array = (JSONArray) msg.obj;
                        if (array != null) {
                            ArrayList<ChannelInfo> unitList2 = new ArrayList<>();
                            // Each row is a positional array. The ChannelInfo gets index 1 as its
                            // id (default 0), index 2 as its title, index 7 as its icon file name
                            // and index 8 as its download URL. The icon name is stored through
                            // setSize, and the adapter reads it back with getSize.
                            for (int i = 0; i < array.length(); i++) {
                                ChannelInfo bookInfo = new ChannelInfo();
                                JSONArray item = array.optJSONArray(i);
                                int size = item.optInt(0, -1);
                                int test_id = item.optInt(1, 0);
                                String title = item.optString(2, "");
                                String listen = item.optString(3, "");
                                String speak = item.optString(4, "");

                                int exercise = item.optInt(5, 0);
                                String lock = item.optString(6, "0.0%");

                                String icon = item.optString(7, "0.0%");
                                String url =  item.optString(8, "0.0%");
                                // The album is the current book, not a value from the row, and
                                // becomes the book_id extra when a unit is opened.
                                bookInfo.setAlbum(String.valueOf(userState.currentBook));
                                bookInfo.setId(String.valueOf(test_id));
                                bookInfo.setTitle(title);
                                bookInfo.setSize(icon);
                                bookInfo.url = url;
                                unitList2.add(bookInfo);
                            }

                            // Returning here skips the toast. The toast is reached only when the
                            // array was null, which shows the three-dot text, or had no rows,
                            // which shows the two-dot text.
                            if (unitList2.size() > 0) {
                                gridView.setAdapter(new UnitGridAdapter(getBaseContext(), unitList2));
                                return;
                            }
                        }else{
                            msg2 = "数据整理中...";
                        }

                        ToastUtil.show(msg2);
                        break;
                }
            }
        }
    };

    public class UnitGridAdapter extends BaseListAdapter<ChannelInfo> {

        public UnitGridAdapter(Context context, ArrayList<ChannelInfo> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id. The unit's own string id is used only when a test
            // is opened.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            UnitViewHolder holder;
            // Views are looked up once per inflated cell and cached in a UnitViewHolder tag, so a
            // recycled convertView reuses them.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.unit_grid_item, parent, false);
                ImageView mPic = convertView.findViewById(R.id.iv);
                TextView hint_tv = convertView.findViewById(R.id.tv);
                TextView name_tv = convertView.findViewById(R.id.tv2);
                LinearLayout lock_ll = convertView.findViewById(R.id.lock_ll);

                holder = new UnitViewHolder(hint_tv, name_tv, mPic, lock_ll);
                convertView.setTag(holder);
            } else {
                holder = (UnitViewHolder) convertView.getTag();
            }

            final ChannelInfo unit = items.get(position);
            String imageURL;
            // In nightMode the icon comes from a fixed remote folder plus the icon name. Otherwise
            // it comes from a cached file named book_icon under audioCacheDir: currentBook 12 and
            // icon a.png give audioCacheDir + "12_a.png". When that file is absent, the proxy URL
            // of the unit's url with &filename=a.png appended is used instead.
            if (userState.nightMode){
                imageURL ="http://cdn.example/upload/unit/" + unit.getSize();
            }else{
                File file = new File(MyApplication.audioCacheDir + userState.currentBook + "_" + unit.getSize());
                imageURL =  file.exists() ? MyApplication.audioCacheDir + userState.currentBook +  "_"+ unit.getSize() :  MyApplication.getProxy().getProxyUrl(unit.url + "&filename=" + unit.getSize());
            }

            x.image().bind(holder.iconView, imageURL, imageOptions, new EmptyProgressCallback());
            // The hint text is hidden for every unit.
            holder.hintView.setVisibility(View.GONE);
            holder.nameView.setText(unit.getTitle());

            // A cell is locked when the book status is not "1", the cell is not the first, and the
            // free flag is not 1. Position 0 is therefore always open, and either status "1" or
            // free flag 1 unlocks every cell. The click handler repeats this test at tap time, so
            // the tap follows the prefs at that moment, not at binding.
            if (!AppPrefs.getBookStatus(UnitTestActivity.this).equals("1") && position > 0 && AppPrefs.getIfFree(UnitTestActivity.this) !=1){
                holder.lockView.setVisibility(View.VISIBLE);
            }else{
                holder.lockView.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    // Locked units go to the payment screen with no extras. Open units start
                    // TestMainActivity with the book id, unit id, title and position, the position
                    // passed as a string.
                    if (!AppPrefs.getBookStatus(UnitTestActivity.this).equals("1") && position > 0 && AppPrefs.getIfFree(UnitTestActivity.this) !=1){
                        intent = new Intent(getApplicationContext(), PayDemoActivity.class);
                    }else{
                        intent = new Intent(getApplicationContext(), TestMainActivity.class);
                        intent.putExtra("book_id", unit.getAlbum());
                        intent.putExtra("unit_id", unit.getId());
                        intent.putExtra("unit_name", unit.getTitle());
                        intent.putExtra("p_index", "" + position);
                    }
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    /**
     * Holds the four views of one cell. The constructor takes them in the order hint, name, icon,
     * lock.
     */
    public static class UnitViewHolder {
        public TextView hintView, nameView;
        public ImageView iconView;
        public LinearLayout lockView;

        public UnitViewHolder(TextView hint_tv, TextView tv, ImageView iv, LinearLayout ll) {
            this.hintView = hint_tv;
            this.nameView = tv;
            this.iconView = iv;
            this.lockView = ll;
        }

    }

    /**
     * A no-op progress callback passed to every image bind. Waiting, start, progress, success,
     * error, cancel and finish events are all ignored, so what is displayed depends only on
     * imageOptions.
     */
    public static class EmptyProgressCallback implements Callback.ProgressCallback<Drawable> {

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

        }

        @Override
        public void onSuccess(Drawable result) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }
}
