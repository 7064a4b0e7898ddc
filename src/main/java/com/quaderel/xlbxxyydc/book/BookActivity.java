/*
 * Shows a book-category picker. loadData asks ApiClient for the category table, and messageHandler
 * turns the reply into a row of category buttons in the category bar. CategoryClickListener then
 * shows the chosen category's book types in the list through BookListAdapter, and tapping a book
 * type opens BookDetailActivity with that type as the "gradetype" extra. The handler and the click
 * listener share state through the category bar's children and the ArrayList stored as each
 * button's tag, so the bar must be built before a category click can show anything.
 */
package com.quaderel.xlbxxyydc.book;

import app.book.reader.adapter.BaseListAdapter;

import databinding.BookBinding;

import org.xutils.common.util.DensityUtil;

import resources.ColorIds;
import resources.LayoutIds;
import resources.ViewIds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.BaseActivity;
import app.network.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;

import com.gyf.immersionbar.ImmersionBar;

import app.book.reader.dialog.ToastUtil;

public class BookActivity extends BaseActivity {
    public BookBinding binding;
    public ListView books;
    public TextView title;
    public LinearLayout back;
    public LinearLayout type;
    /**
     * Picks the preselected category: the last category whose text contains this string wins, and
     * without any match the first category is used.
     */
    public final String defaultCategory = "小学";

    @Override
    public void initViews() {
        super.initViews();
        binding = BookBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        books = binding.bookList;
        title = binding.titleBar.titleText;
        back = binding.titleBar.backButton;
        type = binding.categoryBar;
    }

