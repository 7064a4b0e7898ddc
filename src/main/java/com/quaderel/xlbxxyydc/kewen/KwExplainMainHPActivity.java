/*
 * Plays a lesson's audio while showing the slide image that matches the current playback time, and
 * stops an unpaid book's playback once after three minutes to offer payment. onCreate reads the
 * lesson from the intent and requests its slide list. The reply reaches imagesHandler, which
 * builds the slide list and two parallel lists of remote image addresses and local file names.
 * initDownLoadData fetches each missing image, then the audio if it is missing, and init() runs
 * only once those files are ready; it creates the player, shows the first slide and starts
 * playback. From then on the progress listener and the arrow buttons share now_playing_index to
 * move between slides.
 */
package com.quaderel.xlbxxyydc.kewen;

import app.book.reader.AudioPlayer;
import app.book.reader.dialog.GenericDialog2;
import app.book.reader.dialog.ToastUtil;
import app.lesson.model.DeviceInfo;
import app.lesson.model.TrackExtra;
import app.lesson.model.TrackSummary;
import app.ui.model.DialogItem;
import app.network.ApiClient;
import app.book.reader.state.BookState;
import app.device.util.AppPrefs;
import app.json.model.JsonUtils;
import com.gyf.immersionbar.ImmersionBar;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.alipay.PayDemoActivity;
import com.quaderel.xlbxxyydc.application.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_kwexplain_main_hp)
public class KwExplainMainHPActivity extends BaseActivity {

    @ViewInject(R.id.iv)
    public ImageView iv;
    @ViewInject(R.id.play_time)
    private TextView play_time;
    @ViewInject(R.id.fh_tv)
    private TextView fh_tv;
    @ViewInject(R.id.left_iv)
    private ImageView left_iv;
    @ViewInject(R.id.right_iv)
    private ImageView right_iv;
    @ViewInject(R.id.play_iv)
    private ImageView play_iv;
    @ViewInject(R.id.seekbar)
    private SeekBar seekBar;


    /**
     * Built once in onCreate and passed to every slide bind, so it must exist before init() runs.
     */
    public ImageOptions imageOptions;

    /**
     * Book record parsed from saved preferences; its price string is read as hundredths when the
     * payment dialog formats it.
     */
    private DialogItem classBook;

    /**
     * Parsed from the "lesson" extra; its id selects the slide request and its audio name and URL
     * locate the sound file.
     */
    private TrackExtra lesson;
    /**
     * Index of the slide on screen, kept in the range 0 to size-1: the progress listener sets it
     * from the playback time and the arrow buttons step it.
     */
    private int now_playing_index = 0;
    private List<DeviceInfo> lessonImageList;
    /**
     * Slides in play order; each entry's getAlbum() value is read as a start time in seconds and
     * multiplied by 1000 to compare with player positions.
     */
    private List<TrackSummary> lessonCommonList;
    /**
     * Resume position in milliseconds from the "stime" extra, -1 when absent; init() seeks only
     * when it is above 0, so 0 also starts from the beginning.
     */
    private int stime = -1;

    /**
     * Set when the payment dialog is shown, so it appears at most once per screen instance.
     */
    private boolean if_show_zf = false;

    /**
     * One entry per image download started in initDownLoadData; its size is the target that
     * nowdownloads must reach before the audio step runs.
     */
    private List<String> undownloads;
    private ArrayList<String> nowdownloads;
    /**
     * imgpaths and imgfiles share indexes: entry i of imgpaths is the remote address and entry i
     * of imgfiles is the local file name for the same slide.
     */
    private List<String> imgpaths;

    private List<String> imgfiles;

    /**
     * Null until init(), so every handler that touches it assumes loading has finished.
     */
    private AudioPlayer player1;

    private final BookState myuser = MyApplication.bookState;

    /**
     * The data path the lesson is read on: nightMode, but the v3 path for a 干货课堂 lesson (extra
     * "v3_lesson" from LessonMainActivity), whose slides come from Lesson/slide.
     */
    private boolean nightMode() {
        return myuser.nightMode && !getIntent().getBooleanExtra("v3_lesson", false);
    }

