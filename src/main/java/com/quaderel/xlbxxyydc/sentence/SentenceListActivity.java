/*
 * Shows the sentence items of one unit, with the book and unit ids taken from the launching
 * intent. onCreate sends one ApiClient request, fetchWords or fetchPatternList depending on
 * myuser.nightMode. The reply arrives on unitsHandler, which builds wordArrayList either by
 * parsing rows of a JSONArray (code 164) or by taking a ready list (code 3). It then installs a
 * WordAdapter, but only when the list is non-empty. Tapping a row serializes that record to JSON
 * and opens SentenceDetailActivity with it.
 */
package com.quaderel.xlbxxyydc.sentence;

import com.gyf.immersionbar.ImmersionBar;
import app.book.reader.adapter.BaseListAdapter;
import app.book.reader.word.ProfileRecord;
import app.json.model.JsonUtils;
import app.book.reader.state.BookState;
import app.network.ApiClient;
import app.device.util.AppPrefs;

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

/**
 * onCreate writes to title_tv right after super.onCreate, so the injected views must already be
 * bound by the time that call returns.
 */
@ContentView(R.layout.activity_sentence_list)
public class SentenceListActivity extends BaseActivity {

    @ViewInject(R.id.listview)
    public ListView listview;

    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    /**
     * Replaced as a whole on every handled reply; the adapter receives this same list instance.
     */
    public ArrayList<ProfileRecord> wordArrayList;

    /**
     * Read once when the activity is constructed; only its nightMode flag is used here, to choose
     * which request to send.
     */
    private final BookState myuser = MyApplication.bookState;

    /**
     * Both ids come from intent extras, are null when the extra is absent, and are copied into
     * every record parsed for code 164.
     */
    private String book_id;
    private String unit_id;

    /**
     * Places the toolbar under the status bar and switches the status-bar icons to dark.
     */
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
        // Generic default title, overwritten below only by a non-null, non-empty unit_name.
        title_tv.setText("列表");
        Intent intent = getIntent();
        book_id = intent.getStringExtra("book_id");
        unit_id = intent.getStringExtra("unit_id");
        String unit_name = intent.getStringExtra("unit_name");
        if (unit_name != null && !unit_name.equals("")) {
            title_tv.setText(unit_name);
        }
        // Either request replies to unitsHandler; fetchWords also needs the stored user id and the
        // book id.
        if (myuser.nightMode) {
            ApiClient.getInstance(unitsHandler).fetchWords(AppPrefs.getUserId(this), book_id, unit_id);
        } else {
            ApiClient.getInstance(unitsHandler).fetchPatternList(unit_id);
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
     * Bound to the main looper, so the list and adapter are only touched on the UI thread whatever
     * thread ApiClient replies from.
     */
    public Handler unitsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 164:
                        // Each element is itself a column array; a missing column falls back to 0
                        // or "". For example, row [12, "apple", "ˈæpl", ...] gives title "12",
                        // state "apple" and district "ˈæpl".
                        JSONArray json2 = (JSONArray) msg.obj;
                        wordArrayList = new ArrayList<>();
                        for (int i = 0; i < json2.length(); i++) {
                            ProfileRecord writer = new ProfileRecord();
                            JSONArray jsonObject = json2.optJSONArray(i);
                            int id = jsonObject.optInt(0, 0);
                            String word = jsonObject.optString(1, "");
                            String phonetic = jsonObject.optString(2, "");
                            String audio = jsonObject.optString(3, "");
                            String mean = jsonObject.optString(4, "");
                            String examples = jsonObject.optString(5, "");
                            String type = jsonObject.optString(6, "");
                            int direction = jsonObject.optInt(7, 0);
                            String fu1 = jsonObject.optString(8, "");
                            String fu2 = jsonObject.optString(9, "");
                            String fu3 = jsonObject.optString(10, "");
                            String fu4 = jsonObject.optString(11, "");
                            String fu5 = jsonObject.optString(12, "");
                            // The parsed columns are spread over the record's setters and public
                            // fields in a fixed order; SentenceDetailActivity receives the record
                            // under these slot names.
                            writer.setLabel(book_id);
                            writer.setOwner(unit_id);
                            writer.setTitle(String.valueOf(id));
                            writer.setDistrict(phonetic);
                            writer.setState(word);
                            writer.setNickname(audio);
                            writer.audioUrl = mean;
                            writer.setHeadline(examples);
                            writer.region = type;
                            // The direction flag decides which slots columns 8, 10 and 11 fill
                            if (direction == 1) {
                                writer.setWebsite(fu1);
                                writer.setLocation(fu3);
                                writer.setLastName(fu4);
                            } else if (direction == 2) {
                                writer.setCity(fu1);
                                writer.setSummary(fu3);
                                writer.setStreet(fu4);
                            }
                            writer.notes = fu2;
                            writer.remark = fu5;
                            wordArrayList.add(writer);
                        }
                        // An empty reply installs no adapter, so whatever the list showed before
                        // stays on screen.
                        if (wordArrayList.size() > 0)
                            listview.setAdapter(new WordAdapter(getBaseContext(), wordArrayList));
                        break;
                    case 3:
                        // For code 3 the request has already built ProfileRecord objects, so they
                        // are used as they are.
                        wordArrayList = (ArrayList<ProfileRecord>) msg.obj;
                        if (wordArrayList.size() > 0)
                            listview.setAdapter(new WordAdapter(getBaseContext(), wordArrayList));
                        break;
                }
            }
        }
    };

    /**
     * Binds each ProfileRecord to a word_list_item row; item ids are simply the positions.
     */
    public class WordAdapter extends BaseListAdapter<ProfileRecord> {
        public WordAdapter(Context context, ArrayList<ProfileRecord> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates only when no recycled row is available, and caches the looked-up views in
            // the row's tag so later binds can skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_list_item, parent, false);
                TextView title = (TextView) convertView.findViewById(R.id.tv);
                TextView subtitle = (TextView) convertView.findViewById(R.id.tv2);
                TextView subtitle2 = (TextView) convertView.findViewById(R.id.tv3);
                holder = new ViewHolder(title, subtitle, subtitle2);
                convertView.setTag(holder);
            } else holder = (ViewHolder) convertView.getTag();
            final ProfileRecord record = items.get(position);
            holder.titleView.setText(record.getState());
            holder.subtitleView.setText(record.getDistrict());
            // The listener is set again on every bind, so a recycled row opens the record now at
            // its position rather than the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SentenceListActivity.this, SentenceDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    // The whole record travels as one JSON string under "word"; the receiver has
                    // to parse it back.
                    mBundle.putString("word", JsonUtils.toJson(record));
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * subtitleView holds the third TextView (tv3) given to the constructor; the tv2 view passed as
     * subtitle is not kept.
     */
    public static class ViewHolder {
        public TextView titleView;
        public TextView subtitleView;

        public ViewHolder(TextView title, TextView subtitle, TextView subtitle2) {
            this.titleView = title;
            this.subtitleView = subtitle2;
        }
    }
}
