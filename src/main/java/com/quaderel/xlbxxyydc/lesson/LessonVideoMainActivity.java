/*
 * Plays one lesson video and pauses it at timed points to run one of six kinds of interactive
 * exercise over the video area. onCreate parses the lesson from the intent extras and requests its
 * exercises. exersHandler turns the reply into lessonExerciseList and calls initDownLoadData,
 * which reaches init either at once for a cached video file or after downloadFile2 finishes. init
 * wires the seek bar and a time-update listener: past three minutes it shows a one-time payment
 * dialog, and when playback passes an exercise's start time it pauses and, after a short delay,
 * fills and shows that type's panel through initExercise1 to initExercise6. The play, continue and
 * seek controls close whichever panel now_ex_type names and resume playback, while the inner
 * adapters render each panel and read and write the activity's per-type submitted flags and answer
 * state.
 */
package com.quaderel.xlbxxyydc.lesson;

import app.book.reader.adapter.BaseListAdapter;
import app.book.reader.dialog.GenericDialog2;
import app.book.reader.dialog.ToastUtil;
import app.lesson.model.TrackExtra;
import app.lesson.model.TrackInfo;
import app.network.ApiClient;
import app.book.reader.state.BookState;
import app.ui.model.DialogItem;
import app.device.util.AppPrefs;
import com.gyf.immersionbar.ImmersionBar;
import app.json.model.JsonUtils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.alipay.PayDemoActivity;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.view.ListViewForScrollView;
import com.quaderel.xlbxxyydc.view.MyGridView;
import com.zhy.view.flowlayout.FlowLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_lesson_video_main)
public class LessonVideoMainActivity extends BaseActivity {

    /**
     * Exercises for this lesson in server order, built by exersHandler; it stays null when the
     * reply carries no array. The matching loop in onTimeUpdate scans it from current_index + 1
     * and reads each entry's title as a start time in seconds, so it expects ascending start
     * times.
     */
    public List<TrackInfo> lessonExerciseList;
    /**
     * Playback time in milliseconds at which the video was last stopped for an exercise;
     * continue_bt seeks back here before resuming.
     */
    private int pause_position;
    /**
     * initExercise1 sets this to false and the first option tap sets it to true; while it is true,
     * Ex1OptionAdapter shows right and wrong marks and ignores further taps.
     */
    private Boolean if_submitted1 = false;
    private Ex1OptionAdapter listViewAdpater1;
    /**
     * Option rows for the current type 1 or type 4 exercise; each of those init methods replaces
     * the list, so it only holds the latest exercise's options.
     */
    private ArrayList<OptionItem> dataObjs;
    /**
     * Submitted flags for the drag exercises: while one is true, its submit button does nothing
     * and its adapter shows results, until the matching reset button clears it.
     */
    private boolean if_submitted_e5 = false;
    private boolean if_submitted_e6 = false;
    private Ex5ListAdapter listViewAdapter5;
    private Ex6GridAdapter gridImgAdapter6;
    /**
     * The word chip being dragged, stored on long press so the drop handler can hide that chip
     * after placing its word.
     */
    private TextView nowDragTextView_e5,nowDragTextView_e6;
    /**
     * One DragItem per blank, in answer order, for types 5 and 6. The reset buttons index these
     * lists by word-chip position, which works because initExercise5 and initExercise6 make as
     * many chips as items.
     */
    private ArrayList<DragItem> dragobjs_e5,dragobjs_e6;
    /**
     * Tag of the exercise on screen, "1" to "6", or "0" before any has shown; the play, continue
     * and seek handlers use it to pick which panel to hide.
     */
    private String now_ex_type="0";
    /**
     * Index into lessonExerciseList of the last exercise shown; -1 makes the next time update
     * search from the first entry. Seeks and the skip buttons reset it so that the exercise whose
     * window holds the new position can be matched again.
     */
    private int current_index;
    /**
     * Exercise being shown; each initExercise method sets it, and the click and drop handlers read
     * its genre to decide whether to reveal the note panel.
     */
    private TrackInfo nowexercise;
    public ImageOptions imageOptions;
    /**
     * Static, so one player serves every instance of this activity; playAudio creates it on first
     * use and resets it for each later clip.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Passed on unchanged when a lesson-list tap restarts this activity on another lesson.
     */
    private String p_index;
    /**
     * Latest playback time in milliseconds from the time updater, -1 before the first update; it
     * is handed to the full-screen activity that qp_tv opens.
     */
    private int nowstime=-1;
    /**
     * Makes the three-minute payment check run once per activity instance; it is set after the
     * first crossing whether or not the dialog was shown.
     */
    private boolean if_show_zf=false;
    private Ex4OptionAdapter listViewAdpater4;
    /**
     * Set to false by initExercise4 and to true by the first option tap in Ex4OptionAdapter.
     */
    private Boolean if_submitted_e4;
    /**
     * Full type 3 answer with each "^" turned into a space; word_ts_bt_e3 shows it for three
     * seconds.
     */
    private String tishi_e3;
    /**
     * Answer words for type 3 in order; slot i is correct when it holds options_e3[i].
     */
    private String[] options_e3;
    /**
     * Zero-based grid position of the correct picture for type 2, or -1 when the exercise has no
     * answer string.
     */
    private int answer_index_e2;
    /**
     * Grid position the user tapped for type 2, -1 until the first tap; once it is set, later taps
     * are ignored.
     */
    private int user_answer_e2;
    /**
     * Word that replaces the "_?_" blank in the type 2 sentence after the user picks a picture.
     */
    private String answer_word_e2;
    /**
     * Parallel to the type 3 slot views: entry i is true when slot i holds a word.
     */
    private List<Boolean> ifWriteList_e3;

    /**
     * Shared book state: currentBook prefixes every cache file name, and autoScroll counts as
     * unlocked alongside a book status of "1".
     */
    private final BookState myuser = MyApplication.bookState;
    /**
     * Lessons of the same book, parsed from the "lessons" extra and listed by LessonListAdapter.
     */
    private ArrayList<TrackExtra> lessonArrayList;
    /**
     * Lesson being played; its album names the cached video file and its url is the download
     * source.
     */
    private TrackExtra lesson;

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    @ViewInject(R.id.title_tv2)
    public TextView title_tv2;

    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    @ViewInject(R.id.video_view)
    public MyVideoPlayer video_view;

    @ViewInject(R.id.listview)
    public ListView listview;

    @ViewInject(R.id.play_ll)
    private LinearLayout play_ll;

    @ViewInject(R.id.img_play_ll)
    private LinearLayout img_play_ll;

    @ViewInject(R.id.ll_e1)
    private LinearLayout ll_e1;

    @ViewInject(R.id.ll_e2)
    private LinearLayout ll_e2;

    @ViewInject(R.id.ll_e3)
    private LinearLayout ll_e3;

    @ViewInject(R.id.ll_e4)
    private LinearLayout ll_e4;

    @ViewInject(R.id.iv_ll_e1)
    private LinearLayout iv_ll_e1;

    @ViewInject(R.id.iv_ll_e2)
    private LinearLayout iv_ll_e2;

    @ViewInject(R.id.iv_ll_e4)
    private LinearLayout iv_ll_e4;

    @ViewInject(R.id.iv_e1)
    private ImageView iv_e1;

    @ViewInject(R.id.rt_bt_e5)
    private Button rt_bt_e5;

    @ViewInject(R.id.sb_bt_e5)
    private Button sb_bt_e5;

    @ViewInject(R.id.clear_bt_e3)
    private Button clear_bt_e3;

    @ViewInject(R.id.word_ts_bt_e3)
    private Button word_ts_bt_e3;

    @ViewInject(R.id.rt_bt_e6)
    private Button rt_bt_e6;

    @ViewInject(R.id.sb_bt_e6)
    private Button sb_bt_e6;

    @ViewInject(R.id.iv2_e1)
    private ImageView iv2_e1;

    @ViewInject(R.id.tv1_e1)
    private TextView tv1_e1;

    @ViewInject(R.id.tv2_e1)
    private TextView tv2_e1;

    @ViewInject(R.id.tv1_e4)
    private TextView tv1_e4;

    @ViewInject(R.id.tv2_e4)
    private TextView tv2_e4;

    @ViewInject(R.id.tv2_e2)
    private TextView tv2_e2;

    @ViewInject(R.id.tv3_e2)
    private TextView tv3_e2;

    @ViewInject(R.id.zh_tv_e3)
    private TextView zh_tv_e3;

    @ViewInject(R.id.tish_tv_e3)
    private TextView tish_tv_e3;

    @ViewInject(R.id.prompt_tv1)
    private TextView prompt_tv1;

    @ViewInject(R.id.prompt_tv2)
    private TextView prompt_tv2;

    @ViewInject(R.id.prompt_tv3)
    private TextView prompt_tv3;

    @ViewInject(R.id.prompt_tv4)
    private TextView prompt_tv4;

    @ViewInject(R.id.prompt_tv5)
    private TextView prompt_tv5;

    @ViewInject(R.id.prompt_tv6)
    private TextView prompt_tv6;

    @ViewInject(R.id.prompt_ll1)
    private LinearLayout prompt_ll1;

    @ViewInject(R.id.prompt_ll2)
    private LinearLayout prompt_ll2;

    @ViewInject(R.id.prompt_ll3)
    private LinearLayout prompt_ll3;

    @ViewInject(R.id.prompt_ll4)
    private LinearLayout prompt_ll4;

    @ViewInject(R.id.prompt_ll5)
    private LinearLayout prompt_ll5;

    @ViewInject(R.id.prompt_ll6)
    private LinearLayout prompt_ll6;

    @ViewInject(R.id.note_ll1)
    private LinearLayout note_ll1;

    @ViewInject(R.id.note_ll2)
    private LinearLayout note_ll2;

    @ViewInject(R.id.note_ll3)
    private LinearLayout note_ll3;

    @ViewInject(R.id.note_ll4)
    private LinearLayout note_ll4;

    @ViewInject(R.id.note_ll5)
    private LinearLayout note_ll5;

    @ViewInject(R.id.note_ll6)
    private LinearLayout note_ll6;

    @ViewInject(R.id.note_tv1)
    private TextView note_tv1;

    @ViewInject(R.id.note_tv2)
    private TextView note_tv2;

    @ViewInject(R.id.note_tv3)
    private TextView note_tv3;

    @ViewInject(R.id.note_tv4)
    private TextView note_tv4;

    @ViewInject(R.id.note_tv5)
    private TextView note_tv5;

    @ViewInject(R.id.note_tv6)
    private TextView note_tv6;

    @ViewInject(R.id.play_iv)
    private ImageView play_iv;

    @ViewInject(R.id.play_iv_e2)
    private ImageView play_iv_e2;

    @ViewInject(R.id.play_iv_e4)
    private ImageView play_iv_e4;

    @ViewInject(R.id.lxll_iv)
    private ImageView lxll_iv;

    @ViewInject(R.id.seekbar)
    private SeekBar seekBar;

