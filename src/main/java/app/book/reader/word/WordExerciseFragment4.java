/*
 * Runs one matching exercise for a word: the user drags text options, shown as chips in a flow
 * layout, onto the image slots of a grid, then checks or clears the answers. load() stores the
 * word list and two indices, and must run before initData and initView, which read nowword and
 * wordArrayList. initData splits the chosen entry into one DragItem per image and one chip per
 * option, then passes the items to GridImageAdapter. Drops write into those same DragItem objects,
 * and the submit and reset buttons read or clear them, then redraw the grid. The shared
 * if_submitted flag decides whether getView shows the correct answers.
 */
package app.book.reader.word;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.view.MyGridView;
import com.zhy.view.flowlayout.FlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import app.book.reader.adapter.BaseListAdapter;
import app.book.reader.dialog.ToastUtil;
import app.ui.fragment.BaseFragment;
import com.gyf.immersionbar.ImmersionBar;

@ContentView(R.layout.fragment_word_exercise6)
public class WordExerciseFragment4 extends BaseFragment {
    /**
     * The word picked from wordArrayList by _index in load(); initData reads its entry at
     * ex_index.
     */
    private ProfileRecord nowword;
    public List<ProfileRecord> wordArrayList;
    /**
     * Zero-based position of the word; initView shows it one-based, so 0 in a list of 10 becomes
     * "1/10".
     */
    private int _index;
    /**
     * Selects which entry of nowword's entries this exercise is built from.
     */
    private int ex_index;

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    @ViewInject(R.id.gridView)
    public MyGridView gridView;

    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;

    @ViewInject(R.id.sb_bt)
    private Button sb_bt;

    @ViewInject(R.id.rt_bt)
    private Button rt_bt;
    public ImageOptions imageOptions;

    /**
     * One item per image slot, in the order of the entry's hint. It stays null when initData
     * returns early, which the submit handler checks for.
     */
    private ArrayList<DragItem> dragobjs;

    /**
     * The chip whose long press started the current drag; a drop hides it so each option is placed
     * only once.
     */
    private TextView nowDragTextView;
    private GridImageAdapter gridImgAdapter;
    /**
     * Set by a full submit and cleared by reset; while true, further submits are ignored and
     * getView shows the answers.
     */
    private boolean if_submitted = false;

    /**
     * Binds each DragItem to a grid cell showing its image, the user's answer and the correct
     * answer, and makes the cell a drop target for chips.
     */
    public class GridImageAdapter extends BaseListAdapter<DragItem> {
        /**
         * Image sources by position; position i uses imageUrls.get(i) only if the list has that
         * index.
         */
        public final ArrayList<String> imageUrls;

