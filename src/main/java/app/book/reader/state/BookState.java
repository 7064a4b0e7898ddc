/*
 * Keeps the reader's current book and display settings in one shared in-memory object reached
 * through getInstance. Only the current book index is persisted, in private shared preferences
 * under the key CurBook, and only when it changes. Every other field lives only as long as the
 * process and starts from its default after a restart.
 */
package app.book.reader.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.quaderel.xlbxxyydc.application.MyApplication;

public class BookState {
    public static BookState instance;
    public String bookId;
    public String title;
    public String author;
    public String authState;
    public String updateText;
    public String coverUrl;
    public int downloadedCount = 0;
    public int chapterIndex;
    public int pageCount;
    public int fontSize = 100;
    public int bris;
    public int readMode = 0;
    public long lastReadTime;
    public Bitmap cover;
    public Bitmap bitmap;
    public int currentBook = 0;
    public boolean nightMode = false;
    public boolean selected = false;
    public boolean autoScroll;
    public boolean hideShare;
    public boolean isVip;
    public int updateLevel;
    public int userId;
    public int resVersion;
    public int dataVersion;
    public String apkName;
    public String shareTag;
    public Bitmap coverBitmap;

    /**
     * Created lazily on the first call, after which the same object is returned; the public
     * instance field can also be assigned directly.
     */
    public static BookState getInstance() {
        if(instance == null) instance = new BookState();
        return instance;
    }


    public void setCurrentBook(int book) {
        // Skipping an unchanged value avoids a needless disk write. commit writes synchronously,
        // and its boolean success result is ignored.
        if (currentBook == book) return;
        currentBook = book;
        Context applicationModel = MyApplication.getInstance();
        SharedPreferences sharedPrefs = applicationModel.getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefsEdit = sharedPrefs.edit();
        String CUR_BOOK = "CurBook";
        sharedPrefsEdit.putInt(CUR_BOOK, currentBook);
        sharedPrefsEdit.commit();
    }

    @Override
    public void finalize() {

    }
}
