/*
 * Small dialog activity: the text item's listener and the image item's listener each get this
 * activity, and any touch reaching the activity finishes it.
 */
package com.bririren.cangjie;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

public class MainTopRightDialog extends Activity {

	private ImageView imageItem;
    private TextView textItem;

	/**
	 * Public so the item listeners can close the dialog.
	 */
	public final void closeDialog() {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_top_right_dialog);
        this.textItem = ((TextView) findViewById(R.id.mdialogitem1));
        this.textItem.setOnClickListener(new TopRightDialogCloseListener(this));
        this.imageItem = ((ImageView) findViewById(R.id.mdialogitem1_image));
        this.imageItem.setOnClickListener(new TopRightDialogCancelListener(this));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
	}
}
