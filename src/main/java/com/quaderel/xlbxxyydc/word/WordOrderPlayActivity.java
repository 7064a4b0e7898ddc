/*
 * Plays a JSON list of word records in order, showing each word's three text fields and picture
 * and playing its audio clip read_times times, with a time_jg millisecond pause between clips.
 * onCreate parses the list, shows the first word and attaches the player's prepared and completion
 * listeners. Each completion schedules the next step and calls play to load the next clip; the
 * prepared listener starts a clip only while if_playing is set. The button, the settings link and
 * the lifecycle methods set or clear if_playing to stop or resume the run, and onResume reloads
 * the repeat count and pause from preferences.
 */
package com.quaderel.xlbxxyydc.word;

import com.gyf.immersionbar.ImmersionBar;
import app.book.reader.HtmlUtils;
import app.book.reader.dialog.ToastUtil;
import app.book.reader.state.BookState;
import app.book.reader.word.ProfileRecord;
import app.device.util.AppPrefs;
import app.json.model.JsonUtils;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_word_order_play)
public class WordOrderPlayActivity extends BaseActivity {
    /**
     * Static, so it belongs to the class rather than to one screen instance; onCreate creates it
     * and onDestroy releases it and sets it back to null.
     */
    private static MediaPlayer mediaPlayer;
    @ViewInject(R.id.left_ll) public LinearLayout left_ll;
    @ViewInject(R.id.bt1) public Button bt1;
    @ViewInject(R.id.title_tv) public TextView title_tv;
    @ViewInject(R.id.index_tv) public TextView index_tv;
    @ViewInject(R.id.right_ll) public LinearLayout right_ll;
    @ViewInject(R.id.right_tv) public TextView right_tv;
    @ViewInject(R.id.iv) public ImageView iv;
    @ViewInject(R.id.tv1) public TextView tv1;
    @ViewInject(R.id.tv2) public TextView tv2;
    @ViewInject(R.id.tv3) public TextView tv3;
    public List<ProfileRecord> wordArrayList;

    /**
     * Zero-based index of the word being shown and played; the counter reads it plus one.
     */
    private int play_index = 0;
    /**
     * Gate read by the prepared and completion callbacks: while false, a prepared clip is not
     * started and a finished clip does not lead to the next one.
     */
    private boolean if_playing = true;
    /**
     * Pause in milliseconds between clips; the 2000 default is replaced from preferences in
     * onResume.
     */
    private int time_jg = 2000;

    public org.xutils.image.ImageOptions imageOptions;


    /**
     * How many times each word's clip is played; with 2, each word plays twice before the index
     * moves on.
     */
    private int read_times = 2;
    /**
     * Repeats already done for the current word, counted from 0 up to read_times - 1.
     */
    private int now_read_times = 0;

    private final BookState myuser = MyApplication.bookState;

