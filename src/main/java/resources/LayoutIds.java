package resources;

import com.quaderel.xlbxxyydc.R;

/**
 * Layout resource id from R.layout for one row of book.BookActivity's book-type list.
 */
public final class LayoutIds {

	public static final int item_book = R.layout.item_book;

}
