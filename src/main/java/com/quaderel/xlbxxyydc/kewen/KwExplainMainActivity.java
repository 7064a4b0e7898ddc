/*
 * Plays a lesson's explanation audio and shows whichever slide image the playback has reached.
 * onCreate reads the lesson and its sibling list from the intent and asks ApiClient for the slide
 * list. The reply lands in imagesHandler, which fills the parallel lists lessonCommonList,
 * imgpaths and imgfiles and calls initDownLoadData. That method downloads each slide image missing
 * from local storage, then the lesson audio, and only then calls init. init builds the
 * AudioPlayer, keeps the slide in step with progress, raises a one-time pay prompt and may play an
 * intro video first. Each storage and fetch choice goes through nightMode(), and the player
 * controls wired in setListener ignore taps until init has created player1.
 */
package com.quaderel.xlbxxyydc.kewen;

import app.book.reader.dialog.GenericDialog2;
import app.book.reader.dialog.ToastUtil;
import app.device.util.AppPrefs;
import app.book.reader.AudioPlayer;
import app.book.reader.state.BookState;
import app.network.ApiClient;
import app.lesson.model.DeviceInfo;
import app.lesson.model.TrackExtra;
import app.lesson.model.TrackSummary;
import app.ui.model.DialogItem;
import app.json.model.JsonUtils;
import app.book.reader.adapter.BaseListAdapter;
import com.gyf.immersionbar.ImmersionBar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.alipay.PayDemoActivity;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.view.IVideoView;

import java.io.File;
import java.util.ArrayList;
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

@ContentView(R.layout.activity_kwexplain_main)
public class KwExplainMainActivity extends BaseActivity {

