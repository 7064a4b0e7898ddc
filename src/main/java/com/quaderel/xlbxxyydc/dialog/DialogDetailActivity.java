package com.quaderel.xlbxxyydc.dialog;

import app.audio.AmrAudioRecorder;
import app.book.reader.AudioPlayer;
import app.book.reader.adapter.BaseListAdapter;
import app.book.reader.dialog.ToastUtil;
import app.book.reader.model.ChapterList.Chapter;
import app.book.reader.model.ChapterList.Chapter.Section;
import app.network.ApiClient;
import app.book.reader.word.ScoreModel;
import app.book.reader.state.BookState;
import com.gyf.immersionbar.ImmersionBar;
import app.json.model.JsonUtils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.quaderel.xlbxxyydc.FilmPlayOnActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.view.ListViewForScrollView;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_dialog_detail)
public class DialogDetailActivity extends BaseActivity {
    /**
     * Decoded chapter: a non-empty getTitle names a video file and a non-empty getUrl an audio
     * file. getPath is the shown title, cover is the remote source used outside nightMode, and
     * getSections supplies the list rows.
     */
    public Chapter dialogbean;
    public ImageOptions imageOptions;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.listview)
    public ListViewForScrollView listview;
    /**
     * Player for the user's recordings, separate from the main track; play and play2 create it on
     * first use and reuse it through reset, and onDestroy releases it.
     */
    private MediaPlayer mPlayer;
    /**
     * Main track player, created only for audio chapters; it stays null for video chapters, which
     * is why onDestroy checks it.
     */
    private AudioPlayer player1;
    @ViewInject(R.id.btn_qp)
    private Button btn_qp;
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.play_iv_ll)
    private LinearLayout play_iv_ll;
    @ViewInject(R.id.play_time)
    private TextView play_time;
    @ViewInject(R.id.mp3_ll)
    public LinearLayout mp3_ll;
    @ViewInject(R.id.video_ll)
    public LinearLayout video_ll;
    @ViewInject(R.id.play_iv)
    private ImageView play_iv;
    @ViewInject(R.id.seekbar)
    private SeekBar seekBar;
    @ViewInject(R.id.video_view)
    public VideoView videoView;
    /**
     * Video transport controls, created only on the video path and shown again when playback
     * completes.
     */
    public MediaController controller;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    @ViewInject(R.id.plays_all_iv)
    private ImageView plays_all_iv;
    @ViewInject(R.id.record_ib)
    private ImageView record_ib;
    /**
     * Non-null while a recording is under way: the first record tap creates it, the second stops
     * it and resetRecording clears it, so its nullness decides what a tap does.
     */
    private AmrAudioRecorder mRecorder;

    private DialogItemAdapter listViewAdapter;
    /**
     * Index of the selected section, or -1 for none. The poll, the progress callback and row taps
     * set it, completion resets it to -1, and recording and scoring read it.
     */
    private int now_playing_index = -1;
    /**
     * record_path is the file name for the next take; audio_path is the recorder's output path,
     * later stored on the section as its name.
     */
    private String record_path, audio_path;
    /**
     * App-wide shared state: nightMode picks the media source, and currentBook prefixes file names
     * in the audio cache.
     */
    private final BookState myuser = MyApplication.bookState;

    /**
     * Main-thread handler that drives the video poll; onDestroy removes run from it.
     */
    private final Handler handler = new Handler();
    /**
     * Video position poll: started from onPrepared, it re-posts itself every 1000 ms and selects
     * the section whose window from getSize to getLink, both read as seconds, contains the
     * position.
     */
    private final Runnable run = new Runnable() {
        @Override
        public void run() {
            int currentPosition = videoView.getCurrentPosition();//获取当前位置
            int totalTime = videoView.getDuration();//获取总时长

            // Position 0 is skipped so a video that has not moved leaves the highlights alone; a
            // position outside every window also changes nothing.
            if (dialogbean.getSections() != null && currentPosition != 0) {
                for (int i = 0; i < dialogbean.getSections().size(); i++) {
                    Section sectionsBean = dialogbean.getSections().get(i);
                    // Example: size "2.5" and link "4.0" give a window from 2500 up to but not
                    // including 4000 ms, so a position of 3000 ms selects this section.
                    double start = Double.parseDouble(sectionsBean.getSize()) * 1000;
                    if (currentPosition >= start && currentPosition < Double.parseDouble(sectionsBean.getLink()) * 1000) {
                        now_playing_index = i;
                        dialogbean.getSections().get(now_playing_index).setLocked(true);
                        // Only the matched row stays locked and every other row is cleared, so the
                        // adapter highlights a single sentence.
                        for (int j = 0; j < dialogbean.getSections().size(); j++) {
                            if (j != now_playing_index) {
                                dialogbean.getSections().get(j).setLocked(false);
                            }
                        }
                        listViewAdapter.notifyDataSetChanged();
                        // The first matching window wins, so overlapping sections resolve to the
                        // lower index.
                        break;
                    }
                }
            }
            // The poll re-posts even when nothing matched, so it keeps running until onDestroy
            // removes it.
            handler.postDelayed(run, 1000);
        }
    };

    @Override
    public void initData() {
        // Row image options: 120 dp square, 5 dp corner radius, with the launcher icon shown while
        // loading and on failure.
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5)).setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(R.mipmap.ic_launcher).setFailureDrawableId(R.mipmap.ic_launcher).build();

        // When the extra is missing or empty, the method returns after the toast, so dialogbean
        // stays null and no adapter is set.
        String strJson = getIntent().getExtras().getString("dialog");
        if (strJson==null || strJson.equals("")) {
            ToastUtil.show("数据错误！");
            return;
        }
        dialogbean = JsonUtils.fromJson(strJson, Chapter.class);
        title_tv.setText(dialogbean.getPath());

        // A non-empty getTitle selects the video branch, otherwise a non-empty getUrl selects
        // audio; with neither, only the section list is built.
        if (dialogbean.getTitle() != null && !dialogbean.getTitle().equals("")) {//视频
            controller = new MediaController(this);
            controller.setAnchorView(videoView);
            videoView.setMediaController(controller);//辅助播放控制布(包含播放、快进、快退等操作的Java类)
            // A no-op listener goes in first and is then replaced by the completion listener
            // registered further down.
            MediaPlayer.OnCompletionListener nil = new EmptyCompletionListener();
            videoView.setOnCompletionListener(nil);
            // nightMode: use the file under the app's files directory if present, otherwise
            // download it there from the upload URL; either way the onPrepared listener below
            // starts things off.
            if (myuser.nightMode) {
                File vFile = new File(getApplicationContext().getFilesDir() + "/" + dialogbean.getTitle());
                if (vFile.exists()) {
                    videoView.setVideoPath(vFile.getPath());
                } else {
                    downloadFile(("http://media.example/upload/" + dialogbean.getTitle()), getApplicationContext().getFilesDir() + "/" + dialogbean.getTitle());
                }
            } else {
                // Cache name is audioCacheDir + currentBook + "_" + title; e.g. book "7" and title
                // "a.mp4" give audioCacheDir + "7_a.mp4", which is also the download target when
                // the file is missing.
                String VIDEO_PATH = MyApplication.audioCacheDir + myuser.currentBook + "_" + dialogbean.getTitle();
                File vFile = new File(VIDEO_PATH);
                if (vFile.exists()) {
                    videoView.setVideoPath(vFile.getPath());
                } else {
                    downloadFile(dialogbean.cover, VIDEO_PATH);
                }
            }
            // The prepared video starts and pauses at once, so it waits for the user with the
            // controls shown and the page scrolled to the top; this is also where the position
            // poll begins. It runs again after downloadFile sets a path.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.start(); // 开始播放视频
                    videoView.requestFocus();//获取焦点
                    videoView.pause(); // 暂停播放
                    controller.show();//显示
                    scrollView.scrollTo(0, 0);
                    handler.post(run);
                }
            });
            // On completion the current highlight is cleared, the cursor returns to -1 and the big
            // play button shows its idle icon.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    controller.show();
                    if (now_playing_index != -1) {
                        dialogbean.getSections().get(now_playing_index).setLocked(false);
                    }
                    now_playing_index = -1;
                    listViewAdapter.notifyDataSetChanged();
                    plays_all_iv.setImageResource(R.mipmap.role_play0);
                }
            });
        } else if (dialogbean.getUrl() != null && !dialogbean.getUrl().equals("")) {//音频
            // Audio chapters hide the video area and show the audio bar.
            mp3_ll.setVisibility(View.VISIBLE);
            video_ll.setVisibility(View.GONE);

            // AudioPlayer updates seekBar and play_time itself; SeekBarProgressListener turns user
            // drags into seeks.
            player1 = new AudioPlayer();
            seekBar.setOnSeekBarChangeListener(new SeekBarProgressListener());
            player1.setSeekBar(seekBar);
            player1.setTimeView(play_time);
            // Same completion handling as for video: clear the highlight, reset the cursor to -1
            // and show the idle icon.
            player1.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (now_playing_index != -1) {
                        dialogbean.getSections().get(now_playing_index).setLocked(false);
                    }
                    now_playing_index = -1;
                    listViewAdapter.notifyDataSetChanged();
                    plays_all_iv.setImageResource(R.mipmap.role_play0);
                }
            });
            // Audio counterpart of run: AudioPlayer reports the position, and the same seconds
            // window from getSize to getLink selects and highlights one section, the first match
            // winning.
            player1.setProgressListener(new AudioPlayer.ProgressListener() {
                @Override
                public void onProgress(int currentPosition, int total) {
                    Log.e("+++currentPosition", currentPosition + "");
                    if (dialogbean.getSections() != null && currentPosition != 0) {
                        for (int i = 0; i < dialogbean.getSections().size(); i++) {
                            Section sectionsBean = dialogbean.getSections().get(i);
                            double start = Double.parseDouble(sectionsBean.getSize()) * 1000;
                            if (currentPosition >= start && currentPosition < Double.parseDouble(sectionsBean.getLink()) * 1000) {
                                now_playing_index = i;
                                dialogbean.getSections().get(now_playing_index).setLocked(true);
                                for (int j = 0; j < dialogbean.getSections().size(); j++) {
                                    if (j != now_playing_index) {
                                        dialogbean.getSections().get(j).setLocked(false);
                                    }
                                }
                                listViewAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            });
            // Same source choice as for video, except that a file found locally starts playing at
            // once and both play icons switch to the playing image.
            if (myuser.nightMode) {
                File mp3File = new File(getApplicationContext().getFilesDir() + "/" + dialogbean.getUrl());
                if (!mp3File.exists()) {
                    downloadFile(("http://media.example/upload/" + dialogbean.getUrl()), getApplicationContext().getFilesDir() + "/" + dialogbean.getUrl());
                } else {
                    player1.play(mp3File.getPath());
                    play_iv.setImageResource(R.mipmap.icon_play);
                    plays_all_iv.setImageResource(R.mipmap.icon_play);
                }
            } else {
                String MP3_PATH = MyApplication.audioCacheDir + myuser.currentBook + "_" + dialogbean.getUrl();
                File mp3File = new File(MP3_PATH);
                if (!mp3File.exists()) {
                    downloadFile(dialogbean.cover, MP3_PATH);
                } else {
                    player1.play(mp3File.getPath());
                    play_iv.setImageResource(R.mipmap.icon_play);
                    plays_all_iv.setImageResource(R.mipmap.icon_play);
                }
            }
        }

        // The adapter wraps the chapter's own section list, so setLocked, setFree, setOrder and
        // setName on those sections show up after notifyDataSetChanged.
        listViewAdapter = new DialogItemAdapter(this, dialogbean.getSections());
        listview.setAdapter(listViewAdapter);
    }

    @Override
    public void initImmersionBar() {
        // Fits the toolbar under the status bar and uses dark status-bar icons.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.toolbar);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    public void onDestroy() {//销毁Activity要移除回调，防止内存泄漏
        handler.removeCallbacks(run);
        // player1 is null for video chapters, hence the checks; the recorder is stopped through
        // resetRecording before the base class tears down.
        if (player1 != null && player1.mediaPlayer.isPlaying()) {
            player1.pause();
        }
        if (player1 != null) {
            player1.release();
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        resetRecording();
        super.onDestroy();
    }

    @Override
    public void setListener() {
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Audio bar toggle: a position above 1 ms counts as paused mid-track and resumes.
        // Otherwise playback starts from the same source choice as initData, except that a missing
        // file is streamed rather than downloaded.
        play_iv_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon defaults to idle and switches to playing only when playback starts, so
                // a pause leaves both icons idle.
                int current_image = R.mipmap.role_play0;
                if (!player1.mediaPlayer.isPlaying()) {
                    if (player1.mediaPlayer.getCurrentPosition() > 1) {
                        player1.mediaPlayer.start();
                    } else {
                        if (myuser.nightMode) {
                            File mp3File = new File(getApplicationContext().getFilesDir() + "/" + dialogbean.getUrl());
                            if (!mp3File.exists()) {
                                player1.play("http://media.example/upload/" + dialogbean.getUrl());
                            } else {
                                player1.play(mp3File.getPath());
                            }
                        } else {
                            String mp3Path = MyApplication.audioCacheDir + myuser.currentBook + "_" + dialogbean.getUrl();
                            File mp3File = new File(mp3Path);
                            if (!mp3File.exists()) {
                                // The proxy is asked for cover + "&filename=" + url; e.g. cover
                                // "S" and url "a.mp3" request "S&filename=a.mp3".
                                mp3Path = MyApplication.getProxy().getProxyUrl(dialogbean.cover + "&filename=" + dialogbean.getUrl());
                            }
                            player1.play(mp3Path);
                        }
                    }
                    current_image = R.mipmap.icon_play;
                } else {
                    player1.pause();
                }
                play_iv.setImageResource(current_image);
                plays_all_iv.setImageResource(current_image);
            }
        });
        // Main play button: toggles the video directly; for audio it repeats the play_iv_ll logic
        // and keeps both icons in step.
        plays_all_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current_image = R.mipmap.icon_play;
                if (dialogbean.getTitle() != null && !dialogbean.getTitle().equals("")) {
                    if (!videoView.isPlaying()) {
                        videoView.start(); // 开始播放视频
                        plays_all_iv.setImageResource(current_image);
                    } else {
                        videoView.pause();
                        current_image = R.mipmap.role_play0;
                        plays_all_iv.setImageResource(current_image);
                    }
                } else {
                    if (!player1.mediaPlayer.isPlaying()) {
                        if (player1.mediaPlayer.getCurrentPosition() > 1) {
                            player1.mediaPlayer.start();
                        } else {
                            if (myuser.nightMode) {
                                File mp3File = new File(getApplicationContext().getFilesDir() + "/" + dialogbean.getUrl());
                                if (!mp3File.exists()) {
                                    player1.play("http://media.example/upload/" + dialogbean.getUrl());
                                } else {
                                    player1.play(mp3File.getPath());
                                }
                            } else {
                                String mp3Path = MyApplication.audioCacheDir + myuser.currentBook + "_" + dialogbean.getUrl();
                                File mp3File = new File(mp3Path);
                                if (!mp3File.exists()) {
                                    mp3Path = MyApplication.getProxy().getProxyUrl(dialogbean.cover + "&filename=" + dialogbean.getUrl());
                                }
                                player1.play(mp3Path);
                            }
                        }
                        play_iv.setImageResource(R.mipmap.icon_play);
                        plays_all_iv.setImageResource(current_image);
                    } else {
                        player1.pause();
                        play_iv.setImageResource(R.mipmap.role_play0);
                        plays_all_iv.setImageResource(R.mipmap.role_play0);
                    }
                }
            }
        });
        // Record button: works only once a section is selected. It pauses the video, the audio
        // track and any recording playback before asking for RECORD_AUDIO with request code 1.
        record_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (now_playing_index != -1 && dialogbean.getSections().get(now_playing_index) != null) {
                    if (dialogbean.getTitle() != null && !dialogbean.getTitle().equals("")) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                            plays_all_iv.setImageResource(R.mipmap.role_play0);
                        }
                    }
                    if (dialogbean.getUrl() != null && !dialogbean.getUrl().equals("")) {
                        if (player1.mediaPlayer.isPlaying()) {
                            player1.mediaPlayer.pause();
                            play_iv.setImageResource(R.mipmap.role_play0);
                            plays_all_iv.setImageResource(R.mipmap.role_play0);
                        }
                    }
                    if (mPlayer != null && mPlayer.isPlaying()) {//如果这次播放时另一个播放不为空且正在播放，则停止另一个播放
                        mPlayer.pause();
                    }
                    // Each tap runs this callback once: with no recorder it starts one; with an
                    // active recorder it stops, plays the take back, sends it for scoring with the
                    // section text and clears the recorder.
                    requestPermission(1, new PermissionCallback() {
                        @Override
                        public void onPermissionResult(int requestCode, int[] grantResults) {
                            if (requestCode == 1) {
                                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                    if (mRecorder == null) {
                                        // The take is named by the current epoch milliseconds plus
                                        // .amr.
                                        record_path = new Date().getTime() + ".amr";
                                        // mRecorder is null here, so resetRecording only resets
                                        // the icon; the playing icon set after startRecording
                                        // overrides it.
                                        resetRecording();
                                        String dialogDir = getApplicationContext().getFilesDir().getAbsolutePath() + "/fdx_dialog/";
                                        File fileParent = new File(dialogDir);
                                        // The fdx_dialog folder under the files directory is
                                        // created on first use.
                                        if (!fileParent.exists()) {
                                            fileParent.mkdirs();
                                        }
                                        mRecorder = new AmrAudioRecorder(dialogDir, record_path);
                                        mRecorder.startRecording();
                                        record_ib.setImageResource(R.mipmap.icon_play);
                                    } else {
                                        if (mRecorder.isRecording()) {
                                            record_ib.setImageResource(R.mipmap.role_record0);
                                            mRecorder.stopRecording();
                                            // audio_path is read before resetRecording drops the
                                            // recorder; stt later stores it on the section.
                                            audio_path = mRecorder.getOutputPath();
                                            play(audio_path);
                                            if (now_playing_index != -1) {
                                                File inFile = new File(audio_path);
                                                // The selected section's title goes to stt as the
                                                // text that the recording is scored against.
                                                stt(inFile, dialogbean.getSections().get(now_playing_index).getTitle());
                                            }
                                            resetRecording();
                                        }
                                    }
                                } else {
                                    Toast.makeText(DialogDetailActivity.this, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, Manifest.permission.RECORD_AUDIO);
                } else {
                    ToastUtil.show("请选择要复读的句子！");
                }
            }
        });
        // Video only: stops recording playback and any recording in progress, then opens
        // FilmPlayOnActivity with the source under "url", the chapter title under "title" and the
        // current position in milliseconds under "time".
        btn_qp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogbean.getTitle() != null && !dialogbean.getTitle().equals("")) {
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        mPlayer.pause();
                    }
                    if (mRecorder != null) {
                        mRecorder.stopRecording();
                        mRecorder = null;
                    }
                    // nightMode passes the local file if present, else the upload URL. Otherwise
                    // it passes the cache file if present, else the proxy URL for cover +
                    // "&filename=" + title.
                    if (myuser.nightMode) {
                        File vFile = new File(getApplicationContext().getFilesDir() + "/" + dialogbean.getTitle());
                        if (vFile.exists()) {
                            Intent bComboList = new Intent(DialogDetailActivity.this, FilmPlayOnActivity.class);
                            Bundle bData = new Bundle();
                            bData.putString("url", vFile.getPath());
                            bData.putString("title", dialogbean.getPath());
                            bData.putInt("time", videoView.getCurrentPosition());
                            bComboList.putExtras(bData);
                            startActivity(bComboList);
                        } else {
                            Intent bComboList = new Intent(DialogDetailActivity.this, FilmPlayOnActivity.class);
                            Bundle bData = new Bundle();
                            bData.putString("url", "http://media.example/upload/" + dialogbean.getTitle());
                            bData.putString("title", dialogbean.getPath());
                            bData.putInt("time", videoView.getCurrentPosition());
                            bComboList.putExtras(bData);
                            startActivity(bComboList);
                        }
                    } else {
                        String VIDEO_PATH = MyApplication.audioCacheDir + myuser.currentBook + "_" + dialogbean.getTitle();
                        File vFile = new File(VIDEO_PATH);
                        if (!vFile.exists()) {
                            VIDEO_PATH = MyApplication.audioCacheDir + myuser.currentBook + "_" + dialogbean.getTitle();
                            File videoFile = new File(VIDEO_PATH);
                            if (!videoFile.exists()) {
                                VIDEO_PATH = MyApplication.getProxy().getProxyUrl(dialogbean.cover + "&filename=" + dialogbean.getTitle());
                            }
                            Intent bComboList = new Intent(DialogDetailActivity.this, FilmPlayOnActivity.class);
                            Bundle bData = new Bundle();
                            bData.putString("url", VIDEO_PATH);
                            bData.putString("title", dialogbean.getPath());
                            bData.putInt("time", videoView.getCurrentPosition());
                            bComboList.putExtras(bData);
                            startActivity(bComboList);
                        } else {
                            Intent bComboList = new Intent(DialogDetailActivity.this, FilmPlayOnActivity.class);
                            Bundle bData = new Bundle();
                            bData.putString("url", vFile.getPath());
                            bData.putString("title", dialogbean.getPath());
                            bData.putInt("time", videoView.getCurrentPosition());
                            bComboList.putExtras(bData);
                            startActivity(bComboList);
                        }
                    }
                }
            }
        });
    }

    /**
     * Turns seek bar progress into a media position, but seeks only when the drag ends; the
     * progress changes in between just update seekPosition.
     */
    public class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
        public int seekPosition;//拖动的进度

        /**
         * 拖动进度变化时回调该方法
         *
         * @param seekBar  进度条
         * @param progress 进度值
         * @param fromUser 此变化是否是由用户的触摸动作所引起
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Any progress change starts a track that is not playing, so touching the bar also
            // resumes playback.
            if (!player1.mediaPlayer.isPlaying()) {
                player1.mediaPlayer.start(); // 开始播放
            }
            // 计算拖动后的进度
            if (seekBar.getMax() > 0) {
                // Example: progress 25 on a bar with max 100 and a 200000 ms track gives 50000 ms;
                // with a max of 0 the previous value is kept.
                seekPosition = progress * player1.mediaPlayer.getDuration() / seekBar.getMax();
            }
        }

        /**
         * 开始拖动进度时回调该方法
         *
         * @param seekBar 进度条
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        /**
         * 停止拖动进度时回调该方法
         *
         * @param seekBar 进度条
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks to the last value computed in onProgressChanged; the playing icon matches
            // because onProgressChanged has already started playback.
            player1.mediaPlayer.seekTo(seekPosition);
            play_iv.setImageResource(R.mipmap.icon_play);
        }
    }

    /**
     * Downloads NetUrl to filePath behind a non-cancelable wait dialog, then hands the file to
     * whichever player the chapter uses. On error or cancel it streams from the remote source
     * instead, so playback is tried either way.
     */
    private void downloadFile(String NetUrl, String filePath) {
        dialog = showWaitDialog("数据加载中...", false, null);
        RequestParams params = new RequestParams(NetUrl);
        params.setSaveFilePath(filePath);
        Log.e("setSaveFilePath", "onSuccess==" + filePath);
        params.setCancelFast(true);// 是否可以被立即停止.
        // With auto-rename off the saved file lands exactly at filePath, the same path initData
        // probes later, so a finished download is found and reused.
        params.setAutoRename(false);
        params.setAutoResume(true);  //支持断点续传
        params.setExecutor(new PriorityExecutor(2, true));   //自定义线程池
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

            // For video, setVideoPath leads to the onPrepared listener from initData; for audio,
            // playback and the playing icons start right away.
            @Override
            public void onSuccess(File result) {
                dialog.dismiss();
                if (dialogbean.getTitle() != null && !dialogbean.getTitle().equals("")) {
                    videoView.setVideoPath(result.getPath());
                } else if (dialogbean.getUrl() != null && !dialogbean.getUrl().equals("")) {
                    player1.play(result.getPath());
                    play_iv.setImageResource(R.mipmap.icon_play);
                    plays_all_iv.setImageResource(R.mipmap.icon_play);
                }
            }

            // Fallback mirrors initData's sources: the upload URL in nightMode, otherwise cover,
            // so a failed download still streams.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialog.dismiss();
                if (dialogbean.getTitle() != null && !dialogbean.getTitle().equals("")) {
                    if (myuser.nightMode) {
                        videoView.setVideoPath("http://media.example/upload/" + dialogbean.getTitle());
                    } else {
                        videoView.setVideoPath(dialogbean.cover);
                    }
                } else if (dialogbean.getUrl() != null && !dialogbean.getUrl().equals("")) {
                    if (myuser.nightMode) {
                        player1.play("http://media.example/upload/" + dialogbean.getUrl());
                    } else {
                        player1.play(dialogbean.cover);
                    }
                    play_iv.setImageResource(R.mipmap.icon_play);
                    plays_all_iv.setImageResource(R.mipmap.icon_play);
                }
            }

            // Cancellation gets the same fallback as an error.
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                dialog.dismiss();
                if (dialogbean.getTitle() != null && !dialogbean.getTitle().equals("")) {
                    if (myuser.nightMode) {
                        videoView.setVideoPath("http://media.example/upload/" + dialogbean.getTitle());
                    } else {
                        videoView.setVideoPath(dialogbean.cover);
                    }
                } else if (dialogbean.getUrl() != null && !dialogbean.getUrl().equals("")) {
                    if (myuser.nightMode) {
                        player1.play("http://media.example/upload/" + dialogbean.getUrl());
                    } else {
                        player1.play(dialogbean.cover);
                    }
                    play_iv.setImageResource(R.mipmap.icon_play);
                    plays_all_iv.setImageResource(R.mipmap.icon_play);
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * No-op completion listener; initData installs it before the real one.
     */
    public static class EmptyCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer player) {
        }
    }

    /**
     * Plays a recording on mPlayer. The first call creates the player and prepares it
     * synchronously. Later calls reset the same player, which stops any previous take, then use
     * prepareAsync and start in onPrepared.
     */
    private void play(String audio) {
        if (mPlayer == null) {/*判断实例是否存在，如果不存在就创建一个新的*/
            mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource(audio);
                mPlayer.prepare();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mPlayer.start();
                    }
                });
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // reset returns the player to the idle state, which setDataSource needs before a new
            // source can be set.
            mPlayer.reset();
            try {
                mPlayer.setDataSource(audio);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();//播放mp3的方法
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
        }
    }

    /**
     * Like play, but also marks which section's recording is playing: every section loses isFree
     * first, the given one gains it when playback starts and loses it on completion, and the
     * adapter shows the playing icon on that row's feedback button.
     */
    private void play2(String audio, Chapter.Section sectionsBean) {
        for (int i = 0; i < dialogbean.getSections().size(); i++) {
            dialogbean.getSections().get(i).setFree(false);
        }
        if (mPlayer == null) {/*判断实例是否存在，如果不存在就创建一个新的*/
            mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource(audio);
                mPlayer.prepare();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mPlayer.start();
                        sectionsBean.setFree(true);
                        listViewAdapter.notifyDataSetChanged();
                    }
                });
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        sectionsBean.setFree(false);
                        listViewAdapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mPlayer.reset();
            try {
                mPlayer.setDataSource(audio);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();//播放mp3的方法
                    sectionsBean.setFree(true);
                    listViewAdapter.notifyDataSetChanged();
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    sectionsBean.setFree(false);
                    listViewAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Stops and drops any recorder and restores the idle record icon; with no recorder it only
     * resets the icon.
     */
    private void resetRecording() {
        if (mRecorder != null) {
            mRecorder.stopRecording();
            mRecorder = null;
        }
        record_ib.setImageResource(R.mipmap.role_record0);
    }

    /**
     * Adapter over the chapter's sections. Each row shows the sentence and its fileName, a playing
     * highlight from isLocked, and once scored a star band plus a feedback button.
     */
    public class DialogItemAdapter extends BaseListAdapter<Section> {
        public DialogItemAdapter(Context context, List<Section> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 获取当前数据源
            final Section section = items.get(position);

            // Rows are recycled through the holder kept in the view tag, so every branch below
            // sets each view's state explicitly; otherwise a recycled row would keep the look of
            // the section it showed before.
            DialogItemViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dialog_item, parent, false);

                TextView titleText = (TextView) convertView.findViewById(R.id.tv1);
                TextView subtitleText = (TextView) convertView.findViewById(R.id.tv2);

                ImageView star1Image = (ImageView) convertView.findViewById(R.id.iv_s1);
                ImageView star2Image = (ImageView) convertView.findViewById(R.id.iv_s2);
                ImageView star4Image = (ImageView) convertView.findViewById(R.id.iv_s4);
                ImageView star5Image = (ImageView) convertView.findViewById(R.id.iv_s5);
                ImageView star6Image = (ImageView) convertView.findViewById(R.id.iv_s6);

                ImageView feedbackImage = (ImageView) convertView.findViewById(R.id.hf_iv);
                LinearLayout groupLayout1 = (LinearLayout) convertView.findViewById(R.id.ll1);
                LinearLayout groupLayout2 = (LinearLayout) convertView.findViewById(R.id.ll2);

                LinearLayout scoreLayout = (LinearLayout) convertView.findViewById(R.id.score_ll);
                ImageView playsImage = (ImageView) convertView.findViewById(R.id.plays_iv);

                holder = new DialogItemViewHolder(titleText, subtitleText, star1Image, star2Image, star4Image, star5Image, star6Image, feedbackImage, groupLayout1, groupLayout2, scoreLayout, playsImage);
                convertView.setTag(holder);
            } else {
                holder = (DialogItemViewHolder) convertView.getTag();
            }
            // 绑定数据
            holder.titleText.setText(section.getTitle());
            holder.subtitleText.setText(section.getFileName());

            // A locked section is the one the main track is in: orange title text and the playing
            // icon.
            if (section.isLocked()) {
                holder.playsImage.setImageResource(R.mipmap.icon_play);
                holder.titleText.setTextColor(Color.parseColor("#FE825A"));
            } else {
                holder.playsImage.setImageResource(R.mipmap.role_play0);
                holder.titleText.setTextColor(Color.BLACK);
            }

            // A row counts as scored only when both name (the recording path) and order (the
            // score) are set; stt sets name at once and sttHandler sets order when the result
            // arrives.
            if (section.getName() != null && section.getOrder() != null) {
                holder.star1Image.setVisibility(View.GONE);
                holder.star2Image.setVisibility(View.GONE);
                holder.star4Image.setVisibility(View.GONE);
                holder.star5Image.setVisibility(View.GONE);
                holder.star6Image.setVisibility(View.GONE);

                // Three stars show in every band, a different set each: 80 and up shows 4, 5 and
                // 6; 60 to 79 shows 4, 5 and 1; anything lower, including 19 and the floor of 21,
                // shows 4, 1 and 2. A score of 72 lands in the middle band.
                if (section.getOrder() >= 80) {//优
                    holder.star4Image.setVisibility(View.VISIBLE);
                    holder.star5Image.setVisibility(View.VISIBLE);
                    holder.star6Image.setVisibility(View.VISIBLE);
                } else if (section.getOrder() >= 60 && section.getOrder() < 80) {//良
                    holder.star4Image.setVisibility(View.VISIBLE);
                    holder.star5Image.setVisibility(View.VISIBLE);
                    holder.star1Image.setVisibility(View.VISIBLE);
                } else {//及格
                    int orderInt = section.getOrder();
                    holder.star4Image.setVisibility(View.VISIBLE);
                    holder.star1Image.setVisibility(View.VISIBLE);
                    holder.star2Image.setVisibility(View.VISIBLE);
                }
                holder.scoreLayout.setVisibility(View.VISIBLE);
                holder.feedbackImage.setVisibility(View.VISIBLE);
                // isFree is set by play2 while this row's recording is playing.
                if (section.isFree()) {
                    holder.feedbackImage.setImageResource(R.mipmap.icon_play);
                } else {
                    holder.feedbackImage.setImageResource(R.mipmap.role_hf0);
                }
                // Tapping the feedback area replays the stored recording, whose path is the
                // section's name.
                holder.groupLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        play2(section.getName(), section);
                    }
                });
            } else {
                // Unscored rows keep the star space with INVISIBLE but remove the score and
                // feedback views.
                holder.star1Image.setVisibility(View.INVISIBLE);
                holder.star2Image.setVisibility(View.INVISIBLE);
                holder.star4Image.setVisibility(View.INVISIBLE);
                holder.star5Image.setVisibility(View.INVISIBLE);
                holder.star6Image.setVisibility(View.INVISIBLE);
                holder.scoreLayout.setVisibility(View.GONE);
                holder.feedbackImage.setVisibility(View.GONE);
            }
            // Tapping a sentence seeks the main track to its start (size in seconds times 1000,
            // e.g. "12.3" gives 12300 ms), plays, and selects the row. Other rows stay locked
            // until the poll or progress callback next matches a section and clears them.
            holder.groupLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    now_playing_index = position;
                    if (dialogbean.getTitle() != null && !dialogbean.getTitle().equals("")) {
                        videoView.seekTo(Double.valueOf(Double.parseDouble(section.getSize()) * 1000).intValue());
                        videoView.start();
                    } else if (dialogbean.getUrl() != null && !dialogbean.getUrl().equals("")) {
                        player1.mediaPlayer.seekTo(Double.valueOf(Double.parseDouble(section.getSize()) * 1000).intValue());
                        player1.mediaPlayer.start();
                    }

                    section.setLocked(true);

                    listViewAdapter.notifyDataSetChanged();
                    plays_all_iv.setImageResource(R.mipmap.icon_play);
                }
            });

            return convertView;
        }
    }

    /**
     * Holds one row's views so a recycled row needs no findViewById lookups.
     */
    public static class DialogItemViewHolder {
        public final TextView titleText;
        public final TextView subtitleText;

        public final ImageView playsImage;
        public final ImageView feedbackImage;
        public final ImageView star1Image;
        public final ImageView star2Image;
        public final ImageView star4Image;
        public final ImageView star5Image;
        public final ImageView star6Image;

        public final LinearLayout groupLayout1;
        public final LinearLayout groupLayout2;
        public final LinearLayout scoreLayout;

        public DialogItemViewHolder(TextView titleText, TextView subtitleText, ImageView star1Image, ImageView star2Image,
                                    ImageView star4Image, ImageView star5Image, ImageView star6Image, ImageView feedbackImage,
                                    LinearLayout groupLayout1, LinearLayout groupLayout2, LinearLayout scoreLayout,
                                    ImageView playsImage) {
            this.titleText = titleText;
            this.subtitleText = subtitleText;
            this.star1Image = star1Image;
            this.star2Image = star2Image;
            this.star4Image = star4Image;
            this.star5Image = star5Image;
            this.star6Image = star6Image;
            this.feedbackImage = feedbackImage;
            this.groupLayout1 = groupLayout1;
            this.groupLayout2 = groupLayout2;
            this.scoreLayout = scoreLayout;
            this.playsImage = playsImage;
        }
    }

    /**
     * Receives the scoring result on the main thread, closes the wait dialog and stores an integer
     * score as the order of the selected section.
     */
    public Handler sttHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
            int text_score = 0;
            Section sectionsBean;
            switch (msg.what) {
                // Code 500 carries a JSONArray whose first entry is the score as text; a missing
                // entry reads as "-1".
                case 500:
                    JSONArray singleObj = (JSONArray) msg.obj;
                    // Scores are floored and anything below 20 is raised to 21; e.g. 15.7 becomes
                    // 21 and 72.9 becomes 72. That leaves the default branch's 19 as the only
                    // order below 20 set in this class.
                    text_score = (int) Math.floor(Float.parseFloat(singleObj.optString(0, "-1")));
                    if (text_score < 20) {
                        text_score = 21;
                    }
                    // The score goes to whichever section now_playing_index points to when the
                    // reply arrives.
                    sectionsBean = dialogbean.getSections().get(now_playing_index);
                    sectionsBean.setOrder(text_score);
                    listViewAdapter.notifyDataSetChanged();
                    break;
                // Code 26 carries a ScoreModel whose score goes through the same floor and
                // minimum.
                case 26:
                    ScoreModel cedModel = (ScoreModel) msg.obj;
                    text_score = (int) Math.floor(cedModel.getScore());
                    if (text_score < 20) {
                        text_score = 21;
                    }
                    sectionsBean = dialogbean.getSections().get(now_playing_index);
                    sectionsBean.setOrder(text_score);
                    listViewAdapter.notifyDataSetChanged();
                    break;
                default:
                    // any other result counts as a failed evaluation
                    sectionsBean = dialogbean.getSections().get(now_playing_index);
                    // 19 falls in the lowest star band, just under the 21 given to any real low
                    // score.
                    sectionsBean.setOrder(19);
                    listViewAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Sends the recording and its reference text for scoring behind a cancelable wait dialog, and
     * the reply arrives in sttHandler. In nightMode it posts a multipart form with audio, text and
     * format "amr" to the upload API; otherwise ApiClient.scoreAudioSimple sends it.
     */
    public void stt(File wavFile, String text) {
        dialog = showWaitDialog("评分中...", true, null);
        if (myuser.nightMode) {
            RequestParams params = new RequestParams();
            params.setUri("http://media.example/index.php/api/stt");
            params.setMultipart(true);// 有上传文件时使用multipart表单, 否则上传原始文件流.
            params.addBodyParameter("audio", wavFile);
            params.addBodyParameter("text", text);
            params.addBodyParameter("format", "amr");
            ApiClient.getInstance(sttHandler).postForResultSingle(this, params);
        } else {
            ApiClient.getInstance(sttHandler).scoreAudioSimple(wavFile, text);
        }
        // The recording path is stored on the section right away, before any score, so play2 can
        // replay the take and the row turns scored once sttHandler sets the order.
        Section sectionsBean = dialogbean.getSections().get(now_playing_index);
        sectionsBean.setName(audio_path);
    }
}
