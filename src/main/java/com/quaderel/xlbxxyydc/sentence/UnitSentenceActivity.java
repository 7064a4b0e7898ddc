/*
 * Shows a grid of the current book's units for sentence-pattern practice and routes taps either to
 * the unit's sentence list or to a payment screen. onCreate sends one ApiClient request chosen by
 * myuser.nightMode. A code-2 reply stores unitArrayList, drops a trailing Review unit and chains a
 * second request to unitsHandler2. Its code-32 reply fills unitArrayList2 and then shows
 * unitArrayList, so that path relies on code 2 having run first. A code-163 reply instead parses
 * raw rows into unitArrayList2 and shows that list. UnitGridAdapter loads each cell's image, marks
 * locked cells and applies the same lock rule when the cell is tapped.
 */
package com.quaderel.xlbxxyydc.sentence;

import com.gyf.immersionbar.ImmersionBar;
import app.book.reader.adapter.BaseListAdapter;
import app.book.reader.word.UnitItem;
import app.book.reader.state.BookState;
import app.network.ApiClient;
import app.device.util.AppPrefs;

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
import android.widget.TextView;

import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.alipay.PayDemoActivity;
import com.quaderel.xlbxxyydc.application.MyApplication;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_unit_sentence)
public class UnitSentenceActivity extends BaseActivity {

    @ViewInject(R.id.gridView)
    public GridView gridView;

    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    /**
     * Filled by the code-2 reply; unitsHandler2 shows this list once the chained request returns.
     */
    private ArrayList<UnitItem> unitArrayList;
    /**
     * Filled by code 163 or code 32; in nightMode the click handler reads book and unit ids from
     * this list at the tapped grid position.
     */
    private ArrayList<UnitItem> unitArrayList2;

    private final BookState myuser = MyApplication.bookState;
    /**
     * Built in onCreate before any request is sent, so it is already set when the adapter first
     * binds images.
     */
    public ImageOptions imageOptions;

    @Override
    public void initImmersionBar() {
        ImmersionBar bar = ImmersionBar.with(this);
        bar.titleBar(R.id.toolbar);
        bar.statusBarDarkFont(true);
        bar.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 120dp square thumbnails with 5dp rounded corners, center-cropped, showing the launcher
        // icon while loading and when loading fails.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();

        title_tv.setText("句型训练");
        // Both requests reply to unitsHandler; the nightMode request uses the stored user id and
        // the data book id, the other one only the current book number.
        if (myuser.nightMode) {
            ApiClient.getInstance(unitsHandler).fetchSimpleUnits(AppPrefs.getUserId(this), AppPrefs.getDataBookId(this));
        } else {
            ApiClient.getInstance(unitsHandler).fetchPatternUnits(String.valueOf(myuser.currentBook));
        }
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
    }

