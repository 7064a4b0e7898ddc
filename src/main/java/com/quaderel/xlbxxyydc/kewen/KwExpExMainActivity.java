/*
 * Shows a lesson's exercises one at a time and checks the learner's answers on the spot. initData
 * sends one of three requests, chosen by data path, and the reply reaches exersHandler on the main
 * thread. The handler turns raw rows into TrackInfo records and draws the first one through
 * initEx. initEx reads each record's tag and hands it to one of six builders: single choice,
 * picture pick, word ordering, choice with audio, words dragged into sentences, and words dragged
 * onto pictures. Each builder fills its own panel and resets that panel's answer state. The
 * continue and back buttons move now_ex_index and redraw, while nowexercise, the submitted flags
 * and the one static MediaPlayer are shared by the listeners and adapters.
 */
package com.quaderel.xlbxxyydc.kewen;

import app.book.reader.adapter.BaseListAdapter;
import app.book.reader.dialog.ToastUtil;
import app.lesson.model.TrackExtra;
import app.lesson.model.TrackInfo;
import app.network.ApiClient;
import app.book.reader.state.BookState;
import app.device.util.AppPrefs;
import app.json.model.JsonUtils;
import com.gyf.immersionbar.ImmersionBar;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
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
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.R;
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

import org.json.JSONArray;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_kw_expl_ex)
public class KwExpExMainActivity extends BaseActivity {

    /**
     * Steps to the previous exercise; the page back button is back_ll. It is hidden again whenever
     * the index returns to 0.
     */
    @ViewInject(R.id.back_bt)
    private Button back_bt;
    @ViewInject(R.id.listview_e1)
    private ListViewForScrollView listview_e1;
    @ViewInject(R.id.note_ll1)
    private LinearLayout note_ll1;
    @ViewInject(R.id.tv1_e1)
    private TextView tv1_e1;
    @ViewInject(R.id.tv2_e1)
    private TextView tv2_e1;
    @ViewInject(R.id.iv_e1)
    private ImageView iv_e1;
    @ViewInject(R.id.iv2_e1)
    private ImageView iv2_e1;
    @ViewInject(R.id.iv_ll_e1)
    private LinearLayout iv_ll_e1;
    @ViewInject(R.id.prompt_ll1)
    private LinearLayout prompt_ll1;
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
    @ViewInject(R.id.scrollView_e5)
    private ScrollView scrollView_e5;
    @ViewInject(R.id.scrollView_e6)
    private ScrollView scrollView_e6;
    @ViewInject(R.id.gridView_e6)
    private MyGridView gridView_e6;

    /**
     * One flag per answer slot of a type-3 exercise, aligned by index with options_e3 and with the
     * slot views in iflowlayout_e3. A true flag means that slot holds a word.
     */
    private List<Boolean> ifWriteList_e3;
    private Ex1OptionAdapter listViewAdpater1;
    private Ex4OptionAdapter listViewAdpater4;
    private Ex5Adapter listViewAdapter5;
    private Ex6GridAdapter gridImgAdapter6;
    /**
     * The type-3 hint text: the answer with a space in place of each "^".
     */
    private String tishi_e3;

    /**
     * Becomes true once an option of a type-1 exercise has been tapped. Later taps are then
     * ignored, and the adapter draws the result icons.
     */
    private Boolean if_submitted1 = false;

    /**
     * Options of the type-1 or type-4 exercise on screen. Both builders replace this list, so it
     * only ever holds the current exercise.
     */
    private ArrayList<OptionItem> dataObjs;
    /**
     * The exercise on screen. Every initExercise method sets it first, and the click listeners and
     * adapters read it.
     */
    private TrackInfo nowexercise;
    /**
     * All exercises of the lesson. The list is replaced whenever the handler receives data.
     */
    private ArrayList<TrackInfo> exerciseArrayList;
    private ArrayList<DragItem> dragobjs_e5;
    private ArrayList<DragItem> dragobjs_e6;

    private boolean if_submitted_e5 = false;
    private boolean if_submitted_e6 = false;
    /**
     * Index into exerciseArrayList of the exercise shown. It is -1 until data arrives, after which
     * the navigation buttons keep it within 0..size-1.
     */
    private int now_ex_index = -1;
    private TrackExtra lesson;
    /**
     * Shared application state. currentBook is part of every cache file name, and nightMode
     * selects the data path.
     */
    private final BookState myuser = MyApplication.bookState;

    /**
     * The data path the exercises are read on: nightMode, but the v3 path for a 干货课堂 lesson
     * (extra "v3_lesson" from LessonMainActivity), whose exercises come from slideexer.
     */
    private boolean nightMode() {
        return myuser.nightMode && !getIntent().getBooleanExtra("v3_lesson", false);
    }
    /**
     * Tag of the exercise on screen, "1" to "6". The navigation buttons use it to hide that panel
     * before drawing another; "0" matches no panel.
     */
    private String now_ex_type = "0";
    @ViewInject(R.id.ll_e1)
    private LinearLayout ll_e1;
    @ViewInject(R.id.ll_e2)
    private LinearLayout ll_e2;
    @ViewInject(R.id.ll_e3)
    private LinearLayout ll_e3;
    @ViewInject(R.id.ll_e4)
    private LinearLayout ll_e4;

