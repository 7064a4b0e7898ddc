/*
 * Runs a timed speaking drill over a list of sentence records passed in as JSON: for each one in
 * order it plays a cue, records audio for a per-sentence number of seconds, sends the recording
 * off for scoring and moves to the next. The countdown timer drives the progression: when it runs
 * out, the recording is stopped and passed to stt with the current index, and startRolePlay is
 * called again for the following sentence until the last one switches the screen to a results
 * list. Scores arrive later through sttHandler on the main thread and are written into the
 * matching record's status. The overall average appears once every record holds a non-zero score.
 * The sentence list, the current index and the single recorder/timer pair are shared by all steps,
 * and resetRecording clears that pair before each new recording and on pause or destroy.
 */
package com.quaderel.xlbxxyydc.sentence;

import app.book.reader.dialog.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.view.ListViewForScrollView;

import app.audio.AmrAudioRecorder;
import app.book.reader.state.BookState;
import app.book.reader.adapter.BaseListAdapter;
import app.book.reader.word.ScoreModel;
import app.book.reader.word.TickTimer;
import app.json.model.JsonUtils;
import app.network.ApiClient;
import app.pay.bean.PayInfo;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Sentence role-play training: records each sentence in turn and shows the scores.
 */
@ContentView(R.layout.activity_sentence_role)
public class SentenceRoleActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    @ViewInject(R.id.record_ib)
    private ImageView record_ib;

    @ViewInject(R.id.recordingTime)
    private TextView mRecordingTime;

    @ViewInject(R.id.listview)
    private ListViewForScrollView listview;

    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    @ViewInject(R.id.role_result_tv)
    private TextView role_result_tv;

    @ViewInject(R.id.role_ll)
    private LinearLayout role_ll;


    @ViewInject(R.id.role_result_ll)
    private LinearLayout role_result_ll;

    @ViewInject(R.id.bt1)
    private Button bt1;

    @ViewInject(R.id.bt2)
    private Button bt2;

    /**
     * ttv1 shows the 1-based number of the sentence being recorded and ttv2 the total count, so a
     * list of 5 starts as "1" and "5".
     */
    @ViewInject(R.id.ttv1)
    public TextView ttv1;

    @ViewInject(R.id.ttv2)
    public TextView ttv2;

    /**
     * tv1 and tv2 show the getQrUrl and getOrderId values of the current record; tv3 and tv4 show
     * the same two values for the next record, or are blanked when the current one is last.
     */
    @ViewInject(R.id.tv1)
    public TextView tv1;
    @ViewInject(R.id.tv2)
    public TextView tv2;

    @ViewInject(R.id.tv3)
    public TextView tv3;

    @ViewInject(R.id.tv4)
    public TextView tv4;

    /**
     * Non-null only while a countdown is running; resetRecording stops it and sets it back to
     * null.
     */
    private TickTimer mAudioTimeLabelUpdater;

    private SentenceRoleAdapter listViewAdapter;
    /**
     * Non-null only while a recording is active, which is what lets startRolePlay skip a new
     * recording when one is already running.
     */
    private AmrAudioRecorder mRecorder;

    /**
     * Parsed once in initData; each record's status is used as its score, where 0 means no score
     * has arrived yet.
     */
    private List<PayInfo> sentenceRoles;

    private PayInfo nowSentenceRole;

    private String recordingDirectory;
    /**
     * Seconds left for the current recording, loaded from the record's getRetryCount and
     * decremented once per tick; reaching -1 ends the recording.
     */
    private int mRecordTimeInterval;

    /**
     * Index of the record being recorded; it only moves forward, after the finished recording has
     * been handed to stt.
     */
    private int now_playing_index = 0;

    /**
     * Flipped only by bt1, choosing whether the next press starts or pauses the drill.
     */
    private Boolean if_recording = false;

    private String audio_path;
    /**
     * Shared application state whose nightMode flag decides which upload route stt uses.
     */
    private final BookState myuser = MyApplication.bookState;


    @Override
    public void initData() {
        // Expects a "sentences" extra holding a JSON array of PayInfo records; a missing or empty
        // string shows an error toast and returns before any list is built.
        Bundle bundle = getIntent().getExtras();
        String sentencesJson = bundle.getString("sentences");

        if (sentencesJson == null || sentencesJson.equals("")) {
            ToastUtil.show("数据错误！");
            return;
        }

        sentenceRoles = JsonUtils.fromJsonData(sentencesJson, PayInfo.class);

        // The counter starts at the first sentence, and the preview of the next sentence is filled
        // only when there is more than one record.
        ttv1.setText("1");
        ttv2.setText(String.valueOf(sentenceRoles.size()));

        nowSentenceRole = sentenceRoles.get(now_playing_index);

        tv1.setText(nowSentenceRole.getQrUrl());
        tv2.setText(nowSentenceRole.getOrderId());

        if (now_playing_index < sentenceRoles.size() - 1) {
            tv3.setText(sentenceRoles.get(now_playing_index + 1).getQrUrl());
            tv4.setText(sentenceRoles.get(now_playing_index + 1).getOrderId());
        }
        // 创建存放录音的目录
        recordingDirectory = getApplicationContext().getFilesDir().getAbsolutePath() + "/xxyyfdkrecorder/";
        // Recordings go under the app's internal files directory, and mkdirs creates the whole
        // path on first use.
        File cacheDir = new File(recordingDirectory);
        if (!cacheDir.exists()) cacheDir.mkdirs();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.toolbar);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    public void initView() {
        title_tv.setText("重点句型训练");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any countdown and recording still running when the screen goes away.
        resetRecording();
    }


    /**
     * Plays a stored recording for a results row, with path being the audio file path saved in the
     * record's title; when playback completes the row's icon goes back to role_play0, and any
     * failure from setDataSource, prepare or start is only printed.
     */
    private void play(String path, final ImageView iv) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // prepare() blocks until the file is ready, so start() can follow directly.
            player.prepare();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    iv.setImageResource(R.mipmap.icon_play);
                }
            });
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    iv.setImageResource(R.mipmap.role_play0);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setListener() {
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only stops the timer and recorder and leaves now_playing_index
                // unchanged, so "continue" restarts the same sentence with a fresh recording file.
                if (!if_recording) {
                    bt1.setText("暂    停");
                    if_recording = true;
                    startRolePlay();
                } else {
                    bt1.setText("继    续");
                    if_recording = false;
                    resetRecording();
                }
            }
        });

        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Caches the four row views of sentence_list_item on the row itself so recycled rows skip the
     * findViewById lookups.
     */
    public static class SentenceRoleViewHolder {
        public TextView sentenceText;
        public TextView scoreText;
        public TextView translationText;
        public ImageView playIcon;

        public SentenceRoleViewHolder(TextView sentenceText, TextView scoreText, TextView translationText, ImageView playIcon) {
            this.sentenceText = sentenceText;
            this.scoreText = scoreText;
            this.translationText = translationText;
            this.playIcon = playIcon;
        }
    }

    /**
     * Can be called any number of times: the null checks mean a second call only resets the time
     * label to 00:00 and the record icon.
     */
    private void resetRecording() {
        if (mAudioTimeLabelUpdater != null) {
            mAudioTimeLabelUpdater.stop();
            mAudioTimeLabelUpdater = null;
        }
        if (mRecorder != null) {
            mRecorder.stopRecording();
            mRecorder = null;
        }
        mRecordingTime.setText("00:00");
        record_ib.setImageResource(R.mipmap.role_record0);
    }

    /**
     * Plays the cue sound, waits one second, then asks for RECORD_AUDIO under request code 1; the
     * recording itself starts only in the permission callback.
     */
    public void startRolePlay() {
        playRightAudioDing();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        requestPermission(1, new BaseActivity.PermissionCallback() {
            @Override
            public void onPermissionResult(int requestCode, int[] grantResults) {
                if (requestCode == 1) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Skips starting when a recorder already exists, so a repeated grant
                        // cannot open a second recording.
                        if (mRecorder == null) {
                            ttv1.setText(String.valueOf(now_playing_index + 1));
                            // resetRecording runs after the countdown value is set, but it does
                            // not touch mRecordTimeInterval, so the new value survives.
                            mRecordTimeInterval = nowSentenceRole.getRetryCount();
                            resetRecording();
                            // The file name is the current epoch time in milliseconds plus ".amr",
                            // kept in the record's payUrl, so every attempt, including one
                            // restarted after a pause, gets its own file.
                            nowSentenceRole.setPayUrl(new Date().getTime() + ".amr");
                            mRecorder = new AmrAudioRecorder(recordingDirectory, nowSentenceRole.getPayUrl());
                            mRecorder.startRecording();
                            record_ib.setImageResource(R.mipmap.icon_play);
                            // counts the remaining seconds down; at the end the recording is scored and the next sentence starts
                            mAudioTimeLabelUpdater = new TickTimer(1000L, new TickTimer.TickListener() {
                                @Override
                                public void onTick() {
                                    // Formats the remaining seconds as mm:ss with zero padding,
                                    // e.g. 75 gives ga=1 and sm=15, shown as "01:15"; it is
                                    // decremented after display, so a start value of 3 shows
                                    // 00:03, 00:02, 00:01, 00:00 and the next decrement reaches
                                    // -1.
                                    int ga = mRecordTimeInterval / 60;
                                    int sm = mRecordTimeInterval % 60;
                                    String shifen = "";
                                    String fz = "";
                                    if (ga < 10) shifen += "0";
                                    shifen += "" + ga;
                                    if (sm < 10) fz += "0";
                                    fz += "" + sm;
                                    mRecordingTime.setText(shifen + ":" + fz);
                                    mRecordTimeInterval--;
                                    if (mRecordTimeInterval == -1) {
                                        if (mRecorder.isRecording()) {
                                            record_ib.setImageResource(R.mipmap.role_record0);
                                            mAudioTimeLabelUpdater.stop();
                                            mRecorder.stopRecording();

                                            // The output path is stored in the record's title so
                                            // the results list can play it back later.
                                            audio_path = mRecorder.getOutputPath();
                                            nowSentenceRole.setTitle(audio_path);
                                            File audio = new File(audio_path);
                                            // stt is called before the index is advanced, so the
                                            // position it sends with the upload is still the index
                                            // of the sentence just recorded and the score lands on
                                            // the right record.
                                            stt(audio, nowSentenceRole.getQrUrl());

                                            mRecordingTime.setText("00:00");
                                            resetRecording();
                                            if (now_playing_index < sentenceRoles.size() - 1) {
                                                now_playing_index++;
                                                nowSentenceRole = sentenceRoles.get(now_playing_index);
                                                tv1.setText(nowSentenceRole.getQrUrl());
                                                tv2.setText(nowSentenceRole.getOrderId());
                                                if (now_playing_index < sentenceRoles.size() - 1) {
                                                    tv3.setText(sentenceRoles.get(now_playing_index + 1).getQrUrl());
                                                    tv4.setText(sentenceRoles.get(now_playing_index + 1).getOrderId());
                                                } else {
                                                    tv3.setText("");
                                                    tv4.setText("");
                                                }
                                                // Chains to the next sentence from inside the timer
                                                // callback, which repeats the cue, the one-second
                                                // wait and the permission check for every sentence.
                                                startRolePlay();
                                            } else {
                                                // After the last sentence the recording panel is
                                                // hidden and the results list is built over the same
                                                // records, so scores that arrive later update it in
                                                // place.
                                                role_ll.setVisibility(View.GONE);
                                                role_result_ll.setVisibility(View.VISIBLE);

                                                listViewAdapter = new SentenceRoleAdapter(SentenceRoleActivity.this, sentenceRoles);
                                                listview.setAdapter(listViewAdapter);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        Toast.makeText(SentenceRoleActivity.this, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, Manifest.permission.RECORD_AUDIO);
    }

    public class SentenceRoleAdapter extends BaseListAdapter<PayInfo> {

        public SentenceRoleAdapter(Context context, List<PayInfo> items_data) {
            super(context, items_data);
        }


        /**
         * Row ids are simply positions, since records have no id of their own here.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {

            SentenceRoleViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sentence_list_item, parent, false);

                TextView tv = (TextView) convertView.findViewById(R.id.tv);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
                TextView tv3 = (TextView) convertView.findViewById(R.id.tv3);
                ImageView play_iv = (ImageView) convertView.findViewById(R.id.play_iv);

                holder = new SentenceRoleViewHolder(tv, tv2, tv3, play_iv);

                convertView.setTag(holder);
            } else {
                holder = (SentenceRoleViewHolder) convertView.getTag();
            }

            // Each row shows the sentence text, its status as a score, and the getOrderId value;
            // tapping the row plays the recording saved in the record's title.
            final PayInfo data = items.get(position);

            holder.sentenceText.setText(data.getQrUrl());
            holder.scoreText.setText("得分：" + data.getStatus());
            // Score colours: 80 or more green, 60 to 79 magenta, below 60 red; a record still at 0
            // shows "得分：0" in red.
            if (data.getStatus() >= 80) {
                holder.scoreText.setTextColor(SentenceRoleActivity.this.getResources().getColor(R.color.green));
            } else if (data.getStatus() >= 60 && data.getStatus() < 80) {
                holder.scoreText.setTextColor(Color.MAGENTA);
            } else if (data.getStatus() < 60) {
                holder.scoreText.setTextColor(Color.RED);
            }

            holder.translationText.setText(data.getOrderId());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String str = data.getTitle();
                    play(str, holder.playIcon);
                }
            });

            return convertView;
        }
    }

    /**
     * nightMode on sends a multipart POST with the audio file, the reference text and "amr" as the
     * format through postForScore; otherwise scoreAudio is used; both pass the sentence index so
     * the reply can be matched to its record.
     */
    public void stt(File file, String origin_text) {
        if (myuser.nightMode) {
            RequestParams params = new RequestParams();
            params.setUri("http://api.example/index.php/api/stt");
            params.setMultipart(true);
            params.addBodyParameter("audio", file);
            params.addBodyParameter("text", origin_text);
            params.addBodyParameter("format", "amr");


            ApiClient.getInstance(sttHandler).postForScore(this, params, now_playing_index);
        } else {
            ApiClient.getInstance(sttHandler).scoreAudio(file, origin_text, now_playing_index);
        }
    }

    // 48 carries a ScoreModel, 500 a JSON array with the score of the sentence at arg1;
    // a score of 0 means "not scored yet", so missing scores are stored as 20
    public Handler sttHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The handler runs on the main looper, so reply handling can update views directly.
            int arg0 = msg.what;
            switch (arg0) {
                case 48:
                    ScoreModel result = (ScoreModel) msg.obj;
                    // The score is truncated to an int, so 79.9 becomes 79 and lands in the
                    // magenta band, not green.
                    int iresult = (int) Double.valueOf(result.getScore()).doubleValue();
                    if (iresult == 0) {
                        iresult = 20;
                    }
                    // The reply's own position picks the record, not now_playing_index, which may
                    // already have moved on.
                    sentenceRoles.get(result.getPosition()).setStatus(iresult);
                    // The adapter exists only after the results panel is shown, so the list is
                    // refreshed only while that panel is visible.
                    if (role_result_ll.isShown())
                        listViewAdapter.notifyDataSetChanged();

                    if (sentenceRoles.size() <= 0) return;

                    int sumTotalStatus = 0;
                    boolean if_all_have_status = true;
                    // Stops at the first record still at 0; otherwise sums all scores, e.g. 90, 70
                    // and 55 sum to 215.
                    for (int i = 0; i < sentenceRoles.size(); i++) {
                        if (sentenceRoles.get(i).getStatus() == 0) {
                            if_all_have_status = false;
                            break;
                        } else {
                            sumTotalStatus += sentenceRoles.get(i).getStatus();
                        }
                    }
                    if (if_all_have_status) {
                        // Integer division gives the average, e.g. 215 / 3 = 71, shown in magenta;
                        // the same bands as the rows apply.
                        if (sumTotalStatus / sentenceRoles.size() >= 80) {
                            role_result_tv.setTextColor(getResources().getColor(R.color.green));
                        } else if (sumTotalStatus / sentenceRoles.size() >= 60 && sumTotalStatus / sentenceRoles.size() < 80) {
                            role_result_tv.setTextColor(Color.MAGENTA);
                        } else if (sumTotalStatus / sentenceRoles.size() < 60) {
                            role_result_tv.setTextColor(Color.RED);
                        }

                        role_result_tv.setText(String.valueOf(sumTotalStatus / sentenceRoles.size()));
                    } else {
                        // While any record is unscored, a pending placeholder is shown in place of
                        // the average.
                        role_result_tv.setText("计算中...");
                    }
                    break;
                case 500:
                    // arg1 carries the sentence index; out-of-range or null entries are ignored.
                    int index = msg.arg1;
                    if (index < 0 || index >= sentenceRoles.size()) return;
                    PayInfo scoreItem = sentenceRoles.get(index);
                    if (scoreItem == null) return;
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    // Takes the first array element as text; a missing element defaults to "-1",
                    // which floors to -1 and is then replaced by 20, and "87.6" becomes 87.
                    int intscore = (int) Math.floor(Float.parseFloat(jsonArray.optString(0, "-1")));
                    // Unlike the ScoreModel branch, negative scores are also replaced by 20 here,
                    // keeping every stored score above 0 so that 0 still means pending.
                    if (intscore <= 0) {
                        intscore = 20;
                    }
                    scoreItem.setStatus(intscore);
                    if (role_result_ll.isShown())
                        listViewAdapter.notifyDataSetChanged();

                    if (sentenceRoles.size() <= 0) return;

                    int sumTotalStatus1 = 0;
                    boolean if_all_have_status1 = true;
                    // Same sum-and-average steps as the ScoreModel branch: any record still at 0
                    // keeps the placeholder, otherwise the integer average sets the colour and
                    // text.
                    for (int i = 0; i < sentenceRoles.size(); i++) {
                        if (sentenceRoles.get(i).getStatus() == 0) {
                            if_all_have_status1 = false;
                            break;
                        } else {
                            sumTotalStatus1 += sentenceRoles.get(i).getStatus();
                        }
                    }
                    if (if_all_have_status1) {
                        if (sumTotalStatus1 / sentenceRoles.size() >= 80) {
                            role_result_tv.setTextColor(getResources().getColor(R.color.green));
                        } else if (sumTotalStatus1 / sentenceRoles.size() >= 60 && sumTotalStatus1 / sentenceRoles.size() < 80) {
                            role_result_tv.setTextColor(Color.MAGENTA);
                        } else if (sumTotalStatus1 / sentenceRoles.size() < 60) {
                            role_result_tv.setTextColor(Color.RED);
                        }

                        role_result_tv.setText(String.valueOf(sumTotalStatus1 / sentenceRoles.size()));
                    } else {
                        role_result_tv.setText("计算中...");
                    }
                    break;
            }
        }
    };
}
