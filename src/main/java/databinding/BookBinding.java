package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quaderel.xlbxxyydc.R;

/**
 * Views of layout book (book.BookActivity): title bar, category bar, book-type list.
 */
public final class BookBinding {
    public final View rootView;
    public final TitleBarBinding titleBar;
    public final LinearLayout categoryBar;
    public final ListView bookList;

    public BookBinding(View rootView) {
        this.rootView = rootView;
        this.titleBar = new TitleBarBinding(rootView.findViewById(R.id.titleBar));
        this.categoryBar = rootView.findViewById(R.id.categoryBar);
        this.bookList = rootView.findViewById(R.id.bookList);
    }

    public static BookBinding inflate(LayoutInflater inflater) {
        return new BookBinding(inflater.inflate(R.layout.book, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
