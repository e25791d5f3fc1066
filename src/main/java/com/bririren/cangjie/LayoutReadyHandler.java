/*
 * On each poll message with what 1, initialises ads and cancels the activity timer once the view
 * pager has a nonzero measured height.
 */
package com.bririren.cangjie;

import android.os.Handler;
import android.os.Message;

final class LayoutReadyHandler extends Handler {

	final Main activity;

	LayoutReadyHandler(Main activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			// A zero height means the pager has not been measured yet, so it waits for the next
			// poll.
			if (activity.viewPager.getMeasuredHeight() != 0) {
				activity.initAds();
				activity.timer.cancel();
			}
		}
	}

}
