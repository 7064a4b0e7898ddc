/*
 * Lets the user pick a textbook: book data arrives from ApiClient on main-looper Handlers, is
 * grouped into DialogGroup rows in a ListView, and tapping a row shows that group's DialogItem
 * entries in a GridView. myuser.nightMode picks the source: when true, fetchClassroomBooks
 * delivers a ready list to booksHandler (what 1); otherwise fetchBookTypes feeds appsHandler
 * (104), which builds empty groups and then calls fetchBookList, whose rows booksHandler (105)
 * appends into those groups. Tapping a grid item saves the choice to AppPrefs and requests its
 * status, directly or after setUserBook via usesetbookHandler. bookStatusHandler then closes all
 * activities and opens LoginActivity or MainActivity. classListBooks and nowbook are shared
 * between the adapters and handlers.
 */
package com.quaderel.xlbxxyydc.book;

import app.book.reader.dialog.ToastUtil;
import app.ui.model.DialogGroup;
import app.ui.model.DialogItem;
import app.pay.entity.ConfirmFlag;
import app.pay.entity.OrderDetail;
import app.device.util.AppPrefs;
import app.book.reader.state.BookState;
import app.network.ApiClient;
import app.book.reader.adapter.BaseListAdapter;
import app.json.model.JsonUtils;
import com.gyf.immersionbar.ImmersionBar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.LoginActivity;
import com.quaderel.xlbxxyydc.MainActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * title_tv and the other injected views are used in onCreate right after super.onCreate, so they
 * must already be bound to the layout by then.
 */
@ContentView(R.layout.activity_book_detail)
public class BookDetailActivity extends BaseActivity {
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    @ViewInject(R.id.listview)
    public ListView listview;
    @ViewInject(R.id.gridView)
    public  GridView gridView;
    /**
     * Rebuilt from scratch by booksHandler case 1 and appsHandler case 104. Case 105 only appends
     * into existing groups, so this list must already be built before those rows arrive.
     */
    private ArrayList<DialogGroup> classListBooks;
    /**
     * Shared application-wide state; nightMode decides both the data source and how grid cells are
     * filled and titled.
     */
    private final BookState myuser = MyApplication.bookState;
    /**
     * Saved selection, restored from prefs in onCreate and replaced on each grid tap; its id
     * drives the grid highlight and the follow-up status request in usesetbookHandler.
     */
    private DialogItem nowbook;
    /**
     * Stored user record; a grid tap writes the chosen book id into its amount and saves it back,
     * so it must be parsed before any tap.
     */
    private OrderDetail userInfo;
    public ImageOptions imageOptions;