    @ViewInject(R.id.continue_bt)
    private Button continue_bt;

    @ViewInject(R.id.left_iv)
    private ImageView left_iv;

    @ViewInject(R.id.right_iv)
    private ImageView right_iv;

    @ViewInject(R.id.continue_rl)
    private RelativeLayout continue_rl;

    @ViewInject(R.id.flowlayout_e3)
    private FlowLayout flowlayout_e3;

    @ViewInject(R.id.iflowlayout_e3)
    private FlowLayout iflowlayout_e3;

    @ViewInject(R.id.scrollView_e5)
    private ScrollView scrollView_e5;

    @ViewInject(R.id.scrollView_e6)
    private ScrollView scrollView_e6;

    @ViewInject(R.id.tab_tv1)
    private TextView tab_tv1;

    @ViewInject(R.id.tab_tv2)
    private TextView tab_tv2;

    @ViewInject(R.id.tab_tv3)
    private TextView tab_tv3;

    @ViewInject(R.id.tab_tv4)
    private TextView tab_tv4;

    @ViewInject(R.id.info_tv)
    private TextView info_tv;

    @ViewInject(R.id.teacher_tv)
    private TextView teacher_tv;

    @ViewInject(R.id.play_time)
    private TextView play_time;

    @ViewInject(R.id.flowlayout_e5)
    private FlowLayout flowlayout_e5;

    @ViewInject(R.id.flowlayout_e6)
    private FlowLayout flowlayout_e6;

    @ViewInject(R.id.qp_tv)
    private TextView qp_tv;

    @ViewInject(R.id.listview_e5)
    private ListViewForScrollView listview_e5;

    @ViewInject(R.id.listview_e4)
    private ListViewForScrollView listview_e4;

    @ViewInject(R.id.listview_e1)
    private ListViewForScrollView listview_e1;

    @ViewInject(R.id.gridView_e2)
    private GridView gridView2;

    @ViewInject(R.id.gridView_e6)
    private MyGridView gridView_e6;


    /**
     * Makes the toolbar the title bar that ImmersionBar pads below the status bar, and switches
     * the status-bar icons to a dark colour.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.titleBar(R.id.toolbar);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
    }

    /**
     * Reads the "lesson", "lessons" and "p_index" extras. A missing, empty or unparsable lesson
     * shows an error toast and returns before the exercise request, so the screen stays without
     * video or exercises.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_tv.setText("重点提炼");
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();

        // The extras are JSON strings in the same form LessonListAdapter writes when it restarts
        // this screen.
        Bundle bundle = this.getIntent().getExtras();
        //获取Bundle中的数据，注意类型和key

        String lesson_json = bundle.getString("lesson");
        String lesson_json2 = bundle.getString("lessons");
        p_index = bundle.getString("p_index");
        if (lesson_json == null || lesson_json.equals("")) {
            ToastUtil.show("数据错误！");
            return;
        }

        lesson = JsonUtils.fromJson(lesson_json, TrackExtra.class);
        lessonArrayList = JsonUtils.fromJsonData(lesson_json2, TrackExtra.class);
        if (lesson == null) {
            ToastUtil.show("数据错误！");
            return;
        }
        // Here the lesson's url field holds the display title and its key field the subtitle; each
        // is set only when it is non-empty.
        if (!TextUtils.isEmpty(lesson.getUrl())) title_tv.setText(lesson.getUrl());
        if (!TextUtils.isEmpty(lesson.getKey())) title_tv2.setText(lesson.getKey());

        // The request is asynchronous. The reply comes back through exersHandler, which in turn
        // starts loading the video, so nothing plays until the reply arrives.
        ApiClient.getInstance(exersHandler).fetchLessonSlideExercise(lesson.getId());

        // Hides the payment tab when the book is already unlocked, either by status "1" or by
        // autoScroll.
        if(AppPrefs.getBookStatus(this).equals("1") || myuser.autoScroll) tab_tv4.setVisibility(View.GONE);
    }

    /**
     * Bound to the main looper so that the handler can update views and open the waiting dialog
     * directly.
     */
    public Handler exersHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                // Message 158 carries the exercise rows as a JSONArray. Any other what value only
                // shows an error toast and does not load the video.
                if (msg.what == 158) { //获取幻灯片习题
                    JSONArray txtArr = (JSONArray) msg.obj;
                    // A null array leaves lessonExerciseList null, but initDownLoadData still runs
                    // below, so the video plays with no exercises.
                    if(txtArr != null)
                    {
                        lessonExerciseList = new ArrayList<TrackInfo>();
                        for (int i = 0; i < txtArr.length(); ++i) {
                            TrackInfo exercise = new TrackInfo();
                            // Each row is a positional array: 0 id, 1 start time in seconds, 2
                            // type tag, 3 path, 4 name, 5 note, 6 answer, 7 key, 8 year, 10 genre,
                            // 11 date. Index 9 is read and dropped, and missing cells fall back to
                            // 0 or "".
                            JSONArray txtext = txtArr.optJSONArray(i);
                            int eid = txtext.optInt(0, 0);
                            String etitle = txtext.optString(1, "");
                            int etag = txtext.optInt(2, 0);
                            String ename = txtext.optString(4, "");
                            String enote = txtext.optString(5, "");
                            String eurl = txtext.optString(6, ""); //answer
                            String ekey = txtext.optString(7, "");

                            String year = txtext.optString(8, "");

                            txtext.optString(9, "");
                            String epath = txtext.optString(3, "");
                            String edate = txtext.optString(11, "");
                            String eduration = txtext.optString(10, "");

                            // Type 4 rows turn red font tags into "@" and "$" in the name. They
                            // also append the genre to the path after a "^", with the same markers
                            // plus "#" for non-breaking spaces. Example: path "Q" and genre "<font
                            // color=\"red\">go</font>&nbsp;home" give "Q^@go$#home", which
                            // initExercise4 splits back at "^"; the genre itself is stored
                            // unchanged below.
                            if (etag == 4) {
                                ename = ename.replace("<font color=\"red\">", "@").replace("</font>", "$");
                                epath = epath + "^" + eduration.replace("<font color=\"red\">", "@").replace("</font>", "$").replace("&nbsp;", "#");
                            } else if (etag == 5) {
                                ename = ename.replace("##", "\r\n");
                            }

                            // TrackInfo fields are reused: title holds the start time, tag the
                            // type, url the answer, date the prompt, genre the closing note and
                            // path the question text.
                            exercise.setId(String.valueOf(eid));
                            exercise.setAlbum(lesson.getId());
                            exercise.setTitle(etitle);
                            exercise.setSize("0");
                            exercise.setTag(String.valueOf(etag));
                            exercise.setPath(epath);
                            exercise.setName(ename);
                            exercise.setUrl(eurl);
                            exercise.setKey(ekey);
                            exercise.setDate(edate);
                            exercise.setGenre(eduration);
                            exercise.year = year;
                            exercise.note = enote;

                            lessonExerciseList.add(exercise);
                        }
                    }

                    // Runs whether or not rows arrived, since loading the video depends only on
                    // the lesson.
                    initDownLoadData();
                } else {
                    ToastUtil.show("获取习题信息出错！");
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        // Saved on every pause, including when the payment or full-screen screen opens on top of
        // this one.
        AppPrefs.setLessonPosition(this, String.valueOf(video_view.getCurrentPosition()));
    }

    @Override
    public void onResume() {
        super.onResume();

        // A stored position above zero seeks there and resumes playback; zero or an empty value
        // leaves playback as it is.
        String s_position = AppPrefs.getLessonPosition(this);
        if(!TextUtils.isEmpty(s_position))
        {
            int pos = Integer.parseInt(s_position);
            if(pos > 0)
            {
                video_view.seekTo(pos);
                if(!video_view.isPlaying())
                {
                    video_view.start();
                }
            }
        }
    }