    public Handler unitsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 2:
                        unitArrayList = (ArrayList<UnitItem>) msg.obj;
                        // Drop a trailing review unit
                        if (!unitArrayList.isEmpty()
                                && unitArrayList.get((unitArrayList.size() - 1)).getTitle().equals("Review"))
                            unitArrayList.remove(unitArrayList.size() - 1);
                        // Started only after the list is stored, so unitsHandler2 can rely on
                        // unitArrayList. This call reads AppPrefs.getBookId, not the getDataBookId
                        // used in onCreate.
                        ApiClient.getInstance(unitsHandler2).fetchSyncSimpleUnitObjects(AppPrefs.getUserId(UnitSentenceActivity.this), AppPrefs.getBookId(UnitSentenceActivity.this));
                        break;
                    case 163:
                        JSONArray json2 = (JSONArray) msg.obj;
                        unitArrayList2 = new ArrayList<>();
                        // Reads columns 0, 1, 3, 5 and 6 of each row. For example, row 0 = [7,
                        // "Unit 1", …, "u1.png", …, "s9", url] gives unit id "7", title "Unit 1",
                        // image "u1.png", status "s9" and position "0".
                        for (int i = 0; i < json2.length(); i++) {
                            UnitItem unitItem = new UnitItem();
                            JSONArray jsonObject = json2.optJSONArray(i);
                            int id = jsonObject.optInt(0, 0);
                            String title = jsonObject.optString(1, "");
                            jsonObject.optString(2, "");
                            String img = jsonObject.optString(3, "");
                            jsonObject.optInt(4, 0);
                            String student_id = jsonObject.optString(5, "");
                            String url = jsonObject.optString(6, "");
                            unitItem.setUnitId(String.valueOf(id));
                            // The book id comes from the app-wide current book, not from the row.
                            unitItem.setBookId(String.valueOf(myuser.currentBook));
                            unitItem.setTitle(title);
                            unitItem.setImage(img);
                            unitItem.setStatus(student_id);
                            unitItem.url = url;
                            unitItem.setPosition(String.valueOf(i));
                            unitArrayList2.add(unitItem);
                        }
                        if (unitArrayList2.size() > 0)
                            gridView.setAdapter(new UnitGridAdapter(getBaseContext(), unitArrayList2));
                        break;
                }
            }
        }
    };

    public Handler unitsHandler2 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 32:
                        unitArrayList2 = (ArrayList<UnitItem>) msg.obj;
                        // Shows the grid only when both the earlier list and this reply are
                        // non-empty; otherwise nothing changes.
                        if (unitArrayList.size() > 0 && unitArrayList2.size() > 0)
                            gridView.setAdapter(new UnitGridAdapter(getBaseContext(), unitArrayList));
                        break;
                }
            }
        }
    };

    public class UnitGridAdapter extends BaseListAdapter<UnitItem> {
        public UnitGridAdapter(Context context, ArrayList<UnitItem> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            UnitViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.unit_grid_item, parent, false);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.iv);
                TextView title = (TextView) convertView.findViewById(R.id.tv);
                TextView subtitle = (TextView) convertView.findViewById(R.id.tv2);
                LinearLayout lockLayout = (LinearLayout) convertView.findViewById(R.id.lock_ll);
                holder = new UnitViewHolder(title, subtitle, imageView, lockLayout);
                convertView.setTag(holder);
            } else holder = (UnitViewHolder) convertView.getTag();
            final UnitItem item = items.get(position);
            if (myuser.nightMode) {
                // In nightMode the image is fetched from a fixed remote folder plus the unit's
                // image name.
                x.image().bind(holder.imageView, "http://xx.lessons.example/upload/unit/" + item.getImage(), imageOptions, new UnitSentenceActivity.DrawableLoadCallback());
            } else {
                // Otherwise a cached file named <currentBook>_<image> in audioCacheDir is
                // preferred; for example, book 5 with image "u1.png" looks for audioCacheDir +
                // "5_u1.png". When that file is missing, the unit's url with &filename=<image>
                // appended is loaded through the app proxy.
                String cachePath = MyApplication.audioCacheDir + myuser.currentBook + "_" + item.getImage();
                File file = new File(cachePath);
                String finalUrl = file.exists() ? cachePath : MyApplication.getProxy().getProxyUrl(item.url + "&filename=" + item.getImage());
                x.image().bind(holder.imageView, finalUrl, imageOptions, new UnitSentenceActivity.DrawableLoadCallback());
            }
            // Only the second text view is used, and it shows the unit title.
            holder.titleView.setVisibility(View.GONE);
            holder.nameView.setText(item.getTitle());
            // A cell is locked unless the book status is "1", it is the first cell, or the free
            // flag is 1. For example, status "0", flag 0 and position 2 gives a locked cell, while
            // position 0 never does. Both branches set visibility because recycled views keep
            // their old state.
            if (!AppPrefs.getBookStatus(UnitSentenceActivity.this).equals("1") && position > 0 && AppPrefs.getIfFree(UnitSentenceActivity.this) != 1){
                holder.lockLayout.setVisibility(View.VISIBLE);
            }else{
                holder.lockLayout.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Repeats the lock rule so that a locked cell opens PayDemoActivity instead of
                    // the list.
                    if (AppPrefs.getBookStatus(UnitSentenceActivity.this).equals("1") || position == 0 || AppPrefs.getIfFree(UnitSentenceActivity.this) == 1){
                        intent = new Intent(getApplicationContext(), SentenceListActivity.class);
                        if (myuser.nightMode) {
                            // In nightMode the ids come from unitArrayList2 at the same position
                            // as the tapped cell, while the name comes from the adapter's own
                            // item.
                            intent.putExtra("book_id", unitArrayList2.get(position).getBookId());
                            intent.putExtra("unit_id", unitArrayList2.get(position).getUnitId());
                            intent.putExtra("unit_name", items.get(position).getTitle());
                        } else {
                            intent.putExtra("book_id", item.getBookId());
                            intent.putExtra("unit_id", item.getUnitId());
                            intent.putExtra("unit_name", item.getTitle());
                        }
                    }else{
                        intent = new Intent(getApplicationContext(), PayDemoActivity.class);
                    }
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    public static class UnitViewHolder {
        public TextView titleView;
        public TextView nameView;
        public ImageView imageView;
        public LinearLayout lockLayout;

        public UnitViewHolder(TextView title, TextView name, ImageView image, LinearLayout lockLayout) {
            this.titleView = title;
            this.nameView = name;
            this.imageView = image;
            this.lockLayout = lockLayout;
        }
    }

    /**
     * All of its callbacks have empty bodies, so loading, success and failure are shown only
     * through the placeholder drawables in imageOptions.
     */
    public static class DrawableLoadCallback implements org.xutils.common.Callback.ProgressCallback<Drawable> {

        @Override
        public void onSuccess(Drawable result) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

        }
    }
}
