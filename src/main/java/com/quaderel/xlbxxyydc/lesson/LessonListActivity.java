/*
 * Shows the lessons of one unit as a tappable list. onCreate reads the book, unit, unit name and
 * p_index extras and asks ApiClient to fetch the lessons, passing unitsHandler, which later
 * receives the reply on the main thread. The handler turns each JSON row into a TrackExtra, stores
 * the list in lessonArrayList and installs a LessonAdapter. The adapter shows a lock on rows past
 * the first two unless the book status or the shared BookState unlocks them. Tapping a locked row
 * opens PayDemoActivity; tapping an open row opens a lesson screen chosen by lessonType, with the
 * lesson and the whole list passed as JSON.
 */
package com.quaderel.xlbxxyydc.lesson;

import com.gyf.immersionbar.ImmersionBar;

import app.book.reader.dialog.ToastUtil;
import app.book.reader.state.BookState;
import app.book.reader.adapter.BaseListAdapter;
import app.device.util.AppPrefs;
import app.json.model.JsonUtils;
import app.lesson.model.TrackExtra;
import app.network.ApiClient;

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
public class LessonListActivity extends BaseActivity {

    /**
     * Kept from the launching intent so that code running after onCreate can reuse them: the
     * handler stamps every track with unit_id, and the row click forwards both values.
     */
    private String unit_id;
    private String p_index;

    /**
     * Null until unitsHandler gets a lesson reply. It is rebuilt on each reply and serialized
     * whole into every lesson screen opened from a row.
     */
    public ArrayList<TrackExtra> lessonArrayList;

    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    @ViewInject(R.id.listview)
    public ListView listview;

    /**
     * Read once when the activity is constructed. When its autoScroll flag is true, every row is
     * unlocked.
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
        // Default title. It is replaced below when the unit_name extra is present and non-empty.
        title_tv.setText("课程列表");

        Intent intent = getIntent();
        String book_id = intent.getStringExtra("book_id");
        unit_id = intent.getStringExtra("unit_id");

        String unit_name = intent.getStringExtra("unit_name");
        p_index = intent.getStringExtra("p_index");
        if(unit_name!=null&&!unit_name.equals("")) {
            title_tv.setText(unit_name);
        }

        // The lesson list is not returned here. It arrives as a message to unitsHandler, a field
        // that is already set because field initializers run before onCreate.
        ApiClient apiClient = ApiClient.getInstance(unitsHandler);

        // The request is asynchronous, so the list stays empty until unitsHandler installs an
        // adapter.
        apiClient.fetchLessonList(book_id,unit_id);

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
     * Binds TrackExtra items to lesson_list_item rows and decides, for each row, whether it is
     * locked and which screen a tap opens.
     */
    public class LessonAdapter extends BaseListAdapter<TrackExtra> {

