/*
 * Runs a test for one unit as a sequence of exercises of six kinds, shown one at a time. initData
 * asks ApiClient for the exercise list, and the reply reaches exersHandler. Code 52 carries ready
 * records, code 136 carries JSON rows that are turned into records. Either way initEx(0) shows the
 * first exercise. initEx picks initExercise1 to initExercise6 by the type string, and each of
 * these builds its panel and adapter around nowexercise. The user's answer, right flag and
 * submitted flag are written back onto each ExtendedRecord, so moving back or forward with
 * now_ex_index redraws past answers. When every exercise is submitted, result_bt sends the
 * answers, score and elapsed time. submitTestHandler then shows the score, the history list and a
 * grid that jumps back to any exercise. One static MediaPlayer is reused for all audio.
 */
package com.quaderel.xlbxxyydc.test;

import app.book.reader.entry.ExtendedRecord;
import app.book.reader.entry.Record;
import app.book.reader.entry.StubCallback;
import app.book.reader.AudioPlayer;
import app.book.reader.dialog.ToastUtil;
import app.book.reader.state.BookState;
import app.book.reader.adapter.BaseListAdapter;
import app.device.util.AppPrefs;
import app.network.ApiClient;
import app.json.model.JsonUtils;
import com.gyf.immersionbar.ImmersionBar;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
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
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Fields are injected from activity_test_main by their view ids. They are grouped by exercise
 * kind, and each group has a root view (ll_e1 to ll_e4, scrollView_e5, scrollView_e6) that initEx
 * and the navigation buttons hide or show.
 */
