package resources;

import com.quaderel.xlbxxyydc.R;

/**
 * Color resource ids from R.color used by book.BookActivity's category bar.
 */
public final class ColorIds {

	public static final int category_background = R.color.category_background;
	public static final int text_normal = R.color.text_normal;
	public static final int text_selected = R.color.text_selected;
	public static final int divider = R.color.divider;

}
