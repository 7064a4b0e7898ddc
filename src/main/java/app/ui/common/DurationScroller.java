/*
 * Scroller whose scrolls all last the stored duration, 800 ms unless setDuration changes it for
 * later scrolls.
 */
package app.ui.common;

import android.content.Context;
import android.widget.Scroller;

public class DurationScroller extends Scroller {
	public int duration = 800;

	public DurationScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

	/**
	 * The passed duration is ignored in favour of the field, so a caller's own time has no effect.
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

    public void setDuration(int duration) {
        this.duration = duration;
    }

}