    @ViewInject(R.id.flowlayout_e3)
    private FlowLayout flowlayout_e3;
    @ViewInject(R.id.iflowlayout_e3)
    private FlowLayout iflowlayout_e3;
    @ViewInject(R.id.flowlayout_e5)
    private FlowLayout flowlayout_e5;
    @ViewInject(R.id.flowlayout_e6)
    private FlowLayout flowlayout_e6;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.continue_bt)
    private Button continue_bt;
    @ViewInject(R.id.sb_bt_e5)
    private Button sb_bt_e5;
    @ViewInject(R.id.sb_bt_e6)
    private Button sb_bt_e6;
    @ViewInject(R.id.rt_bt_e5)
    private Button rt_bt_e5;
    @ViewInject(R.id.rt_bt_e6)
    private Button rt_bt_e6;
    @ViewInject(R.id.clear_bt_e3)
    private Button clear_bt_e3;
    @ViewInject(R.id.word_ts_bt_e3)
    private Button word_ts_bt_e3;
    @ViewInject(R.id.zh_tv_e3)
    private TextView zh_tv_e3;
    @ViewInject(R.id.tish_tv_e3)
    private TextView tish_tv_e3;
    @ViewInject(R.id.iv_ll_e2)
    private LinearLayout iv_ll_e2;
    @ViewInject(R.id.iv_ll_e4)
    private LinearLayout iv_ll_e4;
    @ViewInject(R.id.play_iv_e2)
    private ImageView play_iv_e2;
    @ViewInject(R.id.play_iv_e4)
    private ImageView play_iv_e4;
    @ViewInject(R.id.tv1_e4)
    private TextView tv1_e4;
    @ViewInject(R.id.tv2_e4)
    private TextView tv2_e4;
    @ViewInject(R.id.tv2_e2)
    private TextView tv2_e2;
    @ViewInject(R.id.tv3_e2)
    private TextView tv3_e2;
    @ViewInject(R.id.gridView_e2)
    private GridView gridView2;
    @ViewInject(R.id.listview_e4)
    private ListViewForScrollView listview_e4;
    @ViewInject(R.id.listview_e5)
    private ListView listview_e5;


    /**
     * For type 2, the index of the right picture and the word that fills the blank, both read from
     * an answer of the form "index^word".
     */
    private int answer_index_e2;
    private String answer_word_e2;
    /**
     * A static field, so one player is shared by every instance of this activity; playAudio reuses
     * it for each new clip.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * The picked type-2 picture, or -1 while nothing has been picked; it locks the grid once it is
     * set.
     */
    private int user_answer_e2;
    /**
     * The tile last long-pressed in the type-5 word bank. The drop handler hides it once its word
     * lands on a row, and nowDragTextView_e6 plays the same role for type 6.
     */
    private TextView nowDragTextView_e5;
    private TextView nowDragTextView_e6;
    /**
     * A boxed flag for type 4. initExercise4 sets it to false before it creates the
     * Ex4OptionAdapter that reads it.
     */
    private Boolean if_submitted_e4;
    /**
     * Words of the type-3 answer in order; slot j is right when it holds options_e3[j].
     */
    private String[] options_e3;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    /**
     * Runs on the main looper, so exercise data is swapped and the first exercise drawn on the UI
     * thread. what 30 carries a ready list of exercises, what 160 (158, slideexer) carries rows of
     * raw columns, and any other what only shows an error toast. An empty result changes nothing on
     * screen.
     */
    public Handler exersHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                // A ready list of records is taken as it is, with no row parsing.
                if (msg.what == 30) {
                    exerciseArrayList = (ArrayList<TrackInfo>) msg.obj;
                    if (exerciseArrayList != null && exerciseArrayList.size() > 0) {
                        now_ex_index = 0;
                        initEx(0);
                    }
                } else if (msg.what == 160 || msg.what == 158) {
                    // each row is a raw field array of one exercise
                    JSONArray exerciseArrayList2 = (JSONArray) msg.obj;
                    if (exerciseArrayList2 != null) {
                        // The list is rebuilt from scratch, so any earlier exercises are dropped.
                        exerciseArrayList = new ArrayList<>();
                        for (int i = 0; i < exerciseArrayList2.length(); i++) {
                            TrackInfo eee = new TrackInfo();
                            JSONArray row = exerciseArrayList2.optJSONArray(i);
                            // A slideexer (158) row has the cue seconds in column 1, then these.
                            if (msg.what == 158) row.remove(1);
                            // Column layout after any removal: 0 id, 1 type, 2 question, 3
                            // options, 4 image list, 5 answer, 6 media key, 7 proxy prefix, 9
                            // note, 10 prompt. optInt and optString return 0 or "" for missing
                            // cells instead of throwing.
                            int id = row.optInt(0, 0);//ID
                            int exerciseType = row.optInt(1, 0);//类型

                            String exerciseName = row.optString(2, "");
                            String question_choices_a = row.optString(3, "");
                            String imageUrls = row.optString(4, "");
                            String actual_answer = row.optString(5, "");
                            String key = row.optString(6, "");


                            String year = row.optString(7, "");
                            row.optString(8, "");
                            String fk_exercise_id = row.optString(9, "");
                            String sort_num = row.optString(10, "");

                            // For type 4 the red font tags become "@" and "$" markers. Column 9,
                            // with "&nbsp;" as "#", is appended after "^" so initExercise4 can
                            // split it off as the second line. Example: name "Listen" and column 9
                            // "<font color=\"red\">cat</font>" give path "Listen^@cat$".
                            if(exerciseType==4){
                                question_choices_a=question_choices_a.replace("<font color=\"red\">","@").replace("</font>","$");
                                exerciseName=exerciseName+"^"+fk_exercise_id.replace("<font color=\"red\">","@").replace("</font>","$").replace("&nbsp;","#");
                            }else if(exerciseType==5){
                                // Type-5 options separated by "##" become CRLF lines, so the line
                                // split in initExercise5 finds them.
                                question_choices_a=question_choices_a.replace("##","\r\n");
                            }
                            // The fields are mapped so that the builders read path as the
                            // question, name as the options, url as the answer, key as the media
                            // file, date as the prompt, genre as the note, note as the image list
                            // and year as the proxy prefix. album takes lesson's id, so initData
                            // must set lesson before any reply comes in.
                            eee.setId(String.valueOf(id));
                            eee.setAlbum(lesson.getId());
                            eee.setSize("0");
                            eee.setTag(String.valueOf(exerciseType));

                            eee.setPath(exerciseName);
                            eee.setName(question_choices_a);
                            eee.setUrl(actual_answer);
                            eee.setKey(key);
                            eee.setDate(sort_num);
                            eee.setGenre(fk_exercise_id);
                            eee.year = year;
                            eee.note = imageUrls;

                            exerciseArrayList.add(eee);
                        }
                        // Only a non-empty list is drawn; an empty one leaves the screen as it
                        // was.
                        if (exerciseArrayList.size() > 0) {
                            now_ex_index = 0;
                            initEx(0);
                        }
                    }
                } else {
                    ToastUtil.show("获取习题信息出错！");
                }
            }
        }
    };
    private ImageOptions imageOptions;

    /**
     * Pads the toolbar below the status bar and draws the status-bar icons dark.
     */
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
        // These options are shared by every image binding on this screen: a 120dp square,
        // stretched to fit, with the launcher icon shown on failure. They must exist before any
        // exercise is drawn.
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setImageScaleType(ImageView.ScaleType.FIT_XY).setFailureDrawableId(R.mipmap.ic_launcher).build();

    }

    @Override
    public void setListener() {
        // Tapping the type-1 picture hides it, loads the same key into iv2_e1 and shows that view;
        // tapping iv2_e1 swaps them back. On the night path, a key that already contains the
        // exercise folder name is appended to the media host alone, and any other key gets a fixed
        // folder path in front.
        iv_e1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                if (nightMode()) {
                    if (nowexercise.getKey().contains("unit_tongbu_exercise")) {
                        x.image().bind(iv2_e1, "http://media.example" + nowexercise.getKey(), imageOptions, null);
                    } else {
                        x.image().bind(iv2_e1, "http://media.example/upload/unit_tongbu_exercise/mp3/" + nowexercise.getKey() + "", imageOptions, null);
                    }
                } else {
                    // Off the night path, the file is looked up in the audio cache as
                    // audioCacheDir + currentBook + "_" + key. For example, book "b7" and key
                    // "q1.jpg" give "b7_q1.jpg" in that directory. When that file is absent, the
                    // proxy URL built from year + "&filename=" + key is used instead.
                    String saveFileName = MyApplication.audioCacheDir +
                            myuser.currentBook + "_"
                            + nowexercise.getKey();
                    File saveFile = new File(saveFileName);
                    String url = saveFileName;
                    if (!saveFile.exists()) {
                        url = MyApplication.getProxy().getProxyUrl(nowexercise.year + "&filename=" + nowexercise.getKey());
                    }
                    x.image().bind(iv2_e1, url, imageOptions, null);
                }
                iv2_e1.setVisibility(View.VISIBLE);
            }
        });
        iv2_e1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                iv_e1.setVisibility(View.VISIBLE);
            }
        });


        // Moves forward only when a later exercise exists. With 3 exercises at index 1, the index
        // becomes 2, continue is hidden because this is the last one, and back is shown.
        continue_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exerciseArrayList != null && now_ex_index < exerciseArrayList.size() - 1) {
                    // This switch has to run before initEx, which overwrites now_ex_type with the
                    // next exercise's tag. Run afterwards, it would leave the old panel visible
                    // under the new one.
                    switch (now_ex_type) {
                        case "1":
                            ll_e1.setVisibility(View.GONE);
                            break;
                        case "2":
                            ll_e2.setVisibility(View.GONE);
                            break;
                        case "3":
                            ll_e3.setVisibility(View.GONE);
                            break;
                        case "4":
                            ll_e4.setVisibility(View.GONE);
                            break;
                        case "5":
                            scrollView_e5.setVisibility(View.GONE);
                            break;
                        case "6":
                            scrollView_e6.setVisibility(View.GONE);
                            break;
                    }
                    now_ex_index++;
                    initEx(now_ex_index);

                    if (now_ex_index == exerciseArrayList.size() - 1) {
                        continue_bt.setVisibility(View.GONE);
                    }
                    if (now_ex_index > 0 && now_ex_index < exerciseArrayList.size()) {
                        back_bt.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Mirrors continue. From index 1 it goes to 0 and hides back, and continue is shown again
        // whenever a later exercise exists. At index 0 nothing happens.
        back_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (now_ex_index > 0) {
                    switch (now_ex_type) {
                        case "1":
                            ll_e1.setVisibility(View.GONE);
                            break;
                        case "2":
                            ll_e2.setVisibility(View.GONE);
                            break;
                        case "3":
                            ll_e3.setVisibility(View.GONE);
                            break;
                        case "4":
                            ll_e4.setVisibility(View.GONE);
                            break;
                        case "5":
                            scrollView_e5.setVisibility(View.GONE);
                            break;
                        case "6":
                            scrollView_e6.setVisibility(View.GONE);
                            break;
                    }
                    now_ex_index--;
                    initEx(now_ex_index);
                    if (now_ex_index == 0) {
                        back_bt.setVisibility(View.GONE);
                    }
                    if (now_ex_index < exerciseArrayList.size() - 1) {
                        continue_bt.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Plays the type-2 audio. On the night path it streams from a fixed folder on the media
        // host; otherwise it plays the cache file or the proxy URL, built as for the type-1
        // picture.
        iv_ll_e2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nightMode()) {
                    playAudio("http://media.example/upload/unit_tongbu_exercise/mp3/" + nowexercise.getKey(), play_iv_e2);
                } else {
                    String saveFileName = MyApplication.audioCacheDir +
                            myuser.currentBook + "_"
                            + nowexercise.getKey();
                    File saveFile = new File(saveFileName);
                    String url = saveFileName;
                    if (!saveFile.exists()) {
                        url = MyApplication.getProxy().getProxyUrl(nowexercise.year + "&filename=" + nowexercise.getKey());
                    }
                    playAudio(url, play_iv_e2);
                }
            }
        });
        // Empties every type-3 slot: each goes back to two spaces and the green colour, and its
        // flag becomes false, so the next word-bank tap fills slot 0 again. The word bank itself
        // is left untouched.
        clear_bt_e3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < options_e3.length; i++) {
                    ifWriteList_e3.set(i, false);
                    TextView tmpchild = (TextView) iflowlayout_e3.getChildAt(i);
                    tmpchild.setText("  ");
                    tmpchild.setTextColor(Color.parseColor("#4c8e2b"));
                }
            }
        });
        word_ts_bt_e3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tish_tv_e3.setVisibility(View.VISIBLE);
                tish_tv_e3.setText(tishi_e3);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tish_tv_e3.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });
        // Plays the type-4 audio, choosing the source the same way as the type-2 button.
        iv_ll_e4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nightMode()) {
                    playAudio("http://media.example/upload/unit_tongbu_exercise/mp3/" + nowexercise.getKey(), play_iv_e4);
                } else {
                    String saveFileName = MyApplication.audioCacheDir +
                            myuser.currentBook + "_"
                            + nowexercise.getKey();
                    File saveFile = new File(saveFileName);
                    String url = saveFileName;
                    if (!saveFile.exists()) {
                        url = MyApplication.getProxy().getProxyUrl(nowexercise.year + "&filename=" + nowexercise.getKey());
                    }
                    playAudio(url, play_iv_e4);
                }
            }
        });
        // Resets type 5: the submitted flag is cleared, every tile is shown and every row answer
        // emptied. One index serves both tiles and rows, and the two counts are equal because
        // initExercise5 builds both from the same answer split.
        rt_bt_e5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if_submitted_e5 = false;

                for (int i = 0; i < flowlayout_e5.getChildCount(); i++) {
                    flowlayout_e5.getChildAt(i).setVisibility(View.VISIBLE);
                    dragobjs_e5.get(i).setUserAnswer("");
                    listViewAdapter5.notifyDataSetChanged();
                }
            }
        });
        // Grades type 5 once. If any row is still empty, a toast shows and nothing is graded.
        // Otherwise the flag is set, the first mismatch between a row's dropped word and its
        // trimmed answer decides the sound, and the refresh lets the adapter colour each sentence.
        // Later taps do nothing until a reset.
        sb_bt_e5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean ifall = true;
                if (!if_submitted_e5) {
                    boolean ifcorrect = true;
                    for (int i = 0; i < dragobjs_e5.size(); i++) {
                        if (dragobjs_e5.get(i).getUserAnswer().equals("")) {
                            ifall = false;
                        }
                    }
                    if (ifall) {
                        if_submitted_e5 = true;
                        for (int i = 0; i < dragobjs_e5.size(); i++) {
                            if (!dragobjs_e5.get(i).getUserAnswer().equals(dragobjs_e5.get(i).getAnswer())) {
                                ifcorrect = false;
                                break;
                            }
                        }
                        if (ifcorrect) {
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
        // Resets type 6 in the same way as type 5, with the picture grid in place of the row list.
        rt_bt_e6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if_submitted_e6 = false;

                for (int i = 0; i < flowlayout_e6.getChildCount(); i++) {
                    flowlayout_e6.getChildAt(i).setVisibility(View.VISIBLE);
                    dragobjs_e6.get(i).setUserAnswer("");
                    gridImgAdapter6.notifyDataSetChanged();
                }
            }
        });
        // Grades type 6 by the same rules as type 5 over the picture cells; a cell's answer here
        // is compared untrimmed.
        sb_bt_e6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean ifall = true;
                if (!if_submitted_e6) {
                    boolean ifcorrect = true;
                    for (int i = 0; i < dragobjs_e6.size(); i++) {
                        if (dragobjs_e6.get(i).getUserAnswer().equals("")) {
                            ifall = false;
                        }
                    }
                    if (ifall) {
                        if_submitted_e6 = true;
                        for (int i = 0; i < dragobjs_e6.size(); i++) {
                            if (!dragobjs_e6.get(i).getUserAnswer().equals(dragobjs_e6.get(i).getAnswer())) {
                                ifcorrect = false;
                                break;
                            }
                        }
                        if (ifcorrect) {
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
        // Leaves the screen; moving between exercises uses back_bt instead.
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * Reads the lesson from the "lesson" extra as JSON and asks for its exercises on one of three
     * paths: the night path with the user id, the v3 slide exercises, or the default slide
     * exercises. Each reply reaches exersHandler. A missing or empty extra only shows a toast, and
     * nothing loads.
     */
    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        String lesson1 = bundle.getString("lesson");
        if (lesson1 != null && !lesson1.equals("")) {
            lesson = JsonUtils.fromJson(lesson1, TrackExtra.class);
            if (nightMode()) {
                ApiClient.getInstance(exersHandler).fetchExercise(AppPrefs.getUserId(this), lesson.getId());
            } else if (getIntent().getBooleanExtra("v3_lesson", false)) {
                ApiClient.getInstance(exersHandler).fetchLessonSlideExercise(lesson.getId());
            } else {
                ApiClient.getInstance(exersHandler).fetchLessonSlideExerciseKw(lesson.getId());
            }
        } else {
            ToastUtil.show("数据错误！");
        }

    }

    /**
     * Draws the exercise at index. The title shows position and count, so index 0 of 5 gives
     * "练习1/5", and now_ex_type takes the record's tag. The matching builder fills its panel before
     * the panel is made visible. initEx shows a panel but never hides one, so callers must hide
     * the old panel first; a tag outside "1" to "6" leaves every panel hidden.
     */
    public void initEx(int index) {
        String title = "练习" + (index + 1) + "/" + exerciseArrayList.size();
        title_tv.setText(title);
        TrackInfo nowex = exerciseArrayList.get(index);
        now_ex_type = nowex.getTag();
        switch (now_ex_type) {
            case "1":
                initExercise1(nowex);
                ll_e1.setVisibility(View.VISIBLE);
                break;
            case "2":
                initExercise2(nowex);
                ll_e2.setVisibility(View.VISIBLE);
                break;
            case "3":
                initExercise3(nowex);
                ll_e3.setVisibility(View.VISIBLE);
                break;
            case "4":
                initExercise4(nowex);
                ll_e4.setVisibility(View.VISIBLE);
                break;
            case "5":
                initExercise5(nowex);
                scrollView_e5.setVisibility(View.VISIBLE);
                break;
            case "6":
                initExercise6(nowex);
                scrollView_e6.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a single-choice question. The path splits on "^" into the question and a second line
     * that stays hidden until the answer, so "Look^It is a cat." shows "Look" now and "It is a
     * cat." later. A path with no "^" is shown whole. The name lines are the options and url is
     * the answer index.
     */
    public void initExercise1(TrackInfo nowex) {
        nowexercise = nowex;
        note_ll1.setVisibility(View.GONE);
        iv_ll_e1.setVisibility(View.GONE);
        // Resetting the flag lets a revisited exercise be answered again, since the option list is
        // rebuilt as well.
        if_submitted1 = false;
        tv2_e1.setVisibility(View.GONE);
        if (nowexercise.getPath() != null) {
            if (nowexercise.getPath().contains("^")) {
                String[] op1 = nowexercise.getPath().split("\\^");
                if (op1.length == 2) {
                    nowexercise.setDuration(op1[0]);
                    nowexercise.setArtist(op1[1]);
                } else if (op1.length > 0) {
                    nowexercise.setDuration(op1[0]);
                    nowexercise.setArtist("");
                }
                if (op1.length > 0) {
                    tv1_e1.setText(nowexercise.getDuration());
                    tv2_e1.setText(nowexercise.getArtist());
                }
            } else {
                tv1_e1.setText(nowexercise.getPath());
                tv2_e1.setText("");
            }

        }
        if (nowexercise.getDate() != null && !nowexercise.getDate().equals("")) {
            prompt_tv1.setText(nowexercise.getDate());
            prompt_ll1.setVisibility(View.VISIBLE);
        } else {
            prompt_ll1.setVisibility(View.GONE);
        }
        // The note text is filled now, but its panel is shown only after an answer.
        if (nowexercise.getGenre() != null && !nowexercise.getGenre().equals("")) {
            note_tv1.setText(nowexercise.getGenre());
        }
        // A non-empty key adds a picture: the small view is shown and the other one hidden, so a
        // revisit always starts from the small one.
        if (nowexercise.getKey() != null && !nowexercise.getKey().equals("")) {
            iv_ll_e1.setVisibility(View.VISIBLE);
            iv_e1.setVisibility(View.VISIBLE);
            iv2_e1.setVisibility(View.GONE);
            if (nightMode()) {
                if (nowexercise.getKey().contains("unit_tongbu_exercise")) {
                    x.image().bind(iv_e1, "http://media.example" + nowexercise.getKey(), imageOptions, null);
                } else {
                    x.image().bind(iv_e1, "http://media.example/upload/unit_tongbu_exercise/mp3/" + nowexercise.getKey() + "", imageOptions, null);
                }
            } else {
                String saveFileName = MyApplication.audioCacheDir +
                        myuser.currentBook + "_"
                        + nowexercise.getKey();
                File saveFile = new File(saveFileName);
                String url = saveFileName;
                if (!saveFile.exists()) {
                    url = MyApplication.getProxy().getProxyUrl(nowexercise.year + "&filename=" + nowexercise.getKey());
                }
                x.image().bind(iv_e1, url, imageOptions, null);
            }
        }
        // The line separator for options depends on the data path.
        String[] options;
        if (nightMode()) {
            options = nowexercise.getName().split("\n");
        } else {
            options = nowexercise.getName().split("\r\n");
        }

        // Each option's selected flag marks whether it is the answer, and correct stays false
        // until the option is tapped. With url "1" and options A, B, C, only B is marked. Text
        // with no separator gives a single option.
        int ans = Integer.parseInt(nowexercise.getUrl());

        if (options.length > 0) {
            dataObjs = new ArrayList<>();
            for (int i = 0; i < options.length; i++) {
                OptionItem o3 = new OptionItem();
                o3.setText2(options[i]);
                o3.setCorrect(false);
                o3.setSelected(i == ans);
                dataObjs.add(o3);
            }
            listViewAdpater1 = new Ex1OptionAdapter(this, dataObjs);
            listview_e1.setAdapter(listViewAdpater1);
        }

    }


    /**
     * Keeps an option row's text and icon views on the recycled row.
     */
    public static class Ex1OptionHolder {
        public TextView textView;
        public ImageView iconView;

        public Ex1OptionHolder(TextView textView, ImageView iconView) {
            this.textView = textView;
            this.iconView = iconView;
        }
    }


    /**
     * Draws the type-1 options. Here OptionItem's selected flag marks the right answer and correct
     * marks the tapped option.
     */
    public class Ex1OptionAdapter extends BaseListAdapter<OptionItem> {
        public Ex1OptionAdapter(Context context, List<OptionItem> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            Ex1OptionHolder optionHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_option_item, arg2, false);
                TextView choiceA = (TextView) convertView.findViewById(R.id.tv);
                ImageView img = (ImageView) convertView.findViewById(R.id.img);
                optionHolder = new Ex1OptionHolder(choiceA, img);
                convertView.setTag(optionHolder);
            } else {
                optionHolder = (Ex1OptionHolder) convertView.getTag();
            }
            final OptionItem s = items.get(position);
            optionHolder.textView.setText(s.getText3());
            // Before submission, the icons are left as the layout or a recycled row has them.
            // After it, a tapped right option shows a tick and a tapped wrong one a cross, the
            // untapped right answer also gets a tick, and every other option gets no icon. Tapping
            // B when C is right gives a cross on B and a tick on C.
            if (if_submitted1) {
                if (s.isCorrect()) {
                    if (s.isSelected()) {
                        optionHolder.iconView.setImageResource(R.mipmap.correct);
                    } else {
                        optionHolder.iconView.setImageResource(R.mipmap.error);
                    }
                    optionHolder.iconView.setVisibility(View.VISIBLE);
                } else if (!s.isSelected()) {
                    optionHolder.iconView.setVisibility(View.INVISIBLE);
                } else {
                    optionHolder.iconView.setImageResource(R.mipmap.correct);
                    optionHolder.iconView.setVisibility(View.VISIBLE);
                }

            }
            // Only the first tap counts. It marks the option, locks the list, shows the hidden
            // second line and any note, and plays the right or wrong sound.
            optionHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!if_submitted1) {
                        s.setCorrect(true);
                        if_submitted1 = true;
                        listViewAdpater1.notifyDataSetChanged();
                        tv2_e1.setVisibility(View.VISIBLE);
                        if (s.isSelected()) {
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
            return convertView;
        }
    }

    /**
     * Builds the pick-a-picture exercise. The path's first part is the sentence, with "___" turned
     * into "_?_" so the pick can later put the word there; the second part is the explanation
     * shown after the pick. An answer of "2^cat" sets the right index to 2 and the fill word to
     * "cat".
     */
    public void initExercise2(TrackInfo nowex) {
        nowexercise = nowex;
        note_ll2.setVisibility(View.GONE);
        answer_index_e2 = -1;
        answer_word_e2 = "";
        user_answer_e2 = -1;
        String[] op1 = nowexercise.getPath().split("\\^");
        nowexercise.setDuration(op1[0]);
        if (nowexercise.getDuration().contains("___")) {
            nowexercise.setDuration(nowexercise.getDuration().replace("___", "_?_"));
        }
        if (op1.length >= 2) {
            nowexercise.setArtist(op1[1]);
        }
        if (nowexercise.getUrl() != null && !nowexercise.getUrl().equals("")) {
            answer_index_e2 = Integer.parseInt(nowexercise.getUrl().split("\\^")[0]);
            answer_word_e2 = nowexercise.getUrl().split("\\^")[1];
        }
        tv2_e2.setText(nowexercise.getDuration());
        tv3_e2.setVisibility(View.GONE);
        if (nowexercise.getArtist() != null) {
            tv3_e2.setText(nowexercise.getArtist());
        }
        if (nowexercise.getKey() != null && !nowexercise.getKey().equals("")) {
            iv_ll_e2.setVisibility(View.VISIBLE);
        }
        // Picture file names come from the name lines, and their proxy prefixes from the note
        // lines at the same index.
        ArrayList<String> options = new ArrayList<>();
        ArrayList<String> images = new ArrayList<>();
        if (!TextUtils.isEmpty(nowexercise.note)) {
            Collections.addAll(images, nowexercise.note.split("\r\n"));
        }
        if (!TextUtils.isEmpty(nowexercise.getName())) {
            if (nightMode()) {
                Collections.addAll(options, nowexercise.getName().split("\n"));
            } else {
                Collections.addAll(options, nowexercise.getName().split("\r\n"));
            }
        }
        Ex2ImageAdapter eiadapter = new Ex2ImageAdapter(this, options, images);
        gridView2.setAdapter(eiadapter);


        if (nowexercise.getDate() != null && !nowexercise.getDate().equals("")) {
            prompt_tv2.setText(nowexercise.getDate());
            prompt_ll2.setVisibility(View.VISIBLE);
        } else {
            prompt_ll2.setVisibility(View.GONE);
        }
        if (nowexercise.getGenre() != null && !nowexercise.getGenre().equals("")) {
            note_tv2.setText(nowexercise.getGenre());
        }
    }
    /**
     * Plays url through the one shared player and shows play_iv as playing until the clip ends.
     * The first call creates the player; later calls reset it, which returns it to the idle state
     * where setDataSource is allowed, so a new clip stops the old one. Because preparing is
     * asynchronous, start and the playing icon wait for onPrepared, and completion puts the idle
     * icon back. An IOException is only printed.
     */
    private void playAudio(String url, final ImageView play_iv) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                //设置播放资源的路径
                mediaPlayer.setDataSource(url);

                //准备播放
                mediaPlayer.prepareAsync();
                //设置监听
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        //播放
                        mediaPlayer.start();
                        play_iv.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        play_iv.setImageResource(R.mipmap.role_hf0);
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                        // Returning false makes the player report completion after an error, so
                        // the idle icon comes back in that case too.
                        return false;
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                mediaPlayer.reset();
                //设置播放资源的路径
                mediaPlayer.setDataSource(url);

                //准备播放
                mediaPlayer.prepareAsync();
                //设置监听
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer mediaPlayer) {
                        //播放
                        mediaPlayer.start();
                        play_iv.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        play_iv.setImageResource(R.mipmap.role_hf0);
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
     * Draws the type-2 pictures. items holds the picture file names, and images holds the proxy
     * prefixes at the same index.
     */
    public class Ex2ImageAdapter extends BaseListAdapter<String> {
        public final ArrayList<String> images;

        public Ex2ImageAdapter(Context context, ArrayList<String> list, ArrayList<String> images) {
            super(context, list);
            this.images = images;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            Ex2GridHolder optionHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_ex2_grid_item, arg2, false);
                ImageView img = (ImageView) convertView.findViewById(R.id.iv);
                optionHolder = new Ex2GridHolder(img);
                convertView.setTag(optionHolder);
            } else {
                optionHolder = (Ex2GridHolder) convertView.getTag();
            }
            // On the night path the file name is appended to the media host; otherwise the cache
            // file or the proxy URL is used, as for the other media.
            if (nightMode()) {
                x.image().bind(optionHolder.imageView, "http://media.example" + items.get(position), imageOptions, null);
            } else {

                String saveFileName = MyApplication.audioCacheDir +
                        myuser.currentBook + "_"
                        + items.get(position);
                File saveFile = new File(saveFileName);
                String url = saveFileName;
                if (!saveFile.exists()) {
                    url = MyApplication.getProxy().getProxyUrl(images.get(position) + "&filename=" + items.get(position));
                }
                x.image().bind(optionHolder.imageView, url, imageOptions, null);

            }

            // Colours appear only after a pick: the picked cell turns red when it is wrong, and
            // the right cell turns green either way. An answer of 2 with a pick of 0 gives red at
            // 0 and green at 2.
            if (user_answer_e2 != -1) {
                if (position == user_answer_e2) {
                    if (position == answer_index_e2) {
                        convertView.setBackgroundColor(Color.parseColor("#008000"));
                    }
                }
                if (user_answer_e2 != -1 && position == user_answer_e2 && user_answer_e2 != answer_index_e2) {
                    convertView.setBackgroundColor(Color.parseColor("#d83b36"));
                }
                if (user_answer_e2 != -1 && position == answer_index_e2) {
                    convertView.setBackgroundColor(Color.parseColor("#008000"));
                }
            }
            // The first tap locks the pick and stores it on the exercise, then redraws the grid.
            // It also fills the blank by replacing "_?_" with the answer word, shows the
            // explanation and note, and plays the sound.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user_answer_e2 == -1) {
                        user_answer_e2 = position;
                        nowexercise.setUserAnswer(""+user_answer_e2);
                        notifyDataSetChanged();
                        tv3_e2.setVisibility(View.VISIBLE);
                        String tmp = tv2_e2.getText().toString();
                        tv2_e2.setText(tmp.replace("_?_", answer_word_e2));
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

            return convertView;
        }

    }

    /**
     * Keeps a picture cell's image view on the recycled cell.
     */
    public static class Ex2GridHolder {
        public ImageView imageView;

        public Ex2GridHolder(ImageView imageView) {
            this.imageView = imageView;
        }
    }


    /**
     * Builds the word-ordering exercise, where the path is the sentence to build. An answer of
     * "I^am^a^boy" gives four empty slots that must end up holding those words in that order. The
     * word bank holds each distinct word once, sorted in String order, which puts capitals first:
     * "I", "a", "am", "boy".
     */
    public void initExercise3(TrackInfo nowex) {
        nowexercise = nowex;
        note_ll3.setVisibility(View.GONE);
        iflowlayout_e3.removeAllViews();
        flowlayout_e3.removeAllViews();
        zh_tv_e3.setText(nowexercise.getPath());
        tishi_e3 = nowexercise.getUrl().replace("^", " ");
        options_e3 = nowexercise.getUrl().split("\\^");
        ifWriteList_e3 = new ArrayList<>();
        List<String> answers_e3 = new ArrayList<>();
        for (int i = 0; i < options_e3.length; i++) {
            ifWriteList_e3.add(i, false);
            //答题区域
            final TextView tv = new TextView(this);
            tv.setTextColor(Color.parseColor("#4c8e2b"));
            tv.setHeight(DensityUtil.dip2px(40.0F));
            tv.setTextSize(DensityUtil.dip2px(10.0F));
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 0, 5, 0);
            tv.setLayoutParams(lp);
            tv.setBackgroundResource(R.mipmap.word_line_bg_03);
            tv.setPadding(0, 0, 0, 5);
            tv.setMinHeight(DensityUtil.dip2px(50.0F));
            // The tag is the slot's index, which the slot uses to clear its own flag when tapped.
            tv.setTag(i);
            tv.setText("  ");
            // Tapping a slot empties it, so the next tile can fill it.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tv.getText().length() > 0) {
                        tv.setText("  ");
                        tv.setTextColor(Color.parseColor("#4c8e2b"));
                        ifWriteList_e3.set((int) tv.getTag(), false);
                    }
                }
            });
            iflowlayout_e3.addView(tv);
            // The bank keeps one tile per distinct word. Tiles are not used up, so a word that
            // appears twice in the answer is tapped twice.
            if (!answers_e3.contains(options_e3[i])) {
                answers_e3.add(options_e3[i]);
            }
        }
        //备选答案
        String[] answers0_e3 = answers_e3.toArray(new String[0]);
        Arrays.sort(answers0_e3);
        for (int i = 0; i < answers0_e3.length; i++) {
            //备选词
            final TextView wordView = new TextView(this);
            wordView.setTag(i);
            wordView.setTextColor(Color.parseColor("#ffffff"));
            wordView.setHeight(DensityUtil.dip2px(50.0F));
            wordView.setTextSize(DensityUtil.dip2px(10.0F));
            wordView.setText(answers0_e3[i]);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(DensityUtil.dip2px(5.0F), DensityUtil.dip2px(5.0F), DensityUtil.dip2px(5.0F), DensityUtil.dip2px(5.0F));
            wordView.setLayoutParams(lp2);
            wordView.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            wordView.setGravity(Gravity.CENTER);
            wordView.setMinWidth(DensityUtil.dip2px(50.0F));
            wordView.setMinHeight(DensityUtil.dip2px(50.0F));
            wordView.setPadding(DensityUtil.dip2px(5.0F), 0, DensityUtil.dip2px(5.0F), 0);
            // A tile fills the first free slot and returns. When that fills the last free slot,
            // each slot is checked against the answer word at its position: wrong ones turn red,
            // the sound plays and the note shows. Emptying a slot and filling it again grades
            // again.
            wordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < ifWriteList_e3.size(); i++) {
                        if (!ifWriteList_e3.get(i)) {
                            TextView tmchild = (TextView) iflowlayout_e3.getChildAt(i);
                            tmchild.setText(wordView.getText());
                            ifWriteList_e3.set(i, true);
                            boolean ifall = true;
                            for (int j = 0; j < ifWriteList_e3.size(); j++) {
                                if (!ifWriteList_e3.get(j)) {
                                    ifall = false;
                                    break;
                                }
                            }
                            if (ifall) {
                                boolean ifcorrect = true;
                                for (int j = 0; j < options_e3.length; j++) {
                                    TextView tmchild2 = (TextView) iflowlayout_e3.getChildAt(j);
                                    if (!tmchild2.getText().equals(options_e3[j])) {
                                        ifcorrect = false;
                                        tmchild2.setTextColor(Color.RED);
                                    } else {
                                        tmchild2.setTextColor(Color.parseColor("#4c8e2b"));
                                    }
                                }
                                if (ifcorrect) {
                                    playRightAudio();
                                } else {
                                    playErrorAudio();
                                }
                                if (nowexercise.getGenre() != null && !nowexercise.getGenre().equals("")) {
                                    note_ll3.setVisibility(View.VISIBLE);
                                }

                            }
                            return;
                        }
                    }
                }
            });
            flowlayout_e3.addView(wordView);
        }
        if (nowexercise.getDate() != null && !nowexercise.getDate().equals("")) {
            prompt_tv3.setText(nowexercise.getDate());
            prompt_ll3.setVisibility(View.VISIBLE);
        } else {
            prompt_ll3.setVisibility(View.GONE);
        }
        if (nowexercise.getGenre() != null && !nowexercise.getGenre().equals("")) {
            note_tv3.setText(nowexercise.getGenre());
        }
    }

    /**
     * Builds the audio single-choice exercise. The path holds the question, then after "^" the
     * second line added by the row parser; the second line is shown only after answering. Options
     * and the answer index are read as in type 1, and a non-empty key shows the audio button.
     */
    public void initExercise4(TrackInfo nowex) {
        nowexercise = nowex;
        note_ll4.setVisibility(View.GONE);
        if_submitted_e4 = false;
        String[] options0 = nowexercise.getPath().split("\\^");
        if (options0.length == 2) {
            nowexercise.setDuration(options0[0]);
            nowexercise.setArtist(options0[1]);
            // Html.fromHtml renders any markup left in the question text.
            tv1_e4.setText(Html.fromHtml(nowexercise.getDuration()));
            tv2_e4.setText(nowexercise.getArtist());
            tv2_e4.setVisibility(View.GONE);
        } else if (options0.length > 0) {
            nowexercise.setDuration(options0[0]);
            nowexercise.setArtist("");
            tv1_e4.setText(Html.fromHtml(nowexercise.getDuration()));
            tv2_e4.setVisibility(View.GONE);
        } else {
            nowexercise.setDuration(nowexercise.getPath());
            nowexercise.setArtist("");
            tv1_e4.setText(nowexercise.getPath());
            tv2_e4.setVisibility(View.GONE);
        }
        String[] options;
        if (nightMode()) {
            options = nowexercise.getName().split("\n");
        } else {
            options = nowexercise.getName().split("\r\n");
        }
        if (options.length > 0) {
            int ans = Integer.parseInt(nowexercise.getUrl());
            dataObjs = new ArrayList<>();
            for (int i = 0; i < options.length; i++) {
                OptionItem o3 = new OptionItem();
                o3.setText2(options[i]);
                o3.setCorrect(false);
                o3.setSelected(i == ans);
                dataObjs.add(o3);
            }
            listViewAdpater4 = new Ex4OptionAdapter(this, dataObjs);
            listview_e4.setAdapter(listViewAdpater4);
        }
        if (nowexercise.getKey() != null && !nowexercise.getKey().equals("")) {
            iv_ll_e4.setVisibility(View.VISIBLE);
        }
        if (nowexercise.getDate() != null && !nowexercise.getDate().equals("")) {
            prompt_tv4.setText(nowexercise.getDate());
            prompt_ll4.setVisibility(View.VISIBLE);
        } else {
            prompt_ll4.setVisibility(View.GONE);
        }
        if (nowexercise.getGenre() != null && !nowexercise.getGenre().equals("")) {
            note_tv4.setText(nowexercise.getGenre());
        }
    }


    /**
     * Keeps a type-4 option row's text and icon views on the recycled row.
     */
    public static class Ex4OptionHolder {
        public TextView textView;
        public ImageView iconView;

        public Ex4OptionHolder(TextView textView, ImageView iconView) {
            this.textView = textView;
            this.iconView = iconView;
        }
    }


    /**
     * Follows the same drawing and tap rules as type 1, except that the note is shown during the
     * redraw after the answer rather than in the tap handler.
     */
    public class Ex4OptionAdapter extends BaseListAdapter<OptionItem> {

        public Ex4OptionAdapter(Context context, List<OptionItem> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            Ex4OptionHolder optionHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_option_item, arg2, false);
                TextView choiceA = (TextView) convertView.findViewById(R.id.tv);
                ImageView img = (ImageView) convertView.findViewById(R.id.img);
                optionHolder = new Ex4OptionHolder(choiceA, img);
                convertView.setTag(optionHolder);
            } else {
                optionHolder = (Ex4OptionHolder) convertView.getTag();
            }
            final OptionItem s = items.get(position);
            optionHolder.textView.setText(s.getText3());
            if (if_submitted_e4) {
                if (s.isCorrect()) {
                    if (s.isSelected()) {
                        optionHolder.iconView.setImageResource(R.mipmap.correct);
                    } else {
                        optionHolder.iconView.setImageResource(R.mipmap.error);
                    }
                    optionHolder.iconView.setVisibility(View.VISIBLE);
                } else if (!s.isSelected()) {
                    optionHolder.iconView.setVisibility(View.INVISIBLE);
                } else {
                    optionHolder.iconView.setImageResource(R.mipmap.correct);
                    optionHolder.iconView.setVisibility(View.VISIBLE);
                }
                if (nowexercise.getGenre() != null && !nowexercise.getGenre().equals("")) {
                    note_ll4.setVisibility(View.VISIBLE);
                }
            }
            optionHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!if_submitted_e4) {
                        s.setCorrect(true);
                        if_submitted_e4 = true;
                        listViewAdpater4.notifyDataSetChanged();
                        tv2_e4.setVisibility(View.VISIBLE);
                        if (s.isSelected()) {
                            playRightAudio();
                        } else {
                            playErrorAudio();
                        }

                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Builds the drag-words-into-sentences exercise. name holds one sentence per line, and url
     * holds each line's answer word, joined by "^"; when the two counts differ, nothing is built
     * and a toast shows. Each row keeps its sentence with a blank and its trimmed answer, and the
     * bank shows the same words sorted, one tile per word, each tagged with its text.
     */
    public void initExercise5(TrackInfo nowex) {
        nowexercise = nowex;
        note_ll5.setVisibility(View.GONE);
        flowlayout_e5.removeAllViews();
        if_submitted_e5 = false;
        String[] options_ini;
        options_ini = nowexercise.getUrl().split("\\^");
        String[] options_e5 = nowexercise.getUrl().split("\\^");
        Arrays.sort(options_ini);
        List<String> options_ini_list = Arrays.asList(options_ini);
        String[] out_word_set;
        if (nightMode()) {
            out_word_set = nowexercise.getName().split("\n");
        } else {
            out_word_set = nowexercise.getName().split("\r\n");
        }
        if (options_e5.length == out_word_set.length) {
            dragobjs_e5 = new ArrayList<>();
            for (int i = 0; i < options_e5.length; i++) {
                DragItem item = new DragItem();
                // In a line such as "I ___ here.^hint", the part before "^" is kept as the
                // sentence. A sentence without "___" gets " ___" added, so "Good morning" becomes
                // "Good morning ___", which leaves a blank to fill.
                if (out_word_set[i].contains("^")) {
                    item.setWord(out_word_set[i].split("\\^")[0]);
                    if (!out_word_set[i].split("\\^")[0].contains("___")) {
                        item.setWord(out_word_set[i].split("\\^")[0] + " ___");
                    }
                    if (out_word_set[i].split("\\^")[1] != null) {
                        item.setHint(out_word_set[i].split("\\^")[1]);
                    }
                } else {
                    item.setWord(out_word_set[i]);
                    if (!out_word_set[i].contains("___")) {
                        item.setWord(out_word_set[i].split("\\^")[0] + " ___");
                    }
                    item.setHint("");

                }
                item.setUserAnswer("");
                item.setAnswer(options_e5[i].trim());
                dragobjs_e5.add(item);
            }
            for (int i = 0; i < options_ini_list.size(); i++) {
                // Arrays.asList is backed by options_ini, so set trims the sorted words in place,
                // and the tile tags then match the trimmed row answers.
                options_ini_list.set(i, options_ini_list.get(i).trim());
                final TextView wordView1 = new TextView(this);
                wordView1.setTag(options_ini_list.get(i));
                wordView1.setTextColor(Color.parseColor("#ffffff"));
                wordView1.setHeight(DensityUtil.dip2px(50.0F));
                wordView1.setTextSize(DensityUtil.dip2px(7.0F));
                wordView1.setText(options_ini_list.get(i));
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp1.setMargins(DensityUtil.dip2px(5.0F), DensityUtil.dip2px(5.0F), DensityUtil.dip2px(5.0F), DensityUtil.dip2px(5.0F));
                wordView1.setLayoutParams(lp1);
                wordView1.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                wordView1.setGravity(Gravity.CENTER);
                wordView1.setMinWidth(DensityUtil.dip2px(50.0F));
                wordView1.setMinHeight(DensityUtil.dip2px(50.0F));
                wordView1.setPadding(DensityUtil.dip2px(5.0F), 0, DensityUtil.dip2px(5.0F), 0);
                // A long press starts a drag that carries the tile's word as plain text, and
                // remembers the tile so that the drop can hide it.
                wordView1.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        nowDragTextView_e5 = (TextView) v;
                        ClipData.Item item = new ClipData.Item((String) v.getTag());
                        String[] mimeType = {ClipDescription.MIMETYPE_TEXT_PLAIN};
                        ClipData dragData = new ClipData("", mimeType, item);
                        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);
                        v.startDrag(dragData, myShadow, null, 0);

                        return true;
                    }
                });
                flowlayout_e5.addView(wordView1);
            }
            listViewAdapter5 = new Ex5Adapter(this, dragobjs_e5);
            listview_e5.setAdapter(listViewAdapter5);
            if (nowexercise.getDate() != null && !nowexercise.getDate().equals("")) {
                prompt_tv5.setText(nowexercise.getDate());
                prompt_ll5.setVisibility(View.VISIBLE);
            } else {
                prompt_ll5.setVisibility(View.GONE);
            }
            if (nowexercise.getGenre() != null && !nowexercise.getGenre().equals("")) {
                note_tv5.setText(nowexercise.getGenre());
            }
        } else {
            ToastUtil.show("数据初始化失败!");
        }
    }

    /**
     * Keeps a type-5 row's sentence view and answer line on the recycled row.
     */
    public static class Ex5ListHolder {
        public TextView wordView;
        public TextView answerView3;

        public Ex5ListHolder(TextView wordView, TextView answerView3) {
            this.wordView = wordView;
            this.answerView3 = answerView3;
        }
    }


    /**
     * Draws the type-5 rows and accepts dropped words.
     */
    public class Ex5Adapter extends BaseListAdapter<DragItem> {
        public Ex5Adapter(Context context, List<DragItem> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            Ex5ListHolder item_holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_ex5_list_item, arg2, false);
                TextView wordView1 = (TextView) convertView.findViewById(R.id.tv);
                TextView answerView = (TextView) convertView.findViewById(R.id.tv3);
                item_holder = new Ex5ListHolder(wordView1,answerView);
                convertView.setTag(item_holder);
            } else {
                item_holder = (Ex5ListHolder) convertView.getTag();
            }
            final DragItem item = items.get(position);
            if (!if_submitted_e5) {
                item_holder.wordView.setText(item.getWord());
            } else {
                item_holder.wordView.setText(item.getWord().replaceAll("___", item.getUserAnswer()));
            }
            item_holder.answerView3.setText("答案：" + item.getAnswer().trim());
            if (if_submitted_e5) {
                SpannableString s = new SpannableString(item_holder.wordView.getText().toString());
                int index0 = item_holder.wordView.getText().toString().indexOf(item.getUserAnswer());
                if (!item.getUserAnswer().equals("") && !item.getUserAnswer().equals(item.getAnswer())) {
                    s.setSpan(new ForegroundColorSpan(Color.RED), index0, index0 + item.getUserAnswer().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new UnderlineSpan(), index0, index0 + item.getUserAnswer().length(), 0);
                    item_holder.answerView3.setVisibility(View.VISIBLE);
                } else {
                    s.setSpan(new ForegroundColorSpan(Color.GREEN), index0, index0 + item.getUserAnswer().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new UnderlineSpan(), index0, index0 + item.getUserAnswer().length(), 0);
                    item_holder.answerView3.setVisibility(View.GONE);
                }
                item_holder.wordView.setText(s);
                if (nowexercise.getGenre() != null && !nowexercise.getGenre().equals("")) {
                    note_ll5.setVisibility(View.VISIBLE);
                }
            } else {

                item_holder.answerView3.setVisibility(View.GONE);
            }
            // Tapping a filled row sends its word back: every tile tagged with that word is shown
            // again, and the row shows its blank.
            item_holder.wordView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!item.getUserAnswer().equals("")) {
                        for (int i = 0; i < flowlayout_e5.getChildCount(); i++) {
                            if (flowlayout_e5.getChildAt(i).getTag().equals(item.getUserAnswer())) {
                                flowlayout_e5.getChildAt(i).setVisibility(View.VISIBLE);
                                item.setUserAnswer("");
                                item_holder.wordView.setText(item.getWord());
                            }
                        }
                    }
                }
            });
            //拖拽完成的回调
            convertView.setOnDragListener(new View.OnDragListener() {

                @Override
                public boolean onDrag(View v, DragEvent event) {
                    switch (event.getAction()) {
                        //拖拽开始的回调，当View调用startDrag后，会收到该事件，在该事件中判断事件是否可交互，返回true为可以拖拽，返回false为不能拖拽
                        case DragEvent.ACTION_DRAG_STARTED:
                            return event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);
                        //                                拖拽的View经过目标View，在经过的开始就会产生ACTION_DRAG_ENTERED消息，该消息用来摸拟CSS的hover效果，即当拖拽的View经过某个View上面时，触发这个View的该事件
                        case DragEvent.ACTION_DRAG_ENTERED:
                            v.setBackgroundColor(Color.LTGRAY);
                            return true;
                        case DragEvent.ACTION_DRAG_EXITED:
                            v.setBackgroundColor(Color.WHITE);
                            return true;
                        //拖拽的View释放的时候产生的消息，拖拽是否能释放在所在的目标View上面，若目标View返回true，则在松手的时候会view会在目标View中
                        case DragEvent.ACTION_DRAG_ENDED:
                        case DragEvent.ACTION_DRAG_LOCATION:

                            return true;
                        //拖拽放下时的回调，如果拖拽View在某处位置释放，产生的回调事件就是该事件
                        case DragEvent.ACTION_DROP:
                            //获取拖动的数据
                            // 给目标View设置接收的内容
                            String droptag = event.getClipData().getItemAt(0).getText().toString();
                            //同位置多次重复
                            if (!item.getUserAnswer().equals("")) {
                                for (int i = 0; i < flowlayout_e5.getChildCount(); i++) {
                                    if (flowlayout_e5.getChildAt(i).getTag().equals(item.getUserAnswer())) {
                                        flowlayout_e5.getChildAt(i).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            item.setUserAnswer(droptag);
                            item_holder.wordView.setText(item.getWord().replaceAll("___", droptag));
                            v.setBackgroundColor(Color.WHITE);
                            SpannableString s = new SpannableString(item_holder.wordView.getText().toString());
                            int index0 = item_holder.wordView.getText().toString().indexOf(item.getUserAnswer());
                            s.setSpan(new ForegroundColorSpan(Color.BLUE), index0, index0 + item.getUserAnswer().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            s.setSpan(new UnderlineSpan(), index0, index0 + item.getUserAnswer().length(), 0);
                            item_holder.wordView.setText(s);
                            nowDragTextView_e5.setVisibility(View.GONE);
                            break;
                        default:
                            return false;
                    }
                    return true;
                }
            });
            return convertView;
        }
    }

    /**
     * One target of a type-5 or type-6 exercise. word is the sentence or picture file name, answer
     * is the expected word, and userAnswer is the dropped word, or "" when the target is empty.
     * The graders call equals on userAnswer, so the builders set it to "" first.
     */
    public static class DragItem {
        public String word;
        public String answer;
        public String userAnswer;

        public DragItem() {
        }

        public String getAnswer() {
            return answer;
        }

        public String getUserAnswer() {
            return userAnswer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public void setHint(String hint) {
        }

        public String getWord() {
            return word;
        }

        public void setUserAnswer(String userAnswer) {
            this.userAnswer = userAnswer;
        }
    }

    /**
     * Builds the drag-words-onto-pictures exercise. The name lines are picture file names and url
     * holds one answer word per picture; on a count mismatch only a toast shows. The tiles are
     * built as in type 5 from the sorted words, here untrimmed, and the grid gets the targets
     * along with the proxy prefixes from the note lines.
     */
    public void initExercise6(TrackInfo nowex) {
        nowexercise = nowex;
        note_ll6.setVisibility(View.GONE);
        flowlayout_e6.removeAllViews();
        if_submitted_e6 = false;
        String[] options_ini;
        options_ini = nowexercise.getUrl().split("\\^");
        String[] options_e6 = nowexercise.getUrl().split("\\^");
        Arrays.sort(options_ini);
        List<String> options_ini_list = Arrays.asList(options_ini);
        // Lines are split on CRLF on every data path.
        String[] out_word_set = nowexercise.getName().split("\r\n");
        if (options_e6.length == out_word_set.length) {
            dragobjs_e6 = new ArrayList<>();
            for (int i = 0; i < options_e6.length; i++) {
                DragItem item = new DragItem();
                item.setWord(out_word_set[i]);
                item.setUserAnswer("");

                item.setAnswer(options_e6[i]);
                dragobjs_e6.add(item);
            }
            for (int i = 0; i < options_ini_list.size(); i++) {
                final TextView wordView1 = new TextView(this);
                wordView1.setTag(options_ini_list.get(i));
                wordView1.setTextColor(Color.parseColor("#ffffff"));
                wordView1.setHeight(DensityUtil.dip2px(50.0F));
                wordView1.setTextSize(DensityUtil.dip2px(7.0F));
                wordView1.setText(options_ini_list.get(i));
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp1.setMargins(DensityUtil.dip2px(5.0F), DensityUtil.dip2px(5.0F), DensityUtil.dip2px(5.0F), DensityUtil.dip2px(5.0F));
                wordView1.setLayoutParams(lp1);
                wordView1.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                wordView1.setGravity(Gravity.CENTER);
                wordView1.setMinWidth(DensityUtil.dip2px(50.0F));
                wordView1.setMinHeight(DensityUtil.dip2px(50.0F));
                wordView1.setPadding(DensityUtil.dip2px(5.0F), 0, DensityUtil.dip2px(5.0F), 0);
                wordView1.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        nowDragTextView_e6 = (TextView) v;
                        ClipData.Item item = new ClipData.Item((String) v.getTag());
                        String[] mimeType = {ClipDescription.MIMETYPE_TEXT_PLAIN};
                        ClipData dragData = new ClipData("", mimeType, item);
                        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);
                        v.startDrag(dragData, myShadow, null, 0);

                        return true;
                    }
                });
                flowlayout_e6.addView(wordView1);
            }
            ArrayList<String> images = new ArrayList<>();
            if (!TextUtils.isEmpty(nowexercise.note)) {
                Collections.addAll(images, nowexercise.note.split("\r\n"));
            }
            gridImgAdapter6 = new Ex6GridAdapter(this, dragobjs_e6, images);
            gridView_e6.setAdapter(gridImgAdapter6);

            if (nowexercise.getDate() != null && !nowexercise.getDate().equals("")) {
                prompt_tv6.setText(nowexercise.getDate());
                prompt_ll6.setVisibility(View.VISIBLE);
            } else {
                prompt_ll6.setVisibility(View.GONE);
            }
            if (nowexercise.getGenre() != null && !nowexercise.getGenre().equals("")) {
                note_tv6.setText(nowexercise.getGenre());
            }
        } else {
            ToastUtil.show("数据初始化失败!");
        }
    }


    /**
     * Keeps a picture cell's word, answer and image views on the recycled cell.
     */
    public static class Ex6GridHolder {
        public TextView wordView;
        public TextView answerView4;
        public ImageView imageView;

        public Ex6GridHolder(TextView wordView, TextView answerView3, ImageView imageView) {
            this.wordView = wordView;
            this.answerView4 = answerView3;
            this.imageView = imageView;
        }
    }

    /**
     * Draws one picture per cell, with the dropped word under it and the answer hidden until
     * submission.
     */
    public class Ex6GridAdapter extends BaseListAdapter<DragItem> {
        public final ArrayList<String> images;

        public Ex6GridAdapter(Context context, ArrayList<DragItem> list, ArrayList<String> images) {
            super(context, list);
            this.images = images;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            Ex6GridHolder item_holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_ex6_grid_item, arg2, false);
                ImageView img = (ImageView) convertView.findViewById(R.id.iv);
                TextView wv = (TextView) convertView.findViewById(R.id.tv);
                TextView a4 = (TextView) convertView.findViewById(R.id.tv2);
                item_holder = new Ex6GridHolder(wv, a4, img);
                convertView.setTag(item_holder);
            } else {
                item_holder = (Ex6GridHolder) convertView.getTag();
            }
            final DragItem item = items.get(position);
            item_holder.wordView.setText(item.getUserAnswer());
            item_holder.answerView4.setText(item.getAnswer());
            // On the night path, a file name that already contains the exercise folder name is
            // appended to the host alone; any other name gets a fixed image folder path in front.
            if (nightMode()) {
                if (item.getWord().contains("unit_tongbu_exercise")) {
                    x.image().bind(item_holder.imageView, "http://media.example" + item.getWord(), imageOptions, null);
                } else {
                    x.image().bind(item_holder.imageView, "http://media.example/upload/unit_tongbu_exercise/img/" + item.getWord(), imageOptions, null);
                }
            } else {

                String saveFileName = MyApplication.audioCacheDir +
                        myuser.currentBook + "_"
                        + item.getWord();
                File saveFile = new File(saveFileName);
                String url = saveFileName;
                if (!saveFile.exists()) {
                    url = MyApplication.getProxy().getProxyUrl(images.get(position) + "&filename=" + item.getWord());
                }
                x.image().bind(item_holder.imageView, url, imageOptions, null);

            }
            // After submission a wrong word turns red and every cell shows its answer. Before it
            // the word is black and the answer hidden, which also clears the red after a reset.
            if (if_submitted_e6) {
                if (!item.getUserAnswer().equals("") && !item.getUserAnswer().equals(item.getAnswer())) {
                    item_holder.wordView.setTextColor(Color.RED);
                }
                item_holder.answerView4.setVisibility(View.VISIBLE);
                if (nowexercise.getGenre() != null && !nowexercise.getGenre().equals("")) {
                    note_ll6.setVisibility(View.VISIBLE);
                }
            } else {
                item_holder.wordView.setTextColor(Color.BLACK);
                item_holder.answerView4.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            //拖拽完成的回调
            convertView.setOnDragListener(new View.OnDragListener() {

                @Override
                public boolean onDrag(View v, DragEvent event) {
                    switch (event.getAction()) {
                        //拖拽开始的回调，当View调用startDrag后，会收到该事件，在该事件中判断事件是否可交互，返回true为可以拖拽，返回false为不能拖拽
                        case DragEvent.ACTION_DRAG_STARTED:
                            return event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);
                        //                                拖拽的View经过目标View，在经过的开始就会产生ACTION_DRAG_ENTERED消息，该消息用来摸拟CSS的hover效果，即当拖拽的View经过某个View上面时，触发这个View的该事件
                        case DragEvent.ACTION_DRAG_ENTERED:
                            v.setBackgroundColor(Color.LTGRAY);
                            return true;
                        case DragEvent.ACTION_DRAG_EXITED:
                            v.setBackgroundColor(Color.WHITE);
                            return true;
                        //拖拽的View释放的时候产生的消息，拖拽是否能释放在所在的目标View上面，若目标View返回true，则在松手的时候会view会在目标View中
                        case DragEvent.ACTION_DRAG_ENDED:
                        case DragEvent.ACTION_DRAG_LOCATION:

                            return true;
                        //拖拽放下时的回调，如果拖拽View在某处位置释放，产生的回调事件就是该事件
                        case DragEvent.ACTION_DROP:
                            //获取拖动的数据
                            String dd = event.getClipData().getItemAt(0).getText().toString();
                            // 给目标View设置接收的内容
                            if (!item_holder.wordView.getText().toString().equals("")) {
                                for (int i = 0; i < flowlayout_e6.getChildCount(); i++) {
                                    if (flowlayout_e6.getChildAt(i).getTag().equals(item_holder.wordView.getText().toString())) {
                                        flowlayout_e6.getChildAt(i).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // A word already under the picture goes back to the bank, found by
                            // matching tile tags, before the new word is written and its tile
                            // hidden. Unlike type 5, the old word is read from the cell's text.
                            item_holder.wordView.setText(dd);
                            item.setUserAnswer(dd);
                            v.setBackgroundColor(Color.WHITE);
                            nowDragTextView_e6.setVisibility(View.GONE);
                            break;
                        default:
                            return false;
                    }
                    return true;
                }
            });
            return convertView;
        }

    }

    /**
     * Option row for types 1 and 4. By the way the builders and adapters use it, selected marks
     * the right answer and correct the tapped option; both are boxed and set before the adapters
     * read them.
     */
    public static class OptionItem {
        public String text;
        public Boolean correct;
        public Boolean selected;

        public OptionItem() {
        }

        public String getText3() {
            return text;
        }

        public Boolean isCorrect() {
            return correct;
        }

        public void setText2(String text) {
            this.text = text;
        }

        public void setSelected(Boolean selected) {
            this.selected = selected;
        }

        public Boolean isSelected() {
            return selected;
        }

        public void setCorrect(Boolean correct) {
            this.correct = correct;
        }
    }
}
