/*
 * Shows the chapters of one unit as a list and opens a detail screen for the tapped row. onCreate
 * reads book_id, unit_id and unit_name from the launching Intent and sends one of two ApiClient
 * requests, chosen by the shared BookState's nightMode flag. The reply comes back on
 * dialogsHandler, which fills dialogsbeanxs from a ready ChapterList (case 23) or by parsing a
 * nested JSONArray (case 162), then binds it to DialogListAdapter. Tapping a row serializes that
 * Chapter to JSON and hands it to DialogDetailActivity.
 */
package com.quaderel.xlbxxyydc.dialog;

import com.gyf.immersionbar.ImmersionBar;
import app.book.reader.adapter.BaseListAdapter;
import app.book.reader.dialog.ToastUtil;
import app.book.reader.model.ChapterList;
import app.book.reader.model.ChapterList.Chapter;
import app.book.reader.model.ChapterList.Chapter.Section;
import app.book.reader.state.BookState;
import app.json.model.JsonUtils;
import app.network.ApiClient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sentence_list2)
public class DialogListActivity extends BaseActivity {

    @ViewInject(R.id.listview)
    public ListView listview;

    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    public ArrayList<ChapterList> dialogslist;

    public ChapterList dialogs;

    public List<Chapter> dialogsbeanxs;
    private String unit_id,book_id,unit_name;
    /**
     * Read once from MyApplication when the activity is constructed; onCreate uses its nightMode
     * field to pick which request to send.
     */
    private final BookState myuser = MyApplication.bookState;

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.toolbar);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A default title that is replaced below only when unit_name is present and non-empty.
        title_tv.setText("视频列表");

        Intent intent = getIntent();
        // book_id is later passed to Integer.parseInt in the case 162 branch, so a missing or
        // non-numeric extra throws NumberFormatException there.
        book_id = intent.getStringExtra("book_id");
        unit_id = intent.getStringExtra("unit_id");
        unit_name = intent.getStringExtra("unit_name");
        if(unit_name != null && !unit_name.equals("")){
            title_tv.setText(unit_name);
        }
       // Both calls pass dialogsHandler, so either reply is delivered to the same handleMessage
       // switch.
       if(myuser.nightMode){
           ApiClient.getInstance(dialogsHandler).fetchDialogSections(book_id,unit_id);
       }else {
           ApiClient.getInstance(dialogsHandler).trackVideo(unit_id,0);}
    }

    @Override
    public void setListener() {
        super.setListener();
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Bound to the main looper, so the adapter and toast calls in handleMessage run on the UI
     * thread wherever ApiClient posts from.
     */
    public Handler dialogsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (null != message) {
                switch (message.what) {
                    // Expects message.obj to be a list of ChapterList, and only the first entry is
                    // shown. A null or empty list changes nothing and shows no message.
                    case 23:
                        dialogslist = (ArrayList) message.obj;
                        if (dialogslist != null && dialogslist.size() > 0) {
                            dialogs = dialogslist.get(0);
                            if (dialogs != null && dialogs.getChapters() != null) {
                                dialogsbeanxs = dialogs.getChapters();
                                listview.setAdapter(new DialogListAdapter(DialogListActivity.this.getBaseContext(), dialogsbeanxs));
                            }
                        }
                        break;
                    case 162:
                        // Each element is a positional array: 0 catalog id, 1 path, 2 name, 3
                        // chapter count, 4 part, 5 kind, 6 cover, 7 section array. The opt calls
                        // default missing fields to 0 or "".
                        JSONArray list = (JSONArray) message.obj;
                        if (list == null) {
                            ToastUtil.show("内容整理中...");
                            break;
                        }
                        // The list metadata comes from the Intent extras rather than the reply.
                        // setPosition parses book_id as an int.
                        dialogs = new ChapterList();
                        dialogs.setQuery(unit_id);
                        dialogs.setPosition(Integer.parseInt(book_id));
                        dialogs.setKeyword(unit_name);
                        dialogsbeanxs = new ArrayList<>();
                        dialogs.setChapters(dialogsbeanxs);
                        for (int i=0;i<list.length();i++){
                            Chapter chapter = new Chapter();
                            // The Chapter is added before it is filled, so list order matches the
                            // order of the reply.
                            dialogsbeanxs.add(chapter);
                            JSONArray arr = list.optJSONArray(i);
                            int catalog_id = arr.optInt(0, 0);
                            String path = arr.optString(1, "");
                            String name = arr.optString(2, "");
                            int chapter_num = arr.optInt(3, 0);
                            int part = arr.optInt(4, 0);
                            int kind = arr.optInt(5, 0);
                            String cover = arr.optString(6, "");
                            JSONArray arrsection = arr.optJSONArray(7);
                            chapter.setCover(Integer.parseInt(book_id));
                            chapter.setSummary(unit_id);
                            chapter.setPath(path);
                            // For example, part 2 gives author "Part 2". getView then shows it as
                            // "Part 2.<path>". A part of 0 or less leaves the author empty.
                            if(part > 0){
                                chapter.setAuthor("Part " + part);
                            }else {
                                chapter.setAuthor("");
                            }

                            // kind 0 stores name as the title with an empty url. Any other kind
                            // stores name as the url and leaves the title empty.
                            if(kind == 0){
                                chapter.setTitle(name);
                                chapter.setUrl("");
                            }else{
                                chapter.setTitle("");
                                chapter.setUrl(name);
                            }
                            chapter.cover = cover;
                            // A sections list is attached even when nothing is parsed, so every
                            // Chapter built here has a non-null sections list.
                            List<Section> arrSections = new ArrayList<>();
                            chapter.setSections(arrSections);
                            // Sections are read only when the chapter count is positive and
                            // element 7 is an array. The loop runs over the array's own length,
                            // not chapter_num.
                            if(chapter_num > 0 && arrsection != null){
                                for (int j=0;j<arrsection.length();j++){
                                    Section section = new Section();
                                    arrSections.add(section);
                                    // Section fields are positional: 0 id, 1 duration (stored via
                                    // setSize), 2 link, 3 title, 4 file name.
                                    JSONArray sec = arrsection.optJSONArray(j);
                                    int id = sec.optInt(0, 0);
                                    String duration = sec.optString(1, "");
                                    String src = sec.optString(2, "");
                                    String title = sec.optString(3, "");
                                    String file_name = sec.optString(4, "");
                                    section.setSize(duration);
                                    section.setLink(src);
                                    section.setTitle(title);
                                    section.setFileName(file_name);
                                }
                            }

                        }
                        // With zero rows a toast is shown and setAdapter is skipped, so any
                        // adapter set earlier stays on screen.
                        if(dialogsbeanxs.size() > 0){
                            listview.setAdapter(new DialogListAdapter(DialogListActivity.this.getBaseContext(), dialogsbeanxs));
                        }else {
                            ToastUtil.show("数据整理中...");
                        }


                        break;
                    // Any other message code, including a failed request, shows a toast and leaves
                    // the list as it is.
                    default:
                        ToastUtil.show("内容整理中....");
                        break;
                }

            }
        }
    };


    /**
     * Renders each Chapter as one row. items and inflater come from BaseListAdapter.
     */
    public class DialogListAdapter extends BaseListAdapter<Chapter> {

        public DialogListAdapter(Context context, List<Chapter> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, since Chapter objects here carry no separate
            // list key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder reuse: a new row is inflated and tagged with its holder, and a recycled
            // convertView returns its holder from the tag without further findViewById calls.
            DialogItemHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.song_dialog_list_item, parent,
                        false);
                TextView titleView = (TextView) convertView.findViewById(R.id.tv),
                        fileNameView = (TextView) convertView.findViewById(R.id.tv2),
                        timeView = (TextView) convertView.findViewById(R.id.tv3);
                holder = new DialogItemHolder(titleView, fileNameView, timeView);
                convertView.setTag(holder);
            } else
                holder = (DialogItemHolder) convertView.getTag();
            final Chapter chapter = items.get(position);
            // Example: author "Part 2" and path "intro" display as "Part 2.intro". A null or empty
            // author displays just the path.
            holder.titleView.setText(chapter.getAuthor() != null && !chapter.getAuthor().equals("") ? chapter.getAuthor() + "." + chapter.getPath() : chapter.getPath());
            // The listener is set again on every bind because a recycled view would otherwise keep
            // the Chapter captured for its previous position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent playIntent = new Intent(DialogListActivity.this, DialogDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole Chapter, sections included, travels as one JSON string under the
                    // "dialog" key. DialogDetailActivity must read that key.
                    bundle.putString("dialog", JsonUtils.toJson(chapter));
                    playIntent.putExtras(bundle);
                    DialogListActivity.this.startActivity(playIntent);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the row's title TextView so recycled rows can be rebound without another lookup. Only
     * the title is kept, and getView sets only that text.
     */
    public static class DialogItemHolder {
        public TextView titleView;

        public DialogItemHolder(TextView titleView, TextView fileNameView,
                                TextView timeView) {
            this.titleView = titleView;
        }
    }

}
