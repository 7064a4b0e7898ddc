/*
 * Shows the current book's units as an image grid and, on a tap, opens that unit's lesson list or
 * the payment screen. onCreate picks one of three ApiClient unit requests from myuser.nightMode
 * and the stored book id, and passes one of two main-looper handlers to receive the reply. Each
 * handler turns the reply into a ChannelInfo list and sets a new UnitGridAdapter on the grid. The
 * adapter loads each cell's image and uses the stored book status and free flag to decide both the
 * lock overlay and where a tap leads.
 */
package com.quaderel.xlbxxyydc.lesson;

import app.book.reader.dialog.ToastUtil;
import app.device.util.AppPrefs;
import app.lesson.model.ChannelInfo;
import app.network.ApiClient;
import app.book.reader.adapter.BaseListAdapter;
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

@ContentView(R.layout.activity_unit_lesson)
public class UnitLessonActivity extends BaseActivity {
    /**
     * Shared application state. nightMode picks the request in onCreate and the image source in
     * getView, and currentBook feeds album ids and cache file names. The reference is taken when
     * the activity instance is created.
     */
    private final BookState myuser = MyApplication.bookState;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    @ViewInject(R.id.gridView)
    public GridView gridView;
    @ViewInject(R.id.tbkt_in_rl)
    public RelativeLayout tbkt_in_rl;
    @ViewInject(R.id.close_iv)
    public ImageView close_iv;
    /**
     * Built in onCreate before any request is sent, so it is set by the time the adapter binds
     * images with it.
     */
    public ImageOptions imageOptions;
    /**
     * Runs on the main looper so it can touch gridView directly. what 51 carries a ready
     * ChannelInfo list, and what 155 carries a raw JSONArray of rows. Any other code only shows an
     * error toast.
     */
    public Handler unitsHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 51:
                        ArrayList<ChannelInfo> infos = (ArrayList<ChannelInfo>) msg.obj;
                        // An empty list leaves the grid as it was. A trailing entry titled
                        // "Review" is dropped before display.
                        if (infos.size() > 0) {
                            if (infos.get(infos.size() - 1).getTitle().equals("Review")) {
                                infos.remove(infos.size() - 1);
                            }
                            gridView.setAdapter(new UnitGridAdapter(getBaseContext(), infos));
                        }
                        break;
                    case 155:
                        JSONArray array = (JSONArray) msg.obj;
                        if (array != null) {
                            ArrayList<ChannelInfo> channelInfos = new ArrayList<>();
                            // Each row is a positional array. Id, title, path, image name and
                            // audio URL are copied into ChannelInfo, with the image name in the
                            // size field, the path in the tag and the row index in the comment.
                            // For example, the first row [7,"Unit 1","","u1",20,"u1.png","a.mp3"]
                            // becomes id "7", tag "u1", size "u1.png", url "a.mp3", comment "0".
                            for (int i = 0; i < array.length(); i++) {
                                ChannelInfo channelInfo = new ChannelInfo();
                                JSONArray unitArr = array.optJSONArray(i);
                                int unit_id = unitArr.optInt(0, 0);
                                String title = unitArr.optString(1, "");
                                String intro = unitArr.optString(2, "");
                                String path = unitArr.optString(3, "");
                                int word_num = unitArr.optInt(4, 0);
                                String image = unitArr.optString(5, "");
                                String audio = unitArr.optString(6, "");
                                channelInfo.setId(String.valueOf(unit_id));
                                // The album is stamped from currentBook, not from the row. It is
                                // later sent as the book_id extra.
                                channelInfo.setAlbum(String.valueOf(myuser.currentBook));
                                channelInfo.setTitle(title);
                                channelInfo.setTag(path);
                                channelInfo.setSize(image);
                                channelInfo.url = audio;
                                channelInfo.setComment(String.valueOf(i));
                                channelInfos.add(channelInfo);
                            }
                            gridView.setAdapter(new UnitGridAdapter(getBaseContext(), channelInfos));
                        }
                        break;
                    default:
                        ToastUtil.show("获取单词单元信息出错！");
                        break;
                }
            }
        }
    };
    /**
     * Used only for the sync request made when the stored book id is "2". It handles only what 35,
     * with the same "Review" trimming, and ignores every other code without a toast.
     */
    public Handler unitsHandler2 = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 35:
                        ArrayList<ChannelInfo> infos = (ArrayList<ChannelInfo>) msg.obj;
                        if (infos.size() > 0) {
                            if (infos.get(infos.size() - 1).getTitle().equals("Review")) {
                                infos.remove(infos.size() - 1);
                            }
                            gridView.setAdapter(new UnitGridAdapter(getBaseContext(), infos));
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void initImmersionBar() {
        // Keeps the toolbar clear of the status bar and uses dark status bar icons to suit a light
        // title area.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.toolbar);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Thumbnails are scaled into a 120dp square with 5dp corners, and the launcher icon shows
        // while loading and on failure.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))//图片等比例缩放后的目标区域大小(像素).
                .setRadius(DensityUtil.dip2px(5))//图片的圆角半径(像素)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.ic_launcher)//加载过程中的占位图
                .setFailureDrawableId(R.mipmap.ic_launcher)//加载错误的占位图
                .build();
        title_tv.setText("干货课堂");
        // Three cases. In night mode with book id "2", fetchSyncSimpleUnits replies to
        // unitsHandler2. In night mode with any other id, fetchSimpleUnitList replies to
        // unitsHandler. Otherwise fetchLessonUnits is called with currentBook and replies to
        // unitsHandler.
        if (myuser.nightMode) {
            if (AppPrefs.getDataBookId(getBaseContext()).equals("2")) {
                ApiClient.getInstance(unitsHandler2).fetchSyncSimpleUnits(AppPrefs.getUserId(this), AppPrefs.getDataBookId(getBaseContext()));
            } else {
                ApiClient.getInstance(unitsHandler).fetchSimpleUnitList(AppPrefs.getUserId(this), AppPrefs.getDataBookId(getBaseContext()));

            }
        } else {
            ApiClient.getInstance(unitsHandler).fetchLessonUnits(String.valueOf(myuser.currentBook));
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        // Closing only hides the tbkt_in_rl panel. The grid stays as it is.
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbkt_in_rl.setVisibility(View.GONE);
            }
        });
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * An inner class so it can read myuser, imageOptions and the activity context. The items list
     * and inflater come from BaseListAdapter, and getItemId simply returns the position.
     */
    public class UnitGridAdapter extends BaseListAdapter<ChannelInfo> {

        public UnitGridAdapter(Context context, ArrayList<ChannelInfo> data) {
            super(context, data);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells reuse the ViewHolder tagged on first inflation, so findViewById runs
            // once per cell view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.unit_grid_item, parent, false);
                ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
                TextView tv = (TextView) convertView.findViewById(R.id.tv);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
                LinearLayout lock_ll = (LinearLayout) convertView.findViewById(R.id.lock_ll);
                holder = new ViewHolder(tv, tv2, iv, lock_ll);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ChannelInfo channel = items.get(position);
            // In night mode the image is fetched from a fixed remote folder, named by the image
            // name kept in the size field.
            if (myuser.nightMode) {
                String imageURL = "http://images.example/upload/unit/" + channel.getSize();
                x.image().bind(holder.imageView, imageURL, imageOptions, new ImageLoadCallback(holder));

            } else {
                // Prefer the locally cached image, otherwise load it through the proxy
                String imageURLpath = MyApplication.audioCacheDir + myuser.currentBook + "_" + channel.getSize();
                // The cache name joins the book and the image name: with currentBook 3 and
                // "u1.png" it is audioCacheDir + "3_u1.png". If that file is missing, the audio
                // URL with "&filename=u1.png" appended goes through the proxy instead.
                File audioFile = new File(imageURLpath);
                if (!audioFile.exists()) {
                    imageURLpath = MyApplication.getProxy().getProxyUrl(channel.url + "&filename=" + channel.getSize());
                }
                x.image().bind(holder.imageView, imageURLpath, imageOptions, new ImageLoadCallback(holder));
            }
            // Only the subtitle is shown, and it holds the unit title.
            holder.titleTv.setVisibility(View.GONE);
            holder.subtitleTv.setText(channel.getTitle());
            // Position 0 is never locked. Any later cell is locked unless the book status is "1"
            // or the free flag equals 1. The click handler repeats this exact test, so both must
            // change together or the lock icon and the tap destination will disagree.
            if (!AppPrefs.getBookStatus(UnitLessonActivity.this).equals("1") && position > 0&&AppPrefs.getIfFree(UnitLessonActivity.this)!=1) {
                holder.lockLayout.setVisibility(View.VISIBLE);
            } else {
                holder.lockLayout.setVisibility(View.GONE);
            }
            // A new listener is set on every bind, so a recycled view always captures the current
            // row's channel and position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    if (!AppPrefs.getBookStatus(UnitLessonActivity.this).equals("1") && position > 0&&AppPrefs.getIfFree(UnitLessonActivity.this)!=1) {
                        // A locked cell opens the payment screen with no extras.
                        intent = new Intent(getApplicationContext(), PayDemoActivity.class);
                    }else {
                        intent = new Intent(getApplicationContext(), LessonListActivity.class);
                        // The lesson list receives the book id, unit id, unit title and the grid
                        // position as strings.
                        intent.putExtra("book_id", channel.getAlbum());
                        intent.putExtra("unit_id", channel.getId());
                        intent.putExtra("unit_name", channel.getTitle());
                        intent.putExtra("p_index", position + "");
                    }
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the four views of one grid cell so they can be looked up without another findViewById.
     */
    public static class ViewHolder {
        public LinearLayout lockLayout;
        public TextView titleTv;
        public TextView subtitleTv;
        public ImageView imageView;

        public ViewHolder(TextView titleTv, TextView subtitleTv, ImageView imageView, LinearLayout lockLayout) {
            this.titleTv = titleTv;
            this.subtitleTv = subtitleTv;
            this.imageView = imageView;
            this.lockLayout = lockLayout;
        }
    }

    /**
     * The holder argument is not kept and every callback body is empty, so showing the image
     * relies entirely on x.image().bind with imageOptions.
     */
    public static class ImageLoadCallback implements Callback.ProgressCallback<Drawable> {

        public ImageLoadCallback(ViewHolder holder) {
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
