/*
 * Groups two attribute fields into one int array whose order fixes each one's index.
 */
package app.book.reader;

import com.quaderel.xlbxxyydc.R;

public final class StyleableIds {

    public static final int[] attrs = {
            R.attr.color, R.attr.show_header
    };

}