    /**
     * Fetches one missing slide image; initDownLoadData calls it once per missing file, and the
     * success that completes the set starts the audio step.
     */
    private void downloadFile(String url, final String downloadPath) {
        RequestParams params = new RequestParams(url);
        // The file is saved exactly at downloadPath with no renaming, which is the same path the
        // existence checks in initDownLoadData and init() test later.
        params.setSaveFilePath(downloadPath);
        params.setCancelFast(true);
        // 不自动重命名
        params.setAutoRename(false);
        // 断点续传
        params.setAutoResume(true);
        // 优先级管理：提高或者降低加载对象的优先级
        params.setExecutor(new PriorityExecutor(3, true));
        x.http().get(params, new org.xutils.common.Callback.ProgressCallback<File>() {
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
                // Each success records its path; when the count equals the number of downloads
                // started, every missing image is on disk and the audio is checked next with the
                // same path rules as initDownLoadData.
                nowdownloads.add(result.getPath());
                if (nowdownloads.size() == undownloads.size()) {
                    if (nightMode()) {
                        // The part of the audio URL after "upload/unit_audio/" is appended
                        // directly to the files-dir path with no separator added; for
                        // ".../upload/unit_audio/a.mp3" the suffix is "a.mp3". Lookups elsewhere
                        // must build the name the same way.
                        File audio = new File(getApplicationContext().getFilesDir() + lesson.getAudio().split("upload/unit_audio/")[1]);
                        if (!audio.exists()) {
                            downloadFile2(lesson.getAudio(), getApplication().getFilesDir() + lesson.getAudio().split("upload/unit_audio/")[1]);
                        } else {
                            init();
                        }
                    } else {
                        String localUrl = MyApplication.audioCacheDir + myuser.currentBook + "_" + lesson.getAudio();
                        File localFile = new File(localUrl);
                        if (!localFile.exists()) {
                            // The remote copy is fetched through the proxy with "&filename=" and
                            // the audio name appended, and saved as audioCacheDir + currentBook +
                            // "_" + name; for book "7" and audio "u1.mp3" the file name part is
                            // "7_u1.mp3".
                            String newUrl = MyApplication.getProxy().getProxyUrl(lesson.url + "&filename=" + lesson.getAudio());
                            downloadFile2(newUrl, localUrl);
                        } else {
                            init();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed image closes the wait dialog; this download never adds to nowdownloads,
                // so the count cannot reach the target and init() is not reached from this batch.
                dialog.dismiss();
                ToastUtil.show("图片下载失败！");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Fetches the lesson audio to downloadPath with the same request settings as the image
     * download; it runs only after all images are present.
     */
    private void downloadFile2(String url, final String downloadPath) {
        RequestParams params2 = new RequestParams(url);
        params2.setSaveFilePath(downloadPath);
        params2.setCancelFast(true);
        // 不自动重命名
        params2.setAutoRename(false);
        // 断点续传
        params2.setAutoResume(true);
        // 优先级管理：提高或者降低加载对象的优先级
        params2.setExecutor(new PriorityExecutor(3, true));
        x.http().get(params2, new org.xutils.common.Callback.ProgressCallback<File>() {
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
                // Only success moves on to init(); a failure closes the wait dialog with a message.
                init();
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialog.dismiss();
                ToastUtil.show("音频下载失败！");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Expects the wait dialog to be open, lesson to be set and lessonCommonList to hold at least
     * one slide, since entry 0 is read without a check.
     */
    private void init() {
        dialog.dismiss();
        player1 = new AudioPlayer();
        // 设置拖拽监听
        seekBar.setOnSeekBarChangeListener(new SeekListener());
        // The player updates the seek bar and the time text itself as playback moves.
        player1.setSeekBar(seekBar);
        player1.setTimeView(play_time);
        // When playback ends the play button returns to its paused image.
        player1.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                play_iv.setImageResource(R.mipmap.role_play0);
            }
        });
        if (nightMode()) {
            // The first slide is bound before playback starts; a local copy is used when it
            // exists, otherwise the remote address, and the URL must contain "unit_tongbu_image/"
            // for the split.
            File Kwimage = new File(getApplicationContext().getFilesDir() + lessonCommonList.get(0).getImage().split("unit_tongbu_image/")[1]);
            if (!Kwimage.exists()) {
                x.image().bind(iv, lessonCommonList.get(0).getImage(), imageOptions, null);
            } else {
                x.image().bind(iv, Kwimage.getPath(), imageOptions, null);
            }
        } else {
            String localUrl = MyApplication.audioCacheDir + myuser.currentBook + "_" + lessonCommonList.get(0).getImage();
            File localFile = new File(localUrl);
            String newUrl;
            if (localFile.exists()) {
                newUrl = localUrl;
            } else {
                newUrl = MyApplication.getProxy().getProxyUrl(lessonCommonList.get(0).url + "&filename=" + lessonCommonList.get(0).getImage());
            }
            x.image().bind(iv, newUrl, imageOptions, null);
        }
        // Each progress report does two jobs, in this order: enforce the preview limit, then pick
        // the slide for the current position.
        player1.setProgressListener(new AudioPlayer.ProgressListener() {

            @Override
            public void onProgress(int currentPosition, int totalDuration) {

                // 试听超过三分钟且未购买时提示支付
                if (currentPosition > 60 * 3 * 1000) {
                    // The dialog appears only when the position passes 180000 ms, the saved book
                    // status is not "1", the dialog has not been shown yet and the free flag is
                    // not 1; playback is paused first.
                    if (!AppPrefs.getBookStatus(KwExplainMainHPActivity.this).equals("1")) {
                        if (!if_show_zf) {
                            if (AppPrefs.getIfFree(KwExplainMainHPActivity.this) != 1) {

                                if (player1.mediaPlayer.isPlaying()) {
                                    player1.mediaPlayer.pause();
                                    play_iv.setImageResource(R.mipmap.role_play0);
                                }
                                // The price is split into whole units and two-digit hundredths;
                                // "1990" shows as "19.90" and "505" as "5.05".
                                GenericDialog2.buildNotCancelable(KwExplainMainHPActivity.this, "", "您可以继续体验本免费单元"
                                        , "或 使用本册书所有课程内容，只需支付", Integer.parseInt(classBook.getPrice()) / 100 + "." + String.format(Locale.US, "%02d", Integer.parseInt(classBook.getPrice()) % 100)
                                        , null, "前往支付", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent2 = new Intent(getApplicationContext(), PayDemoActivity.class);
                                                startActivity(intent2);
                                            }
                                        }, "继续体验", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                // Set after show(), so later progress reports skip the dialog even
                                // if the user chooses to continue.
                                if_show_zf = true;
                            }
                        }
                    }
                }
                // 根据播放进度切换当前显示的图片

                for (int i = 0; i < lessonCommonList.size(); i++) {
                    // A slide matches when the position lies strictly between its start and the
                    // next start; with starts "0", "12.5" and "30", position 15000 selects index
                    // 1. A position exactly on a boundary matches nothing, so the index stays as
                    // it was.
                    if (i < lessonCommonList.size() - 1 && currentPosition > Double.parseDouble(lessonCommonList.get(i).getAlbum()) * 1000
                            && currentPosition < Double.parseDouble(lessonCommonList.get(i + 1).getAlbum()) * 1000) {
                        now_playing_index = i;

                        // Only entries whose getUrl() equals "image" rebind the picture; others
                        // only update the index.
                        if (lessonCommonList.get(i).getUrl().equals("image")) {
                            if (nightMode()) {
                                File Kwimage = new File(getApplicationContext().getFilesDir() + lessonCommonList.get(i).getImage().split("unit_tongbu_image/")[1]);
                                if (!Kwimage.exists()) {
                                    x.image().bind(iv, lessonCommonList.get(i).getImage(), imageOptions, null);
                                } else {
                                    x.image().bind(iv, Kwimage.getPath(), imageOptions, null);
                                }
                            } else {
                                String localUrl = MyApplication.audioCacheDir + myuser.currentBook + "_" + lessonCommonList.get(i).getImage();
                                File localFile = new File(localUrl);
                                String newUrl;
                                if (localFile.exists()) {
                                    newUrl = localUrl;
                                } else {
                                    newUrl = MyApplication.getProxy().getProxyUrl(lessonCommonList.get(i).url + "&filename=" + lessonCommonList.get(i).getImage());
                                }
                                x.image().bind(iv, newUrl, imageOptions, null);
                            }
                        }

                    } else if (i == lessonCommonList.size() - 1 && currentPosition > Double.parseDouble(lessonCommonList.get(i).getAlbum()) * 1000) {
                        // The last slide has no end time, so any position after its start selects
                        // it; with a last start of "30", position 31000 selects it.
                        now_playing_index = i;

                        if (lessonCommonList.get(i).getUrl().equals("image")) {
                            if (nightMode()) {
                                File Kwimage = new File(getApplicationContext().getFilesDir() + lessonCommonList.get(i).getImage().split("unit_tongbu_image/")[1]);
                                if (!Kwimage.exists()) {
                                    x.image().bind(iv, lessonCommonList.get(i).getImage(), imageOptions, null);
                                } else {
                                    x.image().bind(iv, Kwimage.getPath(), imageOptions, null);
                                }
                            } else {
                                String localUrl = MyApplication.audioCacheDir + myuser.currentBook + "_" + lessonCommonList.get(i).getImage();
                                File localFile = new File(localUrl);
                                String newUrl;
                                if (localFile.exists()) {
                                    newUrl = localUrl;
                                } else {
                                    newUrl = MyApplication.getProxy().getProxyUrl(lessonCommonList.get(i).url + "&filename=" + lessonCommonList.get(i).getImage());
                                }
                                x.image().bind(iv, newUrl, imageOptions, null);
                            }
                        }

                    }
                }

            }
        });
        if (nightMode()) {
            // This split uses "upload/unit_audio/", as the download does, so the audio URL must
            // contain that segment or index [1] throws. When no file exists at the resulting path,
            // the remote URL is streamed instead.
            File Kwaudio = new File(getApplicationContext().getFilesDir() + lesson.getAudio().split("upload/unit_audio/")[1]);
            if (!Kwaudio.exists()) {
                player1.play(lesson.getAudio());
            } else {
                player1.play(Kwaudio.getPath());
            }
        } else {
            String localUrl = MyApplication.audioCacheDir + myuser.currentBook + "_" + lesson.getAudio();
            File localFile = new File(localUrl);
            String newUrl;
            if (localFile.exists()) {
                newUrl = localUrl;
            } else {
                newUrl = MyApplication.getProxy().getProxyUrl(lesson.url + "&filename=" + lesson.getAudio());
            }
            player1.play(newUrl);
        }

        play_iv.setImageResource(R.mipmap.icon_play);
        // Resuming seeks to stime and starts playback if the player is not already running; stime
        // 45000 resumes at 45 s.
        if (stime > 0) {
            // 播放
            player1.mediaPlayer.seekTo(stime);
            play_iv.setImageResource(R.mipmap.icon_play);
            if (!player1.mediaPlayer.isPlaying()) {
                player1.mediaPlayer.start();
            }
        }

    }

    /**
     * 拖拽监听类
     */
    public class SeekListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Computed on every change but applied only when the finger lifts, so dragging does not
         * seek repeatedly.
         */
        public int targetPosition;

        /**
         * Maps bar progress to milliseconds; progress 50 of max 100 on a 240000 ms track gives
         * 120000.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // 计算要调整的seekTo位置
            targetPosition = progress * player1.mediaPlayer.getDuration() / seekBar.getMax();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // After the seek the player is started if paused, so releasing the bar always resumes
            // playback.
            player1.mediaPlayer.seekTo(targetPosition);
            play_iv.setImageResource(R.mipmap.icon_play);
            if (!player1.mediaPlayer.isPlaying()) {
                player1.mediaPlayer.start();
            }
        }
    }

    /**
     * Treats the toolbar as the title bar and uses dark status-bar text.
     */
    @Override
    public void initImmersionBar() {
        //沉浸式参数初始化
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slides are decoded at 120 dp square, stretched to fill the view, with the launcher icon
        // shown when loading fails.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();

        Bundle bundle = this.getIntent().getExtras();
        String ln = bundle.getString("lesson");
        String behavior = AppPrefs.getBook(this);
        // The current book's record is stored in preferences as JSON and parsed here for its
        // price.
        classBook = JsonUtils.fromJson(behavior, DialogItem.class);

        // The "lesson" extra is required; without it only an error toast is shown and nothing
        // loads. nightMode decides which request fills the slide list, and the result arrives in
        // imagesHandler as message 29 or 159 (157 for a 干货课堂 lesson).
        if (ln != null && !ln.equals("")) {
            lesson = JsonUtils.fromJson(ln, TrackExtra.class);
            // Read only when a lesson is present, so stime stays -1 otherwise.
            stime = bundle.getInt("stime", -1);
            if (nightMode()) {
                ApiClient.getInstance(imagesHandler).fetchSyncImages(AppPrefs.getUserId(this), lesson.getId());
            } else if (getIntent().getBooleanExtra("v3_lesson", false)) {
                ApiClient.getInstance(imagesHandler).fetchLessonSlide(lesson.getId());
            } else {
                ApiClient.getInstance(imagesHandler).fetchLessonSlideKw(lesson.getId());
            }
        } else {
            ToastUtil.show("数据错误！");
        }
    }

    /**
     * Starts every download for images that are not yet stored locally; the wait dialog it opens
     * is closed by init() or by a download error.
     */
    private void initDownLoadData() {
        dialog = showWaitDialog("数据加载中...", false, null);

        undownloads = new ArrayList<>();
        nowdownloads = new ArrayList<>();

        for (int i = 0; i < imgpaths.size(); i++) {
            if (nightMode()) {
                // nightMode keeps images in the files directory under the stored name; the other
                // path prefixes the cache directory and current book.
                File Kwimage = new File(getApplicationContext().getFilesDir() + imgfiles.get(i));
                if (!Kwimage.exists()) {
                    undownloads.add(imgpaths.get(i));
                    downloadFile(imgpaths.get(i), getApplicationContext().getFilesDir() + imgfiles.get(i));
                }
            } else {
                String localUrl = MyApplication.audioCacheDir + myuser.currentBook + "_" + imgfiles.get(i);
                File localFile = new File(localUrl);
                if (!localFile.exists()) {
                    // The nightMode branch records the remote address and this one records the
                    // file name; only the number of entries is used afterwards.
                    undownloads.add(imgfiles.get(i));
                    downloadFile(imgpaths.get(i), localUrl);
                }
            }
        }


        // With nothing to download no image callback will fire, so the audio step has to run here
        // directly.
        if (undownloads.size() == 0) {
            if (nightMode()) {
                File audio = new File(getApplicationContext().getFilesDir() + lesson.getAudio().split("upload/unit_audio/")[1]);
                if (!audio.exists()) {
                    downloadFile2(lesson.getAudio(), getApplication().getFilesDir() + lesson.getAudio().split("upload/unit_audio/")[1]);
                } else {
                    init();
                }
            } else {
                String localUrl = MyApplication.audioCacheDir + myuser.currentBook + "_" + lesson.getAudio();
                File localFile = new File(localUrl);
                if (!localFile.exists()) {
                    String newUrl = MyApplication.getProxy().getProxyUrl(lesson.url + "&filename=" + lesson.getAudio());
                    downloadFile2(newUrl, localUrl);
                } else {
                    init();
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player exists only after init(), so a screen closed while still loading has nothing
        // to stop or release.
        if (player1 != null && player1.mediaPlayer.isPlaying()) {
            player1.mediaPlayer.stop();
        }
        if (player1 != null) {
            player1.release();
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        play_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Toggles pause and play. When paused at position 1 ms or less the tap is ignored,
                // so the button cannot start a track that has not begun.
                if (!player1.mediaPlayer.isPlaying()) {
                    if (player1.mediaPlayer.getCurrentPosition() <= 1) return;
                    player1.mediaPlayer.start();
                    play_iv.setImageResource(R.mipmap.icon_play);
                } else {
                    player1.mediaPlayer.pause();
                    play_iv.setImageResource(R.mipmap.role_play0);
                }

            }
        });

        left_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back one slide and seeks to its start; a start of "12.5" seeks to 12500
                // ms. At index 0 nothing happens.
                if (now_playing_index > 0) {
                    now_playing_index--;
                    player1.mediaPlayer.seekTo((int) (Double.parseDouble(lessonCommonList.get(now_playing_index).getAlbum()) * 1000));
                    if (!player1.mediaPlayer.isPlaying()) {
                        player1.mediaPlayer.start();
                        play_iv.setImageResource(R.mipmap.icon_play);
                    }
                }
            }
        });
        right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps forward one slide unless the last one is already shown, then seeks and
                // resumes the same way.
                if (now_playing_index < lessonCommonList.size() - 1) {
                    now_playing_index++;
                    player1.mediaPlayer.seekTo((int) (Double.parseDouble(lessonCommonList.get(now_playing_index).getAlbum()) * 1000));
                    if (!player1.mediaPlayer.isPlaying()) {
                        player1.mediaPlayer.start();
                        play_iv.setImageResource(R.mipmap.icon_play);
                    }
                }
            }
        });
        fh_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the screen leads to onDestroy, which stops and releases the player.
                finish();
            }
        });

    }


    /**
     * Runs on the main looper, so list building and download start happen on the UI thread that
     * also owns the views.
     */
    public Handler imagesHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    // 课程图片列表
                    case 29:
                        // Message 29 carries DeviceInfo items; each image URL must contain
                        // "unit_tongbu_image/", and the part after it becomes the local file name.
                        lessonImageList = (ArrayList<DeviceInfo>) msg.obj;
                        if (lessonImageList != null && lessonImageList.size() > 0) {
                            lessonCommonList = new ArrayList<>();
                            imgpaths = new ArrayList<>();
                            imgfiles = new ArrayList<>();
                            for (int i = 0; i < lessonImageList.size(); i++) {

                                DeviceInfo tk = lessonImageList.get(i);

                                TrackSummary ts = new TrackSummary();
                                ts.setType("image");
                                ts.setId(tk.getId());
                                ts.setImage(tk.getImage());
                                imgpaths.add(tk.getImage());
                                imgfiles.add(tk.getImage().split("unit_tongbu_image/")[1]);
                                ts.setTitle(tk.getTitle());
                                ts.setTags(tk.getTags());
                                ts.setStatus(tk.getStatus());
                                lessonCommonList.add(ts);
                            }
                            // Downloads start only when the list has at least one item; a null or
                            // empty list leaves the screen waiting.
                            initDownLoadData();
                        }

                        break;
                    // 同步图片数据，每项为 [开始秒数, 图片文件名, 音频, 图片地址]（与竖屏播放页同一接口；157 干货课堂同）
                    case 157:
                    case 159:
                        JSONArray ja = (JSONArray) msg.obj;
                        // A null reply returns before any state changes.
                        if (ja == null) return;
                        lessonImageList = new ArrayList<>();
                        for (int i = 0; i < ja.length(); i++) {
                            DeviceInfo tk = new DeviceInfo();
                            JSONArray ja2 = ja.optJSONArray(i);

                            // Missing columns fall back to 0 or an empty string, so a short row
                            // still produces an entry.
                            int ID = ja2.optInt(0, 0);
                            String imageTitle = ja2.optString(1, "");
                            String Tags = ja2.optString(2, "");
                            String imgPath = ja2.optString(3, "");

                            tk.setId(String.valueOf(ID));
                            tk.setLessonId(lesson.getId());
                            // Column 0 is stored both as the numeric id and as the title text;
                            // column 1 goes to setPic, column 2 to the tags and column 3 to the
                            // image address.
                            tk.setTitle(ja2.optString(0, ""));
                            tk.setPic(imageTitle);
                            tk.setStatus("0");
                            tk.setTags(Tags);
                            tk.imageUrl = imgPath;
                            lessonImageList.add(tk);
                        }

                        // An empty list shows a toast and stops before any download starts.
                        if (lessonImageList.size() <= 0) {
                            ToastUtil.show("数据整理中...");
                            return;
                        }
                        lessonCommonList = new ArrayList<>();
                        imgpaths = new ArrayList<>();
                        imgfiles = new ArrayList<>();
                        for (int i = 0; i < lessonImageList.size(); i++) {

                            DeviceInfo tk = lessonImageList.get(i);

                            TrackSummary ts = new TrackSummary();
                            ts.setType("image");
                            ts.setId(tk.getId());
                            ts.setImage(tk.getImage());
                            // Here the slide keeps its remote address in url, imgpaths gets that
                            // address and imgfiles gets the stored image name.
                            ts.url = tk.imageUrl;
                            imgpaths.add(tk.imageUrl);
                            imgfiles.add(tk.getImage());
                            ts.setTitle(tk.getTitle());
                            ts.setTags(tk.getTags());
                            ts.setStatus(tk.getStatus());
                            lessonCommonList.add(ts);
                        }
                        initDownLoadData();
                        break;
                    default:
                        // Any other message code is treated as a failed slide request.
                        ToastUtil.show("获取课程PPT信息出错！");
                        break;
                }
            }
        }
    };

}