    /**
     * Pads the toolbar below the status bar and uses dark status bar icons.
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

        title_tv.setText(HtmlUtils.titleText);
        right_tv.setText("跟读设置");
        right_ll.setVisibility(View.VISIBLE);


        // Pictures load as a 120 dp square with 5 dp rounded corners, scaled to fit, and fall back
        // to the launcher icon when loading fails.
        imageOptions = new org.xutils.image.ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
        // Empty words show a toast and close the screen, which has no list or player to play.
        String words = getIntent().getExtras().getString("words");
        if (null == words || words.equals("")) {
            ToastUtil.show("数据错误！");
            finish();
            return;
        }
        // Parses the whole list once; every later step indexes into it by play_index.
        wordArrayList = JsonUtils.fromJsonData(words, ProfileRecord.class);
        index_tv.setText("1/" + wordArrayList.size());
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        tv1.setText(wordArrayList.get(play_index).getState());
        tv2.setText(wordArrayList.get(play_index).getEmail());
        tv3.setText(wordArrayList.get(play_index).getDistrict());
        String str_temp = "";
        // With nightMode set, the picture is always fetched from the remote upload folder.
        // Otherwise a cached file named after the current book plus "_" plus the file name is used
        // when it exists, else a proxy URL built from the record's region and the file name.
        if (myuser.nightMode) {
            x.image().bind(iv, "http://media.example/upload/word/img/" + wordArrayList.get(0).getHeadline(), imageOptions, null);
        } else {
            str_temp = MyApplication.audioCacheDir +myuser.currentBook + "_" + wordArrayList.get(0).getHeadline();
            if (!new File(str_temp).exists()) {
                str_temp = MyApplication.getProxy().getProxyUrl(wordArrayList.get(0).region + "&filename=" + wordArrayList.get(0).getHeadline());
            }
            x.image().bind(iv, str_temp ,imageOptions,null);
        }
        // The nickname clip is preferred and the category clip is the fallback. With neither, the
        // method returns before the completion listener is attached, so nothing follows.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            if (!wordArrayList.get(play_index).getNickname().equals("")) {
                try {
                    if (myuser.nightMode) {
                        mediaPlayer.setDataSource("http://media.example/upload/word/mp3/" + wordArrayList.get(play_index).getNickname());
                    } else {
                        str_temp = MyApplication.audioCacheDir +myuser.currentBook + "_" + wordArrayList.get(play_index).getNickname();
                        if (!new File(str_temp).exists()) {
                            str_temp = MyApplication.getProxy().getProxyUrl(wordArrayList.get(play_index).notice + "&filename=" + wordArrayList.get(play_index).getNickname());
                        }
                        mediaPlayer.setDataSource(str_temp);
                    }
                    // The listener can be set after prepareAsync because the player reports
                    // preparation through the main looper, which cannot run the callback until
                    // onCreate returns.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // A clip finished preparing after a pause stays silent.
                            if (if_playing) {
                                mp.start();
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (!wordArrayList.get(play_index).getCategory().equals("")) {
                try {
                    if (myuser.nightMode) {
                        mediaPlayer.setDataSource("http://media.example/upload/word/mp3/" + wordArrayList.get(play_index).getCategory());
                    } else {
                        str_temp = MyApplication.audioCacheDir +myuser.currentBook + "_" + wordArrayList.get(play_index).getCategory();
                        if (!new File(str_temp).exists()) {
                            str_temp = MyApplication.getProxy().getProxyUrl(wordArrayList.get(play_index).realName + "&filename=" + wordArrayList.get(play_index).getCategory());
                        }
                        mediaPlayer.setDataSource(str_temp);
                    }
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            if (if_playing) {
                                mp.start();
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                return;
            }

            // Drives the whole run: each finished clip either repeats the word, moves to the next
            // word, or ends the run.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer mp) {
                    // The pause between clips (time_jg) is waited on the main looper, which stays
                    // free for a tap on the button meanwhile.
                    bt1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Trace with three words and read_times 2: word 0 plays,
                            // now_read_times goes to 1, word 0 plays again; 1 >= 1 moves to word 1
                            // with the count reset to 0. On word 2 the second play ends with
                            // if_playing false and the label "重放".
                            if (play_index >= wordArrayList.size() - 1) {
                                if (play_index == wordArrayList.size() - 1) {
                                    // Checked after the wait, so a cleared flag, or a clip the
                                    // button started again, stops this one.
                                    if (!if_playing || mp.isPlaying()) {
                                        return;
                                    }
                                    if (now_read_times >= read_times - 1) {
                                        if_playing = false;
                                        bt1.setText("重放");
                                        return;
                                    }
                                    now_read_times++;
                                } else {
                                    if_playing = false;
                                    bt1.setText("重放");
                                    return;
                                }
                            } else {
                                if (!if_playing || mp.isPlaying()) {
                                    return;
                                }
                                if (now_read_times >= read_times - 1) {
                                    play_index++;
                                    now_read_times = 0;
                                } else {
                                    now_read_times++;
                                }

                            }
                            // Reached after a repeat or an advance; loads and prepares the clip
                            // for the current play_index.
                            play(mp);
                        }
                    }, time_jg);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before the player goes, so a callback that still arrives sees a stopped run.
        if_playing = false;
        bt1.setText("播放");
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //判断播放器是否正在播放
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Interrupts a clip that is still playing when the screen comes back, for example
            // after the settings screen, and shows the play label.
            mediaPlayer.pause();
            if_playing = false;
            bt1.setText("播放");
        }

        // Runs after onCreate too, so saved settings apply from the first word. The repeat count
        // restarts because read_times may have changed.
        read_times = AppPrefs.getWordRdCs(this);
        time_jg = AppPrefs.getWordRdJg(this);
        now_read_times = 0;
    }

    /**
     * Shows the word at play_index and starts loading its clip, using the same source rules as
     * onCreate. reset returns the player to the idle state that setDataSource needs. Playback
     * itself begins in the prepared listener attached in onCreate, and only if if_playing is set
     * then.
     */
    public void play(final MediaPlayer mp) {
        index_tv.setText((play_index + 1) + "/" + wordArrayList.size());
        tv1.setText(wordArrayList.get(play_index).getState());
        tv2.setText(wordArrayList.get(play_index).getEmail());
        tv3.setText(wordArrayList.get(play_index).getDistrict());
        String str_temp = "";
        if (myuser.nightMode) {
            x.image().bind(iv, "http://media.example/upload/word/img/" + wordArrayList.get(play_index).getHeadline(), imageOptions, null);
        } else {
            str_temp = MyApplication.audioCacheDir +myuser.currentBook + "_" + wordArrayList.get(play_index).getHeadline();
            if (!new File(str_temp).exists()) {
                str_temp = MyApplication.getProxy().getProxyUrl(wordArrayList.get(play_index).region + "&filename=" + wordArrayList.get(play_index).getHeadline());
            }
            x.image().bind(iv, str_temp ,imageOptions,null);
        }
        if (!wordArrayList.get(play_index).getNickname().equals("")) {
            try {
                mp.reset();
                if (myuser.nightMode) {
                    mp.setDataSource("http://media.example/upload/word/mp3/" + wordArrayList.get(play_index).getNickname());
                } else {
                    str_temp = MyApplication.audioCacheDir +myuser.currentBook + "_" + wordArrayList.get(play_index).getNickname();
                    if (!new File(str_temp).exists()) {
                        str_temp = MyApplication.getProxy().getProxyUrl(wordArrayList.get(play_index).notice + "&filename=" + wordArrayList.get(play_index).getNickname());
                    }
                    mp.setDataSource(str_temp);
                }
                mp.prepareAsync();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else if (!wordArrayList.get(play_index).getCategory().equals("")) {
            try {
                mp.reset();
                if (myuser.nightMode) {
                    mp.setDataSource("http://media.example/upload/word/mp3/" + wordArrayList.get(play_index).getCategory());
                } else {
                    str_temp = MyApplication.audioCacheDir +myuser.currentBook + "_" + wordArrayList.get(play_index).getCategory();
                    if (!new File(str_temp).exists()) {
                        str_temp = MyApplication.getProxy().getProxyUrl(wordArrayList.get(play_index).realName + "&filename=" + wordArrayList.get(play_index).getCategory());
                    }
                    mp.setDataSource(str_temp);
                }
                mp.prepareAsync();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            // A word with neither audio name has nothing to play: the run stops here, as it does
            // for the first word in onCreate.
            if_playing = false;
            bt1.setText("播放");
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        //重播或播放或暂停
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label doubles as the state: "重放" after the run ended, "暂停" while running,
                // "播放" while stopped.
                if (bt1.getText().toString().equals("重放")) {
                    play_index = 0;
                    play(mediaPlayer);
                    // Set after play is called; the prepared callback arrives later through the
                    // looper, so it still sees true.
                    if_playing = true;
                    bt1.setText("暂停");
                } else {
                    if (if_playing) {
                        // Only the flag changes; the current clip plays to its end, and its
                        // completion callback then returns without going on.
                        if_playing = false;
                        bt1.setText("播放");
                    } else {
                        if_playing = true;
                        bt1.setText("暂停");
                        // Resuming reloads the current word from its start rather than continuing
                        // the paused clip.
                        play(mediaPlayer);
                    }
                }
            }
        });

        //返回
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //设置
        right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the run before leaving; on return, onResume reads the changed repeat count
                // and pause.
                if_playing = false;
                bt1.setText("播放");
                mediaPlayer.pause();
                Intent intent = new Intent(WordOrderPlayActivity.this, WordRdSettingsActivity.class);
                WordOrderPlayActivity.this.startActivity(intent);
            }
        });


    }
}
