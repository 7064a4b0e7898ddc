/*
 * Runs a spelling drill over a list of word records passed in as JSON: the record's getDistrict
 * text is shown, the word's audio is played, and the learner fills one blank slot per letter by
 * tapping letter keys. initData parses the list and calls loadData, which rebuilds the slot row,
 * the key pad and the audio path for the current index. The listeners in setListener and in each
 * key update the per-slot fill flags in ifWriteList and the hint, error and correct counters on
 * the current ProfileRecord. A result panel lists every record's counters through
 * WordResultAdapter, and tapping a row jumps back to that word via loadData.
 */
package com.quaderel.xlbxxyydc.word;

import app.book.reader.word.ProfileRecord;
import com.gyf.immersionbar.ImmersionBar;
import app.book.reader.adapter.BaseListAdapter;
import app.book.reader.state.BookState;
import app.book.reader.dialog.ToastUtil;
import org.xutils.common.util.DensityUtil;
import app.json.model.JsonUtils;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.BaseActivity;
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

@ContentView(R.layout.activity_word_lr)
public class WordLRActivity extends BaseActivity {


    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    @ViewInject(R.id.title_rt_tv)
    public TextView title_rt_tv;

    @ViewInject(R.id.play_iv)
    private ImageView play_iv;

    @ViewInject(R.id.zh_tv)
    private TextView zh_tv;

    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;

    @ViewInject(R.id.iflowlayout)
    private FlowLayout iflowlayout;

    @ViewInject(R.id.bt1)
    private Button bt1;

    @ViewInject(R.id.word_ts_bt)
    private Button word_ts_bt;

    @ViewInject(R.id.clear_bt)
    private Button clear_bt;

    /**
     * One flag per character of word, at the same index as that character's slot in iflowlayout;
     * space positions are always true so they are never filled or cleared. Rebuilt by each
     * loadData.
     */
    private List<Boolean> ifWriteList;


    @ViewInject(R.id.tv1)
    private TextView tv1;

    @ViewInject(R.id.tv2)
    private TextView tv2;


    @ViewInject(R.id.tv3)
    private TextView tv3;


    @ViewInject(R.id.tv4)
    private TextView tv4;

    @ViewInject(R.id.tish_tv)
    private TextView tish_tv;

    /**
     * Static, so a single player is shared across instances of this screen; playAudio creates it
     * once and afterwards only resets it and gives it a new source.
     */
    private static MediaPlayer mediaPlayer;

    private ProfileRecord nowword;

    /**
     * Index into wordArrayList of the word on screen; advanced by bt1 and set directly when a
     * result row is tapped.
     */
    private int _index = 0;

    /**
     * Letters of the current record taken from getState; every slot and the final answer check
     * walk this string one character at a time.
     */
    private String word;

    /**
     * Source for playAudio, chosen per word in loadData as a remote URL, a cached local file path
     * or a proxy URL.
     */
    private String word_audiourl;

    public List<ProfileRecord> wordArrayList;


    @ViewInject(R.id.rs_sl)
    private ScrollView rs_sl;


    @ViewInject(R.id.listview)
    private ListView listView;
    /**
     * Tracks whether the result panel rs_sl is visible, so the title-bar button can toggle it and
     * the label can switch between "拼写结果" and "关闭结果".
     */
    private boolean if_open_rs = false;
    private WordResultAdapter listViewAdapter;

    /**
     * Shared state read by loadData: nightMode picks the audio source and currentBook forms the
     * cached file name.
     */
    private final BookState myuser = MyApplication.bookState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initImmersionBar() {
        // Uses the toolbar as the title bar and switches to dark status-bar icons so they stay
        // readable on a light background.
        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.titleBar(R.id.toolbar);
        statusBar.statusBarDarkFont(true);
        statusBar.init();
    }


    @Override
    public void initView() {

        title_tv.setText("单词拼写");
        title_rt_tv.setText("拼写结果");


    }

    @Override
    public void initData() {


        // The word list arrives as a JSON string under the "words" extra; a null or empty string
        // shows a data-error toast and stops here, so loadData is never called and wordArrayList
        // stays null.
        Bundle reBu = this.getIntent().getExtras();
        String datastr = reBu.getString("words");
        if (datastr == null || datastr.equals("")) {
            ToastUtil.show("数据错误！");
            return;
        }

        wordArrayList = JsonUtils.fromJsonData(datastr, ProfileRecord.class);

        // Starts at index 0, building the first word's slots and key pad and playing its audio.
        loadData(_index);


    }