        public GridImageAdapter(Context context, ArrayList<DragItem> list, ArrayList<String> imageUrls) {
            super(context, list);
            this.imageUrls = imageUrls;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates and caches the holder only for a new cell; reused cells take their holder
            // from the tag, so every state below must be set on each call.
            if (view == null) {
                view = inflater.inflate(R.layout.word_ex6_grid_item, viewGroup, false);
                ImageView iv = view.findViewById(R.id.iv);
                TextView tv = view.findViewById(R.id.tv);
                TextView tv2 = view.findViewById(R.id.tv2);
                holder = new ViewHolder(tv, tv2, iv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final DragItem dragItem = items.get(i);
            final ViewHolder finalHolder = holder;

            holder.userAnswerView.setText(dragItem.getUserAnswer());
            holder.answerView.setText(dragItem.getAnswer());


            // Offline, a cached file named audioCacheDir + currentBook + "_" + imageName is preferred.
            if (myuser.nightMode) {
                x.image().bind(holder.imageView, "http://img.example/upload/exercise/img/" + dragItem.getImageName(), imageOptions, null);
            } else {
                // Builds the cache path from the current book and image name; if that file is
                // absent and a URL exists for this position, the image loads through the
                // application's proxy instead.
                String tmp = MyApplication.audioCacheDir + myuser.currentBook + "_" + dragItem.getImageName();
                if (!new File(tmp).exists() && i < imageUrls.size())
                    tmp = MyApplication.getProxy().getProxyUrl(imageUrls.get(i) + "&filename=" + dragItem.getImageName());
                x.image().bind(holder.imageView, tmp, imageOptions, null);

            }

            //设置input的不同状态
            //1、提交之后设置不同颜色
            if (if_submitted) {
                // After submit, a filled slot whose text differs from the answer turns red; empty
                // slots keep their color. The correct answer is shown either way.
                if (!dragItem.getUserAnswer().equals(""))
                    if (!dragItem.getUserAnswer().equals(dragItem.getAnswer()))
                        holder.userAnswerView.setTextColor(Color.RED);
                holder.answerView.setVisibility(View.VISIBLE);
            }

            else {
                // Before submit, the color is reset to black and the answer hidden.
                holder.userAnswerView.setTextColor(Color.BLACK);
                holder.answerView.setVisibility(View.GONE);
            }


            // Each cell accepts drags only when the clip carries plain text, which is what the
            // chips' long-press handler builds. Enter and exit swap the background to give hover
            // feedback.
            view.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent dragEvent) {
                    switch (dragEvent.getAction()) {
                        //拖拽开始事件
                        case DragEvent.ACTION_DRAG_STARTED:
                            //只处理文字
                            if (dragEvent.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                                return true;
                            }
                            return false;
                        //进入目标view
                        case DragEvent.ACTION_DRAG_ENTERED:
                            view.setBackgroundColor(Color.LTGRAY);//改变当前view的背景色
                            return true;
                        //在目标view内移动
                        case DragEvent.ACTION_DRAG_LOCATION:
                            // Falls through to the final return true, so the cell stays a drop
                            // target while the pointer moves.
                            break;
                        //离开目标view
                        case DragEvent.ACTION_DRAG_EXITED:
                            view.setBackgroundColor(Color.WHITE);
                            return true;
                        //释放事件
                        case DragEvent.ACTION_DROP:
                            //获取拖动的文字信息
                            String dragData = dragEvent.getClipData().getItemAt(0).getText().toString();
                            //之前已有内容则重新显示对应的选项
                            if (!finalHolder.userAnswerView.getText().toString().equals("")) {
                                // If the slot already held an answer, every chip tagged with that
                                // text becomes visible again before the new text replaces it.
                                for (int j = 0; j < flowlayout.getChildCount(); j++) {
                                    if (flowlayout.getChildAt(j).getTag().equals(finalHolder.userAnswerView.getText().toString()))
                                        flowlayout.getChildAt(j).setVisibility(View.VISIBLE);
                                }
                            }
                            finalHolder.userAnswerView.setText(dragData);
                            // The text is stored on the model as well as the view, so submit
                            // checks and recycled views see the same answer.
                            dragItem.setUserAnswer(dragData);
                            view.setBackgroundColor(Color.WHITE);
                            // Hides the chip that was dragged, removing that option from the pool.
                            nowDragTextView.setVisibility(View.GONE);
                            break;
                        case DragEvent.ACTION_DRAG_ENDED:
                            break;
                        default:
                            return false;
                    }
                    return true;
                }
            });
            return view;
        }
    }


    @Override
    public void initData() {
        if_submitted = false;
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5)).setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setLoadingDrawableId(R.mipmap.ic_launcher).setFailureDrawableId(R.mipmap.ic_launcher).build();

        // The entry's hint holds the answers separated by '^', and its description holds the image
        // names separated by CRLF, in matching order.
        ProfileRecord.Entry entry = (ProfileRecord.Entry) nowword.getEntries().get(ex_index);
        // Two copies of the split: options is sorted for display, while answer keeps the hint's
        // order. Hint "dog^cat" gives chips "cat","dog" but answers dog then cat.
        String[] options = entry.getHint().split("\\^");
        final String[] answer = entry.getHint().split("\\^");
        Arrays.sort(options);

        final List<String> list = Arrays.asList(options);
        String[] descriptions = entry.getDescription().split("\r\n");
        // Without one image name per answer the slots can't be paired, so the method shows a toast
        // and stops before building anything.
        if (answer.length != descriptions.length) {
            ToastUtil.show("数据初始化失败!");
            return;
        }

        // With descriptions "a.png\r\nb.png" and hint "dog^cat", slot 0 gets a.png and expects
        // dog; slot 1 gets b.png and expects cat.
        dragobjs = new ArrayList<>();
        for (int j = 0; j < answer.length; ++j) {
            DragItem dragItem = new DragItem();
            dragItem.setImageName(descriptions[j]);
            // An empty string marks an unfilled slot; submit and the drop handler compare against
            // it, so userAnswer must not be left null.
            dragItem.setUserAnswer("");
            dragItem.setAnswer(answer[j]);
            dragobjs.add(dragItem);
        }

        for (int i = 0; i < list.size(); i++) {
            TextView tv = new TextView(getContext());
            // The tag carries the option text; the long-press handler puts it in the clip, and the
            // drop handler matches tags to bring a replaced option back.
            tv.setTag(list.get(i));
            tv.setTextColor(Color.parseColor("#ffffff"));
            tv.setHeight(DensityUtil.dip2px(40));
            tv.setTextSize(DensityUtil.dip2px(6));
            tv.setText(list.get(i));

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(DensityUtil.dip2px(5),
                    DensityUtil.dip2px(5),
                    DensityUtil.dip2px(5),
                    DensityUtil.dip2px(5));
            tv.setLayoutParams(lp);
            tv.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            tv.setGravity(Gravity.CENTER);
            tv.setMinWidth(DensityUtil.dip2px(50));
            tv.setMinHeight(DensityUtil.dip2px(40));
            tv.setPadding(DensityUtil.dip2px(5), 0, DensityUtil.dip2px(5), 0);
            tv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    nowDragTextView = (TextView) view;
                    // Wraps the chip's tag text as the single clip item, which the drop handler
                    // reads as item 0.
                    ClipData.Item item = new ClipData.Item((String) view.getTag());
                    String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
                    ClipData clipData = new ClipData("", mimeTypes, item);
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                    Object myLocalState = null;
                    // No local state is passed; the target learns the dragged chip only through
                    // nowDragTextView.
                    view.startDrag(clipData, shadowBuilder, myLocalState, 0);
                    return true;
                }
            });
            flowlayout.addView(tv);
        }

        // The entry's type field lists image URLs separated by CRLF; an empty field leaves the
        // list empty, and getView then uses only the local cache path.
        ArrayList<String> audios = new ArrayList<>();
        if (!TextUtils.isEmpty(entry.type)) {
            Collections.addAll(audios, entry.type.split("\r\n"));
        }

        // The adapter and this fragment share the dragobjs list, so changes to items show after
        // notifyDataSetChanged.
        gridImgAdapter = new GridImageAdapter(getContext(), dragobjs, audios);
        gridView.setAdapter(gridImgAdapter);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .init();
    }

    @Override
    public void initView() {
        title_tv.setText("单词练习" + (_index + 1) + "/" + wordArrayList.size());
    }

    @Override
    public void setListener() {
        rt_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset makes every chip visible again and clears each answer, then redraws so
                // colors and hidden answers return to the unsubmitted look.
                if_submitted = false;
                for (int i = 0; i < flowlayout.getChildCount(); i++) {
                    flowlayout.getChildAt(i).setVisibility(View.VISIBLE);
                    dragobjs.get(i).setUserAnswer("");
                    gridImgAdapter.notifyDataSetChanged();
                }
            }
        });

        sb_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (if_submitted || dragobjs == null) return;
                // Stays true only if every slot has a non-empty answer; one empty slot turns
                // submit into a toast.
                boolean hint = true;
                for (int j = 0; j < dragobjs.size(); j++) {
                    //有一个没写的话 进行提示
                    if (dragobjs.get(j).getUserAnswer().equals("")) {
                        hint = false;
                    }
                }
                if (hint) {
                    // 有不同的则报错
                    if_submitted = true;
                    // Answers are compared by exact string equality, slot by slot, and the loop
                    // stops at the first mismatch.
                    boolean iscorrect = true;
                    for (int i = 0; i < dragobjs.size(); i++) {
                        if (!dragobjs.get(i).getUserAnswer().equals(dragobjs.get(i).getAnswer())) {
                            iscorrect = false;
                            break;
                        }
                    }
                    if (iscorrect) {
                        playRightAudio();
                    } else {
                        playErrorAudio();
                    }
                    // Redraws so getView, now with if_submitted set, reveals the answers and marks
                    // mismatches.
                    gridImgAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show("未作答完毕！");
                }
            }
        });

        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish(); //返回
            }
        });
    }

    /**
     * Must be called before the fragment builds its views; _index must be a valid index into
     * wordArrayList, or the get below throws.
     */
    public void load(List<ProfileRecord> wordArrayList, int _index, int ex_index) {
        this.wordArrayList = wordArrayList;
        this._index = _index;
        this.ex_index = ex_index;
        nowword = wordArrayList.get(_index);
    }

    public static class ViewHolder {
        public TextView userAnswerView;
        public TextView answerView;
        public ImageView imageView;

        public ViewHolder(TextView et, TextView et2, ImageView iv) {
            userAnswerView = et;
            answerView = et2;
            imageView = iv;
        }
    }

    /**
     * Model for one grid slot: the image to show, the expected answer, and the text the user
     * dropped there.
     */
    public static class DragItem {
        public String imageName;
        public String answer;
        /**
         * Null until set; initData sets it to an empty string before any comparison reads it.
         */
        public String userAnswer;

        public String getAnswer() {
            return answer;
        }

        public String getUserAnswer() {
            return userAnswer;
        }


        public void setAnswer(String answer) {
            this.answer = answer;
        }


        public void setImageName(String url) {
            imageName = url;
        }

        public String getImageName() {
            return imageName;
        }

        public void setUserAnswer(String s) {
            userAnswer = s;
        }
    }

}
