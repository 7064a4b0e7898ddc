/*
 * Shows one entry of a word list for pronunciation practice: its text fields, two reference
 * recordings, up to three stars and a record button. A caller passes in the list and a position
 * through load before the view is built, and initView and initData then fill the screen from that
 * entry. Tapping record starts an AMR recording once audio permission is granted. A second tap or
 * the sixth timer tick stops it, replays it and sends it with the entry's state text for scoring.
 * sttHandler gets the score on the main thread, raises the entry's stars and reports the list to
 * the host, and hiding the page uploads a score that beats the stored one.
 */
package app.book.reader.word;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.audio.AmrAudioRecorder;
import app.device.util.AppPrefs;
import app.network.ApiClient;
import app.ui.fragment.BaseFragment;
import com.gyf.immersionbar.ImmersionBar;

/**
 * xUtils injects the layout fields from the annotated ids. The three star images stand for score
 * positions one to three.
 */
@ContentView(R.layout.fragment_word_read)
public class WordReadFragment extends BaseFragment {
    @ViewInject(R.id.score_tv)
    private TextView score_tv;
    @ViewInject(R.id.tv1)
    public TextView tv1;
    @ViewInject(R.id.tv2)
    public TextView tv2;
    @ViewInject(R.id.tv3)
    public TextView tv3;
    @ViewInject(R.id.stiv1)
    public ImageView stiv1;
    @ViewInject(R.id.stiv2)
    public ImageView stiv2;
    @ViewInject(R.id.stiv3)
    public ImageView stiv3;
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    /**
     * The list shared with the host activity. Scoring edits its entries in place, and
     * OnReadDataChanged hands the whole list back.
     */
    public List<ProfileRecord> wordArrayList;
    private OnReadDataChangedListener onReadBundleDataChangeListener;
    /**
     * The entry at _index, cached by load. Every handler reads and writes it directly, so load
     * must run before initView or initData.
     */
    private ProfileRecord nowword;
    private int _index;

    @ViewInject(R.id.textView)
    private TextView textView;
    @ViewInject(R.id.play_ib)
    private ImageView play_ib;
    @ViewInject(R.id.record_ib)
    private ImageView record_ib;
    /**
     * These are static, so every instance of this fragment shares one pair of reference players
     * and reuses them through reset instead of creating new ones for each word.
     */
    private static MediaPlayer mediaPlayer, mediaPlayer2;
    @ViewInject(R.id.audio_iv_1)
    private ImageView audio_iv_1;
    @ViewInject(R.id.audio_iv_2)
    private ImageView audio_iv_2;

    @ViewInject(R.id.recordingTime)
    private TextView mRecordingTime;
    /**
     * Null means no recording is in progress; non-null means a recording was started and not yet
     * reset.
     */
    private AmrAudioRecorder mRecorder;
    private TickTimer mAudioTimeLabelUpdater;
    /**
     * Seconds counted by the timer, shown as mm:ss.
     */
    private int mRecordTimeInterval;
    /**
     * Plays back the user's own recording, apart from the two static reference players.
     */
    private MediaPlayer mPlayer;
    /**
     * record_path is only the file name given to the recorder; audio_path is the full output path
     * it returns, which play_ib replays later.
     */
    private String record_path, audio_path;

