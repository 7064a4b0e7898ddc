/*
 * Re-exports three dimension fields as constants named small, medium and large padding.
 */
package app.ui.common;

import com.quaderel.xlbxxyydc.R;

public final class DimenIds {
	
	public static final int smallPaddingId = R.dimen.smallPadding;
	public static final int mediumPaddingId = R.dimen.mediumPadding;
	public static final int largePaddingId = R.dimen.largePadding;
	
}
