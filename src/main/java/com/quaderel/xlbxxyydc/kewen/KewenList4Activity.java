/*
 * Shows the sentences of one textbook unit for listening, study and read-along practice. onCreate
 * asks ApiClient for the unit's sentence rows. KewenTextHandler groups those rows into
 * kewensections, one section per run of equal section numbers, and each sentence item carries up
 * to three word attributes. KewenExpandableAdapter and WordListAdapter render that list from
 * shared fields: the selected section and sentence indices, current_datalist and the translation
 * and study flags. One shared MediaPlayer plays sentence audio from a cached file or a proxy URL.
 * PlaybackTicker and the completion listener move the highlight from sentence to sentence. In
 * follow-read mode an AMR recording of the selected sentence is played back and sent to stt, and
 * sttHandler2 shows the score as star images.
 */
package com.quaderel.xlbxxyydc.kewen;

import app.book.reader.dialog.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;
import app.audio.AmrAudioRecorder;
import app.book.reader.state.BookState;
import app.model.catalog.Catalog;
import app.network.ApiClient;
import app.book.reader.adapter.BaseListAdapter;
import app.book.reader.word.ScoreModel;
import app.book.reader.word.TickTimer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.view.ListViewForScrollView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_kewen_list4)
public class KewenList4Activity extends BaseActivity {
    /**
     * One group per section and one child per sentence item. Clicking groups and children changes
     * the shared selection indices that both adapters read.
     */
    @ViewInject(R.id.expandablelist)
    public ExpandableListView myExpandableListView;

    /**
     * Holds the mode buttons. It is hidden when loading fails or while the follow-read panel is
     * open, and shown again when data arrives or bt4 is pressed.
     */
    @ViewInject(R.id.bt_rl)
    public RelativeLayout bt_rl;
    /**
     * Starts or pauses sentence playback. Its label is set wherever if_playing changes, so the
     * label and the flag have to be updated together.
     */
    @ViewInject(R.id.bt1)
    private Button bt1;
    @ViewInject(R.id.bt2)
    private Button bt2;//关闭翻译
    @ViewInject(R.id.bt3)
    private Button bt3;//跟读评测
    @ViewInject(R.id.bt4)
    private Button bt4;//返回
    @ViewInject(R.id.bt5)
    private Button bt5;//阅读模式

    /**
     * Shows the content of the selected sentence (item.getAuthor()), which is the text the
     * follow-read recording is scored against.
     */
    @ViewInject(R.id.texttv)
    private TextView texttv;

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    // 结果展示
    @ViewInject(R.id.score_ll)
    private LinearLayout score_ll;
    /**
     * iv_s1 to iv_s6 display the score. sttHandler2 only ever makes three of them visible, and bt3
     * and the start of a recording hide all six first.
     */
    @ViewInject(R.id.iv_s1)
    private ImageView iv_s1;
    @ViewInject(R.id.iv_s2)
    private ImageView iv_s2;
    @ViewInject(R.id.iv_s3)
    private ImageView iv_s3;
    @ViewInject(R.id.iv_s4)
    private ImageView iv_s4;
    @ViewInject(R.id.iv_s5)
    private ImageView iv_s5;
    @ViewInject(R.id.iv_s6)
    private ImageView iv_s6;

    /**
     * These come from Intent extras. book_id and unit_id are later passed to Integer.parseInt, so
     * a null or non-numeric extra throws NumberFormatException inside KewenTextHandler.
     */
    private String book_id,unit_id,unit_name;

