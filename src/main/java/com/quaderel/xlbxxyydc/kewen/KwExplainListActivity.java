/*
 * Lists the lessons of one unit and opens a chosen lesson's explanation screen, or the payment
 * screen for a locked lesson. The book, unit and index values arrive as intent extras. onCreate
 * asks ApiClient for the lessons, and the main-thread handler turns the reply into the shared
 * lessonArrayList. LessonListAdapter splits each title into two lines. On tap it passes the chosen
 * lesson and the whole list, as JSON, along with the extras it received.
 */
package com.quaderel.xlbxxyydc.kewen;

import app.book.reader.adapter.BaseListAdapter;
import app.book.reader.dialog.ToastUtil;
import app.lesson.model.TrackExtra;
import app.network.ApiClient;
import app.device.util.AppPrefs;
import app.book.reader.state.BookState;
import app.json.model.JsonUtils;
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
import com.quaderel.xlbxxyydc.alipay.PayDemoActivity;
import com.quaderel.xlbxxyydc.application.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_lesson_list)
public class KwExplainListActivity extends BaseActivity {
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.listview)
    public ListView listview;
    private final BookState myuser = MyApplication.bookState;
    private String book_id;
    private String unit_id;
    private String unit_name;
    private String p_index;
    /**
     * Shared by the handler and the adapter's click handler. The click handler serializes
     * whichever list the handler stored last, so a later reply changes what every tap sends.
     */
    public ArrayList<TrackExtra> lessonArrayList;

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
        // This default title stays only when the unit_name extra is missing or empty.
        title_tv.setText("课文讲解");
        Intent intent = this.getIntent();
        book_id = intent.getStringExtra("book_id");
        unit_id = intent.getStringExtra("unit_id");
        unit_name = intent.getStringExtra("unit_name");
        p_index = intent.getStringExtra("p_index");
        if (unit_name != null && !unit_name.equals("")) {
            title_tv.setText(unit_name);
        }
        // The flag chooses between two fetches whose replies arrive as messages 28 and 156, with
        // different payload shapes.
        if(myuser.nightMode){
            ApiClient.getInstance(unitsHandler).fetchSyncLessons(AppPrefs.getUserId(KwExplainListActivity.this), unit_id);
        } else {
            ApiClient.getInstance(unitsHandler).fetchLessonListKw(book_id, unit_id);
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
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                // An empty list stores the field but sets no adapter.
                case 28:
                    lessonArrayList = (ArrayList<TrackExtra>) msg.obj;
                    if (lessonArrayList.size() <= 0) {
                        break;
                    }
                    listview.setAdapter(new LessonListAdapter(getBaseContext(),
                            lessonArrayList));
                    break;
                // Each element is a positional array. Index 1 is the album, 2 the audio url, 3 the
                // title, 4 the size, 5 the tag and 6 is read but not stored. The item's date field
                // holds this screen's unit_id, not row data. The count field holds the row's
                // position, so row 0 of [12,...] gets id "12" and count "0".
                case 156:
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    if (jsonArray == null) {
                        break;
                    }
                    lessonArrayList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TrackExtra item = new TrackExtra();
                        JSONArray jsonArray1 = jsonArray.optJSONArray(i);
                        int id = jsonArray1.optInt(0, 0);
                        String album = jsonArray1.optString(1, "");
                        String audio_url = jsonArray1.optString(2, "");
                        String key = jsonArray1.optString(3, "");
                        String total_time = jsonArray1.optString(4, "");
                        String date = jsonArray1.optString(5, "");
                        int num = jsonArray1.optInt(6, 0);
                        item.setId(String.valueOf(id));
                        item.setDate(unit_id);
                        item.setAlbum(album);
                        item.setTitle(key);
                        item.setSize(total_time);
                        item.setTag(date);
                        item.setCount(String.valueOf(i));
                        item.url = audio_url;
                        lessonArrayList.add(item);
                    }
                    if (lessonArrayList.size() <= 0) {
                        break;
                    }
                    listview.setAdapter(new LessonListAdapter(getBaseContext(),
                            lessonArrayList));
                    break;
                // Any other message code, including codes for failed requests, only shows an error
                // toast and leaves the list unchanged.
                default:
                    ToastUtil.show("获取课程信息出错！");
            }
        }
    };

    public class LessonListAdapter extends BaseListAdapter<TrackExtra> {

        public LessonListAdapter(Context context,
                                 ArrayList<TrackExtra> items) {
            super(context, items);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final TrackExtra item;
            LessonViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lesson_list_item, parent,
                        false);
                TextView titleView = (TextView) convertView.findViewById(R.id.tv);
                TextView subtitleView = (TextView) convertView.findViewById(R.id.tv2);
                LinearLayout lockView = (LinearLayout) convertView.findViewById(R.id.lock_ll);
                viewHolder = new LessonViewHolder(titleView, subtitleView, lockView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (LessonViewHolder) convertView.getTag();
            }
            // Lesson locking here exempts positions 0 and 1, so the first two rows are always
            // open. The unit grid exempts only position 0. INVISIBLE keeps the lock's space in the
            // row layout, where GONE would collapse it.
            if (!AppPrefs.getBookStatus(KwExplainListActivity.this).equals("1") && position > 1 && AppPrefs.getIfFree(KwExplainListActivity.this) != 1) {
                viewHolder.lockLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lockLayout.setVisibility(View.INVISIBLE);
            }
            item = items.get(position);
            // the title is split at "第" into a heading and a "第..." part
            String[] split = item.getTitle().split("第");
            item.setPath(split[0]);
            if (split.length > 1) {
                item.setName("第" + split[1]);
            }
            viewHolder.titleView.setText(item.getPath());
            viewHolder.subtitleView.setText(item.getName());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // The lock condition is read again from prefs at tap time, matching the test
                    // used for display.
                    if (!AppPrefs.getBookStatus(KwExplainListActivity.this).equals("1") && position > 1 && AppPrefs.getIfFree(KwExplainListActivity.this) != 1) {
                        intent = new Intent(getApplicationContext(), PayDemoActivity.class);
                    } else {
                        intent = new Intent(KwExplainListActivity.this, KwExplainMainActivity.class);
                        Bundle mBundle = new Bundle();
                        // The lesson and the full list are sent as JSON strings rather than
                        // objects. s_index tells the next screen which entry in "lessons" was
                        // tapped. p_index is passed on unchanged from this screen's own intent.
                        mBundle.putString("lesson", JsonUtils.toJson(item));
                        mBundle.putString("lessons", JsonUtils.toJson(lessonArrayList));
                        mBundle.putString("book_id", book_id);
                        mBundle.putString("unit_id", unit_id);
                        mBundle.putString("unit_name", unit_name);
                        mBundle.putString("p_index", p_index);
                        mBundle.putString("s_index", position + "");
                        intent.putExtras(mBundle);
                    }
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Stored as each row's tag, so a recycled row skips the findViewById calls.
     */
    public static class LessonViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public LinearLayout lockLayout;

        public LessonViewHolder(TextView titleView, TextView subtitleView, LinearLayout lockLayout) {
            this.titleView = titleView;
            this.subtitleView = subtitleView;
            this.lockLayout = lockLayout;
        }
    }
}
