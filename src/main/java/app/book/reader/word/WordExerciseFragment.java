/*
 * Shows one multiple-choice exercise for a word record. load stores the list, the record position
 * and the exercise index, and it must run before initView and initData, which read those fields.
 * initData splits the exercise value into question and answer text and binds an optional label
 * image. It then builds one OptionItem per line of the description and marks as correct the one
 * whose index equals the parsed hint. OptionAdapter draws those items, and the first tap on any
 * option sets the shared if_submitted flag, redraws every row with its result icon, reveals tv2
 * and plays the right or error audio. Tapping the image swaps iv and iv2, and left_ll finishes the
 * hosting activity.
 */
package app.book.reader.word;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.book.reader.adapter.BaseListAdapter;
import app.ui.fragment.BaseFragment;
import com.gyf.immersionbar.ImmersionBar;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(value = R.layout.fragment_word_exercise1)
public class WordExerciseFragment extends BaseFragment {

    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    @ViewInject(R.id.iv_ll)
    public LinearLayout iv_ll;



    @ViewInject(R.id.iv)
    public ImageView iv;

    @ViewInject(R.id.iv2)
    public ImageView iv2;

    @ViewInject(R.id.tv1)
    public TextView tv1;

    @ViewInject(R.id.tv2)
    public TextView tv2;

    @ViewInject(R.id.listview)
    private ListView listview;

    /**
     * Holds a row's text and icon views and is stored as the row view's tag, so recycled rows
     * reuse them without looking them up again.
     */
    public static class ViewHolder {
        public TextView textView;
        public ImageView imageView;

        public ViewHolder(TextView textView, ImageView imageView) {
            this.textView = textView;
            this.imageView = imageView;
        }
    }


    /**
     * Both flags are Boolean objects that getView tests directly as conditions, so each item needs
     * correct and selected set before it is drawn; initData sets both for each item it creates.
     */
    public static class OptionItem {
        public String text;
        public Boolean correct;
        public Boolean selected;

        public String getText() {
            return text;
        }

        public Boolean getSelected() {
            return selected;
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

        public void setSelected(Boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * An inner class, so its rows read and write the fragment's if_submitted flag and reach
     * listViewAdpater and tv2.
     */
    public class OptionAdapter extends BaseListAdapter<OptionItem> {

        public OptionAdapter(Context mContext, List<OptionItem> items) {
            super(mContext, items);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder holder;
            // A null view means there is no row to recycle, so a new row is inflated and its
            // holder is attached as the tag.
            if (view == null) {
                view = this.inflater.inflate(R.layout.word_option_item, viewGroup, false);
                TextView textView = (TextView) view.findViewById(R.id.tv);
                ImageView imageView = (ImageView) view.findViewById(R.id.img);

                holder = new ViewHolder(textView, imageView);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }


            final OptionItem option = this.items.get(i);
            holder.textView.setText(option.getText());

            // Before submission the icon is left alone. Afterwards a selected option shows the
            // correct or error icon, an unselected correct option still shows the correct icon,
            // and any other option is hidden. Example with good = 1 and a tap on option 0: row 0
            // shows error, row 1 shows correct, row 2 is invisible.
            if (if_submitted) {
                if (option.getSelected()) {

                    if (option.isCorrect()) {
                        holder.imageView.setImageResource(R.mipmap.correct);
                    } else {
                        holder.imageView.setImageResource(R.mipmap.error);
                    }
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    if (option.isCorrect()) {
                        holder.imageView.setImageResource(R.mipmap.correct);
                        holder.imageView.setVisibility(View.VISIBLE);
                    } else {
                        holder.imageView.setVisibility(View.INVISIBLE);
                    }
                }
            }


            // The listener is set again on every bind, so a recycled row acts on the option now
            // shown in it and not on an earlier one.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only the first tap counts. The flag is set before notifyDataSetChanged so
                    // that the redraw takes the submitted branch for every row, and later taps
                    // return before reaching the audio.
                    if (!if_submitted) {
                        option.setSelected(true);
                        if_submitted = true;
                        listViewAdpater.notifyDataSetChanged();

                    } else {
                        return;
                    }
                    // tv2 holds the answer text that initData took from the part after the caret.
                    tv2.setVisibility(View.VISIBLE);

                    if(option.isCorrect()){
                        playRightAudio();
                    }else{
                        playErrorAudio();
                    }

                }
            });

            return view;
        }

    }

    /**
     * The entry picked from nowword at ex_index; initData fills its code and key from the split
     * value.
     */
    private ProfileRecord.Entry exercise;

    private ProfileRecord nowword;
    public List<ProfileRecord> wordArrayList;

    /**
     * Position of nowword in wordArrayList, shown one-based in the title.
     */
    private int _index;
    private int ex_index;

    public ImageOptions imageOptions;

    /**
     * Shared between initData, which resets it, and the adapter, which sets it on the first option
     * tap.
     */
    private boolean if_submitted;
    private OptionAdapter listViewAdpater;

    /**
     * p must be a valid index into bookWordArrayList, because the record is resolved here at once.
     */
    public void load(List<ProfileRecord> bookWordArrayList, int p, int ex_index) {
        this.wordArrayList = bookWordArrayList;
        this._index = p;
        this.ex_index = ex_index;

        this.nowword = this.wordArrayList.get(p);

    }


