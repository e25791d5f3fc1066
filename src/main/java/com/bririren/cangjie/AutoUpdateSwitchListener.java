package com.bririren.cangjie;

import android.widget.CompoundButton;

final class AutoUpdateSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final Main activity;

	AutoUpdateSwitchListener(Main activity) {
		this.activity = activity;
	}

	/**
	 * Checked stores 0 for auto-update in the app and in the database; unchecked stores 1. The engine
	 * database is opened only for this write.
	 */
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		CommonDb cdb = CommonDb.getInstance();
		cdb.openDatabase(((ShareVars) activity.getApplication()).getRootDirPath() + "engine");

		if (isChecked) {
			((ShareVars) activity.getApplication()).setAutoUpdate(0);
			cdb.setAutoUpdate(0);
		} else {
			((ShareVars) activity.getApplication()).setAutoUpdate(1);
			cdb.setAutoUpdate(1);
		}

		cdb.close();
	}
}
