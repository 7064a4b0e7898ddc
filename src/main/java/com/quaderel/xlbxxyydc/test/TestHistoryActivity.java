/*
 * Lists a unit's past test results, one row per record, showing a shortened title and the part of
 * the summary before any dot. initData reads the unit_id extra and asks ApiClient for records by
 * one of two calls, chosen by myuser.nightMode. The reply reaches testHandler on the main thread,
 * either as a ready Record list or as JSON rows that are turned into Records. Any reply that
 * yields at least one record sets a ResultAdapter on the list. An empty or unrecognized reply
 * shows a toast and closes the screen.
 */
package com.quaderel.xlbxxyydc.test;

import com.gyf.immersionbar.ImmersionBar;
import app.network.ApiClient;
import app.book.reader.state.BookState;
import app.book.reader.adapter.BaseListAdapter;
import app.book.reader.entry.Record;
import app.book.reader.dialog.ToastUtil;
import app.device.util.AppPrefs;

import android.content.Context;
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
import java.util.List;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 查询测试结果
 */
@ContentView(R.layout.activity_test_history)
public class TestHistoryActivity extends BaseActivity {

    @ViewInject(R.id.listview_result)
    private ListView listview_result;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;

    private final BookState myuser = MyApplication.bookState;

    /**
     * Filled in initData, then passed to clearImages on each record built from JSON.
     */
    private String unit_id;

    /**
     * Static, so it touches no activity state; each row takes only its Record's title and summary.
     */
    public static class ResultAdapter
            extends BaseListAdapter<Record> {
        public ResultAdapter(
                Context context,
                List<Record> objects) {
            super(context, objects);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(
                int position,
                View convertView,
                ViewGroup parent) {
            ResultHolder resultHolder;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.test_result_item, parent, false);
                TextView timeView = (TextView) convertView.findViewById(R.id.tv);
                TextView resultView = (TextView) convertView.findViewById(R.id.tv2);
                resultHolder = new ResultHolder(timeView, resultView);
                convertView.setTag(resultHolder);
            } else {
                resultHolder = (ResultHolder) convertView.getTag();
            }
            // The title is cut to at most 16 characters; Math.min stops a shorter title from
            // throwing.
            Record record = items.get(position);
            // At most the first 16 characters of the title are shown.
            String title = record.getTitle();
            resultHolder.timeView.setText(title.substring(0, Math.min(16, title.length())));
            // The escaped dot matters because split takes a regex, and a bare "." would match
            // every character and leave an empty array. A summary of "85.5" shows "85"; "90" shows
            // unchanged.
            if (record.getSummary().contains(".")) {
                resultHolder.titleView.setText(record.getSummary().split("\\.")[0]);
            } else {
                resultHolder.titleView.setText(record.getSummary());
            }

            return convertView;
        }
    }

    /**
     * timeView is bound to the first text view of the row layout and titleView to the second.
     */
    public static class ResultHolder {
        public TextView timeView;
        public TextView titleView;

        public ResultHolder(
                TextView timeView,
                TextView titleView) {
            this.timeView = timeView;
            this.titleView = titleView;
        }
    }

    /**
     * Bound to the main looper. Each successful case returns early, so falling out of the switch
     * always means there is nothing to show.
     */
    public Handler testHandler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg != null) {
                        int what = msg.what;
                        switch (what) {
                            case 61: {
                                ArrayList<Record> books = (ArrayList<Record>) msg.obj;
                                // A null or empty list breaks out to the toast and finish below.
                                if (books != null && books.size() > 0) {
                                    ResultAdapter bookStateAdpter = new ResultAdapter(
                                            TestHistoryActivity.this, books);
                                    listview_result.setAdapter(bookStateAdpter);
                                    return;
                                }
                            }
                            break;
                            case 137: {

                                JSONArray records = (JSONArray) msg.obj;
                                // Stays null when the reply has no array, which sends control to
                                // the toast and finish.
                                ArrayList<Record> books = null;

                                if (records != null){
                                    books = new ArrayList<Record>();

                                    for (int i = 0; i < records.length(); i++) {
                                        // Row fields by position: 0 id, 1 name, 2 open count, 3
                                        // downloaded count, 4 percent. Name becomes the title.
                                        JSONArray jBook = records.optJSONArray(i);

                                        int id = jBook.optInt(0, 0);
                                        String name = jBook.optString(1, "");
                                        int open_count = jBook.optInt(2, 0);
                                        int downloadedCount = jBook.optInt(3, 0);
                                        String percent = jBook.optString(4, "");

                                        Record record = new Record();
                                        // The row's id is passed to clearTags, and the row's
                                        // downloaded count becomes the summary shown in the second
                                        // column. The open count becomes the author and the
                                        // percent string goes to clearNotes.
                                        record.clearTags(String.valueOf(id));
                                        // This uses the shared myuser.downloadedCount, not the
                                        // row's value, so every record gets the same number.
                                        record.clearLinks(String.valueOf(myuser.downloadedCount));
                                        record.clearImages(unit_id);
                                        record.setSummary(String.valueOf(downloadedCount));
                                        record.setAuthor(String.valueOf(open_count));
                                        record.clearNotes(percent);
                                        record.setTitle(name);

                                        books.add(record);
                                    }
                                }

                                if (books != null && books.size() > 0) {
                                    ResultAdapter bookStateAdpter = new ResultAdapter(
                                            TestHistoryActivity.this, books);
                                    listview_result.setAdapter(bookStateAdpter);
                                    return;
                                }

                            }
                            break;
                        }

                        // Reached for an empty or null reply in either case and for any other
                        // message code; the screen closes after the "no records" toast.
                        ToastUtil.show("暂无记录！");
                        finish();
                    }
                }
            };

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        // A missing or empty unit_id sends no request and only shows an error toast, so the screen
        // stays open with an empty list.
        unit_id = extras.getString("unit_id");

        if (unit_id != null && !unit_id.equals("")) {
            // nightMode sends the stored user id with the unit; otherwise only the unit id is
            // sent. Both replies come back to testHandler.
            if (myuser.nightMode) {
                ApiClient.getInstance(testHandler).fetchUserQuiz(AppPrefs.getUserId(this), unit_id);
            } else {
                ApiClient.getInstance(testHandler).fetchExerciseRecord(unit_id);
            }
        } else {
            ToastUtil.show("数据错误！");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Nothing beyond the base class; initData does the loading.
        super.onCreate(savedInstanceState);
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
        // The back area simply closes the screen.
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
