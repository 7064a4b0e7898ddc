/*
 * Runs a drag-and-drop fill-in-the-blank exercise for one entry of one word record. load picks the
 * record and entry. initData splits the entry's hint on '^' into answers and its description into
 * lines, building one BlankItem per line and one draggable word chip per answer, with chips in
 * sorted order. Dropping a chip on a list row stores the word as that row's input and hides the
 * chip. Submit grades the rows once every row has input, and reset shows the chips again and
 * clears inputs. if_submitted, dragobjs and the chips are shared between these handlers and the
 * adapter.
 */
package app.book.reader.word;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.view.ListViewForScrollView;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.book.reader.dialog.ToastUtil;
import app.book.reader.adapter.BaseListAdapter;
import app.ui.fragment.BaseFragment;
import com.gyf.immersionbar.ImmersionBar;

@ContentView(R.layout.fragment_word_exercise5)
public class WordExerciseFragment3 extends BaseFragment {
    /**
     * Word records set by load; besides picking nowword, only its size is used, for the title
     * counter.
     */
    public List<ProfileRecord> wordArrayList;
    /**
     * One item per description line, built in initData; it stays null when the answer and line
     * counts differ, which is why the submit handler checks it.
     */
    private ArrayList<BlankItem> dragobjs;
    @ViewInject(R.id.listview)
    public ListViewForScrollView listview;
    /**
     * 当前单词
     */
    private ProfileRecord nowword;
    /**
     * Position of nowword in wordArrayList, shown one-based in the title.
     */
    private int _index;

    /**
     * Selects which entry of nowword this exercise uses.
     */
    private int ex_index;

    /**
     * While true, getView shows filled sentences with right/wrong colouring and the submit button
     * does nothing; reset sets it back to false.
     */
    private boolean if_submitted = false;

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    /**
     * Created in initData over dragobjs and refreshed by the reset and submit buttons.
     */
    private BlankAdapter listViewAdapter;

    /**
     * Holds the answer chips; the reset loop walks its children by index and also clears dragobjs
     * at the same index, relying on the equal counts checked in initData.
     */
    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;

    @ViewInject(R.id.rt_bt)
    private Button rt_bt;

    @ViewInject(R.id.sb_bt)
    private Button sb_bt;

    public ImageOptions imageOptions;

    /**
     * Chip that was last long-pressed; the drop handler hides it, so a long press must set it
     * before any drop arrives.
     */
    private TextView nowDragTextView;