    @Override
    public void setListener() {

        play_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playAudio();
            }
        });

        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Moves to the next word until the last one; on the last word the button opens the
                // result panel instead, so the drill ends on the result list.
                if (_index < (wordArrayList.size() - 1)) {
                    _index++;
                    loadData(_index);
                } else {
                    title_rt_tv.setText("关闭结果");
                    rs_sl.setVisibility(View.VISIBLE);
                    if_open_rs = true;
                    if (listViewAdapter != null) {
                        listViewAdapter.notifyDataSetChanged();
                    } else {
                        // The adapter holds the same list the drill updates, so once it exists
                        // notifyDataSetChanged is enough to show the latest hint, error and
                        // correct counts.
                        listViewAdapter = new WordResultAdapter(getBaseContext(), wordArrayList);
                        listView.setAdapter(listViewAdapter);
                    }
                }
            }
        });


        // Toggles the result panel; opening it creates or refreshes the adapter the same way bt1
        // does on the last word.
        title_rt_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!if_open_rs) {
                    title_rt_tv.setText("关闭结果");

                    rs_sl.setVisibility(View.VISIBLE);
                    if_open_rs = true;
                    if (listViewAdapter != null) {
                        listViewAdapter.notifyDataSetChanged();
                    } else {
                        listViewAdapter = new WordResultAdapter(getBaseContext(), wordArrayList);
                        listView.setAdapter(listViewAdapter);
                    }
                } else {
                    title_rt_tv.setText("拼写结果");

                    rs_sl.setVisibility(View.INVISIBLE);
                    if_open_rs = false;
                }
            }
        });

        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        clear_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties every non-space slot and marks it unfilled, so the next key tap fills
                // from the first slot again; space slots keep their true flag and stay untouched.
                for (int i = 0; i < word.length(); i++) {
                    if (!word.substring(i, i + 1).contains(" ")) {
                        ifWriteList.set(i, false);
                        TextView t = (TextView) iflowlayout.getChildAt(i);
                        t.setText("  ");
                        t.setTextColor(Color.parseColor("#4c8e2b"));
                    }
                }
            }
        });

        word_ts_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the whole word for 3000 ms, then a delayed runnable hides it again; each
                // tap adds one to the record's getRank count, shown as the hint total.
                tish_tv.setVisibility(View.VISIBLE);
                tish_tv.setText(word);

                nowword.setRank(nowword.getRank() + 1);
                tv2.setText("提示" + nowword.getRank() + "次");
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tish_tv.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });

    }


    private void loadData(int index) {
        // Both rows are cleared first because this runs again for each new word, and old slots or
        // keys would otherwise stay in the layouts.
        iflowlayout.removeAllViews();
        flowlayout.removeAllViews();
        nowword = wordArrayList.get(index);
        // Shows a 1-based position, e.g. "3/20" for index 2 in a list of 20, followed by the hint
        // (getRank), error (getPosition) and correct (getPriority) counts of this record.
        tv1.setText((index + 1) + "/" + wordArrayList.size());
        tv2.setText("提示" + nowword.getRank() + "次");
        tv3.setText("错误" + nowword.getPosition() + "次");
        tv4.setText("正确" + nowword.getPriority() + "次");
        word = nowword.getState();
        // With nightMode on, audio is always a fixed remote path plus getNickname; otherwise a
        // file cached under audioCacheDir named currentBook + "_" + getNickname is used if it
        // exists, and if not the proxy builds a URL from notice + "&filename=" + getNickname.
        if (myuser.nightMode) {
            word_audiourl = "http://media.example/upload/word/mp3/" + nowword.getNickname();
        } else {
            final String localPath = MyApplication.audioCacheDir + myuser.currentBook + "_" + nowword.getNickname();
            final File file = new File(localPath);
            if (file.exists()) {
                word_audiourl = localPath;
            } else {
                word_audiourl = MyApplication.getProxy().getProxyUrl(nowword.notice + "&filename=" + nowword.getNickname());
            }
        }

        zh_tv.setText(nowword.getDistrict());
        ifWriteList = new ArrayList<>();
        int i =0;
        List<String> zimuList = new ArrayList<>();
        // Adds exactly one child to iflowlayout and one flag to ifWriteList per character, spaces
        // included, so child index, flag index and character index always match; the key handler,
        // clear button and answer check all depend on this.
        while (i < word.length()) {
            TextView t;
            // A space becomes a blank spacer marked as already written, which keeps it out of
            // filling, clearing and checking.
            if (word.substring(i, i + 1).contains(" ")) {
                ifWriteList.add(i, true);
                t = new TextView(this);
                t.setHeight(DensityUtil.dip2px(50));
                LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                t.setLayoutParams(params);
                t.setPadding(0, 0, 0, 5);
                t.setMinWidth(DensityUtil.dip2px(30));
                t.setTag(i);
                t.setText("    ");
            } else {
                // A letter becomes an empty underlined slot marked unwritten; tapping it again
                // blanks it and clears its flag by the index stored in its tag.
                ifWriteList.add(i, false);
                t = new TextView(this);
                t.setTextColor(Color.parseColor("#4c8e2b"));
                t.setHeight(DensityUtil.dip2px(50));
                t.setTextSize(DensityUtil.dip2px(14));
                t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 0, 5, 0);   //4个参数按顺序分别是左上右下

                t.setLayoutParams(params);
                t.setBackgroundResource(R.mipmap.word_line_bg_03);
                t.setPadding(0, 0, 0, 5);
                t.setMinHeight(DensityUtil.dip2px(50));
                t.setTag(i);
                t.setText("  ");

                final TextView slot = t;
                t.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (slot.getText().length() > 0) {
                            slot.setText("  ");
                            slot.setTextColor(Color.parseColor("#4c8e2b"));
                            ifWriteList.set((int) slot.getTag(), false);
                        }
                    }
                });
            }
            iflowlayout.addView(t);

            // Collects each distinct non-space character once, in order of first use; these are
            // the keys the word needs.
            if (!zimuList.contains(word.substring(i, i + 1)) && !word.startsWith(" ", i)) {
                zimuList.add(word.substring(i, i + 1));
            }
            i++;
        }

        // Pads the key set with unused letters a to z: up to 10 keys when the word has 10 or fewer
        // distinct letters, up to 15 when it has 11 to 15, and none when it has more. For "apple"
        // the distinct set a, p, l, e gains b, c, d, f, g and h, then the loop stops at i because
        // the size is already 10.
        List<String> zimushengList = new ArrayList<>(zimuList);
        String azm = "abcdefghijklmnopqrstuvwxyz";
        if (zimushengList.size() <= 10){
            for (i = 0; i < 26; i++) {
                if (!zimushengList.contains(azm.substring(i, i + 1))) {
                    if (zimushengList.size() < 10) {
                        zimushengList.add(azm.substring(i, i + 1));
                    } else {
                        break;
                    }
                }
            }
        }  else if (zimushengList.size() <=15) {
            for (i = 0; i < 26; i++) {
                if (!zimushengList.contains(azm.substring(i, i + 1))) {
                    if (zimushengList.size() < 15) {
                        zimushengList.add(azm.substring(i, i + 1));
                    } else {
                        break;
                    }
                }
            }
        }

        String[] zimuArray = zimushengList.toArray(new String[0]);
        // Sorting mixes the needed letters in with the padding, so "apple" shows a b c d e f g h l
        // p.
        Arrays.sort(zimuArray);
        for (i = 0; i < zimuArray.length; i++) {
            final TextView t = new TextView(this);
            t.setTag(i);
            t.setTextColor(Color.parseColor("#ffffff"));
            t.setHeight(DensityUtil.dip2px(50));
            t.setTextSize(DensityUtil.dip2px(10));
            t.setText(zimuArray[i]);
            LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(DensityUtil.dip2px(5), DensityUtil.dip2px(5)
                    , DensityUtil.dip2px(5), DensityUtil.dip2px(5));   //4个参数按顺序分别是左上右下
            t.setLayoutParams(params);
            t.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            t.setMinWidth(DensityUtil.dip2px(50));
            t.setMinHeight(DensityUtil.dip2px(50));
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap writes this key's letter into the first slot whose flag is false, then
                    // breaks, so each tap fills exactly one slot; if every flag is already true
                    // nothing changes.
                    for (int i = 0; i < ifWriteList.size(); i++) {
                        if (!ifWriteList.get(i)) {
                            ((TextView) iflowlayout.getChildAt(i)).setText(t.getText());
                            ifWriteList.set(i, true);
                            // The answer is checked only when this tap filled the last empty slot.
                            boolean ifWrite = true;
                            for (int i2 = 0; i2 < ifWriteList.size(); i2++) {
                                if (!ifWriteList.get(i2)) {
                                    ifWrite = false;
                                    break;
                                }
                            }

                            if (ifWrite) {
                                boolean ifWriteok = true;
                                int i3 = 0;
                                // Compares each non-space slot with the letter at the same
                                // position of word, colouring wrong slots red and right ones
                                // green, so several mistakes can be shown at once.
                                while (i3 < word.length()) {
                                    if (!word.substring(i3, i3 + 1).contains(" ")) {
                                        TextView t = (TextView) iflowlayout.getChildAt(i3);

                                        if (!t.getText().equals(word.substring(i3, i3 + 1))) {
                                            ifWriteok = false;
                                            t.setTextColor(Color.RED);
                                        } else {
                                            t.setTextColor(Color.parseColor("#4c8e2b"));
                                        }
                                    }
                                    i3++;
                                }
                                // A fully correct spelling plays the word again, then calls
                                // playRightAudio and adds one to the correct count; any mismatch
                                // adds one to the error count and calls playErrorAudio. The slots
                                // stay filled, so the user must clear them before trying again.
                                if (ifWriteok) {
                                    playAudio();
                                    playRightAudio();
                                    nowword.setPriority(nowword.getPriority() + 1);
                                    tv4.setText("正确" + nowword.getPriority() + "次");
                                } else {
                                    nowword.setPosition(nowword.getPosition() + 1);
                                    tv3.setText("错误" + nowword.getPosition() + "次");
                                    playErrorAudio();
                                }
                            }
                            break;
                        }
                    }
                }
            });
            flowlayout.addView(t);
        }
        // Plays the new word's audio as soon as its screen is built, using the word_audiourl
        // chosen above.
        playAudio();
    }


    private void playAudio() {

        // The first call creates the player; later calls reset it first, since a MediaPlayer must
        // go back to its idle state before setDataSource can be called again.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {


                mediaPlayer.setDataSource(word_audiourl);

                // Preparing is asynchronous, so playback starts from onPrepared; the play icon
                // changes there and changes back in onCompletion.
                mediaPlayer.prepareAsync(); //prepare之后自动播放

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        play_iv.setImageResource(R.mipmap.icon_play);
                    }
                });
                //监听播放是否完成
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        play_iv.setImageResource(R.mipmap.role_hf0);
                    }
                });

            } catch (IOException e) {
                // A failed setDataSource is only printed, so that word plays no sound and the
                // screen goes on working.
                e.printStackTrace();
            }
        } else {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(word_audiourl);

                mediaPlayer.prepareAsync(); //prepare之后自动播放

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        play_iv.setImageResource(R.mipmap.icon_play);
                    }
                });
                //监听播放是否完成
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        play_iv.setImageResource(R.mipmap.role_hf0);
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Resets only. The static player is kept and gets a new data source on the next playAudio call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null)
            mediaPlayer.reset();
    }


    /**
     * Lists every record of the drill with its word and its hint, error and correct counts; it
     * reads the same objects the drill changes.
     */
    public class WordResultAdapter extends BaseListAdapter<ProfileRecord> {

        public WordResultAdapter(final Context context, final List<ProfileRecord> dataList) {
            super(context, dataList);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            final WordResultViewHolder holder;

            if (convertView == null) {
                // Rows are inflated only when there is no recycled view; a recycled row keeps its
                // holder in the tag, so the lookups of its four text views happen once per row.
                convertView = inflater.inflate(R.layout.word_lr_list_item,
                        parent, false);

                TextView iv1 = convertView.findViewById(R.id.tv1);
                TextView tv1 = convertView.findViewById(R.id.tv2);
                TextView tv2 = convertView.findViewById(R.id.tv3);
                TextView tv3 = convertView.findViewById(R.id.tv4);
                holder = new WordResultViewHolder(iv1, tv1, tv2, tv3);


                convertView.setTag(holder);
            } else {
                holder = (WordResultViewHolder) convertView.getTag();
            }
            ProfileRecord txt1 = items.get(position);
            // The first column shows the word itself from getState, and the three number columns
            // show getRank, getPosition and getPriority in that order.
            holder.indexView.setText(txt1.getState());
            holder.hintCountView.setText(String.valueOf(txt1.getRank()));
            holder.errorCountView.setText(String.valueOf(txt1.getPosition()));
            holder.correctCountView.setText(String.valueOf(txt1.getPriority()));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tapping a row closes the result panel and makes that row's word current,
                    // setting _index so bt1 goes on from there.
                    if_open_rs = false;
                    title_rt_tv.setText("拼写结果");
                    rs_sl.setVisibility(View.INVISIBLE);
                    loadData(_index = position);

                }
            });


            return convertView;
        }
    }

    /**
     * Holds the four text views of one result row so getView can fill a recycled row without
     * searching its layout again.
     */
    public static class WordResultViewHolder {


        public TextView indexView;
        public TextView hintCountView;
        public TextView errorCountView;
        public TextView correctCountView;


        public WordResultViewHolder(TextView indexView, TextView hintCountView,
                                    TextView errorCountView, TextView correctCountView) {
            super();

            this.indexView = indexView;
            this.hintCountView = hintCountView;
            this.errorCountView = errorCountView;
            this.correctCountView = correctCountView;
        }

    }


}