        public LessonAdapter(Context context, ArrayList<TrackExtra> dataList) {
            super(context, dataList);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A recycled row already carries its ViewHolder as a tag, so findViewById runs only
            // when a new row is inflated.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.lesson_list_item, parent, false);

                TextView titleView = convertView.findViewById(R.id.tv);

                TextView subtitle = convertView.findViewById(R.id.tv2);
                LinearLayout lock_ll = convertView.findViewById(R.id.lock_ll);

                holder = new ViewHolder(titleView, subtitle, lock_ll);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // This unlock rule must match the click check below. For example, with book status "0"
            // and autoScroll false, positions 0 and 1 hide the lock and position 2 onward shows
            // it. INVISIBLE keeps the lock's space in the layout.
            if (AppPrefs.getBookStatus(LessonListActivity.this).equals("1") || position <= 1||myuser.autoScroll) {
                holder.lockLayout.setVisibility(View.INVISIBLE);
            }else {
                holder.lockLayout.setVisibility(View.VISIBLE);
            }

            final TrackExtra lesson = items.get(position);
            holder.titleView.setText(lesson.getTitle());
            holder.subtitleView.setText(lesson.getSubtitle());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // This is the exact negation of the lock test above, so a row that shows a
                    // lock always opens the payment screen.
                    if (!AppPrefs.getBookStatus(LessonListActivity.this).equals("1") && position > 1&&!myuser.autoScroll) {
                        // This intent carries no extras.
                        intent = new Intent(LessonListActivity.this.getApplicationContext(), PayDemoActivity.class);
                    } else {
                        Bundle myBundle=new Bundle();
                        // Type 0 gets the fullest set of extras. book_id and unit_name are re-read
                        // from this activity's intent, and s_index is the row position as a
                        // string, for example "3" for the fourth row.
                        if(lesson.lessonType==0){
                            intent = new Intent(LessonListActivity.this, LessonMainActivity.class);
                            myBundle.putString("lesson",JsonUtils.toJson(lesson));
                            myBundle.putString("lessons",JsonUtils.toJson(lessonArrayList));
                            myBundle.putString("book_id", getIntent().getStringExtra("book_id"));
                            myBundle.putString("unit_id", unit_id);
                            myBundle.putString("unit_name", getIntent().getStringExtra("unit_name"));
                            myBundle.putString("p_index", p_index);
                            myBundle.putString("s_index", "" + position);

                        }else {
                            // Any non-zero lessonType opens the video screen, which gets only the
                            // lesson, the list and p_index.
                            intent = new Intent(LessonListActivity.this, LessonVideoMainActivity.class);
                            myBundle.putString("lesson",JsonUtils.toJson(lesson));
                            myBundle.putString("lessons",JsonUtils.toJson(lessonArrayList));
                            myBundle.putString("p_index", p_index);
                        }
                        intent.putExtras(myBundle);

                    }
                    LessonListActivity.this.startActivity(intent);
                }
            });

            return convertView;
        }
    }

    public static class ViewHolder {
        public TextView titleView;

        public TextView subtitleView;
        public LinearLayout lockLayout;

        public ViewHolder(TextView titleView, TextView subtitleView, LinearLayout lockLayout) {
            this.titleView = titleView;

            this.subtitleView = subtitleView;
            this.lockLayout = lockLayout;
        }
    }
    /**
     * Runs on the main looper, so it can create the adapter and touch the ListView directly.
     * Message code 156 carries the lesson rows; any other code shows an error toast.
     */
    public Handler unitsHandler =  new Handler(Looper.getMainLooper()){

        @Override

        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if(msg != null){

                switch (msg.what){
                    case 156:

                        JSONArray lessons = (JSONArray)msg.obj;

                        // A null payload is ignored without a toast, and any adapter already set
                        // stays in place.
                        if(lessons != null){
                            lessonArrayList = new ArrayList<TrackExtra>();

                            for(int i = 0;i < lessons.length(); i++){

                                TrackExtra track=new TrackExtra();

                                // Each element is read as a positional array: 0 id, 1 title, 2
                                // subtitle, 3 audio path, 4 image path, 5 audio length, 6 subtitle
                                // length, 8 lesson type.
                                JSONArray lessonItemArr = lessons.optJSONArray(i);


                                // A missing or non-numeric id falls back to 0, which is stored as
                                // "0".
                                int itemId = lessonItemArr.optInt(0, 0);

                                String title = lessonItemArr.optString(1, "");

                                String subtitle = lessonItemArr.optString(2, "");

                                String remoteAudioPath = lessonItemArr.optString(3, "");
                                
                                String imgPath = lessonItemArr.optString(4, "");

                                String audioLength = lessonItemArr.optString(5, "");

                                String subLen = lessonItemArr.optString(6, "");

                                // If index 8 is missing, the type defaults to 0, so the row opens
                                // LessonMainActivity.
                                int lessonType = lessonItemArr.optInt(8, 0);
                                

                                track.setId(String.valueOf(itemId));

                                track.setUnitId(unit_id);

                                track.setTitle(title);

                                track.setRemoteAudioPath(remoteAudioPath);

                                track.setImgPath(imgPath);

                                track.setAudioLength(audioLength);

                                track.setSubLen(subLen);

                                // The index is the row's position in the reply as a string, for
                                // example "0" for the first row.
                                track.setIndex(String.valueOf(i));

                                track.subtitle = subtitle;
                                track.lessonType = lessonType;
                                lessonArrayList.add(track);
                            }

                            // An empty reply sets no adapter, so the list stays blank and no
                            // message is shown.
                            if(lessonArrayList.size() > 0){

                                LessonAdapter adapter = new LessonAdapter(LessonListActivity.this.getBaseContext(),lessonArrayList);

                                listview.setAdapter(adapter);
                            }
                        }

                        break;

                    default:
                        ToastUtil.show("获取课程信息出错！");

                        break;
                }

            }
        }
    };
    
    
}