    @ViewInject(R.id.rd_ll)
    public LinearLayout rd_ll;//跟读界面
    /**
     * A non-null value means a recording session is open. record_ib's click handler uses this null
     * check to choose between starting and stopping, and resetRecording sets it back to null.
     */
    private AmrAudioRecorder mRecorder;
    /**
     * Seconds left on the recording countdown. It is set from the sentence length and goes down by
     * one on every tick of mAudioTimeLabelUpdater.
     */
    private int mRecordTimeInterval;
    @ViewInject(R.id.recordingTime)
    private TextView mRecordingTime;
    private TickTimer mAudioTimeLabelUpdater;
    @ViewInject(R.id.textView)
    private TextView textView;
    /**
     * Player for the user's own recording, separate from mediaPlayer, which plays sentence audio.
     * play() replaces it with a new instance on every call.
     */
    private MediaPlayer mPlayer ;
    @ViewInject(R.id.record_ib)
    private ImageView record_ib;
    /**
     * Plays a recorded file. prepare() is synchronous, so start() follows right after. On
     * completion the play_ib icon returns to role_hf0, the same icon the pause branch of play_ib's
     * click uses.
     */
    private void play(String path) {
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);
            //准备播放（开辟资源）
            mPlayer.prepare();
            //设置播放监听
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    play_ib.setVisibility(View.VISIBLE);
                    play_ib.setImageResource(R.mipmap.icon_play);
                }
            });
            //开始播放
            mPlayer.start();

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    play_ib.setVisibility(View.VISIBLE);
                    play_ib.setImageResource(R.mipmap.role_hf0);
                }
            });
        } catch (Exception e) {
            // If the file cannot be opened or prepared, the exception is only printed and play_ib
            // keeps its current icon.
            e.printStackTrace();
        }
    }
    @ViewInject(R.id.play_ib)
    private ImageView play_ib;
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    /**
     * The one sentence player shared by the load handler, PlaybackTicker, the buttons and the
     * adapters. It is created once in onCreate and reused through reset() when the audio file
     * changes.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Created on the first successful load. Later loads only call refresh().
     */
    private KewenExpandableAdapter adapter;
    /**
     * Always the item list of kewensections at now_playing_p_index. Every place that changes
     * now_playing_p_index reassigns this list, and new code that moves the section must do the
     * same.
     */
    private List<Catalog.Section.Item> current_datalist;
    /**
     * -1 means no sentence is selected. record_ib refuses to record until both are above -1, and
     * playSentenceAduio falls back to section 0, sentence 0.
     */
    private int now_playing_index = -1,now_playing_p_index = -1;
    /**
     * Audio name (item.getNote()) currently loaded in mediaPlayer. Sentences with the same name
     * share one file, so playSentenceAduio only seeks instead of reloading. PlaybackTicker also
     * only advances to a next item that shares this name. An empty value means nothing is loaded.
     */
    private String now_playing_filename = "";
    /**
     * if_show_trans controls translation rows. if_show_jiexi turns on study mode, which shows the
     * explanation and word lists and stops PlaybackTicker from moving the highlight.
     */
    private boolean if_show_trans = true,if_show_jiexi = false;
    @SuppressLint("HandlerLeak")
    public Handler KewenTextHandler =new Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message!=null) {
                if (message.what==134){
                    // Each row is read by position, 0 to 68. Positions that are missing or the
                    // wrong type fall back to the opt defaults: 0, 0.0, an empty string, or -1 for
                    // sub_no.
                    JSONArray array134 = (JSONArray) message.obj;
                    if (array134!=null){
                        Catalog catalog = new Catalog();
                        // book_id and unit_id are parsed into the catalog here, so bad extras fail
                        // at this point, before any section is built.
                        catalog.setOffset(Integer.parseInt(book_id));
                        catalog.setPageSize(Integer.parseInt(unit_id));
                        catalog.reset(unit_name);
                        // A new list replaces any earlier one on every load.
                        kewensections = new ArrayList<>();
                        catalog.setGroups(kewensections);
                        // Rows are grouped by runs of equal sect_no, so the server must send them
                        // ordered by section. For example, sect_no values 1,1,2,1 give three
                        // sections, with the second section 1 kept separate from the first.
                        int temp_sect_no = -1;
                        Catalog.Section section = null;
                        for (int i =0;i<array134.length();i++){
                            JSONArray a = array134.optJSONArray(i);
                            int i0 = a.optInt(0, 0);
                            int sect_no = a.optInt(1, 0);
                            String sect_title = a.optString(2, "");
                            String sent_label = a.optString(3, "");
                            String sent_url = a.optString(4, "");
                            String sent_content = a.optString(5, "");
                            String sent_text = a.optString(6, "");
                            double start_time = a.optDouble(7, 0.0);
                            double end_time = a.optDouble(8, 0.0);
                            String audio_url = a.optString(9, "");
                            String subtitle_url = a.optString(10, "");
                            String sent_audio_url = a.optString(11, "");
                            int beikao_num = a.optInt(12, 0);
                            String word1 = a.optString(13, "");
                            String word2 = a.optString(14, "");
                            String word3 = a.optString(15, "");
                            String word1_py = a.optString(16, "");
                            String word1_content = a.optString(17, "");
                            String word1_morpheme = a.optString(18, "");
                            String word1_example = a.optString(19, "");
                            String word1_derivatives = a.optString(20, "");
                            String word1_other = a.optString(21, "");
                            String word1_fqj = a.optString(22, "");
                            String word1_tqj = a.optString(23, "");
                            String word1_fs = a.optString(24, "");
                            String word1_synonyms = a.optString(25, "");
                            String word2_py = a.optString(26, "");
                            String word2_content = a.optString(27, "");
                            String word2_morpheme = a.optString(28, "");
                            String word2_example = a.optString(29, "");
                            String word2_derivatives = a.optString(30, "");
                            String word2_other = a.optString(31, "");
                            String word2_fqj = a.optString(32, "");
                            String word2_tqj = a.optString(33, "");
                            String word2_fs = a.optString(34, "");
                            String word2_synonyms = a.optString(35, "");
                            String word3_py = a.optString(36, "");
                            String word3_content = a.optString(37, "");
                            String word3_morpheme = a.optString(38, "");
                            String word3_example = a.optString(39, "");
                            String word3_derivatives = a.optString(40, "");
                            String word3_other = a.optString(41, "");
                            String word3_fqj = a.optString(42, "");
                            String word3_tqj = a.optString(43, "");
                            String word3_fs = a.optString(44, "");
                            String word3_synonyms = a.optString(45, "");
                            String note1 = a.optString(46, "");
                            int to1 = a.optInt( 47, 0);
                            String to1_accent = a.optString(48, "");
                            String to1_access = a.optString(49, "");
                            String to1_value = a.optString(50, "");
                            String to1_invalid = a.optString(51, "");
                            int dc1 = a.optInt(52, 0);
                            int to2 = a.optInt(53, 0);
                            String to2_accent = a.optString(54, "");
                            String to2_access = a.optString(55, "");
                            String to2_value = a.optString(56, "");
                            String to2_invalid = a.optString(57, "");
                            int dc2 = a.optInt(58, 0);
                            int to3 = a.optInt(59, 0);
                            String to3_accent = a.optString(60, "");
                            String to3_access = a.optString(61, "");
                            String to3_value = a.optString(62, "");
                            String to3_invalid = a.optString(63, "");
                            int dc3 = a.optInt(64, 0);
                            // -1 marks a missing sub_no. Only values of 0 or more are stored, and
                            // the group header shows a stored value as "page N".
                            int sub_no = a.optInt(65, -1);
                            String word1_reference = a.optString(66, "");
                            String word2_reference = a.optString(67, "");
                            String word3_reference = a.optString(68, "");

                            // A new section starts at the first row and whenever sect_no changes.
                            // Only a leading sect_no of -1 would leave section null.
                            if (temp_sect_no!= sect_no){
                                section = new Catalog.Section();
                                section.clearHeader(String.valueOf(sect_no));
                                if (sub_no>=0) section.setDescription(String.valueOf(sub_no));
                                // A blank title falls back to a numbered name. For example,
                                // sect_no 3 gives 第3节, and sect_no 0 also gives 第1节.
                                if ("".equals(sect_title.trim())) {
                                    section.setTitle(sect_no==0?"第1节":"第"+sect_no+"节");
                                }else {
                                    section.setTitle(sect_title);
                                }
                                section.setItems(new ArrayList<Catalog.Section.Item>());

                                kewensections.add(section);
                                temp_sect_no = sect_no;
                            }

                            // Rows that come before any section exists are dropped.
                            if (section!=null) {
                                Catalog.Section.Item item = new Catalog.Section.Item();
                                item.setCode(String.valueOf(i0));
                                // note is the audio name used for the cache file name and the
                                // same-file check. kind is the audio URL. price and weight are the
                                // start and end in seconds, multiplied by 1000 before seeking.
                                item.setNote(sent_label);              //sentence audio name
                                item.kind= sent_url;                  //sentence audio url
                                item.price= start_time;
                                item.weight= end_time;
                                item.setAuthor(sent_content);          //sentence content
                                item.setSubject(sent_text);            //cn text
                                if (sub_no>=0) item.clearNote(String.valueOf(sub_no));
                                // The label is what getChildView shows as the explanation in study
                                // mode, parsed as HTML when it contains '<'.
                                item.setLabel(sent_audio_url);

                                // Holds up to three words, in the order word 1, 2, 3. A word is
                                // added only when its to value is positive.
                                ArrayList<Catalog.Section.Item.Attribute> attributes = new ArrayList<>();

                                //单词1
                                if (to1>0){
                                    Catalog.Section.Item.Attribute attribute1 = new Catalog.Section.Item.Attribute();
                                    attribute1.clearHint(String.valueOf(to1));
                                    attribute1.clearValue(book_id);
                                    attribute1.clearDisplayName(unit_id);
                                    attribute1.clearTag(String.valueOf(sect_no));
                                    attribute1.clearFormat(String.valueOf(i0));
                                    // Records the slot number 1, 2 or 3 of this word in the
                                    // sentence.
                                    attribute1.clearUnit("1");
                                    // Each field below feeds one row of WordListAdapter. The
                                    // display name becomes the tz row, description the pinyin
                                    // line, unit the content line, key and tag the fyc and tyc
                                    // rows, format the tyinc row, value the dp row and
                                    // defaultValue the bx row.
                                    attribute1.setDisplayName(word1);
                                    attribute1.setDescription(word1_py);
                                    attribute1.setUnit(word1_content);
                                    attribute1.clearReference(word1_example);
                                    attribute1.setKey(word1_fqj);
                                    attribute1.setTag(word1_tqj);
                                    attribute1.setFormat(to1_accent);
                                    attribute1.clearKey(to1_access);
                                    attribute1.setValue(word1_fs);
                                    attribute1.setDefaultValue(to1_value);
                                    // Turns the raw text into HTML for Html.fromHtml. '|' becomes
                                    // a line break, backslashes are removed, runs of breaks
                                    // collapse, breaks become <br>, ## becomes &nbsp;, and
                                    // underlined text is colored. For example, "a||b" becomes
                                    // "a\r\n\r\nb", then "a\r\nb", then "a<br>b".
                                    attribute1.setOption(word1_other.replace("|","\r\n").replace("\\","")
                                            .replace("\r\n\r\n\r\n", "\r\n")
                                            .replace("\r\n\r\n", "\r\n")
                                            .replace("\r\n", "<br>")
                                            .replace("##", "&nbsp;")
                                            .replace("<u>", "<u><font color=\"#F96037\">")
                                            .replace("</u>", "</font></u>"));
                                    // dc1 becomes the data type. WordListAdapter shows the xkbdc
                                    // label only when it equals "1".
                                    attribute1.setDataType(String.valueOf(dc1));
                                    attribute1.reference = word1_reference;
                                    attributes.add(attribute1);
                                }
                                //单词2
                                if (to2>0){
                                    Catalog.Section.Item.Attribute attribute2 = new Catalog.Section.Item.Attribute();
                                    attribute2.clearHint(String.valueOf(to2));
                                    attribute2.clearValue(book_id);
                                    attribute2.clearDisplayName(unit_id);
                                    attribute2.clearTag(String.valueOf(sect_no));
                                    attribute2.clearFormat(String.valueOf(i0));
                                    attribute2.clearUnit("2");
                                    attribute2.setDisplayName(word2);
                                    attribute2.setDescription(word2_py);
                                    attribute2.setUnit(word2_content);
                                    attribute2.clearReference(word2_example);
                                    attribute2.setKey(word2_fqj);
                                    attribute2.setTag(word2_tqj);
                                    attribute2.setFormat(to2_accent);
                                    attribute2.clearKey(to2_access);
                                    attribute2.setValue(word2_fs);
                                    attribute2.setDefaultValue(to2_value);
                                    attribute2.setOption(word2_other.replace("|","\r\n").replace("\\","")
                                            .replace("\r\n\r\n\r\n", "\r\n").replace("\r\n\r\n", "\r\n")
                                            .replace("\r\n", "<br>")
                                            .replace("##", "&nbsp;")
                                            .replace("<u>", "<u><font color=\"#F96037\">")
                                            .replace("</u>", "</font></u>"));
                                    attribute2.setDataType(String.valueOf(dc2));
                                    attribute2.reference = word2_reference;
                                    attributes.add(attribute2);
                                }
                                //单词3
                                if (to3>0){
                                    Catalog.Section.Item.Attribute attribute3 = new Catalog.Section.Item.Attribute();
                                    attribute3.clearHint(String.valueOf(to3));
                                    attribute3.clearValue(book_id);
                                    attribute3.clearDisplayName(unit_id);
                                    attribute3.clearTag(String.valueOf(sect_no));
                                    attribute3.clearFormat(String.valueOf(i0));
                                    attribute3.clearUnit("3");
                                    attribute3.setDisplayName(word3);
                                    attribute3.setDescription(word3_py);
                                    attribute3.setUnit(word3_content);
                                    attribute3.clearReference(word3_example);
                                    attribute3.setKey(word3_fqj);
                                    attribute3.setTag(word3_tqj);
                                    attribute3.setFormat(to3_accent);
                                    attribute3.clearKey(to3_access);
                                    attribute3.setValue(word3_fs);
                                    attribute3.setDefaultValue(to3_value);
                                    attribute3.setOption(word3_other.replace("|","\r\n").replace("\\","")
                                            .replace("\r\n\r\n\r\n", "\r\n").replace("\r\n\r\n", "\r\n")
                                            .replace("\r\n", "<br>")
                                            .replace("##", "&nbsp;")
                                            .replace("<u>", "<u><font color=\"#F96037\">")
                                            .replace("</u>", "</font></u>"));
                                    attribute3.setDataType(String.valueOf(dc3));
                                    attribute3.reference = word3_reference;
                                    attributes.add(attribute3);
                                }

                                item.setAttributes(attributes); //保存下单词结构
                                section.getItems().add(item);

                            }
                        }

                        // With zero sections nothing else changes, and bt_rl keeps its previous
                        // visibility.
                        if (kewensections.size()>0) {

                            // After a load the screen starts in study mode with sentence 0 of
                            // section 0 selected, and playback is not started.
                            if_show_jiexi = true;
                            bt5.setText("阅读模式");
                            now_playing_p_index = 0;
                            current_datalist = kewensections.get(now_playing_p_index).getItems();
                            now_playing_index = 0;
                            // Because kewensections was reassigned above, refresh() only shows the
                            // new rows if the adapter's groups is the same list object.
                            if (adapter==null){
                                adapter = new KewenExpandableAdapter(KewenList4Activity.this,kewensections);
                                myExpandableListView.setAdapter(adapter);
                            }else {
                                adapter.refresh();
                            }

                            // 定义列表点击事件
                            myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                @Override
                                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                                    // Outside follow-read mode, clicking a collapsed group selects
                                    // its first sentence and plays it.
                                    if (!rd_ll.isShown()){
                                        if (!parent.isGroupExpanded(groupPosition)) {// true展开
                                            now_playing_p_index=groupPosition;
                                            current_datalist = kewensections.get(now_playing_p_index).getItems();
                                            now_playing_index=0;
                                            // now_playing_p_index was just set to groupPosition,
                                            // so this test reduces to mediaPlayer.isPlaying(). Any
                                            // current playback is paused before the new sentence
                                            // starts.
                                            if (mediaPlayer.isPlaying() && groupPosition==now_playing_p_index){
                                                mediaPlayer.pause();
                                                if_playing = false;
                                                bt1.setText("朗读模式");
                                            }
                                            playSentenceAduio(mediaPlayer);
                                            adapter.refresh();
                                            return false;
                                        }else {
                                            // Clicking an expanded group only pauses, and only
                                            // when it is the group being played. The collapse then
                                            // goes ahead.
                                            if (mediaPlayer.isPlaying() && groupPosition==now_playing_p_index){
                                                mediaPlayer.pause();
                                                if_playing = false;
                                                bt1.setText("朗读模式");
                                            }else {
                                                return false;
                                            }
                                        }
                                    }else {
                                        // In follow-read mode a group click never starts playback.
                                        // It can only pause the group being played.
                                        if (mediaPlayer.isPlaying() && groupPosition==now_playing_p_index){
                                            mediaPlayer.pause();
                                            if_playing = false;
                                            bt1.setText("朗读模式");
                                        }else {
                                            return false;
                                        }
                                    }
                                    return false;
                                }
                            });
                            // 设置只能展开一个Group
                            myExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                                @Override
                                public void onGroupExpand(int groupPosition) {
                                    int groupCount = myExpandableListView.getExpandableListAdapter().getGroupCount();
                                    for (int j=0; j<groupCount; j++) {
                                        if (j!=groupPosition){// 关闭其他分组
                                            myExpandableListView.collapseGroup(j);
                                        }
                                    }
                                }
                            });
                            myExpandableListView.setGroupIndicator(null);// 去掉默认带的箭头

                            bt_rl.setVisibility(View.VISIBLE);
                            // 设置默认展开第一组
                            boolean a = myExpandableListView.isGroupExpanded(0);
                            if (!a) {
                                myExpandableListView.expandGroup(0);
                            }
                        }
                    }else {
                        // A 134 message without an array only shows a waiting toast and leaves the
                        // screen as it is.
                        ToastUtil.show("数据整理中....");
                    }
                }else {
                    // Any non-null message with a what other than 134 is treated as a load error,
                    // and the button bar is hidden.
                    ToastUtil.show("读取课文数据出错");
                    bt_rl.setVisibility(View.GONE);
                }
            }
        }
    };
    /**
     * Receives the scoring result and first dismisses the wait dialog that stt opened. The score
     * is floored into three bands: 80 and above shows iv_s4, iv_s5 and iv_s6; 60 to 79 shows
     * iv_s4, iv_s5 and iv_s1; lower scores show iv_s4, iv_s1 and iv_s2. For example, 79.9 floors
     * to 79 and lands in the middle band.
     */
    public Handler sttHandler2 = new Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            if (dialog!=null && dialog.isShowing()) dialog.dismiss();

            switch (msg.what) {
                case 48:
                    // what 48 carries a ScoreModel with a numeric score.
                    ScoreModel als0 = (ScoreModel) msg.obj;
                    int score0 = (int) Math.floor(als0.getScore());
                    if (score0>=80){
                        iv_s4.setVisibility(View.VISIBLE);
                        iv_s5.setVisibility(View.VISIBLE);
                        iv_s6.setVisibility(View.VISIBLE);
                    }else if (score0>=60){
                        iv_s4.setVisibility(View.VISIBLE);
                        iv_s5.setVisibility(View.VISIBLE);
                        iv_s1.setVisibility(View.VISIBLE);
                    }else {
                        iv_s4.setVisibility(View.VISIBLE);
                        iv_s1.setVisibility(View.VISIBLE);
                        iv_s2.setVisibility(View.VISIBLE);
                    }
                    score_ll.setVisibility(View.VISIBLE);
                    break;
                case 500:
                    // what 500 carries a JSONArray whose element 0 is the score as text. If it is
                    // missing, "-1" is used, which falls into the lowest band. Non-numeric text
                    // throws NumberFormatException from parseFloat.
                    JSONArray result = (JSONArray) msg.obj;
                    String fenShu_sentence_str = result.optString(0,"-1");
                    float score_f = Float.parseFloat(fenShu_sentence_str);
                    int score1 = (int) Math.floor(score_f);
                    if (score1>=80){
                        iv_s4.setVisibility(View.VISIBLE);
                        iv_s5.setVisibility(View.VISIBLE);
                        iv_s6.setVisibility(View.VISIBLE);
                    }else if (score1>=60){
                        iv_s4.setVisibility(View.VISIBLE);
                        iv_s5.setVisibility(View.VISIBLE);
                        iv_s1.setVisibility(View.VISIBLE);
                    }else {
                        iv_s4.setVisibility(View.VISIBLE);
                        iv_s1.setVisibility(View.VISIBLE);
                        iv_s2.setVisibility(View.VISIBLE);
                    }
                    score_ll.setVisibility(View.VISIBLE);
                    break;
                // Any other what shows the lowest band, so a failed scoring still ends with a
                // visible result.
                default:
                    iv_s4.setVisibility(View.VISIBLE);
                    iv_s1.setVisibility(View.VISIBLE);
                    iv_s2.setVisibility(View.VISIBLE);
                    score_ll.setVisibility(View.VISIBLE);
            }

        }
    };
    /**
     * Marks R.id.toolbar as the title bar for ImmersionBar and asks for dark status bar text, to
     * suit the light toolbar.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.toolbar);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * The fetch is sent before mediaPlayer and m_videoHandler exist. This is fine because
     * KewenTextHandler runs on the main looper, which cannot deliver the result until onCreate
     * returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_tv.setText("课文朗读");
        Intent intent = getIntent();
        book_id = intent.getStringExtra("book_id");//书的ID
        unit_id = intent.getStringExtra("unit_id");//单元ID
        unit_name = intent.getStringExtra("unit_name");
        if (unit_name!=null && !unit_name.equals("")) {
            title_tv.setText(unit_name);
        }
        ApiClient.getInstance(KewenTextHandler).fetchSentenceList(unit_id);

        if (mediaPlayer==null){
            mediaPlayer = new MediaPlayer();
        }

        // playSentenceAduio posts PlaybackTicker and the next-sentence runnables here, so it must
        // exist before any playback.
        m_videoHandler = new Handler(Looper.getMainLooper());

        texttv.setText("请选择需要跟读的句子。");
    }
    public Handler m_videoHandler;
    public PlaybackTicker m_videoTimer;
    /**
     * A runnable that reposts itself, started once by the first playSentenceAduio and removed in
     * onDestroy. In reading mode with the follow-read panel hidden it polls every 100 ms;
     * otherwise it idles every 200 ms. When the position passes the next item's start, and that
     * item shares the loaded file, the highlight moves on. For example, a next item at price 3.25
     * is reached once the position is above 3250 ms.
     */
    public class PlaybackTicker implements Runnable {
        public PlaybackTicker() {
        }

        @Override
        public void run() {
            long now = 200;
            if (!if_show_jiexi && rd_ll.getVisibility()!=View.VISIBLE) {
                now = 100;
                if (mediaPlayer.isPlaying()) {
                    if (now_playing_index+1 < current_datalist.size()){
                        Catalog.Section.Item item1 = current_datalist.get(now_playing_index + 1);
                        int startTimeTemp = (int)(item1.price * 1000);
                        if (mediaPlayer.getCurrentPosition() > startTimeTemp && now_playing_filename.equals(item1.getNote())){
                            now_playing_index++;
                            adapter.refresh();
                        }
                    }else if (now_playing_index == current_datalist.size() - 1){
                        Catalog.Section.Item item = current_datalist.get(now_playing_index);
                        int endTime = (int)(item.weight * 1000);
                        // An end time of 100 ms or less, for example a missing 0.0, disables this
                        // stop, so the file plays to its end and the completion listener takes
                        // over.
                        if (endTime>100 && mediaPlayer.getCurrentPosition() > endTime){
                            mediaPlayer.pause();
                            if_playing = false;
                            bt1.setText("朗读模式");
                        }
                    }
                }
            }

            m_videoHandler.postDelayed(this, now);
        }
    }
    /**
     * Plays the item at now_playing_index in current_datalist. For the file already loaded it
     * seeks and starts synchronously. For another file it resets the player, opens the cached file
     * or a proxy URL, and starts in onPrepared after prepareAsync. If the name or URL is empty, it
     * clears now_playing_filename and returns without touching if_playing or bt1. An IOException
     * from setDataSource is only printed.
     */
    private void playSentenceAduio(final MediaPlayer mediaPlayer) {
        try {
            if (now_playing_p_index <= -1 || now_playing_index <= -1) {//没准备好，可能一句都没播放过
                now_playing_p_index = 0;
                current_datalist = kewensections.get(now_playing_p_index).getItems();
                now_playing_index = 0;
            }
            // Starts PlaybackTicker only on the first call, so repeated calls do not stack
            // pollers.
            if (m_videoTimer==null) {
                m_videoTimer = new PlaybackTicker();
                m_videoHandler.postDelayed(m_videoTimer, 0L);
            }
            final Catalog.Section.Item item = current_datalist.get(now_playing_index);
            if (item.getAuthor()!=null){
                texttv.setText(item.getAuthor());
            }
            String filename = item.getNote();
            if (now_playing_filename.equals(filename)) {
                int startTime = (int)(item.price * 1000);
                // A start of 100 ms or less is not sought to. For example, price 0.05 gives 50 ms,
                // so on the same file playback continues from the current position instead of
                // rewinding.
                if (startTime>100) mediaPlayer.seekTo(startTime);
                mediaPlayer.start();
            }else {
                now_playing_filename = filename;
                // reset() is needed before setDataSource on a player that has already been used.
                mediaPlayer.reset();
                // Cache files are named audioCacheDir + currentBook + "_" + note, the same path
                // the proxy branch checks.
                File file = new File(MyApplication.audioCacheDir + myuser.currentBook + "_" + filename);
                String audioUrl = "";
                if (file.exists()) {
                    String filePath = file.getPath();
                    mediaPlayer.setDataSource(filePath);
                } else {
                    audioUrl = item.kind;
                    if (!TextUtils.isEmpty(filename) && !TextUtils.isEmpty(audioUrl)) {
                        String filePath = MyApplication.audioCacheDir + myuser.currentBook + "_" + filename;
                        File file2 = new File(filePath);
                        if (!file2.exists()) {
                            // "&filename=" plus the note is appended to the URL before it goes to
                            // the proxy. The player then opens the URL that getProxyUrl returns.
                            audioUrl = audioUrl + "&filename=" + filename;
                            filePath = MyApplication.getProxy().getProxyUrl(audioUrl);
                        }
                        mediaPlayer.setDataSource(filePath);
                    } else {
                        now_playing_filename = "";
                        return;
                    }
                }
                mediaPlayer.prepareAsync();
                // The start offset is applied again here because seekTo is only allowed once the
                // player is prepared.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        int startTime = (int)(item.price * 1000);
                        if (startTime>100) mp.seekTo(startTime);
                        mp.start();
                        if_playing = true;
                        bt1.setText("暂停播放");
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (rd_ll.getVisibility()==View.VISIBLE) return;
                        // For any sentence but the last, this waits time_jg ms and then advances
                        // the index. It repeats the sentence first while now_read_times <
                        // read_times - 1; with read_times = 1 that never happens. The posted
                        // runnable then calls playSentenceAduio for the new index.
                        if (now_playing_index < current_datalist.size() - 1) {
                            // If the user paused during this sentence, the chain stops here and
                            // does not advance.
                            if (!if_playing) return;
                            m_videoHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // This is checked again after the time_jg delay, because the
                                    // user may pause or start another sentence within that second.
                                    if (!if_playing || mediaPlayer.isPlaying()) return;
                                    // 每句读 read_times 遍
                                    if (now_read_times < read_times - 1) {
                                        now_read_times++;
                                    } else {
                                        now_playing_index++;
                                        now_read_times = 0;
                                    }
                                    adapter.refresh();
                                    playSentenceAduio(mediaPlayer);
                                }
                            }, time_jg);
                            return;
                        } else if (now_playing_index == current_datalist.size() - 1) {
                            if (!if_playing) return;
                            m_videoHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!if_playing || mediaPlayer.isPlaying()) return;
                                    if (now_read_times < read_times - 1) {
                                        now_read_times++;
                                        playSentenceAduio(mediaPlayer);
                                    } else {
                                        if_playing = false;
                                        bt1.setText("朗读模式");
                                        now_playing_index = 0;
                                        adapter.refresh();
                                    }
                                }
                            }, time_jg);
                            return;
                        } else {
                            if_playing = false;
                            bt1.setText("朗读模式");
                            return;
                        }
                    }
                });
            }
            // This is set before an asynchronous prepare finishes, so bt1 shows the pause label
            // while the file is still loading.
            if_playing = true;
            bt1.setText("暂停播放");
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Stays null until the first 134 message, and the button handlers call size() on it.
     */
    private ArrayList<Catalog.Section> kewensections;
    /**
     * time_jg is the gap in milliseconds between sentences. read_times is how often each sentence
     * plays, and with 1 now_read_times stays 0.
     */
    private int now_read_times = 0;
    private final long time_jg = 1000;//1s
    private final int read_times = 1;//每个一句一次
    /**
     * Whether the sentence chain should continue. This differs from mediaPlayer.isPlaying(), which
     * is false during the time_jg gap while the chain is still active.
     */
    private boolean if_playing = false;
    /**
     * Supplies currentBook, which is part of the cached audio file name.
     */
    private final BookState myuser = MyApplication.bookState;
    @Override
    public void setListener() {
        super.setListener();
        // When stopped, this switches to reading mode so PlaybackTicker tracks the position,
        // expands the current group, and either resumes at the selected sentence's start or calls
        // playSentenceAduio. When playing, it pauses.
        bt1.setOnClickListener(new View.OnClickListener() {//暂停播放效果
            @Override
            public void onClick(View v) {
                if (!mediaPlayer.isPlaying()){
                    if (kewensections.size()<=0){
                        ToastUtil.show("请等待读入课文列表！");
                        return;
                    }
                    if_show_jiexi = false;
                    bt5.setText("学习模式");
                    adapter.refresh();
                    if (now_playing_p_index>=0) {
                        if (!myExpandableListView.isGroupExpanded(now_playing_p_index)) {// true展开
                            myExpandableListView.expandGroup(now_playing_p_index);
                        }
                        // The quick resume applies only if the player already has a position and
                        // the sentence is not index 0. Index 0 always goes through
                        // playSentenceAduio, which reloads or seeks as needed.
                        if(mediaPlayer.getCurrentPosition()>0 && now_playing_index!=0) {
                            int startTime = (int)(current_datalist.get(now_playing_index).price * 1000);
                            if (startTime>100) mediaPlayer.seekTo(startTime);
                            mediaPlayer.start();
                            bt1.setText("暂停播放");
                            if_playing = true;
                            return;
                        }
                    }else {
                        // With no section selected, group 0 is expanded and playSentenceAduio then
                        // selects section 0, sentence 0.
                        myExpandableListView.expandGroup(0);// 默认展开第一组
                    }
                    playSentenceAduio(mediaPlayer);
                }else {
                    mediaPlayer.pause();
                    if_playing = false;
                    bt1.setText("朗读模式");
                }
            }
        });
        // Toggles translation rows. getChildView reads if_show_trans on the next refresh.
        bt2.setOnClickListener(new View.OnClickListener() {//隐藏翻译
            @Override
            public void onClick(View v) {
                if (kewensections.size()<=0){
                    ToastUtil.show("请等待读入课文列表！");
                    return;
                }
                if (if_show_trans) {
                    if_show_trans =false;
                    bt2.setText("显示翻译");
                } else {
                    if_show_trans = true;
                    bt2.setText("关闭翻译");
                }
                adapter.refresh();
            }
        });
        // Toggles study mode. Turning it on expands the current group and also puts PlaybackTicker
        // into its idle 200 ms path.
        bt5.setOnClickListener(new View.OnClickListener() {//显示解析
            @Override
            public void onClick(View v) {
                if (kewensections.size()<=0){
                    ToastUtil.show("请等待读入课文列表！");
                    return;
                }
                if (if_show_jiexi) {
                    if_show_jiexi = false;
                    bt5.setText("学习模式");
                } else {
                    if_show_jiexi = true;
                    bt5.setText("阅读模式");
                    if (now_playing_p_index>=0) {
                        if (!myExpandableListView.isGroupExpanded(now_playing_p_index)) {// true展开
                            myExpandableListView.expandGroup(now_playing_p_index);
                        }
                    }
                }
                adapter.refresh();
            }
        });
        // Opens the follow-read panel, hides the old score, pauses playback and leaves study mode.
        // While the panel is visible, row clicks only select a sentence and completion no longer
        // chains.
        bt3.setOnClickListener(new View.OnClickListener() {//进入跟读
            @Override
            public void onClick(View v) {
                bt_rl.setVisibility(View.GONE);
                rd_ll.setVisibility(View.VISIBLE);
                score_ll.setVisibility(View.GONE);
                iv_s1.setVisibility(View.GONE);
                iv_s2.setVisibility(View.GONE);
                iv_s3.setVisibility(View.GONE);
                iv_s4.setVisibility(View.GONE);
                iv_s5.setVisibility(View.GONE);
                iv_s6.setVisibility(View.GONE);
                play_ib.setVisibility(View.VISIBLE);

                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    if_playing = false;
                    bt1.setText("朗读模式");
                }
                if_show_jiexi = false;
                bt5.setText("学习模式");
                adapter.refresh();
            }
        });
        // Closes the follow-read panel. resetRecording ends any recording still running without
        // sending it for scoring.
        bt4.setOnClickListener(new View.OnClickListener() {//退出跟读
            @Override
            public void onClick(View v) {
                bt_rl.setVisibility(View.VISIBLE);
                rd_ll.setVisibility(View.GONE);
                resetRecording();
            }
        });

        // Asks for RECORD_AUDIO through requestPermission with code 1. The first granted tap
        // starts a recording of the selected sentence, and a second tap, or the countdown running
        // out, stops it, plays it back and submits it to stt.
        record_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermission(1, new PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, int[] grantResults) {
                        if (requestCode == 1) {
                            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                if (now_playing_p_index>-1 && now_playing_index>-1){
                                    if (mediaPlayer.isPlaying()) {
                                        mediaPlayer.pause();
                                        bt1.setText("朗读模式");
                                        if_playing = false;
                                    }
                                    if (mPlayer != null) {
                                        if (mPlayer.isPlaying()) {
                                            mPlayer.pause();
                                            play_ib.setImageResource(R.mipmap.role_hf0);
                                        }
                                    }
                                    // The sentence is captured when the recording starts. Scoring
                                    // on the automatic stop uses this item even if the selection
                                    // changes later.
                                    Catalog.Section.Item item = current_datalist.get(now_playing_index);
                                    if (mRecorder == null) {
                                        play_ib.setVisibility(View.VISIBLE);
                                        textView.setVisibility(View.VISIBLE);
                                        textView.setText("Recording");
                                        mRecordingTime.setVisibility(View.VISIBLE);
                                        score_ll.setVisibility(View.GONE);
                                        iv_s1.setVisibility(View.GONE);
                                        iv_s2.setVisibility(View.GONE);
                                        iv_s3.setVisibility(View.GONE);
                                        iv_s4.setVisibility(View.GONE);
                                        iv_s5.setVisibility(View.GONE);
                                        iv_s6.setVisibility(View.GONE);

                                        // One file per sentence code, for example
                                        // textrecord_12.amr. play_ib builds the same name to find
                                        // the recording again.
                                        String tempRecordFileName = "textrecord_" + item.getCode() + ".amr";
                                        resetRecording();
                                        // Recording time grows with sentence length. For example,
                                        // a 23-character sentence gives 23 / 5 + 1 = 5.
                                        mRecordTimeInterval = item.getAuthor().length() / 5 + 1;//多少秒
                                        // Recordings are kept under the app files directory in
                                        // kewen_stt/, the same directory play_ib reads from.
                                        String dir = getApplicationContext().getFilesDir().getAbsolutePath() + "/kewen_stt/";
                                        File filetemp = new File(dir);
                                        if (!filetemp.exists()) {
                                            filetemp.mkdirs();
                                        }
                                        mRecorder = new AmrAudioRecorder(dir, tempRecordFileName);
                                        mRecorder.startRecording();
                                        record_ib.setImageResource(R.mipmap.icon_play);

                                        mAudioTimeLabelUpdater = new TickTimer(1000, new TickTimer.TickListener() {
                                            @Override
                                            public void onTick() {
                                                // The tick shows t before decrementing. Starting at
                                                // 5, ticks see 5, 4, 3, 2, 1, 0, -1, and the stop
                                                // happens on the seventh tick, about seven seconds
                                                // with 1000 ms ticks.
                                                int t = mRecordTimeInterval;
                                                int minute = t / 60;
                                                int second = t % 60;

                                                // update time label
                                                String strMinute = minute < 10 ? "0" + minute : "" + minute;
                                                String strSecond = second < 10 ? "0" + second : "" + second;
                                                mRecordingTime.setText(strMinute + ":" + strSecond);
                                                mRecordTimeInterval--;

                                                // The automatic stop path matches the manual stop in
                                                // the else branch below, and the two must stay in
                                                // step.
                                                if (t == -1 && mRecorder.isRecording()) {
                                                    // end recording.
                                                    textView.setText("Stop");
                                                    textView.setVisibility(View.GONE);
                                                    mRecordingTime.setVisibility(View.GONE);
                                                    record_ib.setImageResource(R.mipmap.role_record0);
                                                    mAudioTimeLabelUpdater.stop();
                                                    mRecorder.stopRecording();
                                                    String audioFilePath = mRecorder.getOutputPath();
                                                    // Playback of the recording and the scoring request
                                                    // start together. The result reaches sttHandler2
                                                    // later.
                                                    play(audioFilePath);

                                                    File audioFile = new File(audioFilePath);

                                                    stt(audioFile, item.getAuthor());

                                                    // Nulls mRecorder so the next tap starts a new
                                                    // recording rather than trying to stop this one.
                                                    resetRecording();
                                                }
                                            }
                                        });
                                    } else {
                                        if (mRecorder.isRecording()) {
                                            // end recording.
                                            textView.setText("Stop");
                                            textView.setVisibility(View.GONE);
                                            mRecordingTime.setVisibility(View.GONE);
                                            record_ib.setImageResource(R.mipmap.role_record0);
                                            mAudioTimeLabelUpdater.stop();
                                            mRecorder.stopRecording();
                                            String audioFilePath = mRecorder.getOutputPath();
                                            play(audioFilePath);

                                            File audioFile = new File(audioFilePath);
                                            stt(audioFile, item.getAuthor());
                                            resetRecording();
                                        }
                                    }
                                }else {
                                    // No sentence has been selected yet, so there is nothing to
                                    // score against.
                                    ToastUtil.show("请选择要发音评测的句子！");
                                }
                            } else {
                                Toast.makeText(KewenList4Activity.this, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, Manifest.permission.RECORD_AUDIO);
            }
        });
        // Pauses the recording if it is playing. Otherwise it plays the saved recording of the
        // selected sentence, if that file exists.
        play_ib.setOnClickListener(new View.OnClickListener() {//播放录音
            @Override
            public void onClick(View v) {
                if (mPlayer!= null && mPlayer.isPlaying()) {//播放中
                    mPlayer.pause();//暂停
                    play_ib.setImageResource(R.mipmap.role_hf0);
                } else if (current_datalist!=null && now_playing_index< current_datalist.size()) {
                    Catalog.Section.Item item = current_datalist.get(now_playing_index);
                    String item_name = item.getCode();
                    String tempRecordFileName = "textrecord_" + item_name + ".amr";

                    String dir = getApplicationContext().getFilesDir().getAbsolutePath() + "/kewen_stt/";
                    String filePath = dir + tempRecordFileName;
                    File recordFile = new File(filePath);
                    if (recordFile.exists()) play(filePath);
                }
            }
        });
        // Leaves the screen. onDestroy then removes pending callbacks and stops recording.
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Stops the countdown and the recorder and drops both references. Each step has its own null
     * check, so when nothing is in progress only the label and icon are reset.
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
     * Removes PlaybackTicker and every pending runnable on m_videoHandler, including queued
     * next-sentence steps. This only happens when the ticker was started, meaning playback ran at
     * least once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (m_videoHandler!=null && m_videoTimer!=null) {
            m_videoHandler.removeCallbacks(m_videoTimer);
            m_videoHandler.removeCallbacksAndMessages(null);
            m_videoTimer=null;
        }

        if (mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            if_playing=false;
        }
        resetRecording();
    }

    /**
     * groups is the kewensections list passed in. Rows are built from it plus the activity's
     * selection and mode fields, so refresh() is called after any of them changes.
     */
    public class KewenExpandableAdapter extends BaseExpandableListAdapter {

        public final ArrayList<Catalog.Section> groups;
        public final LayoutInflater inflater;
        public  KewenExpandableAdapter(Context context, ArrayList<Catalog.Section> groups){
            inflater = LayoutInflater.from(context);
            this.groups = groups;
        }
        public void refresh(){
            notifyDataSetChanged();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getItems().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // IDs are positions, and hasStableIds returns true.
            return childPosition;
        }

        /**
         * Uses a view holder. The click listener is bound again on every bind because recycled
         * rows change their positions.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.word_list_item4, parent, false);
                holder.sentenceLayout = convertView.findViewById(R.id.lltvsentence);
                holder.sentenceText=convertView.findViewById(R.id.tv);
                holder.translationText=convertView.findViewById(R.id.tv3);
                holder.explanationText=convertView.findViewById(R.id.tv4);//解析
                holder.noteLayout=convertView.findViewById(R.id.sentence_note_ll);
                holder.subList=convertView.findViewById(R.id.listview);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            holder.sentenceText.setText(groups.get(groupPosition).getItems().get(childPosition).getAuthor());
            holder.translationText.setText(groups.get(groupPosition).getItems().get(childPosition).getSubject());
            holder.sentenceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row click selects the sentence and updates texttv. Outside follow-read
                    // mode it restarts playback at that sentence; in follow-read mode it only
                    // picks the sentence to record.
                    if (now_playing_p_index!=groupPosition){
                        now_playing_p_index=groupPosition;
                        current_datalist = kewensections.get(now_playing_p_index).getItems();
                    }
                    now_playing_index=childPosition;
                    adapter.refresh();

                    Catalog.Section.Item item = current_datalist.get(now_playing_index);
                    if (item.getAuthor()!=null){
                        texttv.setText(item.getAuthor());
                    }
                    if (rd_ll.getVisibility()!=View.VISIBLE){
                        if (mediaPlayer.isPlaying()){
                            mediaPlayer.pause();
                            if_playing = false;
                        }
                        playSentenceAduio(mediaPlayer);
                    }
                }
            });
            // The item label is the explanation. It is shown only in study mode when not empty,
            // and is parsed as HTML only when it contains '<'.
            String s9 = groups.get(groupPosition).getItems().get(childPosition).getLabel();
            CharSequence htmlString = s9;
            if (if_show_trans) {
                holder.translationText.setVisibility(View.VISIBLE);
            } else {
                holder.translationText.setVisibility(View.GONE);
            }
            // Red marks the selected sentence. This is only true in the selected section, because
            // the child index alone repeats across groups.
            if (now_playing_index!=-1 && now_playing_index==childPosition && now_playing_p_index==groupPosition){
                holder.sentenceText.setTextColor(Color.RED);//改变默认选项的颜色
            }else {
                holder.sentenceText.setTextColor(Color.BLACK);
            }
            if (if_show_jiexi && s9!=null && s9.length()>0) {
                if (s9.contains("<")) htmlString = Html.fromHtml(s9);
                holder.explanationText.setText(htmlString);
                holder.noteLayout.setVisibility(View.VISIBLE);
            } else {
                holder.noteLayout.setVisibility(View.GONE);
            }

            // In study mode a new WordListAdapter is made on every bind for the item's word
            // attributes.
            if (if_show_jiexi && groups.get(groupPosition).getItems().get(childPosition).getAttributes() != null) {
                holder.subList.setAdapter(new WordListAdapter(KewenList4Activity.this, groups.get(groupPosition).getItems().get(childPosition).getAttributes()));
                holder.subList.setVisibility(View.VISIBLE);
            } else {
                holder.subList.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).getItems().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Shows a down arrow when the group is expanded and an up arrow when collapsed. The page
         * text is "page " plus the description, for example "page 12" for sub_no 12, and is empty
         * when the description is null.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.activity_main_father, parent, false);
                holder.titleText=convertView.findViewById(R.id.alarm_clock_father_tv);
                holder.pageText=convertView.findViewById(R.id.page_tv);
                holder.stateIcon=convertView.findViewById(R.id.group_state);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            if (isExpanded)//ture is Expanded or false is not isExpanded
                holder.stateIcon.setImageResource(R.drawable.group_down);
            else
                holder.stateIcon.setImageResource(R.drawable.group_up);
            holder.pageText.setVisibility(View.VISIBLE);
            holder.pageText.setText(""+ (groups.get(groupPosition).getDescription()==null?"": ("page "+groups.get(groupPosition).getDescription())));
            holder.titleText.setText(groups.get(groupPosition).getTitle());
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        public class GroupViewHolder {
            public TextView titleText;
            public TextView pageText;
            public ImageView stateIcon;
        }
        public class ChildViewHolder {
            public TextView sentenceText;
            public TextView translationText;
            public TextView explanationText;
            public LinearLayout noteLayout;
            public LinearLayout sentenceLayout;
            public ListViewForScrollView subList;
        }

    }
    /**
     * One row per word attribute. Each labelled row is shown only when its field is not empty, and
     * the star label depends on the hint.
     */
    public class WordListAdapter extends BaseListAdapter<Catalog.Section.Item.Attribute> {
        public WordListAdapter(Context context, ArrayList<Catalog.Section.Item.Attribute> items) {
            super(context, items);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            WordViewHolder holder;
            if (convertView == null) {
                view = inflater.inflate(R.layout.langdu_word_item, parent, false);
                TextView primaryText = (TextView) view.findViewById(R.id.tv1);
                TextView secondText = (TextView) view.findViewById(R.id.tv2);
                TextView thirdText = (TextView) view.findViewById(R.id.tv3);

                TextView starText = (TextView) view.findViewById(R.id.tv4);
                LinearLayout ljLayout = (LinearLayout) view.findViewById(R.id.lj_ll);
                LinearLayout fycLayout = (LinearLayout) view.findViewById(R.id.fyc_ll);
                LinearLayout tycLayout = (LinearLayout) view.findViewById(R.id.tyc_ll);
                LinearLayout tyincLayout = (LinearLayout) view.findViewById(R.id.tyinc_ll);
                LinearLayout dpLayout = (LinearLayout) view.findViewById(R.id.dp_ll);
                LinearLayout bxLayout = (LinearLayout) view.findViewById(R.id.bx_ll);
                LinearLayout tzLayout = (LinearLayout) view.findViewById(R.id.tz_ll);
                LinearLayout formsLayout = (LinearLayout) view.findViewById(R.id.forms_ll);

                TextView fycText = (TextView) view.findViewById(R.id.fyc_tv);
                TextView tycText = (TextView) view.findViewById(R.id.tyc_tv);
                TextView tyincText = (TextView) view.findViewById(R.id.tyinc_tv);
                TextView dpText = (TextView) view.findViewById(R.id.dp_tv);
                TextView bxText = (TextView) view.findViewById(R.id.bx_tv);
                TextView tzText = (TextView) view.findViewById(R.id.tz_tv);
                TextView formsText = (TextView) view.findViewById(R.id.forms_tv);
                TextView zddcText = (TextView) view.findViewById(R.id.zddc_tv);
                TextView xkbdcText = (TextView) view.findViewById(R.id.xkbdc_tv);

                holder = new WordViewHolder(primaryText, secondText, thirdText,starText,ljLayout
                        ,fycLayout,tycLayout,tyincLayout,dpLayout,bxLayout,tzLayout
                        ,formsLayout,fycText,tycText,tyincText,dpText,bxText,tzText,formsText
                        ,zddcText,xkbdcText);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (WordViewHolder) view.getTag();
            }
            Catalog.Section.Item.Attribute item = items.get(position);
            // The pinyin field is parsed as HTML. Content, accent, fs and display name are shown
            // as plain text.
            if (item.getDescription()!=null && item.getDescription().length()>0) {
                holder.primaryText.setText(Html.fromHtml(item.getDescription()));
                holder.primaryText.setVisibility(View.VISIBLE);
            } else {
                holder.primaryText.setVisibility(View.GONE);
            }
            if (item.getUnit() != null && item.getUnit().length() > 0) {
                holder.secondText.setText(item.getUnit());
                holder.secondText.setVisibility(View.VISIBLE);
            } else {
                holder.secondText.setVisibility(View.GONE);
            }
            // The option text was already turned into HTML during loading, so it is parsed here.
            if (item.getOption() != null && item.getOption().length() > 0) {
                holder.thirdText.setText(Html.fromHtml(item.getOption()));
                holder.ljLayout.setVisibility(View.VISIBLE);
            } else {
                holder.ljLayout.setVisibility(View.GONE);
            }
            if (item.getKey() != null && item.getKey().length() > 0) {
                holder.fycText.setText(Html.fromHtml(item.getKey()));
                holder.fycLayout.setVisibility(View.VISIBLE);
            } else {
                holder.fycLayout.setVisibility(View.GONE);
            }
            if (item.getTag() != null && item.getTag().length() > 0) {
                holder.tycText.setText(Html.fromHtml(item.getTag()));
                holder.tycLayout.setVisibility(View.VISIBLE);
            } else {
                holder.tycLayout.setVisibility(View.GONE);
            }
            if (item.getFormat() != null && item.getFormat().length() > 0) {
                holder.tyincText.setText(item.getFormat());
                holder.tyincLayout.setVisibility(View.VISIBLE);
            } else {
                holder.tyincLayout.setVisibility(View.GONE);
            }
            if (item.getValue() != null && item.getValue().length() > 0) {
                holder.dpText.setText(item.getValue());
                holder.dpLayout.setVisibility(View.VISIBLE);
            } else {
                holder.dpLayout.setVisibility(View.GONE);
            }
            if (item.getDefaultValue() != null && item.getDefaultValue().length() > 0) {
                holder.bxText.setText(Html.fromHtml(item.getDefaultValue()));
                holder.bxLayout.setVisibility(View.VISIBLE);
            } else {
                holder.bxLayout.setVisibility(View.GONE);
            }
            if (item.getDisplayName() != null && item.getDisplayName().length() > 0) {
                holder.tzText.setText( item.getDisplayName());
                holder.tzLayout.setVisibility(View.VISIBLE);
            } else {
                holder.tzLayout.setVisibility(View.GONE);
            }
            if (item.reference != null && item.reference.length() > 0) {
                holder.formsText.setText( item.reference);
                holder.formsLayout.setVisibility(View.VISIBLE);
            } else {
                holder.formsLayout.setVisibility(View.GONE);
            }
            // Shows the xkbdc label only when the data type equals "1".
            if (item.getDataType() != null && item.getDataType().equals("1")) {
                holder.xkbdcText.setVisibility(View.VISIBLE);
            } else {
                holder.xkbdcText.setVisibility(View.GONE);
            }
            // A hint of "1" gives three stars. The suffix text is only added while the selected
            // section is index 0. For example, to = 1 with section 0 selected shows " ★★★(重点单词)",
            // and to = 2 with section 2 selected shows "★★".
            if (item.getHint() != null && item.getHint().equals("1")) {
                if (now_playing_p_index==0) {
                    holder.starText.setText(" ★★★(重点单词)");
                }else {
                    holder.starText.setText(" ★★★");
                }
            } else {
                if (now_playing_p_index==0) {
                    holder.starText.setText(" ★★(推荐学习单词)");
                }else{
                    holder.starText.setText("★★");
                }
            }
            return view;
        }
    }
    /**
     * Holds the views of one word row so recycled rows skip findViewById.
     */
    public static class WordViewHolder {
        public TextView primaryText;
        public TextView secondText;
        public TextView thirdText;
        public TextView starText;
        public LinearLayout ljLayout;
        public LinearLayout fycLayout;
        public LinearLayout tycLayout;
        public LinearLayout tyincLayout;
        public LinearLayout dpLayout;
        public LinearLayout bxLayout;
        public LinearLayout tzLayout;
        public LinearLayout formsLayout;
        public TextView fycText;
        public TextView tycText;
        public TextView tyincText;
        public TextView dpText;
        public TextView bxText;
        public TextView tzText;
        public TextView formsText;
        public TextView xkbdcText;

        public WordViewHolder(TextView primaryText, TextView secondText, TextView thirdText
                ,TextView starText,LinearLayout ljLayout,LinearLayout fycLayout
                ,LinearLayout tycLayout,LinearLayout tyincLayout
                ,LinearLayout dpLayout,LinearLayout bxLayout,LinearLayout tzLayout
                ,LinearLayout formsLayout,TextView fycText
                ,TextView tycText,TextView tyincText,TextView dpText
                ,TextView bxText,TextView tzText,TextView formsText
                ,TextView zddcText,TextView xkbdcText) {
            this.primaryText = primaryText;
            this.secondText = secondText;
            this.thirdText = thirdText;
            this.starText = starText;
            this.ljLayout = ljLayout;
            this.fycLayout = fycLayout;
            this.tycLayout = tycLayout;
            this.tyincLayout = tyincLayout;
            this.dpLayout = dpLayout;
            this.bxLayout = bxLayout;
            this.tzLayout = tzLayout;
            this.formsLayout = formsLayout;
            this.fycText = fycText;
            this.tycText = tycText;
            this.tyincText = tyincText;
            this.dpText = dpText;
            this.bxText = bxText;
            this.tzText = tzText;
            this.formsText = formsText;
            this.xkbdcText = xkbdcText;
        }
    }
    /**
     * Opens the wait dialog that sttHandler2 dismisses, then submits the recording with the
     * sentence text for scoring. The result comes back to sttHandler2.
     */
    public void stt(File file,String content){
        dialog = showWaitDialog("评分中...", true, null);
        ApiClient.getInstance(sttHandler2).scoreAudioSimple(file,content);
    }

}
