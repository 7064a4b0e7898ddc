/*
 * Shows the text sections of one unit as an expandable list of sentences, plays one shared audio
 * track in sync with that list, and lets the user record a chosen sentence and have it scored. The
 * section list arrives as message 25 on KewenTextHandler; that step caches or downloads the audio
 * and wires the list clicks. Playback position, the red highlight and recording all share
 * now_playing_p_index (section) and now_playing_index (sentence), whose start times come from each
 * sentence's weight in seconds. A recording is uploaded by stt and the result comes back on
 * sttHandler as score icons. For unpaid, non-free books, a timer offers a purchase dialog once
 * three minutes have passed since onCreate.
 */
package com.quaderel.xlbxxyydc.kewen;

import app.audio.AmrAudioRecorder;
import app.book.reader.AudioPlayer;
import app.book.reader.dialog.GenericDialog2;
import app.book.reader.dialog.ToastUtil;
import app.device.util.AppPrefs;
import app.json.model.JsonUtils;
import app.model.catalog.Group;
import app.network.ApiClient;
import app.ui.model.DialogItem;
import app.book.reader.word.ScoreModel;
import app.book.reader.word.TickTimer;

import com.gyf.immersionbar.ImmersionBar;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.alipay.PayDemoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_kewen_list)
public class KewenListActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.expandablelist)
    public ExpandableListView myExpandableListView;

    @ViewInject(R.id.bt_rl)
    public RelativeLayout bt_rl;

    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    @ViewInject(R.id.rd_ll)
    public LinearLayout rd_ll;

    private TickTimer mAudioTimeLabelUpdater;
    /**
     * Seconds left in the current recording; the tick listener counts it down, and the recording
     * stops automatically on the tick that finds it at -1.
     */
    private int mRecordTimeInterval;
    @ViewInject(R.id.recordingTime)
    private TextView mRecordingTime;
    private AmrAudioRecorder mRecorder;
    /**
     * File name for the next recording, built from the current time in milliseconds plus ".amr",
     * so each recording gets its own file in the kewen_stt folder.
     */
    private String record_path;

    @ViewInject(R.id.bt1)
    private Button bt1;
    @ViewInject(R.id.bt3)
    private Button bt3;
    @ViewInject(R.id.bt2)
    private Button bt2;
    @ViewInject(R.id.bt4)
    private Button bt4;

    @ViewInject(R.id.texttv)
    private TextView texttv;
    @ViewInject(R.id.play_ib)
    private ImageView play_ib;
    @ViewInject(R.id.record_ib)
    private ImageView record_ib;

    private String book_id;
    private String unit_id;
    private String unit_name;

    private MediaPlayer mPlayer;
    /**
     * Path of the last finished recording; play_ib replays it when mPlayer has no position to
     * resume from.
     */
    private String audio_path;
    @ViewInject(R.id.textView)
    private TextView textView;
    private AudioPlayer player;

    /**
     * Index of the selected sentence within its section; -1 means nothing is selected yet. It is
     * set by clicks and bt1, and moved forward by the progress listener as the audio advances.
     */
    private int now_playing_index = -1;
    /**
     * Index of the selected section (list group); -1 until the user picks a sentence or section or
     * presses bt1. Recording is refused while either index is -1.
     */
    private int now_playing_p_index = -1;

    /**
     * Created once, on the first message 25; later refreshes only swap in the list through
     * setSections.
     */
    private KewenSectionAdapter adapter;

    /**
     * First group of the fetched result. Its name is both the audio file name on disk and the last
     * path segment of the download URL.
     */
    public Group kewenText;
    public ArrayList<Group> kewenTexts;

    /**
     * Sections of kewenText, shared by reference with the adapter. Each member's attributes are
     * the sentences, and each sentence's weight is its start time in seconds.
     */
    public ArrayList<Group.Member> sectionsBeens;

    /**
     * Read by the adapter's getChildView, so flipping it takes effect only after setSections
     * triggers a redraw.
     */
    private boolean if_show_trans = true;

    private int duation = 0;

    @ViewInject(R.id.iv_s1)
    private ImageView iv_s1;
    @ViewInject(R.id.iv_s2)
    private ImageView iv_s2;
    @ViewInject(R.id.iv_s3)
    private ImageView iv_s3;
    @ViewInject(R.id.iv_s4)
    private ImageView iv_s4;
    @ViewInject(R.id.iv_s5)
    private ImageView iv_s5;
    @ViewInject(R.id.iv_s6)
    private ImageView iv_s6;
    @ViewInject(R.id.score_ll)
    private LinearLayout score_ll;

    /**
     * Receives the section fetch started in onCreate. Message -25 hides the button bar, and
     * message 25 carries an ArrayList of Group. An empty list or a null first group or member list
     * leaves the screen unchanged.
     */
    public Handler KewenTextHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                int what = msg.what;
                switch (what) {
                    // Shows a toast and hides the control bar, so none of the playback or
                    // recording buttons can be reached.
                    case -25:
                        ToastUtil.show("内容整理中");
                        bt_rl.setVisibility(View.GONE);
                        break;
                    // The cast is unchecked, which is why the annotation is present; only the
                    // first group in the list is used.
                    case 25:
                        kewenTexts = (ArrayList<Group>) msg.obj;
                        if (kewenTexts != null && kewenTexts.size() > 0) {
                            kewenText = kewenTexts.get(0);
                            if (kewenText == null || kewenText.getMembers() == null) {
                                break;
                            }
                            // Looks for a cached copy in internal storage under the group's name.
                            // If it exists, the network is skipped; otherwise downloadFile saves
                            // it to this same path, so later visits find it.
                            File file = new File(getApplicationContext().getFilesDir() + "/" + kewenText.getName());
                            if (file.exists()) {
                                player.prepareBuffering(file.getPath());
                            } else {
                                downloadFile("http://content.example/" + kewenText.getName(), getApplicationContext().getFilesDir() + "/" + kewenText.getName());
                            }
                            sectionsBeens = kewenText.getMembers();
                            // Reusing the existing adapter keeps the list bound to one instance
                            // when message 25 arrives again.
                            if (adapter == null){
                                adapter = new KewenSectionAdapter(KewenListActivity.this, sectionsBeens);
                                myExpandableListView.setAdapter(adapter);
                            } else {
                                adapter.setSections(sectionsBeens);
                            }
                            // Group and child clicks return false, so the list still does its own
                            // expand and collapse after these handlers run.
                            myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                @Override
                                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                    // While the recording panel rd_ll is visible, clicks in the
                                    // list leave playback alone.
                                    if (!rd_ll.isShown()) {
                                        if (parent.isGroupExpanded(groupPosition)) {
                                            // Clicking the expanded group that is now playing
                                            // pauses it; the list then collapses it. Clicking
                                            // another expanded group changes nothing in playback.
                                            if (player.mediaPlayer.isPlaying() && groupPosition == now_playing_p_index) {
                                                player.mediaPlayer.pause();
                                                bt1.setText("开始播放");
                                            }
                                        } else {
                                            // Opening a collapsed group selects its first sentence
                                            // and jumps the shared audio to that sentence's start.
                                            now_playing_index = 0;
                                            now_playing_p_index = groupPosition;
                                            // Weight is seconds; times 1000 gives milliseconds,
                                            // and intValue truncates. For example, 12.3456 s
                                            // becomes 12345 ms.
                                            player.mediaPlayer.seekTo(new Double(sectionsBeens.get(now_playing_p_index).getAttributes().get(now_playing_index).getWeight() * 1000).intValue());
                                            if (!player.mediaPlayer.isPlaying()) {
                                                player.mediaPlayer.start();
                                                bt1.setText("暂停播放");
                                            }
                                            adapter.setSections(sectionsBeens);
                                        }
                                    }
                                    return false;
                                }
                            });
                            // Selects the clicked sentence, seeks to its start and starts playback
                            // if it was paused. setSections redraws the list so the red highlight
                            // moves to it.
                            myExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                @Override
                                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                                    if (!rd_ll.isShown()) {
                                        now_playing_index = childPosition;
                                        now_playing_p_index = groupPosition;
                                        player.mediaPlayer.seekTo(new Double(sectionsBeens.get(now_playing_p_index).getAttributes().get(now_playing_index).getWeight() * 1000).intValue());
                                        if (!player.mediaPlayer.isPlaying()) {
                                            player.mediaPlayer.start();
                                            bt1.setText("暂停播放");
                                        }
                                        adapter.setSections(sectionsBeens);
                                    }
                                    return false;
                                }
                            });
                            // Removes the list's built-in group arrow; getGroupView draws its own
                            // indicator icon instead.
                            myExpandableListView.setGroupIndicator(null);//去掉默认带的箭头
                            // The control bar appears only after a usable section list has been
                            // loaded.
                            bt_rl.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Receives the scoring result from stt. Message 27 carries a ScoreModel, and message -27 shows
     * the same icons as the lowest tier. The score panel is shown for every message, known or not.
     */
    public Handler sttHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Closes the "评分中..." wait dialog that stt opened before the request.
            dialog.dismiss();
            int what = msg.what;
            switch (what){
                case 27:
                    ScoreModel model = (ScoreModel)msg.obj;
                    double s = model.getScore();
                    // Scores are floored before they are compared. For example, 79.9 becomes 79,
                    // which falls in the 60–79 tier and shows iv_s4, iv_s5 and iv_s1.
                    int level = (int) Math.floor(s);
                    if (level >=80) {
                        iv_s4.setVisibility(View.VISIBLE);
                        iv_s5.setVisibility(View.VISIBLE);
                        iv_s6.setVisibility(View.VISIBLE);
                    } else if (level < 80 && level >=60){
                        iv_s4.setVisibility(View.VISIBLE);
                        iv_s5.setVisibility(View.VISIBLE);
                        iv_s1.setVisibility(View.VISIBLE);
                    } else{
                        iv_s4.setVisibility(View.VISIBLE);
                        iv_s1.setVisibility(View.VISIBLE);
                        iv_s2.setVisibility(View.VISIBLE);
                    }
                    break;
                case -27:
                    iv_s4.setVisibility(View.VISIBLE);
                    iv_s1.setVisibility(View.VISIBLE);
                    iv_s2.setVisibility(View.VISIBLE);
                    break;
            }
            // The progress listener and the start of a new recording hide this panel again.
            score_ll.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Downloads the unit audio to path behind a blocking wait dialog, then hands it to player. If
     * the download fails or is cancelled, the player streams the same name from the remote URL
     * instead, so playback still has a source.
     */
    private void downloadFile(String url, String path) {
        dialog = showWaitDialog("数据加载中...", false ,null);
        RequestParams params = new RequestParams(url);
        // Same path that the cache check in message 25 looks for, so a finished download is reused
        // on the next visit.
        params.setSaveFilePath(path);
        Log.e("setSaveFilePath", "onSuccess==" + path);
        params.setCancelFast(true);
        params.setAutoRename(false);// 是否根据头信息自动命名文件
        // Resumes a partly downloaded file rather than starting over, which depends on the fixed
        // save path that autoRename(false) keeps.
        params.setAutoResume(true);//是否在下载是自动断点续传
        // Runs the request on its own xUtils priority executor with two threads.
        params.setExecutor(new PriorityExecutor(2, true));
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                dialog.dismiss();
                Log.e("TAG", "onSuccess==" + result.toString());
                // Prepares playback from the downloaded local file; the player's prepared listener
                // then sets bt1 to its start label.
                player.prepareBuffering(result.getPath());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialog.dismiss();
                Log.e("TAG", "onError==" + ex.getMessage());
                // Uses kewenText rather than the url argument; both point at the same remote file
                // name.
                player.prepareBuffering("http://content.example/" + kewenText.getName());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                dialog.dismiss();
                player.prepareBuffering("http://content.example/" + kewenText.getName());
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
        });
    }

    /**
     * Places the status bar over the toolbar and switches to dark status-bar icons so they stay
     * visible on a light title bar.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.titleBar(R.id.toolbar);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
    }

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * Reads the book and unit ids from the intent, starts the section fetch, creates the shared
     * audio player with its listeners, and may start the trial timer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_tv.setText("课文朗读");
        Intent intent = getIntent();
        // These ids are passed straight to fetchTextSections. A null or empty unit_name keeps the
        // default title "课文朗读".
        book_id = intent.getStringExtra("book_id");
        unit_id = intent.getStringExtra("unit_id");
        unit_name = intent.getStringExtra("unit_name");
        if (unit_name != null && !unit_name.equals("")) {
            title_tv.setText(unit_name);
        }
        //获取课文和mp3
        ApiClient.getInstance(KewenTextHandler).fetchTextSections(book_id, unit_id);
        // The one player that all list clicks, bt1, recording and the progress listener control
        // through its mediaPlayer field.
        player = new AudioPlayer(true);
        //音频准备就绪。
        player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                 bt1.setText("开始播放");
            }
        });
        //音频播放完成。
        player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });

        // Called as the audio plays, with ms as the current position. It finds which sentence of
        // the selected section contains ms, updates the selected sentence and its text, hides the
        // score and replay controls, and redraws the highlight.
        player.setProgressListener(new AudioPlayer.ProgressListener() {
            @Override
            public void onProgress(int ms, int ms_all) {
                // Only tracks once a section and sentence have been chosen; until then progress
                // changes nothing on screen.
                if (now_playing_p_index > -1 && now_playing_index > -1) {
                    for (int i = 0; i < sectionsBeens.get(now_playing_p_index).getAttributes().size(); i++) {
                        // Every sentence except the last is bounded by the next sentence's start.
                        // For example, starts of 10.0 s and 14.5 s claim positions from 10001 ms
                        // to 14499 ms. The comparisons are strict, so a position exactly on a
                        // boundary matches no sentence on that call.
                        if (i < (sectionsBeens.get(now_playing_p_index).getAttributes().size()-1)) {
                            if ((ms > (sectionsBeens.get(now_playing_p_index).getAttributes().get(i).getWeight() * 1000)) &&
                                    (ms < (sectionsBeens.get(now_playing_p_index).getAttributes().get(i + 1).getWeight() * 1000))) {
                                // Stops after the first match, so at most one sentence changes per
                                // progress call.
                                now_playing_index = i;
                                texttv.setText(sectionsBeens.get(now_playing_p_index).getAttributes().get(i).getKind());
                                score_ll.setVisibility(View.GONE);
                                iv_s4.setVisibility(View.GONE);
                                iv_s5.setVisibility(View.GONE);
                                iv_s6.setVisibility(View.GONE);
                                iv_s1.setVisibility(View.GONE);
                                iv_s2.setVisibility(View.GONE);
                                play_ib.setVisibility(View.GONE);
                                // Redraws the list so getChildView paints the newly current
                                // sentence red.
                                adapter.setSections(sectionsBeens);
                                break;
                            }
                        } else if (now_playing_p_index < (sectionsBeens.size()-1)) {
                            // The last sentence of a section runs until the first sentence of the
                            // next section. For the last sentence of the final section no branch
                            // applies, so its text and highlight are not updated here.
                            if ((ms > (sectionsBeens.get(now_playing_p_index).getAttributes().get(i).getWeight() * 1000)) &&
                                    (ms < (sectionsBeens.get(now_playing_p_index+1).getAttributes().get(0).getWeight() * 1000))) {
                                now_playing_index = i;
                                texttv.setText(sectionsBeens.get(now_playing_p_index).getAttributes().get(i).getKind());
                                score_ll.setVisibility(View.GONE);
                                iv_s4.setVisibility(View.GONE);
                                iv_s5.setVisibility(View.GONE);
                                iv_s6.setVisibility(View.GONE);
                                iv_s1.setVisibility(View.GONE);
                                iv_s2.setVisibility(View.GONE);
                                play_ib.setVisibility(View.GONE);
                                adapter.setSections(sectionsBeens);
                                break;
                            }
                            // Past the last sentence of this section: stop before the next section starts
                            if (player.mediaPlayer.isPlaying() && ms >= (sectionsBeens.get(now_playing_p_index+1).getAttributes().get(0).getWeight() * 1000)) {
                                // Pausing here means playback runs through only one section; bt1
                                // or a click is needed to go on.
                                player.mediaPlayer.pause();
                                bt1.setText("开始播放");
                            }
                        }
                    }
                }
            }
        });
        // Start time for the trial check; the timer task compares the current time against it.
        firstTime = System.currentTimeMillis();
        // The saved book, read from preferences as JSON. Its price string is formatted later by
        // the purchase dialog.
        classBook = JsonUtils.fromJson(AppPrefs.getBook(KewenListActivity.this), DialogItem.class);
        // The timer runs only when the saved book status is not "1" and the free flag is not 1. It
        // first fires after 1 s and then every 5 s.
        if (!AppPrefs.getBookStatus(KewenListActivity.this).equals("1") && AppPrefs.getIfFree(KewenListActivity.this) != 1) {
            timer.schedule(timerTask, 1000, 5000);
        }
    }

    /**
     * Set in onCreate and read from the timer thread when it checks elapsed time.
     */
    private long firstTime = 0;
    private DialogItem classBook;
    /**
     * Pauses the shared audio, stops and releases any recorder and tick timer, and cancels the
     * trial timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player.mediaPlayer.isPlaying()) {
            player.mediaPlayer.pause();
        }
        resetRecording();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Runs on the main thread, so the timer task posts message 1 here instead of building the
     * dialog on the timer thread.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                // The price string is split into whole units and a two-digit remainder. For
                // example, "1990" gives 19 and 90 and shows "19.90", while "5" shows "0.05".
                GenericDialog2.buildNotCancelable(KewenListActivity.this, "", "您可以继续体验本免费单元",
                        "或 使用本册书所有课程内容，只需支付", (Integer.parseInt(classBook.getPrice())/100)+"."+String.format("%02d", Integer.parseInt(classBook.getPrice())%100)
                        , null, "前往支付", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getApplicationContext(), PayDemoActivity.class);
                                startActivity(intent);
                            }
                        }, "继续体验", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                // Cancelling after the first dialog keeps the offer from appearing again every 5
                // s.
                timer.cancel();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Created with the activity, but it only gets a task when onCreate schedules the trial check.
     */
    public Timer timer = new Timer();
    /**
     * Runs on the Timer's background thread. Nothing happens until more than 180000 ms (three
     * minutes) have passed since firstTime.
     */
    public TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            long nowTime = System.currentTimeMillis();
            if ((nowTime - firstTime) > 180000){
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    };

    /**
     * Wires the back button, the four control buttons, recording and replay. All of them act on
     * the shared selection indexes and the shared player.
     */
    @Override
    public void setListener() {
        super.setListener();
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KewenListActivity.this.finish();
            }
        });
        // Toggles playback. With no selection yet, it selects the first sentence of the first
        // section, expands that group and seeks to its start, so playing always begins at a known
        // sentence.
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!player.mediaPlayer.isPlaying()) {
                    if (now_playing_p_index <= -1 || now_playing_index <= -1) {
                        now_playing_index = 0;
                        now_playing_p_index = 0;
                        myExpandableListView.expandGroup(now_playing_p_index);
                        player.mediaPlayer.seekTo(new Double(sectionsBeens.get(now_playing_p_index).getAttributes().get(now_playing_index).getWeight()*1000).intValue());
                    }
                    if (!player.mediaPlayer.isPlaying()) {
                        player.mediaPlayer.start();
                        bt1.setText("暂停播放");
                    }
                    // Redraws the list so the selected sentence turns red.
                    adapter.setSections(sectionsBeens);
                } else {
                    player.mediaPlayer.pause();
                    bt1.setText("开始播放");
                }
            }
        });
        // Toggles the translation line under each sentence. The button text names the action the
        // next press will take.
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (if_show_trans) {
                    if_show_trans = false;
                    adapter.setSections(sectionsBeens);
                    bt2.setText("显示翻译");
                } else {
                    if_show_trans = true;
                    adapter.setSections(sectionsBeens);
                    bt2.setText("关闭翻译");
                }
            }
        });
        // Switches to the recording panel. Showing rd_ll also disables playback from list clicks,
        // and any playing audio is paused.
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_rl.setVisibility(View.GONE);
                rd_ll.setVisibility(View.VISIBLE);
                if (player.mediaPlayer.isPlaying()) {
                    player.mediaPlayer.pause();
                    bt1.setText("开始播放");
                }
            }
        });
        // Goes back from the recording panel to the playback controls. resetRecording stops and
        // discards any recording in progress without uploading it.
        bt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_rl.setVisibility(View.VISIBLE);
                rd_ll.setVisibility(View.GONE);
                resetRecording();
            }
        });
        // Toggles recording of the selected sentence once the RECORD_AUDIO permission is granted.
        // The first press starts a timed recording; a press while recording, or the countdown
        // reaching -1, stops it, replays it and sends it for scoring.
        record_ib.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestPermission(1, new PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, int[] grantResults) {
                        // Only the result for request code 1, the one asked for just above, is
                        // handled.
                        if (requestCode == 1){
                            if (grantResults.length > 0
                                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                // A sentence must be selected, because its text is sent for
                                // scoring and its length sets the recording time.
                                if (now_playing_p_index > -1 && now_playing_index > -1) {
                                    if (player.mediaPlayer.isPlaying()) {
                                        player.mediaPlayer.pause();
                                        bt1.setText("开始播放");
                                    }
                                    // Pauses the replay of an earlier recording so it does not
                                    // play while the microphone is recording.
                                    if (mPlayer != null && mPlayer.isPlaying()) {
                                        mPlayer.pause();
                                        play_ib.setImageResource(R.mipmap.role_hf0);
                                    }
                                    // A null recorder means no recording is active; resetRecording
                                    // sets it back to null after each stop, so the next press
                                    // starts a new one.
                                    if (mRecorder == null) {
                                        play_ib.setVisibility(View.GONE);
                                        textView.setVisibility(View.VISIBLE);
                                        textView.setText("Recording");
                                        mRecordingTime.setVisibility(View.VISIBLE);
                                        score_ll.setVisibility(View.GONE);
                                        iv_s1.setVisibility(View.GONE);
                                        iv_s2.setVisibility(View.GONE);
                                        iv_s3.setVisibility(View.GONE);
                                        iv_s4.setVisibility(View.GONE);
                                        iv_s5.setVisibility(View.GONE);
                                        iv_s6.setVisibility(View.GONE);
                                        //音频名字
                                        record_path = (new Date()).getTime() + ".amr";
                                        // Clears any leftover tick timer and resets the time label
                                        // before the new recording starts. record_path was already
                                        // set and is not touched here.
                                        resetRecording();

                                        mRecordTimeInterval = duation / 1000;
                                        //判读是否有下一个音频
                                        if (now_playing_index < sectionsBeens.get(now_playing_p_index).getAttributes().size() - 1) {
                                            // The recording length is the sentence's length in
                                            // whole seconds plus 2. For example, starts of 12.4 s
                                            // and 15.9 s give 3500 ms, then 3 s, then 5 s.
                                            mRecordTimeInterval = new Double(sectionsBeens.get(now_playing_p_index).getAttributes().get(now_playing_index + 1).getWeight() * 1000 - sectionsBeens.get(now_playing_p_index).getAttributes().get(now_playing_index).getWeight() * 1000).intValue() / 1000 + 2;
                                        } else if (now_playing_p_index < sectionsBeens.size() - 1) {
                                            // The last sentence of a section that has a next
                                            // section runs to that section's first start time.
                                            mRecordTimeInterval = new Double(sectionsBeens.get(now_playing_p_index + 1).getAttributes().get(0).getWeight() * 1000 - sectionsBeens.get(now_playing_p_index).getAttributes().get(now_playing_index).getWeight() * 1000).intValue() / 1000 + 2;
                                        } else {
                                            // The last sentence of the final section runs to the end of
                                            // the whole audio. For example, a duration of 60000 ms
                                            // and a start of 55.3 s give 4700 ms, then 4 s, then 6
                                            // s.
                                            mRecordTimeInterval = new Double(player.mediaPlayer.getDuration() - sectionsBeens.get(now_playing_p_index).getAttributes().get(now_playing_index).getWeight() * 1000).intValue() / 1000 + 2;
                                        }

                                        //录音文件夹
                                        String savePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/kewen_stt/";
                                        // Creates the kewen_stt folder in internal storage on
                                        // first use so the recorder has a directory to write into.
                                        File file = new File(savePath);
                                        if (!file.exists()) {
                                            file.mkdirs();
                                        }

                                        // Writes the new .amr file under savePath using the
                                        // timestamped name.
                                        mRecorder = new AmrAudioRecorder(savePath, record_path);
                                        mRecorder.startRecording();

                                        record_ib.setImageResource(R.mipmap.icon_play);
                                        // Ticks every 1000 ms to show the remaining time as mm:ss
                                        // and count it down. The interval set above is the first
                                        // value shown.
                                        mAudioTimeLabelUpdater = new TickTimer(1000, new TickTimer.TickListener() {

                                            @Override
                                            public void onTick() {
                                                // The value is taken before the decrement, so the
                                                // stop check below sees the same number that was
                                                // just shown.
                                                int temp = mRecordTimeInterval;

                                                // Splits the seconds into minutes and seconds, each
                                                // padded to two digits. For example, 65 shows as
                                                // 01:05.
                                                int minutes2 = temp / 60;
                                                int seconds2 = temp % 60;

                                                String minutesStr = (minutes2 < 10) ? ("0" + minutes2) : ("" + minutes2);
                                                String secondsStr = (seconds2 < 10) ? ("0" + seconds2) : ("" + seconds2);

                                                mRecordingTime.setText(minutesStr + ":" + secondsStr);

                                                mRecordTimeInterval--;

                                                //显示录音时间到
                                                if (temp == -1 && mRecorder.isRecording()) {

                                                    // The automatic stop mirrors the manual stop below:
                                                    // restore the record icon, stop the ticks and
                                                    // recorder, replay the file, upload it with the
                                                    // sentence text, then release the recorder.
                                                    textView.setText("Stop");
                                                    textView.setVisibility(View.GONE);
                                                    mRecordingTime.setVisibility(View.GONE);
                                                    //开始按钮可用

                                                    record_ib.setImageResource(R.mipmap.role_record0);
                                                    mAudioTimeLabelUpdater.stop();
                                                    //停止录音
                                                    mRecorder.stopRecording();
                                                    audio_path = mRecorder.getOutputPath();

                                                    play(audio_path);
                                                    File file = new File(audio_path);

                                                    // Sends the recording with the text of the sentence
                                                    // that was selected when it was scored.
                                                    stt(file, sectionsBeens.get(now_playing_p_index).getAttributes().get(now_playing_index).getKind());

                                                    // Releases the recorder so the next press of
                                                    // record_ib takes the start branch again.
                                                    resetRecording();
                                                }
                                            }
                                        });
                                    } else if (mRecorder.isRecording()) {
                                        // A manual stop before the countdown ends runs the same
                                        // steps as the automatic stop, so a shorter recording is
                                        // still replayed and scored.
                                        textView.setText("Stop");
                                        textView.setVisibility(View.GONE);
                                        mRecordingTime.setVisibility(View.GONE);

                                        //开始按钮可用
                                        record_ib.setImageResource(R.mipmap.role_record0);

                                        mAudioTimeLabelUpdater.stop();

                                        //停止录音
                                        mRecorder.stopRecording();
                                        audio_path = mRecorder.getOutputPath();

                                        play(audio_path);
                                        File file = new File(audio_path);

                                        stt(file, sectionsBeens.get(now_playing_p_index).getAttributes().get(now_playing_index).getKind());

                                        resetRecording();
                                    }
                                } else {
                                    // Shown when no sentence has been selected yet.
                                    ToastUtil.show("请选择要发音评测的句子！");
                                }
                           } else {
                                // Shown when the microphone permission is denied.
                                Toast.makeText(KewenListActivity.this,"没有录音权限，无法录音。",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, Manifest.permission.RECORD_AUDIO);
            }

        });
        // Replays the last recording. It pauses while playing, resumes from a nonzero position,
        // and otherwise builds a new player through play.
        play_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    play_ib.setImageResource(R.mipmap.role_hf0);
                } else if (mPlayer.getCurrentPosition() > 0){
                    mPlayer.start();
                    play_ib.setImageResource(R.mipmap.icon_play);
                } else {
                    play(audio_path);
                }
            }
        });
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KewenListActivity.this.finish();
            }
        });
    }

    /**
     * Creates a new MediaPlayer for path, prepares it synchronously and starts it. The completion
     * listener then sets the replay button back to its idle icon. Any exception is only printed.
     */
    private void play(String path) {
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);
            // prepare blocks until the file is ready, which lets start run right after it on the
            // same call.
            mPlayer.prepare();
            //音频准备就绪。
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    play_ib.setVisibility(View.VISIBLE);
                    play_ib.setImageResource(R.mipmap.icon_play);
                }
            });

            mPlayer.start();
            //音频播放完成。
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    play_ib.setVisibility(View.VISIBLE);
                    play_ib.setImageResource(R.mipmap.role_hf0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and drops the tick timer and the recorder, then resets the label to 00:00 and the
     * record icon. Setting both to null is what the record button checks to decide whether to
     * start a new recording.
     */
    private void resetRecording() {
        //关闭计时器
        if (mAudioTimeLabelUpdater != null) {
            mAudioTimeLabelUpdater.stop();
            mAudioTimeLabelUpdater = null;
        }
        //释放对象
        if (mRecorder != null) {
            // Called even after the recording has already been stopped in the record handler, just
            // before this reset.
            mRecorder.stopRecording();
            mRecorder = null;
        }

        mRecordingTime.setText("00:00");
        record_ib.setImageResource(R.mipmap.role_record0);
    }

    /**
     * Uploads the recorded file as a multipart form with the expected sentence text and the format
     * "amr". The scoring result comes back on sttHandler, which also closes the wait dialog opened
     * here.
     */
    public void stt(File file, String label) {
        dialog = showWaitDialog("评分中...", true, null);

		RequestParams params = new RequestParams();
		params.setUri("http://content.example/index.php/api/stt");
		params.setMultipart(true);
		params.addBodyParameter("audio",file);
		params.addBodyParameter("text",label);
		params.addBodyParameter("format", "amr");
		// The response goes to sttHandler as message 27 or -27 rather than returning here.
		ApiClient.getInstance(sttHandler).postForResult(KewenListActivity.this, params);

        // Makes the replay button visible right after the upload starts.
        play_ib.setVisibility(View.VISIBLE);
    }

    /**
     * 自定义ListView的Adapter，要继承{@link BaseExpandableListAdapter}
     */
    public class KewenSectionAdapter extends BaseExpandableListAdapter {

        // 数据源
        public ArrayList<Group.Member> sections = new ArrayList<>();
        // 定义布局解析器。
        public LayoutInflater inflater;

        /**
         * Adapter for the sentence list: each Group.Member is a group row and each of its
         * attributes a sentence row. It holds the activity's section list by reference and reads
         * the activity's selection and translation flag when drawing rows.
         */
        public KewenSectionAdapter(Context context, ArrayList<Group.Member> sections) {
            this.inflater = LayoutInflater.from(context);
            this.sections = sections;
        }

        /**
         * 父节点的个数
         *
         * @return 父节点的个数
         */
        @Override
        public int getGroupCount() {
            // Group rows map one-to-one to the sections in the list.
            return sections.size();
        }

        /**
         * 某个父节点子节点的个数
         *
         * @param groupPosition 父节点对应的Position
         * @return 对应子Item的个数
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            // Each section shows one child row per sentence in its attributes.
            return sections.get(groupPosition).getAttributes().size();
        }

        /**
         * 获取某个父节点的数据
         *
         * @param groupPosition
         * @return 父节点对象
         */
        @Override
        public Object getGroup(int groupPosition) {
            return sections.get(groupPosition);
        }

        /**
         * 获取某个父节点某个子节点的数据
         *
         * @param groupPosition 父节点位置
         * @param childPosition 子节点位置
         * @return 相应的子节点对象
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return sections.get(groupPosition).getAttributes().get(childPosition);
        }

        /**
         * 获取父节点的id
         *
         * @param groupPosition 父节点位置
         * @return 相应的父节点的id
         */
        @Override
        public long getGroupId(int groupPosition) {
            // Ids are just positions. Combined with hasStableIds, a list that is reordered under
            // the same positions would keep the old expand state.
            return groupPosition;
        }

        /**
         * 获取子节点的id
         *
         * @param groupPosition 父节点的位置
         * @param childPosition 子节点的位置
         * @return 相应的子节点的id
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids repeat across groups; the list uses them together with the group id.
            return childPosition;
        }

        /**
         * 判断各个节点的id是否是稳定的，即：是否在改变时，仍然是原来的节点
         *
         * @return 是否是稳定的
         */
        @Override
        public boolean hasStableIds() {
            // Tells the list to keep group expand state across notifyDataSetChanged, which
            // setSections calls often during playback.
            return true;
        }

        /**
         * 获取父节点相应的View对象
         *
         * @param groupPosition 相应父节点的位置
         * @param isExpanded    是否伸缩打开
         * @param convertView   原来显示的View
         * @param parent        该View所在的父节点View
         * @return 相应位置的View对象
         */
        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            // Reuses the holder stored in a recycled row so findViewById runs only when a row is
            // first inflated.
            GroupViewHolder groupViewHolder;
            if (convertView == null) {
                groupViewHolder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.activity_main_father, parent, false);
                groupViewHolder.title = (TextView) convertView.findViewById(R.id.alarm_clock_father_tv);
                groupViewHolder.indicator = (ImageView) convertView
                        .findViewById(R.id.group_state);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
            // Uses its own down and up icons for open and closed groups, in place of the default
            // arrow removed in message 25.
            if (isExpanded) {
                groupViewHolder.indicator.setImageResource(R.drawable.group_down);
            } else {
                groupViewHolder.indicator.setImageResource(R.drawable.group_up);
            }

            // A section whose title contains "Main text" gets the suffix " (主课文)" added to the
            // title shown.
            int f = sections.get(groupPosition).getTitle().indexOf("Main text");
            if (f >= 0) {
                groupViewHolder.title.setText(sections.get(groupPosition).getTitle() + " (主课文)");
            } else {
                groupViewHolder.title.setText(sections.get(groupPosition).getTitle());
            }

            return convertView;
        }

        /**
         * 获取子节点的的View对象
         *
         * @param groupPosition 父节点的位置
         * @param childPosition 子节点的位置
         * @param isLastChild   是否是最后一个子节点
         * @param convertView   原来显示的View对象
         * @param parent        该View所在的父节点对象
         * @return 相应位置的View对象
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            // Same holder-reuse pattern as the group rows. Only the sentence and translation views
            // are kept in the holder.
            ChildViewHolder childViewHolder;
            if (convertView == null) {
                childViewHolder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.word_list_item, parent, false);
                childViewHolder.sentence = (TextView) convertView.findViewById(R.id.tv);
                TextView index_tv = (TextView) convertView.findViewById(R.id.tv2);
                childViewHolder.translation = (TextView) convertView.findViewById(R.id.tv3);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }

            // The kind field holds the sentence text and label holds its translation; the progress
            // listener and stt read the same kind text.
            childViewHolder.sentence.setText(sections.get(groupPosition).getAttributes().get(childPosition).getKind());
            childViewHolder.translation.setText(sections.get(groupPosition).getAttributes().get(childPosition).getLabel());
            // Set on every bind, because recycled rows may still carry the visibility from an
            // earlier state.
            if (if_show_trans) {
                childViewHolder.translation.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.translation.setVisibility(View.GONE);
            }
            // Only the row matching both the selected section and sentence is red. Every other
            // row, and every row while nothing is selected, is reset to black so recycled views do
            // not keep the highlight.
            if (now_playing_index == -1 || now_playing_index != childPosition || now_playing_p_index != groupPosition) {
                childViewHolder.sentence.setTextColor(Color.BLACK);
            } else {
                childViewHolder.sentence.setTextColor(Color.RED);
            }
            return convertView;
        }

        /**
         * 子节点是否可选中，如果设置了setOnChildClickListener监听事件，那么该方法要返回true
         *
         * @param groupPosition 父节点的位置
         * @param childPosition 子节点的位置
         * @return 子节点是否可以选中
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Must be true so the list delivers clicks to the activity's child click listener.
            return true;
        }

        /**
         * Cached views of a sentence row, stored as the row's tag.
         */
        public class ChildViewHolder {
            public TextView sentence;
            public TextView translation;
        }

        /**
         * Cached views of a section row, stored as the row's tag.
         */
        public class GroupViewHolder {
            public TextView title;
            public ImageView indicator;

        }

        /**
         * Replaces the list reference and redraws every visible row. The activity calls it with
         * the same list just to repaint the highlight or the translation visibility.
         */
        public void setSections(ArrayList<Group.Member> sections) {
            this.sections = sections;
            notifyDataSetChanged();
        }
    }
}