    @ViewInject(R.id.left_iv)
    private ImageView left_iv;
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.title_tv2)
    public TextView title_tv2;
    @ViewInject(R.id.info_tv)
    private TextView info_tv;
    @ViewInject(R.id.qp_tv)
    private TextView qp_tv;
    @ViewInject(R.id.listview)
    public ListView listview;
    @ViewInject(R.id.video_view)
    public IVideoView videoView;

    @ViewInject(R.id.tab_tv1)
    private TextView tab_tv1;
    @ViewInject(R.id.tab_tv2)
    private TextView tab_tv2;
    @ViewInject(R.id.tab_tv3)
    private TextView tab_tv3;
    @ViewInject(R.id.tab_tv4)
    private TextView tab_tv4;
    @ViewInject(R.id.tab_tv5)
    private TextView tab_tv5;

    @ViewInject(R.id.seekbar)
    private SeekBar seekBar;//播放进度条
    @ViewInject(R.id.play_time)
    private TextView play_time;//播放时长
    @ViewInject(R.id.play_iv)
    private ImageView play_iv;
    @ViewInject(R.id.right_iv)
    private ImageView right_iv;
    /**
     * Created only in init, so it stays null until the slide images and audio are on hand; every
     * handler that touches it either checks for null or is attached inside init.
     */
    private AudioPlayer player1;
    @ViewInject(R.id.iv)
    public ImageView iv;
    public ImageOptions imageOptions;
    /**
     * Position strings from the intent: init plays the bundled intro video only when p_index is
     * "0" and s_index is "0" or "1", and a list tap passes the tapped row as the next s_index.
     */
    private String p_index,s_index;
    /**
     * The lesson being played: its album value gives the audio source and its title marks the
     * highlighted row of the list.
     */
    private TrackExtra lesson;
    private DialogItem classBook;
    /**
     * Sibling lessons shown in the list, serialized again into the "lessons" extra when another
     * lesson is opened from it.
     */
    private ArrayList<TrackExtra> lessonArrayList;
    /**
     * Index into lessonCommonList of the slide on screen; set by the progress callback and moved
     * by one by the arrow buttons, which then seek to that slide's start.
     */
    private int now_playing_index=0;
    /**
     * One TrackSummary per slide in server order; getAlbum holds the slide start as a decimal
     * string that is multiplied by 1000 and compared with player progress, while getId and url
     * give the image location.
     */
    private List<TrackSummary> lessonCommonList;
    /**
     * Last progress reported by the player, handed on as "stime" when qp_tv opens
     * KwExplainMainHPActivity.
     */
    private int nowposition=0;
    /**
     * Parallel lists with one entry per slide at the same index: imgpaths holds the download
     * address and imgfiles the name used for the local file.
     */
    private List<String>imgpaths;
    private List<String>imgfiles;
    /**
     * Paths of images finished in this round; when its size reaches the size of undownloads the
     * audio step starts, and a failed download never adds to it, so after a failure the count
     * never matches.
     */
    private ArrayList<String> nowdownloads;
    /**
     * Images found missing at the start of initDownLoadData; only its size is read, so it holding
     * URLs on one data path and file names on the other makes no difference.
     */
    private List<String> undownloads;
    @ViewInject(R.id.img_play_ll)
    private LinearLayout img_play_ll;
    @ViewInject(R.id.img_play_rl)
    private RelativeLayout img_play_rl;
    /**
     * Passed unchanged to the list screen opened by tab_tv3 and to the lesson opened from a list
     * row.
     */
    private String book_id,unit_id,unit_name;
    /**
     * Set once the pay prompt has appeared, so the progress callback, which fires over and over,
     * raises it only once per screen instance.
     */
    private boolean if_show_zf=false;
    /**
     * App-wide state read for nightMode and currentBook; currentBook prefixes every cached file
     * name on the non-night path.
     */
    private final BookState myuser = MyApplication.bookState;

    /**
     * A 干货课堂 lesson (LessonMainActivity): listed on the v3 path on both data paths, so it is read
     * there with Lesson/slide, and the landscape player and exercises it opens get the extra
     * "v3_lesson" to do the same (Lesson/slide, slideexer).
     */
    protected boolean v3Lesson() {
        // False in this class, so onCreate takes the fetchLessonSlide branch and the extras carry
        // true only when a subclass overrides this.
        return false;
    }

    /** The data path the lesson is read on: nightMode, but the v3 path for a 干货课堂 lesson. */
    private boolean nightMode() {
        // With v3Lesson false this is just myuser.nightMode; the fetch call, file locations, audio
        // source and list screen all go through it, so a change here moves all of them together.
        return myuser.nightMode && !v3Lesson();
    }

    /** The player of another lesson of the list: this screen again. */
    protected Class<?> playerOf(TrackExtra lesson) {
        // Returning getClass() means a subclass that does not override this reopens its own class,
        // not this base screen, when a list row is tapped.
        return getClass();
    }
    @Override
    public void initImmersionBar(){
        // Pads the toolbar for the status bar and switches the status bar to dark text.
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    //onCreate()是一个回调函数，这里是在创建Activity时添加一些自己的代码
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default title, kept when the lesson title gives no text before "课".
        title_tv.setText("课文讲解");
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))//图片大小
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                        .setFailureDrawableId(R.mipmap.ic_launcher)//加载失败后默认显示图片
                .build();
        // getExtras() is used without a null check, so the screen must be started with a bundle;
        // "lesson" and "lessons" are JSON strings.
        Bundle bundle=getIntent().getExtras();
        String course= bundle.getString("lesson");
        String courses= bundle.getString("lessons");
        p_index=bundle.getString("p_index");
        s_index=bundle.getString("s_index");
        book_id=bundle.getString("book_id");
        unit_id=bundle.getString("unit_id");
        unit_name=bundle.getString("unit_name");
        // The current book stored in preferences; its price is shown in the pay prompt raised from
        // init.
        classBook= JsonUtils.fromJson(AppPrefs.getBook(KwExplainMainActivity.this), DialogItem.class);
        if (course!=null&&!course.equals("")){
            lesson= JsonUtils.fromJson(course, TrackExtra.class);
            lessonArrayList= JsonUtils.fromJsonData (courses, TrackExtra.class);
            if (lesson.getTitle()!=null&&!lesson.getTitle().equals("")){
                // For a title "A课B", split gives ["A", "B"], so title_tv shows "A课" and title_tv2
                // shows "B"; for "A课B课C" the part "C" is dropped.
                String[] bb=lesson.getTitle().split("课");
                if (bb.length>0&&bb[0]!=null&&!bb[0].equals("")){
                    title_tv.setText(bb[0]+"课");
                }
                if (bb.length>1&&bb[1]!=null&&!bb[1].equals("")){
                    title_tv2.setText(bb[1]);
                }
            }
            if (lesson.getSize()!=null&&!lesson.getSize().equals("")){
                info_tv.setText(lesson.getSize());
            }
            // The pay tab is hidden when the book status is "1" or the free flag is 1; the same
            // two checks gate the list locks and the pay prompt.
            if (AppPrefs.getBookStatus(KwExplainMainActivity.this).equals("1")||AppPrefs.getIfFree(KwExplainMainActivity.this) ==1){
                tab_tv5.setVisibility(View.GONE);
            }
            // Each call replies through imagesHandler, and nothing else on the screen starts until
            // that reply arrives.
            if (nightMode()) {
                ApiClient.getInstance(imagesHandler).fetchSyncImages(AppPrefs.getUserId(KwExplainMainActivity.this),lesson.getLessonId());
            } else if (v3Lesson()) {
                ApiClient.getInstance(imagesHandler).fetchLessonSlide(lesson.getLessonId());
            } else {
                ApiClient.getInstance(imagesHandler).fetchLessonSlideKw(lesson.getLessonId());
            }

        }else {
            // Without a lesson nothing is fetched and init never runs, so player1 stays null and
            // the player controls stay inert.
            ToastUtil.show("数据错误！");
        }
    }

    /**
     * Bound to the main looper, so the list building and the wait dialog opened by
     * initDownLoadData run on the UI thread; both branches rebuild the three slide lists from
     * scratch before calling initDownLoadData.
     */
    public Handler imagesHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 29:
                        // Each DeviceInfo becomes one slide: getAlbum is the start value and
                        // getTag the image URL, whose part after "unit_tongbu_image/" becomes the
                        // local file name, so every tag is expected to contain that marker.
                        List<DeviceInfo> imglist = (ArrayList<DeviceInfo>) msg.obj;
                        if (imglist!=null&&imglist.size()>0){
                            lessonCommonList = new ArrayList<>();
                            imgpaths=new ArrayList<>();
                            imgfiles=new ArrayList<>();
                            for (int i=0;i<imglist.size();i++){
                                DeviceInfo studyResult=imglist.get(i);
                                TrackSummary summary=new TrackSummary();
                                summary.setUrl("image");
                                summary.setArtist(studyResult.getAlbum());
                                summary.setId(studyResult.getTag());
                                imgpaths.add(studyResult.getTag());
                                imgfiles.add(studyResult.getTag().split("unit_tongbu_image/")[1]);
                                summary.setAlbum(studyResult.getTitle());
                                summary.setDuration(studyResult.getSize());
                                summary.setNote(studyResult.getId());
                                lessonCommonList.add(summary);
                            }
                            initDownLoadData();
                        }
                        break;
                    // This message carries a JSONArray of rows. Each row is itself an array of
                    // number, picture, audio and path. 157 (Lesson/slide) has the rows of 159.
                    case 157:
                    case 159:
                        // A null array means no usable reply; the handler returns with no toast
                        // and no download.
                        JSONArray jsonArrayresult = (JSONArray) msg.obj;
                        if (jsonArrayresult==null){
                            return;
                        }
                        List<DeviceInfo>list=new ArrayList<>();
                        // Each row is read by position with optInt and optString, so missing
                        // fields fall back to 0 or an empty string; status is always "0" and each
                        // row gets the current lesson's id.
                        for (int t=0;t<jsonArrayresult.length();t++){
                            DeviceInfo studyResult=new DeviceInfo();
                            JSONArray itemarr=jsonArrayresult.optJSONArray(t);
                            int n= itemarr.optInt(0,0);
                            String pic= itemarr.optString(1,"");
                            String none= itemarr.optString(2,"");
                            String temp= itemarr.optString(3,"");
                            studyResult.setNum(String.valueOf(n));
                            studyResult.setLessonId(lesson.getLessonId());
                            studyResult.setPic(pic);
                            studyResult.setStatus("0");
                            studyResult.setAudio(none);
                            studyResult.path=temp;
                            list.add(studyResult);
                        }
                        // An empty reply shows a notice and stops here, before any wait dialog is
                        // opened.
                        if (list.size()>0){
                            lessonCommonList = new ArrayList<>();
                            imgpaths=new ArrayList<>();
                            imgfiles=new ArrayList<>();
                            for (int i=0;i<list.size();i++){
                                DeviceInfo studyResult=list.get(i);
                                TrackSummary summary=new TrackSummary();
                                summary.setUrl("image");
                                summary.setArtist(studyResult.getAlbum());
                                summary.setId(studyResult.getTag());
                                // The row path becomes both the download address in imgpaths and
                                // the url that init uses for the proxy address when the cached
                                // image is absent.
                                summary.url=studyResult.path;
                                imgpaths.add(studyResult.path);
                                imgfiles.add(studyResult.getTag());
                                summary.setAlbum(studyResult.getTitle());
                                summary.setDuration(studyResult.getSize());
                                summary.setNote(studyResult.getId());

                                lessonCommonList.add(summary);
                            }
                            initDownLoadData();
                        }else {
                            ToastUtil.show("数据整理中...");
                        }

                        break;
                    // Any other message code is reported as a slide load error.
                    default:
                        ToastUtil.show("获取课程PPT信息出错！");
                }
            }
        }
    };
    /**
     * Starts one download for each missing slide image and, if none are missing, goes straight to
     * the audio step; otherwise downloadFile's success callback takes that step when the last
     * image arrives. It must run after imgpaths and imgfiles are filled, and it assigns the dialog
     * that init and the error callbacks dismiss.
     */
    private void initDownLoadData() {
        // The wait dialog cannot be cancelled and is dismissed in init or when a download fails.
        dialog = showWaitDialog("数据加载中...", false, null);
        undownloads=new ArrayList<>();
        nowdownloads=new ArrayList<>();
        for (int i=0;i<imgpaths.size();i++){
            if (nightMode()) {
                // Night path: the file name is appended directly to the app files directory path.
                File file = new File(getApplicationContext().getFilesDir()+imgfiles.get(i));
                if (!file.exists()){
                    undownloads.add(imgpaths.get(i));
                    downloadFile(imgpaths.get(i),getApplicationContext().getFilesDir()+imgfiles.get(i));
                }
            } else {
                // Cache path: for example audioCacheDir "/c/", currentBook "7" and file "s1.jpg"
                // give "/c/7_s1.jpg".
                String filename = MyApplication.audioCacheDir + myuser.currentBook + "_"+imgfiles.get(i);
                File file = new File(filename);
                if (!file.exists()){
                    undownloads.add(imgfiles.get(i));
                    downloadFile(imgpaths.get(i),filename);
                }
            }
        }
        // With every image already present the audio is checked at once; this mirrors the block in
        // downloadFile's onSuccess, so a change to one must be made in both.
        if (undownloads.size()==0){
            if (nightMode()) {
                //判断文件是否存在
                File file = new File(getApplicationContext().getFilesDir() + lesson.getAlbum().split("upload/unit_audio/")[1]);
                if (!file.exists()) {
                    //下载
                    downloadFile2(lesson.getAlbum(), getApplication().getFilesDir() + lesson.getAlbum().split("upload/unit_audio/")[1]);
                } else {
                    init();
                }
            } else {
                // On this path the album value serves as the file name while lesson.url is the
                // download address.
                String filename = MyApplication.audioCacheDir + myuser.currentBook + "_" + lesson.getAlbum();
                //判断文件是否存在
                File file = new File(filename);
                if (!file.exists()) {
                    //下载
                    downloadFile2(lesson.url, filename);
                } else {
                    init();
                }
            }
        }
    }

    /**
     * Downloads one slide image to savePath with xUtils; autoResume lets a partial file continue
     * and autoRename off keeps the exact name the existence checks look for. Each call gets its
     * own PriorityExecutor of 3 threads.
     */
    private void downloadFile(String url, String savePath) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setSaveFilePath(savePath);//下载文件保存地址（包含文件名）
        Log.e("setSaveFilePath", "onSuccess==" + savePath);
        requestParams.setCancelFast(true);
        requestParams.setAutoRename(false);//是否根据头信息自动命名文件
        requestParams.setAutoResume(true);//是否在下载是自动断点续传
        requestParams.setExecutor(new PriorityExecutor(3, true));//自定义线程池
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {

            @Override
            public void onSuccess(File result) {
                // Only the count matters, so whichever image finishes last, in any order, starts
                // the audio step.
                nowdownloads.add(result.getPath());
                if (nowdownloads.size()==undownloads.size()){
                    if (nightMode()) {
                        //判断文件是否存在
                        File file2 = new File(getApplicationContext().getFilesDir() + lesson.getAlbum().split("upload/unit_audio/")[1]);
                        if (!file2.exists()) {
                            //下载
                            downloadFile2(lesson.getAlbum(), getApplication().getFilesDir() + lesson.getAlbum().split("upload/unit_audio/")[1]);
                        } else {
                            init();
                        }
                    } else {
                        String filename = MyApplication.audioCacheDir + myuser.currentBook + "_" + lesson.getAlbum();
                        //判断文件是否存在
                        File file2 = new File(filename);
                        if (!file2.exists()) {
                            //下载
                            downloadFile2(lesson.url, filename);
                        } else {
                            init();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The wait dialog closes and nothing cancels the other downloads, but nowdownloads
                // can no longer reach the target, so init is not called.
                dialog.dismiss();
                ToastUtil.show("图片下载失败！");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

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
     * Downloads the lesson audio with the same settings as downloadFile; success leads straight to
     * init.
     */
    private void downloadFile2(String url, String savePath) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setSaveFilePath(savePath);//下载文件保存地址（包含文件名）
        Log.e("setSaveFilePath", "onSuccess==" + savePath);
        requestParams.setCancelFast(true);
        requestParams.setAutoRename(false);//是否根据头信息自动命名文件
        requestParams.setAutoResume(true);//是否在下载是自动断点续传
        requestParams.setExecutor(new PriorityExecutor(3, true));//自定义线程池
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {

            @Override
            public void onSuccess(File result) {
                init();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure init is never reached, which leaves player1 null and the player
                // controls inert.
                dialog.dismiss();
                ToastUtil.show("音频下载失败！");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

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
     * Dismisses the wait dialog opened by initDownLoadData, so it may only run after that method.
     * lessonCommonList is non-empty here because the handler calls initDownLoadData only for a
     * non-empty reply. It builds player1, ties the seek bar and time label to it, shows slide 0,
     * installs the progress callback, fills the lesson list and starts either the intro video or
     * the audio.
     */
    private void init() {
        dialog.dismiss();
        player1 = new AudioPlayer();
        ProgressSeekListener progressSeekListener = new ProgressSeekListener();
        seekBar.setOnSeekBarChangeListener(progressSeekListener);
        player1.setSeekBar(seekBar);
        player1.setTimeView(play_time);
        // When the audio ends the play button goes back to the paused icon.
        player1.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play_iv.setImageResource(R.mipmap.role_play0);
            }
        });
        if (nightMode()) {
            // Slide 0 is shown from the local file when present, otherwise loaded straight from
            // its URL.
            File file= new File(getApplicationContext().getFilesDir() + lessonCommonList.get(0).getId().split("unit_tongbu_image/")[1]);
            if (!file.exists()){
                x.image().bind(iv, lessonCommonList.get(0).getId(), imageOptions, null);
            } else {
                x.image().bind(iv, file.getPath(), imageOptions, null);
            }
        } else {
            // On the cache path a missing file is loaded through the caching proxy, using the
            // slide url plus a filename parameter.
            File file = new File(MyApplication.audioCacheDir + myuser.currentBook + "_" + lessonCommonList.get(0).getId());
            if (!file.exists()) {
                String audioUrl = MyApplication.audioCacheDir + myuser.currentBook + "_" + lessonCommonList.get(0).getId();
                File file2 = new File(audioUrl);
                if (!file2.exists()) {
                    HttpProxyCacheServer proxy = MyApplication.getProxy();
                    audioUrl = proxy.getProxyUrl(lessonCommonList.get(0).url + "&filename=" + lessonCommonList.get(0).getId());
                }
                x.image().bind(iv, audioUrl, imageOptions, null);
            } else {
                x.image().bind(iv, file.getPath(), imageOptions, null);
            }
        }
        // Called repeatedly during playback with the current position; it records nowposition, may
        // raise the pay prompt and picks the slide for that position.
        player1.setProgressListener(new AudioPlayer.ProgressListener() {
            @Override
            public void onProgress(int progress, int duration) {
                nowposition=progress;
                // The prompt needs all four conditions: progress above 180000, book status not
                // "1", free flag not 1, and not yet shown. Playback is paused first.
                if (progress>180000&&!AppPrefs.getBookStatus(KwExplainMainActivity.this).equals("1")&&!if_show_zf&&AppPrefs.getIfFree(KwExplainMainActivity.this) !=1){
                    if (player1.mediaPlayer.isPlaying()){
                        player1.mediaPlayer.pause();
                        play_iv.setImageResource(R.mipmap.role_play0);
                    }
                    // The price is an integer split into whole and two-digit parts: 1205 gives
                    // "12.05" and 1230 gives "12.30"; getPrice must parse as an int.
                    GenericDialog2.buildNotCancelable(KwExplainMainActivity.this, "", "您可以继续体验本免费单元", "或 使用本册书所有课程内容，只需支付", Integer.parseInt(classBook.getPrice())/100+"."+(Integer.parseInt(classBook.getPrice())%100<10?"0":"")+Integer.parseInt(classBook.getPrice())%100, null, "前往支付", new DialogInterface.OnClickListener() {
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
                    if_show_zf=true;
                }
                // A slide is chosen when progress lies strictly between its start×1000 and the
                // next start×1000; the last slide only has to be past its start. With starts "0",
                // "5.2" and "10", progress 7000 picks index 1 and 12000 picks index 2. A progress
                // exactly on a boundary matches no slide and leaves the previous image, and the
                // matching image is bound again on each call, not only when it changes.
                for (int i=0;i<lessonCommonList.size();i++){
                    //当前时间所在区间，更新PPT图
                if (i<lessonCommonList.size()-1){
                    if ((double) progress>Double.parseDouble(lessonCommonList.get(i).getAlbum())*1000&&(double)progress<Double.parseDouble(lessonCommonList.get(i+1).getAlbum())*1000){
                        now_playing_index=i;
                            if (lessonCommonList.get(i).getUrl().equals("image")){
                                if (nightMode()) {
                                    File file2 = new File(getApplicationContext().getFilesDir() + lessonCommonList.get(i).getId().split("unit_tongbu_image/")[1]);
                                    if (!file2.exists()) {
                                        x.image().bind(iv, lessonCommonList.get(i).getId(), imageOptions, null);
                                    } else {
                                        x.image().bind(iv, file2.getPath(), imageOptions, null);
                                    }
                                } else {
                                    String audioUrl = MyApplication.audioCacheDir + myuser.currentBook + "_" + lessonCommonList.get(i).getId();
                                    File file2 = new File(audioUrl);
                                    if (!file2.exists()) {
                                        HttpProxyCacheServer proxy = MyApplication.getProxy();
                                        audioUrl = proxy.getProxyUrl(lessonCommonList.get(i).url + "&filename=" + lessonCommonList.get(i).getId());
                                    }
                                    x.image().bind(iv, audioUrl, imageOptions, null);
                                }
                            }
                    }
                }else {
                    // The final slide has no upper bound, so it stays selected until the audio
                    // ends.
                    if ((double) progress>Double.parseDouble(lessonCommonList.get(i).getAlbum())*1000){
                        now_playing_index=i;
                        if (lessonCommonList.get(i).getUrl().equals("image")){
                            if (nightMode()) {
                                File file2 = new File(getApplicationContext().getFilesDir() + lessonCommonList.get(i).getId().split("unit_tongbu_image/")[1]);
                                if (!file2.exists()) {
                                    x.image().bind(iv, lessonCommonList.get(i).getId(), imageOptions, null);
                                } else {
                                    x.image().bind(iv, file2.getPath(), imageOptions, null);
                                }
                            } else {
                                String audioUrl = MyApplication.audioCacheDir + myuser.currentBook + "_" + lessonCommonList.get(i).getId();
                                File file2 = new File(audioUrl);
                                if (!file2.exists()) {
                                    HttpProxyCacheServer proxy = MyApplication.getProxy();
                                    audioUrl = proxy.getProxyUrl(lessonCommonList.get(i).url + "&filename=" + lessonCommonList.get(i).getId());
                                }
                                x.image().bind(iv, audioUrl, imageOptions, null);
                            }
                        }
                    }
                }
                }
            }
        });
        // The list is filled only here, so its row taps, which use player1 without a null check,
        // cannot happen before init.
        if (lessonArrayList!=null&&lessonArrayList.size()>0){
            listview.setAdapter(new LessonListAdapter(getBaseContext(), lessonArrayList));//加载课文列表
        }
        //判断是不是第1课第1个音频
        if (p_index.equals("0")&&(s_index.equals("0")||s_index.equals("1"))){
            // The bundled kc13 video plays first and hides the slide area; the audio starts only
            // from the video's completion listener, so until then player1 sits unstarted and
            // play_iv ignores taps.
            videoView.setVisibility(View.VISIBLE);
            img_play_ll.setVisibility(View.GONE);
            img_play_rl.setVisibility(View.GONE);
            String path="android.resource://"+getPackageName()+"/"+R.raw.kc13;
            videoView.setVideoURI(Uri.parse(path));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.start();
                    videoView.requestFocus(); //获取焦点
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoView.setVisibility(View.GONE);
                    img_play_ll.setVisibility(View.VISIBLE);
                    img_play_rl.setVisibility(View.VISIBLE);
                    // Same audio source choice as the branch below: the local file if present,
                    // otherwise the remote album URL on the night path or the caching proxy on the
                    // cache path.
                    if (nightMode()) {
                        File file2 = new File(getApplicationContext().getFilesDir() + lesson.getAlbum().split("upload/unit_audio/")[1]);
                        if (!file2.exists()) {
                            player1.play(lesson.getAlbum());
                        } else {
                            player1.play(file2.getPath());
                        }
                    } else {
                        String filename = MyApplication.audioCacheDir + myuser.currentBook + "_" + lesson.getAlbum();
                        File file2 = new File(filename);
                        if (!file2.exists()) {
                            HttpProxyCacheServer proxy = MyApplication.getProxy();
                            String audioUrl = proxy.getProxyUrl(lesson.url + "&filename=" + lesson.getAlbum());
                            player1.play(audioUrl);
                        } else {
                            player1.play(filename);
                        }
                    }
                    play_iv.setImageResource(R.mipmap.icon_play);
                }
            });
        }else {
            if (nightMode()) {
                File file2 = new File(getApplicationContext().getFilesDir() + lesson.getAlbum().split("upload/unit_audio/")[1]);
                if (!file2.exists()) {
                    player1.play(lesson.getAlbum());
                } else {
                    player1.play(file2.getPath());
                }
            } else {
                String filename = MyApplication.audioCacheDir + myuser.currentBook + "_" + lesson.getAlbum();
                File file2 = new File(filename);
                if (!file2.exists()) {
                    HttpProxyCacheServer proxy = MyApplication.getProxy();
                    String audioUrl = proxy.getProxyUrl(lesson.url + "&filename=" + lesson.getAlbum());
                    player1.play(audioUrl);
                } else {
                    player1.play(filename);
                }
            }
            play_iv.setImageResource(R.mipmap.icon_play);
        }
        tab_tv1.setTextColor(getResources().getColor(R.color.colorPrimary));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player1 != null) {
            if (player1.mediaPlayer.isPlaying()) {
                player1.mediaPlayer.stop();
            }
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
        play_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player1 == null) return;
                boolean playing = player1.mediaPlayer.isPlaying();
                if (!playing) {
                    // A position of at most 1 is treated as not yet started, for example while the
                    // intro video runs, so the tap is ignored rather than starting the audio
                    // early.
                    if (player1.mediaPlayer.getCurrentPosition() <= 1) {
                        return;
                    }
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
                if (player1 == null) return;
                // Steps back one slide and seeks to its start, for example start "12.5" seeks to
                // 12500, resuming playback if paused; the progress callback then settles the index
                // from the new position.
                if (now_playing_index>0){
                    now_playing_index=now_playing_index-1;
                    player1.mediaPlayer.seekTo((int) (Double.parseDouble(lessonCommonList.get(now_playing_index).getAlbum())*1000));
                    if (!player1.mediaPlayer.isPlaying()){
                        player1.mediaPlayer.start();
                        play_iv.setImageResource(R.mipmap.icon_play);
                    }
                }
            }
        });
        right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player1 == null) return;
                // Stops at the last slide, so the index never passes lessonCommonList.size()-1.
                if (now_playing_index<lessonCommonList.size()-1){
                    now_playing_index=now_playing_index+1;
                    player1.mediaPlayer.seekTo((int) (Double.parseDouble(lessonCommonList.get(now_playing_index).getAlbum())*1000));
                    if (!player1.mediaPlayer.isPlaying()){
                        player1.mediaPlayer.start();
                        play_iv.setImageResource(R.mipmap.icon_play);
                    }
                }
            }
        });
        qp_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses this screen's audio first, because this activity is not finished when the
                // new screen opens; nowposition is handed on as stime.
                if (player1 != null && player1.mediaPlayer.isPlaying()){
                    player1.mediaPlayer.pause();
                    play_iv.setImageResource(R.mipmap.role_play0);
                }
                Intent intent = new Intent(KwExplainMainActivity.this, KwExplainMainHPActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("lesson", JsonUtils.toJson(lesson));
                bundle.putString("p_index", p_index);
                bundle.putString("s_index", s_index);
                bundle.putInt("stime",nowposition);
                bundle.putBoolean("v3_lesson", v3Lesson());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // tab_tv1 and tab_tv2 switch between the lesson list and the info text, each recoloring
        // both tabs.
        tab_tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab_tv1.setTextColor(getResources().getColor(R.color.colorPrimary));
                listview.setVisibility(View.VISIBLE);
                tab_tv2.setTextColor(getResources().getColor(R.color.github_color));
                info_tv.setVisibility(View.GONE);
            }
        });

        tab_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab_tv2.setTextColor(getResources().getColor(R.color.colorPrimary));
                info_tv.setVisibility(View.VISIBLE);
                tab_tv1.setTextColor(getResources().getColor(R.color.github_color));
                listview.setVisibility(View.GONE);
            }
        });
        tab_tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list screen is chosen by data path, KewenListActivity for night mode and
                // KewenList4Activity otherwise, and it gets the book and unit ids this screen was
                // opened with.
                if (player1 != null && player1.mediaPlayer.isPlaying()){
                    player1.mediaPlayer.pause();
                    play_iv.setImageResource(R.mipmap.role_play0);
                }
                Intent intent2;
                if (nightMode()) {
                    intent2 = new Intent(getApplicationContext(), KewenListActivity.class);
                } else {
                    intent2 = new Intent(getApplicationContext(), KewenList4Activity.class);
                }
                intent2.putExtra("book_id",book_id);
                intent2.putExtra("unit_id",unit_id);
                intent2.putExtra("unit_name",unit_name);
                startActivity(intent2);
            }
        });
        tab_tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player1 != null && player1.mediaPlayer.isPlaying()){
                    player1.mediaPlayer.pause();
                    play_iv.setImageResource(R.mipmap.role_play0);
                }
                // The exercises screen gets the same lesson JSON and indices plus the v3 flag,
                // after this screen's audio is paused.
                Intent intent = new Intent(KwExplainMainActivity.this, KwExpExMainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("lesson", JsonUtils.toJson(lesson));
                bundle.putString("p_index", p_index);
                bundle.putString("s_index", s_index);
                bundle.putBoolean("v3_lesson", v3Lesson());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        tab_tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens payment directly with no extras and leaves playback running.
                Intent intent = new Intent(getApplicationContext(), PayDemoActivity.class);
                startActivity(intent);
            }
        });
    }

      //拖动条监听器
    public class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * Seek target converted from the bar's scale to player milliseconds: with bar max 100 and
         * duration 200000, a bar value of 25 gives 50000.
         */
        public int progress;

        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            this.progress = progress * player1.mediaPlayer.getDuration() / seekBar.getMax();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }
        /**
         * Seeks only when the finger lifts, then shows the playing icon and resumes playback if it
         * was paused.
         */
        public void onStopTrackingTouch(SeekBar seekBar) {
            player1.mediaPlayer.seekTo(progress);
            play_iv.setImageResource(R.mipmap.icon_play);
            if (!player1.mediaPlayer.isPlaying()){
                player1.mediaPlayer.start();
            }
        }
    }

    /**
     * Rows for lessonArrayList: the first two rows are always open and the rest are locked unless
     * the book is bought or free. Tapping an open row opens the class from playerOf with that
     * lesson and finishes this screen; tapping a locked row pauses and opens payment.
     */
    public class LessonListAdapter extends BaseListAdapter<TrackExtra> {
        //初始化适配器的内容
        public LessonListAdapter(Context context, ArrayList<TrackExtra> lessons) {
            super(context, lessons);
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(final int position, View convertView, ViewGroup parent) {
            LessonViewHolder holder = null;
            // Rows are recycled, with their views kept in a LessonViewHolder stored in the view
            // tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lesson_list_item, parent,false);
                TextView title_tv = (TextView) convertView.findViewById(R.id.tv);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
                LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.lock_ll);
                holder = new LessonViewHolder(title_tv,tv2,ll);
                convertView.setTag(holder);
            } else {
                holder=(LessonViewHolder)convertView.getTag();
            }
            // The lock icon is hidden for rows 0 and 1 and for a bought or free book, matching the
            // tap rule below.
            if (AppPrefs.getBookStatus(KwExplainMainActivity.this).equals("1")||position<2||AppPrefs.getIfFree(KwExplainMainActivity.this) ==1){
                holder.lockLayout.setVisibility(View.INVISIBLE);
            }else {
                holder.lockLayout.setVisibility(View.VISIBLE);
            }
            final TrackExtra lessonVoa = items.get(position);
            // Splits the title at "第": for "X第2课" the path becomes "X" and the name "第2课", so
            // every title must contain "第"; the item object itself is changed, and lessonVoa is
            // serialized with these values when tapped.
            String[] bb=lessonVoa.getTitle().split("第");
            lessonVoa.setPath(bb[0]);
            if (bb[1]!=null){
                lessonVoa.setName("第"+bb[1]);
            }
            holder.titleView.setText(lessonVoa.getPath());
            holder.subtitleView.setText(lessonVoa.getName());
            // The row of the lesson now playing is found by title equality and drawn in green.
            if (lessonVoa.getTitle().equals(lesson.getTitle())){
                holder.titleView.setTextColor(KwExplainMainActivity.this.getResources().getColor(R.color.green));
                holder.subtitleView.setTextColor(KwExplainMainActivity.this.getResources().getColor(R.color.green));
            }else {
                holder.titleView.setTextColor(KwExplainMainActivity.this.getResources().getColor(R.color.black));
                holder.subtitleView.setTextColor(KwExplainMainActivity.this.getResources().getColor(R.color.common_tv_color));
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as the lock icon: rows from index 2 on are blocked unless the book
                    // status is "1" or the free flag is 1.
                    if (!AppPrefs.getBookStatus(KwExplainMainActivity.this).equals("1")&&position>1&&AppPrefs.getIfFree(KwExplainMainActivity.this) !=1){
                        if (player1.mediaPlayer.isPlaying()){
                            player1.mediaPlayer.pause();
                            play_iv.setImageResource(R.mipmap.role_play0);
                        }
                        Intent intent = new Intent(getApplicationContext(), PayDemoActivity.class);
                        startActivity(intent);
                    }else {
                        if (player1.mediaPlayer.isPlaying()){
                            player1.mediaPlayer.pause();
                            play_iv.setImageResource(R.mipmap.role_play0);
                        }
                        Intent intent = new Intent(KwExplainMainActivity.this, playerOf(lessonVoa));
                        Bundle bundle = new Bundle();
                        bundle.putString("lesson", JsonUtils.toJson(lessonVoa));
                        bundle.putString("lessons", JsonUtils.toJson(lessonArrayList));
                        bundle.putString("book_id", book_id);
                        bundle.putString("unit_id", unit_id);
                        bundle.putString("unit_name", unit_name);
                        bundle.putString("p_index", p_index);
                        // The tapped row becomes s_index while p_index is kept, so tapping row 0
                        // or 1 under p_index "0" plays the intro video again.
                        bundle.putString("s_index", position+"");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // This screen finishes, so only the newly opened player remains.
                        KwExplainMainActivity.this.finish();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the title, subtitle and lock views of one row so that getView skips the view lookups
     * for recycled rows.
     */
    public static class LessonViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public LinearLayout lockLayout;

        public LessonViewHolder(TextView iv, TextView iv2, LinearLayout ll) {
            titleView=iv;
            subtitleView = iv2;
            lockLayout=ll;
        }
    }
}