    /**
     * Plays a recording synchronously. Any earlier player is released first so only one is held,
     * and prepare blocks until the source is ready. Any exception is only printed.
     */
    private void play(String path) {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    play_ib.setImageResource(R.mipmap.icon_play);
                }
            });
            mPlayer.start();
            // When playback ends, play_ib gets its idle icon back.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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
     * Returns the recorder UI to idle: it stops and drops the timer and recorder, then zeroes the
     * counter and the label. Setting mRecorder to null is what lets the next tap on record_ib
     * start a new recording instead of taking the stop branch.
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

        mRecordTimeInterval = 0;
        mRecordingTime.setText("00:00");

        record_ib.setImageResource(R.mipmap.role_record0);
    }

    @Override
    public void initData() {
        // The host activity must implement OnReadDataChangedListener, or this cast throws
        // ClassCastException.
        onReadBundleDataChangeListener = (OnReadDataChangedListener) getActivity();
        tv1.setText(nowword.getState());
        tv2.setText(nowword.getEmail());
        tv3.setText(nowword.getDistrict());

        // An entry with no file name for a reference recording gets no button for it, so a tap
        // can't reach play0 or play1 with an empty name.
        if (nowword.getNickname() == null || nowword.getNickname().equals(""))
            audio_iv_1.setVisibility(View.GONE);
        if (nowword.getCategory() == null || nowword.getCategory().equals(""))
            audio_iv_2.setVisibility(View.GONE);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar barStyler = ImmersionBar.with(this);
        barStyler.statusBarDarkFont(false);
        barStyler.fitsSystemWindows(false);
        barStyler.init();
    }

    @Override
    public void initView() {
        // Shows the one-based position over the total. For example, _index 4 in a list of 12 gives
        // 5/12.
        title_tv.setText("单词发音" + (_index + 1) + "/" + wordArrayList.size());
        refreshStar();
    }

    /**
     * Must come before view setup. get throws IndexOutOfBoundsException when _index is outside 0
     * to size-1.
     */
    public void load(List<ProfileRecord> wordArrayList, int _index) {
        this.wordArrayList = wordArrayList;
        this._index = _index;
        nowword = wordArrayList.get(_index);
    }

    /**
     * Source order: the remote URL when useRemote is set, otherwise the cached file audioCacheDir
     * + currentBook + "_" + file name, otherwise a proxy URL built from notice. Playback starts in
     * onPrepared because preparation is asynchronous.
     */
    public void play0() {
        // The first call creates and sets up the shared player; later calls take the else branch
        // and reuse it.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                // With nightMode set the file is streamed from the remote path. Otherwise the
                // cached copy is used if it exists, falling back to the proxy URL.
                if (myuser.nightMode)
                    mediaPlayer.setDataSource("http://files.example/upload/word/mp3/" + nowword.getNickname());
                else {
                    String ss = MyApplication.audioCacheDir + myuser.currentBook + "_" + nowword.getNickname();
                    if (!(new File(ss)).exists())
                        ss = MyApplication.getProxy().getProxyUrl(nowword.notice + "&filename=" + nowword.getNickname());
                    mediaPlayer.setDataSource(ss);
                }
                // The prepared callback starts playback and switches audio_iv_1 to the animated
                // image, and completion switches it back to the still one.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        audio_iv_1.setImageResource(R.mipmap.nan_gif);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        audio_iv_1.setImageResource(R.mipmap.nan);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // reset puts the player back in the idle state that setDataSource requires, whatever
            // state the last playback left it in.
            mediaPlayer.reset();
            try {
                if (myuser.nightMode)
                    mediaPlayer.setDataSource("http://files.example/upload/word/mp3/" + nowword.getNickname());
                else {
                    String ss = MyApplication.audioCacheDir + myuser.currentBook + "_" + nowword.getNickname();
                    if (!(new File(ss)).exists())
                        ss = MyApplication.getProxy().getProxyUrl(nowword.notice + "&filename=" + nowword.getNickname());
                    mediaPlayer.setDataSource(ss);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    audio_iv_1.setImageResource(R.mipmap.nan_gif);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    audio_iv_1.setImageResource(R.mipmap.nan);
                }
            });
        }
    }

    /**
     * Mirrors play0 on the second static player. It takes the file name from getCategory and the
     * proxy base from realName, and switches audio_iv_2 between nv_gif and nv.
     */
    public void play1() {
        if (mediaPlayer2 == null) {
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                if (myuser.nightMode)
                    mediaPlayer2.setDataSource("http://files.example/upload/word/mp3/" + nowword.getCategory());
                else {
                    String ss = MyApplication.audioCacheDir + myuser.currentBook + "_" + nowword.getCategory();
                    if (!(new File(ss)).exists())
                        ss = MyApplication.getProxy().getProxyUrl(nowword.realName + "&filename=" + nowword.getCategory());
                    mediaPlayer2.setDataSource(ss);
                }
                mediaPlayer2.prepareAsync();
                mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        audio_iv_2.setImageResource(R.mipmap.nv_gif);
                    }
                });
                mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        audio_iv_2.setImageResource(R.mipmap.nv);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mediaPlayer2.reset();
            try {
                if (myuser.nightMode)
                    mediaPlayer2.setDataSource("http://files.example/upload/word/mp3/" + nowword.getCategory());
                else {
                    String ss = MyApplication.audioCacheDir + myuser.currentBook + "_" + nowword.getCategory();
                    if (!(new File(ss)).exists())
                        ss = MyApplication.getProxy().getProxyUrl(nowword.realName + "&filename=" + nowword.getCategory());
                    mediaPlayer2.setDataSource(ss);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer2.prepareAsync();
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    audio_iv_2.setImageResource(R.mipmap.nv_gif);
                }
            });
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    audio_iv_2.setImageResource(R.mipmap.nv);
                }
            });
        }
    }

    /**
     * Only fills stars and never clears them. A score of 2 sets stiv1 and stiv2 and leaves stiv3
     * as it was, and any value outside 1 to 3 changes nothing.
     */
    public void refreshStar() {
        int score1 = nowword.getScore();
        switch (score1) {
            case 1:
                stiv1.setImageResource(R.mipmap.star_1);
                break;
            case 2:
                stiv1.setImageResource(R.mipmap.star_1);
                stiv2.setImageResource(R.mipmap.star_1);
                break;
            case 3:
                stiv1.setImageResource(R.mipmap.star_1);
                stiv2.setImageResource(R.mipmap.star_1);
                stiv3.setImageResource(R.mipmap.star_1);
                break;
        }
    }

    @Override
    public void setListener() {
        audio_iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play0();
            }
        });

        audio_iv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play1();
            }
        });

        // One button toggles. With mRecorder null, a tap starts a recording; while it is
        // recording, a tap stops and scores it.
        record_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BaseActivity activity = (BaseActivity) WordReadFragment.this.getActivity();
                if (activity == null) {
                    return;
                }
                // Request code 1 ties the callback to this request, and only the first grant
                // result, the one for RECORD_AUDIO, is checked.
                activity.requestPermission(1, new BaseActivity.PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, int[] grantResults) {
                        if (requestCode == 1) {
                            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                if (mRecorder == null) {
                                    // The replay button stays hidden while recording, and stt
                                    // shows it again.
                                    play_ib.setVisibility(View.GONE);

                                    textView.setText("Recording");
                                    score_tv.setText("得分？");

                                    // The name is the current epoch time in milliseconds plus
                                    // .amr, so each recording gets a new file unless two starts
                                    // fall in the same millisecond.
                                    record_path = new Date().getTime() + ".amr";
                                    // mRecorder is null on this path, so this only clears a
                                    // leftover timer and sets the counter to 0 and the label to
                                    // 00:00.
                                    resetRecording();

                                    // Recordings go in a wtrecorder folder under the app's private
                                    // files directory, which is created on first use.
                                    String path = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/wtrecorder/";
                                    File file = new File(path);
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }

                                    mRecorder = new AmrAudioRecorder(path, record_path);
                                    mRecorder.startRecording();

                                    record_ib.setImageResource(R.mipmap.icon_play);

                                    // Each tick shows the counter and then increments it, so the
                                    // first tick shows 00:00. For a counter of 75, min is 1 and
                                    // sec is 15, and the label reads 01:15.
                                    mAudioTimeLabelUpdater = new TickTimer(1000, new TickTimer.TickListener() {
                                        @Override
                                        public void onTick() {
                                            int min = mRecordTimeInterval / 60;
                                            int sec = mRecordTimeInterval % 60;
                                            String minInString = min < 10 ? "0" + min : "" + min;
                                            String secInString = sec < 10 ? "0" + sec : "" + sec;
                                            mRecordingTime.setText(minInString + ":" + secInString);
                                            mRecordTimeInterval++;
                                            // stops on the tick after the label has shown 00:05
                                            if ((mRecordTimeInterval == 6) && mRecorder.isRecording()) {
                                                textView.setText("Stop");

                                                record_ib.setImageResource(R.mipmap.role_record0);
                                                mAudioTimeLabelUpdater.stop();
                                                mRecorder.stopRecording();

                                                // The output path is read before resetRecording sets
                                                // mRecorder to null. The file is then replayed and
                                                // uploaded with the entry's state text as the
                                                // reference.
                                                audio_path = mRecorder.getOutputPath();
                                                play(audio_path);

                                                stt(new File(audio_path), nowword.getState());

                                                // Clears the recorder so the next tap on record_ib
                                                // starts a new recording.
                                                resetRecording();
                                            }
                                        }
                                    });
                                } else if (mRecorder.isRecording()) {
                                    textView.setText("Stop");

                                    record_ib.setImageResource(R.mipmap.role_record0);
                                    mAudioTimeLabelUpdater.stop();
                                    mRecorder.stopRecording();

                                    audio_path = mRecorder.getOutputPath();
                                    play(audio_path);

                                    stt(new File(audio_path), nowword.getState());

                                    resetRecording();
                                }
                            } else {
                                // When permission is denied, nothing is recorded and only a short
                                // toast is shown.
                                Toast.makeText(activity, "没有录音权限，无法录音。",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, Manifest.permission.RECORD_AUDIO);
            }
        });

        // Replays the last recording. audio_path keeps its value after resetRecording, so the
        // latest take can be heard again.
        play_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(audio_path);
            }
        });

        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back area closes the whole host activity, not just this page.
                if (getActivity() != null)
                    getActivity().finish();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs when the page becomes hidden.
        if (!getUserVisibleHint()) {
            //录音也需要停
            if (mRecorder != null && mRecorder.isRecording() &&
                    mAudioTimeLabelUpdater != null) {
                textView.setText("Stop");
                record_ib.setImageResource(R.mipmap.role_record0);
                mAudioTimeLabelUpdater.stop();
                mRecorder.stopRecording();
                // A recording cut off here is stopped without playback or scoring.
                resetRecording();
            }
            // content holds the best score already reported, as a decimal string. Null counts as
            // 0; any other value must parse as an integer.
            if (nowword.getContent() == null)
                nowword.setContent("0");
            // Only an improvement is uploaded. A score of 3 over a content of 1 stores "3" and
            // sends it, while a lower or equal score sends nothing. nightMode picks which
            // ApiClient call is used and which entry fields go with it.
            if (nowword.getScore() != Integer.parseInt(nowword.getContent())) {
                if (nowword.getScore() > Integer.parseInt(nowword.getContent())) {
                    nowword.setContent("" + nowword.getScore());
                    if (myuser.nightMode)
                        ApiClient.getInstance(null).submitSynchTask2(AppPrefs.getUserId(MyApplication.getInstance()), nowword.getLabel(), nowword.getOwner(), nowword.getTitle(), "" + nowword.getScore());
                    else
                        ApiClient.getInstance(null).submitWordReadScore(nowword.getOwner(), nowword.getTitle(), String.valueOf(nowword.version), nowword.getContent());
                }
            }
        }
    }


    /**
     * Implemented by the host activity, which gets the whole list after each score result.
     */
    public interface OnReadDataChangedListener {
        void OnReadDataChanged(List<ProfileRecord> wordArrayList);
    }

    /**
     * Bound to the main looper so results from network callbacks can update views. Every message
     * first dismisses the wait dialog that stt showed.
     */
    public Handler sttHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message mesg) {
            dialog.dismiss();
            switch (mesg.what) {
                // what 500 carries a JSONArray whose first element is the score as text. A missing
                // element defaults to -1, which is below every threshold and so leaves the stars
                // as they are.
                case 500: {
                    JSONArray jr = (JSONArray) mesg.obj;
                    // The score is floored, so 79.9 becomes 79 and earns two stars, not three.
                    int avgScore = (int) Math.floor(Float.parseFloat(jr.optString(0, "-1")));
                    score_tv.setText("得分" + avgScore);
                    // A score of 80 or more sets 3. From 60 to 79 the score is raised to at least
                    // 2, from 30 to 59 to at least 1, and below 30 it is left alone. For example,
                    // a stored 2 with a result of 45 stays 2.
                    if (avgScore < 80) {
                        if (avgScore >= 60) {
                            if (nowword.getScore() < 2)
                                nowword.setScore(2);
                        } else if (avgScore >= 30) {
                            if (nowword.getScore() < 1)
                                nowword.setScore(1);
                        }
                    } else {
                        nowword.setScore(3);
                    }
                    refreshStar();
                    onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                }
                break;
                // what 48 carries a ScoreModel, and its floored score goes through the same
                // thresholds as above.
                case 48: {
                    ScoreModel sm = (ScoreModel) mesg.obj;
                    int avgScore = (int) Math.floor(sm.getScore());
                    score_tv.setText("得分" + avgScore);
                    if (avgScore < 80) {
                        if (avgScore >= 60) {
                            if (nowword.getScore() < 2)
                                nowword.setScore(2);
                        } else if (avgScore >= 30) {
                            if (nowword.getScore() < 1)
                                nowword.setScore(1);
                        }
                    } else {
                        nowword.setScore(3);
                    }
                    refreshStar();
                    onReadBundleDataChangeListener.OnReadDataChanged(wordArrayList);
                }
                break;
                // Any other message leaves the entry untouched and shows a fixed text.
                default: {
                    score_tv.setText("得分19");
                }
                break;
            }
        }
    };

    /**
     * Shows a wait dialog that sttHandler dismisses, then uploads the AMR file with the reference
     * text. With nightMode set it sends a multipart POST with audio, text and format fields;
     * otherwise it uses scoreAudioSimple. Both report back through sttHandler.
     */
    public void stt(File audio_path, String state) {
        dialog = showWaitDialog("评分中...", true, null);
        if (myuser.nightMode) {
            RequestParams params = new RequestParams();
            params.setUri("http://files.example/index.php/api/stt");
            params.setMultipart(true);
            params.addBodyParameter("audio", audio_path);
            params.addBodyParameter("text", state);
            params.addBodyParameter("format", "amr");
            ApiClient.getInstance(sttHandler).postForResultItem(getActivity(), params);
        } else {
            ApiClient.getInstance(sttHandler).scoreAudioSimple(audio_path, state);
        }
        // The replay button comes back as soon as the upload starts, not when the score arrives.
        play_ib.setVisibility(View.VISIBLE);
    }
}
