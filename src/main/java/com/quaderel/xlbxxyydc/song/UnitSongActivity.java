/*
 * Shows a grid of song units for the current book, each with a picture, a name and an optional
 * lock overlay. onCreate builds the shared image options and asks ApiClient for the unit list,
 * choosing the request by myuser.nightMode. The reply arrives on unitsHandler, on the main thread,
 * either as a ready UnitItem list or as JSON rows that are turned into UnitItems. Either way it
 * ends in a new GridAdapter. The adapter loads each picture and decides, from the same preference
 * checks used at click time, whether a cell is locked and where a tap leads.
 */
package com.quaderel.xlbxxyydc.song;

import com.gyf.immersionbar.ImmersionBar;
import app.network.ApiClient;
import app.book.reader.state.BookState;
import app.book.reader.adapter.BaseListAdapter;
import app.book.reader.word.UnitItem;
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
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 歌曲课程
 */
@ContentView(R.layout.activity_unit_sentence)
public class UnitSongActivity extends BaseActivity {

    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.gridView)
    public GridView gridView;

    /**
     * Application-wide book state, read when the activity is constructed; nightMode picks both the
     * unit request and the image source, and currentBook feeds the cache file name and each item's
     * book id.
     */
    private final BookState myuser = MyApplication.bookState;

    /**
     * Set in onCreate before the unit request starts, so every later bind call in the adapter gets
     * the same size, radius and placeholder settings.
     */
    public ImageOptions imageOptions;

    /**
     * Inner (non-static) class so it can reach myuser, imageOptions and the activity for
     * preferences and startActivity.
     */
    public class GridAdapter
            extends BaseListAdapter<UnitItem> {
        public GridAdapter(
                Context context,
                ArrayList<UnitItem> songs) {
            super(context, songs);
        }

        @Override
        public long getItemId(int position) {
            // Items have no stable key here; the id is just the list position.
            return position;
        }

        @Override
        public View getView(
                final int position,
                View convertView,
                ViewGroup parent) {
            GridItemHolder gridItemHolder;
            // View-holder pattern: a new row is inflated and its four child views are looked up
            // once and kept in the tag, while a recycled row reuses them.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.unit_grid_item, parent, false);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.iv);
                TextView titleView = (TextView) convertView.findViewById(R.id.tv);
                TextView subtitleView = (TextView) convertView.findViewById(R.id.tv2);
                LinearLayout lock_ll = (LinearLayout) convertView.findViewById(R.id.lock_ll);
                gridItemHolder = new GridItemHolder(titleView, subtitleView, imageView, lock_ll);
                convertView.setTag(gridItemHolder);
            } else {
                gridItemHolder = (GridItemHolder) convertView.getTag();
            }

            final UnitItem unitItem = items.get(position);
            // In nightMode the picture always comes from the remote upload folder, named by the
            // item's image file, with no cache check.
            if (myuser.nightMode) {
                x.image().bind(
                        gridItemHolder.imageView,
                        "http://img.school.example/upload/unit/" + unitItem.getImageFile(),
                        imageOptions,
                        new ImageLoadCallback());
            } else {
                //如果缓存存在，读取本地文件
                String img_file = MyApplication.audioCacheDir + myuser.currentBook + "_" + unitItem.getImageFile();
                // Otherwise the local cache is tried first: with currentBook 3 and image file
                // "u1.png" the path is audioCacheDir followed by "3_u1.png". When that file is
                // absent, the proxy URL is built from fileUrl with "&filename=" and the image file
                // appended.
                if (!new File(img_file).exists()) {
                    //地址改成代理服务器的地址
                    img_file = MyApplication.getProxy().
                            getProxyUrl(unitItem.fileUrl
                                    + "&filename="
                                    + unitItem.getImageFile());
                }
                // img_file is either a local path or a proxy URL; the loader accepts both. The
                // callback ignores every event.
                x.image().bind(
                        gridItemHolder.imageView,
                        img_file,
                        imageOptions,
                        new ImageLoadCallback());
            }
            // The top text view is always hidden; the unit name goes into the second one.
            gridItemHolder.titleView.setVisibility(View.GONE);
            gridItemHolder.subtitleView.setText(unitItem.getName());

            // A cell is unlocked when the book status preference is "1", when it is the first
            // cell, or when the free flag preference is 1. Both GONE and VISIBLE are set
            // explicitly because a recycled row keeps whatever state its previous item left.
            if (AppPrefs.getBookStatus(UnitSongActivity.this).equals("1") || position <= 0) {
                gridItemHolder.lockLayout.setVisibility(View.GONE);
            } else if (AppPrefs.getIfFree(UnitSongActivity.this) == 1) {
                gridItemHolder.lockLayout.setVisibility(View.GONE);
            } else {
                gridItemHolder.lockLayout.setVisibility(View.VISIBLE);
            }

            // The click repeats the lock rule instead of reading the overlay, and reads the
            // preferences when tapped. Unlocked cells open SongsListActivity with the item's book
            // id, unit id and name; locked cells open PayDemoActivity with no extras.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent;
                    if (AppPrefs.getBookStatus(UnitSongActivity.this).equals("1") || position <= 0) {
                        //起始课程
                        intent = new Intent(getApplicationContext(), SongsListActivity.class);
                        intent.putExtra("book_id", unitItem.getBookId());
                        intent.putExtra("unit_id", unitItem.getUnitId());
                        intent.putExtra("unit_name", unitItem.getName());
                    } else if (AppPrefs.getIfFree(UnitSongActivity.this) == 1) {
                        //已购
                        intent = new Intent(getApplicationContext(), SongsListActivity.class);
                        intent.putExtra("book_id", unitItem.getBookId());
                        intent.putExtra("unit_id", unitItem.getUnitId());
                        intent.putExtra("unit_name", unitItem.getName());
                    } else {
                        //未购
                        intent = new Intent(getApplicationContext(), PayDemoActivity.class);
                    }
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    // Empty callback for image loading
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
     * Holds the four child views of one grid cell so getView can skip findViewById on recycled
     * rows.
     */
    public static class GridItemHolder {
        public TextView titleView;
        public TextView subtitleView;
        public ImageView imageView;
        public LinearLayout lockLayout;

        public GridItemHolder(
                TextView titleView,
                TextView subtitleView,
                ImageView imageView,
                LinearLayout lockLayout) {
            this.titleView = titleView;
            this.subtitleView = subtitleView;
            this.imageView = imageView;
            this.lockLayout = lockLayout;
        }
    }

    /**
     * Bound to the main looper so grid updates run on the UI thread. It handles two reply codes
     * and ignores any other.
     */
    public Handler unitsHandler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg != null) {
                        int what = msg.what;
                        switch (what) {
                            case 2: {
                                // Code 2 carries a ready UnitItem list. An empty list leaves the
                                // grid unchanged.
                                ArrayList<UnitItem> reformedItems = (ArrayList<UnitItem>) msg.obj;
                                if (reformedItems.size() > 0) {
                                    String lastName = reformedItems.get(reformedItems.size() - 1).getName();
                                    // Only the last entry is checked, and only once, so a "Review"
                                    // unit elsewhere in the list stays. After removal the list may
                                    // be empty, and it still gets an adapter.
                                    if (lastName.equals("Review")) {
                                        reformedItems.remove(reformedItems.size() - 1);
                                    }

                                    gridView.setAdapter(new GridAdapter(getBaseContext(), reformedItems));
                                }
                            }
                            break;

                            case 148: {
                                // Code 148 carries a JSONArray whose rows are themselves arrays
                                // read by index: 0 id, 1 name, 3 image path, 5 audio URL, 6 audio
                                // file, 7 published flag. Indexes 2 and 4 are read and discarded.
                                // Missing values default to 0 or "".
                                JSONArray courses = (JSONArray) msg.obj;
                                ArrayList<UnitItem> reformedItems = new ArrayList<UnitItem>();
                                for (int i = 0; i < courses.length(); i++) {
                                    UnitItem item = new UnitItem();
                                    JSONArray jCourse = courses.optJSONArray(i);
                                    int id = jCourse.optInt(0, 0);
                                    String name = jCourse.optString(1, "");
                                    jCourse.optString(2, "");
                                    String img_path = jCourse.optString(3, "");
                                    jCourse.optInt(4, 0);
                                    String audio_url = jCourse.optString(5, "");
                                    String audio_file = jCourse.optString(6, "");
                                    int if_published = jCourse.optInt(7, 0);
                                    item.setId(id + "");
                                    item.setBookId(myuser.currentBook + "");
                                    item.setName(name);
                                    item.setImagePath(img_path);
                                    item.setAudioUrl(audio_url);
                                    // The audio file value is later the base of the proxy image
                                    // URL in getView.
                                    item.fileUrl = audio_file;
                                    // the position in the list serves as the sort key
                                    item.setSort(i + "");
                                    item.setPublished(if_published + "");
                                    reformedItems.add(item);
                                }

                                // An empty reply leaves the grid unchanged.
                                if (reformedItems.size() > 0) {
                                    gridView.setAdapter(new GridAdapter(getBaseContext(), reformedItems));
                                }
                            }
                            break;
                        }

                    }
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cells load pictures at 120dp square with 5dp corners, cropped to fill, and show the
        // launcher icon while loading and on failure.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))//图片大小
                .setRadius(DensityUtil.dip2px(5))//ImageView圆角半径
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.ic_launcher)//加载中默认显示图片
                .setFailureDrawableId(R.mipmap.ic_launcher)//加载失败后默认显示图片
                .build();

        title_tv.setText("边学边唱");

        // The two requests differ: nightMode sends the stored user id and data book id, and
        // otherwise the current book number is sent with the argument 1. Both reply to
        // unitsHandler.
        if (myuser.nightMode) {
            ApiClient.getInstance(unitsHandler).fetchSimpleUnits(AppPrefs.getUserId(this), AppPrefs.getDataBookId(this));
        } else {
            ApiClient.getInstance(unitsHandler).fetchVideoUnits(myuser.currentBook + "", 1);
        }
    }


    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.toolbar);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    public void setListener() {
        super.setListener();
        // The left header area acts as the back button.
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
