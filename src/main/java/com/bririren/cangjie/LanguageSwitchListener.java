package com.bririren.cangjie;

import android.util.Log;
import android.widget.CompoundButton;

import java.util.Locale;

final class LanguageSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final Main activity;

	LanguageSwitchListener(Main activity) {
		this.activity = activity;
	}

	/**
	 * Checked selects Japanese with language state 1; unchecked selects Simplified Chinese with 0.
	 * PageDownloadTask chooses its request form from this state.
	 */
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			((ShareVars) activity.getApplication()).setLanguageState(1);
			activity.language = Locale.JAPANESE.toString();
			Log.v("TAG", "Switch to JAPANESE");
		} else {
			((ShareVars) activity.getApplication()).setLanguageState(0);
			activity.language = Locale.SIMPLIFIED_CHINESE.toString();
			Log.v("TAG", "Switch to Chinese");
		}
	}

}