@ContentView(R.layout.activity_test_main)
public class TestMainActivity extends BaseActivity {
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.back_bt)
	private Button back_bt;
	@ViewInject(R.id.back2_bt)
	private Button back2_bt;
	@ViewInject(R.id.continue_bt)
	private Button continue_bt;
	@ViewInject(R.id.continue_rl)
	private RelativeLayout continue_rl;
	/**
	 * Public, and set from several places: initEx writes "测验 n/total", the result handlers and
	 * result_bt write the result title, and AnswerGridAdapter writes it again when jumping to an
	 * exercise.
	 */
	@ViewInject(R.id.title_tv)
	public TextView title_tv;
	/**
	 * Tapping it opens TestHistoryActivity with only unit_id in the extras.
	 */
	@ViewInject(R.id.title_rt_tv)
	public TextView title_rt_tv;
	@ViewInject(R.id.name_tv)
	private TextView name_tv;
	@ViewInject(R.id.new_bt)
	private Button new_bt;
	@ViewInject(R.id.result_bt)
	private Button result_bt;
	@ViewInject(R.id.score_tv)
	private TextView score_tv;
	@ViewInject(R.id.time_long_tv)
	private TextView time_long_tv;
	@ViewInject(R.id.create_time_tv)
	private TextView create_time_tv;
	/*
	 * 成绩报告
	 */
	@ViewInject(R.id.listview_result)
	private ListView listview_result;
	/*
	 * exercise1
	 */
	@ViewInject(R.id.ll_e1)
	private LinearLayout ll_e1;
	/**
	 * Row holding the exercise 1 picture. initExercise1 hides it first and shows it only when the
	 * record has a media file.
	 */
	@ViewInject(R.id.iv_ll_e1)
	private LinearLayout iv_ll_e1;
	/**
	 * iv_e1 and iv2_e1 form a toggle. Tapping iv_e1 hides it and binds the same source into
	 * iv2_e1, and tapping iv2_e1 swaps back.
	 */
	@ViewInject(R.id.iv_e1)
	private ImageView iv_e1;
	@ViewInject(R.id.note_ll1)
	private LinearLayout note_ll1;
	@ViewInject(R.id.listview_e1)
	private ListViewForScrollView listview_e1;
	/**
	 * tv1_e1 and tv2_e1 take the top and bottom parts of the stem, split on "^". OptionAdapter
	 * makes tv2_e1 visible once an option is picked.
	 */
	@ViewInject(R.id.tv1_e1)
	private TextView tv1_e1;
	@ViewInject(R.id.tv2_e1)
	private TextView tv2_e1;
	@ViewInject(R.id.iv2_e1)
	private ImageView iv2_e1;
	@ViewInject(R.id.prompt_ll1)
	private LinearLayout prompt_ll1;
	@ViewInject(R.id.prompt_tv1)
	private TextView prompt_tv1;
	@ViewInject(R.id.note_tv1)
	private TextView note_tv1;
	/*
	 * exercise2
	 */
	@ViewInject(R.id.ll_e2)
	private LinearLayout ll_e2;
	/**
	 * tv2_e2 shows the top part with "___" turned into "_?_". After a pick, ImageOptionAdapter
	 * replaces "_?_" with the answer word and reveals tv3_e2, which holds the bottom part.
	 */
	@ViewInject(R.id.tv2_e2)
	private TextView tv2_e2;
	@ViewInject(R.id.tv3_e2)
	private TextView tv3_e2;
	@ViewInject(R.id.gridView_e2)
	private GridView gridView2;
	@ViewInject(R.id.iv_ll_e2)
	private LinearLayout iv_ll_e2;
	@ViewInject(R.id.play_iv_e2)
	private ImageView play_iv_e2;
	@ViewInject(R.id.note_tv2)
	private TextView note_tv2;

	@ViewInject(R.id.note_ll2)
	private LinearLayout note_ll2;
	@ViewInject(R.id.prompt_ll2)
	private LinearLayout prompt_ll2;
	@ViewInject(R.id.prompt_tv2)
	private TextView prompt_tv2;
	/*
	 * exercise3
	 */

	@ViewInject(R.id.ll_e3)
	private LinearLayout ll_e3;
	@ViewInject(R.id.zh_tv_e3)
	private TextView zh_tv_e3;
	/**
	 * Hint text for exercise 3: the answer words joined with spaces. It shows for three seconds on
	 * the hint button and stays visible once the exercise is submitted.
	 */
	@ViewInject(R.id.tish_tv_e3)
	private TextView tish_tv_e3;
	@ViewInject(R.id.clear_bt_e3)
	private Button clear_bt_e3;
	@ViewInject(R.id.word_ts_bt_e3)
	private Button word_ts_bt_e3;
	/**
	 * Blank slots for exercise 3, one TextView per answer word. Child index equals the slot index
	 * used in ifWriteList_e3 and options_e3.
	 */
	@ViewInject(R.id.iflowlayout_e3)
	private FlowLayout iflowlayout_e3;
	/**
	 * Word buttons for exercise 3: each distinct answer word once, in sorted order.
	 */
	@ViewInject(R.id.flowlayout_e3)
	private FlowLayout flowlayout_e3;

	@ViewInject(R.id.prompt_ll3)
	private LinearLayout prompt_ll3;
	@ViewInject(R.id.prompt_tv3)
	private TextView prompt_tv3;
	@ViewInject(R.id.note_tv3)
	private TextView note_tv3;
	@ViewInject(R.id.note_ll3)
	private LinearLayout note_ll3;

	/*
	 * exercise4
	 */
	@ViewInject(R.id.ll_e4)
	private LinearLayout ll_e4;
	@ViewInject(R.id.iv_ll_e4)
	private LinearLayout iv_ll_e4;
	@ViewInject(R.id.play_iv_e4)
	private ImageView play_iv_e4;
	@ViewInject(R.id.listview_e4)
	private ListViewForScrollView listview_e4;
	@ViewInject(R.id.tv1_e4)
	private TextView tv1_e4;
	@ViewInject(R.id.tv2_e4)
	private TextView tv2_e4;

	@ViewInject(R.id.prompt_ll4)
	private LinearLayout prompt_ll4;
	@ViewInject(R.id.prompt_tv4)
	private TextView prompt_tv4;
	@ViewInject(R.id.note_tv4)
	private TextView note_tv4;
	@ViewInject(R.id.note_ll4)
	private LinearLayout note_ll4;

	/*
	 * exercise5界面
	 */
	@ViewInject(R.id.scrollView_e5)
	private ScrollView scrollView_e5;
	/**
	 * Word chips for exercise 5. Each is tagged with its own text, and that tag is what a drop
	 * puts into a sentence row of listview_e5.
	 */
	@ViewInject(R.id.flowlayout_e5)
	private FlowLayout flowlayout_e5;
	@ViewInject(R.id.listview_e5)
	private ListView listview_e5;
	@ViewInject(R.id.sb_bt_e5)
	private Button sb_bt_e5;
	@ViewInject(R.id.rt_bt_e5)
	private Button rt_bt_e5;
	@ViewInject(R.id.note_tv5)
	private TextView note_tv5;
	@ViewInject(R.id.note_ll5)
	private LinearLayout note_ll5;

	/*
	 * exercise6界面
	 */
	@ViewInject(R.id.scrollView_e6)
	private ScrollView scrollView_e6;
	@ViewInject(R.id.flowlayout_e6)
	private FlowLayout flowlayout_e6;
	/**
	 * Image cells for exercise 6. They are the drop targets for the chips in flowlayout_e6.
	 */
	@ViewInject(R.id.gridView_e6)
	private MyGridView gridView_e6;
	@ViewInject(R.id.sb_bt_e6)
	private Button sb_bt_e6;
	@ViewInject(R.id.rt_bt_e6)
	private Button rt_bt_e6;
	@ViewInject(R.id.note_tv6)
	private TextView note_tv6;
	@ViewInject(R.id.note_ll6)
	private LinearLayout note_ll6;

	/*
	 * 正确答案
	 */
	@ViewInject(R.id.scrollView_answer)
	private ScrollView scrollView_answer;
	/**
	 * After results arrive, shows one numbered cell per exercise, coloured by whether it was
	 * answered and whether it was right.
	 */
	@ViewInject(R.id.gridView_answer)
	private MyGridView gridView_answer;

	/*
	 * 底部
	 */
	@ViewInject(R.id.prompt_ll5)
	private LinearLayout prompt_ll5;
	@ViewInject(R.id.prompt_tv5)
	private TextView prompt_tv5;
	@ViewInject(R.id.prompt_ll6)
	private LinearLayout prompt_ll6;
	@ViewInject(R.id.prompt_tv6)
	private TextView prompt_tv6;
	/*
	 * 以下是通用数据
	 */
	private int now_ex_index = -1; // 当前题目位置

	/**
	 * Shared state from MyApplication. nightMode picks the quiz endpoints and the file-path rules,
	 * and currentBook prefixes cached file names.
	 */
	private final BookState myuser = MyApplication.bookState;
	/**
	 * Type string of the exercise on screen, "1" to "6". It is "0" before anything loads. Continue
	 * and back use it to hide the panel they are leaving.
	 */
	private String now_ex_type = "0";
	private String unit_id;
	private String unit_name;
	/**
	 * The record on screen. Every listener and adapter reads and writes it, so each initExerciseN
	 * sets it before building an adapter that renders from it.
	 */
	private ExtendedRecord nowexercise;
	/**
	 * Option rows for exercise 1 or 4. They are rebuilt on every visit, and the answered marks are
	 * derived again from nowexercise in getView.
	 */
	private ArrayList<OptionItem> dataObjs;
	private OptionAdapter listViewAdpater1;
	private ChoiceAdapter listViewAdpater4;
	private DragListAdapter listViewAdapter5;
	private ArrayList<DragItem> dragobjs_e5;
	private ArrayList<DragItem> dragobjs_e6;
	/**
	 * One fill flag per exercise 3 slot, index-aligned with options_e3 and the children of
	 * iflowlayout_e3. A word tap fills the lowest false slot.
	 */
	private List<Boolean> ifWriteList_e3;
	/**
	 * Correct words of exercise 3 in slot order, from the answer split on "^". Stored user answers
	 * are indices into this array.
	 */
	private String[] options_e3;
	private String tishi_e3;
	private ImageDragGridAdapter gridImgAdapter6;
	/**
	 * Built in onCreate as a 120dp square with FIT_XY scaling and the launcher icon on failure.
	 * Every image bind in this activity uses it.
	 */
	private ImageOptions imageOptions;

	/**
	 * Makes the toolbar the title bar and switches the status bar to dark icons and text.
	 */
	@Override
	public void initImmersionBar() {
		ImmersionBar immersionBar = ImmersionBar.with(this);
		immersionBar.titleBar(R.id.toolbar);
		immersionBar.statusBarDarkFont(true);
		immersionBar.init();
	}

	/**
	 * Prepares the shared imageOptions after the base activity is set up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageOptions = new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
				.setImageScaleType(ImageView.ScaleType.FIT_XY)
				.setFailureDrawableId(R.mipmap.ic_launcher).build();
	}

	/**
	 * Reads unit_id and unit_name from the intent extras, which must be present, because getString
	 * is called on the returned bundle. A missing or empty unit_id only shows a toast, and no
	 * exercises load. Otherwise nightMode chooses fetchQuizList, which takes the user id, or
	 * fetchExerciseList. Either reply goes to exersHandler.
	 */
	@Override
	public void initData() {
		Bundle bundle = this.getIntent().getExtras();
		unit_id = bundle.getString("unit_id");
		unit_name = bundle.getString("unit_name");
		name_tv.setText(unit_name);
		if (unit_id != null && !unit_id.equals("")) {
			if (myuser.nightMode) {
				ApiClient.getInstance(exersHandler).fetchQuizList(
						AppPrefs.getUserId(this), unit_id);
			} else {
				ApiClient.getInstance(exersHandler).fetchExerciseList(unit_id);
			}
		} else {
			ToastUtil.show("数据错误！");
		}
	}

	/**
	 * Wires every button. Each handler reads nowexercise and now_ex_index at click time, so the
	 * handlers follow whichever exercise initEx last showed.
	 */
	@Override
	public void setListener() {
		// Picks the larger image's source. In nightMode, a media name already containing
		// "unit_tongbu_quiz" is appended to the file host, and any other name goes under the quiz
		// mp3 folder. Otherwise only a type "1" record with a non-empty mediaOssUrl has a source.
		// Any other record keeps iv2_e1 hidden and returns before it is shown.
		iv_e1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				iv_e1.setVisibility(View.GONE);
				if (myuser.nightMode) {
					if (nowexercise.getMediaFile().contains(
							"unit_tongbu_quiz")) {
						x.image().bind(
								iv2_e1,
								"http://files.lessons.example"
										+ nowexercise.getMediaFile(),
								imageOptions, null);
					} else {
						x.image().bind(
								iv2_e1,
								"http://files.lessons.example/upload/unit_tongbu_quiz/mp3/"
										+ nowexercise.getMediaFile(),
								imageOptions, null);
					}
				} else {
					if ("1".equals(nowexercise.getType()) &&
						!TextUtils.isEmpty(nowexercise
							.mediaOssUrl)) {//判断是不是音频，并且格式没有问题
						// Cache path is audioCacheDir + currentBook + "_" + media file. With book
						// "7" and file "a.jpg" it ends in "7_a.jpg". When no such file exists, the
						// proxy URL of mediaOssUrl plus "&filename=" and the file name is used
						// instead.
						String pathStr = MyApplication.audioCacheDir +
							myuser.currentBook + "_" + nowexercise.getMediaFile();
						File pathFile = new File(pathStr);
						if(!pathFile.exists()) {
							pathStr = MyApplication.getProxy().getProxyUrl
							(nowexercise.mediaOssUrl + "&filename=" + nowexercise.getMediaFile());
						}
						x.image().bind(iv2_e1, pathStr, imageOptions, null);
					} else {
						iv2_e1.setVisibility(View.GONE);
						return;
					}
				}
				iv2_e1.setVisibility(View.VISIBLE);
			}
		});
		// Collapses back to the small image.
		iv2_e1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				iv2_e1.setVisibility(View.GONE);
				iv_e1.setVisibility(View.VISIBLE);
			}
		});
		// Moves forward only after the current exercise is submitted, and only when it is not the
		// last one. Otherwise a toast says it is unfinished.
		continue_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (nowexercise.isSubmitted()) {
					// 如果不是最后一题
					if (now_ex_index < exerciseArrayList.size() - 1) {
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
						// now_ex_index must change before initEx, because initEx reads the field,
						// not its argument, to set the back, continue and result buttons.
						now_ex_index = now_ex_index + 1;
						initEx(now_ex_index);
					}
				} else {
					ToastUtil.show("题目还未完成！");
				}
			}
		});
		// Moves back whenever the index is above 0, submitted or not. The panel being left is
		// hidden by now_ex_type before the previous exercise is drawn.
		back_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (now_ex_index > 0) {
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
					// As with continue, the field is updated first so initEx sees the new
					// position.
					now_ex_index = now_ex_index - 1;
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
		// 习题2音频播放
		iv_ll_e2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (myuser.nightMode) {
					if (nowexercise.getMediaFile().contains(
							"upload/unit_tongbu_quiz/mp3")) {
						playAudio("http://files.lessons.example"
								+ nowexercise.getMediaFile(), play_iv_e2);
					} else {
						playAudio("http://files.lessons.example/upload/unit_tongbu_quiz/mp3/"
								+ nowexercise.getMediaFile(), play_iv_e2);
					}
				} else {
					if ("2".equals(nowexercise.getType())
							&& !TextUtils.isEmpty(nowexercise.mediaOssUrl)) {
						String pathStr = MyApplication.audioCacheDir +
							myuser.currentBook + "_" + nowexercise.getMediaFile();
						File pathFile = new File(pathStr);
						if(!pathFile.exists()) {
							pathStr = MyApplication.getProxy().getProxyUrl
							(nowexercise.mediaOssUrl + "&filename=" + nowexercise.getMediaFile());
						}
						playAudio(pathStr, play_iv_e2);
					} else {
						play_iv_e2.setVisibility(View.GONE);
						return;
					}
					play_iv_e2.setVisibility(View.VISIBLE);
				}
			}
		});

		// 习题3
		/*
		 * 清除按钮
		 */
		clear_bt_e3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!nowexercise.isSubmitted()) {
					nowexercise.setRight(false);
					nowexercise.setUserAnswer("");
					for (int i = 0; i < options_e3.length; i++) {
						ifWriteList_e3.set(i, false);
						TextView tv = (TextView) iflowlayout_e3.getChildAt(i);
						tv.setText("  ");
						tv.setTextColor(Color.parseColor("#4c8e2b"));
					}
				} else {
					ToastUtil.show("已经提交不能修改！");
				}
			}
		});
		/*
		 * 提示按钮
		 */
		word_ts_bt_e3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tish_tv_e3.setVisibility(View.VISIBLE);
				tish_tv_e3.setText(tishi_e3);
				// 3秒后隐藏提示
				new Handler().postDelayed(new Runnable() {
					public void run() {
						tish_tv_e3.setVisibility(View.GONE);
					}
				}, 3000);
			}
		});
		// Plays exercise 4 audio. In nightMode the file always goes under the quiz mp3 folder with
		// no substring check. Otherwise a type "4" record with mediaOssUrl uses the cache file or
		// the proxy URL.
		iv_ll_e4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (myuser.nightMode) {
					playAudio(
							"http://files.lessons.example/upload/unit_tongbu_quiz/mp3/"
									+ nowexercise.getMediaFile(), play_iv_e4);
				} else {
					if ("4".equals(nowexercise.getType())
							&& !TextUtils.isEmpty(nowexercise.mediaOssUrl)) {
						String pathStr = MyApplication.audioCacheDir +
							myuser.currentBook + "_" + nowexercise.getMediaFile();
						File pathFile = new File(pathStr);
						if(!pathFile.exists()) {
							pathStr = MyApplication.getProxy().getProxyUrl
							(nowexercise.mediaOssUrl + "&filename=" + nowexercise.getMediaFile());
						}
						playAudio(pathStr, play_iv_e4);
					} else {
						play_iv_e4.setVisibility(View.GONE);
						return;
					}
					play_iv_e4.setVisibility(View.VISIBLE);
				}
			}
		});
		/*
		 * 习题5重置，还原
		 */
		rt_bt_e5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!nowexercise.isSubmitted()) {
					nowexercise.setUserAnswer("");
					nowexercise.setRight(false);
					for (int i = 0; i < flowlayout_e5.getChildCount(); i++) {
						flowlayout_e5.getChildAt(i).setVisibility(View.VISIBLE);// 恢复可视状态
						dragobjs_e5.get(i).setUserAnswer("");
						listViewAdapter5.notifyDataSetChanged();
					}
				} else {
					ToastUtil.show("已经提交不能修改！");
				}
			}

		});
		/*
		 * 习题5提交
		 */
		sb_bt_e5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!nowexercise.isSubmitted()) {
					boolean ifcomplete = true;
					for (int i = 0; i < dragobjs_e5.size(); i++) {
						if (dragobjs_e5.get(i).getUserAnswer().equals("")) {
							ifcomplete = false;
						}
					}
					if (ifcomplete) {// 如果全部填写完成并提交
						nowexercise.setSubmitted(true);
						rt_bt_e5.setVisibility(View.GONE);
						sb_bt_e5.setVisibility(View.GONE);
						// A single row whose user answer differs from its right answer makes the
						// whole exercise wrong and plays the error sound.
						boolean ifRight = true;
						String ansstr = "";
						// Encodes the answer as positions, not words. For each slot i, the first j
						// whose right answer equals slot i's user answer is appended, with "^"
						// after every slot but the last. With right answers [a, b, c] and user
						// answers [b, a, c], the result is "1^0^2". initExercise5 reads this back
						// as indices into the right answers.
						for (int i = 0; i < dragobjs_e5.size(); i++) {
							if (!dragobjs_e5.get(i).getUserAnswer().equals(
									dragobjs_e5.get(i).getRightAnswer())) {
								ifRight = false;
							}
							for (int j = 0; j < dragobjs_e5.size(); j++) {
								if (dragobjs_e5.get(i).getUserAnswer()
										.equals(dragobjs_e5.get(j)
												.getRightAnswer())) {
									if (i < dragobjs_e5.size() - 1) {
										ansstr += j + "^";
									} else {
										ansstr += j;
									}
									break;
								}
							}
						}
						nowexercise.setUserAnswer(ansstr);
						// 设置答案
						if (ifRight) {
							nowexercise.setRight(true);
							playRightAudio();
						} else {
							nowexercise.setRight(false);
							playErrorAudio();
						}
						// Redraws the rows so DragListAdapter, now seeing isSubmitted, colours
						// each placed word and shows the correct answer under wrong rows.
						listViewAdapter5.notifyDataSetChanged();
					} else {
						ToastUtil.show("未作答完毕！");
					}
				}
			}
		});
		/*
		 * 习题6重置
		 */
		rt_bt_e6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!nowexercise.isSubmitted()) {
					nowexercise.setRight(false);
					nowexercise.setUserAnswer("");
					for (int i = 0; i < flowlayout_e6.getChildCount(); i++) {
						flowlayout_e6.getChildAt(i).setVisibility(View.VISIBLE);// 恢复可视状态
						dragobjs_e6.get(i).setUserAnswer("");
						gridImgAdapter6.notifyDataSetChanged();
					}
				} else {
					ToastUtil.show("已经提交不能修改！");
				}
			}
		});
		/*
		 * 习题6提交
		 */
		sb_bt_e6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!nowexercise.isSubmitted()) {
					boolean ifcomplete = true;
					for (int i = 0; i < dragobjs_e6.size(); i++) {
						if (dragobjs_e6.get(i).getUserAnswer().equals("")) {
							ifcomplete = false;
						}
					}
					if (ifcomplete) {// 如果全部填写完成并提交
						nowexercise.setSubmitted(true);
						rt_bt_e6.setVisibility(View.GONE);
						sb_bt_e6.setVisibility(View.GONE);
						boolean ifRight = true;
						String ansstr = "";
						for (int i = 0; i < dragobjs_e6.size(); i++) {
							if (!dragobjs_e6.get(i).getUserAnswer().equals(
									dragobjs_e6.get(i).getRightAnswer())) {
								ifRight = false;
							}
							for (int j = 0; j < dragobjs_e6.size(); j++) {
								if (dragobjs_e6.get(i).getUserAnswer()
										.equals(dragobjs_e6.get(j)
												.getRightAnswer())) {
									if (i < dragobjs_e6.size() - 1) {
										ansstr += j + "^";
									} else {
										ansstr += j;
									}
									break;
								}
							}
						}
						nowexercise.setUserAnswer(ansstr);
						// 设置答案
						if (ifRight) {
							nowexercise.setRight(true);
							playRightAudio();
						} else {
							nowexercise.setRight(false);
							playErrorAudio();
						}
						gridImgAdapter6.notifyDataSetChanged();
					} else {
						ToastUtil.show("未作答完毕！");
					}
				}
			}
		});
		/*
		 * 顶部返回按钮
		 */
		back_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		back2_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Restarts the test with the same unit_id and unit_name in a new activity instance, so
		// every answer and timer starts fresh.
		new_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				Intent intent = new Intent(getApplicationContext(),
						TestMainActivity.class);
				Bundle back_bd = new Bundle();
				back_bd.putString("unit_id", unit_id);
				back_bd.putString("unit_name", unit_name);
				intent.putExtras(back_bd);
				startActivity(intent);
			}
		});
		title_rt_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(),
						TestHistoryActivity.class);
				Bundle back_bd = new Bundle();
				back_bd.putString("unit_id", unit_id);
				intent.putExtras(back_bd);
				startActivity(intent);
			}
		});

		// Once results are in (if_all_submit), only reopens the answer panel. Otherwise it needs
		// the current exercise and then all exercises submitted before it builds and sends the
		// result.
		result_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (if_all_submit) {
					title_tv.setText("测验结果");
					scrollView_answer.setVisibility(View.VISIBLE);
				} else {
					// 如果最后一题做完
					String ts = "题目还未完成！";
					if (nowexercise.isSubmitted()) {
						// 判断是否还有没有提交的试题，如果没有，就开始统计分数
						boolean allIsSubmit = true;
						// Any single unsubmitted exercise stops the submission and changes the
						// toast to the "some remain" message.
						for (int i = 0; i < exerciseArrayList.size(); i++) {
							if (!exerciseArrayList.get(i).isSubmitted()) {
								allIsSubmit = false;
								break;
							}
						}
						if (allIsSubmit) {
							// 开始生成json
							List<StubCallback> jsarray = new ArrayList<>();
							int rightnum = 0;
							for (int i = 0; i < exerciseArrayList.size(); i++) {
								// Each exercise becomes one StubCallback, given its id through
								// onLoad and its stored user answer through onError, in list
								// order. JsonUtils.toJson serialises the list.
								StubCallback ans = new StubCallback();
								ans.onLoad(exerciseArrayList.get(i).getId());
								ans.onError(exerciseArrayList.get(i)
										.getUserAnswer());
								jsarray.add(ans);
								if (exerciseArrayList.get(i).isRight()) {
									rightnum++;
								}
							}
							// Percentage sent as the display score, rounded to a whole number
							// and cut to at most four characters. 1 of 2 gives "0.50", then "50";
							// 2 of 7 gives "0.29", then "29"; a full score gives "100".
							String ts_score = ""
									+ Math.round(Double.parseDouble(txfloat(rightnum,
									exerciseArrayList.size()))
									* 100.0);
							if (ts_score.length() > 4) {
								ts_score = ts_score.substring(0, 4);
							}
							// Elapsed time is whole seconds, cut down by integer division. For
							// example, 95,400 ms gives 95. start_time is set when the exercise
							// list loads.
							end_time = System.currentTimeMillis();
							// 测试间 秒
							long between_time = (end_time - start_time) / 1000;
							// Same ratio times 100 as ts_score, but not rounded, so the full Double
							// string is sent as the last argument.
							Double score = Double.parseDouble(txfloat(
									rightnum, exerciseArrayList.size())) * 100;
							// nightMode sends through addUserQuiz with the user id; otherwise
							// through submitExerciseResult. Both take the same JSON, the rounded
							// score, the seconds and the unrounded score as strings.
							if (myuser.nightMode) {// 同步提交
								ApiClient.getInstance(submitTestHandler)
										.addUserQuiz(AppPrefs.getUserId(TestMainActivity.this),
												unit_id, JsonUtils.toJson(jsarray),
												ts_score + "",
												between_time + "",
												score + "");
							} else {
								ApiClient.getInstance(submitTestHandler)
										.submitExerciseResult(unit_id, JsonUtils.toJson(jsarray),
												ts_score + "",
												between_time + "",
												score + "");
							}
							// Returns so no toast shows. The outcome arrives on submitTestHandler.
							return;
						} else {
							ts = "还有题目没有完成！";
						}
					}
					ToastUtil.show(ts);
				}
			}
		});
	}

	/**
	 * Bound to the main looper, so initEx and the views it touches run on the UI thread. Code 52
	 * takes ready records, and code 136 takes JSON rows. An empty or null list shows nothing. Any
	 * other code shows a toast and hides the continue row.
	 */
	public Handler exersHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 52:// 试题
					// 取得所有测试试题
					exerciseArrayList = (ArrayList<ExtendedRecord>) msg.obj;
					if (exerciseArrayList != null
							&& exerciseArrayList.size() > 0) {
						// Starting the clock here means the measured time covers all moves between
						// exercises until submission.
						now_ex_index = 0;
						start_time = System.currentTimeMillis();
						initEx(0);
					}
					break;
				// Each row is a JSON array: 0 id, 1 kind, 2 stem, 3 options, 4 option image URLs,
				// 5 hint, 6 right answer, 7 sound URL, 8 read and dropped, 9 image, 10 sound file.
				// Missing slots fall back to 0 or "".
				case 136:
					JSONArray qArray = (JSONArray) msg.obj;
					if (qArray != null) {
						exerciseArrayList = new ArrayList<>();
						for (int i = 0; i < qArray.length(); i++) {
							JSONArray obj = qArray.optJSONArray(i);
							// This local unit_id shadows the field and becomes the record id. The
							// field keeps the unit being tested.
							int unit_id = obj.optInt(0, 0);
							int ques_kind = obj.optInt(1, 0);
							String stem = obj.optString(2, "");
							String opts = obj.optString(3, "");
							String ctip = obj.optString(4, "");
							String hint = obj.optString(5, "");
							String right = obj.optString(6, "");
							String sound_oss = obj.optString(7, "");
							obj.optString(8, "");
							String image = obj.optString(9, "");
							String sound_mp3 = obj.optString(10, "");
							// 代码布局样式不兼容处理
							if (ques_kind == 4) {
								opts = opts
										.replace("<font color=\"red\">", "@")
										.replace("</font>", "$");
								stem += "^"
										+ image.replace("<font color=\"red\">",
												"@").replace("</font>", "$")
												.replace("&nbsp;", "#");
							} else if (ques_kind == 5) {
								opts = opts.replace("##", "\r\n");
							}
							ExtendedRecord record = new ExtendedRecord();
							record.setId(unit_id + "");
							record.setType(ques_kind + "");
							record.setStem(stem);
							record.setOptions(opts);
							record.optionOssUrls = ctip;
							record.setHint(hint);
							record.setRightAnswer(right);
							record.mediaOssUrl = sound_oss;
							record.setSoundFile(sound_mp3);
							record.setImage(image);
							// Every converted record starts unsubmitted, so continue is blocked
							// until each one is answered.
							record.setSubmitted(false);
							exerciseArrayList.add(record);
						}
						if (exerciseArrayList.size() > 0) {
							now_ex_index = 0;
							start_time = System.currentTimeMillis();
							initEx(0);
						}
					}
					break;
				default:
					ToastUtil.show("数据整理中！");
					continue_rl.setVisibility(View.GONE);
					break;
				}
			}
		}
	};

	/**
	 * Handles the submission reply on the main thread. Code 60 brings a list of Record; code 138
	 * brings JSON rows turned into Records. In both, the first record drives the summary. A null
	 * or empty result shows a failure toast, and unknown codes ask for a retest.
	 */
	public Handler submitTestHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 60:// 正常
					title_tv.setText("测验结果");
					ArrayList<Record> immutableObject = (ArrayList<Record>) msg.obj;
					if (immutableObject != null
							&& immutableObject.size() > 0) {
						// Once set, result_bt stops resubmitting and only reopens the answer
						// panel, and initEx keeps result_bt visible on every exercise.
						if_all_submit = true;
						result_bt.setVisibility(View.GONE);
						Record obj = immutableObject.get(0);
						// Shows only the integer part, so "95.5" becomes "95".
						if (obj.getScore().contains(".")) {
							score_tv.setText(obj.getScore().split("\\.")[0]);
						} else {
							score_tv.setText(obj.getScore());
						}
						// getTimeLong must be an integer number of seconds. "125" is shown as
						// "02:05" by secToTime.
						time_long_tv.setText("答题用时："
								+ secToTime(Integer.parseInt(obj.getTimeLong())));
						// Keeps the first 16 characters of the creation time, which must be at
						// least that long.
						create_time_tv.setText("完成时间："
								+ obj.getCreateTime().substring(0, 16));

						ResultAdapter adapter = new ResultAdapter(TestMainActivity.this,
								immutableObject);
						listview_result.setAdapter(adapter);
						scrollView_answer.setVisibility(View.VISIBLE);
						// The grid lists every exercise in order. Tapping a cell jumps back to
						// that exercise for review.
						AnswerGridAdapter answerAdapter = new AnswerGridAdapter(
								TestMainActivity.this, exerciseArrayList);
						gridView_answer.setAdapter(answerAdapter);
					} else {
						ToastUtil.show("提交失败！");
					}
					break;

				// 全部学习句型统计
				case 138:// 正常
					// Each row holds 0 id, 1 name, 2 emId, 3 score as an int, 4 a time string.
					// userId is filled from myuser.downloadedCount, and unitId comes from the
					// field.
					ArrayList<Record> recordList = null;
					JSONArray resArray = (JSONArray) msg.obj;
					if (resArray != null) {
						title_tv.setText("测验结果");
						recordList = new ArrayList<>();
						for (int i = 0; i < resArray.length(); i++) {
							JSONArray obj = resArray.optJSONArray(i);
							int id = obj.optInt(0, 0);
							String name = obj.optString(1, "");
							int emId = obj.optInt(2, 0);
							int score = obj.optInt(3, 0);
							String time1 = obj.optString(4, "");
							Record record = new Record();
							record.setId(id + "");
							record.setUserId(myuser.downloadedCount + "");

							record.setUnitId(unit_id);
							record.setScore(score + "");
							record.setEmId(emId + "");
							record.setTime(time1);
							record.setName(name);
							recordList.add(record);
						}
					}
					if (recordList != null
							&& recordList.size() > 0) {
						if_all_submit = true;
						result_bt.setVisibility(View.GONE);
						Record obj = recordList.get(0);
						if (obj.getScore().contains(".")) {
							score_tv.setText(obj.getScore().split("\\.")[0]);
						} else {
							score_tv.setText(obj.getScore());
						}
						time_long_tv.setText("答题用时："
								+ secToTime(Integer.parseInt(obj.getTimeLong())));
						create_time_tv.setText("完成时间："
								+ obj.getCreateTime().substring(0, 16));

						ResultAdapter adapter = new ResultAdapter(TestMainActivity.this,
								recordList);
						listview_result.setAdapter(adapter);
						scrollView_answer.setVisibility(View.VISIBLE);
						AnswerGridAdapter answerAdapter = new AnswerGridAdapter(
								TestMainActivity.this, exerciseArrayList);
						gridView_answer.setAdapter(answerAdapter);
					} else {
						ToastUtil.show("提交失败！");
					}
					break;
				default:
					ToastUtil.show("请重新测试！");
					break;
				}
			}
		}
	};

	// //////////////////////////////////////////以下是习题内容/////////////

	private ArrayList<ExtendedRecord> exerciseArrayList;

	private long start_time;
	private long end_time;
	private boolean if_all_submit = false;

	/**
	 * Draws the exercise at whichIndex. It sets the title as position over total, hides all six
	 * panels and the answer panel, then builds and shows the panel for the record's type. An
	 * unknown type leaves every panel hidden. Button state comes from now_ex_index, so callers set
	 * that field first. On the last exercise, back and result show and continue hides. In between,
	 * back and continue show. The first exercise hides back. With a single exercise, index 0 is
	 * also last, so back shows, but its handler does nothing at index 0.
	 */
	public void initEx(int whichIndex) {
		title_tv.setText("测验" + (whichIndex + 1) + "/"
				+ exerciseArrayList.size());
		// 试题列表
		ExtendedRecord exercise = exerciseArrayList.get(whichIndex);
		now_ex_type = exercise.getType();

		ll_e1.setVisibility(View.GONE);
		ll_e2.setVisibility(View.GONE);
		ll_e3.setVisibility(View.GONE);
		ll_e4.setVisibility(View.GONE);
		scrollView_e5.setVisibility(View.GONE);
		scrollView_e6.setVisibility(View.GONE);
		scrollView_answer.setVisibility(View.GONE);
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

		if (now_ex_index == exerciseArrayList.size() - 1) {// 如果是最后一题
			back_bt.setVisibility(View.VISIBLE);
			continue_bt.setVisibility(View.GONE);
			result_bt.setVisibility(View.VISIBLE);
		} else {
			// 如果是最后一题以外的其他题
			// 第一题不显示返回
			if (now_ex_index > 0 && now_ex_index < exerciseArrayList.size() - 1) {
				back_bt.setVisibility(View.VISIBLE);
			} else {
				back_bt.setVisibility(View.GONE);
			}
			continue_bt.setVisibility(View.VISIBLE);
			result_bt.setVisibility(View.GONE);
		}
		// After results exist, result_bt stays visible on every exercise so the answer panel can
		// be reopened.
		if (if_all_submit) {
			result_bt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a single-choice exercise with an optional picture. A stem with exactly two "^" parts
	 * fills top and bottom. Any other split keeps only the first part, so "a^b^c" gives top "a"
	 * and bottom "". A stem without "^" goes straight to tv1_e1.
	 */
	public void initExercise1(ExtendedRecord exercise) {
		nowexercise = exercise;
		note_ll1.setVisibility(View.GONE);
		iv_ll_e1.setVisibility(View.GONE);

		// 匹配
		if (exercise.getStem() != null) {
			if (exercise.getStem().contains("^")) {
				String[] exstem = exercise.getStem().split("\\^");
				// 如果有TOP和BOTTOM两个
				if (exstem.length == 2) {
					nowexercise.setTop(exstem[0]);
					nowexercise.setBottom(exstem[1]);
					tv1_e1.setText(nowexercise.getTop());
					tv2_e1.setText(nowexercise.getBottom());
				} else if (exstem.length > 0) {
					nowexercise.setTop(exstem[0]);
					nowexercise.setBottom("");
					tv1_e1.setText(nowexercise.getTop());
					tv2_e1.setText(nowexercise.getBottom());
				}
			} else {
				tv1_e1.setText(exercise.getStem());
			}
		}

		// 提示
		if (exercise.getPrompt() != null
				&& !exercise.getPrompt().equals("")) {
			prompt_tv1.setText(exercise.getPrompt());
			prompt_ll1.setVisibility(View.VISIBLE);
		} else {
			prompt_ll1.setVisibility(View.GONE);
		}

		// 注释
		if (exercise.getNote() != null
				&& !exercise.getNote().equals("")) {
			note_tv1.setText(exercise.getNote());
			// The note panel opens here only for an already submitted exercise; otherwise
			// OptionAdapter opens it after the pick.
			if (exercise.isSubmitted()) {
				note_ll1.setVisibility(View.VISIBLE);
			}
		}

		// 如果有图片
		if (exercise.getMediaFile() != null
				&& !exercise.getMediaFile().equals("")) {
			iv_ll_e1.setVisibility(View.VISIBLE);
			iv_e1.setVisibility(View.VISIBLE);
			iv2_e1.setVisibility(View.GONE);
			if (myuser.nightMode) {
				if (exercise.getMediaFile().contains("unit_tongbu_quiz")) {
					x.image().bind(iv_e1,
							"http://files.lessons.example"
									+ exercise.getMediaFile(), imageOptions,
							null);
				} else {
					x.image().bind(
							iv_e1,
							"http://files.lessons.example/upload/unit_tongbu_quiz/mp3/"
									+ exercise.getMediaFile(), imageOptions,
							null);
				}
			} else {
				//判断是不是音频，并且格式没有问题
				if("1".equals(nowexercise.getType()) &&
					!TextUtils.isEmpty(nowexercise.mediaOssUrl)) {
					String pathStr = MyApplication.audioCacheDir +
						myuser.currentBook + "_" + nowexercise.getMediaFile();
					File pathFile = new File(pathStr);
					if(!pathFile.exists()) {
						pathStr = MyApplication.getProxy().getProxyUrl
						(nowexercise.mediaOssUrl + "&filename=" + nowexercise.getMediaFile());
					}
					x.image().bind(iv_e1, pathStr, imageOptions, null);
					iv_e1.setVisibility(View.VISIBLE);
				} else {
					iv_e1.setVisibility(View.GONE);
				}
			}
		}
		// Options are one per line: "\n" in nightMode, "\r\n" otherwise. The answer is the
		// zero-based correct line, so "A\r\nB\r\nC" with answer "1" marks B correct. A non-numeric
		// answer throws NumberFormatException.
		String[] stroptions;
		if (myuser.nightMode) {
			stroptions = exercise.getOptions().split("\n");
		} else {
			stroptions = exercise.getOptions().split("\r\n");
		}
		int rightanswer = Integer.parseInt(exercise.getAnswer());
		if (stroptions.length > 0) {
			dataObjs = new ArrayList<>();
			for (int i = 0; i < stroptions.length; i++) {
				OptionItem optionItem = new OptionItem();
				optionItem.setText(stroptions[i]);
				optionItem.setAnswered(false);
				optionItem.setCorrect(i == rightanswer);
				dataObjs.add(optionItem);
			}
			// A new adapter on each visit. Answered marks come back from nowexercise's stored
			// answer in getView, not from the old rows.
			listViewAdpater1 = new OptionAdapter(TestMainActivity.this, dataObjs);
			listview_e1.setAdapter(listViewAdpater1);
		}
	}

	/**
	 * Builds a picture-choice exercise. The stem is "top^bottom", and the answer is "index^word",
	 * so "2^apple" makes cell 2 correct and fills "_?_" with "apple" after the pick. An answer
	 * with no "^" throws on the [1] index.
	 */
	public void initExercise2(ExtendedRecord exercise) {
		nowexercise = exercise;
		note_ll2.setVisibility(View.GONE);
		// TOP^BOTTOM
		String[] titles = exercise.getStem().split("\\^");
		nowexercise.setTop(titles[0]);
		if (nowexercise.getTop().contains("___")) {
			nowexercise.setTop(nowexercise.getTop().replace(
					"___", "_?_"));
		}
		if (titles.length >= 2) {
			nowexercise.setBottom(titles[1]);
		}
		// 答案位置^答案文字
		if (exercise.getAnswer() != null && !exercise.getAnswer()
				.equals("")) {
			nowexercise.setAnswerIndex(Integer
					.parseInt(exercise.getAnswer().split("\\^")[0]));
			nowexercise.setAnswerWord(exercise.getAnswer().split("\\^")[1]);
		}
		tv2_e2.setText(nowexercise.getTop());
		if (nowexercise.getBottom() != null) {
			tv3_e2.setText(nowexercise.getBottom());
		}
		// 有音频
		if (exercise.getMediaFile() != null
				&& !exercise.getMediaFile().equals("")) {
			// The audio row appears only when a media file exists. It is never hidden here, so it
			// keeps its last visibility.
			iv_ll_e2.setVisibility(View.VISIBLE);
		}
		ArrayList<String> list = new ArrayList<>();
		// 选项图片地址
		ArrayList<String> wordlocationlist = new ArrayList<>();
		// Option image URLs, one per line, parallel to the option names. Outside nightMode, the
		// adapter reads the URL at each option's position, so this list must be at least as long
		// as the options.
		if (!TextUtils.isEmpty(nowexercise.optionOssUrls)) {
			Collections.addAll(wordlocationlist, nowexercise.optionOssUrls
					.split("\r\n"));
		}
		if (!TextUtils.isEmpty(exercise.getOptions())) {
			if (myuser.nightMode) {
				Collections.addAll(list, exercise.getOptions().split("\n"));
			} else {
				Collections.addAll(list, exercise.getOptions().split("\r\n"));
			}
		}
		// The pick state lives in nowexercise's selected index, so a revisit redraws the colours
		// from it.
		gridView2.setAdapter(new ImageOptionAdapter(this, list, wordlocationlist));
		// 提示
		if (exercise.getPrompt() != null
				&& !exercise.getPrompt().equals("")) {
			prompt_tv2.setText(exercise.getPrompt());
			prompt_ll2.setVisibility(View.VISIBLE);
		} else {
			prompt_ll2.setVisibility(View.GONE);
		}
		// 注释
		if (exercise.getNote() != null
				&& !exercise.getNote()
				.equals("")) {
			note_tv2.setText(exercise.getNote());
			if (exercise.isSubmitted()) {
				note_ll2.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds a word-ordering exercise. The answer "w1^w2^w3" gives one blank slot per word and one
	 * button per distinct word, sorted. Tapping a button fills the next free slot, and filling the
	 * last slot grades at once; there is no submit button. A submitted exercise redraws its slots
	 * from the stored indices.
	 */
	public void initExercise3(ExtendedRecord exercise) {
		nowexercise = exercise;
		note_ll3.setVisibility(View.GONE);
		tish_tv_e3.setVisibility(View.GONE);
		clear_bt_e3.setVisibility(View.VISIBLE);
		iflowlayout_e3.removeAllViews();
		flowlayout_e3.removeAllViews();
		zh_tv_e3.setText(exercise.getStem());
		tishi_e3 = exercise.getAnswer().replace("^", " ");
		options_e3 = exercise.getAnswer().split("\\^"); //正确答案
		final String[] subansexs_e3;
		// A submitted answer is the slot indices joined by "^", for example "1^0^2". It needs one
		// part per slot, or indexing in the loop below fails.
		if (nowexercise.isSubmitted()) {
			subansexs_e3 = nowexercise.getUserAnswer()
				 .split("\\^");
		} else {
			subansexs_e3 = new String[]{};
		}
		ifWriteList_e3 = new ArrayList<>();
		final List<String> datesrc = new ArrayList<String>();
		for (int i = 0; i < options_e3.length; i++) {
			ifWriteList_e3.add(i, false);
			final TextView tv = new TextView(this);
			tv.setTextColor(Color.parseColor("#4c8e2b"));
			tv.setHeight(DensityUtil.dip2px(40));
			tv.setTextSize(DensityUtil.dip2px(10));
			tv.setGravity(Gravity.BOTTOM | Gravity.CENTER);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(5, 0, 5, 0);
			tv.setLayoutParams(layoutParams);
			tv.setBackgroundResource(R.mipmap.word_line_bg_03);
			tv.setPadding(0, 0, 0, 5);
			tv.setMinHeight(DensityUtil.dip2px(50));
			tv.setTag(i);
			tv.setText("  ");
			// 当前用户答案是选择项其中之一
			if (nowexercise.isSubmitted()) {
				if (!subansexs_e3[i].equals("")) {
					clear_bt_e3.setVisibility(View.GONE);
					ifWriteList_e3.set(i, true);
					// A restored slot shows options_e3 at its stored index and turns red when that
					// word differs from the slot's own word. With options [I, am, here] and
					// "1^0^2", slots show "am" (red), "I" (red) and "here".
					tv.setText(options_e3[Integer.parseInt(subansexs_e3[i])]);
					if(!options_e3[Integer.parseInt(subansexs_e3[i])].equals(options_e3[i])) {
						tv.setTextColor(Color.RED);
					}
					//已提交时显示提示
					tish_tv_e3.setVisibility(View.VISIBLE);
					tish_tv_e3.setText(tishi_e3);
				}
			}
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Before submission, tapping a filled slot empties it and frees it for the next tapped choice.
					if (!nowexercise.isSubmitted() && tv.getText().length() > 0) {
						tv.setText("  ");
						tv.setTextColor(Color.parseColor("#4c8e2b"));
						ifWriteList_e3.set((Integer) tv.getTag(), false);
					}
				}
			});
			iflowlayout_e3.addView(tv);
			// Each word is listed once, so a word used twice in the answer has a single button
			// that is tapped twice. Buttons never hide after use.
			if (!datesrc.contains(options_e3[i])) {
				datesrc.add(options_e3[i]);
			}
		}
		// 加入选项
		String[] datestr_rt = new String[datesrc.size()];
		datesrc.toArray(datestr_rt);
		// Natural String order, with capitals before lower case, so the button order does not
		// follow the answer order.
		Arrays.sort(datestr_rt);
		for (int j = 0; j < datestr_rt.length; j++) {
			final TextView tv_item = new TextView(this);
			tv_item.setTag(j);
			tv_item.setTextColor(Color.parseColor("#ffffff"));
			tv_item.setHeight(DensityUtil.dip2px(50));
			tv_item.setTextSize(DensityUtil.dip2px(10));
			tv_item.setText(datestr_rt[j]);
			LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutparam.setMargins(DensityUtil.dip2px(5),
					DensityUtil.dip2px(5),
					DensityUtil.dip2px(5),
					DensityUtil.dip2px(5));
			tv_item.setLayoutParams(layoutparam);
			tv_item.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
			tv_item.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			tv_item.setMinWidth(DensityUtil.dip2px(50));
			tv_item.setMinHeight(DensityUtil.dip2px(50));
			tv_item.setPadding(DensityUtil.dip2px(5), 0,
					DensityUtil.dip2px(5), 0);
			// Writes this word into the lowest-index empty slot, then checks whether every flag is
			// true. Once all are filled, a tap finds no free slot and does nothing.
			tv_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					for (int i = 0; i < ifWriteList_e3.size(); i++) {
						if (!ifWriteList_e3.get(i)) {
							TextView tv = (TextView) iflowlayout_e3
									.getChildAt(i);
							tv.setText(tv_item.getText());
							ifWriteList_e3.set(i, true);
							boolean full = true;
							for (int j = 0; j < ifWriteList_e3.size(); j++) {
								if (ifWriteList_e3.get(j) == false) {
									full = false;
									break;
								}
							}
							if (full) {

								// 拼接答案，并判断是否正确
								boolean ifRight = true;
								String answerstr = "";
								// Builds the submitted answer as indices into options_e3: for each
								// slot m, the first n whose option text equals the slot text is
								// appended, with "^" between slots. Slots filled "b a c" against
								// options [a, b, c] give "1^0^2". The restore branch above parses
								// each part back with Integer.parseInt.
								for (int m = 0; m < TestMainActivity.this.options_e3.length; m++) {
									TextView ui = (TextView) iflowlayout_e3
											.getChildAt(m);
									// 如果文字就答案不匹配
									if (!ui.getText().equals(
											options_e3[m])) {
										ifRight = false;
										ui.setTextColor(Color.RED);
									} else {
										ui.setTextColor(Color
												.parseColor("#4c8e2b"));
									}
									for (int n = 0; n < TestMainActivity.this.options_e3.length; n++) {
										if (ui.getText().equals(
												options_e3[n])) {
											if (m < options_e3.length - 1) {
												answerstr += n + "^";
											} else {
												answerstr += n;
											}
											break;
										}
									}
								}
								nowexercise.setUserAnswer(answerstr);
								// 设置答案
								if (ifRight) {
									nowexercise.setRight(true);
									playRightAudio();
								} else {
									nowexercise.setRight(false);
									playErrorAudio();
								}
								// Marked submitted after grading, so clear is refused and slot
								// taps no longer empty slots.
								nowexercise.setSubmitted(true);
								tish_tv_e3.setVisibility(View.VISIBLE);
								tish_tv_e3.setText(tishi_e3);
								clear_bt_e3.setVisibility(View.GONE);
								// 注释
								if (nowexercise.getNote() != null
										&& !nowexercise
										.getNote()
										.equals("")) {
									note_ll3.setVisibility(View.VISIBLE);
								}
							}
							break;
						}
					}
				}
			});
			flowlayout_e3.addView(tv_item);
		}

		// 提示
		if (exercise.getPrompt() != null
				&& !exercise.getPrompt().equals("")) {
			prompt_tv3.setText(exercise.getPrompt());
			prompt_ll3.setVisibility(View.VISIBLE);
		} else {
			prompt_ll3.setVisibility(View.GONE);
		}

		// 注释
		if (exercise.getNote() != null
				&& !exercise.getNote()
				.equals("")) {
			note_tv3.setText(exercise.getNote());
			if (exercise.isSubmitted()) {
				note_ll3.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds a single-choice exercise whose top part may hold HTML, rendered through
	 * Html.fromHtml. Without a bottom part tv2_e4 is hidden; ChoiceAdapter shows it again after
	 * the pick. Options and the answer index follow the same rules as exercise 1.
	 */
	public void initExercise4(ExtendedRecord exercise) {
		nowexercise = exercise;
		note_ll4.setVisibility(View.GONE);
		// 匹配
		String[] exstem = exercise.getStem().split("\\^");
		// 如果有TOP和BOTTOM两个
		if (exstem.length == 2) {
			nowexercise.setTop(exstem[0]);
			nowexercise.setBottom(exstem[1]);
			tv1_e4.setText(Html.fromHtml(nowexercise.getTop()));
			tv2_e4.setText(nowexercise.getBottom());
		} else if (exstem.length > 0) {
			nowexercise.setTop(exstem[0]);
			nowexercise.setBottom("");
			tv1_e4.setText(Html.fromHtml(nowexercise.getTop()));
			tv2_e4.setVisibility(View.GONE);
		}

		String[] stroptions;
		if (myuser.nightMode) {
			stroptions = exercise.getOptions().split("\n");
		} else {
			stroptions = exercise.getOptions().split("\r\n");
		}
		// Zero-based index of the correct line. A non-numeric answer throws NumberFormatException.
		int rightanswer = Integer.parseInt(exercise.getAnswer()); // 正确答案
		if (stroptions.length > 0) {
			dataObjs = new ArrayList<>();
			for (int i = 0; i < stroptions.length; i++) {
				OptionItem optionItem = new OptionItem();
				optionItem.setText(stroptions[i]);
				optionItem.setAnswered(false);
				optionItem.setCorrect(i == rightanswer);
				dataObjs.add(optionItem);
			}
			// New rows on each visit. ChoiceAdapter derives the picked row again from the stored
			// user answer.
			listViewAdpater4 = new ChoiceAdapter(TestMainActivity.this, dataObjs);
			listview_e4.setAdapter(listViewAdpater4);
		}
		// 提示
		if (exercise.getPrompt() != null
				&& !exercise.getPrompt().equals("")) {
			prompt_tv4.setText(exercise.getPrompt());
			prompt_ll4.setVisibility(View.VISIBLE);
		} else {
			prompt_ll4.setVisibility(View.GONE);
		}
		// 注释
		if (exercise.getNote() != null
				&& !exercise.getNote()
				.equals("")) {
			note_tv4.setText(exercise.getNote());
			if (exercise.isSubmitted()) {
				note_ll4.setVisibility(View.VISIBLE);
			}
		}
		// The audio row appears only when a media file exists.
		if (exercise.getMediaFile() != null
				&& !exercise.getMediaFile().equals("")) {
			iv_ll_e4.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * 拖动组词
	 */
	public void initExercise5(ExtendedRecord exercise) {
		nowexercise = exercise;
		note_ll5.setVisibility(View.GONE);
		rt_bt_e5.setVisibility(View.VISIBLE);
		sb_bt_e5.setVisibility(View.VISIBLE);
		flowlayout_e5.removeAllViews();
		String[] option = exercise.getAnswer().split("\\^");
		// Two separate splits: option is sorted for the chips, while rstr keeps the per-line order
		// of the right answers.
		String[] rstr = exercise.getAnswer().split("\\^");
		//排序
		Arrays.sort(option);
		// Arrays.asList is backed by the sorted array and allows set, which lets the chip loop
		// trim each word in place.
		final List<String> datesrc = Arrays.asList(option);
		//试题
		String[] localstr;
		if (myuser.nightMode) {
			localstr = exercise.getOptions().split("\n");
		} else {
			localstr = exercise.getOptions().split("\r\n");
		}
		// 初始化
		if (rstr.length == localstr.length) {
			dragobjs_e5 = new ArrayList<>();
			for (int i = 0; i < rstr.length; i++) {
				DragItem dragitem5 = new DragItem();
				if (localstr[i].contains("^")) {
					dragitem5
							.setContent(localstr[i].split("\\^")[0]);
					if (!localstr[i].split("\\^")[0].contains("___")) {
						//在后面加填空
						dragitem5.setContent(localstr[i]
								.split("\\^")[0] + " ___");
					}
					if (localstr[i].split("\\^")[1] != null) {
						dragitem5.setTranslation(localstr[i].split("\\^")[1]);
					}
				} else {
					dragitem5
							.setContent(localstr[i]);
					if (!localstr[i].contains("___")) {
						//在后面加填空
						dragitem5.setContent(localstr[i]
								.split("\\^")[0] + " ___");
					}
					dragitem5.setTranslation("");
				}
				dragitem5.setUserAnswer("");
				// Right answers are trimmed, as the chip texts are, so " am" in the answer matches
				// the chip "am" on submit.
				dragitem5.setRightAnswer(rstr[i].trim());
				dragobjs_e5.add(dragitem5);
			}
			// 加入选项
			for (int j = 0; j < datesrc.size(); j++) {
				// 去空格
				datesrc.set(j, datesrc.get(j).trim());
				final TextView tv_item = new TextView(this);
				tv_item.setTag(datesrc.get(j));
				tv_item.setTextColor(Color.parseColor("#ffffff"));
				tv_item.setHeight(DensityUtil.dip2px(40));
				tv_item.setTextSize(DensityUtil.dip2px(5));
				tv_item.setText(datesrc.get(j));
				LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutparam.setMargins(DensityUtil.dip2px(5),
						DensityUtil.dip2px(5),
						DensityUtil.dip2px(5),
						DensityUtil.dip2px(5));
				tv_item.setLayoutParams(layoutparam);
				tv_item.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
				tv_item.setGravity(Gravity.CENTER);
				tv_item.setMinWidth(DensityUtil.dip2px(50));
				tv_item.setMinHeight(DensityUtil.dip2px(40));
				tv_item.setPadding(DensityUtil.dip2px(5), 0,
						DensityUtil.dip2px(5), 0);
				// A long press starts a drag. The ClipData carries the chip's tag, its text, as
				// text/plain, which matches the MIME check in DragListAdapter. The chip is kept in
				// nowDragTextView_e5 so the drop can hide it.
				tv_item.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						nowDragTextView_e5 = (TextView) view;
						ClipData.Item bt_item = new ClipData.Item(
								(String) view.getTag());
						ClipData data = new ClipData("", new String[] { "text/plain" },
								bt_item);
						// dragshadowbuilder和事件
						View.DragShadowBuilder ds = new View.DragShadowBuilder(view);
						view.startDrag(data, ds, null, 0);
						return true;
					}
				});
				flowlayout_e5.addView(tv_item);
			}

			// 如果已经提交则恢复已提交的答案
			if (nowexercise.isSubmitted()) {
				// 把flowlayout gone掉
				rt_bt_e5.setVisibility(View.GONE);
				sb_bt_e5.setVisibility(View.GONE);
				String[] answerstr = nowexercise.getUserAnswer()
						.split("\\^");
				// 答案index
				for (int i = 0; i < dragobjs_e5.size(); i++) {
					// 填空句子
					flowlayout_e5.getChildAt(i).setVisibility(View.GONE);
					dragobjs_e5.get(i).setUserAnswer(
							dragobjs_e5.get(Integer.parseInt(answerstr[i]))
									.getRightAnswer());
				}

			}
			//初始化数据后进行listview配置
			listViewAdapter5 = new DragListAdapter(TestMainActivity.this,
					dragobjs_e5);
			listview_e5.setAdapter(listViewAdapter5);

			// 提示
			if (exercise.getPrompt() != null
					&& !exercise.getPrompt().equals("")) {
				prompt_tv5.setText(exercise.getPrompt());
				prompt_ll5.setVisibility(View.VISIBLE);
			} else {
				prompt_ll5.setVisibility(View.GONE);
			}
			// 注释
			if (exercise.getNote() != null
					&& !exercise.getNote()
					.equals("")) {
				note_tv5.setText(exercise.getNote());
				if (exercise.isSubmitted()) {
					note_ll5.setVisibility(View.VISIBLE);
				}
			}
		} else {
			ToastUtil.show("数据初始化失败!");
		}
	}

	/*
	 * 习题6拖动短语
	 */
	public void initExercise6(ExtendedRecord exercise) {
		nowexercise = exercise;
		note_ll6.setVisibility(View.GONE);
		rt_bt_e6.setVisibility(View.VISIBLE);
		sb_bt_e6.setVisibility(View.VISIBLE);
		flowlayout_e6.removeAllViews();
		String[] option = exercise.getAnswer().split("\\^");
		String[] rstr = exercise.getAnswer().split("\\^");
		//排序
		Arrays.sort(option);
		final List<String> datesrc = Arrays.asList(option);
		//试题
		final String[] localstr = exercise.getOptions().split("\r\n");
		// 初始化
		if (rstr.length == localstr.length) {
			dragobjs_e6 = new ArrayList<>();
			for (int i = 0; i < rstr.length; i++) {
				DragItem dragitem5 = new DragItem();
				dragitem5.setContent(localstr[i]);
				dragitem5.setUserAnswer("");
				dragitem5.setRightAnswer(rstr[i]);
				dragobjs_e6.add(dragitem5);
			}
			// 加入选项
			for (int j = 0; j < datesrc.size(); j++) {
				final TextView tv_item = new TextView(this);
				tv_item.setTag(datesrc.get(j));
				tv_item.setTextColor(Color.parseColor("#ffffff"));
				tv_item.setHeight(DensityUtil.dip2px(50));
				tv_item.setTextSize(DensityUtil.dip2px(8));
				tv_item.setText(datesrc.get(j));

				LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutparam.setMargins(DensityUtil.dip2px(5),
						DensityUtil.dip2px(5),
						DensityUtil.dip2px(5),
						DensityUtil.dip2px(5));
				tv_item.setLayoutParams(layoutparam);
				tv_item.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
				tv_item.setGravity(Gravity.CENTER);
				tv_item.setMinWidth(DensityUtil.dip2px(50));
				tv_item.setMinHeight(DensityUtil.dip2px(50));
				tv_item.setPadding(DensityUtil.dip2px(5), 0,
						DensityUtil.dip2px(5), 0);
				tv_item.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						// Remembers the dragged chip so the drop handler in ImageDragGridAdapter
						// can hide it.
						nowDragTextView_e6 = (TextView) view;
						ClipData.Item bt_item = new ClipData.Item(
								(String) view.getTag());

						ClipData data = new ClipData("", new String[] { "text/plain" },
								bt_item);
						// dragshadowbuilder和事件
						View.DragShadowBuilder ds = new View.DragShadowBuilder(view);
						view.startDrag(data, ds, null, 0);

						return true;
					}
				});
				flowlayout_e6.addView(tv_item);
			}
			// 如果已经提交则恢复已提交的答案
			if (nowexercise.isSubmitted()) {
				// 把flowlayout gone掉
				rt_bt_e6.setVisibility(View.GONE);
				sb_bt_e6.setVisibility(View.GONE);
				String[] answerstr = nowexercise.getUserAnswer()
						.split("\\^");
				// 答案index
				for (int i = 0; i < dragobjs_e6.size(); i++) {
					flowlayout_e6.getChildAt(i).setVisibility(View.GONE);
					dragobjs_e6.get(i).setUserAnswer(
							dragobjs_e6.get(Integer.parseInt(answerstr[i]))
									.getRightAnswer());
				}
			}

			// Image URLs, one per line, parallel to the cells. Outside nightMode the grid reads
			// the URL at each cell's position, so this list needs one entry per cell.
			ArrayList<String> wordlocationlist = new ArrayList<>();
			if (!TextUtils.isEmpty(nowexercise.optionOssUrls)) {
				Collections.addAll(wordlocationlist, nowexercise.optionOssUrls
						.split("\r\n"));
			}
			//初始化数据后进行gridview配置
			gridImgAdapter6 = new ImageDragGridAdapter(this,
					dragobjs_e6, wordlocationlist);
			gridView_e6.setAdapter(gridImgAdapter6);

			// 提示
			if (exercise.getPrompt() != null
					&& !exercise.getPrompt().equals("")) {
				prompt_tv6.setText(exercise.getPrompt());
				prompt_ll6.setVisibility(View.VISIBLE);
			} else {
				prompt_ll6.setVisibility(View.GONE);
			}

			// 注释
			if (exercise.getNote() != null
					&& !exercise.getNote()
					.equals("")) {
				note_tv6.setText(exercise.getNote());
				if (exercise.isSubmitted()) {
					note_ll6.setVisibility(View.VISIBLE);
				}
			}
		} else {
			ToastUtil.show("数据初始化失败!");
		}
	}

	/**
	 * Lists result records. Each row shows the first 16 characters of the creation time and the
	 * integer part of the score. It is static, so it reads no activity state.
	 */
	public static class ResultAdapter
			extends BaseListAdapter<Record> {

		public ResultAdapter(Context mContext
				, List<Record> dataList) {
			super(mContext, dataList);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ResultViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.test_result_item,
					parent, false);
				TextView tv = (TextView) convertView.findViewById(R.id.tv);
				TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);

				holder = new ResultViewHolder(tv, tv2);
				convertView.setTag(holder);
			} else {
				holder = (ResultViewHolder) convertView.getTag();
			}
			Record obj = items.get(position);

			// 时间：
			holder.txt1.setText(obj.getCreateTime().substring(0, 16));
			// 分数
			if (obj.getScore().contains(".")) {
				holder.txt2
					.setText(obj.getScore().split("\\.")[0]);
			} else {
				holder.txt2.setText(obj.getScore());
			}
			return convertView;
		}
	}

	public static class ResultViewHolder {
		public TextView txt1;
		public TextView txt2;

		public ResultViewHolder(TextView txt1, TextView txt2) {
			this.txt1 = txt1;
			this.txt2 = txt2;
		}
	}

	/**
	 * Inner class so its cells can reach now_ex_index, title_tv and initEx. Each cell is numbered
	 * position + 1. A submitted exercise gets a right or error background, and an unsubmitted one
	 * gets a grey disabled look.
	 */
	public class AnswerGridAdapter extends BaseListAdapter<ExtendedRecord> {
		public AnswerGridAdapter(Context context,
								 ArrayList<ExtendedRecord> cs) {
			super(context, cs);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			AnswerViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_answer,
					parent, false);
				RadioButton na_tv = (RadioButton) convertView
					.findViewById(R.id.rb);
				holder = new AnswerViewHolder(na_tv);
				convertView.setTag(holder);
			} else {
				holder = (AnswerViewHolder) convertView.getTag();
			}
			ExtendedRecord mContent = items.get(position);
			if (mContent.isSubmitted()) {
				if (mContent.isRight()) {
					holder.txt1
						.setBackgroundResource(R.mipmap.testing_submited_right_img_);
				} else {
					holder.txt1
						.setBackgroundResource(R.mipmap.testing_submited_error_img_);
				}
				holder.txt1.setTextColor(Color.WHITE);
			} else {
				holder.txt1
					.setBackgroundResource(R.mipmap.testing_cannot_select);
				holder.txt1.setTextColor(Color.DKGRAY);
			}
			holder.txt1.setText(String.valueOf(position + 1));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Sets the field before initEx, which uses it for the navigation buttons.
					// initEx also hides the answer panel.
					now_ex_index = position;
					title_tv.setText("测验" + (now_ex_index + 1)
						+ "/" + exerciseArrayList.size());
					initEx(now_ex_index);
				}
			});
			return convertView;
		}
	}

	public static class AnswerViewHolder {
		public RadioButton txt1;

		public AnswerViewHolder(RadioButton txt1) {
			this.txt1 = txt1;
		}
	}

	/*
	 * dragobj拖动组词
	 */
	public static class DragItem {
		/**
		 * For exercise 5 this is a sentence with "___" marking the blank. For exercise 6 it is an
		 * image file name.
		 */
		public String content;
		public String rightAnswer;
		/**
		 * An empty string means the slot is unfilled. Submission and reset both test for "".
		 */
		public String userAnswer;

		public DragItem() {
		}

		public String getContent() {
			return content;
		}

		/**
		 * Accepts the translation from initExercise5 and keeps nothing.
		 */
		public void setTranslation(String str) {
			// do nothing
		}

		public String getRightAnswer() {
			return rightAnswer;
		}

		public String getUserAnswer() {
			return userAnswer;
		}

		public void setUserAnswer(String str) {
			userAnswer = str;
		}

		public void setContent(String str) {
			content = str;
		}

		public void setRightAnswer(String str) {
			rightAnswer = str;
		}
	}

	/*
	 * listviewAdapter
	 */
	public class DragListAdapter extends BaseListAdapter<DragItem> {
		public DragListAdapter(Context context, List<DragItem> dataList) {
			super(context, dataList);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Renders one exercise 5 sentence row. Before submission it shows the raw sentence. After
		 * submission every "___" is replaced by the user's word and coloured, and the right answer
		 * is shown beneath wrong rows. Each row is also a drop target for the word chips.
		 */
		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			DragListHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.word_ex5_list_item,
					parent, false);
				TextView tv1 = (TextView) convertView.findViewById(R.id.tv);
				TextView tv3 = (TextView) convertView.findViewById(R.id.tv3);
				holder = new DragListHolder(tv1, tv3);
				convertView.setTag(holder);
			} else {
				holder = (DragListHolder) convertView.getTag();
			}
			final DragItem mContent = items.get(position);
			// 设置值
			if (nowexercise.isSubmitted()) {
				String localwordstr = mContent
					.getContent();
				String str8 = localwordstr.replaceAll("___", mContent
					.getUserAnswer());
				holder.txt1.setText(str8);
			} else {
				holder.txt1.setText(mContent.getContent());
			}
			holder.txt2.setText("答案：" + mContent.getRightAnswer().trim());

			// 根据是否作答来显示对错
			if (nowexercise.isSubmitted()) {
				SpannableString ss = new SpannableString(holder.txt1.getText()
					.toString());
				int indexstr = holder.txt1.getText().toString()
					.indexOf(mContent
						.getUserAnswer());
				int endstr = indexstr
					+ mContent.getUserAnswer().length();
				if (!mContent.getUserAnswer().equals("")
					&& !mContent.getUserAnswer().equals(
					mContent.getRightAnswer())) {
					ss.setSpan(new ForegroundColorSpan(Color.RED), indexstr,
						endstr, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(new UnderlineSpan(), indexstr, endstr, 0);
					holder.txt2.setVisibility(View.VISIBLE);
				} else {
					ss.setSpan(new ForegroundColorSpan(Color.GREEN),
						indexstr, endstr, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(new UnderlineSpan(), indexstr, endstr, 0);
					holder.txt2.setVisibility(View.GONE);
				}
				holder.txt1.setText(ss);
				// Opens the note panel during the redraw that follows submission.
				if (nowexercise.getNote() != null
					&& !nowexercise.getNote()
					.equals("")) {
					note_ll5.setVisibility(View.VISIBLE);
				}
			} else {
				holder.txt2.setVisibility(View.GONE);
			}

			// Tapping a row that holds a word makes every chip tagged with that word visible again
			// and restores the blank sentence.
			holder.txt1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!mContent.getUserAnswer().equals("")) {
						// 让原先的选项成为可视
						for (int i = 0; i < flowlayout_e5.getChildCount(); i++) {
							if (flowlayout_e5.getChildAt(i).getTag()
								.equals(mContent.getUserAnswer())) {
								flowlayout_e5
									.getChildAt(i)
									.setVisibility(
										View.VISIBLE);
								mContent.setUserAnswer("");
								holder.txt1.setText(mContent
									.getContent());
							}
						}
					}
				}
			});
			// Accepts only text/plain drags. The row turns grey while a chip hovers and white when
			// the chip leaves. On a drop, any chip already placed here comes back first, then the
			// row takes the dropped word, underlined in blue, and the dragged chip is hidden.
			convertView.setOnDragListener(new View.OnDragListener() {
				@Override
				public boolean onDrag(View view, DragEvent dragEvent2) {
					switch (dragEvent2.getAction()) {
						case DragEvent.ACTION_DRAG_STARTED:
							if (dragEvent2.getClipDescription()
								.hasMimeType(
									ClipDescription.MIMETYPE_TEXT_PLAIN)) {
								return true;
							}
							return false;
						case DragEvent.ACTION_DRAG_ENTERED:
							// 设置成为灰色
							view.setBackgroundColor(Color.LTGRAY);
							return true;
						case DragEvent.ACTION_DRAG_EXITED:
							// 设置回来
							view.setBackgroundColor(Color.WHITE);
							return true;
						case DragEvent.ACTION_DRAG_LOCATION:
						case DragEvent.ACTION_DRAG_ENDED:
							return true;
						case DragEvent.ACTION_DROP:
							// 释放数据
							ClipData dragData = dragEvent2
								.getClipData();
							ClipData.Item bt_item = dragData.getItemAt(0);
							String answer = bt_item.getText().toString();
							// Frees the word this row held before, so one chip is not used up by
							// two rows.
							if (!mContent.getUserAnswer().equals("")) {
								for (int i = 0; i < flowlayout_e5
									.getChildCount(); i++) {
									if (flowlayout_e5.getChildAt(i)
										.getTag()
										.equals(mContent
											.getUserAnswer())) {
										flowlayout_e5
											.getChildAt(
												i)
											.setVisibility(
												View.VISIBLE);
									}
								}
							}
							mContent.setUserAnswer(answer);
							holder.txt1.setText(mContent
								.getContent().replaceAll(
									"___", answer));
							view.setBackgroundColor(Color.WHITE);
							// 下划线
							SpannableString ss = new SpannableString(
								holder.txt1
									.getText().toString());
							int indexstr = holder.txt1.getText()
								.toString()
								.indexOf(
									mContent
										.getUserAnswer());
							int endstr = indexstr
								+ mContent.getUserAnswer()
								.length();
							ss.setSpan(new ForegroundColorSpan(Color.BLUE),
								indexstr, endstr,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ss.setSpan(new UnderlineSpan(), indexstr, endstr, 0);
							holder.txt1.setText(ss);
							nowDragTextView_e5.setVisibility(View.GONE);
							return true;
					}
					return false;
				}
			});
			return convertView;
		}
	}

	public static class DragListHolder {
		public TextView txt1;
		public TextView txt2;

		public DragListHolder(TextView txt1, TextView txt2) {
			this.txt1 = txt1;
			this.txt2 = txt2;
		}
	}

	/*
	 * 习题5拖拽
	 */
	private TextView nowDragTextView_e5;

	/*
	 * 习题6拖拽
	 */
	private TextView nowDragTextView_e6;

	/**
	 * Renders exercise 6 picture cells. txt1 holds the dropped word and txt2 the right answer.
	 * Each cell accepts word chips by drag, as DragListAdapter does.
	 */
	public class ImageDragGridAdapter extends BaseListAdapter<DragItem> {

		/**
		 * Image URLs parallel to the cells. Outside nightMode a cell with an empty URL gets no
		 * image bound.
		 */
		public final ArrayList<String> dataList2;

		public ImageDragGridAdapter(Context context, ArrayList<DragItem> cs, ArrayList<String> cs2) {
			super(context, cs);
			dataList2 = cs2;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ImageDragHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.word_ex6_grid_item,
					parent, false);
				ImageView dragImg = (ImageView) convertView
					.findViewById(R.id.iv);
				TextView tv1 = (TextView) convertView.findViewById(R.id.tv);
				TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
				holder = new ImageDragHolder(tv1, tv2, dragImg);
				convertView.setTag(holder);
			} else {
				holder = (ImageDragHolder) convertView.getTag();
			}
			final DragItem mContent = items.get(position);

			holder.txt1.setText(mContent.getUserAnswer());
			holder.txt2.setText(mContent.getRightAnswer());

			// In nightMode, names already containing "unit_tongbu_quiz" go under the file host,
			// and any other name goes under the quiz img folder.
			if(myuser.nightMode) {
				if (mContent.getContent().contains("unit_tongbu_quiz")) {
					x.image().bind(holder.img, "http://files.lessons.example"
						+ mContent.getContent(), imageOptions, null);
				} else {
					x.image().bind(holder.img, "http://files.lessons.example/upload/unit_tongbu_quiz/img/"
						+ mContent.getContent(), imageOptions, null);
				}
			} else {
				if (!TextUtils.isEmpty(dataList2.get(position))) {
					String pathStr = MyApplication.audioCacheDir +
						myuser.currentBook + "_" + mContent.getContent();
					File pathFile = new File(pathStr);
					if(!pathFile.exists()) {
						pathStr = MyApplication.getProxy().getProxyUrl
						(dataList2.get(position) + "&filename="
								+ mContent.getContent());
					}
					x.image().bind(holder.img, pathStr, imageOptions, null);
				}
			}

			final ImageDragHolder holderdata = holder;

			// 根据是否作答来显示对错
			if (nowexercise.isSubmitted()) {
				if (!mContent.getUserAnswer().equals("")
					&& !mContent.getUserAnswer().equals(
					mContent.getRightAnswer())) {
					holderdata.txt1.setTextColor(Color.RED);
				}
				holderdata.txt2.setVisibility(View.VISIBLE);
				if (nowexercise.getNote() != null
					&& !nowexercise.getNote()
					.equals("")) {
					note_ll6.setVisibility(View.VISIBLE);
				}
			} else {
				holderdata.txt1.setTextColor(Color.BLACK);
				holderdata.txt2.setVisibility(View.GONE);
			}

			convertView.setOnDragListener(new View.OnDragListener() {
				@Override
				public boolean onDrag(View view, DragEvent dragEvent) {
					switch (dragEvent.getAction()) {
						case DragEvent.ACTION_DRAG_STARTED:
							if (dragEvent.getClipDescription()
								.hasMimeType(
									ClipDescription.MIMETYPE_TEXT_PLAIN)) {
								return true;
							}
							return false;
						case DragEvent.ACTION_DRAG_ENTERED:
							// 设置成为灰色
							view.setBackgroundColor(Color.LTGRAY);
							return true;
						case DragEvent.ACTION_DRAG_EXITED:
							// 设置回来
							view.setBackgroundColor(Color.WHITE);
							return true;
						case DragEvent.ACTION_DRAG_LOCATION:
						case DragEvent.ACTION_DRAG_ENDED:
							return true;
						case DragEvent.ACTION_DROP:
							// 释放数据
							ClipData dragData = dragEvent.getClipData();
							ClipData.Item bt_item = dragData.getItemAt(0);
							String answer = bt_item.getText().toString();// tag
							// Finds the chip for the word the cell held, using the cell's current
							// text, and makes it visible again before the new word replaces it.
							if (!holderdata.txt1.getText().toString()
									.equals("")) {
								for (int i = 0; i < flowlayout_e6
										.getChildCount(); i++) {
									if (flowlayout_e6.getChildAt(i).getTag()
											.equals(holderdata.txt1.getText().toString())) {
										flowlayout_e6.getChildAt(i)
												.setVisibility(View.VISIBLE);
									}
								}
							}

							holderdata.txt1.setText(answer);
							mContent.setUserAnswer(answer);
							view.setBackgroundColor(Color.WHITE);
							nowDragTextView_e6.setVisibility(View.GONE);
							return true;
					}
					return false;
				}
			});
			return convertView;
		}
	}

	public static class ImageDragHolder {
		public TextView txt1;
		public TextView txt2;
		public ImageView img;

		public ImageDragHolder(TextView txt1, TextView txt2, ImageView img) {
			this.txt1 = txt1;
			this.txt2 = txt2;
			this.img = img;
		}
	}

	/*
	 * 习题4选项
	 */
	public static class ChoiceViewHolder {
		public TextView txt1;
		public ImageView img;

		public ChoiceViewHolder(TextView txt1, ImageView img) {
			this.txt1 = txt1;
			this.img = img;
		}
	}

	/**
	 * Option rows for exercise 4. Picking one submits the exercise at once and grades it.
	 */
	public class ChoiceAdapter extends BaseListAdapter<OptionItem> {
		public ChoiceAdapter(Context context, List<OptionItem> dataList) {
			super(context, dataList);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Once submitted, answered is derived again from the stored user answer as an index, so
		 * revisits mark correctly. The picked and right row gets the correct icon, and the picked
		 * but wrong row gets the error icon. The unpicked right row still gets the correct icon,
		 * and the other rows are left blank.
		 */
		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ChoiceViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.word_option_item,
					parent, false);
				TextView tv = (TextView) convertView.findViewById(R.id.tv);
				ImageView img = (ImageView) convertView.findViewById(R.id.img);
				holder = new ChoiceViewHolder(tv, img);
				convertView.setTag(holder);
			} else {
				holder = (ChoiceViewHolder) convertView.getTag();
			}
			final OptionItem mContent = items.get(position);
			holder.txt1.setText(mContent.getText());
			if (nowexercise.isSubmitted()) {
				// 已提交时标记选中项和正确项
				mContent.setAnswered(position
					== Integer.parseInt(nowexercise.getUserAnswer()));
				if (mContent.getAnswered()) {
					if (mContent.getCorrect()) {
						holder.img.setImageResource(R.mipmap.correct);
					} else {
						holder.img.setImageResource(R.mipmap.error);
					}
					holder.img.setVisibility(View.VISIBLE);
				} else if (!mContent.getCorrect()) {
					holder.img.setVisibility(View.INVISIBLE);
				} else {
					holder.img.setImageResource(R.mipmap.correct);
					holder.img.setVisibility(View.VISIBLE);
				}
				if (nowexercise.getNote() != null
					&& !nowexercise.getNote().equals("")) {
					note_ll4.setVisibility(View.VISIBLE);
				}
			}
			holder.txt1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Allows one pick only. The stored answer is the row position, which getView
					// parses as an int once submitted, so it must be set before the redraw runs.
					if (!nowexercise.isSubmitted()) {
						mContent.setAnswered(true);
						nowexercise.setSubmitted(true);
						listViewAdpater4.notifyDataSetChanged();
						tv2_e4.setVisibility(View.VISIBLE);
						if (mContent.getCorrect()) {
							playRightAudio();
							nowexercise.setRight(true);
						} else {
							playErrorAudio();
							nowexercise.setRight(false);
						}
						nowexercise.setUserAnswer("" + position);
					}
				}
			});
			return convertView;
		}
	}

	/*
	 * 习题2图片选项
	 */
	public static class ImageOptionHolder {
		public ImageView img;

		public ImageOptionHolder(ImageView img) {
			this.img = img;
		}
	}

	/**
	 * Picture options for exercise 2. items holds the image names and dataList2 the URLs at the
	 * same positions. One tap records the pick and grades it.
	 */
	public class ImageOptionAdapter extends BaseListAdapter<String> {

		public final ArrayList<String> dataList2;

		public ImageOptionAdapter(Context context, ArrayList<String> cs, ArrayList<String> cs2) {
			super(context, cs);
			dataList2 = cs2;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ImageOptionHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.word_ex2_grid_item,
					parent, false);
				ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
				holder = new ImageOptionHolder(iv);
				convertView.setTag(holder);
			} else {
				holder = (ImageOptionHolder) convertView.getTag();
			}
			// In nightMode, names containing "unit_tongbu_quiz" go under the file host, and other
			// names go under the quiz img folder. Otherwise a non-empty URL uses the cache file
			// when present, or the proxy URL.
			if (myuser.nightMode) {
				if (items.get(position).contains("unit_tongbu_quiz")) {
					x.image().bind(holder.img, "http://files.lessons.example"
						+ items.get(position), imageOptions, null);
				} else {
					x.image().bind(holder.img, "http://files.lessons.example/upload/unit_tongbu_quiz/img/"
						+ items.get(position), imageOptions, null);
				}
			} else if (!TextUtils.isEmpty(dataList2.get(position))) {
				String pathStr = MyApplication.audioCacheDir +
					myuser.currentBook + "_" + items.get(position);
				File pathFile = new File(pathStr);
				if(!pathFile.exists()) {
					pathStr = MyApplication.getProxy().getProxyUrl
					(dataList2.get(position) + "&filename="
							+ items.get(position));
				}
				x.image().bind(holder.img, pathStr, imageOptions, null);
			}
			// 选中项绿色，选错标红，正确项绿色
			if (nowexercise.getSelectedIndex() != -1
				&& position == nowexercise.getSelectedIndex()) {
				convertView.setBackgroundColor(Color.parseColor("#008000"));
			}
			if (nowexercise.getSelectedIndex() != -1
				&& position == nowexercise.getSelectedIndex()
				&& nowexercise.getSelectedIndex() != nowexercise.getAnswerIndex()) {
				convertView.setBackgroundColor(Color.parseColor("#d83b36"));
			}
			if (nowexercise.getSelectedIndex() != -1
				&& position == nowexercise.getAnswerIndex()) {
				convertView.setBackgroundColor(Color.parseColor("#008000"));
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Allows one tap only. It stores the pick, marks the exercise submitted, fills
					// "_?_" in the top line with the answer word, shows the bottom line, and plays
					// the right or error sound.
					if (nowexercise.getSelectedIndex() == -1) {
						nowexercise.setSelectedIndex(position);
						nowexercise.setSubmitted(true);
						nowexercise.setSelectedAnswer("" + nowexercise.getSelectedIndex());
						ImageOptionAdapter.this.notifyDataSetChanged();
						tv3_e2.setVisibility(View.VISIBLE);
						tv2_e2.setText(tv2_e2.getText().toString()
							.replace("_?_", nowexercise.getAnswerWord()));
						if (nowexercise.getSelectedIndex() == nowexercise.getAnswerIndex()) {
							nowexercise.setRight(true);
							playRightAudio();
						} else {
							nowexercise.setRight(false);
							playErrorAudio();
						}
						nowexercise.setUserAnswer(""
							+ nowexercise.getSelectedIndex());
						if (nowexercise.getNote() != null
							&& !nowexercise.getNote().equals("")) {
							note_ll2.setVisibility(View.VISIBLE);
						}
					}
				}
			});
			return convertView;
		}
	}

	/*
	 * 习题1选项
	 */
	public static class OptionViewHolder {
		public TextView txt1;
		public ImageView img;

		public OptionViewHolder(TextView txt1, ImageView img) {
			this.txt1 = txt1;
			this.img = img;
		}
	}

	/**
	 * Option rows for exercise 1. The rules match ChoiceAdapter, except that the note panel opens
	 * in the tap handler rather than during the redraw.
	 */
	public class OptionAdapter extends BaseListAdapter<OptionItem> {
		public OptionAdapter(Context context, List<OptionItem> dataList) {
			super(context, dataList);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			OptionViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.word_option_item,
					parent, false);
				TextView tv = (TextView) convertView.findViewById(R.id.tv);
				ImageView img = (ImageView) convertView.findViewById(R.id.img);
				holder = new OptionViewHolder(tv, img);
				convertView.setTag(holder);
			} else {
				holder = (OptionViewHolder) convertView.getTag();
			}
			final OptionItem mContent = items.get(position);
			holder.txt1.setText(mContent.getText());
			// Marks are derived again from the stored index on every render after submission, so
			// revisiting shows the same icons.
			if (nowexercise.isSubmitted()) {
				// 已提交时标记选中项和正确项
				mContent.setAnswered(position
					== Integer.parseInt(nowexercise.getUserAnswer()));
				if (mContent.getAnswered()) {
					if (mContent.getCorrect()) {
						holder.img.setImageResource(R.mipmap.correct);
					} else {
						holder.img.setImageResource(R.mipmap.error);
					}
					holder.img.setVisibility(View.VISIBLE);
				} else if (!mContent.getCorrect()) {
					holder.img.setVisibility(View.INVISIBLE);
				} else {
					holder.img.setImageResource(R.mipmap.correct);
					holder.img.setVisibility(View.VISIBLE);
				}
			}
			holder.txt1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!nowexercise.isSubmitted()) {
						nowexercise.setSubmitted(true);
						mContent.setAnswered(true);
						listViewAdpater1.notifyDataSetChanged();
						tv2_e1.setVisibility(View.VISIBLE);
						if (mContent.getCorrect()) {
							nowexercise.setRight(true);
							playRightAudio();
						} else {
							nowexercise.setRight(false);
							playErrorAudio();
						}
						if (nowexercise.getNote() != null
							&& !nowexercise.getNote().equals("")) {
							note_ll1.setVisibility(View.VISIBLE);
						}
						nowexercise.setUserAnswer("" + position);
					}
				}
			});
			return convertView;
		}
	}

    /**
     * A single player shared by every instance of this activity. Each new source reuses it after
     * reset.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * Starts playing playUrl and updates iv. The first call creates the player, and later calls
     * reset it, which stops any current sound before the new source is set. Preparation runs
     * asynchronously. The icon becomes icon_play when playback starts and role_hf0 when it
     * completes. An IOException from setDataSource is only printed, and nothing plays.
     */
    private void playAudio(String playUrl, final ImageView iv) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();

            try {
                mediaPlayer.setDataSource(playUrl);
                mediaPlayer.prepareAsync();// 进行缓冲
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        iv.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                iv.setImageResource(R.mipmap.role_hf0);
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
        } else {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(playUrl);
                mediaPlayer.prepareAsync();// 进行缓冲
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        iv.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                iv.setImageResource(R.mipmap.role_hf0);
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
     * One choice row for exercises 1 and 4. correct is fixed when the rows are built, and answered
     * is set by a tap or derived again from the stored answer during rendering.
     */
    public static class OptionItem {
        public String text;
        public Boolean correct;
        public Boolean answered;

        public OptionItem() {
        }

        public Boolean getAnswered() {
            return answered;
        }

        public Boolean getCorrect() {
            return correct;
        }

        public String getText() {
            return text;
        }

        public void setAnswered(Boolean answered) {
            this.answered = answered;
        }

        public void setCorrect(Boolean correct) {
            this.correct = correct;
        }

        public void setText(String option) {
            this.text = option;
        }
    }

    /**
     * Formats a count of seconds as minutes:seconds below one hour and as hours:minutes:seconds
     * from one hour up, each part through AudioPlayer.twoDigits. For 125, minute = 2 and second = 5.
     * For 3725, minute = 62, so hour = 1, minute = 2 and second = 3725 - 3600 - 120 = 5. Zero or
     * negative input returns "00:00". 100 hours or more (360000 seconds and up) returns
     * "99:59:59".
     */
    public static String secToTime(int time) {
        String timeStr;
        int hour;
        int minute;
        int second;
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = AudioPlayer.twoDigits(minute) + ":" + AudioPlayer.twoDigits(second);
            } else {
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = AudioPlayer.twoDigits(hour) + ":" + AudioPlayer.twoDigits(minute) + ":" + AudioPlayer.twoDigits(second);
            }
        }
        return timeStr;
    }

    /**
     * Returns a divided by b as text with two decimals, using US symbols so the decimal mark is
     * always "." for Double.parseDouble in result_bt. 1 of 3 gives "0.33", and 2 of 7 gives
     * "0.29".
     */
    public static String txfloat(int a, int b) {
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        float result = (float) a / b;
        return df.format(result);
    }
}
