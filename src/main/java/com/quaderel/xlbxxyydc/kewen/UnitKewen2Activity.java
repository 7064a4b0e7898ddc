/*
 * Shows the units of the current book as an image grid and opens a unit's text list when it is
 * tapped. onCreate builds the shared image options, then asks ApiClient for the unit list by one
 * of two requests, chosen by the shared BookState's nightMode flag. The reply comes back as a
 * Message to unitsHandler on the main thread, which turns it into UnitItem objects and installs a
 * UnitGridAdapter. The adapter loads each unit's picture, shows or hides a lock overlay from
 * AppPrefs, and on tap starts either a unit list screen or the payment screen.
 */
package com.quaderel.xlbxxyydc.kewen;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.alipay.PayDemoActivity;
import com.quaderel.xlbxxyydc.application.MyApplication;

import app.book.reader.adapter.BaseListAdapter;
import app.book.reader.dialog.ToastUtil;
import app.book.reader.word.UnitItem;
import app.book.reader.state.BookState;
import com.gyf.immersionbar.ImmersionBar;
import app.network.ApiClient;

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
public class UnitKewen2Activity extends BaseActivity {
    /**
     * Shared application-wide book state, read when the activity is constructed; nightMode picks
     * both the request and the image source, and currentBook supplies the book id.
     */
    private final BookState myuser = MyApplication.bookState;

    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.gridView)
    public GridView gridView;
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.tbkt_in_rl)
    public RelativeLayout tbkt_in_rl;
    @ViewInject(R.id.close_iv)
    public ImageView close_iv;
    /**
     * Built once in onCreate and reused by every image bind in the adapter: a 120dp square, 5dp
     * corner radius, center crop, with the launcher icon shown while loading and on failure.
     */
    public ImageOptions imageOptions;

    @Override
    public void initImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.titleBar(R.id.toolbar);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before any request is sent, so it is set by the time the handler installs an
        // adapter that binds images with it.
        this.imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120)
                , DensityUtil.dip2px(120)).setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher).build();
        //设置标题
        title_tv.setText("课文朗读");
        // nightMode sends the user id and the stored data-book id; otherwise the numeric
        // currentBook is sent as a string. Either way the result is delivered to unitsHandler.
        if(myuser.nightMode) {
            ApiClient.getInstance(unitsHandler)
                    .fetchSimpleUnits(AppPrefs.getUserId(this),AppPrefs.getDataBookId(this));
        }else {
            ApiClient.getInstance(unitsHandler)
                    .fetchTextbookUnits(String.valueOf(myuser.currentBook));
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        // The close button only hides the tbkt_in_rl panel; the left button ends the activity.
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

    // 主线程处理单元数据请求结果
    public Handler unitsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                // msg.what selects how msg.obj is read: 133 carries a raw JSONArray, 2 carries a
                // ready list of UnitItem, and any other code shows an error toast.
                switch (msg.what) {
                    case 133:// 获取教材单元数据
                        JSONArray msgobj = (JSONArray) msg.obj;
                        if (msgobj != null) {
                            ArrayList<UnitItem> data = new ArrayList<UnitItem>();
                            // Each element is a positional array. For example, the row [5, "Unit
                            // 1", "Hello", "u1.png", 0, "red", "..."] gives unitId "5", title
                            // "Unit 1 Hello", image name "u1.png" and subtitle "red". The book id
                            // comes from currentBook, not from the row.
                            for (int cnt = 0; cnt < msgobj.length(); cnt++) {
                                UnitItem ui = new UnitItem();
                                JSONArray unitData = msgobj.optJSONArray(cnt);
                                int id = unitData.optInt(0, 0);
                                String title = unitData.optString(1, "");
                                String subtitle = unitData.optString(2, "");
                                String iconName = unitData.optString(3, "");
                                int lock = unitData.optInt(4, 0);
                                String iconColor = unitData.optString(5, "");
                                String iconURL = unitData.optString(6, "");
                                ui.setBookId(String.valueOf(myuser.currentBook));
                                ui.setUnitId(String.valueOf(id));
                                ui.setTitle(title + " " + subtitle);
                                ui.setImageName(iconName);
                                ui.setSubtitle(iconColor);
                                ui.url = iconURL;
                                data.add(ui);
                            }
                            // An empty array and a null array both end in a toast, and no adapter
                            // is set, so the grid keeps whatever it showed before.
                            if (data.size() > 0) {
                                gridView.setAdapter(new UnitGridAdapter(getBaseContext(), data));
                            } else {
                                ToastUtil.show("数据整理中...");
                            }
                        } else {
                            ToastUtil.show("数据整理中....");
                        }
                        break;
                    case 2://获取单元数据
                        // Only the last item is checked. For example, [U1, U2, Review] becomes
                        // [U1, U2], while a "Review" item in the middle stays. An empty list sets
                        // no adapter and shows no message.
                        ArrayList<UnitItem> unitItems = (ArrayList<UnitItem>) msg.obj;
                        if (unitItems.size() > 0) {
                            if (unitItems.get(unitItems.size() - 1).getTitle().equals("Review")) {
                                unitItems.remove(unitItems.size() - 1);
                            }
                            gridView.setAdapter(new UnitGridAdapter(getBaseContext(), unitItems));
                        }
                        break;

                    default:
                        ToastUtil.show("读取单元数据出错。");

                }
            }
        }
    };

    /**
     * Grid adapter over the UnitItem list; the item id is simply the position.
     */
    public class UnitGridAdapter extends BaseListAdapter<UnitItem> {

        public UnitGridAdapter(Context ctx, ArrayList<UnitItem> items) {
            super(ctx, items);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holderab = null;
            // Child views are looked up only when a cell is first inflated and are kept in the
            // view's tag, so a recycled cell reuses its ViewHolder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.unit_grid_item, parent, false);
                TextView titleView = convertView.findViewById(R.id.tv);
                TextView titleView2 = convertView.findViewById(R.id.tv2);
                ImageView imageView = convertView.findViewById(R.id.iv);
                LinearLayout lockView = convertView.findViewById(R.id.lock_ll);
                holderab = new ViewHolder(titleView, titleView2, imageView,lockView);
                //缓存控件
                convertView.setTag(holderab);
            } else {
                //取出控件
                holderab = (ViewHolder) convertView.getTag();
            }

            UnitItem unitItem = this.items.get(position);
            // In nightMode the picture is fetched from a fixed remote folder plus the image name.
            // Otherwise the local file audioCacheDir + currentBook + "_" + imageName is used; with
            // currentBook 12 and "u1.png" that is "<cacheDir>12_u1.png". If that file does not
            // exist, the unit url with "&filename=u1.png" appended is passed through the
            // application's proxy.
            if (myuser.nightMode) {
                // 加载原始图片
                String imgurl = "http://unit-images.example/upload/unit/" + unitItem.getImageName();
                x.image().bind(holderab.imageView, imgurl, imageOptions, new EmptyProgressCallback());
            } else {
                // 优先使用本地缓存的图片
                String path = MyApplication.audioCacheDir + myuser.currentBook + "_" + unitItem.getImageName();
                if (!new File(path).exists()) {
                    path = MyApplication.getProxy().getProxyUrl(unitItem.url + "&filename=" + unitItem.getImageName());
                }
                x.image().bind(holderab.imageView, path, imageOptions, new EmptyProgressCallback());
            }
            // The first text view is always hidden; the combined title is shown in the second one.
            holderab.titleView.setVisibility(View.GONE);
            holderab.subtitleView.setText(unitItem.getTitle());
            // A cell is unlocked when the book status is "1", when it is the first cell (position
            // 0), or when the free flag is 1. Every other cell shows the lock overlay.
            if (AppPrefs.getBookStatus(UnitKewen2Activity.this).equals("1") || position == 0 || AppPrefs.getIfFree(UnitKewen2Activity.this) == 1) {
                holderab.lockLayout.setVisibility(View.GONE);
            } else {
                holderab.lockLayout.setVisibility(View.VISIBLE);
            }
            // 设置条目点击事件
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    if (AppPrefs.getBookStatus(UnitKewen2Activity.this).equals("1") || position == 0 || AppPrefs.getIfFree(UnitKewen2Activity.this) == 1) {
                        // The target list screen follows the same nightMode split as the data
                        // source. It receives the book id, unit id and title under book_id,
                        // unit_id and unit_name.
                        if (myuser.nightMode) {
                            intent = new Intent(getApplicationContext(), KewenListActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), KewenList4Activity.class);
                        }
                        // bookId,unitId,unitName
                        intent.putExtra("book_id", unitItem.getBookId());
                        intent.putExtra("unit_id", unitItem.getUnitId());
                        intent.putExtra("unit_name", unitItem.getTitle());
                    } else {//需要购买
                        // A locked cell opens the payment screen without any unit extras.
                        intent = new Intent(getApplicationContext(), PayDemoActivity.class);
                    }
                    startActivity(intent);
                }
            });
            return convertView;
        }

    }

    /**
     * Holds the four child views of one grid cell: tv, tv2, iv and lock_ll, in that order.
     */
    public static class ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public ImageView imageView;
        public LinearLayout lockLayout;

        public ViewHolder(TextView titleView, TextView subtitleView, ImageView imageView, LinearLayout lockLayout) {
            this.titleView = titleView;
            this.subtitleView = subtitleView;
            this.imageView = imageView;
            this.lockLayout = lockLayout;
        }
    }

    /**
     * The image loader needs a progress callback, and every method here does nothing. A failed
     * load therefore shows only the failure drawable from imageOptions.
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
