/*
 * Shows one multiple-choice word exercise from a list of records, and plays its audio clip when
 * the page becomes visible or the play area is tapped. load picks the record and entry and must
 * run first, because initView reads wordArrayList and initData reads nowword. initData splits the
 * entry's value into a prompt and answer key, and its description into options, marking one option
 * correct. The first tap on an option locks the exercise and redraws the list to reveal the
 * results. All instances share one static MediaPlayer.
 */
package app.book.reader.word;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import OoOOo8.uwl5p.u3007oOu3007u3007ou3007.iLlu4e28L1L_2;
import app.book.reader.adapter.BaseListAdapter;
import app.ui.fragment.BaseFragment;

@ContentView(R.layout.fragment_word_exercise4)
public class WordExerciseFragment2  extends BaseFragment {

    /**
     * Records from load; only the record at _index is used, plus the list size for the title.
     */
    public List<ProfileRecord> wordArrayList;
    private ProfileRecord nowword;
    private ProfileRecord.Entry exercise;

    /**
     * _index is the record's position in wordArrayList; ex_index picks the entry within that
     * record.
     */
    private int _index;
    private int ex_index;
    /**
     * Static, so every instance of this fragment reuses and resets the same player.
     */
    private static MediaPlayer mediaPlayer;
    private OptionAdapter listViewAdpater;
    /**
     * Becomes true on the first option tap and stays true, so later taps are ignored until
     * initData runs again.
     */
    private boolean if_submitted;

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    @ViewInject(R.id.tv1)
    public TextView tv1;

    @ViewInject(R.id.tv2)
    public TextView tv2;

    @ViewInject(R.id.play_iv)
    public ImageView play_iv;

    @ViewInject(R.id.iv_ll)
    public LinearLayout iv_ll;

    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    @ViewInject(R.id.listview)
    private ListView listview;

    /**
     * The flags are Boolean wrappers that getView unboxes, so both must be set before the list is
     * drawn; initData sets both for every option.
     */
    public static class WordOption{
        public String text;
        public Boolean correct;
        public Boolean chosen;

        public WordOption(){}

        public String getText() {
            return text;
        }

        public Boolean isChosen() {
            return chosen;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setCorrect(Boolean correct) {
            this.correct = correct;
        }
        public Boolean isCorrect() {
            return correct;
        }

        public void setChosen(Boolean chosen) {
            this.chosen = chosen;
        }
    }

    /**
     * Only stores the position and record; the entry itself is resolved later in initData.
     */
    public void load(List<ProfileRecord> hs, int index, int ex_index){
        wordArrayList = hs;
        _index = index;
        this.ex_index = ex_index;
        ProfileRecord now = hs.get(_index);
        nowword = now;
    }


