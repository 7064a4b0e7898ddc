/*
 * Plays a lesson video, read from a local cache or streamed through the application proxy, stops
 * it at timed marks and lays a quiz panel over it, then resumes from the stored pause point.
 * Exercise rows arrive as JSON arrays through a main-looper Handler and are packed into TrackInfo
 * fields: title holds the trigger time in seconds, tag the kind, path the prompt, name the options
 * and url the answer. Each initExercise method then unpacks them into views. The list and grid
 * adapters read activity fields such as if_submitted1, if_submitted_e4, user_answer_e2,
 * if_submitted_e5 and if_submitted_e6, and the matching initExercise method resets them before
 * attaching a new adapter. current_index records the last exercise shown so the time callback only
 * scans later ones, and a purchase dialog can appear at most once per activity instance after
 * three minutes of playback.
 */
package com.quaderel.xlbxxyydc.lesson;

import com.gyf.immersionbar.ImmersionBar;
import app.book.reader.dialog.GenericDialog2;
import app.book.reader.dialog.ToastUtil;
import app.book.reader.state.BookState;
import app.book.reader.adapter.BaseListAdapter;
import app.device.util.AppPrefs;
import app.json.model.JsonUtils;
import app.lesson.model.TrackExtra;
import app.lesson.model.TrackInfo;
import app.network.ApiClient;
import app.ui.model.DialogItem;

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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Plays a lesson video and pauses it at timed points to show one of six exercise kinds. The order
 * is fixed: onCreate requests the exercise list, exersHandler fills lessonExerciseList,
 * initDownLoadData fetches or finds the video, then init starts playback. onTimeUpdate reads
 * lessonExerciseList, which is empty until a reply fills it.
 */
@ContentView(R.layout.activity_lesson_video_main_hp)
public class LessonVideoMainHPActivity extends BaseActivity {
    /**
     * Built once in onCreate as a 120dp by 120dp FIT_XY option set with the launcher icon on
     * failure. It is passed to every x.image().bind call here, including those inside the
     * adapters, so it must exist before any exercise is drawn.
     */
    public ImageOptions imageOptions;
    @ViewInject(R.id.video_view)
    public MyVideoPlayer video_view;
    /**
     * Starts empty so onTimeUpdate finds nothing to trigger until the reply arrives; exersHandler
     * replaces the whole list rather than clearing it. Each entry's title is its trigger time in
     * seconds and its tag the exercise kind, "1" to "6".
     */
    public List<TrackInfo> lessonExerciseList = new ArrayList<>();
    @ViewInject(R.id.fh_tv)
    private TextView fh_tv;
    @ViewInject(R.id.listview_e1)
    private ListViewForScrollView listview_e1;
    @ViewInject(R.id.listview_e4)
    private ListViewForScrollView listview_e4;
    @ViewInject(R.id.play_ll)
    private RelativeLayout play_ll;
    @ViewInject(R.id.play_iv)
    private ImageView play_iv;
    @ViewInject(R.id.play_time)
    private TextView play_time;
    @ViewInject(R.id.seekbar)
    private SeekBar seekBar;
    @ViewInject(R.id.img_play_ll)
    private LinearLayout img_play_ll;
    @ViewInject(R.id.continue_bt)
    private Button continue_bt;
    @ViewInject(R.id.ll_e1)
    private LinearLayout ll_e1;
    @ViewInject(R.id.listview_e5)
    private ListViewForScrollView listview_e5;
    @ViewInject(R.id.flowlayout_e5)
    private FlowLayout flowlayout_e5;
    @ViewInject(R.id.iv_e1)
    private ImageView iv_e1;
    @ViewInject(R.id.iv2_e1)
    private ImageView iv2_e1;
    @ViewInject(R.id.iv_ll_e1)
    private LinearLayout iv_ll_e1;
    @ViewInject(R.id.tv1_e1)
    private TextView tv1_e1;
    @ViewInject(R.id.tv2_e1)
    private TextView tv2_e1;
    @ViewInject(R.id.scrollView_e5)
    private ScrollView scrollView_e5;
    @ViewInject(R.id.ll_e2)
    private LinearLayout ll_e2;
    @ViewInject(R.id.play_iv_e2)
    private ImageView play_iv_e2;
    @ViewInject(R.id.iv_ll_e2)
    private LinearLayout iv_ll_e2;
    @ViewInject(R.id.tv2_e2)
    private TextView tv2_e2;
    @ViewInject(R.id.tv3_e2)
    private TextView tv3_e2;
    @ViewInject(R.id.gridView_e2)
    private GridView gridView2;
    @ViewInject(R.id.ll_e3)
    private LinearLayout ll_e3;
    @ViewInject(R.id.zh_tv_e3)
    private TextView zh_tv_e3;
    @ViewInject(R.id.tish_tv_e3)
    private TextView tish_tv_e3;
    @ViewInject(R.id.iflowlayout_e3)
    private FlowLayout iflowlayout_e3;
    @ViewInject(R.id.flowlayout_e3)
    private FlowLayout flowlayout_e3;
    @ViewInject(R.id.clear_bt_e3)
    private Button clear_bt_e3;
    @ViewInject(R.id.word_ts_bt_e3)
    private Button word_ts_bt_e3;
    @ViewInject(R.id.ll_e4)
    private LinearLayout ll_e4;
    @ViewInject(R.id.play_iv_e4)
    private ImageView play_iv_e4;
    @ViewInject(R.id.tv1_e4)
    private TextView tv1_e4;
    @ViewInject(R.id.tv2_e4)
    private TextView tv2_e4;
    @ViewInject(R.id.iv_ll_e4)
    private LinearLayout iv_ll_e4;
    @ViewInject(R.id.rt_bt_e5)
    private Button rt_bt_e5;
    @ViewInject(R.id.sb_bt_e5)
    private Button sb_bt_e5;
    @ViewInject(R.id.rt_bt_e6)
    private Button rt_bt_e6;
    @ViewInject(R.id.sb_bt_e6)
    private Button sb_bt_e6;
    @ViewInject(R.id.flowlayout_e6)
    private FlowLayout flowlayout_e6;
    @ViewInject(R.id.gridView_e6)
    private MyGridView gridView_e6;
    @ViewInject(R.id.scrollView_e6)
    private ScrollView scrollView_e6;
    @ViewInject(R.id.left_iv)
    private ImageView left_iv;
    @ViewInject(R.id.right_iv)
    private ImageView right_iv;
    @ViewInject(R.id.lxll_iv)
    private ImageView lxll_iv;
    @ViewInject(R.id.continue_rl)
    private RelativeLayout continue_rl;
    @ViewInject(R.id.img_play_rl)
    private RelativeLayout img_play_rl;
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

    /**
     * Read by ChoiceAdapter on every getView. initExercise1 resets it to false before attaching a
     * fresh adapter, and the first tapped option sets it true, which locks the question and
     * reveals the marks.
     */
    private Boolean if_submitted1 = false;
    /**
     * Option rows for the current single-choice question. initExercise1 and initExercise4 each
     * build a new list here, so only the adapter of the kind on screen refers to the current one.
     */
    private ArrayList<OptionItem> dataObjs;
    private ArrayList<DragItem> dragobjs_e5;
    private ArrayList<DragItem> dragobjs_e6;
    /**
     * Kept as fields so the submit, reset and tap handlers can call notifyDataSetChanged after
     * changing flags or DragItem choices.
     */
    private ChoiceAdapter listViewAdpater1;
    private OptionAdapter listViewAdpater4;
    private DragListAdapter listViewAdapter5;
    private DragGridAdapter gridImgAdapter6;
    /**
     * A boxed Boolean that stays null until the first initExercise4 runs. OptionAdapter unboxes
     * it, so that adapter must only be attached after initExercise4 has set it to false.
     */
    private Boolean if_submitted_e4;
    private boolean if_submitted_e5 = false;
    private boolean if_submitted_e6 = false;

    /**
     * Sorted copy of the type 5 answers that backs the draggable word chips. Arrays.asList gives a
     * fixed-size view, so initExercise5 can replace entries with set to trim them, but nothing may
     * add or remove entries.
     */
    private List<String> quesions_e5;
    private List<String> quesions_e6;
    /**
     * Tag of the exercise on screen. The initial "0" matches none of the branches in the resume
     * and seek handlers, so they hide no exercise panel before the first one appears.
     */
    private String now_ex_type = "0";
    /**
     * The exercise on screen. The note checks in the adapters and the audio and image handlers in
     * setListener read its genre, key and year through this field.
     */
    private TrackInfo nowexercise;
    /**
     * 拖动记录
     */
    private TextView nowDragTextView_e5;
    /**
     * The type 6 chip whose long press started the current drag; a drop hides it, so each word can
     * sit in only one place at a time. nowDragTextView_e5 plays the same role for type 5.
     */
    private TextView nowDragTextView_e6;
    /**
     * Resume point in milliseconds read from the intent extra "nowstime". The default -1 and a
     * value of 0 both leave init playing from the start, because init seeks only when the value is
     * above zero.
     */
    private int nowstime = -1;
    /**
     * Set on the first update past three minutes whether or not the dialog was shown, so the
     * purchase check and dialog run at most once per activity instance.
     */
    private boolean if_show_zf = false;

