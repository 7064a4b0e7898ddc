/*
 * Shows the song entries of one book unit and opens a detail screen for a tapped entry. onCreate
 * reads book_id, unit_id and unit_name from the intent. It then asks ApiClient for either song
 * sections or a song list, depending on the shared BookState nightMode flag, and passes
 * songsHandler to receive the reply. The handler runs on the main looper. It builds a SongAdapter
 * either from a ready DialogModel list (what 22) or by converting a raw JSONArray of rows (what
 * 149), and shows a toast otherwise. A row click serialises its SongItem to JSON and passes it to
 * SongsDetailActivity.
 */
package com.quaderel.xlbxxyydc.song;

import com.gyf.immersionbar.ImmersionBar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.book.reader.model.DialogModel;
import app.book.reader.state.BookState;
import app.book.reader.dialog.ToastUtil;
import app.network.ApiClient;
import app.json.model.JsonUtils;
import app.book.reader.adapter.BaseListAdapter;

@ContentView(R.layout.activity_sentence_list2)
public class SongsListActivity extends BaseActivity {

    /**
     * Captured once when the activity is constructed; only nightMode is read, and only in
     * onCreate.
     */
    private final BookState myuser = MyApplication.bookState;

    @ViewInject(R.id.title_tv)// 标题栏
    public TextView title_tv;

    @ViewInject(R.id.left_ll)// 返回
    public LinearLayout left_ll;

    @ViewInject(R.id.listview)// 列表
    public ListView listview;

    /**
     * For the 149 path book_id must be a decimal integer string, because Integer.parseInt throws
     * otherwise.
     */
    private String book_id;
    private String unit_id;
    private String unit_name;

    @Override
    public void initImmersionBar() {
        // init must come last, since it applies the toolbar padding and dark status-bar icons
        // configured before it.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.toolbar);//解决状态栏和布局重叠问题
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_tv.setText("列表");
        Intent intent = this.getIntent();
        book_id = intent.getStringExtra("book_id");
        unit_id = intent.getStringExtra("unit_id");
        unit_name = intent.getStringExtra("unit_name");
        // A null or empty unit_name keeps the generic title set just above.
        if (unit_name != null && !unit_name.equals("")) {
            title_tv.setText(unit_name);
        }

        // nightMode picks which request is sent; both replies arrive at songsHandler.
        if (myuser.nightMode) {
            ApiClient.getInstance(songsHandler).fetchSongSections(book_id, unit_id);
        } else {
            ApiClient.getInstance(songsHandler).fetchSongList(book_id, unit_id);
        }
    }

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
     * Holds the latest what-22 payload and is replaced on every such message.
     */
    public ArrayList<DialogModel> songsArrayList;

