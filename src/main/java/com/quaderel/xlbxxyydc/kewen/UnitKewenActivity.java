/*
 * Shows the current book's units as a grid of pictures and opens a unit's lesson explanation when
 * a cell is tapped. onCreate picks one of two ApiClient fetches by myuser.nightMode. Both fetches
 * reply through unitsHandler, which turns either reply into a list of ChannelInfo and hands it to
 * UnitAdapter. UnitAdapter reads nightMode and currentBook from the same BookState to decide where
 * each picture comes from. A cell's lock is decided from the AppPrefs book status and free flag,
 * both when the cell is drawn and again when it is tapped, and a locked tap goes to
 * PayDemoActivity instead.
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
import app.book.reader.state.BookState;
import app.lesson.model.ChannelInfo;
import app.network.ApiClient;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//课文
@ContentView(value = R.layout.activity_unit_sentence)
public class UnitKewenActivity extends BaseActivity {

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

    public ImageOptions imageOptions;

    /**
     * Holds the BookState reference taken when the activity object is built; nightMode and
     * currentBook are read from it in onCreate and again for every grid cell.
     */
    private final BookState myuser = MyApplication.bookState;

    @Override
    public void initImmersionBar() {
        // Lays the toolbar out under the status bar and uses dark status bar text.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.toolbar);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every grid picture is sized to 120 by 120 dp, cropped to fill, with 5 dp corners, and
        // shows the launcher icon while loading and on failure, so DrawableProgressCallback needs
        // to handle no event.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();

        title_tv.setText("课文讲解");

        // The two fetches answer through unitsHandler in different shapes, and the handler accepts
        // both (what 51 or 155).
        if(myuser.nightMode){
            // This request uses the stored user id and data book id; the other branch requests by
            // currentBook turned into a string.
            ApiClient.getInstance(unitsHandler).fetchSimpleUnitList(AppPrefs.getUserId(this),AppPrefs.getDataBookId(this));
        }
        else{
            ApiClient.getInstance(unitsHandler).fetchLessonUnits(String.valueOf(myuser.currentBook));
        }
    }

    @Override
    public void setListener() {
        super.setListener();

        // Closing only hides tbkt_in_rl, and nothing in this class shows it again.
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

    //创建一个Handler对象
    public Handler unitsHandler = new Handler(Looper.getMainLooper()){
        //覆写这个方法，处理消息
        @Override
        public void handleMessage(Message msg) {
            // The handler is bound to the main looper, so the grid can be given its adapter
            // directly in this method.
            super.handleMessage(msg);
            if(msg != null){
                // A null message is ignored, and any code other than 51 or 155 is treated as an
                // error.
                int handleNumber = msg.what;
                if(handleNumber == 51){
                    ArrayList<ChannelInfo> myUnits = (ArrayList<ChannelInfo>) msg.obj;
                    // An empty list leaves the grid without an adapter. Only a last entry titled
                    // exactly "Review" is dropped, so a list of 6 units ending in Review shows 5
                    // cells, and a Review entry elsewhere stays.
                    if(myUnits.size()>0) {
                        if(myUnits.get(myUnits.size()-1).getTitle().equals("Review")){
                            myUnits.remove(myUnits.size()-1);
                        }
                        gridView.setAdapter(new UnitAdapter(getBaseContext(), myUnits));
                    }

                } else if (handleNumber == 155) {
                    JSONArray myUnits = (JSONArray)msg.obj;
                    if(myUnits != null){
                        ArrayList<ChannelInfo> myUnitsList = new ArrayList<ChannelInfo>();
                        // Each row is a positional array: index 0 is the id, 1 the name, 3 the
                        // number, 5 the size key and 6 the image url, and missing values fall back
                        // to 0 or "". For a row starting [7, "Unit 1", ...], the id becomes "7",
                        // the title "Unit 1", the album is currentBook and the comment holds the
                        // row index i.
                        for(int i=0;i<myUnits.length();i++){
                            ChannelInfo ci = new ChannelInfo();
                            JSONArray lesson = myUnits.optJSONArray(i);
                            int id = lesson.optInt(0,0);
                            String name = lesson.optString(1,"");
                            String sort = lesson.optString(2,"");
                            String number = lesson.optString(3,"");
                            int status = lesson.optInt(4,0);
                            String simple = lesson.optString(5,"");
                            String imgurl = lesson.optString(6,"");
                            ci.setId(String.valueOf(id));
                            ci.setAlbum(String.valueOf(myuser.currentBook));
                            ci.setTitle(name);
                            ci.setTag(number);
                            ci.setSize(simple);
                            ci.imageUrl = imgurl;
                            ci.setComment(String.valueOf(i));

                            myUnitsList.add(ci);
                        }
                        gridView.setAdapter(new UnitAdapter(getBaseContext(), myUnitsList));
                    }
                } else{
                    ToastUtil.show("获取单词单元信息出错！");
                }
            }
        }
    };

    //GridView封装
    public class UnitAdapter extends BaseListAdapter<ChannelInfo> {
        public UnitAdapter(Context context, ArrayList<ChannelInfo> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new cell is inflated and its views are cached in a ViewHolder on the tag, while a
            // recycled cell reuses them. Every view below must therefore be set on each call, or
            // content from another unit would remain.
            if (view == null) {
                view = inflater.inflate(R.layout.unit_grid_item, viewGroup, false);
                //viewGroup 即 GridView，这里实例化时要设置false
                ImageView imageView = (ImageView)view.findViewById(R.id.iv);
                TextView tv1 = (TextView)view.findViewById(R.id.tv);
                TextView tv2 = (TextView)view.findViewById(R.id.tv2);
                LinearLayout lockLayout = (LinearLayout)view.findViewById(R.id.lock_ll);
                holder = new ViewHolder(tv1,tv2,imageView,lockLayout);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final ChannelInfo item = items.get(position);

            // When nightMode is set, the picture is loaded from the remote upload folder by the
            // size key. Otherwise a cached file named from currentBook, an underscore and the size
            // key is tried first: book 12 with key "u1.jpg" looks for audioCacheDir + "12_u1.jpg".
            // Only if that file is absent is the image url plus "&filename=" and the key loaded
            // through the application proxy.
            if(myuser.nightMode){
                x.image().bind(holder.imageView, "http://unit-images.example/upload/unit/"+item.getSize(),imageOptions, new DrawableProgressCallback());

            }else{
                String localimgpath = MyApplication.audioCacheDir + myuser.currentBook+"_"+item.getSize();
                File fn = new File(localimgpath);
                if(!fn.exists()){
                    localimgpath = MyApplication.getProxy().getProxyUrl(item.imageUrl+"&filename="+item.getSize());
                }
                x.image().bind(holder.imageView, localimgpath,imageOptions, new DrawableProgressCallback());
            }


            // The first text view is always hidden, so only the title shows under the picture.
            holder.textView.setVisibility(View.GONE);
            holder.subtitleView.setText(item.getTitle());

            // The first cell is never locked. Any later cell is locked unless the book status is
            // "1" or the free flag is 1. With status "0" and free flag 0, positions 1 and up show
            // the lock overlay.
            if(!AppPrefs.getBookStatus(UnitKewenActivity.this).equals("1") && position>0 && AppPrefs.getIfFree(UnitKewenActivity.this)!=1){
                holder.lockLayout.setVisibility(View.VISIBLE);
            }else{
                holder.lockLayout.setVisibility(View.GONE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // The same test is repeated with the preferences read at tap time, so a change
                    // to either preference since the cell was drawn decides where the tap goes.
                    if(!AppPrefs.getBookStatus(UnitKewenActivity.this).equals("1") && position>0 && AppPrefs.getIfFree(UnitKewenActivity.this)!=1){
                        intent = new Intent(getApplicationContext(), PayDemoActivity.class);
                    }else{
                        intent = new Intent(getApplicationContext(), KwExplainListActivity.class);
                        // book_id comes from the album field, which the 155 path fills with
                        // currentBook, and p_index is the position as a string.
                        intent.putExtra("book_id",item.getAlbum());
                        intent.putExtra("unit_id",item.getId());
                        intent.putExtra("unit_name",item.getTitle());
                        intent.putExtra("p_index",""+position);
                    }
                    startActivity(intent);
                }
            });

            return view;
        }
    }
    /**
     * Caches the four child views of one grid cell so recycled cells skip findViewById. The
     * constructor takes them in the order first text, second text, picture, lock layout.
     */
    public static class ViewHolder {
        public TextView textView;
        public TextView subtitleView;
        public ImageView imageView;
        public LinearLayout lockLayout;

        public ViewHolder(TextView tv1, TextView tv2, ImageView iv, LinearLayout ll) {
            textView = tv1;
            subtitleView = tv2;
            imageView = iv;
            lockLayout = ll;
        }
    }

    /**
     * Every method is empty, so load progress, success and failure change nothing, and the
     * placeholder and failure images come from imageOptions alone.
     */
    public static class DrawableProgressCallback implements Callback.ProgressCallback<Drawable> {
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
