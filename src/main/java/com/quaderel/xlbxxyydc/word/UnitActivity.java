/*
 * Shows the units of the current book as a grid with each unit's learned and total word counts.
 * onCreate asks ApiClient for the unit list, choosing the call by myuser.nightMode, and
 * unitsHandler turns the reply into UnitItem objects for UnitGridAdapter. HtmlUtils.zeroText holds
 * the id of the unit opened last: it is reset to "0" on create and set on each click. onResume
 * then uses it to ask for that unit's studied count, which the handler writes back into the
 * matching grid cell.
 */
package com.quaderel.xlbxxyydc.word;

import app.book.reader.HtmlUtils;
import app.book.reader.dialog.ToastUtil;
import app.book.reader.state.BookState;
import app.book.reader.adapter.BaseListAdapter;
import app.book.reader.word.UnitItem;
import app.device.util.AppPrefs;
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

@ContentView(R.layout.activity_unit)
public class UnitActivity extends BaseActivity {
    /**
     * Shared application-wide state; nightMode picks both the unit request and the image source,
     * and currentBook names the book.
     */
    private final BookState myuser = MyApplication.bookState;
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.gridView)
    public GridView gridView;
    /**
     * Filled by unitsHandler; it stays null until the first reply, which onResume and the code-150
     * branch check before use.
     */
    private ArrayList<UnitItem> unitArrayList;
    public ImageOptions imageOptions;

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every grid thumbnail uses these options: a 120dp square with 5dp rounded corners,
        // center-cropped, and the launcher icon shown while loading or on failure.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();

        title_tv.setText(HtmlUtils.titleText);

        // Resetting to "0" keeps onResume from asking for studied counts until a unit has been
        // opened from this screen.
        HtmlUtils.zeroText = "0";
        // Both requests report back through unitsHandler by Message.what, so the reply branch
        // depends on which endpoint was called.
        if(myuser.nightMode)ApiClient.getInstance(unitsHandler).fetchSimpleUnits(AppPrefs.getUserId(UnitActivity.this), AppPrefs.getDataBookId(getBaseContext()));
        else ApiClient.getInstance(unitsHandler).fetchWordUnits(String.valueOf(myuser.currentBook));

    }

    // 请求返回结果处理：
    public Handler unitsHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg == null) return;

            if(msg.what==2) {
                unitArrayList = (ArrayList<UnitItem>) msg.obj;
                // An empty list leaves the grid untouched and keeps no adapter.
                if (unitArrayList.size() <= 0) return;
                gridView.setAdapter(new UnitGridAdapter(getBaseContext(), unitArrayList));
                return;
            }else if(msg.what==130) {
                JSONArray results = (JSONArray) msg.obj;
                if (results == null) return;

                unitArrayList = new ArrayList<>();

                // Each row is a positional array. Only indexes 1, 2, 4, 5, 6, 12 and 13 are copied
                // into the item; the rest are read and not stored. For a row with id 57, learned 3
                // and include_words 20, the item gets unitId "57" and the cell shows "3/20".
                for (int j = 0; j < results.length(); j++) {
                    UnitItem item = new UnitItem();
                    // optJSONArray gives null for a non-array entry, and unit is then dereferenced
                    // at once.
                    JSONArray unit = results.optJSONArray(j);

                    int unit_order = unit.optInt(0, 0);
                    int id = unit.optInt(1, 0);
                    String name = unit.optString(2, "");
                    String image = unit.optString(3, "");
                    String youtube_image = unit.optString(4, "");
                    int learned = unit.optInt(5, 0);
                    int include_words = unit.optInt(6, 0);
                    int listenCnt = unit.optInt(7, 0);
                    int readCnt = unit.optInt(8, 0);
                    int spellCnt = unit.optInt(9, 0);
                    int memCnt = unit.optInt(10, 0);
                    int testCnt = unit.optInt(11, 0);

                    String resource_file_name = unit.optString(12, "");
                    String mp3_url = unit.optString(13, "");

                    item.setUnitId(String.valueOf(id));
                    item.setBookId(String.valueOf(myuser.currentBook));
                    item.setUnitName(name);
                    item.setImageUrl(youtube_image);
                    item.setFileName(resource_file_name);
                    item.audioUrl = mp3_url;

                    item.setPosition(String.valueOf(j));
                    item.setTotalCount(String.valueOf(include_words));
                    item.setLearnedCount(String.valueOf(learned));

                    unitArrayList.add(item);
                }
                if (unitArrayList.size() <= 0) return;
                gridView.setAdapter(new UnitGridAdapter(getBaseContext(), unitArrayList));
            }else if(msg.what==150){
                JSONArray results = (JSONArray) msg.obj;
                // Index 0 holds the studied-word count for the unit whose id is in
                // HtmlUtils.zeroText. A count of zero or less leaves the grid as it is.
                if (results == null || results.length() <= 0) return;
                int studiedCnt = results.optInt(0, 0);
                if(studiedCnt > 0) {
                    if (unitArrayList != null && unitArrayList.size() > 0) {
                        for(int i=0; i < unitArrayList.size(); i++){
                            UnitItem unit = unitArrayList.get(i);
                            // Only the cell whose id equals the last opened unit is updated, and
                            // the adapter redraws it from the changed item.
                            if(unit.getUnitId().equals(HtmlUtils.zeroText)){
                                unit.setLearnedCount(String.valueOf(studiedCnt));
                                // 通知UI发生了更新
                                ((UnitGridAdapter)gridView.getAdapter()).notifyDataSetChanged();
                            }
                            // getTotalCount and getLearnedCount must hold decimal strings here, or
                            // parseInt throws.
                            int totalCnt = Integer.parseInt(unit.getTotalCount());
                            int learnedCnt = Integer.parseInt(unit.getLearnedCount());
                        }
                    }
                }
            }else {
                ToastUtil.show("获取单词单元信息出错！");
            }
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();
        // Nothing is asked for before the first unit list has arrived. The parseInt check skips
        // the request while zeroText is still "0", so unit ids must be numeric.
        if(unitArrayList!=null && unitArrayList.size()>0){
            if(Integer.parseInt(HtmlUtils.zeroText)>0) ApiClient.getInstance(unitsHandler).fetchStudiedWords(HtmlUtils.zeroText);
        }
    }

    @Override
    public void setListener()
    {
        super.setListener();
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads myuser and the activity's preferences for each cell, so lock state and image source
     * are worked out again on every getView call.
     */
    public class UnitGridAdapter extends BaseListAdapter<UnitItem>
    {
        public UnitGridAdapter(Context context, ArrayList<UnitItem> awords)
        {
            super(context, awords);
        }
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            GridItemHolder holder;
            View v = convertView;

            // A recycled view keeps its GridItemHolder in its tag, so the four findViewById
            // lookups run only when a view is first inflated.
            if (v == null)
            {
                v = inflater.inflate(R.layout.unit_grid_item, parent, false);
                ImageView iconView = (ImageView) v.findViewById(R.id.iv);
                TextView titleView = (TextView) v.findViewById(R.id.tv);
                TextView countView = (TextView) v.findViewById(R.id.tv2);
                LinearLayout lockLayout = (LinearLayout) v.findViewById(R.id.lock_ll);

                holder = new GridItemHolder(titleView, countView, iconView, lockLayout);
                v.setTag(holder);
            }
            else
            {
                holder = (GridItemHolder) v.getTag();
            }
            final UnitItem item = items.get(position);

            // In nightMode the thumbnail comes from a remote upload path built from the file name.
            // Otherwise a cached file named currentBook + "_" + fileName is used when it exists;
            // if not, the URL goes through the application proxy with the file name appended as a
            // query parameter.
            if(myuser.nightMode) {
                x.image().bind(holder.iconView, "http://assets.example/upload/unit/" + item.getFileName(), imageOptions, new ImageLoadCallback());
            }else{
                String fileName = MyApplication.audioCacheDir + myuser.currentBook + "_" + item.getFileName();
                File file = new File(fileName);
                String proxyUrl;
                if(!file.exists())
                    proxyUrl = MyApplication.getProxy().getProxyUrl(item.audioUrl + "&filename=" + item.getFileName());
                else proxyUrl = fileName;
                x.image().bind(holder.iconView, proxyUrl, imageOptions, new ImageLoadCallback());
            }

            // titleView shows the "learned/total" counter, and countView shows the unit name.
            final String cntText = item.getLearnedCount() + "/" + item.getTotalCount();

            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(cntText);
            holder.countView.setText(item.getUnitName());

            // A cell is locked when the book status is not "1", it is not the first cell, and the
            // free flag is not 1. So position 0 is never locked. For example, with status "0" and
            // free flag 0, cells 1 and up show the lock overlay.
            if(!AppPrefs.getBookStatus(UnitActivity.this).equals("1") && position > 0 && AppPrefs.getIfFree(UnitActivity.this) != 1) {
                holder.lockLayout.setVisibility(View.VISIBLE);
            }else{
                holder.lockLayout.setVisibility(View.GONE);
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // The same lock test is repeated when the cell is clicked. A locked cell opens
                    // the payment screen and leaves zeroText unchanged.
                    if(!AppPrefs.getBookStatus(UnitActivity.this).equals("1") && position > 0 && AppPrefs.getIfFree(UnitActivity.this) != 1) {
                        intent = new Intent(getApplicationContext(), PayDemoActivity.class);
                    }else {
                        // This records the opened unit so that, on return, onResume can refresh
                        // this unit's learned count.
                        HtmlUtils.zeroText = item.getUnitId();
                        intent = new Intent(getApplicationContext(), WordListActivity.class);
                        intent.putExtra("book_id", item.getBookId());
                        intent.putExtra("unit_id", item.getUnitId());
                        intent.putExtra("unit_name", item.getUnitName());
                    }
                    startActivity(intent);
                }
            });

            return v;
        }
    }

    /**
     * Every callback is empty, so load progress and results are not acted on; the placeholders
     * come from imageOptions.
     */
    public static class ImageLoadCallback implements Callback.ProgressCallback<Drawable> {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }
        @Override
        public void onCancelled(CancelledException ex) {
        }
        @Override
        public void onSuccess(Drawable drawable) {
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

    /**
     * Caches the cell's child views for reuse by getView. titleView receives the count text and
     * countView the unit name.
     */
    public static class GridItemHolder
    {
        public TextView titleView;
        public TextView countView;
        public ImageView iconView;
        public LinearLayout lockLayout;

        public GridItemHolder(TextView titleView, TextView countView, ImageView iconView, LinearLayout lockLayout){
            this.titleView = titleView;
            this.countView = countView;
            this.iconView = iconView;
            this.lockLayout = lockLayout;
        }
    }
}
