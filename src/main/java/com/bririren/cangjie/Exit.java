/*
 * Exit confirmation screen. exitbutton0 closes it and the Main screen reached through
 * Main.instance; exitbutton1, or any touch that reaches the activity, closes only this screen.
 */
package com.bririren.cangjie;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class Exit extends Activity {
	private LinearLayout layout;
	
	public void exitbutton0(View v)
	{
		finish();
		// Needs Main.instance to be set when this runs.
		Main.instance.finish();
	}
	
	public void exitbutton1(View v)
	{
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_dialog);
		layout = (LinearLayout)findViewById(R.id.exit_layout);
		layout.setOnClickListener(new ExitLayoutClickListener(this));
		

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	
	   finish();

	   return true;
	}

}