    public Handler songsHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null)
                return;

            // Only the first DialogModel's items are shown. An empty list, or a first entry with
            // no items, returns silently without a toast.
            if (msg.what == 22) {
                songsArrayList = (ArrayList<DialogModel>) msg.obj;
                if (songsArrayList == null || songsArrayList.size() <= 0) {
                    return;
                }

                DialogModel sentenceItem = songsArrayList.get(0);
                if (sentenceItem.getItems() == null || sentenceItem.getItems().size() <= 0) {
                    return;
                }
                // The items are cast to a SongItem list before being handed to the adapter.
                SongAdapter songAdapter = new SongAdapter(
                        getBaseContext(), (ArrayList<DialogModel.SongItem>) sentenceItem.getItems());
                listview.setAdapter(songAdapter);
            } else if (msg.what == 149) {
                // This default toast is shown when obj is null; it is replaced below when the
                // array has no rows.
                String toast = "内容整理中...";
                JSONArray jsonArray = (JSONArray) msg.obj;
                if (jsonArray != null) {
                    DialogModel findSongSentence = new DialogModel();
                    findSongSentence.setUnitId(unit_id);
                    findSongSentence.setBookId(Integer.parseInt(book_id));
                    findSongSentence.setUnitName(unit_name);
                    ArrayList<DialogModel.SongItem> songItems = new ArrayList<DialogModel.SongItem>();
                    findSongSentence.setItems(songItems);
                    // Each row is positional: index 0 is an id, 1 the title, 2 a label, 3 an audio
                    // path, 4 a side flag, 5 a lyric and 6 a part number. Missing entries default
                    // to 0 or an empty string. For example, [7,"Hello","hi","a.mp3",1,"",2] gives
                    // title Hello, subtitle Part 2, an empty left text, right text hi and url
                    // a.mp3.
                    for (int sn = 0; sn < jsonArray.length(); sn++) {
                        DialogModel.SongItem songItem = new DialogModel.SongItem();
                        songItems.add(songItem);
                        JSONArray data1 = jsonArray.optJSONArray(sn);
                        int wordId = data1.optInt(0, 0);
                        String wordName = data1.optString(1, "");
                        String label = data1.optString(2, "");
                        String audioPath = data1.optString(3, "");
                        int isRight = data1.optInt(4, 0); // 0 为左边，否则为右边
                        String lyric = data1.optString(5, "");
                        int parts = data1.optInt(6, 0);
                        songItem.setBookId(Integer.parseInt(book_id));
                        songItem.setUnitId(unit_id);
                        songItem.title = wordName;
                        // A part number of 0 or less gives an empty subtitle.
                        if (parts > 0) {
                            songItem.setSubtitle("Part " + parts);
                        } else {
                            songItem.setSubtitle("");
                        }
                        if (isRight == 0) {
                            songItem.setLeftText(label);
                            songItem.setRightText("");
                        } else {
                            songItem.setLeftText("");
                            songItem.setRightText(label);
                        }
                        songItem.url = audioPath;
                        songItem.setLyric(lyric);
                    }
                    // With at least one row the adapter is set and the method returns, so no toast
                    // is shown.
                    if (songItems.size() > 0) {
                        SongAdapter songAdapter = new SongAdapter(
                                getBaseContext(), songItems);
                        listview.setAdapter(songAdapter);
                        return;
                    } else {
                        toast = "数据整理中...";
                    }
                }
                ToastUtil.show(toast);
            } else {
                String toast = "内容整理中....";
                ToastUtil.show(toast);
            }
        }
    };

    /**
     * Caches the title view in the row's tag, so recycled rows skip findViewById.
     */
    public static class SongViewHolder {
        public TextView titleTv;

        public SongViewHolder(TextView titleTv, TextView tv2, TextView tv3) {
            this.titleTv = titleTv;
        }
    }

    public class SongAdapter extends BaseListAdapter<DialogModel.SongItem> {

        public SongAdapter(Context context,
                           ArrayList<DialogModel.SongItem> items) {
            super(context, items);
        }

        @Override
        public long getItemId(int position) {
            // Ids are list positions, so they are not stable across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            SongViewHolder songViewHolder;
            // A row is inflated and tagged only once; recycled rows reuse the stored holder.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.song_dialog_list_item, viewGroup, false);
                TextView tv = (TextView) convertView.findViewById(R.id.tv);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
                TextView tv3 = (TextView) convertView.findViewById(R.id.tv3);
                songViewHolder = new SongViewHolder(tv, tv2, tv3);
                convertView.setTag(songViewHolder);
            } else {
                songViewHolder = (SongViewHolder) convertView.getTag();
            }

            final DialogModel.SongItem item = this.items.get(position);
            // A non-empty number is prefixed, so number 3 with title Hello shows "3.Hello"; a null
            // or empty number shows the title alone.
            if (item.getNumber() == null || item.getNumber().equals("")) {
                songViewHolder.titleTv.setText(item.getTitle());
            } else {
                songViewHolder.titleTv.setText(item.getNumber() + "."
                        + item.getTitle());
            }
            // The listener is reattached on every bind, so a recycled row opens its current item
            // rather than the one it first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SongsListActivity.this, SongsDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail screen receives the whole item as a JSON string under the key
                    // "song".
                    bundle.putString("song", JsonUtils.toJson(item));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