    /**
     * Type 2 answer state: the word that replaces the "_?_" blank, the index of the correct image
     * and the index the user tapped. A pick of -1 means nothing is picked yet, and
     * ImageOptionGridAdapter colours no cell while it holds.
     */
    private String answer_word_e2;
    private int answer_index_e2;
    private int user_answer_e2;
    private TrackExtra lesson;
    /**
     * Index of the last exercise shown. onTimeUpdate scans only entries after it, so an exercise
     * does not fire again while playback continues; the skip buttons and the seek bar put it back
     * to -1.
     */
    private int current_index;
    /**
     * Type 3 state: the answer words in their correct order, which slot (by its index in
     * iflowlayout_e3) is filled, and the hint text with the carets turned into spaces.
     */
    private String[] options_e3;
    private List<Boolean> ifWriteList_e3;
    private String tishi_e3;
    /**
     * Playback time captured when an exercise fired; continue_bt seeks back here before resuming.
     */
    private int pause_position;
    /**
     * Static, so one player is shared by every instance of this activity and outlives any one of
     * them. playAudio creates it on first use and resets it for each later clip.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Shared application state. currentBook forms part of every cache file name built here, and
     * autoScroll suppresses the purchase dialog.
     */
    private final BookState myuser = MyApplication.bookState;