    @Override
    public void setListener() {
        // Tapping the play area plays the current entry's clip through the same path choice as the
        // automatic play on visibility.
        iv_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Free users stream the clip by its label from the remote server; others play a
                // cached file named currentBook_label, falling back to a proxy URL built from sortOrder
                // and the file name.
                if(myuser.nightMode){
                    String label = "http://media.exercises.example/upload/exercise/mp3/" +exercise.getLabel();
                    playAudio(label);

                }else{
                    // The cache file name joins the cache directory, the current book and the
                    // label with an underscore.
                    String playpath = MyApplication.audioCacheDir + myuser.currentBook +"_" + exercise.getLabel();
                    File file = new File(playpath);
                    if(!file.exists()){
                        playpath = MyApplication.getProxy().getProxyUrl(exercise.sortOrder + "&filename=" + exercise.getLabel());
                    }

                    playAudio(playpath);
                }




            }
        });

        // The back area closes the host activity; the check avoids a null activity once the
        // fragment is detached.
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) getActivity().finish();
            }
        });
    }



    @Override
    public void initImmersionBar() {
        iLlu4e28L1L_2 immersionBar = iLlu4e28L1L_2.雫栫位磼裉槯諉(this);
        immersionBar.tbf26(false);
        immersionBar.頀蟷雧螣僝梡褿(false);
        immersionBar.IilLIL1();
    }

    @Override
    public void initView() {

        // For example, _index 0 in a list of 5 records gives a counter of 1/5.
        title_tv.setText("单词练习" + (_index +1) + "/" + wordArrayList.size());

    }

    /**
     * Draws one row per option and, after submission, marks each row by whether it was chosen and
     * whether it is correct.
     */
    public class OptionAdapter extends BaseListAdapter<WordOption> {
        public OptionAdapter(Context context, List<WordOption> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            OptionViewHolder holder = null;

            // A new row is inflated only when no recycled view is offered; its views are kept in a
            // tag so that recycled rows skip the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_option_item, parent,false);
                TextView tv = convertView.findViewById(R.id.tv);
                ImageView img = convertView.findViewById(R.id.img);
                holder = new OptionViewHolder(tv,img);

                convertView.setTag(holder);
            } else {
                holder = (OptionViewHolder) convertView.getTag();
            }
            final WordOption option = items.get(position);

            holder.label.setText(option.text);

            // After submission a chosen option shows a correct or error icon, an unchosen correct
            // option shows the correct icon, and every other icon is hidden. Before submission the
            // icon keeps whatever state the row already had.
            if(if_submitted){
                if(option.isChosen()){
                    if(option.isCorrect()){
                        holder.icon.setImageResource(R.mipmap.correct);
                    }else{
                        holder.icon.setImageResource(R.mipmap.error);
                    }
                    holder.icon.setVisibility(View.VISIBLE);
                }else{
                    if(option.isCorrect()){
                        holder.icon.setImageResource(R.mipmap.correct);
                        holder.icon.setVisibility(View.VISIBLE);
                    }else{
                        holder.icon.setVisibility(View.INVISIBLE);
                    }
                }
            }


            // The listener is bound to the text view, so only taps on the label text count as
            // answers.
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(!if_submitted){
                        option.setChosen(true);
                        if_submitted = true;
                        // Redrawing every row lets the correct option be revealed next to a wrong
                        // choice, and tv2 then shows the answer key.
                        listViewAdpater.notifyDataSetChanged();

                        tv2.setVisibility(View.VISIBLE);

                    if(option.isCorrect()){
                        playRightAudio();
                    }else{
                        playErrorAudio();

                    }
                    }

                }
            });

            return convertView;
        }




    }

    public static class OptionViewHolder {

        public TextView label;

        public ImageView icon;

        public OptionViewHolder(TextView label, ImageView icon) {
            this.label = label;
            this.icon = icon;
        }
    }



    /**
     * Creates the shared player on first use, otherwise resets it, then prepares the URL
     * asynchronously. Playback starts in the prepared callback, which also switches the icon.
     */
    private void playAudio(String url){


        if(null==mediaPlayer){
            mediaPlayer = new MediaPlayer();
            try{
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        play_iv.setImageResource(R.mipmap.icon_play);
                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        play_iv.setImageResource(R.mipmap.role_hf0);

                    }
                });


                // Returning false makes MediaPlayer call the completion listener after an error,
                // which restores the idle icon.
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });

            }catch (IOException e){
                // If the source cannot be set, the error is only printed and nothing plays.
                e.printStackTrace();

            }
        }else{
            try {
                // Reset returns the player to its idle state, which setDataSource requires even if
                // a clip is still playing.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        play_iv.setImageResource(R.mipmap.icon_play);
                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        play_iv.setImageResource(R.mipmap.role_hf0);
                    }
                });


                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {

                        return false;
                    }
                });

            }catch (IOException e){
                e.printStackTrace();

            }

        }

    }



    /**
     * Resolves the entry, fills the prompt and key, builds the options, and shows the play area
     * only when the entry has a label.
     */
    @Override
    public void initData() {
        if_submitted = false;
        exercise = nowword.getEntries().get(ex_index);

        // the value holds the code and the key, separated by '^'
        String [] code_key = exercise.getValue().split("\\^");
        // For example, "cat^animal" gives prompt "cat" and key "animal".
        if(code_key.length == 2){
            exercise.setCode(code_key[0]);
            exercise.setKey(code_key[1]);
            tv1.setText(exercise.getCode());
            tv2.setText(exercise.getKey());
        }else if(code_key.length > 0){
            exercise.setCode(code_key[0]);
            exercise.setKey("");
            tv1.setText(exercise.getCode());
            tv2.setText(exercise.getKey());
        }


        String [] option_array ;

        int right_index = 0;

        // Options are separated by a plain newline in this mode and by CRLF otherwise. The hint
        // gives the zero-based index of the correct option.
        if(myuser.nightMode ){

            option_array  = exercise.getDescription().split("\n");
            // A hint that is not an integer throws NumberFormatException here.
            right_index = Integer.parseInt(exercise.getHint());


        }else{
            option_array  = exercise.getDescription().split("\r\n");
            right_index = Integer.parseInt(exercise.getHint());


        }

        if(option_array.length > 0){
            ArrayList<WordOption> wordOptions = new ArrayList<>();
            for(int i = 0;i<option_array.length;i++){
                WordOption option = new WordOption();
                option.setText(option_array[i]);

                option.setChosen(false);


                // For example, the description "a\r\nb\r\nc" with hint "1" marks only "b" correct;
                // an out-of-range hint leaves no option correct.
                if(i == right_index){
                    option.setCorrect(true);
                }else{
                    option.setCorrect(false);
                }
                wordOptions.add(option);
            }

            // The adapter is created only when there are options; with none, the list keeps its
            // previous adapter or stays empty.
            listViewAdpater = new OptionAdapter(getContext(),wordOptions);
            listview.setAdapter(listViewAdpater);
        }



        // With no label the play area keeps its layout visibility, because nothing here hides it.
        if(exercise.getLabel()==null || exercise.getLabel().equals("")){

        }else{
            iv_ll.setVisibility(View.VISIBLE);
        }


    }





    /**
     * When a pager makes this page visible, the clip plays automatically after half a second.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {


                    // exercise stays null until initData has run, and the hint can arrive before
                    // that, so a clip plays only once an entry with a non-empty label exists.
                    if(exercise!=null && exercise.getLabel()!=null && !exercise.getLabel().equals("")){

                        if(myuser.nightMode){
                            String label = "http://media.exercises.example/upload/exercise/mp3/" +exercise.getLabel();
                            playAudio(label);

                        }else{
                            String playpath = MyApplication.audioCacheDir + myuser.currentBook +"_" + exercise.getLabel();
                            File file = new File(playpath);
                            if(!file.exists()){
                                playpath = MyApplication.getProxy().getProxyUrl(exercise.sortOrder + "&filename=" + exercise.getLabel());
                            }

                            playAudio(playpath);
                        }
                    }

                }
            }, 500);
        }
    }
}
