/*
 * Plays one song item passed in as JSON, either a video in a VideoView with a media controller or
 * an audio track with a seek bar and script text, and lets the user record their voice against it
 * and play the recording back. initData decodes the item and, depending on myuser.nightMode, plays
 * a local file, downloads it first with downloadFile, or streams it. downloadFile hands the
 * finished file to the same player. The record button drives an AmrAudioRecorder with a one-second
 * TickTimer countdown sized from the media duration, and the play method replays the result
 * through a separate MediaPlayer. Listeners registered in setListener read songsBean, player1 and
 * the players that initData and the callbacks set up, and onDestroy releases them all.
 */
package com.quaderel.xlbxxyydc.song;

import app.book.reader.dialog.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;
import app.audio.AmrAudioRecorder;
import app.book.reader.AudioPlayer;
import app.book.reader.state.BookState;
import support.common.base.model.DialogModel;
import app.book.reader.word.TickTimer;
import app.json.model.JsonUtils;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(value = R.layout.activity_song_detail)
public class SongsDetailActivity extends BaseActivity {
    /**
     * This screen's prepared video player, set in onPrepared.
     */
    private MediaPlayer mediaPlayer;
    /**
     * audio_path holds the recorder's output path once a recording stops, and play_ib replays it.
     * record_path is only the file name, the current time in milliseconds plus ".amr".
     */
    private String audio_path, record_path;
    /**
     * Decoded from the "song" extra. It stays null when that extra is missing or empty.
     */
    public DialogModel.SongsBean songsBean;
    /**
     * Length of the loaded media in milliseconds, taken from whichever player prepared last. It
     * stays 0 until then, so a recording started earlier gets a countdown of 0 seconds. That shows
     * 00:00 on the first tick and ends on the second.
     */
    private int duation = 0;
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.video_view)
    public VideoView videoView;
    @ViewInject(R.id.bt_ll)
    private LinearLayout bt_ll;
    @ViewInject(R.id.video_ll)
    private LinearLayout video_ll;
    @ViewInject(R.id.mp3_ll)
    private LinearLayout mp3_ll;
    @ViewInject(R.id.mp3_script)
    public TextView mp3_script;


    /**
     * Created only for audio items and stays null for video items. It plays the song itself, while
     * mPlayer plays back the user's recordings.
     */
    private AudioPlayer player1;
    /**
     * The running media download, cancelled in onDestroy.
     */
    private Callback.Cancelable download;
    @ViewInject(R.id.seekbar)
    private SeekBar seekBar;
    @ViewInject(R.id.play_time)
    private TextView play_time;
    private TickTimer mAudioTimeLabelUpdater;
    /**
     * Seconds left in the recording countdown. It is decremented once per tick and reaches -1 on
     * the tick that ends the recording.
     */
    private int mRecordTimeInterval;
    @ViewInject(R.id.recordingTime)
    private TextView mRecordingTime;
    /**
     * Non-null while a recording session exists. record_ib uses null versus non-null to decide
     * between starting and stopping.
     */
    private AmrAudioRecorder mRecorder;
    private MediaPlayer mPlayer;
    @ViewInject(R.id.textView)
    private TextView textView;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;


    public ImageOptions imageOptions;

    @ViewInject(R.id.play_iv)
    private ImageView play_iv;
    @ViewInject(R.id.play_iv_ll)
    private LinearLayout play_iv_ll;
    @ViewInject(R.id.plays_iv)
    private ImageView plays_iv;
    @ViewInject(R.id.record_ib)
    private ImageView record_ib;
    @ViewInject(R.id.play_ib)
    private ImageView play_ib;
    @ViewInject(R.id.btn_voice)
    private Button btn_voice;
    @ViewInject(R.id.btn_qp)
    private Button btn_qp;

    /**
     * Shared application state. nightMode picks where media is loaded from, and currentBook
     * prefixes cached file names.
     */
    private final BookState myuser=MyApplication.bookState;
    /**
     * True while the video is muted. It is flipped on each btn_voice click.
     */
    private boolean slience = false;
    public MediaController controller;

    @Override
    public void initData() {
        //加载图片设置
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
        // The "song" extra is the item as JSON. When it is missing or empty, only an error toast
        // is shown and nothing is set up.
        Bundle bundle=getIntent().getExtras();
        String song =bundle.getString("song");
        if(song!=null&&!song.equals("")){
            songsBean=JsonUtils.fromJson(song,DialogModel.SongsBean.class);
            title_tv.setText(songsBean.getTitle());
            // Video takes precedence: the audio layout is used only when the item has no video
            // name.
            if(songsBean.getVideo()!=null&& !songsBean.getVideo().equals("")) {
                //准备文件路径
                controller = new MediaController(this);
                controller.setAnchorView(videoView);
                videoView.setMediaController(controller);
                // VideoView keeps a single completion listener, so the one set a few lines below
                // replaces this no-op one.
                videoView.setOnCompletionListener(new VideoCompletionListener());
                // In nightMode media lives directly in the app's files directory and is fetched
                // from a fixed host. Otherwise it is cached as audioCacheDir + currentBook + "_" +
                // name and fetched from songsBean.url.
                if (myuser.nightMode){
                    File file=new File(getApplicationContext().getFilesDir()+"/"+songsBean.getVideo());
                    if(file.exists()){
                        videoView.setVideoPath(file.getPath());
                    }else if(!isInsideFolder(getApplicationContext().getFilesDir() + "/", songsBean.getVideo())){
                        ToastUtil.show("数据错误！");
                    }else {
                        downloadFile("http://files.example/upload/" + songsBean.getVideo(), getApplicationContext().getFilesDir() + "/" + songsBean.getVideo());
                    }
                }else {
                    // With currentBook "7" and video "a.mp4", this is audioCacheDir + "7_a.mp4".
                    String path=MyApplication.audioCacheDir +myuser.currentBook+"_"+ songsBean.getVideo();
                    File file=new File(path);
                    if(file.exists()){
                        videoView.setVideoPath(file.getPath());
                    }else if(!isInsideFolder(MyApplication.audioCacheDir +myuser.currentBook+"_", songsBean.getVideo())){
                        ToastUtil.show("数据错误！");
                    }else{
                        downloadFile(songsBean.url,path);
                    }
                }
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        // Kept in a field so btn_voice can mute it. It stays null until the
                        // video is prepared, and until then the mute button does nothing.
                        mediaPlayer = mp;
                        // Starting and then pausing at once leaves the video stopped at its
                        // beginning. The duration is captured for the recording countdown and the
                        // controller is shown.
                        videoView.start();
                        videoView.requestFocus();
                        duation = videoView.getDuration();
                        videoView.pause();
                        controller.show();
                        // Scrolls the page back to the top once the video is ready.
                        scrollView.scrollTo(0, 0);
                    }
                });
                //当前视屏播放完成后回执执行的函数
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    public void onCompletion(MediaPlayer mp) {
                        plays_iv.setImageResource(R.mipmap.role_play0);
                        controller.show();
                    }
                });
            }else if(songsBean.getAudio()!=null&& !songsBean.getAudio().equals("")){
                // Audio mode shows the mp3 controls and script and hides the video, its buttons
                // and the video play toggle.
                mp3_ll.setVisibility(View.VISIBLE);
                mp3_script.setVisibility(View.VISIBLE);
                // Alpha is out of 255, so 100 makes the script background partly transparent.
                mp3_script.getBackground().setAlpha(100);
                video_ll.setVisibility(View.GONE);
                bt_ll.setVisibility(View.GONE);
                plays_iv.setVisibility(View.GONE);
                player1=new AudioPlayer();
                seekBar.setOnSeekBarChangeListener(new SeekBarListener());
                player1.setSeekBar(seekBar);
                player1.setTimeView(play_time);
                // In audio mode the duration that sizes the recording countdown comes from this
                // player.
                player1.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        duation=player1.mediaPlayer.getDuration();
                    }
                });
                // On completion the play icon goes back to its idle image, so the next tap on
                // play_iv_ll restarts or resumes.
                player1.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        play_iv.setImageResource(R.mipmap.role_play0);
                    }
                });
                // An empty progress listener: seek bar and time label updates are left to
                // AudioPlayer through setSeekBar and setTimeView.
                player1.setProgressListener(new AudioPlayer.ProgressListener() {
                    @Override
                    public void onProgress(int currentTime, int duration) {

                    }
                });
                if (myuser.nightMode){
                    File file=new File(getApplicationContext().getFilesDir()+"/"+songsBean.getAudio());
                    if(!file.exists()){
                        if(isInsideFolder(getApplicationContext().getFilesDir()+"/", songsBean.getAudio())){
                            downloadFile("http://files.example/"+songsBean.getAudio(),getApplicationContext().getFilesDir()+"/"+songsBean.getAudio());
                        }else{
                            ToastUtil.show("数据错误！");
                        }
                    }else{
                        // A file already on disk starts playing immediately, and the icon shows
                        // the playing state.
                        player1.play(file.getPath());
                        play_iv.setImageResource(R.mipmap.icon_play);
                    }
                }else {
                    String itemkey=MyApplication.audioCacheDir +myuser.currentBook+"_"+ songsBean.getAudio();
                    File file=new File(itemkey);
                    if(!file.exists()){
                        if(isInsideFolder(MyApplication.audioCacheDir +myuser.currentBook+"_", songsBean.getAudio())){
                            downloadFile(songsBean.url,itemkey);
                        }else{
                            ToastUtil.show("数据错误！");
                        }
                    }else {
                        player1.play(file.getPath());
                        play_iv.setImageResource(R.mipmap.icon_play);
                    }
                }
                // The script text is set only when the item has non-empty script.
                if (songsBean.getScript() != null &&! songsBean.getScript().equals("")) {
                    mp3_script.setText(songsBean.getScript());
                }
            }
        }else{
            ToastUtil.show("数据错误！");
        }

    }
    /**
     * Returns true only when prefix + name, fully resolved, stays inside the folder that the
     * prefix points into. For prefix "/f/" and name "a.mp3", the folder is "/f" and "/f/a.mp3"
     * passes, while the name "../a.mp3" resolves to "/a.mp3" and fails. Any IOException counts as
     * outside.
     */
    private static boolean isInsideFolder(String prefix, String name) {
        try {
            // Appending "_" makes the path name a file under the prefix. Its parent is then the
            // right folder whether the prefix ends in "/" or is a file-name prefix like
            // "cache/7_".
            File folder = new File(prefix + "_").getCanonicalFile().getParentFile();
            if (folder == null) {
                return false;
            }
            String base = folder.getPath();
            // A trailing separator is added so that a sibling such as "/f2" does not pass the
            // check for "/f".
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            // getCanonicalPath resolves "..", "." and symbolic links before the comparison.
            return new File(prefix + name).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Downloads url to filename with xUtils while a non-cancelable wait dialog is shown. Whatever
     * the outcome, the dialog is dismissed and playback starts from the saved file or from the
     * remote source.
     */
    private void downloadFile(String url,String filename) {
         dialog=showWaitDialog("数据加载中...",false,null);
        final RequestParams params = new RequestParams(url);
        // The file is saved under exactly this name, so the exists checks in initData and the
        // click handlers find it next time.
        params.setSaveFilePath(filename);
        Log.e("setSaveFilePath", "onSuccess==" + filename);
        params.setCancelFast(true);
        params.setAutoRename(false);//是否根据头信息自动命名文件
        // setAutoResume continues a partial download instead of restarting it, and a two-thread
        // PriorityExecutor runs the request.
        params.setAutoResume(true);//断点下载
        params.setExecutor(new PriorityExecutor(2, true));//自定义线程池
        // Kept in a field so onDestroy can cancel a download still in progress.
        download = x.http().get(params, new Callback.ProgressCallback<File>() {

                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onLoading(long l, long l1, boolean b) {

                    }

                    @Override
                    public void onSuccess(File result) {
                        dialog.dismiss();
                        Log.e("TAG", "onSuccess==" + result.toString());
                        // Uses the same video-first order as initData to decide which player gets
                        // the file.
                        if (songsBean.getVideo() != null && !songsBean.getVideo().equals("")) {
                            videoView.setVideoPath(result.getPath());
                        } else if (songsBean.getAudio()!= null && !songsBean.getAudio().equals("")) {
                            player1.play(result.getPath());
                            play_iv.setImageResource(R.mipmap.icon_play);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        dialog.dismiss();
                        Log.e("TAG", "onError==" + ex.getMessage());
                        if (songsBean.getVideo() != null && !songsBean.getVideo().equals("")) {
                            if (myuser.nightMode){
                                videoView.setVideoPath("http://files.example/upload/"+songsBean.getVideo());
                            }else {
                                videoView.setVideoPath(songsBean.url);
                            }

                        } else if (songsBean.getAudio() != null && !songsBean.getAudio().equals("")) {
                            if (myuser.nightMode){
                                player1.play("http://files.example/upload/"+songsBean.getAudio());
                            }else {
                                player1.play(songsBean.url);
                            }

                            play_iv.setImageResource(R.mipmap.icon_play);
                        }
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        dialog.dismiss();
                        // Cancelled by onDestroy: the screen is gone, nothing is played.
                        if (isDestroyed()) {
                            return;
                        }
                        if (songsBean.getVideo() != null && !songsBean.getVideo().equals("")) {
                            if (myuser.nightMode){
                                videoView.setVideoPath("http://files.example/upload/"+songsBean.getVideo());
                            }else {
                                videoView.setVideoPath(songsBean.url);
                            }

                        } else if (songsBean.getAudio() != null && !songsBean.getAudio().equals("")) {
                            if (myuser.nightMode){
                                player1.play("http://files.example/upload/"+songsBean.getAudio());
                            }else {
                                player1.play(songsBean.url);
                            }
                            play_iv.setImageResource(R.mipmap.icon_play);
                        }
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onWaiting() {

                    }

                }
        );
    }
    /**
     * Releases the previous MediaPlayer and creates a new one on every call. Any exception during
     * setup is printed and swallowed, and mPlayer is left as the new instance.
     */
    private void play(String filename) {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(filename);
            // prepare is synchronous here, so start can follow directly without waiting for the
            // prepared callback.
            mPlayer.prepare();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    play_ib.setVisibility(View.VISIBLE);
                    play_ib.setImageResource(R.mipmap.icon_play);
                }
            });
            mPlayer.start();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    play_ib.setVisibility(View.VISIBLE);
                    // The idle replay icon is shown when the recording finishes playing.
                    play_ib.setImageResource(R.mipmap.role_hf0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A completion listener with an empty body.
     */
    public static class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
        }
    }

    @Override
    public void initImmersionBar() {
        // Lays the status bar over the toolbar with dark status icons.
        ImmersionBar bar= ImmersionBar.with(this);
        bar.titleBar(R.id.toolbar);
        bar.statusBarDarkFont(true);
        bar.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses and releases the players (VideoView releases its own when its surface goes).
        // resetRecording stops any recorder and timer still running.
        if (player1 != null && player1.mediaPlayer.isPlaying()) {
            player1.mediaPlayer.pause();
        }
        if (player1 != null) {
            player1.release();
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Cancelling here triggers onCancelled, which dismisses the dialog and returns early
        // because the activity is already destroyed.
        if (download != null) {
            download.cancel();
        }
        resetRecording();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void setListener() {
        // The back area just closes the screen.
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        play_iv_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A position above 1 ms means the track was paused partway, so it resumes.
                // Otherwise playback starts fresh from the local file, or from the host or proxy
                // URL when the file is missing.
                if(!player1.mediaPlayer.isPlaying()) {
                    if (player1.mediaPlayer.getCurrentPosition() > 1) {
                        player1.mediaPlayer.start();
                    } else {
                        if (myuser.nightMode){
                            File file=new File(getApplicationContext().getFilesDir()+"/"+songsBean.getAudio());
                            if(!file.exists()){
                                player1.play("http://files.example/"+songsBean.getAudio());
                            }else{
                                player1.play(file.getPath());
                            }
                        }else {
                            String itemkey=MyApplication.audioCacheDir +myuser.currentBook+"_"+ songsBean.getAudio();
                            File file=new File(itemkey);
                            if(!file.exists()){
                                // For an uncached audio file in the non-nightMode path, the
                                // address passed to play is the proxy URL that
                                // MyApplication.getProxy returns for songsBean.url with the file
                                // name appended as a query parameter.
                                itemkey= MyApplication.getProxy().getProxyUrl(songsBean.url+"&filename="+ songsBean.getAudio());
                            }
                            player1.play(itemkey);
                        }
                    }
                    play_iv.setImageResource(R.mipmap.icon_play);
                } else {
                    player1.mediaPlayer.pause();
                    play_iv.setImageResource(R.mipmap.role_play0);
                }
            }
        });
        plays_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the video between playing and paused and swaps the icon to match.
                if(videoView.isPlaying()) {
                    videoView.pause();
                    plays_iv.setImageResource(R.mipmap.role_play0);
                } else {
                    videoView.start();
                    plays_iv.setImageResource(R.mipmap.icon_play);
                }
            }
        });
        record_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for RECORD_AUDIO with request code 1. The callback acts only on code 1 and
                // a first result of PERMISSION_GRANTED, and otherwise shows a toast.
                requestPermission(1, new PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, int[] permiss) {
                        if(requestCode == 1){
                            if(permiss.length > 0 && permiss [0] == PackageManager.PERMISSION_GRANTED){
                                // Any recording that is playing back is paused first, so the
                                // microphone does not pick it up.
                                if(mPlayer != null && mPlayer.isPlaying()){
                                    mPlayer.pause();
                                    play_ib.setImageResource(R.mipmap.role_hf0);
                                }
                                if (mRecorder == null) {
                                    play_ib.setVisibility(View.GONE);
                                    textView.setVisibility(View.VISIBLE);
                                    textView.setText("Recording");
                                    mRecordingTime.setVisibility(View.VISIBLE);
                                    record_path = new Date().getTime() + ".amr";
                                    // Clears any earlier timer or recorder before the new ones are
                                    // created, and resets the time label to 00:00.
                                    resetRecording();
                                    // The countdown matches the media length. For example, a 95
                                    // 000 ms song gives 95 seconds.
                                    mRecordTimeInterval = duation / 1000;
                                    // Recordings go into files/tbkt_song/, which is created on
                                    // first use.
                                    String path=getApplicationContext().getFilesDir().getAbsolutePath()+"/tbkt_song/";
                                    File file=new File(path);
                                    if(!file.exists()){
                                        file.mkdirs();
                                    }
                                    mRecorder = new AmrAudioRecorder(path,
                                            record_path);
                                    mRecorder.startRecording();
                                    record_ib.setImageResource(R.mipmap.icon_play);
                                    // Ticks once a second. Each tick formats the remaining seconds
                                    // as mm:ss, for example 95 gives 01:35, and then counts down
                                    // by one.
                                    mAudioTimeLabelUpdater = new TickTimer(1000, new TickTimer.TickListener() {
                                        @Override
                                        public void onTick() {
                                            int remaining = mRecordTimeInterval;
                                            String mRecordTimeStr = "";
                                            int m = mRecordTimeInterval / 60;
                                            int s = mRecordTimeInterval % 60;
                                            mRecordTimeStr += m < 10 ? "0" + m : m + "";
                                            mRecordTimeStr += ":";
                                            mRecordTimeStr += s < 10 ? "0" + s : s + "";
                                            mRecordingTime.setText(mRecordTimeStr);
                                            mRecordTimeInterval--;
                                            // 倒计时结束后停止录音并播放
                                            if(remaining == -1 && mRecorder.isRecording()){
                                                textView.setText("Stop");
                                                textView.setVisibility(View.GONE);
                                                mRecordingTime.setVisibility(View.GONE);
                                                record_ib.setImageResource(R.mipmap.role_record0);
                                                mAudioTimeLabelUpdater.stop();
                                                mRecorder.stopRecording();
                                                audio_path = mRecorder.getOutputPath();
                                                play(audio_path);
                                                resetRecording();
                                            }
                                        }
                                    });
                                } else {
                                    // A second tap while recording stops early and does the same
                                    // stop, play back and reset as the countdown end.
                                    if(mRecorder.isRecording()){
                                        textView.setText("Stop");
                                        textView.setVisibility(View.GONE);
                                        mRecordingTime.setVisibility(View.GONE);
                                        record_ib.setImageResource(R.mipmap.role_record0);
                                        mAudioTimeLabelUpdater.stop();
                                        mRecorder.stopRecording();
                                        audio_path = mRecorder.getOutputPath();
                                        play(audio_path);
                                        resetRecording();
                                    }
                                }
                            } else {
                                Toast.makeText(SongsDetailActivity.this, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, Manifest.permission.RECORD_AUDIO);
            }
        });
        play_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses a recording that is playing. When the playback position is 0 or less, it
                // calls play again to recreate the player from audio_path. Otherwise it resumes
                // where it stopped.
                if(mPlayer.isPlaying()){
                    mPlayer.pause();
                    play_ib.setImageResource(R.mipmap.role_hf0);
                } else {
                    if(mPlayer.getCurrentPosition() <= 0){
                        play(audio_path);
                    } else {
                        mPlayer.start();
                        play_ib.setImageResource(R.mipmap.icon_play);
                    }
                }
            }
        });
        // 点击切换静音模式
        btn_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 这个值设置的范围在0到1之间 刚开始的情况下我们默认视频播放是有声音的 所以此时设置的值是1
                if (mediaPlayer != null) {
                    // setVolume takes left and right levels from 0 to 1, so 0,0 mutes and 1,1
                    // restores full volume. It only works once onPrepared has stored mediaPlayer.
                    if (!slience) {
                        // slience值若是为false说明此时是非静音模式 所以点击后应该设置为静音
                        mediaPlayer.setVolume(0, 0);
                    } else {
                        // slience值若是为true说明此时是静音模式 所以点击后应该设置为非静音
                        mediaPlayer.setVolume(1, 1);
                    }
                    // 每次点击后 非静音和静音模式之间切换 点击一次后变成静音模式 再点一次后变成非静音模式
                    slience = !slience;
                    // The label always shows the other state, the one the next tap switches to.
                    btn_voice.setText(slience ? "视频有声" : "视频静音");
                }
            }
        });
        btn_qp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only video items open the full-screen player. Recording playback is paused and
                // any recording is stopped first.
                if(songsBean.getVideo()!=null&& !songsBean.getVideo().equals("")){
                    Intent intent;
                    Bundle bundle;
                    if(mPlayer != null && mPlayer.isPlaying()){
                        mPlayer.pause();

                    }
                    if (mRecorder != null) {
                        textView.setVisibility(View.GONE);
                        mRecordingTime.setVisibility(View.GONE);
                        resetRecording();
                    }
                    if (myuser.nightMode){
                        File file=new File(getApplicationContext().getFilesDir()+"/"+songsBean.getVideo());
                        if(!file.exists()){
                            intent = new Intent(SongsDetailActivity.this, FilmPlayOnActivity.class);
                            bundle = new Bundle();
                            bundle.putString("url", "http://files.example/upload/"+ songsBean.getVideo());
                            bundle.putString("title", songsBean.getTitle());
                            // Passes the current video position in milliseconds, so
                            // FilmPlayOnActivity can start from the same point.
                            bundle.putInt("time", videoView.getCurrentPosition());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }else{
                            intent = new Intent(SongsDetailActivity.this, FilmPlayOnActivity.class);
                            bundle = new Bundle();
                            bundle.putString("url", file.getPath());
                            bundle.putString("title", songsBean.getTitle());
                            bundle.putInt("time", videoView.getCurrentPosition());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }else {
                        // Uses the cached file when it exists. Otherwise it falls back to the
                        // proxy URL built the same way as for audio.
                        String itemkey=MyApplication.audioCacheDir +myuser.currentBook+"_"+ songsBean.getVideo();
                        File file=new File(itemkey);
                        if(!file.exists()){
                            itemkey=MyApplication.audioCacheDir +myuser.currentBook+"_"+ songsBean.getVideo();
                            File file1=new File(itemkey);
                            if(!file1.exists()){
                                itemkey= MyApplication.getProxy().getProxyUrl(songsBean.url+"&filename="+ songsBean.getVideo());
                            }
                            intent = new Intent(SongsDetailActivity.this, FilmPlayOnActivity.class);
                            bundle = new Bundle();
                            bundle.putString("url", itemkey);
                            bundle.putString("title", songsBean.getTitle());
                            bundle.putInt("time", videoView.getCurrentPosition());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }else {
                            intent = new Intent(SongsDetailActivity.this, FilmPlayOnActivity.class);
                            bundle = new Bundle();
                            bundle.putString("url", file.getPath());
                            bundle.putString("title", songsBean.getTitle());
                            bundle.putInt("time", videoView.getCurrentPosition());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }



                }
            }
        });
    }

    /**
     * Stops and drops the timer and recorder if present, then resets the time label and record
     * icon. Clearing mRecorder makes the next record_ib tap start a new recording.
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
     * Seeks player1 to the position the user drags to. The target is worked out while dragging and
     * applied when the touch ends.
     */
    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        public int progress;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Any progress change starts playback if it is stopped.
            if (!player1.mediaPlayer.isPlaying()) {
                player1.mediaPlayer.start();
            }
            // Converts the bar position to milliseconds. For example, progress 50 of max 100 on a
            // 200 000 ms track gives 100 000 ms.
            this.progress = progress * player1.mediaPlayer.getDuration() / seekBar.getMax();
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks to the last computed target and shows the playing icon, since
            // onProgressChanged has already started playback.
            player1.mediaPlayer.seekTo(progress);
            play_iv.setImageResource(R.mipmap.icon_play);
        }
    }
}
