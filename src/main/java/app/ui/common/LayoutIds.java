/*
 * Re-exports one layout field as containerLayoutId.
 */
package app.ui.common;

import com.quaderel.xlbxxyydc.R;

public final class LayoutIds {

	public static final int containerLayoutId = R.layout.container_layout;

}
