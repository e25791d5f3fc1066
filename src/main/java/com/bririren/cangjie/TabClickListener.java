/*
 * Switches to the page at index 2: the friends tab is drawn pressed, the tab that was current gets
 * its normal image back, the pager moves to item 2 and the list popup closes.
 */
package com.bririren.cangjie;

import android.view.View;
import android.view.animation.TranslateAnimation;

final class TabClickListener implements View.OnClickListener {

	final Main activity;

	TabClickListener(Main activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.friendsTab.setImageDrawable(activity.getResources().getDrawable(R.drawable.tab_find_frd_pressed));
		// Only currentTab 0, 1 and 3 reset their own tab icon; any other value, including 2 for
		// this tab, leaves the other icons unchanged.
		if (activity.currentTab == 0) {
			activity.weixinTab.setImageDrawable(activity.getResources().getDrawable(R.drawable.tab_weixin_normal));
			new TranslateAnimation(activity.tabOrigin, activity.tabPos2, 0.0F, 0.0F);
		} else if (activity.currentTab == 1) {
			activity.addressTab.setImageDrawable(activity.getResources().getDrawable(R.drawable.tab_address_normal));
			new TranslateAnimation(activity.tabPos1, activity.tabPos2, 0.0F, 0.0F);
		} else if (activity.currentTab == 3) {
			new TranslateAnimation(activity.tabPos3, activity.tabPos2, 0.0F, 0.0F);
			activity.settingsTab.setImageDrawable(activity.getResources().getDrawable(R.drawable.tab_settings_normal));
		}
		activity.viewPager.setCurrentItem(2);
		activity.listPopup.dismiss();
	}

}
