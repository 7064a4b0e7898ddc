/*
 * Re-exports eight view fields under names ending in Id, such as back button, title bar, toolbar,
 * list view and empty view.
 */
package app.ui.common;

import com.quaderel.xlbxxyydc.R;

public final class ViewIds {
	
	public static final int backButtonId = R.id.backButton;
	public static final int titleBarId = R.id.titleBar;
	public static final int progressBarId = R.id.progressBar;
	public static final int contentViewId = R.id.contentView;
	public static final int toolbarId = R.id.toolbar;
	public static final int listViewId = R.id.listView;
	public static final int iconId = R.id.icon;
	public static final int emptyViewId = R.id.emptyView;

	
}
