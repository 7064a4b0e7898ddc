/*
 * A spelling drill for one word: it lays out one blank slot per character of the word and one
 * button per distinct letter, then fills slots as the learner taps letters. Once every slot holds
 * a letter, the word is checked, wrong letters turn red, and on success a star level is set and
 * reported to the host activity through OnSpellDataChangeListener. load must run before initView
 * and initData, since both read the list and current word it stores. When the fragment stops being
 * visible, an improved level is submitted through ApiClient.
 */
package app.book.reader.word;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.zhy.view.flowlayout.FlowLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import org.xutils.common.util.DensityUtil;
import app.device.util.AppPrefs;
import app.network.ApiClient;
import app.ui.fragment.BaseFragment;
import com.gyf.immersionbar.ImmersionBar;

@ContentView(R.layout.fragment_word_spell)
public class WordSpellFragment extends BaseFragment {
    /**
     * The host activity, cast in initData; it is told after each correct spelling so it can act on
     * the updated word list.
     */
    public OnSpellDataChangeListener mOnSpellBundleDataChangeListener;
    @ViewInject(R.id.stiv1)
    public ImageView stiv1;
    @ViewInject(R.id.stiv2)
    public ImageView stiv2;
    @ViewInject(R.id.stiv3)
    public ImageView stiv3;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.word_ts_bt)
    private Button word_ts_bt;
    @ViewInject(R.id.clear_bt)
    private Button clear_bt;
    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;
    @ViewInject(R.id.iflowlayout)
    private FlowLayout iflowlayout;

    @ViewInject(R.id.zh_tv)
    private TextView zh_tv;
    /**
     * The word being drilled, taken from wordArrayList at _index by load; its text, meaning, audio
     * name and level drive the whole screen.
     */
    private ProfileRecord nowword;
    private String word, word_audiourl;
    /**
     * One flag per character of word, true once that slot holds a letter; spaces start as true so
     * they never wait for input.
     */
    private List<Boolean> ifWriteList;
    /**
     * Running count of wrong letters across every full attempt on this word; it is never reset
     * after initData, so early mistakes still lower the star level after a later correct attempt.
     */
    private int wrong_time;
    @ViewInject(R.id.play_iv)
    private ImageView play_iv;
    /**
     * Static, so one player is shared by every instance of this fragment and reused across words.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Plays word_audiourl asynchronously: the icon switches to icon_play once preparation finishes
     * and back to role_hf0 on completion; an IOException from setDataSource is only printed,
     * leaving the icon unchanged.
     */
    private void playAudio() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {

                mediaPlayer.setDataSource(word_audiourl);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                        play_iv.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        play_iv.setImageResource(R.mipmap.role_hf0);
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            try {
                // A reused player must be reset to its idle state before setDataSource is accepted
                // again.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(word_audiourl);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                        play_iv.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        play_iv.setImageResource(R.mipmap.role_hf0);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared with the host through OnSpellDataChanged; nowword is one of its elements, so level
     * changes made here are visible in this list.
     */
    public List<ProfileRecord> wordArrayList;
    private int _index;

    @Override
    public void initData() {
        wrong_time = 0;
        // The host activity must implement OnSpellDataChangeListener, or this cast throws
        // ClassCastException.
        mOnSpellBundleDataChangeListener = (OnSpellDataChangeListener) getActivity();
        word = nowword.getWord();
        // With myuser.nightMode set, audio is streamed from a fixed remote path plus the word's
        // audio file name; otherwise the cached file or proxy URL below is used.
        if (myuser.nightMode)
            word_audiourl = "http://audio.example/upload/word/mp3/"
                    + nowword.getAudioFileName();
        else {
            // Offline audio is read from a per-book file named "<book id>_<audio file name>". If
            // that file is absent, it is fetched through the app proxy instead.
            word_audiourl = MyApplication.audioCacheDir + myuser.currentBook + "_" + nowword.getAudioFileName();
            if (!new File(word_audiourl).exists()) {
                word_audiourl =MyApplication.getProxy().getProxyUrl(nowword.notice+"&filename="+nowword.getAudioFileName());
            }
        }
        zh_tv.setText(nowword.getMeaning());
        ifWriteList = new ArrayList<>();
        List<String> letterlist = new ArrayList<>();
        // one answer slot per character; spaces count as already written
        for (int i = 0; i < word.length(); i++) {
            // Each character gets exactly one child in iflowlayout, in order, so child i always
            // matches character i of word; the letter and clear handlers rely on that alignment.
            if (word.substring(i, i + 1).contains(" ")) {
                ifWriteList.add(i, true);
                TextView textView = new TextView(getActivity());
                textView.setHeight(DensityUtil.dip2px(50f));
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setPadding(0, 0, 0, 5);
                textView.setMinWidth(DensityUtil.dip2px(30f));
                textView.setTag(i);
                textView.setText("    ");
                iflowlayout.addView(textView);
            } else {
                ifWriteList.add(i, false);
                TextView textView = new TextView(getActivity());
                textView.setTextColor(Color.parseColor("#4c8e2b"));
                textView.setHeight(DensityUtil.dip2px(50f));
                textView.setTextSize(DensityUtil.dip2px(14f));
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(5, 0, 5, 0);
                textView.setLayoutParams(layoutParams);
                textView.setBackgroundResource(R.mipmap.word_line_bg_03);
                textView.setPadding(0, 0, 0, 5);
                textView.setMinHeight(DensityUtil.dip2px(50f));
                textView.setTag(i);
                textView.setText("  ");
                // A final local copy so the click listener can refer to this particular slot.
                TextView cell = textView;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cell.getText().length() > 0) {
                            cell.setText("  ");
                            cell.setTextColor(Color.parseColor("#4c8e2b"));
                            ifWriteList.set((int) (cell.getTag()), false);
                        }

                    }
                });
                iflowlayout.addView(textView);

            }
            // Collects each distinct non-space character once; letters that repeat in the word
            // share one button, which can be tapped as often as needed.
            if (!letterlist.contains(word.substring(i, i + 1)) && !word.startsWith(" ", i))
                letterlist.add(word.substring(i, i + 1));
        }

        // one button per distinct letter, in sorted order
        String[] letter = letterlist.toArray(new String[0]);
        // Sorted so the button order does not reveal the spelling; for "go on" the slots are g, o,
        // space, o, n and the buttons read g, n, o.
        Arrays.sort(letter);
        for (int i = 0; i < letter.length; i++) {
            TextView textView=new TextView(getContext());
            textView.setTag(i);
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setHeight(DensityUtil.dip2px(50f));
            textView.setTextSize(DensityUtil.dip2px(10f));
            textView.setText(letter[i]);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(DensityUtil.dip2px(5f),DensityUtil.dip2px(5f),DensityUtil.dip2px(5f),DensityUtil.dip2px(5f));
            textView.setLayoutParams(layoutParams);
            textView.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            textView.setGravity(Gravity.CENTER);
            textView.setMinWidth(DensityUtil.dip2px(50f));
            textView.setMinHeight(DensityUtil.dip2px(50f));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A letter goes into the first slot still marked unwritten, scanning from the
                    // left; the break further down stops after filling one slot.
                    for (int i = 0; i < ifWriteList.size(); i++) {
                        if (!ifWriteList.get(i)) {
                            ((TextView) iflowlayout.getChildAt(i)).setText(textView.getText());
                            ifWriteList.set(i, true);
                            boolean ok = true;
                            for (int i1 = 0; i1 < ifWriteList.size(); i1++) {
                                if (ifWriteList.get(i1)) {
                                } else {
                                    ok = false;
                                    break;
                                }
                            }//是否写完
                            if (ok) {
                                //判断对错
                                ok = true;
                                // Grading runs only once all slots are filled and compares every
                                // non-space slot with its character in word, recolouring each slot
                                // red or green.
                                for (int i1 = 0; i1 < word.length(); i1++) {
                                    if (!word.substring(i1, i1 + 1).contains(" ")) {
                                        TextView ti = (TextView) iflowlayout.getChildAt(i1);
                                        if (!ti.getText().equals(word.substring(i1, i1 + 1))) {
                                            ti.setTextColor( Color.RED);
                                            ok = false;
                                            // Adds one per wrong letter, so a single attempt with
                                            // two wrong letters already counts as two mistakes.
                                            wrong_time++;
                                        } else
                                            ti.setTextColor(Color.parseColor("#4c8e2b"));
                                    }

                                }
                                if (ok) {
                                    playRightAudio();
                                    //星级
                                    if (wrong_time == 0)
                                        nowword.setLevel(3);
                                    else if (wrong_time == 1) {
                                        if (nowword.getLevel() < 2)
                                            nowword.setLevel(2);
                                    } else if (wrong_time > 1) {
                                        if (nowword.getLevel() < 1)
                                            nowword.setLevel(1);
                                    }
                                    // Reported before the stars are redrawn; the host receives the
                                    // whole list, with nowword's new level already set.
                                    mOnSpellBundleDataChangeListener.OnSpellDataChanged(wordArrayList);
                                    refreshStar();

                                } else {
                                    playErrorAudio();
                                }

                            }
                            break;
                        }
                    }
                }
            });
            flowlayout.addView(textView);
        }


    }

    @Override
    public void initImmersionBar() {
        ImmersionBar systemBarHelper = ImmersionBar.with(this);
        systemBarHelper.statusBarDarkFont(false);
        systemBarHelper.navigationBarDarkIcon(false);
        systemBarHelper.init();
    }

    @Override
    public void initView() {
        // The counter is 1-based, so _index 0 in a list of 10 words shows "1/10".
        title_tv.setText("单词拼写" + (_index + 1) + "/" + wordArrayList.size());
        refreshStar();
    }

    /**
     * Stores the list and position and picks the current word; an index outside the list throws
     * from get.
     */
    public void load(List<ProfileRecord> List, int i) {
        wordArrayList = List;
        _index = i;
        nowword = wordArrayList.get(i);
    }

    /**
     * Only fills stars, never empties them, which matches levels that only rise; a level of 0 or
     * any value outside 1 to 3 leaves the images as they are.
     */
    public void refreshStar() {
        switch (nowword.getLevel()) {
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
        play_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playAudio();
            }
        });

        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null)
                    getActivity().finish();
            }
        });
        // Clears every non-space slot and its flag while spaces stay written, so a fresh attempt
        // starts from the first letter; wrong_time is kept.
        clear_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < word.length(); i++) {
                    if (!word.substring(i, i + 1).contains(" ")) {
                        {
                            ifWriteList.set(i, false);
                            TextView ti = (TextView) iflowlayout.getChildAt(i);
                            ti.setText("  ");
                            ti.setTextColor(Color.parseColor("#4c8e2b"));
                        }
                    }
                }
            }
        });
        word_ts_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the full word as a hint for 3000 ms, then hides it again.
                tish_tv.setVisibility(View.VISIBLE);
                tish_tv.setText(word);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tish_tv.setVisibility(View.GONE);
                    }
                }, 3000);
            }

        });

    }

    @ViewInject(R.id.tish_tv)
    private TextView tish_tv;

    /**
     * Implemented by the host activity; it is called only after a fully correct spelling.
     */
    public interface OnSpellDataChangeListener {
        void OnSpellDataChanged(List<ProfileRecord> updata);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs when the fragment becomes hidden, for example when the learner moves to another
        // word; a missing saved level is treated as "0".
        if (!getUserVisibleHint()) {
            if (nowword.getSavedLevel()==null)
                nowword.setSavedLevel("0");

            // Uploads only when the level rose above the saved one, such as level 2 against a
            // saved "1", and saves it first so a later hide with no change sends nothing; which
            // endpoint is used depends on myuser.nightMode.
            if ( nowword.getLevel()!=Integer.parseInt(nowword.getSavedLevel())&&
                    nowword.getLevel()>Integer.parseInt(nowword.getSavedLevel())) {

                nowword.setSavedLevel(""+nowword.getLevel());
                if (myuser.nightMode)
                    ApiClient.getInstance(null).submitSynchTask3(
                            AppPrefs.getUserId(MyApplication.getAppContext()),
                            nowword.getTaskId(), nowword.getUnitId(), nowword.getWordId(),
                            nowword.getLevel() + "");
                else
                    ApiClient.getInstance(null).submitWordWriteScore(
                            nowword.getUnitId(), nowword.getWordId(),
                            String.valueOf(nowword.version), nowword.getSavedLevel());
            }
        }
    }


}