    @Override
    public void applyStatusBar() {
        super.applyStatusBar();
        ImmersionBar.setTitleBar(this, binding.titleBar.topBar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void loadData() {
        super.loadData();
        title.setText("请选择类别");
        // messageHandler is passed so the result can come back as a Message; the handler runs on
        // the main looper, where views may be changed.
        ApiClient.getInstance(messageHandler).fetchBookTypes();
    }

    /**
     * Receives the category table and builds one button plus one separator per category, each
     * button holding its own list of book types.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                // Only what 104 is read as the category table; any other what value shows the
                // error toast instead.
                if (msg.what == 104) {
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    if (jsonArray != null) {
                        // Clearing the bar first keeps a repeated reply from adding a second set
                        // of buttons.
                        type.removeAllViews();
                        LinearLayout.LayoutParams layoutParams2;
                        ArrayList<String> arrayList = null;
                        CategoryClickListener onClickListener = new CategoryClickListener();
                        String oldType = "";
                        String oldBookType = "";
                        TextView defaultTypeBtn = null;
                        // Each row is [category, book type], and rows must be grouped by category,
                        // since a new button starts only when the category differs from the
                        // previous row's. Example: [小学,一年级],[小学,二年级],[初中,七年级] gives two buttons
                        // with tag lists [一年级,二年级] and [七年级], and 小学 is preselected.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONArray j = jsonArray.optJSONArray(i);
                            String nowType = j.optString(0, "");
                            String nowBookType = j.optString(1, "");
                            if (!oldType.equals(nowType)) {
                                TextView button = new TextView(BookActivity.this);
                                button.setText(nowType);
                                button.setBackgroundColor(getResources().getColor(ColorIds.category_background));
                                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                                button.setTextColor(getResources().getColor(ColorIds.text_normal));
                                button.setGravity(Gravity.CENTER);
                                // A width of 0 with weight 3 gives every category button an equal
                                // share of the bar's width; the height is 50dp converted to
                                // pixels.
                                layoutParams2 = new LinearLayout.LayoutParams(
                                        0,
                                        DensityUtil.dip2px(50.0F),
                                        3.00f);
                                layoutParams2.gravity = Gravity.CENTER;
                                // 可以在这里添加其他布局属性，例如 margins
                                layoutParams2.setMargins(5, 0, 5, 0);
                                button.setLayoutParams(layoutParams2);
                                button.setOnClickListener(onClickListener);
                                type.addView(button);
                                // 添加分隔线
                                TextView separator = new TextView(BookActivity.this);
                                separator.setBackgroundColor(getResources().getColor(ColorIds.divider));
                                LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
                                        1,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                                separatorParams.gravity = Gravity.CENTER;
                                separator.setLayoutParams(separatorParams);
                                // 调整分隔线高度为合适的固定值，例如 30dp
                                float factor = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
                                separatorParams.height = (int) factor;
                                type.addView(separator);
                                // The new list becomes the tag before later rows fill it, so the
                                // following rows of the same category add to this same list; the
                                // tag also marks the view as a category button for
                                // CategoryClickListener.
                                arrayList = new ArrayList<>();
                                button.setTag(arrayList);
                                // Resetting keeps a book type that equals the previous category's
                                // last type from being skipped in the new category.
                                oldBookType = "";
                                if (i == 0) {
                                    defaultTypeBtn = button;
                                }
                                if (nowType.contains(defaultCategory)) {
                                    defaultTypeBtn = button;
                                }
                            }
                            // The previous-row check together with contains() keeps each book type
                            // only once per category.
                            if (!oldBookType.equals(nowBookType) && arrayList != null) {
                                if (!arrayList.contains(nowBookType)) {
                                    arrayList.add(nowBookType);
                                }
                            }
                            oldType = nowType;
                            oldBookType = nowBookType;
                        }
                        if (defaultTypeBtn != null) {
                            // Calling the listener directly highlights the default category and
                            // fills the list without a user tap.
                            onClickListener.onClick(defaultTypeBtn);
                        }
                    }
                } else {
                    ToastUtil.show("获取书本分类信息出错！");
                }

            }
        }
    };
    /**
     * Highlights the tapped category and shows its book types; it relies on category buttons
     * carrying an ArrayList tag.
     */
    public class CategoryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < type.getChildCount(); i++) {
                TextView b = (TextView) type.getChildAt(i);
                // Separators are TextViews too but carry no tag, so this check resets only
                // category buttons.
                if (b.getTag() instanceof ArrayList)
                {
                    // 清除所有 TextView 的选中状态
                    b.setTextColor(getResources().getColor(ColorIds.text_normal));
                }
            }
            // 设置当前点击的 TextView 为选中状态
            ((TextView)v).setTextColor(getResources().getColor(ColorIds.text_selected));
            // 更新显示的书本列表
            ArrayList<String> list = (ArrayList<String>) v.getTag();
            // An empty or missing list leaves the previous adapter and its rows on screen.
            if (list != null && list.size() > 0) {
                books.setAdapter(new BookListAdapter(BookActivity.this, list));
            }
        }
    }

    /**
     * Lists book-type strings and keeps the list in its own field so the row click can read the
     * tapped entry.
     */
    public class BookListAdapter extends BaseListAdapter {

        public final ArrayList books;

        public BookListAdapter(Context context, ArrayList books) {
            super(context, books);
            this.books = books;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A fresh row is inflated only when no recycled view is offered; recycled rows reuse
            // the ViewHolder stored in their tag.
            if (view == null) {
                view = inflater.inflate(LayoutIds.item_book, viewGroup, false);
                TextView label = view.findViewById(ViewIds.item_text);
                holder = new ViewHolder(label);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.label.setText((CharSequence) items.get(pos));
            // A new listener is set on every bind, so a recycled row opens the type at its current
            // position, not the one it first showed.
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String BookType = (String) books.get(pos);
                    Intent bookDetail = new Intent(getApplicationContext(), BookDetailActivity.class);
                    bookDetail.putExtra("gradetype", BookType);
                    startActivity(bookDetail);
                }
            });
            return view;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public class ViewHolder {

            public final TextView label;

            public ViewHolder(TextView label) {
                this.label = label;
            }
        }
    }
}
