/*
 * Shows the current book's units as an image grid and opens a unit's dialog list, or the payment
 * screen when that unit is locked. onCreate asks ApiClient for the units and hands it
 * unitsHandler. The data source depends on myuser.nightMode. The reply comes back on the main
 * thread as either a ready list (message 2) or raw JSON rows (message 148). Either way it ends as
 * UnitItem objects in a UnitGridAdapter. Each cell's image source and lock state are worked out in
 * getView. The same lock test is run again when the cell is tapped.
 */
package com.quaderel.xlbxxyydc.dialog;

import app.book.reader.adapter.BaseListAdapter;
import app.book.reader.word.UnitItem;
import app.network.ApiClient;
import app.device.util.AppPrefs;
import app.book.reader.state.BookState;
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

@ContentView(R.layout.activity_unit_sentence)
public class UnitDialogActivity extends BaseActivity {

    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.gridView)
    public GridView gridView;
    public ImageOptions imageOptions;

    /**
     * Holds the application-wide BookState instance, so currentBook and nightMode are read live at
     * each use rather than copied when the activity is created.
     */
    private final BookState myuser = MyApplication.bookState;

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.toolbar);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every grid cell shares these options: a 120dp square, cropped to fill, with 5dp rounded
        // corners, and the launcher icon shown while loading and on failure.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher).build();
        title_tv.setText("视频对话");
        // The branch chosen here decides which reply arrives: the two fetches lead to the
        // handler's two message cases, which parse different payload shapes.
        if(myuser.nightMode){
        ApiClient.getInstance(unitsHandler).fetchSimpleUnits(AppPrefs.getUserId(UnitDialogActivity.this), AppPrefs.getDataBookId(UnitDialogActivity.this));
        } else {
            ApiClient.getInstance(unitsHandler).fetchVideoUnits(String.valueOf(myuser.currentBook), 0);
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

    /**
     * Bound to the main looper so the adapter can be set directly from ApiClient results. Message
     * codes other than 2 and 148 are ignored.
     */
    public Handler unitsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case 2:
                    ArrayList<UnitItem> arrayList = (ArrayList<UnitItem>) msg.obj;
                    // An empty list sets no adapter, so the grid keeps whatever it showed before.
                    // A list holding only "Review" ends up empty but still gets an adapter, which
                    // leaves the grid blank.
                    if (arrayList.size() > 0) {
                        // a trailing "Review" unit is not listed
                        UnitItem lastItem = arrayList.get(arrayList.size() - 1);
                        if (lastItem.getTitle().equals("Review")) {
                            arrayList.remove(arrayList.size() - 1);
                        }
                        gridView.setAdapter(new UnitGridAdapter(getBaseContext(), arrayList));
                    }
                    break;
                // Each element is a positional array. Index 0 is the id, 1 the title, 3 the image
                // file name (kept as path), 5 the desc, 6 the proxy source (kept as proxyUrl) and
                // 7 the locked value. For example, row 0 of [7,"Unit 1",_,"u1.jpg",...] becomes id
                // "7", path "u1.jpg", index "0". Indexes 2 and 4 are read but not stored on the
                // item.
                case 148:
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    ArrayList<UnitItem> unitItemArrayList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        UnitItem item = new UnitItem();
                        JSONArray jsonArray1 = jsonArray.optJSONArray(i);
                        int id = jsonArray1.optInt(0, 0);
                        String title = jsonArray1.optString(1, "");
                        String proxy_url = jsonArray1.optString(2, "");
                        String album = jsonArray1.optString(3, "");
                        int parent_id = jsonArray1.optInt(4, 0);
                        String uniq = jsonArray1.optString(5, "");
                        String audio_url = jsonArray1.optString(6, "");
                        int num = jsonArray1.optInt(7, 0);
                        item.setId(String.valueOf(id));
                        // The book id comes from the shared state, not the row, so every unit is
                        // tagged with the book that is current when the reply is handled.
                        item.setBookId(String.valueOf(myuser.currentBook));
                        item.setTitle(title);
                        item.setPath(album);
                        item.setDesc(uniq);
                        item.proxyUrl = audio_url;
                        item.setIndex(String.valueOf(i));
                        item.setLocked(String.valueOf(num));
                        unitItemArrayList.add(item);
                    }
                    if (unitItemArrayList.size() > 0) {
                        gridView.setAdapter(new UnitGridAdapter(getBaseContext(), unitItemArrayList));
                    }
                    break;
            }
        }
    };

    /**
     * Every callback method is empty, so load progress, success and errors have no effect beyond
     * what the image options already show.
     */
    public static class ImageLoadCallback implements Callback.ProgressCallback<Drawable> {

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

    /**
     * Cached on each recycled cell through setTag, so findViewById runs only when a cell is first
     * inflated.
     */
    public static class GridItemHolder {
        public TextView titleView;
        public TextView subtitleView;
        public ImageView imageView;
        public LinearLayout lockLayout;

        public GridItemHolder(TextView titleView, TextView subtitleView, ImageView imageView, LinearLayout lockLayout) {
            this.titleView = titleView;
            this.subtitleView = subtitleView;
            this.imageView = imageView;
            this.lockLayout = lockLayout;
        }
    }

    /**
     * An inner class, because getView needs the activity's imageOptions, myuser and context for
     * prefs and navigation.
     */
    public class UnitGridAdapter extends BaseListAdapter<UnitItem> {

        public UnitGridAdapter(Context context, ArrayList<UnitItem> items) {
            super(context, items);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final UnitItem item;
            GridItemHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.unit_grid_item, parent, false);
                ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
                TextView tv = (TextView) convertView.findViewById(R.id.tv);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
                LinearLayout lock_view = (LinearLayout) convertView.findViewById(R.id.lock_ll);
                holder = new GridItemHolder(tv, tv2, iv, lock_view);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }
            // The item is read after the holder is resolved because a recycled cell may have shown
            // a different unit. Everything below overwrites its previous contents.
            item = items.get(position);
            if(myuser.nightMode){
                x.image().bind(holder.imageView, "http://media.example/upload/unit/" + item.getPath(), imageOptions, new ImageLoadCallback());
            } else {
                // For example, book 3 and path "u1.jpg" give audioCacheDir + "3_u1.jpg".
                String localPath = MyApplication.audioCacheDir + myuser.currentBook + "_" + item.getPath();
                // without a local copy the image is loaded through the proxy
                if (!new File(localPath).exists()) {
                    String url = MyApplication.getProxy().getProxyUrl(item.proxyUrl + "&filename=" + item.getPath());
                    localPath = url;
                }
                x.image().bind(holder.imageView, localPath, imageOptions, new ImageLoadCallback());
            }
            // The title view is hidden and the unit title goes in the second text view.
            holder.titleView.setVisibility(View.GONE);
            holder.subtitleView.setText(item.getTitle());
            // A cell is locked only when the book status is not "1", the cell is not the first
            // one, and the free flag is not 1. Position 0 is therefore always open.
            if (!AppPrefs.getBookStatus(UnitDialogActivity.this).equals("1") && position > 0 && AppPrefs.getIfFree(UnitDialogActivity.this) != 1) {
                holder.lockLayout.setVisibility(View.VISIBLE);
            } else {
                holder.lockLayout.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // The lock test is repeated at tap time instead of reusing the display result,
                    // so it acts on the prefs as they are when the cell is tapped.
                    if (!AppPrefs.getBookStatus(UnitDialogActivity.this).equals("1") && position > 0 && AppPrefs.getIfFree(UnitDialogActivity.this) != 1) {
                        intent = new Intent(getApplicationContext(), PayDemoActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), DialogListActivity.class);
                        intent.putExtra("book_id", item.getBookId());
                        intent.putExtra("unit_id", item.getId());
                        intent.putExtra("unit_name", item.getTitle());
                    }
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
