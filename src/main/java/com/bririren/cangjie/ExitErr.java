/*
 * Error screen that Appstart opens when errorState is nonzero; any touch that reaches the activity
 * closes it, and layout clicks go to ExitErrClickListener.
 */
package com.bririren.cangjie;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ExitErr extends Activity {
	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_err);
		layout = (LinearLayout)findViewById(R.id.exit_layout);
		layout.setOnClickListener(new ExitErrClickListener(this));
		

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	
	   finish();

	   return true;
	}

}