    @Override
    public void initImmersionBar() {
		//设置共同沉浸式样式
		ImmersionBar.with(this).titleBar(R.id.toolbar).statusBarDarkFont(true).init();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once and shared by every grid cell: covers are sized to 80x120 dp, stretched by
        // FIT_XY without keeping their ratio, and the launcher icon stands in while loading and on
        // failure.
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(120))
                // ImageView.ScaleType.CENTER_CROP 缩放到填充view居中裁剪长出的部分
                // ImageView.ScaleType.FIT_CENTER  按照比例缩放，居中显示完整图片
                // ImageView.ScaleType.FIT_XY      图片填满View，不等比
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
        title_tv.setText("请选择教材");
        userInfo = JsonUtils.fromJson(AppPrefs.getUser(this), OrderDetail.class);
        String book = AppPrefs.getBook(this);
        // When no book string was saved, nowbook stays null and no grid cell is highlighted.
        if (!book.equals("")) {
            nowbook = JsonUtils.fromJson(book, DialogItem.class);
        }
        // The two branches lead to different handlers; see the grid adapter for how each result is
        // rendered.
        if(myuser.nightMode){
            ApiClient.getInstance(booksHandler).fetchClassroomBooks(AppPrefs.getUserId(this),"","","");
        }else{
            ApiClient.getInstance(appsHandler).fetchBookTypes();

        }
    }
    @Override
    public void setListener() {
        super.setListener();
        // The back area only closes this screen; no selection is saved.
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

    }

    /**
     * Caches the row's text view so recycled rows skip findViewById.
     */
    public static class ListItemHolder {
        public TextView titleView;

        public ListItemHolder(TextView tv) {
            this.titleView = tv;

        }
    }

    /**
     * One row per DialogGroup, showing its group id; tapping a row switches the screen from the
     * list to that group's grid.
     */
    public class BookListAdapter extends BaseListAdapter<DialogGroup> {
        public BookListAdapter(Context context, ArrayList<DialogGroup> items) {
            super(context, items);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItemHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.book_listview_item, parent, false);
                TextView tv = (TextView) convertView.findViewById(R.id.tv);
                holder = new ListItemHolder(tv);
                convertView.setTag(holder);
            } else {
                holder = (ListItemHolder) convertView.getTag();
            }

            final DialogGroup dialogGroup = items.get(position);
            holder.titleView.setText(dialogGroup.getGroupId());

            // The listener is reattached on every bind because a recycled row may previously have
            // shown another group; dialogGroup is the group at this position.
            convertView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    listview.setVisibility(View.GONE);
                    title_tv.setText(dialogGroup.getGroupId());
                    gridView.setVisibility(View.VISIBLE);
                    // The grid gets the group's own item list, so the grid and the group share one
                    // list object.
                    gridView.setAdapter(new BookGridAdapter(getBaseContext(), dialogGroup.getItems()));
                }
            });

            return convertView;
        }
    }

    public static class GridItemHolder {
        public TextView titleView;
        public TextView subtitleView;
        public ImageView imageView;

        public GridItemHolder(TextView tv, TextView tv2, ImageView image) {
            this.titleView = tv;
            this.subtitleView = tv2;
            this.imageView = image;
        }
    }

    /**
     * Passed to every cover bind; every callback method has an empty body, so progress, success
     * and errors cause no extra action here.
     */
    public static class CustomCallback implements Callback.ProgressCallback<Drawable> {
        public CustomCallback(GridItemHolder holder) {

        }

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

        }

        @Override
        public void onSuccess(Drawable result) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

    }

    /**
     * Shows one cell per book in the tapped group, with cover, title and highlight for the saved
     * selection.
     */
    public  class BookGridAdapter extends BaseListAdapter<DialogItem> {
        public BookGridAdapter(Context context, ArrayList<DialogItem> items) {
            super(context, items);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.book_grid_item2, parent, false);
                ImageView image = (ImageView) convertView.findViewById(R.id.iv);
                TextView tv = (TextView) convertView.findViewById(R.id.tv);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
                holder = new GridItemHolder(tv, tv2, image);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }

            final DialogItem item = items.get(position);
            // In night mode the cover comes from the server path plus coverPath. Otherwise a
            // cached file named audioCacheDir + currentBook + "_" + fileName is used, e.g.
            // currentBook 3 and "a.jpg" gives "…3_a.jpg". If that file is missing, the item url
            // plus a filename parameter goes through the proxy.
            if (myuser.nightMode) {
                x.image().bind(holder.imageView, "http://books.example/upload/book/"+item.getCoverPath(), imageOptions, new CustomCallback(holder));

            } else {
                String fileaudio = MyApplication.audioCacheDir + myuser.currentBook + "_" + item.getFileName();
                if (!new File(fileaudio).exists()) {
                    fileaudio = MyApplication.getProxy().getProxyUrl(item.url + "&filename=" + item.getFileName());
                }

                x.image().bind(holder.imageView, fileaudio, imageOptions, new CustomCallback(holder));
            }
            // Night mode shows author then title; otherwise number then subtitle, which case 105
            // fills from the row id and code.
            if (myuser.nightMode) {
                holder.titleView.setText(item.getAuthor() + " " + item.getTitle());
            } else {
                holder.titleView.setText(item.getNumber() + " " + item.getSubtitle());
            }

            // Both branches set colours because a recycled cell keeps the colour of whatever book
            // it showed before.
            if (nowbook!=null && nowbook.getId().equals(item.getId())) {
                holder.titleView.setTextColor(getResources().getColor(R.color.colorPrimary));
                holder.subtitleView.setTextColor(getResources().getColor(R.color.colorPrimary));
            }else {
                holder.titleView.setTextColor(getResources().getColor(R.color.black));
                holder.subtitleView.setTextColor(getResources().getColor(R.color.github_color));
            }

            // Persists the choice before any network call, so the prefs hold the new book even if
            // the status request fails.
            convertView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    nowbook = item;
                    // The user record's amount field is what carries the selected book id to
                    // setUserBook below.
                    userInfo.setAmount(item.getId());
                    String json = JsonUtils.toJson(userInfo);
                    AppPrefs.setUser(BookDetailActivity.this,json);
                    // Adding "" turns the remark into a string, e.g. 42 becomes "42".
                    AppPrefs.setUserId(BookDetailActivity.this,userInfo.getRemark()+"");
                    AppPrefs.setBook(BookDetailActivity.this,JsonUtils.toJson(item));
                    AppPrefs.setBookId(getBaseContext(), item.getId());
                    AppPrefs.setDataBookId(getBaseContext(), item.getDataBookId());
                    AppPrefs.setShowDate(getBaseContext(), "");
                    // Night mode registers the book with setUserBook; on reply 13,
                    // usesetbookHandler asks for the user's status. Otherwise the id is parsed as
                    // an int for currentBook, so a non-numeric id throws NumberFormatException
                    // before fetchBookStatus is sent.
                    if(myuser.nightMode){
                        ApiClient.getInstance(usesetbookHandler).setUserBook(userInfo.getRemark(),userInfo.getAmount());
                    }else {
                        myuser.setCurrentBook(Integer.parseInt(item.getId()));

                        ApiClient.getInstance(bookStatusHandler).fetchBookStatus(item.getId());
                    }
                }
            });

            return convertView;
        }
    }
    /**
     * Runs on the main looper, so it can update views directly.
     */
    public Handler booksHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message != null) {
                switch (message.what) {
                    case 1:
                        // Case 1 replaces any earlier grouping with one built from this list
                        // alone.
                        classListBooks=new ArrayList<>();
                        ArrayList<DialogItem> books =(ArrayList<DialogItem> ) message.obj;

                        if (books != null && books.size() > 0) {
                            boolean finded = false;

                            // group the books by their group id
                            for (int i = 0; i < books.size(); i++) {
                                DialogGroup group;
                                if (classListBooks.size() == 0) {
                                    group = new DialogGroup();
                                    group.setGroupId(books.get(i).getGroupId());
                                    ArrayList<DialogItem> dialogItems = new ArrayList<DialogItem>();
                                    dialogItems.add(books.get(i));
                                    group.setItems(dialogItems);
                                    classListBooks.add(group);
                                } else {
                                    finded = false;
                                    // Each book scans all existing groups; groups keep
                                    // first-appearance order, e.g. group ids A,B,A yield
                                    // A[1st,3rd] and B[2nd].
                                    for (int s = 0; s < classListBooks.size(); s++) {
                                        if (books.get(i).getGroupId().equals(classListBooks.get(s).getGroupId())) {
                                            classListBooks.get(s).getItems().add(books.get(i));
                                            finded = true;
                                        }
                                    }
                                    if (!finded) {
                                        group = new DialogGroup();
                                        group.setGroupId(books.get(i).getGroupId());
                                        ArrayList<DialogItem> dialogItems = new ArrayList<DialogItem>();
                                        dialogItems.add(books.get(i));
                                        group.setItems(dialogItems);
                                        classListBooks.add(group);
                                    }
                                }

                            }

                            // The adapter is set only for a non-empty list; an empty or null
                            // result leaves the list as it was.
                            listview.setAdapter(new BookListAdapter(getBaseContext(), classListBooks));
                        }

                        break;
                    // Each row is a positional array: 0 id, 1 status, 2 code, 3 title, 4 file
                    // name, 5 url, 9 group id; positions 6–8 are read and discarded.
                    case 105:
                        JSONArray mbooks=(JSONArray) message.obj;
                        if( mbooks!=null) {
                            for (int i = 0; i < mbooks.length(); i++) {
                                JSONArray m=mbooks.optJSONArray(i);
                                String id=m.optString(0,"");
                                int bstatus=m.optInt(1,0);
                                String code=m.optString(2,"");
                                String title=m.optString(3,"");
                                String fileName=m.optString(4,"");
                                String pathurl=m.optString(5,"");
                                m.optString(6,"");
                                m.optInt(7,0);
                                m.optString(8,"");
                                String groupId=m.optString(9,"");
                                DialogItem book = new DialogItem();
                                book.setFileName(fileName);
                                book.url = pathurl;
                                // Pieces are joined as id, space, code and title with no space
                                // between the last two, e.g. "12", "U1", "Intro" gives "12
                                // U1Intro".
                                book.setTitle(id + " " + code+title);
                                book.setNumber(id);
                                book.setSubtitle(code);
                                book.setAuthor(title);
                                book.setStatus(String.valueOf(bstatus));
                                // A row goes only into the group whose id matches its column 9; a
                                // row with no matching group is dropped.
                                for (int s = 0; s < classListBooks.size(); s++) {
                                    if (groupId.equals(classListBooks.get(s).getGroupId())) {
                                        classListBooks.get(s).getItems().add(book);
                                    }
                                }
                            }
                            // Shows the list and hides the grid, so a grid left open from an
                            // earlier tap is replaced.
                            if(classListBooks.size()>0) {
                                listview.setAdapter(new BookListAdapter(getBaseContext(), classListBooks));
                                gridView.setVisibility(View.GONE);
                                listview.setVisibility(View.VISIBLE);
                            }
                        }

                        break;
                    // Any other message code shows a load error toast and hides the list.
                    default:
                        ToastUtil.show("获取书本信息出错！");
                        listview.setVisibility(View.GONE);
                        break;
                }
            }
        }
    };
    /**
     * Second step of the night-mode selection: reply 13 to setUserBook triggers the per-user
     * status request.
     */
    public Handler usesetbookHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message != null) {
                switch (message.what) {
                    case 13:
                        // nowbook was set by the tap before setUserBook was sent, so it holds the
                        // book just chosen.
                        ApiClient.getInstance(bookStatusHandler).fetchUserBookStatus(userInfo.getRemark(), nowbook.getId());
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Last step of selection: both handled replies end by closing every activity and opening a new
     * one.
     */
    public Handler bookStatusHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message != null) {
                switch (message.what) {
                    // Confirmed only when element 2 of the array is "1"; a null array or any other
                    // value stores status "0".
                    case 103:
                        JSONArray bookStatus=(JSONArray) message.obj ;
                        boolean hasConfirmed;
                        if(bookStatus!=null){
                            hasConfirmed=bookStatus.optString(2,"0").equals("1");
                        }else{
                            hasConfirmed=false;
                        }
                        if(hasConfirmed){
                            AppPrefs.setBookStatus(BookDetailActivity.this,"1");
                        }else{
                            AppPrefs.setBookStatus(BookDetailActivity.this,"0");
                        }
                        // The ads pref is cleared before all activities close and LoginActivity
                        // starts.
                        AppPrefs.setAppAds(BookDetailActivity.this, "");
                        MyApplication.getAppManager().finishAllActivities();
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        break;
                    // Status "1" is stored when the reply is confirmed or the if-free pref equals
                    // 1; otherwise nothing happens and this screen stays open.
                    case 14:
                        ConfirmFlag data = (ConfirmFlag) message.obj;
                        if ((data != null && data.getConfirmed()) || AppPrefs.getIfFree(BookDetailActivity.this)==1) {
                            AppPrefs.setBookStatus(BookDetailActivity.this, "1");
                            startActivity(new Intent(BookDetailActivity.this, MainActivity.class));
                            MyApplication.getAppManager().finishAllActivities();
                        }
                        break;
                    default:
                        ToastUtil.show("获取书本状态出错。");
                        break;
                }
            }
        }
    };
    /**
     * Handles the book-type reply in the non-night path and starts the book list request.
     */
    public Handler appsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message != null) {
            if(message.what==104){
                JSONArray appdata = (JSONArray) message.obj;
                if (appdata !=null) {
                    classListBooks = new ArrayList<>();
                    // s holds the previous type name, so only adjacent repeats merge, e.g. X,X,Y,X
                    // gives groups X,Y,X; empty names are skipped and leave s unchanged.
                    String s="";
                    // one group per distinct consecutive type name
                    for (int i = 0; i < appdata.length(); i++) {
                        String bookId=appdata.optJSONArray(i).optString(1,"");
                        if(bookId.length()>0) {
                            if(!bookId.equals(s)) {
                                DialogGroup group = new DialogGroup();
                                group.setGroupId(bookId);
                                group.setItems(new ArrayList<DialogItem>());
                                classListBooks.add(group);
                            }
                            s=bookId;
                        }
                    }

                        // With no groups the chain stops here, because case 105 would have nowhere
                        // to put the books.
                        if(classListBooks.size()>0) {
                            // The reply goes to booksHandler case 105, which fills the groups just
                            // built.
                            ApiClient.getInstance(booksHandler).fetchBookList();
                        }
                    }
                } else {
                    ToastUtil.show("获取书本信息出错！");

                }
            }
        }
    };
}
