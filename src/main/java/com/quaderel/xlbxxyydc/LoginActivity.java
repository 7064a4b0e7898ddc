/*
 * Runs the start-up sequence that signs the user in, loads the current book, offers an app update
 * and then opens the home or book-choice screen. Each step is a network call through ApiClient
 * whose reply comes back as a Message to one of the main-looper handlers below, and that handler
 * starts the next call. initData picks the next request from the shared BookState and the
 * serverInfoRead flag, and it is called again whenever a reply fills one of them in. The book,
 * user and update fields are shared between these handlers, so each step relies on the one before
 * it having stored its result.
 */
package com.quaderel.xlbxxyydc;

import app.book.reader.HtmlUtils;
import app.book.reader.dialog.GenericDialog;
import app.book.reader.dialog.ToastUtil;
import app.book.reader.state.BookState;
import app.device.util.AppPrefs;
import app.book.reader.util.AppUtils;
import app.device.util.DownloadTask;
import app.json.model.JsonUtils;
import app.network.ApiClient;
import app.pay.entity.ConfirmFlag;
import app.pay.entity.OrderDetail;
import app.pay.entity.UserInfo;
import app.ui.model.DialogItem;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.gyf.immersionbar.ImmersionBar;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.book.BookDetailActivity;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    /**
     * Application-wide state shared with other screens. The handlers write userId, updateLevel,
     * updateText and apkName into it, and initData reads userId, currentBook and nightMode to
     * choose the next request.
     */
    private final BookState myuser = MyApplication.bookState;
    /**
     * The book being started. It is rebuilt from preferences, from the classroom list or from the
     * book-info array, and bookStatusHander later reads it to fill the card.
     */
    private DialogItem book;
    /**
     * The signed-in account. regHandler and initData set it, and bookHandler case 1 reads
     * getRemark() from it as the user id for the status request.
     */
    private OrderDetail userInfo;
    /**
     * Built once in onCreate and passed to every cover bind, so covers always load at the same
     * size and fall back to the launcher icon.
     */
    private ImageOptions imageOptions;
    /**
     * Created only by popUpdateDlg, and the download listener writes its progress into it, so a
     * download must start from that dialog.
     */
    private ProgressBar m_updatebar;
    /**
     * Set once an app-info or ads reply has been handled, which stops initData from asking for
     * that data again and moves it on to the next branch.
     */
    private boolean serverInfoRead;
    @ViewInject(R.id.book_ll)
    private LinearLayout book_ll;
    @ViewInject(R.id.book_img)
    private ImageView book_img;
    @ViewInject(R.id.book_tv)
    private TextView book_tv;
    @ViewInject(R.id.book_tv2)
    private TextView book_tv2;

    @SuppressLint("HandlerLeak")
    public Handler regHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 12:
                        // The new account is kept in userInfo as well as the local, because
                        // bookHandler case 1 later reads the user id from that field.
                        OrderDetail user = userInfo = (OrderDetail) msg.obj;
                        if (user != null) {
                            AppPrefs.setUser(LoginActivity.this, JsonUtils.toJson(user));
                            AppPrefs.setUserId(LoginActivity.this, user.getRemark());
                            String bookString = AppPrefs.getBook(LoginActivity.this);
                            // AppPrefs.getBook yields an empty string when no book has been chosen
                            // yet, and in that case the user is sent to the book-choice screen
                            // rather than a book lookup.
                            if (!bookString.equals("")) {
                                book = JsonUtils.fromJson(bookString, DialogItem.class);
                                // The account's remark is used as the user id, and the stored book
                                // id narrows the classroom list. The reply goes to bookHandler
                                // case 1.
                                ApiClient.getInstance(bookHandler).fetchClassroomBooks(user.getRemark() + "", "", "",book.getBookId());
                            } else {
                                Intent mainIntent = new Intent(getApplicationContext(), BookDetailActivity.class);
                                startActivity(mainIntent);
                                finish();
                            }

                        }

                        break;
                    case -12:
                        ToastUtil.show("err");
                        break;
                    default:
                        break;
                }
            }

        }
    };

    @SuppressLint("HandlerLeak")
    public Handler userHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 11:
                        // A null result takes no step at all here, so the screen stays as it is
                        // with no further request.
                        OrderDetail user = (OrderDetail) msg.obj;
                        if (user != null) {
                            AppPrefs.setUser(LoginActivity.this, JsonUtils.toJson(user));
                            AppPrefs.setUserId(LoginActivity.this, user.getRemark());
                            String bookString = AppPrefs.getBook(LoginActivity.this);
                            if (!bookString.equals("")) {
                                book = JsonUtils.fromJson(bookString, DialogItem.class);
                                ApiClient.getInstance(bookHandler).fetchClassroomBooks(user.getRemark() + "", "", "",book.getBookId());

                            } else {
                                Intent mainIntent = new Intent(getApplicationContext(), BookDetailActivity.class);
                                startActivity(mainIntent);
                                finish();
                            }

                        }

                        break;
                    case -11:
                        ToastUtil.show("err");
                        break;
                    default:
                        break;
                }
            }

        }
    };
    @SuppressLint("HandlerLeak")
    public Handler bookHandler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 97: // Serve/userlogin2: [userId, updateLevel, updateText, apkName, ads]
                        // Index 0 of the login reply is the device user id, and a missing entry
                        // gives 0.
                        myuser.userId = ((JSONArray) msg.obj).optInt(0, 0);
                        // commit() writes synchronously, so the id is already on disk when the
                        // next request starts.
                        getSharedPreferences("kaouyu", MODE_PRIVATE).edit().putInt("UserID", myuser.userId).commit();
                        OrderDetail deviceUser = new OrderDetail(); // the device account, stored as a restore stores one
                        deviceUser.setRemark(String.valueOf(myuser.userId));
                        deviceUser.setAmount(String.valueOf(myuser.currentBook));
                        AppPrefs.setUser(LoginActivity.this, JsonUtils.toJson(deviceUser));
                    // Case 97 has no break, so a login reply goes on to read its indexes 1 to 4
                    // here exactly as an app-info reply would. Both replies share that layout.
                    case 121: { // Serve/appinfo: [latestVersion, updateLevel, updateText, apkName, ads]
                        JSONArray info = (JSONArray) msg.obj;
                        // A missing entry gives 0, and popUpdateDlg treats 0 as no update. For
                        // example, a reply whose index 1 holds 2 makes the update dialog's cancel
                        // button quit the app.
                        myuser.updateLevel = info.optInt(1, 0);
                        myuser.updateText = info.optString(2, "");
                        myuser.apkName = info.optString(3, "");
                        AppPrefs.setAppAds(LoginActivity.this, info.optString(4, ""));
                        serverInfoRead = true;
                        // Running initData again, now with serverInfoRead set, moves the start-up
                        // sequence on to its next branch.
                        initData();
                        break;
                    }
                    case 15: // content.example ads, kept for the home's pager
                        // With no break, a successful ads reply also runs the -15 lines, so
                        // success and failure both mark the server info as read and continue.
                        AppPrefs.setAppAds(LoginActivity.this, JsonUtils.toJson(msg.obj));
                    case -15:
                        serverInfoRead = true;
                        initData();
                        break;
                    case 1:
                        List<DialogItem> Bookitems = (List<DialogItem>) msg.obj;
                        // Only a list of exactly one book is taken as the current book. An empty
                        // list or several books send the user to choose one.
                        if (Bookitems.size() == 1) {
                            book = Bookitems.get(0);
                            AppPrefs.setBook(LoginActivity.this, JsonUtils.toJson(book));
                            AppPrefs.setBookId(getBaseContext(), book.getBookId());
                            AppPrefs.setDataBookId(getBaseContext(), book.getDataId());
                            // The status reply goes to bookStatusHander, which then fills the book
                            // card and checks the app version.
                            ApiClient.getInstance(bookStatusHander).fetchUserBookStatus(userInfo.getRemark(), book.getBookId());

                        } else {
                            Intent mainIntent = new Intent(getApplicationContext(), BookDetailActivity.class);
                            startActivity(mainIntent);
                            finish();
                        }
                        break;
                    case 102:
                        JSONArray Bookitem = (JSONArray) msg.obj;
                        if (Bookitem!=null) {
                            // The reply is a positional array. Every read gives a default, so a
                            // short array leaves the missing fields at 0 or an empty string and
                            // does not throw.
                            book = new DialogItem();  //初始化一个新的book
                            int k = Bookitem.optInt(0,0); //paidFlag
                            int i = Bookitem.optInt(1,0); //shelfFlag
                            int l5 = Bookitem.optInt(2,0); //recommendFlag
                            int j = Bookitem.optInt(3,0); //freeFlag
                            book.testCount = Bookitem.optString(4,"0");
                            int l6 = Bookitem.optInt(5,0); //newFlag
                            int m = Bookitem.optInt(6,0); //limitFlag
                            int f = Bookitem.optInt(7,0); //teacherFlag
                            int g = Bookitem.optInt(8,0); //hideFlag
                            int d = Bookitem.optInt(9,0); //rankFlag
                            int n = Bookitem.optInt(10,0); //pushFlag
                            int h = Bookitem.optInt(11,0); //hotFlag
                            book.textCount = Bookitem.optString(12,"0");
                            int types = Bookitem.optInt(13,0); //typeFlag
                            book.lessonCount = Bookitem.optInt(14,0);
                            book.kewenCount = Bookitem.optInt(15,0);
                            book.wordCount = Bookitem.optInt(16,0);
                            book.dialogCount = Bookitem.optInt(17,0);
                            book.sentenceCount = Bookitem.optInt(18,0);
                            book.songCount = Bookitem.optInt(19,0);
                            Bookitem.optInt(20,0);
                            book.setFileName(Bookitem.optString(21,"")); // cover file name
                            String name = Bookitem.optString(22,"");  //书名
                            String author = Bookitem.optString(23,"");  //作者
                            String subtitle = Bookitem.optString(24,"");
                            String file = Bookitem.optString(25,""); //封面
                            int price = Bookitem.optInt(26,0); //book价格
                            int prices = Bookitem.optInt(27,0); //原价
                            String intro = Bookitem.optString(28,""); //内容简介
                            String publishing = Bookitem.optString(29,"");
                            book.year = Bookitem.optString(30,"");
                            book.edition = Bookitem.optString(31,""); // the pay screen's title
                            int vip = Bookitem.optInt(33,0);

                        // The book id and row id come from BookState.currentBook, the number the
                        // request was made with, not from the reply.
                        book.setBookId(String.valueOf(myuser.currentBook));
                        book.setId(String.valueOf(myuser.currentBook)); // the row id the book choice marks the current book by
                        book.setAuthor(author);
                        book.setBookUrl("");
                        book.setTitle(name);

                        book.setSubtitle(subtitle);
                        book.setPrice(String.valueOf(price));
                        book.setOriginalPrice(String.valueOf(prices));
                        book.setIntro(intro);
                        book.setPublisher(publishing);
                        // Each flag is clamped so that any positive value becomes 1. For example,
                        // a vip value of 3 is stored as "1" and a value of 0 as "0".
                        if (vip>0){vip=1;}
                            book.setVipFlag(String.valueOf(vip));
                            if(j>0){j=1;}
                            book.freeFlag=String.valueOf(j);
                            if(i>0){i=1;}
                            book.shelfFlag=String.valueOf(i);
                            if(h>0){h=1;}
                            book.hotFlag=String.valueOf(h);
                            if(types>0){types=1;}
                        book.typeFlag=types;
                        book.coverUrl=file;
                        // By this point vip is 0 or 1, so setVip gets the same answer the clamped
                        // string gives.
                        book.setVip(vip>0);
                        if(l5>0){l5=1;}
                        book.recommendFlag=String.valueOf(l5);
                        if(l6>0){l6=1;}
                            book.newFlag=String.valueOf(l6);
                            if(n>0){n=1;}
                            book.pushFlag=n;
                            if(d>0){d=1;}
                            book.rankFlag=d;
                            if(m>0){m=1;}
                            book.limitFlag=m;
                            if(f>0){f=1;}
                            book.teacherFlag=f;
                            if(g>0){g=1;}
                            book.hideFlag=g;
                            if(k>0){k=1;}
                            book.paidFlag =k;

                        // The shared title text depends on typeFlag, which the clamping above has
                        // already reduced to 0 or 1.
                        HtmlUtils.titleText=(book.typeFlag>0)?"专项突破":"单词趣背";
                            AppPrefs.setBookId(LoginActivity.this, book.getBookId());
                            AppPrefs.setBook(LoginActivity.this, JsonUtils.toJson(book));
                            // The book status saved here comes from book.isFree(), and it is saved
                            // before the card is shown.
                            String BookStatus = book.isFree()?"1":"0";
                            AppPrefs.setBookStatus(LoginActivity.this,BookStatus);
                        book_ll.setVisibility(View.VISIBLE);
                            // 本地有缓存的封面就直接用，否则走代理地址
                            String fileName = MyApplication.audioCacheDir+String.valueOf(myuser.currentBook)+"_"+book.getFileName();
                            // For example, with currentBook 42 and the file name c.jpg, this
                            // checks for "42_c.jpg" in the audio cache directory.
                            File tempFile = new File(fileName);
                            if(!tempFile.exists()){
                                // When there is no cached copy, the cover is loaded through the
                                // application's proxy, with the file name appended to the cover
                                // URL as a filename parameter.
                                fileName = MyApplication.getProxy().getProxyUrl (book.coverUrl+"&filename="+book.getFileName());
                            }
                            x.image().bind(book_img, fileName,
                                    imageOptions, null);
                        book_tv.setText(book.getBookName());
                        book_tv2.setText(book.getAuthor() + " " + book.getSubtitle());

                        // Once the book card is filled, the update check decides whether to go to
                        // the home screen or to show the update dialog.
                        popUpdateDlg();

                    } else {
                            // A null array only shows a message and does not move on to another
                            // screen.
                            ToastUtil.show("获取book信息失败！");
                    }
                        break;

                    // Every other code, including the failure codes of the book requests, opens
                    // the book-choice screen and closes this one.
                    default: {
                        Intent mainIntent = new Intent(getApplicationContext(), BookDetailActivity.class);
                        startActivity(mainIntent);
                        finish();
                        break;
                    }
                }

            }
        }

    };
    @SuppressLint("HandlerLeak")
    public Handler bookStatusHander = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 14:
                        ConfirmFlag ill = (ConfirmFlag) msg.obj;
                        // The book counts as unlocked if the reply confirms it, or if the stored
                        // free setting is 1 even with no reply object.
                        if (((ill != null)&&(ill.getConfirmed()))||(AppPrefs.getIfFree(LoginActivity.this)==1)) {
                            book_ll.setVisibility(View.VISIBLE);
                            AppPrefs.setBookStatus(LoginActivity.this, "1");
                                x.image().bind(book_img, "http://img.example/upload/book/" + book.getCoverFile(),
                                    imageOptions, null);
                            book_tv.setText(book.getTitle() + " " + book.getPriceText());
                            book_tv2.setText(book.getIntro());

                        } else {
                            // The early return skips the version check below, so in this case no
                            // screen change follows from this handler.
                            return;
                        }

                        break;
                    // On a failed status request the card is shown all the same. Only the saved
                    // book status differs, "1" for a free setting and "0" otherwise.
                    case -14:
                    {
                        if (AppPrefs.getIfFree(LoginActivity.this)==1) {
                            book_ll.setVisibility(View.VISIBLE);
                            AppPrefs.setBookStatus(LoginActivity.this, "1");
                            x.image().bind(book_img, "http://img.example/upload/book/" + book.getCoverFile(),
                                    imageOptions, null);
                            book_tv.setText(book.getTitle() + " " + book.getPriceText());
                            book_tv2.setText(book.getIntro());
                        }else{
                            AppPrefs.setBookStatus(LoginActivity.this, "0");
                            book_ll.setVisibility(View.VISIBLE);

                            x.image().bind(book_img, "http://img.example/upload/book/" + book.getCoverFile(),
                                    imageOptions, null);
                            book_tv.setText(book.getTitle() + " " + book.getPriceText());
                            book_tv2.setText(book.getIntro());
                        }
                    }
                        break;
                    default:
                        return;
                }
                // Reached only by the cases that ended with break, and the reply goes to
                // versionHandler.
                ApiClient.getInstance(versionHandler).checkAppVersion();
            }
        }

    };

    @SuppressLint("HandlerLeak")
    public Handler versionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 16:
                        UserInfo info = (UserInfo) msg.obj;
                        if (info != null) {
                            // The reply's getUserId() is compared with the installed version code.
                            // For example, a value of 15 against an installed code of 14 shows the
                            // update prompt, and a value of 14 does not. A null value counts as no
                            // update.
                            if ((info.getUserId() != null) && (info.getUserId() > AppUtils.getVersionCode(getBaseContext()))) { //有新版本更新
                                String updateText = info.getNickname();
                                GenericDialog.buildDefault(LoginActivity.this,"新版本更新", updateText, null,
                                        "马上更新", (dialog1, which) -> {
                                            // An empty or null getAvatar() value means there is
                                            // nothing to open, so the update button only goes on
                                            // to the home screen.
                                            if ((info.getAvatar() == null) || (info.getAvatar().equals(""))) {
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                                                        startActivity(mainIntent);
                                                        finish();
                                                    }
                                                }, 1000);
                                            }else {
                                                // getAvatar() is opened as a link with ACTION_VIEW,
                                                // and this path stays on this screen.
                                                Uri uri = Uri.parse(info.getAvatar());
                                                Intent updateIntent = new Intent(Intent.ACTION_VIEW, uri);
                                                startActivity(updateIntent);
                                            }
                                            dialog1.dismiss();
                                        }, "取消",
                                        (dialog1, which) -> {
                                            dialog1.dismiss();
                                            // Cancelling closes the prompt and goes on to the home
                                            // screen after the same 1000 ms delay as the no-update
                                            // path.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                                                    startActivity(mainIntent);
                                                    finish();
                                                }
                                            }, 1000);
                                        }).show();

                            } else {  //没有新版本
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                                        startActivity(mainIntent);
                                        finish();
                                    }
                                }, 1000);
                            }
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                                    startActivity(mainIntent);
                                    finish();
                                }
                            }, 1000);
                        }
                        break;

                    case -16:
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(mainIntent);
                                finish();
                            }
                        }, 1000);
                        break;
                }
            }
        }

    };


    @SuppressLint("HandlerLeak")
    public Handler geturlHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            if (msg != null) {
                switch (msg.what) {

                    case 166: {

                        JSONArray jsonArray = (JSONArray) msg.obj;
                        if (jsonArray != null) {
                            String filePath = jsonArray.optString(0, "");
                            if (!TextUtils.isEmpty(filePath)) {
                                //下载 apk 文件并安装
                                File f = getExternalFilesDir("Download");
                                // If the download folder can neither be found nor created, the
                                // update dialog is closed and start-up goes on to the home screen
                                // without downloading.
                                if (!f.exists()) {
                                    if (!f.mkdirs()) {
                                        if(dialog != null){
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        }
                                        goMain();
                                        break;
                                    }
                                }
                                // The file name comes from BookState.apkName, the value the
                                // app-info reply stored, and installApk rebuilds the same path
                                // later.
                                File file = new File(f, myuser.apkName);
                                // After the download starts, the break leaves this screen open and
                                // the download listener decides what comes next.
                                downloadFileApk(filePath,file.getAbsolutePath());
                                break;

                            }else{
                                if(dialog != null){
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }else{
                            if(dialog != null){
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }
                       // Reached when the reply holds no usable link, after the dialog is closed.
                       // This case has no break of its own, but the default case it falls into
                       // only breaks.
                       goMain();
                    }

                    default:
                        break;
                }
            }
        }
    };
    /**
     * Downloads filePath to the local path filePath1 on a cached thread pool. On success the
     * listener goes on to install, and on any mismatch or missing file it goes to the home screen.
     */
    private void downloadFileApk(String filePath,String filePath1) {
        // The listener callbacks update the progress bar that popUpdateDlg created, so this must
        // only run after that dialog has been built.
        DownloadTask mDownloadTask = new DownloadTask(new DownloadTask.DownloadListener() {
            @Override
            public void onProgress(Integer... values) {
                // The first value is written directly to a bar whose maximum is 100.
                m_updatebar.setProgress(values[0]);
            }

            @Override
            public void onResult(String savedPathAndFileName) {
                // A result is only taken as success when the saved path equals the requested path
                // and the file exists.
                if(filePath1.equals(savedPathAndFileName)){
                    File file = new File(filePath1);
                if(file.exists()){
                    m_updatebar.setProgress(100);
                    // On Android 8 to 10, the app must be allowed to install packages. Without
                    // that permission it is requested first with request code 2, and installApk
                    // runs only if it is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            && Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                            && !getPackageManager().canRequestPackageInstalls()) {
                        requestPermission(2, new BaseActivity.PermissionCallback() {
                            @Override
                            public void onPermissionResult(int requestCode, int[] grantResults) {
                                if (requestCode == 2) {
                                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                        installApk();
                                    } else {
                                        Toast.makeText(LoginActivity.this, "没有安装权限，无法更新App。", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        },android.Manifest.permission.REQUEST_INSTALL_PACKAGES);
                    } else {
                        installApk();
                    }
                    // Returning here keeps this screen open for the installer. Every other outcome
                    // reaches goMain below.
                    return;
                }else{
            if(dialog != null){
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
                }
                }else{
                    if(dialog != null){
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
                goMain();
            }
        });


        //开始执行下载
        mDownloadTask.executeOnExecutor(Executors.newCachedThreadPool(), filePath,filePath1);
    }

    /**
     * Opens the home screen and closes this one. It is the common exit of the update and download
     * paths.
     */
    private void goMain(){
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }
    /**
     * Installs the APK from the path that downloadFileApk wrote to, then ends the app's own
     * process 3000 ms after the installer opens.
     */
    private void installApk() {
        File f = getExternalFilesDir("Download");
        File file = new File(f, myuser.apkName);
        Intent install = new Intent();
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 添加标识
        install.setAction(Intent.ACTION_VIEW);
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){  // SDK版本<23
            fileUri = Uri.parse("file://" + file.getAbsolutePath());  //获取路径
        } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            fileUri = Uri.fromFile(file);
        }else {                                     //处理文件路径  SDK版本>=24，android 7.0 生效
            // The authority string must match the FileProvider declared for the app, or
            // getUriForFile throws.
            fileUri = FileProvider.getUriForFile(this, "com.quaderel.xlbxxyydc.fileprovider", file);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        }


        if (fileUri != null) {
            install.setDataAndType(fileUri, "application/vnd.android.package-archive");

            startActivity(install);       //弹出安装界面
            // The delay gives the installer time to open before the process ends.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //关闭当前App
                    android.os.Process.killProcess(android.os.Process.myPid()); // 杀掉
                }
            }, 3000);
        }
    }
    /**
     * Shows the update dialog when the server asked for an update. Otherwise it goes to the home
     * screen after 2000 ms.
     */
    private void popUpdateDlg(){
        // An updateLevel of 0, or a missing one, skips the dialog. Any positive level shows it,
        // and level 2 also makes cancelling quit.
        if (myuser.updateLevel >0) {
            View dialogView = View.inflate(LoginActivity.this, R.layout.view_progress, null);
            m_updatebar = dialogView.findViewById(R.id.progressBar);
            m_updatebar.setMax(100);
            TextView tv =  dialogView.findViewById(R.id.tvDetail);
            tv.setText(myuser.updateText);
            // The dialog is kept in the shared dialog field so the download-link handler and the
            // download listener can close it later.
            dialog = GenericDialog.buildFull(this, "新版本更新", null, dialogView,
                    "本地更新", (dialog2, which) -> {
                        // The local-update button only asks for the download link. geturlHandler
                        // then starts the download.
                        ApiClient.getInstance(geturlHandler).fetchDownloadUrl(myuser.apkName);
                    }, "浏览器更新",
                    (dialog2, which) -> {
                        // The browser-update button opens a fixed download page and then closes
                        // this screen and the whole application.
                        Uri uri = Uri.parse("https://app.example/Ufiles/wxlink?appid=com.quaderel.xlbxxyydc&source=com.quaderel.xlbxxyydc");
                        Intent uIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(uIntent);
                        dialog2.dismiss();
                        finish();
                        MyApplication.getInstance().exit();
                    }, "取消",
                    (dialog2, which) -> {
                        dialog2.dismiss();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A level of 2 ends the app on cancel instead of letting the user
                                // continue to the home screen.
                                if(myuser.updateLevel == 2) {  //必须更新
                                    finish();
                                    MyApplication.getInstance().exit();
                                }else{   //可以忽略更新
                                    goMain();
                                }
                            }
                        }, 1000);
                    }, true, false);
            dialog.show();
        }
        else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goMain();
                }
            }, 2000);
        }
    }
    /**
     * Picks the next start-up request from the current state and is called again after each
     * app-info or ads reply. In night mode it fetches the ads first and then restores or registers
     * the user. Otherwise it gets a device account, reads the app info, loads the current book, or
     * opens the book-choice screen.
     */
    @Override
    public void initData() {
        super.initData();

        // The should-go-login flag is cleared each time this runs.
        AppPrefs.setShouldGoLogin(LoginActivity.this, 0);
        if (myuser.nightMode && !serverInfoRead) { // the home's ads come first
            // The ads reply, whether it succeeds or fails, sets serverInfoRead and calls initData
            // again, which then takes the next branch.
            ApiClient.getInstance(bookHandler).fetchAds();
        }
        else if(myuser.nightMode) {

            String userString = AppPrefs.getUser(LoginActivity.this);
            String openId = getSharedPreferences("kaouyu", MODE_PRIVATE).getString("openid", null); // the WeChat sign-in's id
            // A stored account that is empty or "{}" is treated as no account and leads to a new
            // registration.
            if (!userString.equals("") && !userString.equals("{}") ) {
                userInfo = JsonUtils.fromJson(userString, OrderDetail.class);
                // A stored account with an order number is looked up again through userHandler.
                // Without one, or if parsing fails, a new account is registered through
                // regHandler.
                if ((userInfo != null) && (userInfo.getOrderNo() != null))
                    ApiClient.getInstance(userHandler).fetchKuyUser(userInfo.getOrderNo());
                else
                    ApiClient.getInstance(regHandler).registerUser(openId, null);
            } else {
                ApiClient.getInstance(regHandler).registerUser(openId, null);

            }
        }
        else if (myuser.userId <= 0) { // a fresh install gets its device account (the v3 user id) first
            // The login reply reaches bookHandler case 97, which stores the id and also reads the
            // app info, so the next pass skips the app-info request.
            ApiClient.getInstance(bookHandler).loginUser();
        }
        else if (!serverInfoRead) {
            // Reached only when a device account exists but its app info has not been read in this
            // run.
            ApiClient.getInstance(bookHandler).fetchServerAppInfo();
        }
        else if(myuser.currentBook > 0){
            // The book-info reply reaches bookHandler case 102, which fills the card and shows the
            // update dialog.
            ApiClient.getInstance(bookHandler).fetchBookInfo(myuser.currentBook);
        }else{
            // With no current book (currentBook of 0 or less), the user is sent to choose a book.
            Intent mainIntent = new Intent(getApplicationContext(), BookDetailActivity.class);
            startActivity(mainIntent);
            finish();
        }


    }

    @Override
    public void initView() {
        super.initView();


    }

    /**
     * Marks the toolbar as the title bar and uses dark status-bar icons for this screen.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.titleBar(R.id.toolbar);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
    }
    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // Request code 2 matches the install-permission request in downloadFileApk, and an OK
        // result goes straight to installation.
        if (reqCode == 2) {
            if (resCode == RESULT_OK) {
                installApk();
            } else {
                Toast.makeText(this, "获取权限失败，无法更新。", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Covers are decoded at 120 dp square, aligned to the start, and replaced by the launcher
        // icon when loading fails.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setImageScaleType(ImageView.ScaleType.FIT_START)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
    }

}