    /**
     * Downloads the lesson video with xUtils to savepath, which is the same cache path that init
     * checks next. After a successful download init therefore finds the file and plays it from
     * disk rather than through the proxy. The progress callbacks are left empty; only success and
     * error change anything.
     */
    private void downloadFile2(String path, final String savepath) {

        RequestParams params = new RequestParams(path);
        params.setSaveFilePath(savepath);
        params.setCancelFast(true);//可以关闭
        params.setAutoRename(false);//不自动对保存的文件命名
        params.setAutoResume(true);//断点续传
        params.setExecutor(new PriorityExecutor(3, true));//自定义线程池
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

            // The wait dialog shown by initDownLoadData is dismissed inside init, or by onError
            // when the download fails. Only this success path leads to init from a download.
            @Override
            public void onSuccess(File result) {
                init();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Dismisses the wait dialog and reports the failure. init is not called on this
                // path, so no video listeners are set and no playback starts.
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
     * Wires the seek bar, the time label and the completion and time listeners to the video view,
     * then starts playback from the cached file when it exists and through the application proxy
     * otherwise. initDownLoadData and the download success callback both call it, and it dismisses
     * the wait dialog that initDownLoadData opened, so it must only run after that dialog exists.
     */
    private void init() {
        dialog.dismiss();
        // Makes the exercise scan start again from the first entry.
        current_index = -1;
        seekBar.setOnSeekBarChangeListener(new SeekProgressListener());
        video_view.setSkbProgress(seekBar);
        video_view.setTimeView(play_time);
        video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion only resets the play icon; any exercise panel state is left as it is.
                play_iv.setImageResource(R.mipmap.role_play0);
            }
        });
        // MyVideoPlayer calls this with the position and the length, in milliseconds as the
        // three-minute check reads them. It does two jobs in order: the one-time purchase prompt,
        // then the scan for an exercise whose time window holds the position.
        video_view.setOnMediaPlayTimeUpdater(new MyVideoPlayer.OnMediaPlayTimeUpdateListener() {
            @Override
            public void onTimeUpdate(int currentTime, int totalTime) {
                // 播放超过三分钟且未购买时，提示支付
                if (currentTime > 1000 * 60 * 3 && !if_show_zf) {
                    // The prompt appears only when the stored book status is not "1" and
                    // autoScroll is off. Otherwise the video keeps playing and only the flag below
                    // is set.
                    if (!AppPrefs.getBookStatus(LessonVideoMainHPActivity.this).equals("1") && !myuser.autoScroll) {
                        if (video_view.isPlaying()) {
                            video_view.pause();
                            play_iv.setImageResource(R.mipmap.role_play0);
                        }
                        // The stored book JSON supplies the price as a whole number of hundredths,
                        // split into units and two digits: "1990" gives 1990 / 100 = 19 and 1990 %
                        // 100 = 90, shown as "19.90", while "5" gives "0.05". Locale.US keeps the
                        // digits ASCII. A price that is not an integer string makes parseInt throw
                        // NumberFormatException.
                        DialogItem dialogItem = JsonUtils.fromJson(AppPrefs.getBook(LessonVideoMainHPActivity.this), DialogItem.class);
                        GenericDialog2.buildNotCancelable(LessonVideoMainHPActivity.this, "", "您可以继续体验本免费单元", "或 使用本册书所有课程内容，只需支付", (Integer.parseInt(dialogItem.getPrice()) / 100) + "." + String.format(Locale.US, "%02d", Integer.parseInt(dialogItem.getPrice()) % 100), null, "前往支付", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the payment screen on top. This activity is not finished,
                                // and playback stays paused.
                                Intent y = new Intent(getApplicationContext(), PayDemoActivity.class);
                                startActivity(y);
                            }
                        }, "继续体验", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                    if_show_zf = true;
                }
                // 到达习题时间点时暂停视频并显示对应习题
                for (int i = current_index + 1; i < lessonExerciseList.size(); i++) {
                    // Each exercise owns the window from its own time up to the next one's, and
                    // the last window is open-ended, so titles must be in ascending order. With
                    // titles "10" and "25.5" and current_index -1, a position of 26000 fails entry
                    // 0 (it is not below 25500) and matches entry 1, so jumping past an exercise
                    // skips it. After a match the next entry's window cannot also match, so at
                    // most one exercise fires per update. A title that is not numeric makes
                    // parseDouble throw.
                    if (((double) currentTime) > 1000 * Double.parseDouble(lessonExerciseList.get(i).getTitle()) && (i == lessonExerciseList.size() - 1 || ((double) currentTime) < 1000 * Double.parseDouble(lessonExerciseList.get(i + 1).getTitle()))) {
                        current_index = i;
                        // Saved so continue_bt can seek back to the point where this exercise
                        // fired.
                        pause_position = currentTime;
                        video_view.pause();
                        play_iv.setImageResource(R.mipmap.role_play0);
                        img_play_rl.setVisibility(View.GONE);
                        img_play_ll.setVisibility(View.GONE);
                        // For 1500 ms only lxll_iv shows over the paused video. The delayed task
                        // then hides it and the player strip and builds the panel.
                        lxll_iv.setVisibility(View.VISIBLE);
                        // Copied into a final local because the anonymous Runnable cannot capture
                        // the loop variable i.
                        final int index = i;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                play_ll.setVisibility(View.GONE);
                                img_play_rl.setVisibility(View.VISIBLE);
                                img_play_ll.setVisibility(View.VISIBLE);
                                lxll_iv.setVisibility(View.GONE);
                                TrackInfo exercise = lessonExerciseList.get(index);
                                // The tag chooses both the initExercise method and the container
                                // to show. A tag outside "1" to "6" shows only the continue bar.
                                // now_ex_type is kept so the resume and seek handlers know which
                                // container to hide.
                                now_ex_type = exercise.getTag();
                                if (now_ex_type.equals("1")) {
                                    initExercise1(exercise);
                                    ll_e1.setVisibility(View.VISIBLE);
                                } else if (now_ex_type.equals("2")) {
                                    initExercise2(exercise);
                                    ll_e2.setVisibility(View.VISIBLE);
                                } else if (now_ex_type.equals("3")) {
                                    initExercise3(exercise);
                                    ll_e3.setVisibility(View.VISIBLE);
                                } else if (now_ex_type.equals("4")) {
                                    initExercise4(exercise);
                                    ll_e4.setVisibility(View.VISIBLE);
                                } else if (now_ex_type.equals("5")) {
                                    initExercise5(exercise);
                                    scrollView_e5.setVisibility(View.VISIBLE);
                                } else if (now_ex_type.equals("6")) {
                                    initExercise6(exercise);
                                    scrollView_e6.setVisibility(View.VISIBLE);
                                }
                                continue_rl.setVisibility(View.VISIBLE);
                            }
                        }, 1500);

                    }
                }
            }
        });

        // Uses the same cache name as initDownLoadData: the cache directory, the current book, "_"
        // and the lesson album. When the file is absent, the proxy is given the lesson url with
        // the album appended as a filename parameter.
        String localFile = MyApplication.audioCacheDir + myuser.currentBook + "_" + lesson.getAlbum();
        String proxyurl;
        if (!new File(localFile).exists()) {
            proxyurl = MyApplication.getProxy().getProxyUrl(lesson.url + "&filename=" + lesson.getAlbum());
        } else {
            proxyurl = localFile;
        }
        video_view.startPlayback(proxyurl);
        play_iv.setImageResource(R.mipmap.icon_play);
        // Resumes from the position passed in the intent, seeking and starting only when it is
        // above zero.
        if (nowstime > 0) {
            video_view.seekTo(nowstime);
            play_iv.setImageResource(R.mipmap.icon_play);
            if (!video_view.isPlaying()) {
                video_view.start();
            }
        }

    }

    /**
     * 下载课程文件，本地已存在时直接初始化播放
     */
    private void initDownLoadData() {
        // Stored in the shared dialog field, which init and the download error path dismiss.
        dialog = showWaitDialog("数据加载中...", false, null);

        String localFile = MyApplication.audioCacheDir + myuser.currentBook + "_" + lesson.getAlbum();
        // A cached copy skips the network entirely. Otherwise downloadFile2 saves to this same
        // path and calls init on success.
        if (new File(localFile).exists()) {
            init();
        } else {
            downloadFile2(lesson.url, localFile);
        }

    }

    /**
     * Receives the exercise reply from ApiClient on the main looper, so it can touch views and
     * fields directly. Message what 158 carries the rows as a JSONArray. Any other what shows an
     * error toast, and the video is then never loaded.
     */
    public Handler exersHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 158) {
                    JSONArray exs = (JSONArray) msg.obj;
                    // A null array leaves lessonExerciseList as it was, which is empty on first
                    // load. The video still loads and then plays with no exercises.
                    if (exs != null) {
                        lessonExerciseList = new ArrayList<>();
                        for (int i = 0; i < exs.length(); i++) {
                            TrackInfo exercise = new TrackInfo();

                            // Each row is an array read by column position. The opt calls fill
                            // absent columns with 0 or "", and column 9 is never read. A row that
                            // is not itself an array makes optJSONArray return null, and the next
                            // line then throws.
                            JSONArray ex = exs.optJSONArray(i);

                            int ex_id = ex.optInt(0, 0);
                            String oson_name = ex.optString(1, "");
                            int oson_type = ex.optInt(2, 0);
                            String result_name = ex.optString(3, "");
                            String result = ex.optString(4, "");
                            String answer = ex.optString(5, "");
                            String pic2 = ex.optString(6, "");
                            String pic3 = ex.optString(7, "");
                            String pic = ex.optString(8, "");
                            String cn_dc_b_type = ex.optString(10, "");
                            String special_img = ex.optString(11, "");

                            // Columns map onto TrackInfo as follows: 0 id, 1 trigger time in
                            // seconds (title), 2 kind (tag), 3 prompt (path), 4 options or
                            // sentences (name), 5 image base urls (note), 6 answer (url), 7 media
                            // file name (key), 8 media base url (year), 10 note text (genre), 11
                            // prompt text (date). The local variable names do not describe their
                            // column contents, so go by this mapping.
                            int exercise_id = ex_id;
                            String after_time = oson_name;
                            int type = oson_type;
                            String question = result_name;
                            String secondary_paths = result;
                            String urls = answer;
                            String native_language_text = pic2;
                            String target_language_text = pic3;
                            String pict = pic;
                            String cecdt = cn_dc_b_type;
                            // Type 4 keeps red-marked text in plain form: the opening font tag
                            // becomes "@", the closing tag "$", and &nbsp; becomes "#". For
                            // example, a<font color="red">b</font> becomes "a@b$". The converted
                            // column 10 is appended after "^" so initExercise4 can split it off
                            // again. setGenre still receives the unconverted text.
                            if (type == 4) {
                                secondary_paths = secondary_paths.replace("<font color=\"red\">", "@").replace("</font>", "$");
                                question = question + "^" + cecdt.replace("<font color=\"red\">", "@").replace("</font>", "$").replace("&nbsp;", "#");
                            } else if (type == 5) {
                                // Type 5 rows separate their sentences with "##". Turning them
                                // into CRLF lets initExercise5 split on "\r\n" like the other
                                // kinds, whose rows must already arrive with CRLF separators.
                                secondary_paths = secondary_paths.replace("##", "\r\n");
                            }
                            exercise.setId(String.valueOf(exercise_id));
                            // Links the exercise to its lesson through the album field; size is
                            // fixed at "0".
                            exercise.setAlbum(lesson.getId());
                            exercise.setTitle(after_time);
                            exercise.setSize("0");
                            exercise.setTag(String.valueOf(type));
                            exercise.setPath(question);
                            exercise.setName(secondary_paths);
                            exercise.setUrl(native_language_text);
                            exercise.setKey(target_language_text);
                            exercise.setDate(special_img);
                            exercise.setGenre(cecdt);
                            // year holds the base url that later forms proxy urls for the media
                            // named by key. note holds the CRLF-separated image base urls used by
                            // types 2 and 6.
                            exercise.year = pict;
                            exercise.note = urls;

                            lessonExerciseList.add(exercise);
                        }
                    }
                    initDownLoadData();
                } else {
                    ToastUtil.show("获取习题信息出错！");
                }
            }
        }
    };

    /**
     * Plays one clip through the shared static player. It swaps playImage to the playing icon once
     * the clip is prepared and back when the clip completes. The first call builds the player;
     * later calls reset it, which stops any clip still sounding, so only one clip plays at a time.
     * The listeners are set again on each call so they refer to the image passed to the latest
     * call.
     */
    private void playAudio(String urls, final ImageView playImage) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(urls);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {//缓冲
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        playImage.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playImage.setImageResource(R.mipmap.role_hf0);
                    }
                });
                // Returning false from onError makes MediaPlayer call the completion listener, so
                // a failed clip still resets its icon.
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });
            } catch (IOException e) {
                // A data source that cannot be set only prints the trace; the icon keeps its
                // previous state and nothing plays.
                e.printStackTrace();
            }
        } else {
            try {
                // reset returns the player to the idle state, the only state in which
                // setDataSource is allowed, whatever state the previous clip left it in.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(urls);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {//缓冲
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        playImage.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playImage.setImageResource(R.mipmap.role_hf0);
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds a single-choice question: prompt text with an optional second line, an optional
     * image, options one per CRLF line, and the answer as a zero-based index. if_submitted1 is
     * reset before the new ChoiceAdapter is attached, so the marks stay hidden until the first
     * tap.
     */
    public void initExercise1(final TrackInfo exercise) {
        nowexercise = exercise;
        note_ll1.setVisibility(View.GONE);
        iv_ll_e1.setVisibility(View.GONE);
        iv_e1.setVisibility(View.VISIBLE);
        iv2_e1.setVisibility(View.GONE);
        if_submitted1 = false;

        // The prompt may hold a second line after "^". "cat^a pet" puts "cat" in tv1_e1 and "a
        // pet" in tv2_e1. "cat^" splits into one part, because split drops trailing empty strings,
        // so the second line is empty. Three or more parts also keep only the first. The parts are
        // stored in duration and artist on the TrackInfo.
        if (exercise.getPath() != null) {
            if (exercise.getPath().contains("^")) {
                final String[] data = exercise.getPath().split("\\^");
                if (data.length == 2) {
                    exercise.setDuration(data[0]);
                    exercise.setArtist(data[1]);

                } else if (data.length > 0) {
                    exercise.setDuration(data[0]);
                    exercise.setArtist("");
                }

                if (data.length > 0) {
                    tv1_e1.setText(exercise.getDuration());
                    tv2_e1.setText(exercise.getArtist());
                }
            } else
                tv1_e1.setText(exercise.getPath());

        }
        // key names the image file. The same url goes to both image views: the cached file when
        // present, otherwise the proxy fetching year plus the file name.
        if (exercise.getKey() != null && !exercise.getKey().equals("")) {
            iv_ll_e1.setVisibility(View.VISIBLE);
            iv_e1.setVisibility(View.VISIBLE);

            String localFile = MyApplication.audioCacheDir + myuser.currentBook + "_" + exercise.getKey();
            String proxyurl;
            if (!new File(localFile).exists()) {
                proxyurl = MyApplication.getProxy().getProxyUrl(exercise.year + "&filename=" + exercise.getKey());
            } else {
                proxyurl = localFile;
            }
            x.image().bind(iv_e1, proxyurl, imageOptions, null);
            x.image().bind(iv2_e1, proxyurl, imageOptions, null);
        }


        // url must be an integer string: "2" marks the third line correct. An index outside the
        // options leaves no option marked correct, and a non-integer makes parseInt throw.
        final String[] data = exercise.getName().split("\r\n");
        int answera = Integer.parseInt(exercise.getUrl());
        if (data.length > 0) {
            dataObjs = new ArrayList<>();
            for (int i = 0; i < data.length; i++) {
                OptionItem gridItem = new OptionItem();
                gridItem.setText(data[i]);
                gridItem.setSelected(false);
                gridItem.setCorrect(i == answera);
                dataObjs.add(gridItem);
            }
            listViewAdpater1 = new ChoiceAdapter(this, dataObjs);
            listview_e1.setAdapter(listViewAdpater1);
        }
        // The date field serves as a prompt shown with the question; an empty value hides the
        // prompt row.
        if (exercise.getDate() != null && !exercise.getDate().equals("")) {
            prompt_tv1.setText(exercise.getDate());
            prompt_ll1.setVisibility(View.VISIBLE);
        } else {
            prompt_ll1.setVisibility(View.GONE);
        }
        // The note text is filled now, but note_ll1 stays hidden until ChoiceAdapter records an
        // answer.
        if (exercise.getGenre() != null && !exercise.getGenre().equals("")) {
            note_tv1.setText(exercise.getGenre());
        }


    }

    /**
     * Builds a pick-the-picture question: a sentence whose blank is filled with the answer word
     * after a pick, an optional audio clip, and a grid of images. The answer state is reset to -1
     * and "" before the new grid adapter is attached, so no cell is coloured.
     */
    public void initExercise2(final TrackInfo exercise) {
        nowexercise = exercise;
        note_ll2.setVisibility(View.GONE);

        answer_index_e2 = -1;
        answer_word_e2 = "";
        user_answer_e2 = -1;

        final String[] path_data = exercise.getPath().split("\\^");
        exercise.setDuration(path_data[0]);
        if (exercise.getDuration().contains("___")) {
            exercise.setDuration(exercise.getDuration().replace("___", "_?_"));
        }
        // The second line is stored only when the prompt has one; tv3_e2 is updated only when
        // artist is set.
        if (path_data.length >= 2) exercise.setArtist(path_data[1]);


        // The answer has the form "index^word", for example "1^cats" for the second image. A
        // non-empty answer without a caret makes url_data[1] throw.
        if (exercise.getUrl() != null && !exercise.getUrl().equals("")) {
            final String[] url_data = exercise.getUrl().split("\\^");
            answer_index_e2 = Integer.parseInt(url_data[0]);
            answer_word_e2 = url_data[1];
        }

        tv2_e2.setText(exercise.getDuration());
        if (exercise.getArtist() != null) {
            tv3_e2.setText(exercise.getArtist());
        }
        // Shows the audio button when key names a clip; iv_ll_e2's click handler plays it.
        if (exercise.getKey() != null && !exercise.getKey().equals("")) {
            iv_ll_e2.setVisibility(View.VISIBLE);
        }
        // Grid cells pair by position: gridImageData holds the file names and imageUrls the base
        // urls. The adapter therefore needs a url at every position whose file is not cached.
        ArrayList<String> gridImageData = new ArrayList<>();
        ArrayList<String> imageUrls = new ArrayList<>();
        if (!TextUtils.isEmpty(exercise.note)) {
            Collections.addAll(imageUrls, exercise.note.split("\r\n"));
        }

        if (!TextUtils.isEmpty(exercise.getName())) {
            Collections.addAll(gridImageData, exercise.getName().split("\r\n"));
        }


        ImageOptionGridAdapter adapter = new ImageOptionGridAdapter(this, gridImageData, imageUrls);
        gridView2.setAdapter(adapter);


        if (exercise.getDate() != null && !exercise.getDate().equals("")) {
            prompt_tv2.setText(exercise.getDate());
            prompt_ll2.setVisibility(View.VISIBLE);
        } else {
            prompt_ll2.setVisibility(View.GONE);
        }
        if (exercise.getGenre() != null && !exercise.getGenre().equals("")) {
            note_tv2.setText(exercise.getGenre());
        }

    }

    /**
     * Builds a word-order puzzle with one empty slot per answer word and one tappable chip per
     * distinct word, sorted. Tapping a chip fills the leftmost empty slot, and once every slot is
     * filled the sequence is checked against the answer order. For "is^this^a^pen" the hint reads
     * "is this a pen", there are four slots, and the chips read "a", "is", "pen", "this".
     */
    public void initExercise3(final TrackInfo exercise) {
        nowexercise = exercise;
        note_ll3.setVisibility(View.GONE);

        // Both rows are emptied first because slot indexes must match positions in options_e3 and
        // ifWriteList_e3.
        iflowlayout_e3.removeAllViews();
        flowlayout_e3.removeAllViews();
        zh_tv_e3.setText(exercise.getPath());
        tishi_e3 = exercise.getUrl().replace("^", " ");
        options_e3 = exercise.getUrl().split("\\^");
        ifWriteList_e3 = new ArrayList<>();
        final List<String> choiceList_e3 = new ArrayList<>();

        for (int i = 0; i < options_e3.length; i++) {
            ifWriteList_e3.add(i, false);
            final TextView optionView = new TextView(LessonVideoMainHPActivity.this);
            optionView.setTextColor(Color.parseColor("#4c8e2b"));
            optionView.setHeight(DensityUtil.dip2px(40));
            optionView.setTextSize(DensityUtil.dip2px(10));
            optionView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp1.setMargins(5, 0, 5, 0);
            optionView.setLayoutParams(lp1);
            optionView.setBackgroundResource(R.mipmap.word_line_bg_03);
            optionView.setPadding(0, 0, 0, 5);
            optionView.setMinHeight(DensityUtil.dip2px(40));
            // The tag is the slot index, which the slot's own click handler uses to mark it empty
            // again.
            optionView.setTag(i);
            // Two spaces mark an empty slot; clear_bt_e3 and the slot click write the same value.
            optionView.setText("  ");
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (optionView.getText().length() > 0) {
                        optionView.setText("  ");
                        optionView.setTextColor(Color.parseColor("#4c8e2b"));
                        ifWriteList_e3.set((int) optionView.getTag(), false);
                    }
                }
            });
            iflowlayout_e3.addView(optionView);
            // A repeated word gets one chip, which stays visible after use, so it can fill several
            // slots.
            if (!choiceList_e3.contains(options_e3[i])) {
                choiceList_e3.add(options_e3[i]);
            }
        }
        //需要展示的文字列表
        String[] textList = choiceList_e3.toArray(new String[0]);
        // Sorting keeps the chip order from giving the answer away; String ordering puts uppercase
        // letters before lowercase.
        Arrays.sort(textList);
        for (int i = 0; i < textList.length; i++) {
            final TextView choiceView = new TextView(LessonVideoMainHPActivity.this);
            choiceView.setTag(i);
            choiceView.setTextColor(Color.parseColor("#ffffff"));
            choiceView.setHeight(DensityUtil.dip2px(40));
            choiceView.setTextSize(DensityUtil.dip2px(7));
            choiceView.setText(textList[i]);
            LinearLayout.LayoutParams chioceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            chioceParams.setMargins(DensityUtil.dip2px(5),
                    DensityUtil.dip2px(5),
                    DensityUtil.dip2px(5),
                    DensityUtil.dip2px(5));
            choiceView.setLayoutParams(chioceParams);
            choiceView.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            choiceView.setGravity(Gravity.CENTER);
            choiceView.setMinWidth(DensityUtil.dip2px(40));
            choiceView.setMinHeight(DensityUtil.dip2px(40));
            choiceView.setPadding(DensityUtil.dip2px(5),
                    0, DensityUtil.dip2px(5), 0);
            //设置点击事件
            choiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fills the first unfilled slot and stops. With no empty slot the tap does
                    // nothing.
                    for (int i = 0; i < ifWriteList_e3.size(); i++) {
                        if (!ifWriteList_e3.get(i)) {
                            TextView textViewWrite = (TextView) iflowlayout_e3.getChildAt(i);
                            textViewWrite.setText(choiceView.getText());
                            ifWriteList_e3.set(i, true);
                            boolean ifComplete = true;
                            for (int j = 0; j < ifWriteList_e3.size(); j++) {
                                if (!ifWriteList_e3.get(j)) {
                                    ifComplete = false;
                                    break;
                                }
                            }
                            // Only a full set of slots is graded. Wrong slots turn red and right
                            // ones return to the default colour, then the right or error sound
                            // plays. The note row appears if the exercise has note text.
                            if (ifComplete) {
                                boolean ifAllSame = true;
                                for (int j = 0; j < options_e3.length; j++) {
                                    TextView textView2 = (TextView) iflowlayout_e3.getChildAt(j);
                                    if (!textView2.getText().equals(options_e3[j])) {
                                        ifAllSame = false;
                                        textView2.setTextColor(Color.RED);
                                    } else {
                                        textView2.setTextColor(Color.parseColor("#4c8e2b"));
                                    }
                                }
                                if (ifAllSame) {
                                    playRightAudio();
                                } else {
                                    playErrorAudio();
                                }
                                if (nowexercise.getGenre() != null && !nowexercise.getGenre().equals("")) {
                                    note_ll3.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        }
                    }
                }
            });
            flowlayout_e3.addView(choiceView);
        }

        if (exercise.getDate() != null && !exercise.getDate().equals("")) {
            prompt_tv3.setText(exercise.getDate());
            prompt_ll3.setVisibility(View.VISIBLE);
        } else {
            prompt_ll3.setVisibility(View.GONE);
        }
        if (exercise.getGenre() != null && !exercise.getGenre().equals("")) {
            note_tv3.setText(exercise.getGenre());
        }

    }

    /**
     * Builds a single-choice question whose prompt may carry HTML, reusing OptionItem and dataObjs
     * as type 1 does. It relies on the path that exersHandler builds for type 4, where the note
     * text with its red-font markers converted is appended after "^".
     */
    public void initExercise4(final TrackInfo exercise) {
        nowexercise = exercise;
        note_ll4.setVisibility(View.GONE);
        if_submitted_e4 = false;

        // data[0] is rendered with Html.fromHtml, and data[1] goes to tv2_e4, which OptionAdapter
        // reveals after a tap. A prompt that itself contains "^" yields more than two parts, so
        // only the first part is shown and tv2_e4 is hidden.
        final String[] data = exercise.getPath().split("\\^");
        if (data.length == 2) {
            exercise.setDuration(data[0]);
            exercise.setArtist(data[1]);
            tv1_e4.setText(Html.fromHtml(exercise.getDuration()));
            tv2_e4.setText(exercise.getArtist());
        } else if (data.length > 0) {
            exercise.setDuration(data[0]);
            exercise.setArtist("");
            tv1_e4.setText(Html.fromHtml(exercise.getDuration()));
            tv2_e4.setVisibility(View.GONE);
        }


        final String[] options = exercise.getName().split("\r\n");
        // As in type 1, url is the zero-based index of the right option and must parse as an
        // integer.
        int answera = Integer.parseInt(exercise.getUrl());
        if (options.length > 0) {
            dataObjs = new ArrayList<>();
            for (int i = 0; i < options.length; i++) {
                OptionItem gridItem = new OptionItem();
                gridItem.setText(options[i]);
                gridItem.setSelected(false);
                gridItem.setCorrect(i == answera);
                dataObjs.add(gridItem);
            }
            listViewAdpater4 = new OptionAdapter(this, dataObjs);
            listview_e4.setAdapter(listViewAdpater4);
        }
        if (exercise.getKey() != null && !exercise.getKey().equals("")) {
            iv_ll_e4.setVisibility(View.VISIBLE);
        }
        if (exercise.getDate() != null && !exercise.getDate().equals("")) {
            prompt_tv4.setText(exercise.getDate());
            prompt_ll4.setVisibility(View.VISIBLE);
        } else {
            prompt_ll4.setVisibility(View.GONE);
        }

        if (exercise.getGenre() != null && !exercise.getGenre().equals("")) {
            note_tv4.setText(exercise.getGenre());
        }

    }

    /**
     * Builds a drag-the-word cloze. Each CRLF line of name is a sentence with an optional extra
     * part after "^", and url lists the answers in sentence order separated by "^". Chips come
     * from a sorted copy of the answers while each DragItem keeps its own answer, so chip order
     * gives nothing away. The counts must match, or a toast is shown and nothing is built.
     */
    public void initExercise5(final TrackInfo exercise) {
        nowexercise = exercise;
        note_ll5.setVisibility(View.GONE);
        flowlayout_e5.removeAllViews();
        if_submitted_e5 = false;
        // Two splits of the same string: answers is sorted for the chips, and answers2 keeps the
        // order that pairs each answer with its sentence. With "went^is^am" the chips read "am",
        // "is", "went" while sentence 0 still expects "went".
        final String[] answers = exercise.getUrl().split("\\^");
        final String[] answers2 = exercise.getUrl().split("\\^");
        Arrays.sort(answers);
        quesions_e5 = Arrays.asList(answers);

        final String[] questions = exercise.getName().split("\r\n");
        if (answers2.length == questions.length) {
            dragobjs_e5 = new ArrayList<>();

            for (int i = 0; i < answers2.length; i++) {
                DragItem gridItem = new DragItem();
                // Only the part before "^" is kept as the sentence. A sentence without "___" gets
                // " ___" appended, so every item has a blank for the dropped word: "She happy^adj"
                // becomes "She happy ___".
                if (questions[i].contains("^")) {
                    gridItem.setQuestion(questions[i].split("\\^")[0]);
                    if (!questions[i].split("\\^")[0].contains("___")) {
                        gridItem.setQuestion(questions[i].split("\\^")[0] + " ___");
                    }
                    if (questions[i].split("\\^")[1] != null) {
                        gridItem.setTip(questions[i].split("\\^")[1]);
                    }
                } else {
                    gridItem.setQuestion(questions[i]);
                    if (!questions[i].contains("___")) {
                        gridItem.setQuestion(questions[i].split("\\^")[0] + " ___");
                    }
                    gridItem.setTip("");
                }

                gridItem.setChosen("");
                gridItem.setAnswer(answers2[i].trim());
                dragobjs_e5.add(gridItem);
            }
            // Chip text is trimmed in place so it matches the trimmed DragItem answers when
            // sb_bt_e5 compares them.
            for (int l = 0; l < quesions_e5.size(); l++) {
                quesions_e5.set(l, quesions_e5.get(l).trim());
                final TextView chioceView = new TextView(LessonVideoMainHPActivity.this);
                // The tag carries the word. The long press puts it into the drag's ClipData, and
                // the drop and tap handlers compare chip tags with a chosen word to bring a chip
                // back.
                chioceView.setTag(quesions_e5.get(l));
                chioceView.setTextColor(Color.parseColor("#ffffff"));
                chioceView.setHeight(DensityUtil.dip2px(40));
                chioceView.setTextSize(DensityUtil.dip2px(7));
                chioceView.setText(quesions_e5.get(l));
                LinearLayout.LayoutParams chioceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                chioceParams.setMargins(DensityUtil.dip2px(5),
                        DensityUtil.dip2px(5),
                        DensityUtil.dip2px(5),
                        DensityUtil.dip2px(5));
                chioceView.setLayoutParams(chioceParams);
                chioceView.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                chioceView.setGravity(Gravity.CENTER);
                chioceView.setMinWidth(DensityUtil.dip2px(40));
                chioceView.setMinHeight(DensityUtil.dip2px(40));
                chioceView.setPadding(DensityUtil.dip2px(5),
                        0, DensityUtil.dip2px(5), 0);
                //设置长按事件
                chioceView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Remembered so the drop handler in DragListAdapter can hide exactly this
                        // chip.
                        nowDragTextView_e5 = ((TextView) v);
                        ClipData.Item item = new ClipData.Item((String) v.getTag());
                        ClipData dragData = new ClipData(
                                "",
                                new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN},
                                item
                        );
                        v.startDrag(dragData, // the data to be dragged
                                new View.DragShadowBuilder(v),  // the drag shadow builder
                                null,      // no need to use local data
                                0          // flags
                        );
                        return true;
                    }
                });
                flowlayout_e5.addView(chioceView);
            }

            listViewAdapter5 = new DragListAdapter(this, dragobjs_e5);
            listview_e5.setAdapter(listViewAdapter5);
            if (exercise.getDate() != null && !exercise.getDate().equals("")) {
                prompt_tv5.setText(exercise.getDate());
                prompt_ll5.setVisibility(View.VISIBLE);
            } else {
                prompt_ll5.setVisibility(View.GONE);
            }
            if (exercise.getGenre() != null && !exercise.getGenre().equals("")) {
                note_tv5.setText(exercise.getGenre());
            }
        } else {
            ToastUtil.show("数据初始化失败!");
        }


    }

    /**
     * Builds a drag-the-word-onto-picture exercise. Each CRLF line of name is an image file name,
     * url lists the answers in the same order, and note holds a base url for each image. Sorted
     * chips come from the answers as in type 5, with the same count check and failure toast.
     */
    public void initExercise6(final TrackInfo exercise) {
        nowexercise = exercise;
        note_ll6.setVisibility(View.GONE);
        flowlayout_e6.removeAllViews();
        if_submitted_e6 = false;
        final String[] answers = exercise.getUrl().split("\\^");
        final String[] answers2 = exercise.getUrl().split("\\^");
        Arrays.sort(answers);
        quesions_e6 = Arrays.asList(answers);

        final String[] questions = exercise.getName().split("\r\n");
        if (answers2.length == questions.length) {
            dragobjs_e6 = new ArrayList<>();
            for (int i = 0; i < answers2.length; i++) {
                DragItem gridItem = new DragItem();
                gridItem.setQuestion(questions[i]);
                gridItem.setChosen("");
                // Answers are not trimmed here, unlike type 5, so chip text and answers compare
                // exactly as they arrive.
                gridItem.setAnswer(answers2[i]);
                dragobjs_e6.add(gridItem);
            }

            for (int l = 0; l < quesions_e6.size(); l++) {
                final TextView chioceView = new TextView(LessonVideoMainHPActivity.this);
                chioceView.setTag(quesions_e6.get(l));
                chioceView.setTextColor(Color.parseColor("#ffffff"));
                chioceView.setHeight(DensityUtil.dip2px(40));
                chioceView.setTextSize(DensityUtil.dip2px(7));
                chioceView.setText(quesions_e6.get(l));
                LinearLayout.LayoutParams chioceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                chioceParams.setMargins(DensityUtil.dip2px(5),
                        DensityUtil.dip2px(5),
                        DensityUtil.dip2px(5),
                        DensityUtil.dip2px(5));
                chioceView.setLayoutParams(chioceParams);
                chioceView.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                chioceView.setGravity(Gravity.CENTER);
                chioceView.setMinWidth(DensityUtil.dip2px(40));
                chioceView.setMinHeight(DensityUtil.dip2px(40));
                chioceView.setPadding(DensityUtil.dip2px(5),
                        0, DensityUtil.dip2px(5), 0);
                //设置长按事件
                chioceView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        nowDragTextView_e6 = ((TextView) v);
                        ClipData.Item item = new ClipData.Item((String) v.getTag());
                        ClipData dragData = new ClipData(
                                "",
                                new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN},
                                item
                        );
                        v.startDrag(dragData, // the data to be dragged
                                new View.DragShadowBuilder(v),  // the drag shadow builder
                                null,      // no need to use local data
                                0          // flags
                        );
                        return true;
                    }
                });
                flowlayout_e6.addView(chioceView);
            }

            // The base urls pair by position with the image file names held in each DragItem's
            // question.
            ArrayList<String> gridImageData = new ArrayList<>();
            if (!TextUtils.isEmpty(exercise.note)) {
                Collections.addAll(gridImageData, exercise.note.split("\r\n"));
            }


            gridImgAdapter6 = new DragGridAdapter(this, dragobjs_e6, gridImageData);
            gridView_e6.setAdapter(gridImgAdapter6);
            if (exercise.getDate() != null && !exercise.getDate().equals("")) {
                prompt_tv6.setText(exercise.getDate());
                prompt_ll6.setVisibility(View.VISIBLE);
            } else {
                prompt_ll6.setVisibility(View.GONE);
            }
            if (exercise.getGenre() != null && !exercise.getGenre().equals("")) {
                note_tv6.setText(exercise.getGenre());
            }
        } else {
            ToastUtil.show("数据初始化失败!");
        }
    }

    /**
     * ImmersionBar pads the toolbar below the status bar and uses dark status bar icons.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar
                .with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * Builds the image options, reads the lesson JSON and the resume position from the extras, and
     * asks ApiClient for the lesson's exercises. The reply reaches exersHandler, which loads the
     * video. Without valid lesson JSON only a toast appears and nothing loads. The extras bundle
     * must be present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120)) //图片大小
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
        Bundle mBundle = getIntent().getExtras();
        String jsonData = mBundle.getString("lesson");
        nowstime = mBundle.getInt("nowstime", -1);

        if (jsonData != null && !jsonData.equals("")
                && (lesson = JsonUtils.fromJson(jsonData, TrackExtra.class)) != null) {
            ApiClient.getInstance(exersHandler).fetchLessonSlideExercise(lesson.getId());
        } else {
            ToastUtil.show("数据错误！");
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        fh_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Stores the current position as a string in preferences. finish only schedules
                // the close, so the video view can still be read at this point.
                AppPrefs.setLessonPosition(LessonVideoMainHPActivity.this, String.valueOf(video_view.getCurrentPosition()));
            }
        });
        // Swaps to the second image view and binds it again to the same cached file or proxy url;
        // tapping that view swaps back.
        iv_e1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                iv2_e1.setVisibility(View.VISIBLE);
                String localFile = MyApplication.audioCacheDir + myuser.currentBook + "_" + nowexercise.getKey();
                String proxyurl;
                if (!new File(localFile).exists()) {
                    proxyurl = MyApplication.getProxy().getProxyUrl(nowexercise.year + "&filename=" + nowexercise.getKey());
                } else {
                    proxyurl = localFile;
                }
                x.image().bind(iv2_e1, proxyurl, imageOptions, null);
            }
        });
        iv2_e1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                iv_e1.setVisibility(View.VISIBLE);
            }
        });
        play_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting again only works once playback has a position above 1. Resuming here
                // hides the open exercise panel without seeking back, unlike continue_bt.
                if (!video_view.isPlaying()) {
                    if (video_view.getCurrentPosition() > 1) {
                        video_view.start();
                        play_iv.setImageResource(R.mipmap.icon_play);
                        play_ll.setVisibility(View.VISIBLE);
                        if (now_ex_type.equals("1")) {
                            ll_e1.setVisibility(View.GONE);
                        } else if (now_ex_type.equals("2")) {
                            ll_e2.setVisibility(View.GONE);
                        } else if (now_ex_type.equals("3")) {
                            ll_e3.setVisibility(View.GONE);
                        } else if (now_ex_type.equals("4")) {
                            ll_e4.setVisibility(View.GONE);
                        } else if (now_ex_type.equals("5")) {
                            scrollView_e5.setVisibility(View.GONE);
                        } else if (now_ex_type.equals("6")) {
                            scrollView_e6.setVisibility(View.GONE);
                        }
                        continue_rl.setVisibility(View.GONE);
                    }
                } else {
                    video_view.pause();
                    play_iv.setImageResource(R.mipmap.role_play0);
                }

            }
        });
        // Seeks to pause_position first, so playback resumes where the exercise fired, then hides
        // the panel. current_index is left as it is, so the exercise just shown does not fire
        // again.
        continue_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!video_view.isPlaying()) {
                    video_view.seekTo(pause_position);
                    video_view.start();
                    play_iv.setImageResource(R.mipmap.icon_play);
                    play_ll.setVisibility(View.VISIBLE);
                    if (now_ex_type.equals("1")) {
                        ll_e1.setVisibility(View.GONE);
                    } else if (now_ex_type.equals("2")) {
                        ll_e2.setVisibility(View.GONE);
                    } else if (now_ex_type.equals("3")) {
                        ll_e3.setVisibility(View.GONE);
                    } else if (now_ex_type.equals("4")) {
                        ll_e4.setVisibility(View.GONE);
                    } else if (now_ex_type.equals("5")) {
                        scrollView_e5.setVisibility(View.GONE);
                    } else if (now_ex_type.equals("6")) {
                        scrollView_e6.setVisibility(View.GONE);
                    }
                    continue_rl.setVisibility(View.GONE);
                }
            }
        });
        // Jumps back one tenth of the duration: with a 600000 ms video, from 300000 to 240000.
        // current_index goes back to -1 so the scan restarts, and the exercise whose window holds
        // the new position fires on the next update.
        left_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current_index = -1;
                video_view.seekTo(video_view.getCurrentPosition() - video_view.getDuration() / 10);
                if (!video_view.isPlaying()) {
                    video_view.start();
                    play_iv.setImageResource(R.mipmap.icon_play);
                }
            }
        });
        // Jumps forward one tenth of the duration and restarts the scan, as left_iv does
        // backwards.
        right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current_index = -1;
                video_view.seekTo(video_view.getCurrentPosition() + video_view.getDuration() / 10);
                if (!video_view.isPlaying()) {
                    video_view.start();
                    play_iv.setImageResource(R.mipmap.icon_play);
                }
            }
        });
        // Plays the current exercise's key as audio, from the cache when present, and lets
        // playAudio switch the type 2 icon.
        iv_ll_e2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String localFile = MyApplication.audioCacheDir + myuser.currentBook + "_" + nowexercise.getKey();
                String proxyurl;
                if (!new File(localFile).exists()) {
                    proxyurl = MyApplication.getProxy().getProxyUrl(nowexercise.year + "&filename=" + nowexercise.getKey());
                } else {
                    proxyurl = localFile;
                }

                playAudio(proxyurl, play_iv_e2);
            }
        });
        // Empties every slot so the puzzle can be refilled. Nothing is graded until all slots are
        // filled again.
        clear_bt_e3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < options_e3.length; i++) {
                    ifWriteList_e3.set(i, false);
                    TextView textViewWrite = (TextView) iflowlayout_e3.getChildAt(i);
                    textViewWrite.setText("  ");
                    textViewWrite.setTextColor(Color.parseColor("#4c8e2b"));
                }
            }
        });
        // Shows the answer words in their correct order for 3000 ms.
        word_ts_bt_e3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tish_tv_e3.setVisibility(View.VISIBLE);
                tish_tv_e3.setText(tishi_e3);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tish_tv_e3.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });
        iv_ll_e4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String localFile = MyApplication.audioCacheDir + myuser.currentBook + "_" + nowexercise.getKey();
                String proxyurl;
                if (!new File(localFile).exists()) {
                    proxyurl = MyApplication.getProxy().getProxyUrl(nowexercise.year + "&filename=" + nowexercise.getKey());
                } else {
                    proxyurl = localFile;
                }
                playAudio(proxyurl, play_iv_e4);
            }
        });
        // Resets type 5: every chip is shown again and every blank is cleared, which allows
        // another submit. The chip count equals the number of DragItems, because initExercise5
        // only builds them when answers and sentences match, so one index serves both.
        rt_bt_e5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if_submitted_e5 = false;
                for (int i = 0; i < flowlayout_e5.getChildCount(); i++) {
                    flowlayout_e5.getChildAt(i).setVisibility(View.VISIBLE);
                    dragobjs_e5.get(i).setChosen("");
                    listViewAdapter5.notifyDataSetChanged();

                }

            }
        });
        // Grades once every blank holds a word; a missing word shows a toast and keeps the
        // exercise open. After grading, further taps do nothing until the reset button clears
        // if_submitted_e5. The result is right only when every chosen word equals its answer, and
        // the adapter refresh then shows the colours and answers.
        sb_bt_e5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!if_submitted_e5) {
                    boolean if_wcomplete = true;
                    for (int i = 0; i < dragobjs_e5.size(); i++) {
                        if (dragobjs_e5.get(i).getChosen().equals("")) {
                            if_wcomplete = false;
                        }
                    }
                    if (if_wcomplete) {
                        if_submitted_e5 = true;
                        boolean if_correct = true;
                        for (int i = 0; i < dragobjs_e5.size(); i++) {
                            if (!dragobjs_e5.get(i).getChosen().equals(dragobjs_e5.get(i).getAnswer())) {
                                if_correct = false;
                                break;
                            }
                        }
                        if (if_correct) {
                            playRightAudio();
                        } else {
                            playErrorAudio();
                        }
                        listViewAdapter5.notifyDataSetChanged();
                    } else {
                        ToastUtil.show("未作答完毕！");
                    }
                }
            }
        });
        // Resets type 6 the same way as rt_bt_e5, relying on the same match between chip count and
        // DragItem count.
        rt_bt_e6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if_submitted_e6 = false;
                for (int i = 0; i < flowlayout_e6.getChildCount(); i++) {
                    flowlayout_e6.getChildAt(i).setVisibility(View.VISIBLE);
                    dragobjs_e6.get(i).setChosen("");
                    gridImgAdapter6.notifyDataSetChanged();
                }
            }
        });
        // Grades type 6 with the same rules as sb_bt_e5; the grid refresh then shows the answers
        // and marks wrong words.
        sb_bt_e6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!if_submitted_e6) {
                    boolean if_wcomplete = true;
                    for (int i = 0; i < dragobjs_e6.size(); i++) {
                        if (dragobjs_e6.get(i).getChosen().equals("")) {
                            if_wcomplete = false;
                        }
                    }
                    if (if_wcomplete) {
                        if_submitted_e6 = true;
                        boolean if_correct = true;
                        for (int i = 0; i < dragobjs_e6.size(); i++) {
                            if (!dragobjs_e6.get(i).getChosen().equals(dragobjs_e6.get(i).getAnswer())) {
                                if_correct = false;
                                break;
                            }
                        }
                        if (if_correct) {
                            playRightAudio();
                        } else {
                            playErrorAudio();
                        }
                        gridImgAdapter6.notifyDataSetChanged();
                    } else {
                        ToastUtil.show("未作答完毕！");
                    }
                }
            }
        });
    }

    /**
     * One option row for types 1 and 4. The fields are boxed Booleans that the adapters unbox, so
     * setSelected and setCorrect must be called before the row is drawn, as both initExercise
     * methods do.
     */
    public static class OptionItem {
        public Boolean correct;
        public Boolean selected;
        public String text;

        public OptionItem() {
        }

        public String getText() {
            return text;
        }

        public Boolean isSelected() {
            return selected;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setCorrect(Boolean correct) {
            this.correct = correct;
        }

        public Boolean isCorrect() {
            return correct;
        }

        public void setSelected(Boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * One blank for types 5 and 6: question is the sentence (type 5) or image file name (type 6),
     * answer the expected word, and chosen the dropped word, "" while empty. The submit and reset
     * buttons and both drag adapters read and write chosen.
     */
    public static class DragItem {
        public String answer;
        public String chosen;
        public String question;

        public DragItem() {
        }


        public String getAnswer() {
            return answer;
        }

        public String getChosen() {
            return chosen;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public void setTip(String tip) {


        }

        public String getQuestion() {
            return question;
        }

        public void setChosen(String chosen) {
            this.chosen = chosen;
        }
    }

    /**
     * View holder kept in a row's tag so a recycled row skips findViewById; the other holders
     * below serve the same purpose for their layouts.
     */
    public static class OptionHolder {
        public TextView textView;
        public ImageView imageView;

        public OptionHolder(TextView textView, ImageView imageView) {
            this.textView = textView;
            this.imageView = imageView;
        }
    }

    public static class ImageHolder {
        public ImageView imageView;

        public ImageHolder(ImageView imageView) {
            this.imageView = imageView;
        }
    }

    public static class ChoiceHolder {
        public TextView textView;
        public ImageView imageView;

        public ChoiceHolder(TextView textView, ImageView imageView) {
            this.textView = textView;
            this.imageView = imageView;
        }
    }

    public static class DragListHolder {
        public TextView questionView;
        public TextView answerView;


        public DragListHolder(TextView questionView, TextView answerView) {
            this.questionView = questionView;
            this.answerView = answerView;
        }
    }

    public static class DragGridHolder {
        public TextView titleView;
        public TextView subtitleView;
        public ImageView imageView;

        public DragGridHolder(TextView titleView, TextView subtitleView, ImageView imageView) {
            this.titleView = titleView;
            this.subtitleView = subtitleView;
            this.imageView = imageView;
        }
    }

    /**
     * Turns the seek bar into a jump: progress is converted to a time on each change and applied
     * when the finger lifts. fromUser is not checked, so any progress change overwrites
     * targetPosition.
     */
    public class SeekProgressListener implements SeekBar.OnSeekBarChangeListener {
        public int targetPosition;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Scales progress to the video length: with max 100, progress 25 and a 200000 ms
            // video, 25 * 200000 / 100 = 50000. Multiplying before dividing keeps integer division
            // from dropping the fraction early.
            targetPosition = progress * video_view.getDuration() / seekBar.getMax();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        /**
         * On release, seeks, hides any exercise panel, and resets current_index so the exercise
         * for the new position fires on the next update. Playback starts if it was paused.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            video_view.seekTo(targetPosition);
            play_iv.setImageResource(R.mipmap.icon_play);
            play_ll.setVisibility(View.VISIBLE);
            if (now_ex_type.equals("1")) {
                ll_e1.setVisibility(View.GONE);
            } else if (now_ex_type.equals("2")) {
                ll_e2.setVisibility(View.GONE);
            } else if (now_ex_type.equals("3")) {
                ll_e3.setVisibility(View.GONE);
            } else if (now_ex_type.equals("4")) {
                ll_e4.setVisibility(View.GONE);
            } else if (now_ex_type.equals("5")) {
                scrollView_e5.setVisibility(View.GONE);
            } else if (now_ex_type.equals("6")) {
                scrollView_e6.setVisibility(View.GONE);
            }
            continue_rl.setVisibility(View.GONE);
            current_index = -1;
            if (!video_view.isPlaying()) {
                video_view.start();
            }

        }
    }


    /**
     * Draws the type 4 options. The first tap locks the question, plays the sound, reveals the
     * second prompt line and, when there is note text, the note row.
     */
    public class OptionAdapter extends BaseListAdapter<OptionItem> {

        public OptionAdapter(Context context, List<OptionItem> items) {
            super(context, items);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            OptionHolder holder;
            if (v == null) {
                v = inflater.inflate(R.layout.word_option_item, parent, false);
                TextView tv = (TextView) v.findViewById(R.id.tv);
                ImageView img = (ImageView) v.findViewById(R.id.img);
                holder = new OptionHolder(tv, img);
                v.setTag(holder);
            } else {
                holder = (OptionHolder) v.getTag();
            }

            final OptionItem item = items.get(position);

            holder.textView.setText(item.getText());

            // After submission a selected right option shows correct and a selected wrong one
            // shows error; among unselected rows only the right option is marked. With answer 1
            // and a tap on 0, row 0 shows error and row 1 correct.
            if (if_submitted_e4) {
                if (item.isSelected()) {
                    if (item.isCorrect()) {
                        holder.imageView.setImageResource(R.mipmap.correct);
                    } else {
                        holder.imageView.setImageResource(R.mipmap.error);
                    }
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    if (item.isCorrect()) {
                        holder.imageView.setImageResource(R.mipmap.correct);
                        holder.imageView.setVisibility(View.VISIBLE);
                    } else {
                        holder.imageView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first tap counts: it marks the option, sets the flag and refreshes
                    // so getView draws the marks.
                    if (!if_submitted_e4) {
                        item.setSelected(true);
                        if_submitted_e4 = true;
                        listViewAdpater4.notifyDataSetChanged();
                        tv2_e4.setVisibility(View.VISIBLE);
                        if (item.isCorrect()) {
                            playRightAudio();
                        } else {
                            playErrorAudio();
                        }
                        if (nowexercise.getGenre() != null && !nowexercise.getGenre().equals("")) {
                            note_ll4.setVisibility(View.VISIBLE);
                        }
                    }

                }
            });
            return v;
        }
    }

    /**
     * Same drawing and tap rules as OptionAdapter, but for type 1: keyed to if_submitted1, and it
     * reveals tv2_e1 and note_ll1.
     */
    public class ChoiceAdapter extends BaseListAdapter<OptionItem> {

        public ChoiceAdapter(Context context, List<OptionItem> items) {
            super(context, items);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            ChoiceHolder holder;
            if (v == null) {
                v = inflater.inflate(R.layout.word_option_item, parent, false);
                TextView tv = (TextView) v.findViewById(R.id.tv);
                ImageView img = (ImageView) v.findViewById(R.id.img);
                holder = new ChoiceHolder(tv, img);
                v.setTag(holder);
            } else {
                holder = (ChoiceHolder) v.getTag();
            }

            final OptionItem item = items.get(position);

            holder.textView.setText(item.getText());

            if (if_submitted1) {
                if (item.isSelected()) {
                    if (item.isCorrect()) {
                        holder.imageView.setImageResource(R.mipmap.correct);
                    } else {
                        holder.imageView.setImageResource(R.mipmap.error);
                    }
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    if (item.isCorrect()) {
                        holder.imageView.setImageResource(R.mipmap.correct);
                        holder.imageView.setVisibility(View.VISIBLE);
                    } else {
                        holder.imageView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!if_submitted1) {
                        item.setSelected(true);
                        if_submitted1 = true;
                        listViewAdpater1.notifyDataSetChanged();
                        tv2_e1.setVisibility(View.VISIBLE);
                        if (item.isCorrect()) {
                            playRightAudio();
                        } else {
                            playErrorAudio();
                        }
                        if (nowexercise.getGenre() != null && !nowexercise.getGenre().equals("")) {
                            note_ll1.setVisibility(View.VISIBLE);
                        }
                    }

                }
            });
            return v;
        }
    }

    /**
     * Type 2 grid. The items are image file names and imageUrls their base urls at the same
     * positions. Colours are applied only after a pick: a wrong picked cell turns red and the
     * correct cell green. With answer 1 and pick 2, cell 2 turns red and cell 1 green.
     */
    public class ImageOptionGridAdapter extends BaseListAdapter<String> {
        public final ArrayList<String> imageUrls;

        public ImageOptionGridAdapter(Context context, ArrayList<String> items, ArrayList<String> imageUrls2) {
            super(context, items);
            this.imageUrls = imageUrls2;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            ImageHolder holder;
            if (v == null) {
                v = inflater.inflate(R.layout.word_ex2_grid_item, parent, false);
                ImageView img = (ImageView) v.findViewById(R.id.iv);
                holder = new ImageHolder(img);
                v.setTag(holder);
            } else {
                holder = (ImageHolder) v.getTag();
            }

            String localFile = MyApplication.audioCacheDir + myuser.currentBook + "_" + items.get(position);
            String proxyurl;
            if (!new File(localFile).exists()) {
                proxyurl = MyApplication.getProxy().getProxyUrl(imageUrls.get(position) + "&filename=" + items.get(position));
            } else {
                proxyurl = localFile;
            }
            x.image().bind(holder.imageView, proxyurl, imageOptions, null);
            // The checks run in order and a later match overrides an earlier one; a right pick
            // matches the first and third checks, and both set green.
            if (user_answer_e2 != -1 && position == user_answer_e2 && position == answer_index_e2) {
                v.setBackgroundColor(Color.parseColor("#008000"));
            }
            if (user_answer_e2 != -1 && position == user_answer_e2 && user_answer_e2 != answer_index_e2) {
                v.setBackgroundColor(Color.parseColor("#d83b36"));
            }
            if (user_answer_e2 != -1 && position == answer_index_e2) {
                v.setBackgroundColor(Color.parseColor("#008000"));
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first pick counts. It stores the index in the exercise note,
                    // redraws the grid, shows the second line, and fills the "_?_" blank with the
                    // answer word whether or not the pick was right.
                    if (user_answer_e2 == -1) {
                        user_answer_e2 = position;
                        nowexercise.setNote(user_answer_e2 + "");
                        notifyDataSetChanged();
                        tv3_e2.setVisibility(View.VISIBLE);
                        tv2_e2.setText(tv2_e2.getText().toString().replace("_?_", answer_word_e2));
                        if (user_answer_e2 == answer_index_e2) {
                            playRightAudio();
                        } else {
                            playErrorAudio();
                        }
                        if (nowexercise.getGenre() != null && !nowexercise.getGenre().equals("")) {
                            note_ll2.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            return v;
        }

    }

    /**
     * Type 5 rows, each a sentence blank that accepts a dropped chip. Before submission a row
     * shows its "___" or, after a drop, the chosen word in blue. After submission the chosen word
     * replaces every "___" and is coloured red with the answer line shown when wrong, and green
     * otherwise.
     */
    public class DragListAdapter extends BaseListAdapter<DragItem> {

        public DragListAdapter(Context context, List<DragItem> items) {
            super(context, items);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            final DragListHolder holder;
            if (v == null) {
                v = inflater.inflate(R.layout.word_ex5_list_item, parent, false);
                TextView tv = (TextView) v.findViewById(R.id.tv);
                TextView tv3 = (TextView) v.findViewById(R.id.tv3);
                holder = new DragListHolder(tv, tv3);
                v.setTag(holder);
            } else {
                holder = (DragListHolder) v.getTag();
            }

            final DragItem item = items.get(position);
            holder.questionView.setText(if_submitted_e5 ? (item.getQuestion().replaceAll("___", item.getChosen())) : item.getQuestion());
            holder.answerView.setText("答案：" + item.getAnswer().trim());

            if (if_submitted_e5) {
                SpannableString spanString = new SpannableString(holder.questionView.getText().toString());
                // The span starts at the first occurrence of the chosen word, so if the word also
                // appears earlier in the sentence, that earlier copy is the one coloured.
                int startIndex = holder.questionView.getText().toString().indexOf(item.getChosen());
                int endIndex = startIndex + item.getChosen().length();
                if (!item.getChosen().equals("") && !item.getChosen().equals(item.getAnswer())) {
                    spanString.setSpan(new ForegroundColorSpan(Color.RED), startIndex,
                            endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new UnderlineSpan(), startIndex, endIndex, 0);
                    holder.answerView.setVisibility(View.VISIBLE);
                } else {
                    spanString.setSpan(new ForegroundColorSpan(Color.GREEN), startIndex,
                            endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new UnderlineSpan(), startIndex, endIndex, 0);
                    holder.answerView.setVisibility(View.GONE);
                }

                holder.questionView.setText(spanString);

                if (nowexercise.getGenre() != null && !nowexercise.getGenre().equals("")) {
                    note_ll5.setVisibility(View.VISIBLE);
                }
            } else {
                holder.answerView.setVisibility(View.GONE);
            }
            // Tapping a filled sentence returns its chip to the row and restores the blank; chips
            // are matched by their tag, the word they carry.
            holder.questionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.getChosen().equals("")) {
                        for (int i = 0; i < flowlayout_e5.getChildCount(); i++) {
                            if (flowlayout_e5.getChildAt(i).getTag().equals(item.getChosen())) {
                                flowlayout_e5.getChildAt(i).setVisibility(View.VISIBLE);
                                item.setChosen("");
                                holder.questionView.setText(item.getQuestion());
                            }
                        }
                    }
                }
            });
            // Each row is a drop target. Returning true for DRAG_STARTED with plain text is what
            // lets the row receive the later enter, exit and drop events; actions not listed
            // return false.
            v.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    switch (event.getAction()) {
                        case DragEvent.ACTION_DRAG_STARTED:
                            return event.getClipDescription().hasMimeType(
                                    ClipDescription.MIMETYPE_TEXT_PLAIN);
                        case DragEvent.ACTION_DRAG_ENTERED:
                            v.setBackgroundColor(Color.LTGRAY);
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            v.setBackgroundColor(Color.WHITE);
                            break;

                        case DragEvent.ACTION_DROP:
                            ClipData.Item droppedItem = event.getClipData().getItemAt(0);
                            String dragData = droppedItem.getText().toString();
                            // A row that already holds a word gives its chip back before taking
                            // the new one, so each word sits in at most one blank.
                            if (!item.getChosen().equals("")) {
                                for (int i = 0; i < flowlayout_e5.getChildCount(); i++) {
                                    if (flowlayout_e5.getChildAt(i).getTag().equals(item.getChosen())) {
                                        flowlayout_e5.getChildAt(i).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // The new word replaces every blank and is shown in blue; the grading
                            // colours replace this after submit.
                            item.setChosen(dragData);
                            holder.questionView.setText(item.getQuestion().replaceAll("___", dragData));
                            v.setBackgroundColor(Color.WHITE);
                            SpannableString spanString = new SpannableString(holder.questionView.getText().toString());
                            int startIndex = holder.questionView.getText().toString().indexOf(item.getChosen());
                            int endIndex = startIndex + item.getChosen().length();
                            spanString.setSpan(new ForegroundColorSpan(Color.BLUE), startIndex,
                                    endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spanString.setSpan(new UnderlineSpan(), startIndex, endIndex, 0);
                            holder.questionView.setText(spanString);

                            // Hides the chip that started this drag, as recorded by its long
                            // press.
                            nowDragTextView_e5.setVisibility(View.GONE);
                            break;
                        case DragEvent.ACTION_DRAG_LOCATION:
                        case DragEvent.ACTION_DRAG_ENDED:

                            break;
                        default:
                            return false;
                    }
                    return true;
                }
            });
            return v;
        }
    }

    /**
     * Type 6 cells show an image named by the item's question, the dropped word under it, and the
     * answer, which appears only after submission. After submission a wrong word turns red; before
     * it the word is black. Drops work like DragListAdapter but read the old word from the title
     * view instead of from the item.
     */
    public class DragGridAdapter extends BaseListAdapter<DragItem> {
        public final ArrayList<String> imageUrls;

        public DragGridAdapter(Context context, ArrayList<DragItem> items, ArrayList<String> imageUrls) {
            super(context, items);
            this.imageUrls = imageUrls;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            final DragGridHolder holder;
            if (v == null) {
                v = inflater.inflate(R.layout.word_ex6_grid_item, parent, false);
                ImageView img = (ImageView) v.findViewById(R.id.iv);
                TextView tv = (TextView) v.findViewById(R.id.tv);
                TextView tv2 = (TextView) v.findViewById(R.id.tv2);
                holder = new DragGridHolder(tv, tv2, img);
                v.setTag(holder);
            } else {
                holder = (DragGridHolder) v.getTag();
            }

            final DragItem item = items.get(position);
            holder.titleView.setText(item.getChosen());
            holder.subtitleView.setText(item.getAnswer());

            String localFile = MyApplication.audioCacheDir + myuser.currentBook + "_" + item.getQuestion();
            String proxyurl;
            if (!new File(localFile).exists()) {
                // imageUrls needs an entry at every position whose file is not cached, or get
                // throws.
                proxyurl = MyApplication.getProxy().getProxyUrl(imageUrls.get(position) + "&filename=" + item.getQuestion());
            } else {
                proxyurl = localFile;
            }
            x.image().bind(holder.imageView, proxyurl, imageOptions, null);


            if (if_submitted_e6) {
                if (!item.getChosen().equals("") && !item.getChosen().equals(item.getAnswer())) {
                    holder.titleView.setTextColor(Color.RED);
                }
                holder.subtitleView.setVisibility(View.VISIBLE);
                // The note row is shown from getView once submitted, as in DragListAdapter.
                if (nowexercise.getGenre() != null && !nowexercise.getGenre().equals("")) {
                    note_ll6.setVisibility(View.VISIBLE);
                }
            } else {

                holder.titleView.setTextColor(Color.BLACK);
                holder.subtitleView.setVisibility(View.GONE);
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            v.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    switch (event.getAction()) {
                        case DragEvent.ACTION_DRAG_STARTED:
                            return event.getClipDescription().hasMimeType(
                                    ClipDescription.MIMETYPE_TEXT_PLAIN);

                        case DragEvent.ACTION_DRAG_ENTERED:
                            v.setBackgroundColor(Color.LTGRAY);
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            v.setBackgroundColor(Color.WHITE);
                            break;

                        case DragEvent.ACTION_DROP:
                            ClipData.Item droppedItem = event.getClipData().getItemAt(0);
                            String dragData = droppedItem.getText().toString();
                            // 如果原来替换过一个，让原来的还原
                            if (!holder.titleView.getText().toString().equals("")) {
                                for (int i = 0; i < flowlayout_e6.getChildCount(); i++) {
                                    if (flowlayout_e6.getChildAt(i).getTag().equals(holder.titleView.getText().toString())) {
                                        flowlayout_e6.getChildAt(i).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // Both the cell text and the item are updated, so a later redraw keeps
                            // the dropped word and submit sees it.
                            holder.titleView.setText(dragData);
                            item.setChosen(dragData);

                            v.setBackgroundColor(Color.WHITE);
                            nowDragTextView_e6.setVisibility(View.GONE);
                            break;
                        case DragEvent.ACTION_DRAG_LOCATION:
                        case DragEvent.ACTION_DRAG_ENDED:
                            break;
                        default:
                            return false;
                    }
                    return true;
                }

            });
            return v;
        }

    }
}
