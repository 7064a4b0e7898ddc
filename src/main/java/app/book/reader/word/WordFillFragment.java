/*
 * Runs one fill-in-the-blank word exercise. load picks the word and entry, and initData splits the
 * entry's hint on '^' into the ordered answer. It then builds one blank slot per part and one
 * tappable button per distinct part, and the listeners fill, clear and grade those slots. Slots in
 * iflowlayout, flags in ifWriteList and entries of options share indices, so slot i counts as
 * filled exactly when ifWriteList.get(i) is true and is graded against options[i]. load must run
 * before initView and initData, which read the list and word it stores.
 */
package app.book.reader.word;

import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.R;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import app.ui.fragment.BaseFragment;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import OoOOo8.uwl5p.u3007oOu3007u3007ou3007.ImmersionBar;

/*
词汇：填空
 */
@ContentView(R.layout.fragment_word_exercise3)
public class WordFillFragment extends BaseFragment {
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    /**
     * Whole word list of the session; its size and _index build the title counter.
     */
    public List<ProfileRecord> wordArrayList;
    @ViewInject(R.id.zh_tv)
    private TextView zh_tv;
    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;
    @ViewInject(R.id.clear_bt)
    private Button clear_bt;
    /**
     * One flag per blank slot, true once a button has written text into that slot.
     */
    private List<Boolean> ifWriteList;
    @ViewInject(R.id.iflowlayout)
    private FlowLayout iflowlayout;
    /**
     * Correct answer parts in order, e.g. hint "a^b^a" gives {"a","b","a"}.
     */
    private String[] options;
    @ViewInject(R.id.word_ts_bt)
    private Button word_ts_bt;
    @ViewInject(R.id.tish_tv)
    private TextView tish_tv;
    /**
     * Hint with each '^' replaced by a space, e.g. "a^b^a" becomes "a b a".
     */
    private String tishi;
    private ProfileRecord nowword;
    /**
     * _index selects the word in wordArrayList; ex_index selects the entry within that word.
     */
    private int _index, ex_index;


    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.tbf26(false);
        immersionBar.頀蟷雧螣僝梡褿(false);
        immersionBar.init();
    }

    @Override
    public void initView() {
        // Shows a 1-based position, e.g. _index 0 in a list of 12 gives "单词练习1/12".
        title_tv.setText("单词练习" + (_index + 1) + "/" + wordArrayList.size());
    }

    public void load(List<ProfileRecord> wordArrayList, int index, int exindex) {
        this.wordArrayList = wordArrayList;
        this._index = index;
        this.ex_index = exindex;
        // List.get throws if index is outside the list, so callers must pass a valid position.
        nowword = wordArrayList.get(_index);
    }

    @Override
    public void initData() {
        ProfileRecord.Entry entry = nowword.getEntries().get(ex_index);
        zh_tv.setText(entry.getValue());
        tishi = entry.getHint().replace("^", " ");
        // split takes a regex, so the caret is escaped; three parts here yield three slots and
        // three flags.
        options = entry.getHint().split("\\^");
        ifWriteList = new ArrayList<>();//操作的list
        List<String> allOptionList = new ArrayList<>();//因为答案有可能重复
        for (int i = 0; i < options.length; i++) {
            ifWriteList.add(i, false);

            final TextView answerText = new TextView(getActivity());
            answerText.setTextColor(Color.parseColor("#4c8e2b"));
            answerText.setHeight(DensityUtil.dip2px(40));
            answerText.setTextSize(DensityUtil.dip2px(10));
            answerText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            LinearLayout.LayoutParams fp =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            fp.setMargins(5, 0, 5, 0);
            answerText.setLayoutParams(fp);
            answerText.setBackgroundResource(R.mipmap.word_line_bg_03);
            answerText.setPadding(0, 0, 0, 5);
            answerText.setMinHeight(DensityUtil.dip2px(50));
            // The tag holds the slot index so the click handler can clear the matching flag.
            answerText.setTag(i);
            answerText.setText("  ");

            answerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The blank placeholder is two spaces, so this test also passes for empty
                    // slots and just rewrites them blank.
                    if (answerText.getText().length() > 0) {
                        answerText.setText("  ");
                        answerText.setTextColor(Color.parseColor("#4c8e2b"));
                        ifWriteList.set((Integer) answerText.getTag(), false);
                    }
                }
            });
            iflowlayout.addView(answerText);
            // Repeated answer parts get only one button; a button stays usable after a tap, so "a"
            // can still fill both slots in "a^b^a".
            if (!allOptionList.contains(options[i])) {
                allOptionList.add(options[i]);
            }
        }

        //选项列表用answer的答案
        String[] mAllOption = allOptionList.toArray(new String[allOptionList.size()]);
        // Buttons follow String.compareTo order, not answer order; {"a","b","a"} yields buttons
        // "a","b".
        Arrays.sort(mAllOption);
        for (int o = 0; o < mAllOption.length; o++) {
            final TextView textView = new TextView(getContext());
            textView.setTag(o);
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setHeight(DensityUtil.dip2px(50));
            textView.setTextSize(DensityUtil.dip2px(10));
            textView.setText(mAllOption[o]);
            LinearLayout.LayoutParams fp =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            fp.setMargins(DensityUtil.dip2px(5), DensityUtil.dip2px(5), DensityUtil.dip2px(5), DensityUtil.dip2px(5));
            textView.setLayoutParams(fp);
            textView.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            textView.setMinWidth(DensityUtil.dip2px(50));
            textView.setMinHeight(DensityUtil.dip2px(50));
            textView.setPadding(DensityUtil.dip2px(5), 0, DensityUtil.dip2px(5), 0);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Writes the tapped word into the first unfilled slot from the left; the break
                    // below stops after one slot. If every slot is filled, the tap changes
                    // nothing.
                    for (int a = 0; a < ifWriteList.size(); a++) {
                        if (!ifWriteList.get(a)) {
                            TextView clickText = (TextView) iflowlayout.getChildAt(a);
                            clickText.setText(textView.getText());
                            ifWriteList.set(a, true);
                            boolean iswrite = true;
                            for (int b = 0; b < ifWriteList.size(); b++) {
                                if (!ifWriteList.get(b)) {
                                    iswrite = false;
                                    break;
                                }
                            }
                            // Grading runs only when the tap filled the last empty slot, so it
                            // fires once per full set of answers.
                            if (iswrite) {//全部写完
                                boolean ifpass = true;
                                // Each slot is compared with the answer at the same index and
                                // turned red on a mismatch or green on a match; e.g. "b","a","a"
                                // against {"a","b","a"} marks the first two red.
                                for (int c = 0; c < options.length; c++) {
                                    TextView getWriteText = (TextView) iflowlayout.getChildAt(c);
                                    if (!getWriteText.getText().equals(options[c])) {
                                        getWriteText.setTextColor(Color.RED);
                                        ifpass = false;
                                    } else {
                                        getWriteText.setTextColor(Color.parseColor("#4c8e2b"));
                                    }
                                }
                                // Any single mismatch plays the error sound instead of the right
                                // one.
                                if (ifpass) {
                                    playRightAudio();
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
    public void setListener() {
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity can be null once the fragment is detached, hence the check before
                // finish.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        clear_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets every slot and flag, so the next button tap fills again from the first
                // slot.
                for (int i = 0; i < options.length; i++) {
                    ifWriteList.set(i, false);
                    TextView getWriteText = (TextView) iflowlayout.getChildAt(i);
                    getWriteText.setText("  ");
                    getWriteText.setTextColor(Color.parseColor("#4c8e2b"));

                }

            }
        });
        word_ts_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tish_tv.setVisibility(View.VISIBLE);
                tish_tv.setText(tishi);
                // The hint hides after 3000 ms. Each tap posts its own hide, so one from an
                // earlier tap can cut a later display short.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tish_tv.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });
    }
}