    @Override
    public void initView() {
        // Example: _index 0 in a list of 10 records gives a counter of 1/10.
        title_tv.setText("单词练习" + (this._index + 1) + "/" + this.wordArrayList.size());
    }

    @Override
    public void setListener() {

        // iv and iv2 swap visibility on tap. Both load the same label source: the remote media
        // URL, else the per-book cached file, else the proxy URL.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the tapped view, loads the label into iv2 from the same sources initData
                // uses for iv, then shows iv2.
                view.setVisibility(View.GONE);
                if (myuser.nightMode) {
                    x.image().bind(iv2, "http://media.example/upload/exercise/mp3/" + exercise.getLabel(), imageOptions, null);
                } else {

                    // The cache file name is the book id, an underscore, then the label, matching
                    // the path built in initData.
                    String exerciseSwfFilePath = MyApplication.audioCacheDir + myuser.currentBook + "_" + exercise.getLabel();
                    File exerciseSwfFile = new File(exerciseSwfFilePath);


                    if (!exerciseSwfFile.exists()) {
                        // The proxy request is the entry's sortOrder followed by "&filename=" and
                        // the label.
                        String url = MyApplication.getProxy().getProxyUrl(exercise.sortOrder + "&filename=" + exercise.getLabel());
                        exerciseSwfFilePath = url;
                    }
                    x.image().bind(iv2, exerciseSwfFilePath, imageOptions, null);
                }
                iv2.setVisibility(View.VISIBLE);

            }
        });

        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
                // Reverses the swap, so the two image views take turns.
                iv.setVisibility(View.VISIBLE);
            }
        });

        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getActivity can return null once the fragment is detached, so finish is called
                // only when a parent is present.
                Activity parent = WordExerciseFragment.this.getActivity();
                if (parent != null) {
                    parent.finish();
                }

            }
        });
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .keyboardEnable(false)
                .init();

    }

    @Override
    public void initData() {
        // Reset here so that each newly loaded exercise accepts one tap.
        this.if_submitted = false;

        // Images are drawn as a 120dp square with 5dp rounded corners, and the launcher icon is
        // shown while loading and on failure.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher).build();

        this.exercise = this.nowword.getEntries().get(this.ex_index);

        String question = this.exercise.getValue();
        // The caret is escaped because it is a regex anchor. "cat^a small pet" gives code "cat"
        // and key "a small pet". "a^b^c" has three parts and falls to the else branch, with key
        // empty. A value of only carets splits into zero parts, leaving both text views unchanged.
        String[] tmp = question.split("\\^");

        if (tmp.length == 2) {
            this.exercise.setCode(tmp[0]);
            this.exercise.setKey(tmp[1]);

            this.tv1.setText(this.exercise.getCode());
            this.tv2.setText(this.exercise.getKey());
        } else if (tmp.length > 0) {
            this.exercise.setCode(tmp[0]);
            this.exercise.setKey("");
            this.tv1.setText(tmp[0]);
            this.tv2.setText("");

        }


        // The image row is shown only for a non-empty label; otherwise iv_ll keeps its layout
        // visibility.
        if (this.exercise.getLabel() != null && !this.exercise.getLabel().equals("")) {
            this.iv_ll.setVisibility(View.VISIBLE);

            // Night mode loads from the remote media path. Otherwise the cached file named book
            // id, underscore, label is used, with the proxy URL as the fallback.
            if (myuser.nightMode) {
                x.image().bind(this.iv, "http://media.example/upload/exercise/mp3/" + this.exercise.getLabel(), imageOptions, null);
            } else {
                String exerciseSwfFilePath = MyApplication.audioCacheDir + myuser.currentBook + "_" + this.exercise.getLabel();
                File exerciseSwfFile = new File(exerciseSwfFilePath);


                // Use the cached file when present, otherwise load through the proxy
                if (!exerciseSwfFile.exists()) {
                    String url = MyApplication.getProxy().getProxyUrl(this.exercise.sortOrder + "&filename=" + this.exercise.getLabel());
                    exerciseSwfFilePath = url;
                }

                x.image().bind(this.iv, exerciseSwfFilePath, imageOptions, null);
            }
        }


        // The separator depends on nightMode. With "\r\n", a description broken only by "\n"
        // yields a single option. With "\n", each line except the last keeps its trailing "\r".
        String[] options;
        if (myuser.nightMode) {
            options = this.exercise.getDescription().split("\n");
        } else {
            options = this.exercise.getDescription().split("\r\n");
        }

        // The hint is the zero-based index of the correct option, so "2" marks the third line. A
        // non-numeric hint throws NumberFormatException, and an index outside the options leaves
        // no option correct.
        final int good = Integer.parseInt(this.exercise.getHint());


        // A description made only of separators splits into zero parts, and then the list gets no
        // adapter.
        if (options.length > 0) {

            List<OptionItem> items = new ArrayList<OptionItem>();

            for (int i = 0; i < options.length; i++) {
                OptionItem item = new OptionItem();
                item.setText(options[i]);
                item.setSelected(false);
                if (i == good) {
                    item.setCorrect(true);
                } else {
                    item.setCorrect(false);
                }

                items.add(item);

            }

            // The adapter is kept in listViewAdpater so that option taps can redraw every row
            // after submission.
            listViewAdpater = new OptionAdapter(this.getContext(), items);
            this.listview.setAdapter(listViewAdpater);


        }


    }
}