    @Override
    public void initData() {
        if_submitted = false;

        // 120dp square images with 5dp corners, centred inside, showing the launcher icon while
        // loading and on failure.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();


        // load must have run first, since nowword and ex_index come from it.
        ProfileRecord.Entry entry = nowword.getEntries().get(ex_index);
        String[] tids = entry.getHint().split("\\^");

        // A second split keeps answers in hint order while tids is sorted for the chips, e.g. hint
        // "go^at^by" gives answers go, at, by but chips at, by, go.
        String[] trueanswers = entry.getHint().split("\\^");
        Arrays.sort(tids);
        List<String> _wordArrayList = Arrays.asList(tids);

        // The line separator used to split sentences depends on myuser.nightMode.
        String[] sentences = entry.getDescription().split(myuser.nightMode ? "\n" : "\r\n");

        // Each line needs exactly one answer; on a mismatch only a toast is shown and no rows or
        // chips are built.
        if (trueanswers.length != sentences.length) {

            ToastUtil.show("数据初始化失败!");
        } else {

            dragobjs = new ArrayList<>();

            for (int i = 0; i < trueanswers.length; i++) {
                BlankItem dragobj = new BlankItem();

                // A line like "She ___ home^past tense" keeps "She ___ home" as text; the part
                // after '^' goes to setHint, which stores nothing.
                if (sentences[i].contains("^")) {
                    dragobj.setText(sentences[i].split("\\^")[0]);

                    // Lines without "___" get one appended, so every row has a blank for
                    // replaceAll to fill.
                    if (!sentences[i].split("\\^")[0].contains("___")) {
                        dragobj.setText(sentences[i].split("\\^")[0] + " ___");
                    }

                    if (sentences[i].split("\\^", -1)[1] != null) {
                        dragobj.setHint(sentences[i].split("\\^", -1)[1]);
                    }

                } else {
                    dragobj.setText(sentences[i]);

                    // With no '^' in the line, split("\\^")[0] is the whole line, so the blank is
                    // appended to the full sentence.
                    if (!sentences[i].contains("___")) {
                        dragobj.setText(sentences[i].split("\\^")[0] + " ___");
                    }
                    dragobj.setHint("");
                }

                // Inputs start empty; the submit check treats an empty input as unanswered.
                dragobj.setInput("");
                // Answer i is paired with line i in the hint's own order.
                dragobj.setAnswer(trueanswers[i]);
                dragobjs.add(dragobj);
            }

            for (int i = 0; i < _wordArrayList.size(); i++) {
                TextView dragbt = new TextView(getContext());

                // The tag carries the word into the drag data and is how the tap and drop handlers
                // find this chip again.
                dragbt.setTag(_wordArrayList.get(i));
                dragbt.setTextColor(Color.parseColor("#ffffff"));
                dragbt.setHeight(DensityUtil.dip2px(40));
                dragbt.setTextSize(DensityUtil.dip2px(5));
                dragbt.setText(_wordArrayList.get(i));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(DensityUtil.dip2px(5),
                        DensityUtil.dip2px(5),
                        DensityUtil.dip2px(5),
                        DensityUtil.dip2px(5));
                dragbt.setLayoutParams(layoutParams);
                dragbt.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                dragbt.setGravity(Gravity.CENTER);

                dragbt.setMinWidth(DensityUtil.dip2px(50));
                dragbt.setMinHeight(DensityUtil.dip2px(40));
                dragbt.setPadding(DensityUtil.dip2px(5), 0, DensityUtil.dip2px(5), 0);

                dragbt.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Remembers the chip and starts a drag whose only clip item is the chip's
                        // word as plain text, matching the MIME check in ACTION_DRAG_STARTED.
                        nowDragTextView = (TextView) v;
                        ClipData.Item item = new ClipData.Item((String) v.getTag());
                        ClipData dragData = new ClipData("", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN
                        }, item);

                        // make a shaddow
                        View.DragShadowBuilder shaddow = new View.DragShadowBuilder(v);

                        // drag the content

                        v.startDrag(dragData, shaddow, null, 0);

                        return true;
                    }
                });

                flowlayout.addView(dragbt);

            }

            listViewAdapter = new BlankAdapter(getContext(), dragobjs);
            listview.setAdapter(listViewAdapter);
        }


    }

    @Override
    public void initImmersionBar() {
        //沉浸式状态栏
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        // Light (not dark) status bar text and navigation icons.
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.navigationBarDarkIcon(false);
        mImmersionBar.init();
    }

    /**
     * Must be called before the fragment's data and view setup, since initData and initView read
     * the fields set here; index must lie inside the list or get throws.
     */
    public void load(List<ProfileRecord> wordArrayList, int index, int ex_index) {
        this.wordArrayList = wordArrayList;
        this._index = index;
        this.ex_index = ex_index;
        this.nowword = wordArrayList.get(index);
    }

    @Override
    public void setListener() {
        rt_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag returns rows to the plain blank display on the next redraw.
                if_submitted = false;

                // Runs once per chip, and the chip count equals the item count, so every chip is
                // shown and every input cleared; with no chips nothing happens.
                for (int i = 0; i < flowlayout.getChildCount(); i++) {
                    flowlayout.getChildAt(i).setVisibility(View.VISIBLE);
                    dragobjs.get(i).setInput("");
                    listViewAdapter.notifyDataSetChanged();
                }
            }
        });

        sb_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (if_submitted == false && dragobjs != null) {

                    // Any empty input blocks grading and only shows the not-finished toast; the
                    // flag stays false so the user can submit again later.
                    boolean allinputed = true;
                    for (int i = 0; i < dragobjs.size(); i++) {
                        if (dragobjs.get(i).getInput().equals("")) {
                            allinputed = false;
                        }
                    }

                    if (allinputed) {
                        if_submitted = true;

                        boolean alright = true;
                        // Grading uses exact equals between input and answer; a single mismatch
                        // makes the whole set wrong and selects the error sound.
                        for (int i = 0; i < dragobjs.size(); i++) {
                            if (!dragobjs.get(i).getInput().equals(dragobjs.get(i).getAnswer())) {
                                alright = false;
                            }
                        }

                        if (alright) {
                            playRightAudio();
                        } else {
                            playErrorAudio();
                        }

                        // The redraw makes getView apply the submitted colouring.
                        listViewAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show("未作答完毕！");
                    }

                }
            }
        });

        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null)
                    getActivity().finish();
            }
        });
    }

    @Override
    public void initView() {
        // E.g. _index 0 in a 10-word list shows 单词练习1/10.
        title_tv.setText("单词练习" + Integer.toString(_index + 1) + "/" + Integer.toString(wordArrayList.size()));
    }

    //ListView的搭档适配器
    public class BlankAdapter extends BaseListAdapter<BlankItem> {
        public BlankAdapter(Context context, List<BlankItem> items) {
            super(context, items);
        }

        @Override
        public long getItemId(int position) {
            // A row's position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            //第一步：判断缓存
            if (convertView == null) {
                //修改部分：自己的布局

                // 使用自己定义的item布局，并且父视图是parent，这里false表示不添加到parent中，
                // 但是如果设置成了true，使用这个view不再使用了（因为会重复添加到父布局），
                // 后面复用的时候也只是复用这个view的内容而已，也就是通过inflate方法会在parent中再
                // 创建一个和convertView的类型内容都相同的view，这里就不这样写了，因为已经有了parent，然后设置的时候设置成false就可以了
                convertView = inflater.inflate(R.layout.word_ex5_list_item, parent, false);

                // Views are looked up once per inflated row and kept in the ViewHolder tag for
                // reuse.
                TextView tv = (TextView) convertView.findViewById(R.id.tv);
                TextView tv3 = (TextView) convertView.findViewById(R.id.tv3);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);


                //创建内部再定义的ViewHolder
                ViewHolder holder = new ViewHolder(tv, tv2, tv3);
                convertView.setTag(holder);
            }

            //第二步：获取缓存
            ViewHolder holder = (ViewHolder) convertView.getTag();

            //第三步：获取数据
            final BlankItem item = items.get(position);

            // Starting values; questionView and answerView are overwritten below depending on
            // if_submitted.
            holder.questionView.setText(item.getText2());
            holder.inputView.setText(item.getInput());
            holder.answerView.setText(item.getAnswer());

            //第四步：加载数据

            if (!if_submitted) {
                holder.questionView.setText(item.getText2());
            } else {
                // After submission the blank is replaced by the chosen word, e.g. "He ___ home"
                // with input "went" becomes "He went home".
                holder.questionView.setText(item.getText2().replaceAll("___", item.getInput()));
            }

            holder.answerView.setText("答案：" + item.getAnswer().trim());

            if (if_submitted) {

                SpannableString style0 = new SpannableString(holder.questionView.getText().toString());

                // The span covers the first occurrence of the input in the shown sentence: for "He
                // went home" and "went", sp is 3 and ep is 7.
                int sp = holder.questionView.getText().toString().indexOf(item.getInput());
                int ep = sp + item.getInput().length();

                // Wrong answers turn red and reveal the answer row; correct ones turn green and
                // hide it.
                if ((!item.getInput().equals("") && !item.getInput().equals(item.getAnswer()))) {
                    style0.setSpan(new ForegroundColorSpan(Color.RED), sp, ep, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style0.setSpan(new UnderlineSpan(), sp, ep, 0);

                    holder.answerView.setVisibility(View.VISIBLE);
                } else {
                    style0.setSpan(new ForegroundColorSpan(Color.GREEN), sp, ep, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style0.setSpan(new UnderlineSpan(), sp, ep, 0);

                    holder.answerView.setVisibility(View.GONE);
                }

                holder.questionView.setText(style0);
            } else {
                // Before submission the answer row is always hidden.
                holder.answerView.setVisibility(View.GONE);
            }

            //点击文本，可以将文本重新放回
            holder.questionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a filled row undoes its answer: every chip tagged with that word is
                    // shown again and the row returns to its blank text; taps on empty rows do
                    // nothing.
                    if (!item.getInput().equals("")) {
                        for (int i = 0; i < flowlayout.getChildCount(); i++) {
                            if (flowlayout.getChildAt(i).getTag().equals(item.getInput())) {
                                flowlayout.getChildAt(i).setVisibility(View.VISIBLE);
                                item.setInput("");
                                holder.questionView.setText(item.getText2());
                            }
                        }
                    }
                }
            });

            // Each row is a drop target; the listener is set again on every getView so it refers
            // to the row's current item even when the view is reused.
            convertView.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case DragEvent.ACTION_DRAG_STARTED:

                            // Returning false for non-text drags means this row gets no further
                            // events for that drag.
                            if (!event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                                return false;
                            }
                            //this view interested in processing of dragged event
                            return true;
                        case DragEvent.ACTION_DRAG_ENTERED:
                            // 拖动进入当前视图，背景变灰提示可放置
                            v.setBackgroundColor(Color.LTGRAY);
                            return true;

                        case DragEvent.ACTION_DRAG_EXITED:
                            //用户离开当前View

                            /**
                             * No longer is in this view bounds
                             */
                            //不再在这个视图边界

                            v.setBackgroundColor(Color.WHITE);
                            return true;

                        case DragEvent.ACTION_DROP:

                            // The first clip item holds the word taken from the chip's tag on long
                            // press.
                            String text = event.getClipData().getItemAt(0).getText().toString();//获取拖放对象的数据

                            // 已有作答时，先把原来的选项放回
                            if (!item.getInput().equals("")) {
                                // A row that already has a word releases it, so the old chip
                                // reappears before the new word replaces it.
                                for (int i = 0; i < flowlayout.getChildCount(); i++) {
                                    if (flowlayout.getChildAt(i).getTag().equals(item.getInput())) {
                                        flowlayout.getChildAt(i).setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            item.setInput(text);
                            // Replacing in the raw text, which still holds "___", rather than the
                            // shown text lets a later drop replace an earlier word.
                            holder.questionView.setText(item.getText2().replaceAll("___", text));
                            v.setBackgroundColor(Color.WHITE);

                            SpannableString style0 = new SpannableString(holder.questionView.getText().toString());

                            int sp = holder.questionView.getText().toString().indexOf(item.getInput());
                            int ep = sp + item.getInput().length();

                            // Dropped words are shown in blue until submission recolours them.
                            style0.setSpan(new ForegroundColorSpan(Color.BLUE), sp, ep, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style0.setSpan(new UnderlineSpan(), sp, ep, 0);

                            holder.questionView.setText(style0);

                            // Hides the dragged chip so each chip fills one blank at a time.
                            nowDragTextView.setVisibility(View.GONE);


                            return true;

                        // Location and end events are accepted without any change.
                        case DragEvent.ACTION_DRAG_LOCATION:
                        case DragEvent.ACTION_DRAG_ENDED:
                            return true;

                        default:
                            break;
                    }

                    // Any other action reports the event as not handled.
                    return false;

                }
            });


            return convertView;
        }
    }


    /**
     * Row model: text is the sentence with its "___" blank, answer the expected word and input the
     * word dropped so far, empty if none.
     */
    public static class BlankItem {

        public String text;
        public String answer;
        public String input;

        public String getAnswer() {
            return answer;
        }

        public String getInput() {
            return input;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }


        public void setText(String text) {
            this.text = text;
        }

        // 提示内容不保存
        public void setHint(String text) {

        }


        /**
         * Returns the sentence text used both for display and for blank replacement.
         */
        public String getText2() {
            return text;
        }

        public void setInput(String input) {
            this.input = input;
        }

    }

    //内部定义的ViewHolder
    public static class ViewHolder {
        //自己的布局
        public TextView inputView;
        public TextView answerView;
        public TextView questionView;


        /**
         * Arguments map to the question, input and answer views in that order, matching how
         * getView passes tv, tv2 and tv3.
         */
        public ViewHolder(TextView inputView0, TextView inputView2, TextView inputView3) {
            this.questionView = inputView0;
            this.inputView = inputView2;
            this.answerView = inputView3;
        }
    }


}