    /**
     *  点击进度条时调用设置播放进度
     */
    public class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Target position in milliseconds; it is recomputed on each progress change and applied
         * only when the touch ends.
         */
        public int seekPosition;

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Maps bar progress to time: with a 600000 ms video and a max of 100, progress 25
            // gives 600000 * 25 / 100 = 150000 ms.
            seekPosition = video_view.getDuration() * progress / seekBar.getMax();
        }
        public void onStartTrackingTouch(SeekBar seekBar) {}
        /**
         * After a drag, seeks, closes any open exercise panel and resets current_index, so the
         * exercise whose window holds the new time can trigger again.
         */
        public void onStopTrackingTouch(SeekBar seekBar) {
            video_view.seekTo(seekPosition);
            play_iv.setImageResource(R.mipmap.icon_play);
            play_ll.setVisibility(View.VISIBLE);
            if(now_ex_type.equals("1"))
            {
                ll_e1.setVisibility(View.GONE);
            }
            else if(now_ex_type.equals("2"))
            {
                ll_e2.setVisibility(View.GONE);
            }
            else if(now_ex_type.equals("3"))
            {
                ll_e3.setVisibility(View.GONE);
            }
            else if(now_ex_type.equals("4"))
            {
                ll_e4.setVisibility(View.GONE);
            }
            else if(now_ex_type.equals("5"))
            {
                scrollView_e5.setVisibility(View.GONE);
            }
            else if(now_ex_type.equals("6"))
            {
                scrollView_e6.setVisibility(View.GONE);
            }
            continue_rl.setVisibility(View.GONE);
            current_index = -1;
            if(!video_view.isPlaying()) video_view.start();
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Swaps the small exercise picture for iv2_e1 and binds the second view again to the same
        // source.
        iv_e1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
                iv2_e1.setVisibility(View.VISIBLE);
                // Media lookup used throughout: a file named cache dir + current book + "_" + key
                // is used when present; otherwise a proxy URL is built from the year field plus
                // "&filename=" and the key.
                String cdntracksource = MyApplication.audioCacheDir + myuser.currentBook + "_" + nowexercise.getKey();
                cdntracksource = new File(cdntracksource).exists() ? cdntracksource :
                        MyApplication.getProxy().getProxyUrl(nowexercise.year+"&filename="+nowexercise.getKey());
                x.image().bind(iv2_e1, cdntracksource, imageOptions, null);
            }
        });
        // Tapping the second picture swaps back to the first.
        iv2_e1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
                iv_e1.setVisibility(View.VISIBLE);
            }
        });
        // Toggles playback. Resuming is allowed only once the position is past 1 ms, so a tap
        // before playback has started does nothing; resuming also closes any exercise panel. The
        // icon shows icon_play while playing and role_play0 while paused.
        play_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!video_view.isPlaying())
                {
                    if(video_view.getCurrentPosition() > 1)
                    {
                        video_view.start();
                        play_iv.setImageResource(R.mipmap.icon_play);
                        play_ll.setVisibility(View.VISIBLE);
                        if(now_ex_type.equals("1"))
                        {
                            ll_e1.setVisibility(View.GONE);
                        }
                        else if(now_ex_type.equals("2"))
                        {
                            ll_e2.setVisibility(View.GONE);
                        }
                        else if(now_ex_type.equals("3"))
                        {
                            ll_e3.setVisibility(View.GONE);
                        }
                        else if(now_ex_type.equals("4"))
                        {
                            ll_e4.setVisibility(View.GONE);
                        }
                        else if(now_ex_type.equals("5"))
                        {
                            scrollView_e5.setVisibility(View.GONE);
                        }
                        else if(now_ex_type.equals("6"))
                        {
                            scrollView_e6.setVisibility(View.GONE);
                        }
                        continue_rl.setVisibility(View.GONE);
                    }

                }
                else
                {
                    video_view.pause();
                    play_iv.setImageResource(R.mipmap.role_play0);
                }
            }
        });
        // Returns to the point where the exercise stopped the video. current_index is left as it
        // is, so the matching loop continues with the next exercise instead of showing this one
        // again.
        continue_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!video_view.isPlaying())
                {
                    video_view.seekTo(pause_position);
                    video_view.start();
                    play_iv.setImageResource(R.mipmap.icon_play);
                    play_ll.setVisibility(View.VISIBLE);
                    if(now_ex_type.equals("1"))
                    {
                        ll_e1.setVisibility(View.GONE);
                    }
                    else if(now_ex_type.equals("2"))
                    {
                        ll_e2.setVisibility(View.GONE);
                    }
                    else if(now_ex_type.equals("3"))
                    {
                        ll_e3.setVisibility(View.GONE);
                    }
                    else if(now_ex_type.equals("4"))
                    {
                        ll_e4.setVisibility(View.GONE);
                    }
                    else if(now_ex_type.equals("5"))
                    {
                        scrollView_e5.setVisibility(View.GONE);
                    }
                    else if(now_ex_type.equals("6"))
                    {
                        scrollView_e6.setVisibility(View.GONE);
                    }
                    continue_rl.setVisibility(View.GONE);
                }

            }
        });
        // Skips back one tenth of the duration, so a 300000 ms video moves by 30000 ms.
        // current_index is reset so exercises are matched afresh from the new position.
        left_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                current_index=-1;
                video_view.seekTo(video_view.getCurrentPosition()-video_view.getDuration()/10);
                if(!video_view.isPlaying())
                {
                    video_view.start();
                    play_iv.setImageResource(R.mipmap.icon_play);
                }
            }
        });
        // Skips forward one tenth of the duration and resets current_index in the same way.
        right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                current_index=-1;
                video_view.seekTo(video_view.getCurrentPosition()+video_view.getDuration()/10);
                if(!video_view.isPlaying())
                {
                    video_view.start();
                    play_iv.setImageResource(R.mipmap.icon_play);
                }
            }
        });
        // Plays the type 2 question audio through the same cache-or-proxy lookup, with play_iv_e2
        // as the state icon.
        iv_ll_e2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String audiocontent_ = MyApplication.audioCacheDir + myuser.currentBook + "_" + nowexercise.getKey();
                audiocontent_ = new File(audiocontent_).exists() ? audiocontent_ : MyApplication.getProxy().getProxyUrl(nowexercise.year+"&filename="+nowexercise.getKey());
                playAudio(audiocontent_,play_iv_e2);
            }
        });
        // Empties every type 3 answer slot; the slot count equals options_e3.length because
        // initExercise3 adds one slot per answer word.
        clear_bt_e3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for(int i=0;i<options_e3.length;i++){
                    ifWriteList_e3.set(i,false);
                    TextView iv_ = (TextView)iflowlayout_e3.getChildAt(i);
                    iv_.setText("  ");
                    iv_.setTextColor(Color.parseColor("#4c8e2b"));
                }
            }
        });
        // Shows the full answer words, then hides them again three seconds later.
        word_ts_bt_e3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tish_tv_e3.setVisibility(View.VISIBLE);
                tish_tv_e3.setText(tishi_e3);
                // Each tap schedules its own hide, so after several quick taps the hint disappears
                // three seconds after the first of them.
                Handler handler123 = new Handler();
                handler123.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tish_tv_e3.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });
        // Plays the type 4 reading audio with the same lookup as type 2, using play_iv_e4 as the
        // state icon.
        iv_ll_e4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String audiocontent_ = MyApplication.audioCacheDir + myuser.currentBook + "_" + nowexercise.getKey();
                audiocontent_ = new File(audiocontent_).exists() ? audiocontent_ : MyApplication.getProxy().getProxyUrl(nowexercise.year+"&filename="+nowexercise.getKey());
                playAudio(audiocontent_,play_iv_e4);
            }
        });

        // Resets type 5: every word chip becomes visible again and each blank is cleared. Indexing
        // dragobjs_e5 by chip position relies on initExercise5 making one chip per answer.
        rt_bt_e5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if_submitted_e5=false;
                for(int i=0;i<flowlayout_e5.getChildCount();i++){
                    flowlayout_e5.getChildAt(i).setVisibility(View.VISIBLE);
                    ((DragItem)dragobjs_e5.get(i)).setUserAnswer("");
                    listViewAdapter5.notifyDataSetChanged();
                }
            }
        });
        // Submits type 5 only when every blank holds a word; otherwise it shows a toast and stays
        // unsubmitted. An item is right only when its word equals its answer exactly, and one
        // mismatch makes the whole exercise wrong.
        sb_bt_e5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!if_submitted_e5){
                    boolean if_finished=true;
                    for(int i=0;i<dragobjs_e5.size();i++){
                        if(((DragItem)dragobjs_e5.get(i)).getUserAnswer().equals("")) if_finished=false;
                    }
                    if(if_finished){
                        if_submitted_e5=true;
                        boolean if_right=true;
                        for(int i=0;i< dragobjs_e5.size(); i++){
                            if(!((DragItem)dragobjs_e5.get(i)).getUserAnswer().equals(((DragItem)dragobjs_e5.get(i)).getAnswer())){
                                if_right=false;
                                break;
                            }
                        }
                        if(if_right)
                            playRightAudio();
                        else
                            playErrorAudio();
                        listViewAdapter5.notifyDataSetChanged();
                    }
                    else
                    {
                        ToastUtil.show("未作答完毕！");
                    }
                }
            }
        });
        // Resets type 6 in the same way as type 5, using the chips in flowlayout_e6.
        rt_bt_e6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if_submitted_e6=false;
                for(int i=0;i<flowlayout_e6.getChildCount();i++){
                    flowlayout_e6.getChildAt(i).setVisibility(View.VISIBLE);
                    ((DragItem)dragobjs_e6.get(i)).setUserAnswer("");
                    gridImgAdapter6.notifyDataSetChanged();
                }
            }
        });
        // Submits type 6 under the same rules as type 5; the grid then shows the correct answers
        // and marks wrong picks red.
        sb_bt_e6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!if_submitted_e6){
                    boolean if_finished=true;
                    for(int i=0;i<dragobjs_e6.size();i++){
                        if(((DragItem)dragobjs_e6.get(i)).getUserAnswer().equals("")) if_finished=false;
                    }
                    if(if_finished){
                        if_submitted_e6=true;
                        boolean if_right=true;
                        for(int i=0;i< dragobjs_e6.size(); i++){
                            if(!((DragItem)dragobjs_e6.get(i)).getUserAnswer().equals(((DragItem)dragobjs_e6.get(i)).getAnswer())){
                                if_right=false;
                                break;
                            }
                        }
                        if(if_right)
                            playRightAudio();
                        else
                            playErrorAudio();
                        gridImgAdapter6.notifyDataSetChanged();
                    }
                    else
                    {
                        ToastUtil.show("未作答完毕！");
                    }
                }
            }
        });

        // The first three tabs act as a switcher: the tapped tab turns colorPrimary and shows its
        // view (lesson list, introduction or teacher), and the other two turn grey and hide their
        // views.
        tab_tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab_tv1.setTextColor(getResources().getColor(R.color.colorPrimary));
                listview.setVisibility(View.VISIBLE);
                tab_tv2.setTextColor(getResources().getColor(R.color.github_color));
                info_tv.setVisibility(View.GONE);
                tab_tv3.setTextColor(getResources().getColor(R.color.github_color));
                teacher_tv.setVisibility(View.GONE);
            }
        });
        tab_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab_tv2.setTextColor(getResources().getColor(R.color.colorPrimary));
                info_tv.setVisibility(View.VISIBLE);
                tab_tv1.setTextColor(getResources().getColor(R.color.github_color));
                listview.setVisibility(View.GONE);
                tab_tv3.setTextColor(getResources().getColor(R.color.github_color));
                teacher_tv.setVisibility(View.GONE);
            }
        });
        tab_tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab_tv3.setTextColor(getResources().getColor(R.color.colorPrimary));
                teacher_tv.setVisibility(View.VISIBLE);
                tab_tv1.setTextColor(getResources().getColor(R.color.github_color));
                listview.setVisibility(View.GONE);
                tab_tv2.setTextColor(getResources().getColor(R.color.github_color));
                info_tv.setVisibility(View.GONE);
            }
        });
        // Opens the payment screen.
        tab_tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), PayDemoActivity.class);
                startActivity(intent);
            }
        });

        // Pauses the video, then opens the full-screen player with the lesson JSON and the last
        // reported playback time so it can continue from there.
        qp_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(video_view.isPlaying())
                {
                    video_view.pause();
                    play_iv.setImageResource(R.mipmap.role_play0);
                }

                Intent intent= new Intent(LessonVideoMainActivity.this, LessonVideoMainHPActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("lesson", JsonUtils.toJson(lesson));
                bundle.putInt("nowstime",nowstime);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * Downloads slidefile into urlDisplay with xUtils. Auto-rename is off so the file lands at
     * exactly the path that init and initDownLoadData check, and auto-resume continues a partial
     * file. On success init runs and closes the waiting dialog; on failure the dialog closes, a
     * toast shows and the video stays unloaded.
     */
    private void downloadFile2(String slidefile, String urlDisplay) {
        RequestParams params = new RequestParams(slidefile);
        params.setSaveFilePath(urlDisplay);
        Log.e("setSaveFilePath", "onSuccess==" + urlDisplay);
        params.setCancelFast(true);
        params.setAutoRename(false);
        params.setAutoResume(true);
        //设置下载管理
        params.setExecutor(new PriorityExecutor(3, true));
        x.http().get(params, new Callback.ProgressCallback<File>() {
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
            public void onSuccess(File result) {
                //得到下载的文件
                init();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialog.dismiss();
                ToastUtil.show("视频加载失败！");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Runs once the video file is ready: closes the waiting dialog, hooks up the seek bar, time
     * display and listeners, fills the info tabs and starts playback.
     */
    private void init(){//播放视频
        dialog.dismiss();
        // Starts exercise matching from the first entry.
        current_index=-1;
        // The listener turns bar progress into time and seeks only when the user lets go of the
        // bar.
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener());
        video_view.setSkbProgress(seekBar);
        video_view.setTimeView(play_time);
        // At the end of the video only the icon changes, to the paused state.
        video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                play_iv.setImageResource(R.mipmap.role_play0);
            }
        });
        video_view.setOnMediaPlayTimeUpdater(new MyVideoPlayer.OnMediaPlayTimeUpdateListener() {
            @Override
            public void onTimeUpdate(int cur_time, int total_time) {
                nowstime=cur_time;
                //播放超过3分钟且未解锁时弹出一次支付提示
                if(cur_time>180000 && !if_show_zf)
                {
                    // After 180000 ms (three minutes), a locked book pauses the video and shows a
                    // dialog that cannot be cancelled, offering payment or continuing with the
                    // free unit. The price string is in hundredths: "1990" shows 1990 / 100 = 19
                    // and 1990 % 100 = 90 as "19.90", and "5" shows "0.05".
                    if(!AppPrefs.getBookStatus(LessonVideoMainActivity.this).equals("1") && !myuser.autoScroll) {
                        if(video_view.isPlaying())
                        {
                            video_view.pause();
                            play_iv.setImageResource(R.mipmap.role_play0);
                        }

                        // The stored book JSON supplies the product whose price the dialog shows.
                        DialogItem product = JsonUtils.fromJson(AppPrefs.getBook(LessonVideoMainActivity.this), DialogItem.class);

                        GenericDialog2.buildNotCancelable(LessonVideoMainActivity.this,
                                "",
                                "您可以继续体验本免费单元",
                                "或 使用本册书所有课程内容，只需支付",
                                Integer.parseInt(product.getPrice()) / 100 + "." + String.format(Locale.US, "%02d", Integer.parseInt(product.getPrice()) % 100),
                                null, "前往支付", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        Intent intent = new Intent(getApplicationContext(), PayDemoActivity.class);
                                        startActivity(intent);
                                    }
                                },
                                "继续体验",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        dialogInterface.dismiss();
                                    }
                                }).show();

                    }
                    if_show_zf=true;
                }

                //到达习题时间点时暂停视频并显示习题
                for(int ei=current_index+1;lessonExerciseList!=null && ei<lessonExerciseList.size();ei++){
                    // An entry fires when the time has passed its start and either it is the last
                    // entry or the next start has not yet been reached. Example with starts "12.5"
                    // and "40": at 13000 ms with current_index -1, entry 0 fires because 13000 >
                    // 12500 and 13000 < 40000. After a seek to 50000 ms resets current_index,
                    // entry 0 fails the second test and entry 1, the last, fires, so skipped
                    // exercises are not shown.
                    if((cur_time>(Double.parseDouble(lessonExerciseList.get(ei).getTitle())*1000)) && ((ei==lessonExerciseList.size()-1) || cur_time<(Double.parseDouble(lessonExerciseList.get(ei+1).getTitle())*1000) ) ){
                        current_index=ei;
                        // Remembers where to resume, pauses the video and hides it behind lxll_iv
                        // while the panel is prepared.
                        pause_position = cur_time;
                        video_view.pause();
                        play_iv.setImageResource(R.mipmap.role_play0);

                        img_play_ll.setVisibility(View.GONE);
                        lxll_iv.setVisibility(View.VISIBLE);
                        video_view.setVisibility(View.GONE);

                        final int now_index=ei;

                        // After 1500 ms, restores the video view, hides the play controls, and
                        // builds and shows the panel chosen by the exercise tag. A tag outside "1"
                        // to "6" shows only the continue bar, and the break below means at most
                        // one exercise starts per update.
                        Handler handler123 = new Handler();
                        handler123.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                play_ll.setVisibility(View.GONE);
                                lxll_iv.setVisibility(View.GONE);
                                img_play_ll.setVisibility(View.VISIBLE);
                                video_view.setVisibility(View.VISIBLE);

                                // This local copy shadows the field; each initExercise method sets
                                // the field itself.
                                TrackInfo nowexercise=lessonExerciseList.get(now_index);
                                now_ex_type=nowexercise.getTag();
                                if(now_ex_type.equals("1"))
                                {
                                    initExercise1(nowexercise);
                                    ll_e1.setVisibility(View.VISIBLE);
                                }
                                else if (now_ex_type.equals("2"))
                                {
                                    initExercise2(nowexercise);
                                    ll_e2.setVisibility(View.VISIBLE);
                                }
                                else if (now_ex_type.equals("3"))
                                {
                                    initExercise3(nowexercise);
                                    ll_e3.setVisibility(View.VISIBLE);
                                }
                                else if (now_ex_type.equals("4"))
                                {
                                    initExercise4(nowexercise);
                                    ll_e4.setVisibility(View.VISIBLE);
                                }
                                else if (now_ex_type.equals("5"))
                                {
                                    initExercise5(nowexercise);
                                    scrollView_e5.setVisibility(View.VISIBLE);
                                }
                                else if (now_ex_type.equals("6")){
                                    initExercise6(nowexercise);
                                    scrollView_e6.setVisibility(View.VISIBLE);
                                }
                                continue_rl.setVisibility(View.VISIBLE);
                            }
                        }, 1500);
                        break;
                    }
                }
            }
        });

        // The lesson list is set up only when the "lessons" extra parsed to a non-empty list; tab
        // 1 is then highlighted as the default tab.
        if(lessonArrayList!=null && lessonArrayList.size() > 0){
            //文本目录
            listview.setAdapter(new LessonListAdapter(getBaseContext(), lessonArrayList));
            tab_tv1.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        //简要介绍
        if(lesson.getSize() != null && !lesson.getSize().equals("")){
            // The lesson's size field carries the introduction text and its tag field the teacher
            // text.
            info_tv.setText(lesson.getSize());
        }
        //主讲老师
        if(lesson.getTag() != null && !lesson.getTag().equals("")){
            teacher_tv.setText(lesson.getTag());
        }

        // Normally resolves to the cached file, since init runs only after the file was found or
        // downloaded; the proxy URL built from the lesson url and album is the fallback.
        String cdntracksource = MyApplication.audioCacheDir + myuser.currentBook + "_" + lesson.getAlbum();
        cdntracksource = new File(cdntracksource).exists() ? cdntracksource :
                MyApplication.getProxy().getProxyUrl(lesson.url+"&filename="+lesson.getAlbum());

        // The icon is set to the playing state to match the playback just started.
        video_view.startPlayback(cdntracksource);
        play_iv.setImageResource(R.mipmap.icon_play);
    }

    /**
     * Shows the waiting dialog, then plays from the cached file if it exists, or downloads the
     * file to that path first.
     */
    private void initDownLoadData() {
        // The dialog stays up until init() runs, either right away for a cached file or after the
        // download completes, or until the download fails.
        dialog = showWaitDialog("数据加载中...", false, null);
        // The same name that downloadFile2 writes and init reads: cache dir + current book + "_" +
        // album.
        String cdnlessonsource = MyApplication.audioCacheDir + myuser.currentBook + "_" + lesson.getAlbum();
        if (new File(cdnlessonsource).exists()) {
            init();
        } else {
            downloadFile2(lesson.url, cdnlessonsource);
        }

    }

    /**
     * 指定一个音频文件并播放
     *  @param audiocontent String 音频文件的路径*/
    private  void playAudio(String audiocontent, ImageView running_view){
        // The first call creates the shared player; later calls reset it, which stops any clip in
        // progress, before loading the new source. Preparation is asynchronous: onPrepared starts
        // playback and shows icon_play on running_view, and completion shows role_hf0. The error
        // listener returns false, so the framework calls the completion listener after an error.
        // An IOException from setDataSource is only printed and nothing plays.
        if(mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                final ImageView run_view = running_view;
                mediaPlayer.setDataSource(audiocontent);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        run_view.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        run_view.setImageResource(R.mipmap.role_hf0);
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                        return false;
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            try {
                final ImageView run_view=running_view;
                mediaPlayer.reset();
                mediaPlayer.setDataSource(audiocontent);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        run_view.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        run_view.setImageResource(R.mipmap.role_hf0);
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                        return false;
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the type 1 panel: the question text and the hidden explanation come from the path, the
     * options from the name, the correct option index from the url and a picture from the key. The
     * explanation tv2_e1 and the note panel appear only after an option is tapped.
     */
    public void initExercise1(TrackInfo nowexercise_){
        nowexercise=nowexercise_;
        note_ll1.setVisibility(View.GONE);
        iv_ll_e1.setVisibility(View.GONE);
        iv_e1.setVisibility(View.VISIBLE);
        iv2_e1.setVisibility(View.GONE);
        tv2_e1.setVisibility(View.GONE);
        tv2_e1.setText("");

        if_submitted1=false;

        if(nowexercise_.getPath()!=null)
        {
            // A path of "What is this?^It is a cat" shows the first part as the question and keeps
            // the second for the explanation. With more than two parts only the first is shown and
            // the explanation is blank; a path without "^" is shown whole.
            if(nowexercise_.getPath().contains("^"))
            {
                String[] path_=nowexercise_.getPath().split("\\^");
                if(path_.length==2)
                {
                    nowexercise_.setDuration(path_[0]);
                    nowexercise_.setArtist(path_[1]);
                }
                else if(path_.length>0)
                {
                    nowexercise_.setDuration(path_[0]);
                    nowexercise_.setArtist("");
                }
                if(path_.length>0)
                {
                    tv1_e1.setText(nowexercise_.getDuration());
                    tv2_e1.setText(nowexercise_.getArtist());
                }
            }
            else {
                tv1_e1.setText(nowexercise_.getPath());
            }
        }
        // Both pictures are bound up front so that swapping between them needs no fresh load;
        // without a key the picture row stays hidden.
        if(nowexercise_.getKey()!=null && !nowexercise_.getKey().equals("")){
            iv_ll_e1.setVisibility(View.VISIBLE);
            iv_e1.setVisibility(View.VISIBLE);

            String cdntracksource = MyApplication.audioCacheDir + myuser.currentBook + "_" + nowexercise_.getKey();
            cdntracksource = new File(cdntracksource).exists() ? cdntracksource :
                    MyApplication.getProxy().getProxyUrl(nowexercise_.year+"&filename="+nowexercise_.getKey());
            x.image().bind(iv_e1, cdntracksource, imageOptions, null);
            x.image().bind(iv2_e1, cdntracksource, imageOptions, null);
        }

        // Options are separated by CRLF and the url is a zero-based index: name
        // "cat\r\ndog\r\npig" with url "1" marks "dog" correct. An index outside the option count
        // leaves no option marked correct.
        String[] option_all=nowexercise_.getName().split("\r\n");
        int answer_index=Integer.parseInt(nowexercise_.getUrl());
        boolean if_right;
        if(option_all.length>0){
            // split returns no elements only when the name holds nothing but separators, such as
            // "\r\n"; in that case the list adapter is left unchanged.
            dataObjs = new ArrayList<OptionItem>();
            for(int i=0;i<option_all.length;i++){
                OptionItem dataObj = new OptionItem();
                dataObj.setText5(option_all[i]);
                dataObj.setChosen(false);
                if(i==answer_index) if_right=true;
                else if_right=false;
                dataObj.setCorrect(if_right);
                dataObjs.add(dataObj);
            }
            listViewAdpater1 = new Ex1OptionAdapter(LessonVideoMainActivity.this,dataObjs);
            listview_e1.setAdapter(listViewAdpater1);
        }

        //提示
        if(nowexercise_.getDate()!=null && !nowexercise_.getDate().equals(""))
        {
            // The date field is the prompt; without it the prompt row is hidden.
            prompt_tv1.setText(nowexercise_.getDate());
            prompt_ll1.setVisibility(View.VISIBLE);
        }
            else prompt_ll1.setVisibility(View.GONE);
        //片尾笔记
        if(nowexercise_.getGenre()!=null && !nowexercise_.getGenre().equals(""))
        {
            // The note text is set now, but note_ll1 stays hidden until the first answer.
            note_tv1.setText(nowexercise_.getGenre());
        }
        return;
    }
    /**
     * Fills the type 2 picture-choice panel. A path of "sentence^translation" gives the sentence,
     * whose "___" blank becomes "_?_", and a second line that shows after answering. The url
     * "index^word" names the correct picture and the word that fills the blank.
     */
    public void initExercise2(TrackInfo nowexercise_){
        nowexercise=nowexercise_;
        note_ll2.setVisibility(View.GONE);

        answer_index_e2=-1;
        answer_word_e2="";
        user_answer_e2=-1;

        String[] path_=nowexercise_.getPath().split("\\^");
        nowexercise_.setDuration(path_[0]);
        // "_?_" is the marker that the grid tap later replaces with answer_word_e2.
        if(nowexercise_.getDuration().contains("___"))nowexercise_.setDuration(nowexercise_.getDuration().replace("___","_?_"));
        if(path_.length>=2)nowexercise_.setArtist(path_[1]);
        if(nowexercise_.getUrl()!=null && !nowexercise_.getUrl().equals("")){
            // Example url "2^apple": the third picture is right, and "_?_" becomes "apple" once
            // the user taps any picture. An empty url leaves the index at -1, so no picture counts
            // as right.
            answer_index_e2=Integer.parseInt(nowexercise_.getUrl().split("\\^")[0]);
            answer_word_e2=nowexercise_.getUrl().split("\\^")[1];
        }

        tv2_e2.setText(nowexercise_.getDuration());
        if(nowexercise_.getArtist()!=null)tv3_e2.setText(nowexercise_.getArtist());
        if(nowexercise_.getKey()!=null && !nowexercise_.getKey().equals("")){
            //题干音频
            iv_ll_e2.setVisibility(View.VISIBLE);
        }
        // Name lines are picture keys and note lines their matching source URLs; Ex2GridAdapter
        // pairs them by position.
        ArrayList keytitles = new ArrayList();
        ArrayList keyurls = new ArrayList();
        // TextUtils.isEmpty skips an empty field, which leaves that list empty.
        if (!TextUtils.isEmpty(nowexercise_.note)) Collections.addAll(keyurls, nowexercise_.note.split("\r\n"));
        if (!TextUtils.isEmpty(nowexercise_.getName()))
            Collections.addAll(keytitles, nowexercise_.getName().split("\r\n"));

        gridView2.setAdapter(new Ex2GridAdapter(LessonVideoMainActivity.this,keytitles,keyurls));

        //提示
        if(nowexercise_.getDate()!=null && !nowexercise_.getDate().equals(""))
        {
            prompt_tv2.setText(nowexercise_.getDate());
            prompt_ll2.setVisibility(View.VISIBLE);
        }
        else prompt_ll2.setVisibility(View.GONE);

        //片尾笔记
        if(nowexercise_.getGenre()!=null && !nowexercise_.getGenre().equals(""))
        {
            note_tv2.setText(nowexercise_.getGenre());
        }

        return;
    }
    /**
     * Fills the type 3 word-order panel. The url holds the answer words joined by "^", and the
     * path is the text shown above. One blank slot is made per answer word, and one button per
     * distinct word.
     */
    public void initExercise3(TrackInfo nowexercise_){
        nowexercise=nowexercise_;
        note_ll3.setVisibility(View.GONE);
        // Both rows are cleared because this method rebuilds every slot and button for the new
        // exercise.
        iflowlayout_e3.removeAllViews();
        flowlayout_e3.removeAllViews();

        zh_tv_e3.setText(nowexercise_.getPath());
        tishi_e3=nowexercise_.getUrl().replace("^"," ");
        options_e3=nowexercise_.getUrl().split("\\^");

        ifWriteList_e3 = new ArrayList<Boolean>();
        List<String> op_temp = new ArrayList<String>();
        for(int i=0;i<options_e3.length;i++){
            ifWriteList_e3.add(i,false);
            final TextView iv = new TextView(LessonVideoMainActivity.this);
            iv.setTextColor(Color.parseColor("#4c8e2b"));
            iv.setHeight(DensityUtil.dip2px(40));
            iv.setTextSize(DensityUtil.dip2px(10));
            iv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5,0,5,0);
            iv.setLayoutParams(params);
            iv.setBackgroundResource(R.mipmap.word_line_bg_03);
            iv.setPadding(0,0,0,5);
            iv.setMinHeight(DensityUtil.dip2px(40));

            // The slot's position is its tag, so its click handler can clear the matching flag in
            // ifWriteList_e3.
            iv.setTag(i);
            iv.setText("  ");
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A slot always holds text (two spaces when empty), so any tap resets it to
                    // empty.
                    if(iv.getText().length()>0){
                        iv.setText("  ");
                        iv.setTextColor(Color.parseColor("#4c8e2b"));
                        ifWriteList_e3.set((Integer) iv.getTag(),false);
                    }
                }
            });
            iflowlayout_e3.addView(iv);
            // Repeated answer words get a single button. Example: url "I^am^I" makes three slots
            // but two buttons, "I" and "am", which Arrays.sort then orders with capitals before
            // lower case.
            if(!op_temp.contains(options_e3[i])) op_temp.add(options_e3[i]);
        }

        String[] options = op_temp.toArray(new String[op_temp.size()]);
        Arrays.sort(options);
        for(int i=0;i<options.length;i++){
            final TextView iv_ = new TextView(LessonVideoMainActivity.this);
            iv_.setTag(i);
            iv_.setTextColor(Color.parseColor("#ffffff"));
            iv_.setHeight(DensityUtil.dip2px(40));
            iv_.setTextSize(DensityUtil.dip2px(7));
            iv_.setText(options[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(DensityUtil.dip2px(5),DensityUtil.dip2px(5),DensityUtil.dip2px(5),DensityUtil.dip2px(5));
            iv_.setLayoutParams(params);
            iv_.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            iv_.setGravity(Gravity.CENTER);
            iv_.setMinWidth(DensityUtil.dip2px(40));
            iv_.setMinHeight(DensityUtil.dip2px(40));
            iv_.setPadding(DensityUtil.dip2px(5),0,DensityUtil.dip2px(5),0 );
            iv_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fills the first empty slot with this button's word, so each tap places one
                    // word. When that fills every slot, each slot is compared with the answer word
                    // at its position: wrong slots turn red and right ones green, the right or
                    // error cue plays, and the note panel appears if there is a note.
                    for(int j=0;j<ifWriteList_e3.size();j++){
                        if(!ifWriteList_e3.get(j)){
                            ((TextView)iflowlayout_e3.getChildAt(j)).setText(iv_.getText());
                            ifWriteList_e3.set(j,true);
                            boolean if_right=true;
                            boolean if_write_finished=true;
                            for(int l=0;l<ifWriteList_e3.size();l++){
                                if(!ifWriteList_e3.get(l)){
                                    if_write_finished=false;
                                    break;
                                }
                            }
                            if(if_write_finished){
                                for(int k=0;k<options_e3.length;k++){
                                    TextView iv___ = (TextView)iflowlayout_e3.getChildAt(k);
                                    if(!iv___.getText().equals(options_e3[k])){
                                        if_right=false;
                                        iv___.setTextColor(Color.RED);
                                    }
                                    else{
                                        iv___.setTextColor(Color.parseColor("#4c8e2b"));
                                    }
                                }
                                //标注上 下划线 或正确 或 错误
                                if(if_right) playRightAudio();
                                else playErrorAudio();

                                if(nowexercise.getGenre()!=null && !nowexercise.getGenre().equals(""))
                                {
                                    note_ll3.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        }
                    }
                }
            });

            flowlayout_e3.addView(iv_);
        }

        //提示
        if(nowexercise_.getDate()!=null && !nowexercise_.getDate().equals(""))
        {
            prompt_tv3.setText(nowexercise_.getDate());
            prompt_ll3.setVisibility(View.VISIBLE);
        }
        else prompt_ll3.setVisibility(View.GONE);

        //片尾笔记
        if(nowexercise_.getGenre()!=null && !nowexercise_.getGenre().equals(""))
        {
            note_tv3.setText(nowexercise_.getGenre());
        }
        return;
    }
    /**
     * Fills the type 4 panel. The question text before "^" is rendered as HTML, and the marked-up
     * line after "^" (built by exersHandler) shows after answering. Options and the correct index
     * work as in type 1, and the reading-audio button appears when there is a key.
     */
    public void initExercise4(TrackInfo nowexercise_){
        nowexercise=nowexercise_;
        note_ll4.setVisibility(View.GONE);

        if_submitted_e4=false;
        String[] path_=nowexercise_.getPath().split("\\^");
        // When the appended genre is empty the path ends in "^", which split drops: "Q^" gives one
        // part, and the second line is hidden.
        if(path_.length==2)
        {
            nowexercise_.setDuration(path_[0]);
            nowexercise_.setArtist(path_[1]);
            // Html.fromHtml renders the markup in the question, such as font tags.
            tv1_e4.setText(Html.fromHtml(nowexercise_.getDuration()));//显示html
            tv2_e4.setText(nowexercise_.getArtist());
        }
        else if(path_.length>0)
        {
            nowexercise_.setDuration(path_[0]);
            nowexercise_.setArtist("");
            tv1_e4.setText(Html.fromHtml(nowexercise_.getDuration()));//显示html
            tv2_e4.setVisibility(View.GONE);
        }

        // Same option format as type 1: options separated by CRLF and a zero-based correct index
        // in the url.
        String[] option_all=nowexercise_.getName().split("\r\n");
        int answer_index=Integer.parseInt(nowexercise_.getUrl());
        boolean if_right;
        if(option_all.length>0){
            dataObjs = new ArrayList<OptionItem>();
            for(int i=0;i<option_all.length;i++){
                OptionItem dataObj = new OptionItem();
                dataObj.setText5(option_all[i]);
                dataObj.setChosen(false);
                if(i==answer_index) if_right=true;
                else if_right=false;
                dataObj.setCorrect(if_right);
                dataObjs.add(dataObj);
            }
            listViewAdpater4 = new Ex4OptionAdapter(LessonVideoMainActivity.this,dataObjs);
            listview_e4.setAdapter(listViewAdpater4);
        }

        if(nowexercise_.getKey()!=null && !nowexercise_.getKey().equals(""))
        {
            //朗读音频
            iv_ll_e4.setVisibility(View.VISIBLE);
        }
        //提示
        if(nowexercise_.getDate()!=null && !nowexercise_.getDate().equals(""))
        {
            prompt_tv4.setText(nowexercise_.getDate());
            prompt_ll4.setVisibility(View.VISIBLE);
        }
        else prompt_ll4.setVisibility(View.GONE);

        //片尾笔记
        if(nowexercise_.getGenre()!=null && !nowexercise_.getGenre().equals(""))
        {
            note_tv4.setText(nowexercise_.getGenre());
        }
        return;
    }
    /**
     * Fills the type 5 drag panel. The url holds the answers joined by "^" in sentence order, and
     * the name holds one sentence per CRLF line, optionally followed by "^hint". The counts must
     * match; otherwise a toast shows and the panel is not filled. The word chips are the answers
     * sorted alphabetically and are dragged onto the sentence rows of Ex5ListAdapter.
     */
    public void initExercise5(TrackInfo nowexercise_){
        nowexercise=nowexercise_;
        note_ll5.setVisibility(View.GONE);

        flowlayout_e5.removeAllViews();
        if_submitted_e5=false;
        // Two splits of the same string: answer_all keeps sentence order and options_all is sorted
        // for the chips, so the chip count equals the item count.
        String[] options_all=nowexercise_.getUrl().split("\\^");
        String[] answer_all=nowexercise_.getUrl().split("\\^");
        Arrays.sort(options_all);
        // Arrays.asList is backed by options_all, so the set call below writes the trimmed words
        // back into it; the list has a fixed size.
        List options_temp=Arrays.asList(options_all);
        String[] answer_sentence_all=nowexercise_.getName().split("\r\n");
        if(answer_all.length==answer_sentence_all.length){
            dragobjs_e5=new ArrayList<DragItem>();
            for(int i=0;i<answer_all.length;i++){
                DragItem tempitem = new DragItem();
                // A sentence without "___" gets " ___" appended so that a drop has a blank to
                // replace. Example: lines "The sky is ___" and "Apples are^colour" with url
                // "blue^red" give "The sky is ___" with answer "blue" and "Apples are ___" with
                // answer "red". The hint "colour" goes to setHint, which keeps nothing.
                if(answer_sentence_all[i].contains("^"))
                {
                    tempitem.setQuestion(answer_sentence_all[i].split("\\^")[0]);
                    if(!answer_sentence_all[i].split("\\^")[0].contains("___"))
                        tempitem.setQuestion(answer_sentence_all[i].split("\\^")[0]+" ___");
                    if(answer_sentence_all[i].split("\\^")[1]!=null)
                        tempitem.setHint(answer_sentence_all[i].split("\\^")[1]);
                }
                else
                {
                    tempitem.setQuestion(answer_sentence_all[i]);
                    if(!answer_sentence_all[i].contains("___"))
                        tempitem.setQuestion(answer_sentence_all[i].split("\\^")[0]+" ___");
                    tempitem.setHint("");
                }
                tempitem.setUserAnswer("");
                // Answers and chip tags are both trimmed, so spaces around "^" do not upset the
                // exact comparison on submit.
                tempitem.setAnswer(answer_all[i].trim());
                dragobjs_e5.add(tempitem);
            }

            for(int i=0;i<options_temp.size();i++){
                options_temp.set(i,((String)options_temp.get(i)).trim());
                TextView tv = new TextView(LessonVideoMainActivity.this);
                tv.setTag(options_temp.get(i));
                tv.setTextColor(Color.parseColor("#ffffff"));
                tv.setHeight(DensityUtil.dip2px(40));
                tv.setTextSize(DensityUtil.dip2px(7));
                tv.setText((String)options_temp.get(i));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(DensityUtil.dip2px(5),DensityUtil.dip2px(5),DensityUtil.dip2px(5),DensityUtil.dip2px(5));
                tv.setLayoutParams(params);
                tv.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                tv.setGravity(Gravity.CENTER);
                tv.setMinWidth(DensityUtil.dip2px(40));
                tv.setMinHeight(DensityUtil.dip2px(40));
                tv.setPadding(DensityUtil.dip2px(5),0,DensityUtil.dip2px(5),0 );

                // A long press starts a plain-text drag that carries the chip's word and remembers
                // the chip so the drop can hide it. Only targets that accept MIMETYPE_TEXT_PLAIN
                // take part.
                tv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        nowDragTextView_e5=(TextView) view;
                        String path=(String)view.getTag();
                        ClipData.Item item = new ClipData.Item(path);
                        String[] mineType = {ClipDescription.MIMETYPE_TEXT_PLAIN};
                        ClipData data = new ClipData("", mineType, item);
                        View.DragShadowBuilder myShadowBuilder2 = new View.DragShadowBuilder(view);
                        view.startDrag(data, myShadowBuilder2,null, 0);
                        return true;
                    }
                });
                flowlayout_e5.addView(tv);
            }
            // A new adapter is made for each exercise, over the freshly built dragobjs_e5.
            listViewAdapter5 = new Ex5ListAdapter(LessonVideoMainActivity.this, dragobjs_e5);
            listview_e5.setAdapter(listViewAdapter5);

            //提示
            if(nowexercise_.getDate()!=null && !nowexercise_.getDate().equals(""))
            {
                prompt_tv5.setText(nowexercise_.getDate());
                prompt_ll5.setVisibility(View.VISIBLE);
            }
            else prompt_ll5.setVisibility(View.GONE);

            //片尾笔记
            if(nowexercise_.getGenre()!=null && !nowexercise_.getGenre().equals(""))
            {
                note_tv5.setText(nowexercise_.getGenre());
            }
        }
        else
        {
            ToastUtil.show("数据初始化失败!");
        }
        return;
    }
    /**
     * Fills the type 6 picture drag panel. Name lines are picture keys, note lines their source
     * URLs, and the url holds the answer words in picture order. Chips and items are built as in
     * type 5 but without trimming or added blanks, and Ex6GridAdapter shows one cell per picture.
     */
    public void initExercise6(TrackInfo nowexercise_){
        nowexercise=nowexercise_;
        note_ll6.setVisibility(View.GONE);

        flowlayout_e6.removeAllViews();
        if_submitted_e6=false;
        String[] options_all=nowexercise_.getUrl().split("\\^");
        String[] answer_all=nowexercise_.getUrl().split("\\^");
        Arrays.sort(options_all);

        List options_temp=Arrays.asList(options_all);
        String[] answer_sentence_all=nowexercise_.getName().split("\r\n");
        // If the number of answers differs from the number of pictures, a toast shows and the grid
        // is left unchanged.
        if(answer_all.length==answer_sentence_all.length){
            dragobjs_e6=new ArrayList<DragItem>();
            for(int i=0;i<answer_all.length;i++){
                DragItem tempitem = new DragItem();
                tempitem.setQuestion(answer_sentence_all[i]);
                tempitem.setUserAnswer("");
                tempitem.setAnswer(answer_all[i]);
                dragobjs_e6.add(tempitem);
            }

            for(int i=0;i<options_temp.size();i++){
                TextView tv = new TextView(LessonVideoMainActivity.this);
                tv.setTag(options_temp.get(i));
                tv.setTextColor(Color.parseColor("#ffffff"));
                tv.setHeight(DensityUtil.dip2px(40));
                tv.setTextSize(DensityUtil.dip2px(7));
                tv.setText((String)options_temp.get(i));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(DensityUtil.dip2px(5),DensityUtil.dip2px(5),DensityUtil.dip2px(5),DensityUtil.dip2px(5));
                tv.setLayoutParams(params);
                tv.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                tv.setGravity(Gravity.CENTER);
                tv.setMinWidth(DensityUtil.dip2px(40));
                tv.setMinHeight(DensityUtil.dip2px(40));
                tv.setPadding(DensityUtil.dip2px(5),0,DensityUtil.dip2px(5),0 );

                tv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        nowDragTextView_e6=(TextView) view;
                        String path=(String)view.getTag();
                        ClipData.Item item = new ClipData.Item(path);
                        String[] mineType = {ClipDescription.MIMETYPE_TEXT_PLAIN};
                        ClipData data = new ClipData("", mineType, item);
                        View.DragShadowBuilder myShadowBuilder2 = new View.DragShadowBuilder(view);
                        view.startDrag(data, myShadowBuilder2,null, 0);
                        return true;
                    }
                });
                flowlayout_e6.addView(tv);
            }

            // Source URLs for the pictures; the picture keys come from the item questions rather
            // than from a separate list.
            ArrayList keyurls = new ArrayList();
            if (!TextUtils.isEmpty(nowexercise_.note)) Collections.addAll(keyurls, nowexercise_.note.split("\r\n"));

            gridImgAdapter6 = new Ex6GridAdapter(LessonVideoMainActivity.this, dragobjs_e6,keyurls);
            gridView_e6.setAdapter(gridImgAdapter6);

            //提示
            if(nowexercise_.getDate()!=null && !nowexercise_.getDate().equals(""))
            {
                prompt_tv6.setText(nowexercise_.getDate());
                prompt_ll6.setVisibility(View.VISIBLE);
            }
            else prompt_ll6.setVisibility(View.GONE);

            //片尾笔记
            if(nowexercise_.getGenre()!=null && !nowexercise_.getGenre().equals(""))
            {
                note_tv6.setText(nowexercise_.getGenre());
            }
        }
        else
        {
            ToastUtil.show("数据初始化失败!");
        }
        return;
    }

    /**
     * View holder for an option row: the option text and its right or wrong mark.
     */
    public static class OptionHolder {
        public TextView textView;
        public ImageView imageView;

        public OptionHolder(TextView textView, ImageView imageView) {
            this.textView = textView;
            this.imageView = imageView;
        }
    }

    /**
     * Option list for type 1; it reads and sets if_submitted1, which it shares with initExercise1.
     */
    public class Ex1OptionAdapter extends BaseListAdapter<OptionItem> {
        public Ex1OptionAdapter(Context context, List<OptionItem> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            OptionHolder optionHolder = null;
            // Standard holder reuse: a row is inflated once and its views are kept in the tag for
            // recycled rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_option_item, parent, false);

                TextView textView =  convertView.findViewById(R.id.tv);
                ImageView imageView = convertView.findViewById(R.id.img);

                optionHolder = new OptionHolder(textView, imageView);
                convertView.setTag(optionHolder);
            } else {
                optionHolder = (OptionHolder) convertView.getTag();
            }

            final OptionItem optionItem = items.get(position);

            optionHolder.textView.setText(optionItem.getText6());

            // After submission, the chosen row shows correct or error, an unchosen correct row
            // shows correct, and other rows hide the mark; before submission the mark is not
            // touched.
            if (if_submitted1) {
                if(optionItem.getChosen()) {
                    if(optionItem.isCorrect()) {
                        optionHolder.imageView.setImageResource(R.mipmap.correct);
                    }
                    else {
                        optionHolder.imageView.setImageResource(R.mipmap.error);
                    }
                    optionHolder.imageView.setVisibility(View.VISIBLE);
                }
                else {
                    if(optionItem.isCorrect())
                    {
                        optionHolder.imageView.setImageResource(R.mipmap.correct);
                        optionHolder.imageView.setVisibility(View.VISIBLE);
                    }
                    else {
                        optionHolder.imageView.setVisibility(View.INVISIBLE);
                    }
                }

            }
            // Only the first tap counts. It marks the row chosen, locks the list, redraws it with
            // marks, reveals the explanation, plays the cue, and shows the note panel when there
            // is a note.
            optionHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!if_submitted1) {
                        optionItem.setChosen(true);
                        if_submitted1 = true;

                        listViewAdpater1.notifyDataSetChanged();
                        tv2_e1.setVisibility(View.VISIBLE);

                        if(optionItem.isCorrect())
                        {
                            playRightAudio();
                        }
                        else
                        {
                            playErrorAudio();
                        }

                        if(nowexercise.getGenre()!=null && !nowexercise.getGenre().equals(""))
                        {
                            note_ll1.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * One answer option: its text, whether it is the correct one, and whether the user chose it.
     */
    public static class OptionItem {
        public String text;
        public Boolean if_correct;
        public Boolean select_status;

        public OptionItem() {

        }

        public String getText6() {
            return this.text;
        }
        public Boolean getChosen(){
            return this.select_status;
        }
        public void setText5(String text) {
            this.text = text;
        }
        public void setCorrect(Boolean if_correct) {
            this.if_correct = if_correct;
        }
        public Boolean isCorrect(){
            return this.if_correct;
        }
        public void setChosen(Boolean select_status) {
            this.select_status = select_status;
        }
    }

    /**
     * Picture grid for type 2. The items are picture keys, and imageUrls holds the matching source
     * URLs at the same positions.
     */
    public class Ex2GridAdapter extends BaseListAdapter<String> {

        public final ArrayList<String> imageUrls;

        public Ex2GridAdapter(Context context, ArrayList<String> list,ArrayList<String> imageUrls_) {
            super(context, list);
            imageUrls = imageUrls_;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageHolder imageHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_ex2_grid_item, parent, false);
                ImageView imageView =  convertView.findViewById(R.id.iv);

                imageHolder = new ImageHolder(imageView);
                convertView.setTag(imageHolder);
            } else {
                imageHolder = (ImageHolder) convertView.getTag();
            }

            // Picture source: the cached file named after the key if present, otherwise a proxy
            // URL built from the paired URL and the key.
            String audiocontent_ = MyApplication.audioCacheDir + myuser.currentBook + "_" + items.get(position);
            audiocontent_ = new File(audiocontent_).exists() ? audiocontent_ :
                    MyApplication.getProxy().getProxyUrl(imageUrls.get(position) + "&filename=" + items.get(position));

            x.image().bind(imageHolder.imageView, audiocontent_, imageOptions, null);

            // Colouring after an answer: with answer 2 and user choice 0, cell 0 turns red by the
            // second test and cell 2 green by the third. When the choice is right, the first and
            // third tests both paint that cell green.
            if (user_answer_e2 != -1 && position == user_answer_e2 && position == answer_index_e2) {

                convertView.setBackgroundColor(Color.parseColor("#008000"));
            }
            if (user_answer_e2 != -1 && position == user_answer_e2 && user_answer_e2 != answer_index_e2) {

                convertView.setBackgroundColor(Color.parseColor("#d83b36"));
            }
            if (user_answer_e2 != -1 && position == answer_index_e2) {

                convertView.setBackgroundColor(Color.parseColor("#008000"));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the first tap is taken. It records the position, passes it to
                    // nowexercise.setNote, redraws the colours, shows the second line, fills the
                    // blank with answer_word_e2, plays the cue, and shows the note panel when
                    // there is a note.
                    if (user_answer_e2 == -1) {
                        user_answer_e2 = position;
                        nowexercise.setNote(""+user_answer_e2);

                        Ex2GridAdapter.this.notifyDataSetChanged();
                        tv3_e2.setVisibility(View.VISIBLE);
                        // The blank gets the answer word whichever picture was chosen.
                        tv2_e2.setText(tv2_e2.getText().toString().replace("_?_",answer_word_e2));

                        if(user_answer_e2==answer_index_e2) {
                            playRightAudio();
                        }
                        else {
                            playErrorAudio();
                        }
                        if(nowexercise.getGenre()!=null && !nowexercise.getGenre().equals(""))
                        {
                            note_ll2.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            return convertView;
        }
    }

    public static class ImageHolder {
        public ImageView imageView;
        public ImageHolder(ImageView imageView) {
            this.imageView = imageView;
        }
    }

    /**
     * One blank in a drag exercise: question is the sentence or picture key, answer the expected
     * word, and userAnswer the dropped word, with "" meaning empty. setHint stores nothing.
     */
    public static class DragItem {
        public String answer;
        public String userAnswer;
        public String question;

        public String getAnswer(){
            return answer;
        }
        public String getUserAnswer(){
            return userAnswer;
        }
        public void setAnswer(String answer) {
            this.answer = answer;
        }
        public void setQuestion(String question) {
            this.question = question;
        }
        public void setHint(String hint) {
        }
        public String getQuestion(){
            return question;
        }
        public void setUserAnswer(String useranswer) {
            this.userAnswer = useranswer;
        }

    }
    /**
     * Holds a type 5 row's sentence view and its answer line.
     */
    public static class Ex5Holder {
        public TextView sentenceView;
        public TextView answerView;

        public Ex5Holder(TextView sentenceView, TextView answerView) {
            this.sentenceView = sentenceView;
            this.answerView = answerView;
        }
    }
    /**
     * Sentence rows for type 5; each row accepts dropped word chips and shows results once
     * if_submitted_e5 is set.
     */
    public class Ex5ListAdapter extends BaseListAdapter<DragItem> {

        public Ex5ListAdapter(Context context, List<DragItem> datas) {
            super(context, datas);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Ex5Holder barHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_ex5_list_item, parent, false);
                TextView sentenceView =  convertView.findViewById(R.id.tv);
                TextView answerView =  convertView.findViewById(R.id.tv3);
                barHolder = new Ex5Holder(sentenceView, answerView);
                convertView.setTag(barHolder);
            } else {
                barHolder = (Ex5Holder) convertView.getTag();
            }

            final DragItem item = items.get(position);
            // Before submission the row shows the sentence with its blank; after submission "___"
            // is replaced by the placed word.
            if(!if_submitted_e5) {
                barHolder.sentenceView.setText(item.getQuestion());
            }
            else {
                barHolder.sentenceView.setText(item.getQuestion().replaceAll("___",item.getUserAnswer()));
            }
            // The answer line is filled on every bind but shown only for a wrong submitted answer.
            barHolder.answerView.setText( "答案：" + item.getAnswer().trim());

            final Ex5Holder finalBarHolder = barHolder;
            if(if_submitted_e5) {
                // The placed word's span is found with indexOf on the sentence. A right word is
                // green and underlined with the answer line hidden, and a wrong one is red with
                // the answer line shown. An empty word gives start = end = 0, a zero-length span.
                SpannableString spannable = new SpannableString(barHolder.sentenceView.getText().toString());
                int start=finalBarHolder.sentenceView.getText().toString().indexOf(item.getUserAnswer());
                int end=start+item.getUserAnswer().length();
                if(item.getUserAnswer().equals("") || item.getUserAnswer().equals(item.getAnswer())) {
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.GREEN);
                    spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    UnderlineSpan underlineSpan = new UnderlineSpan();
                    spannable.setSpan(underlineSpan, start, end, 0);
                    barHolder.answerView.setVisibility(View.GONE);
                }
                else{
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                    spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    UnderlineSpan underlineSpan = new UnderlineSpan();
                    spannable.setSpan(underlineSpan, start, end, 0);
                    barHolder.answerView.setVisibility(View.VISIBLE);
                }
                barHolder.sentenceView.setText(spannable);
                if(nowexercise.getGenre()!=null && !nowexercise.getGenre().equals(""))
                {
                    note_ll5.setVisibility(View.VISIBLE);
                }
            }
            else{
                barHolder.answerView.setVisibility(View.GONE);
            }

            // Tapping a filled sentence gives its word back: the chip with that tag becomes
            // visible again and the blank empties.
            barHolder.sentenceView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if(!item.getUserAnswer().equals("")){
                        for(int i=0;i<flowlayout_e5.getChildCount();i++){
                            if(flowlayout_e5.getChildAt(i).getTag().equals(item.getUserAnswer())){
                                flowlayout_e5.getChildAt(i).setVisibility(View.VISIBLE);
                                item.setUserAnswer("");
                                finalBarHolder.sentenceView.setText(item.getQuestion());
                            }
                        }
                    }

                }
            });
            // Drop target for chips. DRAG_STARTED accepts only plain-text drags; entering turns
            // the row light grey and leaving turns it white.
            convertView.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent dragEvent) {
                    int action=dragEvent.getAction();
                    switch (action){
                        case DragEvent.ACTION_DRAG_STARTED: {
                            return dragEvent.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);
                        }
                        case DragEvent.ACTION_DRAG_ENTERED: {
                            view.setBackgroundColor(Color.LTGRAY);
                            return true;
                        }
                        case DragEvent.ACTION_DRAG_LOCATION:
                            return true;
                        case DragEvent.ACTION_DRAG_EXITED: {
                            view.setBackgroundColor(Color.WHITE);
                            return true;
                        }
                        case DragEvent.ACTION_DROP: {
                            // The chip's word arrives as the first clip item's text, set by the
                            // long-press handler.
                            String path = dragEvent.getClipData().getItemAt(0).getText().toString();
                            int start, end;
                            // A word already in this blank is given back by showing its chip again
                            // before the new word is placed.
                            if(!item.getUserAnswer().equals("")){
                                for(int i=0;i<flowlayout_e5.getChildCount();i++){
                                    if(flowlayout_e5.getChildAt(i).getTag().equals(item.getUserAnswer())){
                                        flowlayout_e5.getChildAt(i).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // The new word is written into the blank and underlined in blue;
                            // submission later recolours it.
                            item.setUserAnswer(path);
                            finalBarHolder.sentenceView.setText(item.getQuestion().replaceAll("___",path));
                            view.setBackgroundColor(Color.WHITE);
                            SpannableString spannable = new SpannableString(finalBarHolder.sentenceView.getText().toString());
                            start=finalBarHolder.sentenceView.getText().toString().indexOf(item.getUserAnswer());
                            end=start+item.getUserAnswer().length();
                            ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
                            spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            UnderlineSpan underlineSpan = new UnderlineSpan();
                            spannable.setSpan(underlineSpan, start, end, 0);
                            finalBarHolder.sentenceView.setText(spannable);
                            // nowDragTextView_e5 is the chip whose long press started this drag.
                            nowDragTextView_e5.setVisibility(View.GONE);
                            return true;
                        }
                        case DragEvent.ACTION_DRAG_ENDED: {
                            return true;
                        }
                        default: {
                            return false;
                        }
                    }
                }
            });
            return convertView;
        }
    }

    public static class Ex4OptionHolder {
        public TextView textView;
        public ImageView imageView;

        public Ex4OptionHolder(TextView textView, ImageView imageView) {
            this.textView = textView;
            this.imageView = imageView;
        }
    }

    /**
     * Option list for type 4; it works like Ex1OptionAdapter but uses if_submitted_e4, tv2_e4 and
     * note_ll4.
     */
    public class Ex4OptionAdapter extends BaseListAdapter<OptionItem> {
        public Ex4OptionAdapter(Context context, List<OptionItem> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Ex4OptionHolder optionHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_option_item, parent, false);

                TextView textView =  convertView.findViewById(R.id.tv);
                ImageView imageView = convertView.findViewById(R.id.img);

                optionHolder = new Ex4OptionHolder(textView, imageView);
                convertView.setTag(optionHolder);
            } else {
                optionHolder = (Ex4OptionHolder) convertView.getTag();
            }

            final OptionItem optionItem = items.get(position);

            optionHolder.textView.setText(optionItem.getText6());

            // Same mark rules as type 1: after submission the chosen row shows right or wrong, and
            // the correct row is always marked.
            if (if_submitted_e4) {
                if(optionItem.getChosen()) {
                    if(optionItem.isCorrect()) {
                        optionHolder.imageView.setImageResource(R.mipmap.correct);
                    }
                    else {
                        optionHolder.imageView.setImageResource(R.mipmap.error);
                    }
                    optionHolder.imageView.setVisibility(View.VISIBLE);
                }
                else {
                    if(optionItem.isCorrect())
                    {
                        optionHolder.imageView.setImageResource(R.mipmap.correct);
                        optionHolder.imageView.setVisibility(View.VISIBLE);
                    }
                    else {
                        optionHolder.imageView.setVisibility(View.INVISIBLE);
                    }
                }
            }
            // The first tap locks the list, reveals the second line and plays the cue, as in type
            // 1.
            optionHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!if_submitted_e4) {
                        optionItem.setChosen(true);
                        if_submitted_e4 = true;

                        listViewAdpater4.notifyDataSetChanged();

                        tv2_e4.setVisibility(View.VISIBLE);

                        if(optionItem.isCorrect())
                        {
                            playRightAudio();
                        }
                        else
                        {
                            playErrorAudio();
                        }

                        if(nowexercise.getGenre()!=null && !nowexercise.getGenre().equals(""))
                        {
                            note_ll4.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Grid cell views for type 6: the placed word, the expected word and the picture.
     */
    public static class Ex6GridHolder {

        public TextView textView;
        public TextView subTextView;
        public ImageView imageView;

        public Ex6GridHolder(TextView textView, TextView subTextView, ImageView imageView) {
            this.textView = textView;
            this.subTextView = subTextView;
            this.imageView = imageView;
        }
    }

    /**
     * Picture grid for type 6: each cell shows a picture, the word dropped on it and, after
     * submission, the expected word.
     */
    public class Ex6GridAdapter extends BaseListAdapter<DragItem> {

        public final ArrayList<String> imageUrls;

        public Ex6GridAdapter(Context context, ArrayList<DragItem> datas, ArrayList<String> imageUrls_) {
            super(context, datas);
            imageUrls = imageUrls_;
        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Ex6GridHolder imageHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_ex6_grid_item, parent, false);
                ImageView imageView =  convertView.findViewById(R.id.iv);
                TextView textView =  convertView.findViewById(R.id.tv);
                TextView subTextView =  convertView.findViewById(R.id.tv2);

                imageHolder = new Ex6GridHolder(textView, subTextView, imageView);
                convertView.setTag(imageHolder);
            } else {
                imageHolder = (Ex6GridHolder) convertView.getTag();
            }
            final DragItem item = items.get(position);
            // The text shows the placed word ("" when none) and the sub text the expected word.
            imageHolder.textView.setText(item.getUserAnswer());
            imageHolder.subTextView.setText(item.getAnswer());

            // The picture comes from the cached file named after the question key, or from a proxy
            // URL built from the paired source URL.
            String s_catalog_=MyApplication.audioCacheDir + myuser.currentBook + "_" + item.getQuestion();
            s_catalog_ = new File(s_catalog_).exists() ? s_catalog_ : MyApplication.getProxy().getProxyUrl(imageUrls.get(position) + "&filename=" +item.getQuestion());

            x.image().bind(imageHolder.imageView, s_catalog_,imageOptions, null);

            // After submission, a filled wrong cell turns red and the expected word appears below
            // it; before submission the text is black and the expected word hidden. Right answers
            // keep their current colour.
            if (if_submitted_e6) {
                if(!item.getUserAnswer().equals("") && !item.getUserAnswer().equals(item.getAnswer())) {

                    imageHolder.textView.setTextColor(Color.RED);
                }
                imageHolder.subTextView.setVisibility(View.VISIBLE);
                if(nowexercise.getGenre()!=null && !nowexercise.getGenre().equals(""))
                {
                    note_ll6.setVisibility(View.VISIBLE);
                }
            } else {
                imageHolder.textView.setTextColor(Color.BLACK);
                imageHolder.subTextView.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // Drop target like the type 5 rows: DRAG_STARTED accepts only plain-text drags, and
            // entering and leaving colour the cell grey and white.
            convertView.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent dragEvent) {
                    int action=dragEvent.getAction();
                    switch (action){
                        case DragEvent.ACTION_DRAG_STARTED: {
                            return dragEvent.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);

                        }
                        case DragEvent.ACTION_DRAG_ENTERED: {
                            view.setBackgroundColor(Color.LTGRAY);
                            return true;
                        }
                        case DragEvent.ACTION_DRAG_LOCATION:
                            return true;
                        case DragEvent.ACTION_DRAG_EXITED: {
                            view.setBackgroundColor(Color.WHITE);
                            return true;
                        }
                        case DragEvent.ACTION_DROP: {
                            String path = dragEvent.getClipData().getItemAt(0).getText().toString();
                            // The cell's current text identifies which chip to give back before
                            // the new word replaces it.
                            if (!imageHolder.textView.getText().toString().equals("")) {
                                for (int i = 0; i < flowlayout_e6.getChildCount(); i++) {
                                    if (flowlayout_e6.getChildAt(i).getTag().equals(imageHolder.textView.getText().toString())) {
                                        flowlayout_e6.getChildAt(i).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // The word is both shown and stored in the item, which is what the
                            // submit check reads; the dragged chip is then hidden.
                            imageHolder.textView.setText(path);
                            item.setUserAnswer(path);
                            view.setBackgroundColor(Color.WHITE);

                            nowDragTextView_e6.setVisibility(View.GONE);
                            return true;
                        }
                        case DragEvent.ACTION_DRAG_ENDED: {
                            return true;
                        }
                        default: {
                            return false;
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Row views for the lesson list: title, subtitle and lock marker.
     */
    public static class LessonHolder {
        public TextView titleView;
        public TextView subTitleView;
        public LinearLayout lockLayout;

        public LessonHolder(TextView titleView, TextView subTitleView, LinearLayout lockLayout) {
            this.titleView = titleView;
            this.subTitleView = subTitleView;
            this.lockLayout = lockLayout;
        }
    }

    /**
     * Other lessons of the book; tapping one either opens payment or restarts this activity on
     * that lesson.
     */
    public class LessonListAdapter extends BaseListAdapter<TrackExtra> {

        public LessonListAdapter(Context context, ArrayList<TrackExtra> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LessonHolder lessonHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lesson_list_item, parent, false);
                TextView titleView = convertView.findViewById(R.id.tv);
                TextView subTitleView = convertView.findViewById(R.id.tv2);
                LinearLayout lockLayout = convertView.findViewById(R.id.lock_ll);

                lessonHolder = new LessonHolder(titleView, subTitleView, lockLayout);
                convertView.setTag(lessonHolder);
            } else {
                lessonHolder = (LessonHolder) convertView.getTag();
            }

            //未解锁时第三课起显示锁
            if (!AppPrefs.getBookStatus(LessonVideoMainActivity.this).equals("1") && position > 1 && !myuser.autoScroll) {
                // Positions from 2 on (the third lesson onward) show the lock unless the book is
                // unlocked by status "1" or by autoScroll.
                lessonHolder.lockLayout.setVisibility(View.VISIBLE);
            } else {
                lessonHolder.lockLayout.setVisibility(View.INVISIBLE);
            }

            final TrackExtra item = items.get(position);
            // The lesson's url field is the title and its key the subtitle, as in onCreate.
            lessonHolder.titleView.setText(item.getUrl());
            lessonHolder.subTitleView.setText(item.getKey());
            // The lesson now playing is shown in green, matched by id.
            if (item.getId().equals(lesson.getId())) {
                lessonHolder.titleView.setTextColor(LessonVideoMainActivity.this.getResources().getColor(R.color.green));
                lessonHolder.subTitleView.setTextColor(LessonVideoMainActivity.this.getResources().getColor(R.color.green));
            } else {
                lessonHolder.titleView.setTextColor(LessonVideoMainActivity.this.getResources().getColor(R.color.black));
                lessonHolder.subTitleView.setTextColor(LessonVideoMainActivity.this.getResources().getColor(R.color.common_tv_color));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A locked row pauses the video and opens the payment screen. Any other row
                    // starts a fresh instance with the chosen lesson, the same list and p_index,
                    // and finishes this one, so the whole load sequence runs again for the new
                    // lesson.
                    if (!AppPrefs.getBookStatus(LessonVideoMainActivity.this).equals("1") && position > 1 && !myuser.autoScroll) {
                        if (video_view.isPlaying()) {
                            video_view.pause();
                            play_iv.setImageResource(R.mipmap.role_play0);
                        }
                        Intent intent = new Intent(LessonVideoMainActivity.this.getApplicationContext(), PayDemoActivity.class);
                        LessonVideoMainActivity.this.startActivity(intent);
                    } else {
                        lesson = item;
                        Intent intent = new Intent(LessonVideoMainActivity.this, LessonVideoMainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("lesson", JsonUtils.toJson(item));
                        bundle.putString("lessons", JsonUtils.toJson(lessonArrayList));
                        bundle.putString("p_index", p_index);
                        intent.putExtras(bundle);
                        LessonVideoMainActivity.this.startActivity(intent);
                        LessonVideoMainActivity.this.finish();
                    }
                }
            });
            return convertView;
        }
    }

}
