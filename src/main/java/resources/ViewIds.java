package resources;

import com.quaderel.xlbxxyydc.R;

/**
 * View id from R.id: the label inside LayoutIds.item_book.
 */
public final class ViewIds {

	public static final int item_text = R.id.item_text;

}
