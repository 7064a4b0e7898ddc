/*
 * Shows one sentence-training item passed in as JSON under the "word" extra, and lets the user
 * hear it, record themselves and get a score. initData parses the item into nowword, then fills
 * the text, an optional image, and either a video panel or an audio panel, each with a role list
 * built from two CRLF-separated fields. setListener wires the buttons: recording stops on a second
 * tap or when the countdown runs out, then the clip is played back and sent to stt. The score
 * comes back through sttHandler, which also dismisses the wait dialog that stt opened. Reference
 * audio goes through the static mediaPlayer in play0, reused across calls.
 */
package com.quaderel.xlbxxyydc.sentence;

import app.audio.AmrAudioRecorder;
import app.book.reader.AudioPlayer;
import app.book.reader.adapter.BaseListAdapter;
import app.pay.bean.PayInfo;
import app.book.reader.dialog.ToastUtil;
import app.book.reader.word.ProfileRecord;
import app.book.reader.word.ScoreModel;
import app.book.reader.word.TickTimer;
import app.network.ApiClient;
import app.book.reader.state.BookState;
import app.json.model.JsonUtils;
import com.gyf.immersionbar.ImmersionBar;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.view.ListViewForScrollView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_sentence_detail)
public class SentenceDetailActivity extends BaseActivity {
    /**
     * Parsed in initData and read by nearly every click handler afterwards; it stays null if the
     * "word" extra was missing or empty.
     */
    private ProfileRecord nowword;
    @ViewInject(R.id.video_view)
    public VideoView videoView;
    @ViewInject(R.id.listview)
    public ListViewForScrollView listview;
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    /**
     * Read once when the activity is built, so a later reassignment of MyApplication.bookState
     * is not seen here.
     */
    private final BookState myuser = MyApplication.bookState;
    @ViewInject(R.id.play_ib)
    private ImageView play_ib;
    @ViewInject(R.id.play_iv)
    private ImageView play_iv;
    @ViewInject(R.id.record_ib)
    private ImageView record_ib;
    @ViewInject(R.id.recordingTime)
    private TextView mRecordingTime;
    /**
     * Output path of the latest finished recording; play_ib replays whatever this holds.
     */
    private String audio_path;
    private String record_path;
    /**
     * Seconds left in the current recording countdown, seeded from the sentence length and
     * decremented by each timer tick.
     */
    private int mRecordTimeInterval;
    private TickTimer mAudioTimeLabelUpdater;
    private AmrAudioRecorder mRecorder;
    @ViewInject(R.id.tv1)
    public TextView tv1;
    @ViewInject(R.id.tv2)
    public TextView tv2;
    @ViewInject(R.id.tv3)
    public TextView tv3;
    @ViewInject(R.id.iv)
    public ImageView iv;
    @ViewInject(R.id.iv_ll)
    public LinearLayout iv_ll;
    /**
     * Built in initData from whichever panel is shown, shown by listview, and serialized by bt1
     * for SentenceRoleActivity.
     */
    private List<PayInfo> sentenceRoles;
    @ViewInject(R.id.bt1)
    private Button bt1;
    @ViewInject(R.id.play_iv_ll)
    private LinearLayout play_iv_ll;
    /**
     * Runs on the main looper, so the score can be written straight into tv3 whichever thread
     * sends the message.
     */
    public Handler sttHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before the switch so the wait dialog from stt closes for every outcome,
            // including unknown message codes.
            dialog.dismiss();
            int sc;
            switch (msg.what) {
                case 48:
                    ScoreModel respo = (ScoreModel) msg.obj;
                    // Scores are floored and anything below 20 is raised to 21, so 19.7 becomes 21
                    // while 20.4 stays 20.
                    sc = (int) Math.floor(respo.getScore());
                    if (sc < 20) {
                        sc = 21;
                    }

                    // Three colour bands: 80 and up uses the green resource, 60 to 79 one fixed
                    // ARGB value, and everything lower another.
                    if (sc >= 80) {
                        tv3.setTextColor(getResources().getColor(R.color.green));
                    } else if (sc >= 60) {
                        tv3.setTextColor(0xffff00ff);
                    } else {
                        tv3.setTextColor(0xffff0000);
                    }
                    tv3.setText("得分" + sc);
                    break;
                case 500:
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    // The first array element is read as a float string; a missing element falls
                    // back to "-1", which floors to -1 and is then raised to 21.
                    sc = (int) Math.floor(Float.parseFloat(jsonArray.optString(0, "-1")));
                    if (sc < 20) {
                        sc = 21;
                    }
                    if (sc >= 80) {
                        tv3.setTextColor(getResources().getColor(R.color.green));
                    } else if (sc >= 60) {
                        tv3.setTextColor(0xffff00ff);
                    } else {
                        tv3.setTextColor(0xffff0000);
                    }
                    tv3.setText("得分" + sc);
                    break;
                // Any other message code shows the minimum displayed score of 21 in the low-score
                // colour.
                default:
                    tv3.setTextColor(0xffff0000);
                    tv3.setText("得分21");
                    break;
            }
        }
    };
    public ImageOptions imageOptions;
    @ViewInject(R.id.textView)
    private TextView textView;
    public MediaController controller;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.plays_iv)
    private ImageView plays_iv;
    @ViewInject(R.id.video_ll)
    public LinearLayout video_ll;
    @ViewInject(R.id.audio_lang_ll)
    private LinearLayout audio_lang_ll;
    @ViewInject(R.id.play_time)
    private TextView play_time;
    @ViewInject(R.id.seekbar)
    private SeekBar seekBar;
    private AudioPlayer player1;
    @ViewInject(R.id.qwlx_ll)
    private LinearLayout qwlx_ll;
    @ViewInject(R.id.llnotes)
    public LinearLayout llnotes;
    @ViewInject(R.id.tvnotes)
    public TextView tvnotes;
    @Override
    public void initData() {
        // Images are decoded to a 120dp square with 5dp corners, and the launcher icon stands in
        // while loading and on failure.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
        // Reads the item, fills the text and optional notes, picks the image source, then shows at
        // most one of the video or audio panels. It ends by starting reference playback through
        // play0.
        Bundle bundle = getIntent().getExtras();
        String words = bundle.getString("word");
        if (words == null || words.equals("")) {
            ToastUtil.show("数据错误！");
            return;
        }
        // An empty or absent extra returns early above, so from here on nowword is non-null for
        // the rest of the setup.
        nowword = JsonUtils.fromJson(words, ProfileRecord.class);
        tv1.setText(nowword.getState());
        tv2.setText(nowword.getDistrict());
        // Notes are HTML, so they go through Html.fromHtml; with no notes the whole block is
        // hidden rather than left empty.
        if (TextUtils.isEmpty(nowword.notes)) {
            llnotes.setVisibility(View.GONE);
        } else {
            llnotes.setVisibility(View.VISIBLE);
            tvnotes.setText(Html.fromHtml(nowword.notes));
        }

        if (nowword.getHeadline() != null && !nowword.getHeadline().equals("")) {
            iv_ll.setVisibility(View.VISIBLE);
            String proxyUrl;
            // In night mode the image is always fetched remotely by headline. Otherwise a cached
            // file named currentBook + "_" + headline is used if present, else a proxy URL built
            // from region and "&filename=" + headline.
            if (myuser.nightMode) {
                proxyUrl = "http://media.example/upload/word/img/" + nowword.getHeadline();
            } else {
                proxyUrl = MyApplication.audioCacheDir + myuser.currentBook + "_" + nowword.getHeadline();
                if (!new File(proxyUrl).exists()) {
                    proxyUrl = MyApplication.getProxy().getProxyUrl(nowword.region + "&filename=" + nowword.getHeadline());
                }
            }

            x.image().bind(iv, proxyUrl, imageOptions, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                // xUtils calls onFinished after success, error or cancel alike, so the
                // grow-and-shrink animation runs even when the failure drawable is shown.
                @Override
                public void onFinished() {
                    // The current height is saved before forcing 600 so onAnimationEnd can put it
                    // back; the tap handler on iv repeats the same sequence.
                    final int afterheight = iv.getLayoutParams().height;
                    iv.getLayoutParams().height = 600;
                    Animation animation = AnimationUtils.loadAnimation(SentenceDetailActivity.this, R.anim.anim_small);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            iv.getLayoutParams().height = afterheight;
                            iv.requestLayout();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    iv.startAnimation(animation);
                }
            });
        }
        // The video panel wins only when autoScroll is off and a website value exists; otherwise
        // the audio panel is used if city is set, and with neither both stay hidden.
        if (!myuser.autoScroll
                && nowword.getWebsite() != null
                && !nowword.getWebsite().equals("")) {
            qwlx_ll.setVisibility(View.VISIBLE);
            video_ll.setVisibility(View.VISIBLE);
            controller = new MediaController(this);
            controller.setAnchorView(videoView);
            videoView.setMediaController(controller);
            // This no-op listener is replaced by the one set a few lines below, since VideoView
            // keeps only one completion listener.
            videoView.setOnCompletionListener(new EmptyCompletionListener());
            if (myuser.nightMode) {
                videoView.setVideoPath("http://media.example/upload/word/mp4/" + nowword.getWebsite());
            } else {
                videoView.setVideoPath(nowword.remark);
            }

            // Starting then pausing right after preparation leaves the video paused at its
            // beginning with the controller visible, and the scroll is reset to the top.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.start();
                    videoView.requestFocus();
                    videoView.pause();
                    controller.show();
                    scrollView.scrollTo(0, 0);
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    controller.show();
                }
            });
            String articleRoleQrUrls = nowword.getLocation();
            String articleRoleOrderIds = nowword.getLastName();
            // Both fields are split on CRLF, so line n of location pairs with line n of lastName.
            String[] roleQrUrls = articleRoleQrUrls.split("\r\n");
            String[] roleOrderIds = articleRoleOrderIds.split("\r\n");
            sentenceRoles = new ArrayList<>();

            // Every location line yields a row; a lastName line that is missing becomes an empty
            // orderId. Three location lines with two lastName lines give three rows, the last with
            // orderId "".
            for (int i = 0; i < roleQrUrls.length; i++) {
                PayInfo role = new PayInfo();
                if (roleQrUrls[i] != null) {
                    role.setQrUrl(roleQrUrls[i]);
                } else {
                    role.setQrUrl("");
                }
                if (i < roleOrderIds.length && roleOrderIds[i] != null) {
                    role.setOrderId(roleOrderIds[i]);
                } else {
                    role.setOrderId("");
                }
                role.setStatus(0);
                // retryCount is the qrUrl length divided by 5 with integer division, so a
                // 12-character line gives 2 and a 4-character line gives 0.
                role.setRetryCount(role.getQrUrl().length() / 5);
                sentenceRoles.add(role);
            }

            listview.setAdapter(new SentenceRoleAdapter(this, sentenceRoles));
        } else if (nowword.getCity() != null
                && !nowword.getCity().equals("")) {
            // Audio panel: player1 is created only here, and the seek bar and time label are
            // handed to it before any playback starts.
            qwlx_ll.setVisibility(View.VISIBLE);
            audio_lang_ll.setVisibility(View.VISIBLE);
            player1 = new AudioPlayer();
            seekBar.setOnSeekBarChangeListener(new ProgressSeekListener());
            player1.setSeekBar(seekBar);
            player1.setTimeView(play_time);
            // When the track ends the button goes back to its play image; play_iv_ll relies on
            // this image state matching isPlaying.
            player1.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    play_iv.setImageResource(R.mipmap.role_play0);
                }
            });


            String articleRoleQrUrls = nowword.getSummary();
            String articleRoleOrderIds = nowword.getStreet();
            String[] roleQrUrls = articleRoleQrUrls.split("\r\n");
            String[] roleOrderIds = articleRoleOrderIds.split("\r\n");
            sentenceRoles = new ArrayList<>();
            // Unlike the video branch, a row is added only when both lists have an entry at that
            // index, so three summary lines with two street lines give just two rows.
            for (int i = 0; i < roleQrUrls.length; i++) {
                if (roleQrUrls[i] != null && i < roleOrderIds.length && roleOrderIds[i] != null) {
                    PayInfo role = new PayInfo();
                    role.setQrUrl(roleQrUrls[i]);
                    role.setOrderId(roleOrderIds[i]);
                    role.setStatus(0);
                    role.setRetryCount(role.getQrUrl().length() / 5);
                    sentenceRoles.add(role);
                }

            }
            listview.setAdapter(new SentenceRoleAdapter(this, sentenceRoles));
        }
        // Reference audio starts automatically, preferring nickname over category; in day mode
        // play0 ignores the name and plays audioUrl.
        if (nowword.getNickname() != null && !nowword.getNickname().equals("")) {
            play0(nowword.getNickname());
        } else if (nowword.getCategory() != null
                && !nowword.getCategory().equals("")) {
            play0(nowword.getCategory());
        }
        // Scrolls to the top after the content has been filled in; the video's onPrepared does the
        // same again later.
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar bar = ImmersionBar.with(this);
        bar.titleBar(R.id.toolbar);
        bar.statusBarDarkFont(true);
        bar.init();
    }

    @Override
    public void initView() {
        title_tv.setText("重点句型训练");
    }

    /**
     * No-op completion listener, used only as the first, soon replaced, listener on videoView.
     */
    public static class EmptyCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {

        }
    }

    /**
     * Tears down any running countdown and recorder before releasing the panel player; player1 is
     * null when the audio panel was never shown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        resetRecording();
        if (player1 != null) {
            player1.release();
        }
    }

    /**
     * Stops and drops the timer and recorder, then restores the idle controls. Since mRecorder
     * ends up null, the next tap on record_ib starts a fresh recording.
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
        plays_iv.setVisibility(View.VISIBLE);
        mRecordingTime.setText("00:00");
        record_ib.setImageResource(R.mipmap.role_record0);
    }

    /**
     * Plays a local file with a fresh MediaPlayer each call. prepare is synchronous, so playback
     * starts on the calling thread, and any failure is only printed.
     */
    private void play(String audio_path) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audio_path);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    play_ib.setImageResource(R.mipmap.icon_play);
                }
            });
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    play_ib.setImageResource(R.mipmap.role_hf0);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires every tap: back, panel audio, record/stop, replay, role screen, reference audio and
     * image.
     */
    @Override
    public void setListener() {
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        play_iv_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Distinguishes paused from stopped by the current position: past 1 ms it resumes,
                // otherwise it plays the source from scratch, a remote mp3 by city in night mode
                // or the remark value otherwise.
                if (!player1.mediaPlayer.isPlaying()) {
                    if (player1.mediaPlayer.getCurrentPosition() > 1) {
                        //是暂停-继续播放
                        player1.mediaPlayer.start();
                    } else {
                        //停止-播放
                        if (myuser.nightMode) {
                            player1.play("http://media.example/upload/word/mp3/" + nowword.getCity());
                        } else {
                            player1.play(nowword.remark);
                        }

                    }
                    play_iv.setImageResource(R.mipmap.icon_play);
                } else {
                    //暂停
                    player1.pause();
                    play_iv.setImageResource(R.mipmap.role_play0);
                }
            }
        });

        // Each tap asks for RECORD_AUDIO with request code 1, and the callback acts only on that
        // code with a granted first result. The same tap starts a recording when none is active
        // and stops it when one is running.
        record_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String permissionAudio = Manifest.permission.RECORD_AUDIO;
                requestPermission(1, new PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, int[] grantResults) {
                        if (requestCode == 1) {
                            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                                // No recorder means idle, so this tap starts a recording; the else
                                // branch is the manual stop.
                                if (mRecorder == null) {
                                    plays_iv.setVisibility(View.GONE);
                                    play_ib.setVisibility(View.GONE);
                                    textView.setVisibility(View.VISIBLE);
                                    textView.setText("Recording");
                                    mRecordingTime.setVisibility(View.VISIBLE);
                                    Date d = new Date();
                                    // The file name is the current epoch milliseconds plus ".amr",
                                    // so each recording gets its own file under
                                    // filesDir/fdx_sentence/.
                                    record_path = d.getTime() + ".amr";
                                    // Called before the new recorder is created to clear any
                                    // leftover timer or recorder; it also makes plays_iv visible
                                    // again and resets the time label to 00:00.
                                    resetRecording();
                                    // Countdown length is the sentence length divided by 5; a
                                    // 23-character sentence gives 4.
                                    mRecordTimeInterval = nowword.getState().length() / 5;
                                    String audio_dir = getApplicationContext().getFilesDir().getAbsolutePath() + "/fdx_sentence/";
                                    File dir = new File(audio_dir);
                                    if (!dir.exists()) {
                                        dir.mkdirs();
                                    }
                                    mRecorder = new AmrAudioRecorder(audio_dir, record_path);
                                    mRecorder.startRecording();
                                    record_ib.setImageResource(R.mipmap.icon_play);
                                    // Each tick shows remaining / 60 and remaining % 60 padded to
                                    // two digits, so 75 shows as "01:15". With a start of 4, the
                                    // ticks see 4, 3, 2, 1, 0 and -1, and the stop happens on that
                                    // sixth tick.
                                    mAudioTimeLabelUpdater = new TickTimer(1000, new TickTimer.TickListener() {
                                        @Override
                                        public void onTick() {
                                            // counts down once per tick; recording stops when the count passes zero
                                            int remaining = mRecordTimeInterval;
                                            int second = remaining / 60;
                                            int m = remaining % 60;
                                            String str_second = (second < 10) ? ("0" + second) : ("" + second);
                                            String str_m = (m < 10) ? ("0" + m) : ("" + m);
                                            mRecordingTime.setText(str_second + ":" + str_m);
                                            mRecordTimeInterval--;
                                            // The automatic stop follows the same order as the
                                            // manual stop below: stop timer and recorder, read the
                                            // output path, replay it, send it for scoring, then
                                            // reset.
                                            if (remaining == -1) {
                                                if (mRecorder.isRecording()) {
                                                    textView.setText("Stop");
                                                    textView.setVisibility(View.GONE);
                                                    mRecordingTime.setVisibility(View.GONE);
                                                    plays_iv.setVisibility(View.VISIBLE);
                                                    record_ib.setImageResource(R.mipmap.role_record0);
                                                    mAudioTimeLabelUpdater.stop();
                                                    mRecorder.stopRecording();
                                                    // The path has to be read before resetRecording,
                                                    // because that call nulls mRecorder.
                                                    audio_path = mRecorder.getOutputPath();
                                                    play(audio_path);
                                                    File file = new File(audio_path);
                                                    stt(file, nowword.getState());
                                                    resetRecording();
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // Manual stop on a second tap; this path leaves plays_iv to
                                    // resetRecording to make visible again.
                                    if (mRecorder.isRecording()) {
                                        textView.setText("Stop");
                                        textView.setVisibility(View.GONE);
                                        mRecordingTime.setVisibility(View.GONE);
                                        record_ib.setImageResource(R.mipmap.role_record0);
                                        mAudioTimeLabelUpdater.stop();
                                        mRecorder.stopRecording();
                                        audio_path = mRecorder.getOutputPath();
                                        play(audio_path);
                                        File file = new File(audio_path);
                                        stt(file, nowword.getState());
                                        resetRecording();
                                    }

                                }
                            } else {
                                Toast.makeText(SentenceDetailActivity.this, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, permissionAudio);
            }
        });
        // Replays the last recorded clip from audio_path; it is null until a recording has
        // finished.
        play_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(audio_path);
            }
        });

        // Passes the current role rows to SentenceRoleActivity as a JSON string under "sentences".
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SentenceDetailActivity.this, SentenceRoleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sentences", JsonUtils.toJson(sentenceRoles));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Replays the reference audio with the same nickname-then-category choice used at the end
        // of initData.
        plays_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nowword.getNickname() != null && !nowword.getNickname().equals("")) {
                    play0(nowword.getNickname());
                } else if (nowword.getCategory() != null
                        && !nowword.getCategory().equals("")) {
                    play0(nowword.getCategory());
                }
            }
        });
        // The same temporary 600-pixel height and shrink animation run after the image loads,
        // restoring the saved height when the animation ends.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int afterheight = iv.getLayoutParams().height;
                iv.getLayoutParams().height = 600;
                Animation animation = AnimationUtils.loadAnimation(SentenceDetailActivity.this, R.anim.anim_small);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        iv.getLayoutParams().height = afterheight;
                        iv.requestLayout();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                iv.startAnimation(animation);
            }
        });
    }

    /**
     * The first call creates the shared static player; later calls reset and reuse it. In night
     * mode the source is a remote mp3 named by filename, otherwise nowword.audioUrl, and playback
     * starts from onPrepared once async preparation finishes.
     */
    public void play0(String filename) {
        // Because mediaPlayer is static, the null check is true only the first time in the
        // process; later activities reuse the same player.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置媒体流类型
            try {
                if (myuser.nightMode) {
                    mediaPlayer.setDataSource("http://media.example/upload/word/mp3/" + filename);
                } else {
                    mediaPlayer.setDataSource(nowword.audioUrl);
                }
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        plays_iv.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        plays_iv.setImageResource(R.mipmap.role_play0);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // reset returns the reused player to idle, which is needed before setDataSource can be
            // called again; if the source fails it returns without preparing.
            mediaPlayer.reset();
            try {
                if (myuser.nightMode) {
                    mediaPlayer.setDataSource("http://media.example/upload/word/mp3/" + filename);
                } else {
                    mediaPlayer.setDataSource(nowword.audioUrl);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    plays_iv.setImageResource(R.mipmap.icon_play);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    plays_iv.setImageResource(R.mipmap.role_play0);
                }
            });
        }
    }

    /**
     * Static, so it outlives this activity and is shared by every instance of it.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * Holds two of the three row text views; the second view passed in is not stored, so rows show
     * only the first and third.
     */
    public static class ViewHolder {
        public TextView sentenceView;
        public TextView translationView;

        public ViewHolder(TextView tv, TextView tv2, TextView tv3) {
            sentenceView = tv;
            this.translationView = tv3;
        }
    }

    /**
     * Lists role rows, showing qrUrl in the first text view and orderId in the other.
     */
    public static class SentenceRoleAdapter extends BaseListAdapter<PayInfo> {

        public SentenceRoleAdapter(Context context, List<PayInfo> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its holder as the tag, so inflation and view lookups
            // happen only for new rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_list_item, parent, false);
                TextView tv = convertView.findViewById(R.id.tv);
                TextView tv2 = convertView.findViewById(R.id.tv2);
                TextView tv3 = convertView.findViewById(R.id.tv3);
                holder = new ViewHolder(tv, tv2, tv3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PayInfo payInfo = items.get(position);
            holder.sentenceView.setText(payInfo.getQrUrl());
            holder.translationView.setText(payInfo.getOrderId());
            return convertView;
        }
    }

    /**
     * Shows a wait dialog, then sends the recorded file and the expected text for scoring. Night
     * mode posts a multipart form with audio, text and format "amr"; otherwise ApiClient's simple
     * scoring call is used. Either way sttHandler is handed to ApiClient and closes the dialog.
     */
    public void stt(File file, String string) {
        dialog = showWaitDialog("评分中...", true, null);
        if (myuser.nightMode) {
            RequestParams params = new RequestParams();
            params.setUri("http://media.example/index.php/api/stt");
            params.setMultipart(true);
            params.addBodyParameter("audio", file);
            params.addBodyParameter("text", string);
            params.addBodyParameter("format", "amr");
            ApiClient.getInstance(sttHandler).postForResultItem(this, params);
        } else {
            ApiClient.getInstance(sttHandler).scoreAudioSimple(file, string);
        }
        // The replay button becomes visible as soon as the request is sent, not when the score
        // arrives.
        play_ib.setVisibility(View.VISIBLE);
    }

    /**
     * Tracks the drag position and applies the seek only when the touch ends, so a drag triggers
     * one seekTo instead of one per step.
     */
    public class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
        public int seekPosition;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!player1.mediaPlayer.isPlaying()) {
                //是暂停-继续播放
                player1.mediaPlayer.start();
            }
            // fromUser is not read, so this runs for every progress change. The bar value is
            // scaled to milliseconds: progress 50 of max 100 on a 200000 ms track gives 100000.
            seekPosition = progress * player1.mediaPlayer.getDuration() / seekBar.getMax();

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Applies the last computed position, and the play image is shown because
            // onProgressChanged has already resumed playback.
            player1.mediaPlayer.seekTo(seekPosition);
            play_iv.setImageResource(R.mipmap.icon_play);
        }
    }

}
