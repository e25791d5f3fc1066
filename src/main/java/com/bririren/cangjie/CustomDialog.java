/*
 * Wraps an AlertDialog that is shown as soon as it is constructed. It then swaps the dialog
 * window's content for the customdialog layout and keeps references to the title, message and
 * button views so the setters can fill them in.
 */
package com.bririren.cangjie;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public final class CustomDialog {
	Context context;
	TextView titleView;
	TextView messageView;
	AlertDialog dialog;
	Button positiveButton;
	Button negativeButton;
	
	public CustomDialog(Context context) {

		this.context = context;
		// 初始化
		dialog = new AlertDialog.Builder(context).create();
		// 显示
		dialog.show();
		// 设置
		Window window = dialog.getWindow();
		// The layout is set only after show(), because the dialog builds its own content when
		// first shown and would replace anything set earlier; findViewById then searches this new
		// layout.
		window.setContentView(R.layout.customdialog);
		titleView    = (TextView)  window.findViewById(R.id.title);
		messageView  = (TextView)  window.findViewById(R.id.infos);
		positiveButton = (Button)  window.findViewById(R.id.info_positivebtn);
		negativeButton = (Button)  window.findViewById(R.id.info_negativebtn);
	}
	
	/**
	 * 
	 * <p>Title: 设置确认按钮监听器 </p>
	 * @param listener
	 */
	public final void setPositiveListener(View.OnClickListener listener){
		// The positive button is made visible here, so it appears whenever a listener is attached,
		// whatever the layout's default.
		positiveButton.setVisibility(View.VISIBLE);
		positiveButton.setOnClickListener(listener);
	}
	
	public final void setTitle(String msg) {
        titleView.setText(msg);
    }
	
	public final void setMessage(String msg) {
        messageView.setText(msg);
    }
}
