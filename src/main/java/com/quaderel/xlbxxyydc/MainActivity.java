/*
 * Runs the home screen. initData reads the stored book JSON from AppPrefs and shows its cover and
 * text in the header row. It then builds a list of TextHolder entries, each a label plus an
 * activity class name, chosen by the nightMode and autoScroll flags and by the book's lesson types
 * or counts. HomeItemAdapter turns that list into grid cells, and a tap on a cell starts the named
 * activity by reflection. When the stored ad data qualifies, one ViewPager page is built per ad
 * and rotated every five seconds by handler and task. Two main-looper handlers receive ApiClient
 * replies: bookStatus updates the stored book status, which can lead to a config fetch answered
 * through appsHandler.
 */
package com.quaderel.xlbxxyydc;

import app.book.reader.HtmlUtils;
import app.book.reader.adapter.BaseListAdapter;
import app.book.reader.dialog.AdPageTransformer;
import app.book.reader.dialog.ToastUtil;
import app.pay.entity.ConfirmFlag;
import app.pay.entity.DeviceInfo;
import app.pay.entity.ShareInfo;
import app.ui.fragment.TextHolder;
import app.ui.model.DialogItem;
import app.network.ApiClient;
import app.book.reader.state.BookState;
import app.device.util.AppPrefs;
import app.json.model.JsonUtils;
import com.gyf.immersionbar.ImmersionBar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quaderel.xlbxxyydc.alipay.PayDemoActivity;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.book.BookDetailActivity;
import com.quaderel.xlbxxyydc.user.UserCenterActivity;
import com.quaderel.xlbxxyydc.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    /**
     * Stays null until the ad block in initData runs. task reads its size, which is why task is
     * posted only after at least one ad has been added.
     */
    private List<ShareInfo> adsList;

    /**
     * Options for the header cover, 40x60 dp, built only when a book is stored.
     */
    private ImageOptions imageOptions;
    /**
     * Options for ad page images, 120x120 dp with 5 dp corners. They are built before the book
     * check because instantiateItem uses them.
     */
    private ImageOptions imageOptions2;

    @ViewInject(R.id.ad_tv)
    private TextView ad_tv;
    @ViewInject(R.id.ad_ll)
    private LinearLayout ad_ll;
    @ViewInject(R.id.close_iv)
    private ImageView close_iv;

    @ViewInject(R.id.book_ll)
    public LinearLayout book_ll;
    @ViewInject(R.id.book_iv)
    private ImageView book_iv;
    @ViewInject(R.id.book_tv)
    private TextView book_tv;
    @ViewInject(R.id.book_tv2)
    private TextView book_tv2;
    @ViewInject(R.id.buy_iv)
    private ImageView buy_iv;
    @ViewInject(R.id.title_ll)
    private LinearLayout title_ll;

    /**
     * The book parsed from the stored JSON. It stays null when nothing is stored.
     */
    private DialogItem book;

    /**
     * Each entry's hint is the label shown and also the key that picks the cell colour and icon.
     * Its text is the fully qualified activity class name opened on tap.
     */
    private ArrayList<TextHolder> homeOneItems;

    /**
     * The part of the device name before the first '@', shown in the ad bar.
     */
    private String ad_info = "";

    /**
     * Time in milliseconds of the last back press that showed the exit toast. Its starting value
     * of 0 makes the first press always show the toast.
     */
    private long firstTime = 0;

    /**
     * Index of the ad page on screen, shared by task and by the delayed runnable in initData.
     */
    private int now_ad_num = 0;
    /**
     * createPageItems appends one page per ad. AdPagerAdapter takes its count from this list and
     * reads ads at the same position, so the two lists must line up.
     */
    private List<View> viewList = new ArrayList<>();

    @ViewInject(R.id.gridView)
    public MyGridView gridView;
    private HomeItemAdapter gridImgAdapter;

    /**
     * Shared BookState from MyApplication. Its nightMode and autoScroll flags choose the branches
     * in initData and instantiateItem.
     */
    private final BookState myuser = MyApplication.bookState;

    /**
     * Uses the looper of the thread that builds the activity. task and its removal in onDestroy
     * both go through this one handler.
     */
    private final Handler handler = new Handler();
    /**
     * Reposts itself before moving, so rotation keeps going every 5000 ms until it is removed. The
     * index wraps, so with 3 ads it goes 0, 1, 2, 0.
     */
    private final Runnable task = new Runnable() {

        @Override
        public void run() {
            handler.postDelayed(this, 1000 * 5);//延迟发送本任务

            if(now_ad_num<adsList.size()-1)
                now_ad_num++;
            else
                now_ad_num = 0;
            // false jumps straight to the page with no scroll animation.
            viewPager.setCurrentItem(now_ad_num, false);
        }
    };



    /**
     * Inflates viewpage_item once per ad with no parent. The image, counter and click handling are
     * filled in later by instantiateItem.
     */
    public void createPageItems(List<ShareInfo> ads) {
        LayoutInflater inflater = LayoutInflater.from(this);
        for(int i = 0;i<ads.size();i++){
            View page = inflater.inflate(R.layout.viewpage_item, null);

            viewList.add(page);
        }
    }
    @Override
    public void initData() {
        imageOptions2 = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher).build();

        // An empty string means no book is stored, which leads to the BookDetailActivity branch at
        // the end. equals is called on the result, so it must not be null.
        String bookString = AppPrefs.getBook(this);

        homeOneItems = new ArrayList<>();
        if(!bookString.equals("")){
            book = JsonUtils.fromJson(bookString, DialogItem.class);
            imageOptions = new ImageOptions.Builder()
                    .setSize(DensityUtil.dip2px(40), DensityUtil.dip2px(60))
                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    .setFailureDrawableId(R.mipmap.ic_launcher).build();
            // With nightMode the cover comes from the remote upload path. Otherwise a cached file
            // named audioCacheDir + currentBook + "_" + fileName is used when it exists, else a
            // proxy URL built from coverUrl. For example, currentBook 7 and fileName c.jpg give
            // audioCacheDir + "7_c.jpg".
            if(myuser.nightMode) {
                x.image().bind(book_iv, "http://images.example/upload/book/" + book.getCover(), imageOptions, null);
                book_tv.setText(book.getTitle()+" "+book.getAuthor());
                book_tv2.setText(book.getSubtitle());
            }else{
                String filename = MyApplication.audioCacheDir + myuser.currentBook + "_" + book.getFileName();
                if (!new File(filename).exists()) {
                    filename = MyApplication.getProxy().getProxyUrl(book.coverUrl + "&filename=" + book.getFileName());
                }
                x.image().bind(book_iv, filename, imageOptions, null);
                book_tv.setText(book.getBookName());
                book_tv2.setText(book.getPublisher()+" "+book.getYear());
            }
            TextHolder textHolder;
            // With nightMode and lessonTypes set, the UnitLessonActivity entry always comes first.
            // Then each pipe-separated type adds one entry in the order given. Unknown types add
            // nothing and a repeated type adds a repeated cell, so "word|quiz" gives three cells:
            // lesson, word, quiz.
            if(myuser.nightMode) {
                if(book.getLessonTypes()!=null){
                    textHolder = new TextHolder();
                    textHolder.setHint("干货课堂");
                    textHolder.setText("com.quaderel.xlbxxyydc.lesson.UnitLessonActivity");
                    homeOneItems.add(textHolder);

                    // split takes a regex, so the pipe must be escaped. An unescaped "|" would
                    // split between every character.
                    String[] types = book.getLessonTypes().split("\\|");
                    for(int i=0;i<types.length;i++){
                        if(types[i].equals("word")){
                            textHolder = new TextHolder();
                            textHolder.setHint(HtmlUtils.titleText);
                            textHolder.setText("com.quaderel.xlbxxyydc.word.UnitActivity");
                            homeOneItems.add(textHolder);
                        }
                        else if(types[i].equals("kewen")){
                            textHolder = new TextHolder();
                            textHolder.setHint("课文讲解");
                            textHolder.setText("com.quaderel.xlbxxyydc.kewen.UnitKewenActivity");
                            homeOneItems.add(textHolder);
                        }
                        else if(types[i].equals("text")){
                            textHolder = new TextHolder();
                            textHolder.setHint("课文朗读");
                            textHolder.setText("com.quaderel.xlbxxyydc.kewen.UnitKewen2Activity");
                            homeOneItems.add(textHolder);
                        }
                        else if(types[i].equals("sentence")){
                            textHolder = new TextHolder();
                            textHolder.setHint("重点句型");
                            textHolder.setText("com.quaderel.xlbxxyydc.sentence.UnitSentenceActivity");
                            homeOneItems.add(textHolder);
                        }
                        else if(types[i].equals("song")){
                            textHolder = new TextHolder();
                            textHolder.setHint("边学边唱");
                            textHolder.setText("com.quaderel.xlbxxyydc.song.UnitSongActivity");
                            homeOneItems.add(textHolder);
                        }
                        else if(types[i].equals("dialog")){
                            textHolder = new TextHolder();
                            textHolder.setHint("视频对话");
                            textHolder.setText("com.quaderel.xlbxxyydc.dialog.UnitDialogActivity");
                            homeOneItems.add(textHolder);
                        }
                        else if(types[i].equals("quiz")){
                            textHolder = new TextHolder();
                            textHolder.setHint("单元测验");
                            textHolder.setText("com.quaderel.xlbxxyydc.test.UnitTestActivity");
                            homeOneItems.add(textHolder);
                        }
                    }

                }
                else {
                    // With no lessonTypes, all eight entries are added in this fixed order.
                    textHolder = new TextHolder();
                    textHolder.setHint("干货课堂");
                    textHolder.setText("com.quaderel.xlbxxyydc.lesson.UnitLessonActivity");
                    homeOneItems.add(textHolder);

                    textHolder = new TextHolder();
                    textHolder.setHint("课文讲解");
                    textHolder.setText("com.quaderel.xlbxxyydc.kewen.UnitKewenActivity");
                    homeOneItems.add(textHolder);

                    textHolder = new TextHolder();
                    textHolder.setHint(HtmlUtils.titleText);
                    textHolder.setText("com.quaderel.xlbxxyydc.word.UnitActivity");
                    homeOneItems.add(textHolder);

                    textHolder = new TextHolder();
                    textHolder.setHint("课文朗读");
                    textHolder.setText("com.quaderel.xlbxxyydc.kewen.UnitKewen2Activity");
                    homeOneItems.add(textHolder);

                    textHolder = new TextHolder();
                    textHolder.setHint("视频对话");
                    textHolder.setText("com.quaderel.xlbxxyydc.dialog.UnitDialogActivity");
                    homeOneItems.add(textHolder);

                    textHolder = new TextHolder();
                    textHolder.setHint("重点句型");
                    textHolder.setText("com.quaderel.xlbxxyydc.sentence.UnitSentenceActivity");
                    homeOneItems.add(textHolder);

                    textHolder = new TextHolder();
                    textHolder.setHint("边学边唱");
                    textHolder.setText("com.quaderel.xlbxxyydc.song.UnitSongActivity");
                    homeOneItems.add(textHolder);

                    textHolder = new TextHolder();
                    textHolder.setHint("单元测验");
                    textHolder.setText("com.quaderel.xlbxxyydc.test.UnitTestActivity");
                    homeOneItems.add(textHolder);

                }
            }else {
                // Without nightMode, an entry appears only when its count is above zero.
                // autoScroll true drops the lesson, kewen, dialog and song entries whatever their
                // counts, while word, text, sentence and test depend only on counts.
                if(!myuser.autoScroll) {
                    if (book.lessonCount > 0) {
                        textHolder = new TextHolder();
                        textHolder.setHint("干货课堂");
                        textHolder.setText("com.quaderel.xlbxxyydc.lesson.UnitLessonActivity");
                        homeOneItems.add(textHolder);
                    }
                    if (book.kewenCount > 0) {
                        textHolder = new TextHolder();
                        textHolder.setHint("课文讲解");
                        textHolder.setText("com.quaderel.xlbxxyydc.kewen.UnitKewenActivity");
                        homeOneItems.add(textHolder);
                    }

                }
                    if (book.wordCount > 0) {
                        textHolder = new TextHolder();
                        textHolder.setHint(HtmlUtils.titleText);
                        textHolder.setText("com.quaderel.xlbxxyydc.word.UnitActivity");
                        homeOneItems.add(textHolder);
                    }
                    // textCount and testCount are strings, so they must hold decimal integers. A
                    // null or non-numeric value makes parseInt throw and stops initData here.
                    if (Integer.parseInt(book.textCount) > 0) {
                        textHolder = new TextHolder();
                        textHolder.setHint("课文朗读");
                        textHolder.setText("com.quaderel.xlbxxyydc.kewen.UnitKewen2Activity");
                        homeOneItems.add(textHolder);
                    }
                    if (!myuser.autoScroll&&book.dialogCount > 0) {
                        textHolder = new TextHolder();
                        textHolder.setHint("视频对话");
                        textHolder.setText("com.quaderel.xlbxxyydc.dialog.UnitDialogActivity");
                        homeOneItems.add(textHolder);
                    }
                    if (book.sentenceCount > 0) {
                        textHolder = new TextHolder();
                        textHolder.setHint("重点句型");
                        textHolder.setText("com.quaderel.xlbxxyydc.sentence.UnitSentenceActivity");
                        homeOneItems.add(textHolder);
                    }
                    if (!myuser.autoScroll&&book.songCount > 0) {
                        textHolder = new TextHolder();
                        textHolder.setHint("边学边唱");
                        textHolder.setText("com.quaderel.xlbxxyydc.song.UnitSongActivity");
                        homeOneItems.add(textHolder);
                    }
                    if (Integer.parseInt(book.testCount) > 0) {
                        textHolder = new TextHolder();
                        textHolder.setHint("单元测验");
                        textHolder.setText("com.quaderel.xlbxxyydc.test.UnitTestActivity");
                        homeOneItems.add(textHolder);
                    }

            }
            // The adapter keeps the homeOneItems list built above, so the grid shows exactly those
            // entries in that order.
            gridImgAdapter = new HomeItemAdapter(this, homeOneItems);
            gridView.setAdapter(gridImgAdapter);

            boolean hasAds = false;
            String allAds = AppPrefs.getAppAds(this);
            String bookStatus = AppPrefs.getBookStatus(this);
            // Ads show only when the stored ad string is longer than 10 characters, the book
            // status is "1", and getIfFree is not 1. For example, a stored "[]" has length 2, so
            // the block is skipped and the pager ends up GONE.
            if(allAds.length()>10&&"1".equals(bookStatus)&&AppPrefs.getIfFree(this)!=1) {
                adsList = new ArrayList<>();
                if(myuser.nightMode) {
                    // With nightMode the string is read as a ShareInfo list, and only entries
                    // whose shareUrl equals "b" are kept.
                    List<ShareInfo> tempads = JsonUtils.fromJsonData(allAds, ShareInfo.class);
                    if (tempads != null && tempads.size() > 0) {
                        for (int i = 0; i < tempads.size(); i++) {
                            if(tempads.get(i).getShareUrl()!=null&&tempads.get(i).getShareUrl().equals("b")){
                                adsList.add(tempads.get(i));
                                hasAds = true;
                            }
                        }
                    }
                }else {
                    // Otherwise the string is an array of arrays laid out as [name, desc, type,
                    // status, imageUrl]. Malformed JSON is swallowed, which leaves jsonArray null
                    // and adds no ads.
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(allAds);
                    } catch (JSONException e) {
                    }
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONArray jsonArray2 = jsonArray.optJSONArray(i);
                            String name = jsonArray2.optString(0, "");
                            String desc = jsonArray2.optString(1, "");
                            int adsType = jsonArray2.optInt(2, 1);
                            int status = jsonArray2.optInt(3, -1);
                            String imageUrl = jsonArray2.optString(4, "");
                            // Only types 100 to 199 with status 0 are kept. The defaults of type 1
                            // and status -1 reject entries missing those slots, so type 150 with
                            // status 0 passes, while type 99, or type 150 with status 1, is
                            // dropped.
                            if(adsType>=100&&adsType<200&&status==0) {
                                ShareInfo shareInfo = new ShareInfo();
                                shareInfo.setShareText(name);
                                shareInfo.setDesc(desc);
                                // The name becomes shareText, which instantiateItem uses as the
                                // image file name, and desc is the address opened on tap. shareUrl
                                // is set to "b" to match the tag that the nightMode branch filters
                                // on.
                                shareInfo.setShareUrl("b");
                                shareInfo.imageUrl = imageUrl;
                                adsList.add(shareInfo);
                                hasAds = true;
                            }
                        }
                    }
                }
                if(adsList.size()>0){
                    createPageItems(adsList);
                    viewPager.setAdapter(new AdPagerAdapter(viewList, adsList));

                    // The pager stays hidden for 500 ms and then appears at the stored index plus
                    // one. With 3 ads and a stored 1, it shows page 2 and stores 2. On the next
                    // launch 3-2 is not above 1, so it shows page 0 and stores 0.
                    viewPager.setVisibility(View.INVISIBLE);
                    viewPager.postDelayed(new Runnable() {// 显示下一条广告并记住其位置
                        @Override
                        public void run() {
                            viewPager.setVisibility(View.VISIBLE);
                            now_ad_num = AppPrefs.getHomeAd(MainActivity.this);
                            if(adsList.size()-now_ad_num>1) {
                                AppPrefs.setHomeAd(MainActivity.this, now_ad_num + 1);
                                viewPager.setCurrentItem(now_ad_num + 1, false);
                            }else{
                                AppPrefs.setHomeAd(MainActivity.this, 0);
                                viewPager.setCurrentItem(0, false);
                            }

                        }
                    }, 500);

                    // true asks ViewPager to draw pages in reverse order while AdPageTransformer
                    // runs.
                    viewPager.setPageTransformer(true, new AdPageTransformer());
                    // 开始Timer
                    handler.removeCallbacks(task);
                    // removeCallbacks first keeps only one rotation chain alive if this block runs
                    // again. The first run advances now_ad_num before the 500 ms runnable
                    // overwrites it from AppPrefs, and rotation then goes on from the stored
                    // position.
                    handler.post(task);
                }
            }

            if (!hasAds) {
                viewPager.setVisibility(View.GONE);

            }
            if(myuser.nightMode){
                // Passes the bookStatus handler, whose what codes 14 and -14 are handled further
                // down.
                ApiClient.getInstance(this.bookStatus).fetchUserBookStatus(AppPrefs.getUserId(this), AppPrefs.getBookId(this));
            }
        }
        else {
            // With no stored book, the grid and pager are left unset and BookDetailActivity is
            // opened instead.
            startActivity(new Intent(MainActivity.this, BookDetailActivity.class));
        }

    }

    @Override
    public void initImmersionBar() {
        // Marks the toolbar as the title bar for the immersive status bar and asks for dark
        // status-bar icons. init applies these settings, so it has to come last.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.toolbar);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // Two presses within 1000 ms exit through MyApplication. Presses at 0 and 800 ms exit.
        // Presses at 0 and 1500 ms show the toast again and make 1500 the new firstTime.
        if (secondTime - firstTime > 1000) {
            ToastUtil.show("再按一次退出" + getString(R.string.app_name));
            firstTime = secondTime;
        } else {
            MyApplication.getInstance().exit();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Stops the self-reposting rotation, which would otherwise keep moving viewPager after the
        // activity is gone.
        handler.removeCallbacks(task);
        super.onDestroy();
    }

    @Override
    public void setListener() {
        // The header row reopens BookDetailActivity, and the buy icon opens PayDemoActivity. The
        // close icon hides the ad bar until appsHandler shows it again, and the title row opens
        // UserCenterActivity.
        book_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, BookDetailActivity.class));
            }
        });
        buy_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PayDemoActivity.class));
            }
        });
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad_ll.setVisibility(View.GONE);
            }
        });
        title_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, UserCenterActivity.class));

            }
        });
    }

    /**
     * An inner class, so it can read myuser and imageOptions2 and call startActivity. Pages come
     * from the prebuilt list: instantiateItem adds a page and returns that same View, which lets
     * the identity check in isViewFromObject match it, and destroyItem removes it again.
     */
    public class AdPagerAdapter extends PagerAdapter {
        public List<View> pageViews;
        public List<ShareInfo> ads;

        public AdPagerAdapter(List<View> pageViews,List<ShareInfo> ads) {
            this.pageViews = pageViews;
            this.ads = ads;
        }

        /**
         * 获得要滑动的Item的个数。
         */
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
        /**
         * 从ViewPager中移除指定的Item对象。
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }
        /**
         * 这个方法用来实例化页卡
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The image is bound again each time a page is instantiated. It uses the same
            // cached-file-or-proxy rule as the header cover, keyed by the ad's shareText.
            View page = pageViews.get(position);
            ImageView imageView = (ImageView) page.findViewById(R.id.image_view);
            if(myuser.nightMode) {
                x.image().bind(imageView, "http://images.example/upload/ad/" + ads.get(position).getShareText(),
                        imageOptions2, null);
            }else{
                String filename = MyApplication.audioCacheDir+myuser.currentBook+"_"+ads.get(position).getShareText();
                if (!new File(filename).exists()) {
                    filename = MyApplication.getProxy().getProxyUrl(ads.get(position).imageUrl+"&filename="+ ads.get(position).getShareText());
                }
                x.image().bind(imageView, filename, imageOptions2, null);
            }
            TextView textView = (TextView) page.findViewById(R.id.text_view);
            // A one-based counter, so position 1 of 3 ads reads "2/3".
            textView.setText((position+1)+"/"+ads.size());
            container.addView(page);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the ad's desc as a Uri with ACTION_VIEW, and position is captured per
                    // page.
                    Uri uri = Uri.parse(ads.get(position).getDesc());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            });
            return page;
        }
    }

    /**
     * Handles only what 17 carrying a DeviceInfo. The device name must contain '@' after its first
     * character, and the text before the first '@' is shown, so "Sale today@x" shows "Sale today"
     * and makes the ad bar visible.
     */
    public Handler appsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message != null&&message.what == 17) {
                DeviceInfo deviceInfo = (DeviceInfo) message.obj;
                if (deviceInfo != null&&deviceInfo.getDeviceName()!=null&&deviceInfo.getDeviceName().length()>0&&deviceInfo.getDeviceName().indexOf("@")>0) {
                    String[] strings = deviceInfo.getDeviceName().split("@");
                    ad_info = strings[0];
                    if(ad_info!=null){
                        ad_tv.setText(ad_info);
                        ad_ll.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
    };

    public Handler bookStatus = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Both branches only write AppPrefs. With 14, an unconfirmed flag and a non-free app
            // write nothing, so the previous status stays.
            if (message != null) {
                // 14 marks the book status "1" when the server confirmed the book or getIfFree is 1.
                // -14 marks it "1" only when getIfFree is 1, otherwise "0". The stored status is read on the next initData, not on the
                // current screen.
                if (message.what == 14){
                    ConfirmFlag flag = (ConfirmFlag) message.obj;
                    if ((flag != null && flag.getConfirmed()) || AppPrefs.getIfFree(MainActivity.this) == 1)
                        AppPrefs.setBookStatus(MainActivity.this,"1");
                }
                else if (message.what == -14){
                    if(AppPrefs.getIfFree(MainActivity.this)==1)
                        AppPrefs.setBookStatus(MainActivity.this,"1");
                    else
                       AppPrefs.setBookStatus(MainActivity.this,"0");

                    // Created inside handleMessage, which runs on the main looper, so this Handler
                    // posts there too. After 6000 ms it asks for the app config, and the reply
                    // goes to appsHandler.
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            ApiClient.getInstance(appsHandler).fetchAppConfig();
                        }
                    }, 6000);
                }
            }
        }
    };

    /**
     * Caches the three child views of one home_one_item cell. It is stored as the view's tag so
     * recycled cells skip findViewById.
     */
    public static class HomeItemHolder {
        public LinearLayout background;
        public TextView titleView;
        public ImageView iconView;

        public HomeItemHolder(LinearLayout background, TextView titleView, ImageView iconView) {
            this.background = background;
            this.titleView = titleView;
            this.iconView = iconView;
        }
    }

    /**
     * Uses the inflater and items inherited from BaseListAdapter. getItemId returns the position
     * itself.
     */
    public class HomeItemAdapter extends BaseListAdapter<TextHolder> {
        public HomeItemAdapter(Context context, ArrayList<TextHolder> items) {
            super(context, items);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            HomeItemHolder holder;

            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.home_one_item, parent, false);
                LinearLayout background = convertView.findViewById(R.id.ll);
                ImageView iconView = convertView.findViewById(R.id.iv);
                TextView textView = convertView.findViewById(R.id.tv);
                holder = new HomeItemHolder(background, textView, iconView);
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (HomeItemHolder) convertView.getTag();
            }

            // Bind the data efficiently with the holder.
            final TextHolder item = items.get(position);
            holder.titleView.setText(item.getHint());

            // The hint picks both colour and icon. A hint outside these eight keeps whatever a
            // recycled view showed before.
            if(item.getHint().equals("干货课堂")){
                holder.background.setBackgroundColor(Color.parseColor("#9ba2b9"));
                holder.iconView.setImageResource(R.mipmap.ganhuo);
            }
            else if(item.getHint().equals("课文讲解")){
                holder.background.setBackgroundColor(Color.parseColor("#f98989"));
                holder.iconView.setImageResource(R.mipmap.kewen);
            }
            else if(item.getHint().equals(HtmlUtils.titleText)){
                holder.background.setBackgroundColor(Color.parseColor("#e5c4f7"));
                holder.iconView.setImageResource(R.mipmap.dc);
            }
            else if(item.getHint().equals("课文朗读")){
                holder.background.setBackgroundColor(Color.parseColor("#d584a2"));
                holder.iconView.setImageResource(R.mipmap.langdu);
            }
            else if(item.getHint().equals("视频对话")){
                holder.background.setBackgroundColor(Color.parseColor("#becaf5"));
                holder.iconView.setImageResource(R.mipmap.dialog);
            }
            else if(item.getHint().equals("重点句型")){
                holder.background.setBackgroundColor(Color.parseColor("#F4BC72"));
                holder.iconView.setImageResource(R.mipmap.juzi);
            }
            else if(item.getHint().equals("边学边唱")){
                holder.background.setBackgroundColor(Color.parseColor("#9AC9CF"));
                holder.iconView.setImageResource(R.mipmap.song);
            }
            else if(item.getHint().equals("单元测验")){
                holder.background.setBackgroundColor(Color.parseColor("#d0cc98"));
                holder.iconView.setImageResource(R.mipmap.ceyan);
            }

            // The listener is set again on every bind, so a recycled view opens its current item.
            // Class.forName resolves the stored name, and a missing class only prints a stack
            // trace, so nothing opens.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Class c = Class.forName(item.getText());
                        startActivity(new Intent(MainActivity.this, c ));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });


            return convertView;
        }
    }
}
